/*
 * Shows the first screen of the hotspot-based network setup and carries on the Wi-Fi name,
 * password and BSSID it was started with. Next passes the same values, plus the flag from the
 * isB4Faild extra, to APLinknetOne and then closes this screen. Back uses that flag to choose
 * between simply closing and reopening SoundWaveStepTwo. A result code of 55215 with the finish
 * extra set is passed back to this screen's caller.
 */
package com.solvirio.android;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.embedded.common.AppConfig;

@TargetApi(12)
public class APLinkNetStartActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView nextButton;
    private TextView videoButton;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.aplinknet_start_layout);

	backButton = (ImageView) findViewById(R.id.ap_linknet_back);
	nextButton = (TextView) findViewById(R.id.ap_linknet_next);
	videoButton = (TextView) findViewById(R.id.ap_linknet_video);
	backButton.setOnClickListener(this);
	nextButton.setOnClickListener(this);
	videoButton.setOnClickListener(this);
	Intent intent = getIntent();
	// Each string extra falls back to an empty string when absent, so the values passed on later
	// are not null. The boolean defaults to false.
	wifiName = intent.getExtras().getString("wifiName", "");
	wifiPassword = intent.getExtras().getString("wifiPassw", "");
	wifiBssid = intent.getExtras().getString("wifibssid", "");
	fromB4Failed = intent.getExtras().getBoolean("isB4Faild");
    }

    private String wifiName;
    private String wifiPassword;
    private String wifiBssid;
    /**
     * Set from the isB4Faild extra. It decides whether Back only closes this screen or reopens the
     * sound-wave step.
     */
    private boolean fromB4Failed = false;

    @Override
    public void onClick (View view) {
	switch (view.getId()) {
	    case R.id.ap_linknet_back:
		onBackPressed();
		break;
	    case R.id.ap_linknet_next:
		Intent intent = new Intent(this, APLinknetOne.class);
		intent.putExtra("wifiName", wifiName);
		intent.putExtra("wifiPassw", wifiPassword);
		intent.putExtra("wifibssid", wifiBssid);
		intent.putExtra("isB4Faild", fromB4Failed);
		startActivityForResult(intent, 0);
		// This screen finishes right after starting the next one, so the step stack does not keep
		// it.
		finish();
		break;
	    case R.id.ap_linknet_video:
		// play video
		if (StringUtil.isNotEmpty((CharSequence) AppConfig.getConfig().getVideoUrl())) {
		    Uri uri = Uri.parse(AppConfig.getConfig().getVideoUrl());
		    Intent videoIntent = new Intent(Intent.ACTION_VIEW, uri);
		    startActivity(videoIntent);
		}
		break;
	    default:
		break;
	}
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	switch (resultCode) {
	    case 55215:
		// 触发结束事件
		if (data.getExtras().getBoolean(SoundWaveStepOne.finishExtra, false)) {
		    Intent intent = new Intent();
		    intent.putExtra(SoundWaveStepOne.finishExtra, true);
		    setResult(55215, intent);
		    finish();
		}
		break;
	    default:
		break;
	}
    }

    @Override
    protected void onResume () {
	super.onResume();
	FlowerCollector.onResume(this);
    }

    @Override
    protected void onPause () {
	super.onPause();
	FlowerCollector.onPause(this);
    }

    @Override
    public void onBackPressed () {
	if (fromB4Failed) {
	    finish();
	} else {
	    Intent intent = new Intent(this, SoundWaveStepTwo.class);
	    intent.putExtra("wifiName", wifiName);
	    intent.putExtra("wifiPassw", wifiPassword);
	    intent.putExtra("wifibssid", wifiBssid);
	    // Without the failure flag, Back reopens SoundWaveStepTwo with the same credentials and a
	    // next_todo value of 3, then closes this screen.
	    intent.putExtra("next_todo", 3);
	    startActivityForResult(intent, 0);
	    finish();
	}
    }
}
