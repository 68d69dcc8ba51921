/*
 * Shows the screen reached after a phone is bound, titles it with the bound phone number read from
 * ApplicationPrefsManager, and offers three actions: go back, open OtherAccountActivity, or ask
 * the server to open a personal account. The next button shows a waiting dialog and sends
 * openpersonacc with the stored map app id through the ReqManager created in initData.
 * openListener closes that dialog on every outcome, then either moves on to AddContactsActivity or
 * shows a failure toast. The title-bar back button and the hardware back key both return to
 * OpenCallServiceActivity and finish this screen.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;

/**<p>添加呼叫
 *
 * 绑定完成后第一步 选择呼叫方式
 */

public class OpenCallServiceSuccessActivity extends BaseLoginActivity implements View.OnClickListener {
    /**
     * 跟布局
     */
    private View rootView;
    /**
     * 标题
     */
    private TextView titleView;
    /**
     * 添加页面标题
     */
    private TextView callSuccessTitleView;
    /**
     * 下一步
     */
    private TextView callSuccessNextButton;
    /**
     * 使用当前其他帐号
     */
    private TextView dingdongOpenView;
    /**
     * 返回按钮
     */
    private ImageView backButton;
    /**
     * 请求管理
     */
    private ReqManager reqManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content must be added before initViews runs; otherwise each findViewById returns
        // null and the first setOnClickListener call throws.
        rootView = this.getLayoutInflater().inflate(R.layout.open_call_service_success_layout, null);
        this.addContentView(rootView);
        initViews();
        initData();
    }

    private void initViews(){
        titleView = (TextView) findViewById(R.id.base_title);
        callSuccessTitleView = (TextView) findViewById(R.id.call_success_title);
        callSuccessNextButton = (TextView) findViewById(R.id.call_success_next);
        dingdongOpenView = (TextView) findViewById(R.id.dingdong_call_open);
        backButton  = (ImageView) findViewById(R.id.base_back);
        callSuccessNextButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        dingdongOpenView.setOnClickListener(this);
    }

    private void initData() {
        // Called before reqManager and the texts are set up.
        hideThirdLayout();
        reqManager = new ReqManager();
        titleView.setText(getText(R.string.bind_phone));
        // The title is the bind_call_succ text followed directly by the stored bound phone, with
        // no separator between them.
        callSuccessTitleView.setText(getString(R.string.bind_call_succ) + ApplicationPrefsManager.getInstance().getBindPhone());
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_back:{//返回
                Intent intent = new Intent(this, OpenCallServiceActivity.class);
                // CLEAR_TOP brings an existing OpenCallServiceActivity forward and removes the
                // activities above it, rather than stacking a new copy; finish then drops this
                // screen too.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            }
            case R.id.dingdong_call_open://使用当前其他帐号
                // This screen is not finished here, so coming back from OtherAccountActivity lands
                // on it again, and onResume then reloads the title.
                startActivity(new Intent(this,OtherAccountActivity.class));
                break;
            case R.id.call_success_next:{//下一步
                // Each of openListener's three callbacks dismisses this dialog, so every reply
                // path closes it.
                showWaitingDialog(0);
                String mapAppid = ApplicationPrefsManager.getInstance().getMapAppid();
                // reqManager is only assigned in initData, so this click depends on onCreate
                // having completed; the reply arrives at openListener.
                reqManager.openpersonacc(mapAppid,openListener);
                break;

            }
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //设置页面标题
        callSuccessTitleView.setText(getString(R.string.bind_call_succ) + ApplicationPrefsManager.getInstance().getBindPhone());

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held key is handled, so key repeats cannot launch several
        // copies; returning true stops the default back handling from also running.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) { // 响应返回键
            Intent intent = new Intent(this, OpenCallServiceActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
    /**
     * 个人开户监听
     */
    ReqManager.ReqListener<NullResult> openListener = new ReqManager.ReqListener<NullResult>() {
        @Override
        public void onResult(ResponseEntity<NullResult> response) {
            dismissWaitingDialog();
            if (response.isSuccess()) {
                Intent intent = new Intent(OpenCallServiceSuccessActivity.this,AddContactsActivity.class);
                startActivity(intent);
            } else
                ToastUtil.toast(getString(R.string.open_failed));
        }

        @Override
        public void onFail(ResponseEntity<NullResult> response) {
            dismissWaitingDialog();
            ToastUtil.toast(getString(R.string.open_failed));
        }

        @Override
        public void onError(VolleyError error) {
            dismissWaitingDialog();
            ToastUtil.toast(getString(R.string.open_failed));
        }
    };
}
