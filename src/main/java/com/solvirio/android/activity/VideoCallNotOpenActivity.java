/*
 * Shows the video-call-not-opened screen. When the user taps the open button and no phone is
 * bound, it sends them to phone registration, and it closes itself once a phone bind succeeds. For
 * as long as the screen exists, the shared preferences hold "video" as the current call open type,
 * written in onCreate and cleared in onDestroy. The activity is registered as a bind listener over
 * the same span.
 */
package com.solvirio.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.account.ThirdPartyAccountMgr;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.entity.request.UserProfile;
import com.solvirio.android.BaseActivity;
import com.solvirio.android.PhoneRegisterActivity;
import com.solvirio.android.R;

/**
 * 视频通话未开通界面
 *
 * @Package com.solvirio.android.activity
 * @Description: 视频通话未开通界面
 */
public class VideoCallNotOpenActivity extends BaseActivity implements View.OnClickListener,
        ThirdPartyAccountMgr.BindSuccessListener {

    /**
     * 头标题
     **/
    private TextView tvTitle;

    /**
     * 立即开通
     **/
    private TextView tvOpen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_call_not_open);
        initView();
        initData();

        // 存储当前打开类型
        ApplicationPrefsManager.getInstance().saveCallOpenType("video");

        // Registered after the views exist so the bind callback can finish this screen; paired
        // with removeBindListener in onDestroy so the registration spans exactly this activity's
        // lifetime.
        ThirdPartyAccountMgr.getInstance().addBindListener(this);
    }

    /**
     * 初始化界面
     */
    private void initView() {
        findViewById(R.id.activity_title_back).setOnClickListener(this);
        // 头标题
        tvTitle = (TextView) findViewById(R.id.activity_title);
        tvTitle.setText(getString(R.string.video_call));

        // 立即开通
        tvOpen = (TextView) findViewById(R.id.tv_immediate_open);
        tvOpen.setOnClickListener(this);
    }

    private void initData(){

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_title_back:
                finish();
                break;

            case R.id.tv_immediate_open:
                // The open tap only acts when no bound phone is stored; with a phone already bound
                // the tap does nothing here.
                if (StringUtil.isBlank(ApplicationPrefsManager.getInstance().getBindPhone())) {
                    Intent intent = new Intent(this, PhoneRegisterActivity.class);
                    // The registration screen receives vcode_type as the string "4", not as an
                    // int.
                    intent.putExtra("vcode_type", "4");
                    startActivity(intent);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The listener is removed before super.onDestroy, and the open type is then reset to an
        // empty string, undoing the "video" value written in onCreate.
        ThirdPartyAccountMgr.getInstance().removeBindListener(this);
        super.onDestroy();
        // 清空当前打开类型
        ApplicationPrefsManager.getInstance().saveCallOpenType("");
    }

    @Override
    public void phoneBindSuccess(UserProfile userDetailProfile) {
        // Invoked by the account manager after a phone bind, so a user who registered from here
        // comes back past this screen.
        finish();
    }

}
