/*
 * One step of a Wi-Fi linking flow. It reads the network name, password and BSSID from the
 * launching intent and, when the confirm button is tapped, passes them on unchanged under the same
 * extra keys to XinchengLinkTwoActivity.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class XinChengLinkFourActivity extends BaseActivity  implements OnClickListener {

	private LinearLayout layout;
	private TextView wifiButton;
	private ImageView backImage;
	//传递过来的wifi名称
	private String wifiName;
	//传递过来的wifi密码
	private String wifiPassword;
	//传递过来的wifibssid
	private String wifiBssid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xincheng_link_net_four_layout);
		initViews();
		readIntentData();
	};
	
	
	private void readIntentData() {
		// 获得上一个界面传递的数据；
		Intent intent = getIntent();
		// The intent must carry extras or the next line throws; a missing key yields null, which
		// is forwarded as null.
		Bundle bundle = intent.getExtras();
		wifiName = bundle.getString("wifiName");
		wifiPassword = bundle.getString("wifiPassw");
		wifiBssid = bundle.getString("wifibssid");
	}

	private void initViews() {
		wifiButton = (TextView) findViewById(R.id.yes_wifi);
		wifiButton.setOnClickListener(this);
		backImage = (ImageView) findViewById(R.id.soundwave_one_back);
		backImage.setOnClickListener(this);
		layout = (LinearLayout) findViewById(R.id.youth_link_net_one_layout);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.soundwave_one_back:
			finish();
			break;
		case R.id.yes_wifi:
			// The stored values are used, so readIntentData must have run in onCreate before this
			// tap.
			Intent intent = new Intent(this, XinchengLinkTwoActivity.class);
			intent.putExtra("wifiName", wifiName);
			intent.putExtra("wifiPassw", wifiPassword);
			intent.putExtra("wifibssid", wifiBssid);
			startActivity(intent);
			break;
		}
	}

}
