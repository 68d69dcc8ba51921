/*
 * Shows the broadcast home head layout and routes each button. Local, national and net open
 * BroadCastDetailActivity with a category key, while province and hot-more open their own screens.
 * The alarm_ring_fm flag this screen was opened with is passed on to the detail screen, which is
 * started for a result. When that screen returns RESULT_OK with data, the data goes back unchanged
 * to this screen's caller and this screen closes, so the pick passes straight through.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;

/**
 * Broadcast home: local, national, provincial and net broadcasts and the hot list. Opened to pick
 * an alarm ring ("alarm_ring_fm" true), the station chosen on the category page comes back to the
 * caller as BroadCastDetailActivity returns it.
 */
public class BroadcastActivity extends BaseEnterTitleActivity implements View.OnClickListener {

	/**
	 * Request code that ties the detail screen's result to onActivityResult.
	 */
	private static final int PICK_STATION = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View content = getLayoutInflater().inflate(R.layout.new_broadcast_head_layout, null);
		addToContentLayout(content);
		hideSearchButton();
		setTitleText(getString(R.string.broadcast));
		content.findViewById(R.id.broadcast_head_local).setOnClickListener(this);
		content.findViewById(R.id.broadcast_head_country).setOnClickListener(this);
		content.findViewById(R.id.broadcast_head_province).setOnClickListener(this);
		content.findViewById(R.id.broadcast_head_net).setOnClickListener(this);
		content.findViewById(R.id.broadcast_head_hot_more).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.broadcast_head_local:
			// The local category uses the speaker's province saved in preferences. If none is
			// saved, the user gets a toast and no screen opens.
			String province = ApplicationPrefsManager.getInstance().getVboxProvince();
			if (StringUtil.isNotEmpty(province)) {
				openCategory(province);
			} else {
				ToastUtil.toast(getString(R.string.location_unknown));
			}
			break;
		case R.id.broadcast_head_country:
			// A fixed category key is passed here and for net below, whereas the local case passes
			// the stored province.
			openCategory("全国");
			break;
		case R.id.broadcast_head_net:
			openCategory("网络");
			break;
		case R.id.broadcast_head_province:
			startActivity(new Intent(this, ProvinceBroadcastActivity.class));
			break;
		case R.id.broadcast_head_hot_more:
			startActivity(new Intent(this, BroadCastHotActivity.class));
			break;
		default:
			break;
		}
	}

	private void openCategory(String key) {
		Intent intent = new Intent(this, BroadCastDetailActivity.class);
		intent.putExtra("broadcast_key", key);
		// The flag is copied from this screen's own intent and defaults to false when absent.
		intent.putExtra("alarm_ring_fm", getIntent().getBooleanExtra("alarm_ring_fm", false));
		startActivityForResult(intent, PICK_STATION);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a missing intent leaves this screen open. Only a RESULT_OK with data
		// closes it.
		if (requestCode == PICK_STATION && resultCode == RESULT_OK && data != null) {
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
