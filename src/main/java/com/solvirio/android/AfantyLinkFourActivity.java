/*
 * Shows one step of the Wi-Fi setup flow and passes on the Wi-Fi name, password and BSSID it
 * received. readExtras copies them from the launching intent into fields after the views are set
 * up. onClick forwards them unchanged, under the same keys, to AfantyLinkTwoActivity, or closes
 * the screen from the back button.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AfantyLinkFourActivity extends BaseActivity implements OnClickListener {
    private ImageView backButton;
    private TextView yesWifiView;
    private LinearLayout linkLayout;
    private String wifiName;
    private String wifiPassword;
    private String wifiBssid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.afanty_link_net_four_layout);
        this.initViews();
        // Expects the intent to carry extras. A missing key leaves its field null, and the null is
        // passed on as is.
        this.readExtras();
    }

    private void readExtras() {
        Intent resultIntent = this.getIntent();

        this.wifiName = resultIntent.getExtras().getString("wifiName");
        this.wifiPassword = resultIntent.getExtras().getString("wifiPassw");
        this.wifiBssid = resultIntent.getExtras().getString("wifibssid");
    }

    private void initViews() {
        this.yesWifiView = (TextView) this.findViewById(R.id.yes_wifi);
        this.yesWifiView.setOnClickListener(this);
        this.backButton = (ImageView) this.findViewById(R.id.soundwave_one_back);
        this.backButton.setOnClickListener(this);
        this.linkLayout = (LinearLayout) this.findViewById(R.id.youth_link_net_one_layout);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.soundwave_one_back:
            this.finish();
            break;
        case R.id.yes_wifi:
            Intent resultIntent = new Intent(this, AfantyLinkTwoActivity.class);
            resultIntent.putExtra("wifiName", this.wifiName);
            resultIntent.putExtra("wifiPassw", this.wifiPassword);
            resultIntent.putExtra("wifibssid", this.wifiBssid);
            // This screen is not finished here, so pressing back on the next step returns to it.
            this.startActivity(resultIntent);

            break;
        }
    }

}
