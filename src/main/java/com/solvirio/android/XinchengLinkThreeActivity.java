/*
 * Asks the user a yes/no choice and forwards the Wi-Fi name, password and BSSID received from
 * XinchengLinkOneActivity to the next screen. The three values are read from the launching intent
 * in onCreate, after the views are wired, and sent on unchanged under the same extra keys: the yes
 * button opens XinchengLinkTwoActivity and the no button opens XinChengLinkFourActivity.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class XinchengLinkThreeActivity extends BaseActivity implements
        View.OnClickListener {

    private TextView yesWifiButton;
    private ImageView soundwaveBackIcon;
    private TextView noWifiButton;
    private LinearLayout youthLinkLayout;
    private String wifiName, wifiPassword, wifiBssid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xincheng_link_net_three_layout);
        initViews();
        readExtras();
    }

    private void readExtras() {
        Intent intent = getIntent();
        // Requires the launching intent to carry extras, since getExtras() returns null otherwise
        // and this line throws; a missing key reads as null and is forwarded as null.
        wifiName = intent.getExtras().getString("wifiName");
        wifiPassword = intent.getExtras().getString("wifiPassw");
        wifiBssid = intent.getExtras().getString("wifibssid");
    }

    private void initViews() {
        yesWifiButton = (TextView) findViewById(R.id.yes_wifi);
        yesWifiButton.setOnClickListener(this);

        noWifiButton = (TextView) findViewById(R.id.no_wifi);
        noWifiButton.setOnClickListener(this);

        soundwaveBackIcon = (ImageView) findViewById(R.id.soundwave_one_back);
        soundwaveBackIcon.setOnClickListener(this);

        youthLinkLayout = (LinearLayout) findViewById(R.id.youth_link_net_one_layout);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back icon only closes this screen, returning to the previous one in the stack.
            case R.id.soundwave_one_back:
                finish();
                break;
            case R.id.yes_wifi:
                Intent readyIntent = new Intent(
                        XinchengLinkThreeActivity.this, XinchengLinkTwoActivity.class);
                readyIntent.putExtra("wifiName", wifiName);//wifi名,密码，bssid
                readyIntent.putExtra("wifiPassw", wifiPassword);
                readyIntent.putExtra("wifibssid", wifiBssid);
                // This screen is not finished, so it stays in the stack behind whichever screen
                // either button opens.
                startActivity(readyIntent);
                break;
            case R.id.no_wifi:
                Intent recoverIntent = new Intent(
                        XinchengLinkThreeActivity.this,
                        XinChengLinkFourActivity.class);
                recoverIntent.putExtra("wifiName", wifiName);
                recoverIntent.putExtra("wifiPassw", wifiPassword);
                recoverIntent.putExtra("wifibssid", wifiBssid);
                startActivity(recoverIntent);
                break;

            default:
                break;
        }
    }
}
