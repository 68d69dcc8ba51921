/*
 * Shows the screen for a successfully opened video call. The back button just closes it, and the
 * use-now button opens the captain address book screen and then closes this one so it does not
 * stay in the back stack.
 */
package com.solvirio.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvirio.android.BaseActivity;
import com.solvirio.android.R;

/**
 * 视频通话开通成功界面
 *
 * @Package com.solvirio.android.activity
 * @Description: 视频通话开通成功界面
 */
public class VideoCallOpenSucess extends BaseActivity implements View.OnClickListener {

    /**
     * 返回
     **/
    private ImageView ivBack;

    /**
     * 头标题,立即使用
     **/
    private TextView tvTitle, tvOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videocall_open_success);
        initView();

    }

    /**
     * 初始化界面
     */
    private void initView() {
        // 返回
        ivBack = (ImageView) findViewById(R.id.base_back);
        // 头标题
        tvTitle = (TextView) findViewById(R.id.base_title);
        // 立即使用
        tvOk = (TextView) findViewById(R.id.tvOk);
        tvOk.setOnClickListener(this);

        ivBack.setOnClickListener(this);
        // getText keeps any styling from the string resource, unlike getString.
        tvTitle.setText(getText(R.string.open_success));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_back:
                finish();
                break;

            case R.id.tvOk:
                // Finishing right after starting the address book means back from there skips this
                // success screen.
                startActivity(new Intent(this, CaptainAddressBookActivity.class));
                finish();
                break;

            default:
                break;
        }
    }
}
