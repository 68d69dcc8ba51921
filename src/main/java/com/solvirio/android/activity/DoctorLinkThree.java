/*
 * Shows a looping link animation and asks the user a yes-or-no question, then forwards the Wi-Fi
 * name, password and BSSID it received to the next screen. Yes opens DoctorLinkTwo and No opens
 * DoctorLinkFour, each with the same three extras under the same keys. Its animation runs only
 * while the activity is in the foreground.
 */
package com.solvirio.android.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.sunflower.FlowerCollector;
import com.solvirio.android.BaseActivity;
import com.solvirio.android.R;

public class DoctorLinkThree extends BaseActivity implements View.OnClickListener {

    private TextView yesButton;
    private TextView noButton;

    private ImageView backImage;
    private ImageView linkIcon;

    private String wifiName;
    private String wifiPassw;
    private String wifiBssid;
    private AnimationDrawable linkAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doctor_link_net_three_layout);
        initViews();
        readExtras();
    }

    /**
     * The starting intent must carry extras, because getExtras() is dereferenced without a check;
     * a missing key gives null and is passed on unchanged.
     */
    private void readExtras() {
        Intent intent = getIntent();
        wifiName = intent.getExtras().getString("wifiName");
        wifiPassw = intent.getExtras().getString("wifiPassw");
        wifiBssid = intent.getExtras().getString("wifibssid");
    }


    private void initViews() {
        yesButton = (TextView) findViewById(R.id.yes_wifi);
        yesButton.setOnClickListener(this);
        noButton = (TextView) findViewById(R.id.no_wifi);
        noButton.setOnClickListener(this);

        backImage = (ImageView) findViewById(R.id.soundwave_one_back);
        backImage.setOnClickListener(this);

        linkIcon = (ImageView) findViewById(R.id.youth_link_net_one_icon);

        // Sets the animation resource and then reads it back as an AnimationDrawable, so that
        // resource must be an animation list.
        linkIcon.setImageResource(R.drawable.doctor_ready_link_anim);
        linkAnimation = (AnimationDrawable) linkIcon.getDrawable();

    }


    /**
     * Starting the animation here rather than in onCreate means it runs only while the screen is
     * visible.
     */
    @Override
    protected void onResume() {
        super.onResume();
        FlowerCollector.onResume(this);
        if (null != linkAnimation) {
            linkAnimation.start();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        FlowerCollector.onPause(this);
        // Stopped here so that the animation does not keep running while the activity is in the
        // background.
        if (null != linkAnimation) {
            linkAnimation.stop();
        }
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.soundwave_one_back:
                finish();
                break;
            // Yes and No forward the same extras and differ only in the activity they open, which
            // is DoctorLinkTwo or DoctorLinkFour.
            case R.id.yes_wifi:
                Intent intent = new Intent(DoctorLinkThree.this, DoctorLinkTwo.class);
                intent.putExtra("wifiName", wifiName);
                intent.putExtra("wifiPassw", wifiPassw);
                intent.putExtra("wifibssid", wifiBssid);
                startActivity(intent);
                break;
            case R.id.no_wifi:
                intent = new Intent(DoctorLinkThree.this, DoctorLinkFour.class);
                intent.putExtra("wifiName", wifiName);
                intent.putExtra("wifiPassw", wifiPassw);
                intent.putExtra("wifibssid", wifiBssid);
                startActivity(intent);
                break;
        }

    }
}
