/*
 * Shows the app's about screen and sends each tapped row to another screen. onCreate loads the
 * layout, then initView wires this activity as the one click listener for every row, then
 * initTitle sets the title. The privacy-policy row and the service-protocol row both open
 * PrivacyPolicyActivity. They differ only in the boolean extra "is_privacy_policy", which lets
 * that screen choose what to show.
 */
package com.solvirio.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solvirio.android.BaseActivity;
import com.solvirio.android.FeedBackActivity;
import com.solvirio.android.R;

public class AboutDingdongActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_dingdong);
        // initView must run before initTitle, because initTitle writes to titleView and only
        // initView looks it up. In the other order titleView would still be null.
        initView();
        initTitle();
    }

    private void initView() {
        findViewById(R.id.base_back).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.base_title);
        findViewById(R.id.ll_privacy_policy).setOnClickListener(this);
        findViewById(R.id.ll_copyright_notice).setOnClickListener(this);
        findViewById(R.id.ll_feedback).setOnClickListener(this);
        findViewById(R.id.ll_service_protocol).setOnClickListener(this);
    }

    private void initTitle() {
        titleView.setText(getString(R.string.about_dingdong));
    }

    @Override
    public void onClick(View v) {
        // One listener serves every row, so the clicked view's id picks the action. Any id not
        // wired in initView falls to default and does nothing.
        switch (v.getId()) {
            case R.id.base_back:
                finish();
                break;
            case R.id.ll_privacy_policy:
                Intent privacyPolicyIntent = new Intent(AboutDingdongActivity.this,PrivacyPolicyActivity.class);
                privacyPolicyIntent.putExtra("is_privacy_policy",true);
                startActivity(privacyPolicyIntent);
                break;
            case R.id.ll_copyright_notice://版权声明
                Intent intent = new Intent(AboutDingdongActivity.this,CopyrightNoticeActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_feedback:
                Intent feedBackIntent = new Intent(AboutDingdongActivity.this, FeedBackActivity.class);
                startActivity(feedBackIntent);
                break;
            case R.id.ll_service_protocol://服务协议
                Intent serviceProtocolIntent = new Intent(AboutDingdongActivity.this,PrivacyPolicyActivity.class);
                // This row opens the same screen as the privacy-policy row, and false here selects
                // the service-protocol content.
                serviceProtocolIntent.putExtra("is_privacy_policy",false);
                startActivity(serviceProtocolIntent);
                break;
            default:
                break;

        }

    }

}
