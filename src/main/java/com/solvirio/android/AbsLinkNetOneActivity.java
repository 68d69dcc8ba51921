/*
 * Base for the first screen of a link flow: it shows one fixed layout whose icon, text and next
 * screen come from subclass methods, and it moves on only while Wi-Fi is connected. Otherwise a
 * dialog offers to open the system Wi-Fi settings.
 */
package com.solvirio.android;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.vbox.dialog.UnlinkWifiDialog;

public abstract class AbsLinkNetOneActivity extends BaseActivity implements
	View.OnClickListener {
    private TextView readyButton;
    private ImageView backButton;
    private LinearLayout contentLayout;
    private TextView descriptionText;
    private ImageView iconView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.youth_link_net_one_layout);
	initViews();
	initData();
    }

    private void initViews() {
	readyButton = (TextView) findViewById(R.id.youth_link_one_ready_ok);
	readyButton.setOnClickListener(this);
	backButton = (ImageView) findViewById(R.id.soundwave_one_back);
	backButton.setOnClickListener(this);
	contentLayout = (LinearLayout) findViewById(R.id.youth_link_net_one_layout);
	descriptionText = (TextView) findViewById(R.id.youth_link_net_one_text);
	iconView = (ImageView) findViewById(R.id.youth_link_net_one_icon);
	// getIconRes and getTitleText are called from onCreate, before onViewsInitialized, so they
	// must not depend on state set later and that hook can still change the views.
	setIcon(getIconRes());
	setDescription(getTitleText());
	onViewsInitialized();
    }

    protected abstract void onViewsInitialized();
    protected abstract String getTitleText();
    protected abstract int getIconRes();
    /**
     * Started by the ready button only when Wi-Fi is connected.
     */
    protected abstract Class getNextActivityClass();
    
    protected void setIcon(int resId) {
	iconView.setImageResource(resId);
    }

    protected void setDescription(String text) {
	descriptionText.setText(text);
    }

    private void initData() {
	isWifiConnected();
    }

    private boolean isWifiConnected() {
	ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	// Wi-Fi counts as connected when the TYPE_WIFI network info reports isConnected.
	return connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
    }

    private void showUnlinkDialog() {
	UnlinkWifiDialog dialog = new UnlinkWifiDialog(this);
	dialog.addListener(new UnlinkWifiDialog.UnlinkWifiDialogListener() {
	    @Override
	    public void clickCommit() {
		// Wi-Fi is checked again on confirm, and the settings page opens only if it is still not
		// connected.
		boolean isConnetedWifi = isWifiConnected();
		if (!isConnetedWifi) {
		    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
		    AbsLinkNetOneActivity.this.startActivity(intent);
		}
	    }
	});
	dialog.show();
    }

    @Override
    protected void onResume() {
	super.onResume();
	FlowerCollector.onResume(this);
    }

    @Override
    protected void onPause() {
	super.onPause();
	FlowerCollector.onPause(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
	super.onNewIntent(intent);
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.youth_link_one_ready_ok:
	    // The next screen is opened without finishing this one, so back returns here.
	    if (isWifiConnected()) {
		    Intent intent = new Intent(this, getNextActivityClass());
		    this.startActivity(intent);
	    } else {
		showUnlinkDialog();
	    }
	    break;
	case R.id.soundwave_one_back:
	    this.finish();
	    break;

	default:
	    break;
	}
    }
}
