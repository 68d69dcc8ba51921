/*
 * Login entry screen offering phone or "jd" login. Both choices open PhoneAndJDLoginNewActivity
 * and differ only in the login_type extra. On creation it clears CloudCmdManager's mIsShowUpdate
 * flag and places its layout inside the base login activity's content. Back shows the exit dialog
 * instead of closing.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.iflytek.log.Logger;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;

public class LoginNewActivity extends BaseLoginActivity implements View.OnClickListener{
	
	/**
	 * A static logger that writes to the soundwaveinfo log file and is shared by all instances.
	 */
	public static Logger logger = Logger.log2File("soundwaveinfo");
	private View rootView;
	private LinearLayout phoneLayout,jdLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		CloudCmdManager.getInstance().mIsShowUpdate=false;
		
		// Inflated without a parent and handed to the base class's addContentView rather than set
		// as the whole content view.
		rootView = getLayoutInflater().inflate(R.layout.login_new_layout, null);
		addContentView(rootView);
		initViews();
		initStyle();
	}
	
	private void initViews(){
		phoneLayout = (LinearLayout)findViewById(R.id.login_new_phone_layout);
		jdLayout = (LinearLayout)findViewById(R.id.login_new_jd_layout);
		phoneLayout.setOnClickListener(this);
		jdLayout.setOnClickListener(this);
	}

	private void initStyle() {
		// The background and line colour are applied through the base login activity's styling
		// hooks.
		setMainBackground(R.drawable.login_bg);
		setLineColor(getResources().getColor(R.color.white));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.login_new_phone_layout:
			Intent phoneIntent = new Intent(LoginNewActivity.this,PhoneAndJDLoginNewActivity.class);
			phoneIntent.putExtra("login_type", "phone");
			startActivity(phoneIntent);
			break;
		case R.id.login_new_jd_layout:
			Intent jdIntent = new Intent(LoginNewActivity.this,PhoneAndJDLoginNewActivity.class);
			jdIntent.putExtra("login_type", "jd");
			startActivity(jdIntent);
			break;
		default:
			break;
		}
	}

	
	/**
	 * Back does not finish directly; the exit dialog decides.
	 */
	@Override
	public void onBackPressed() {
		showExitDialog();
	}
}
