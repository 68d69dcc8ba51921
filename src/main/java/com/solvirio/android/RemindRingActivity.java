/*
 * Lets the user choose a reminder ring, either the default (an empty ring id) or one picked in
 * SelectRemindRingActivity, and returns the choice to the caller. The starting label and id come
 * from the get_remind_ring and get_remind_ring_id extras. An empty label stands for the default.
 * Leaving by the back icon or system back returns result code 32 with the label, or the literal
 * default label when empty, plus ringId. Checking the radio button clears both label and id, which
 * keeps the button and label in step.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.ActivityAnimation;

public class RemindRingActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private ImageView backButton;
	private TextView titleView;
	private TextView operaView;
	private LinearLayout defaultRingLayout;
	private LinearLayout remindRingLayout;
	private RadioButton defaultRingCheck;
	private TextView selectedRingView;
	/**
	 * Label read from the launch intent, used only in initData to set up the view.
	 */
	private String ringName;
	/**
	 * Empty string means the default ring. It is overwritten from the intent and from the picker
	 * result.
	 */
	private String ringId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remind_ring_layout);
		// This only binds views and listeners. It must run before initData,
		// which writes into those views.
		initViews();
		initData();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.base_back);
		titleView = (TextView) findViewById(R.id.base_title);
		operaView = (TextView) findViewById(R.id.base_title_opera);
		defaultRingLayout = (LinearLayout) findViewById(R.id.select_default_ring_layout);
		remindRingLayout = (LinearLayout) findViewById(R.id.select_remind_my_ring_layout);
		defaultRingCheck = (RadioButton) findViewById(R.id.select_default_ring_chk);
		selectedRingView = (TextView) findViewById(R.id.select_remind_my_ring);

		backButton.setOnClickListener(this);
		defaultRingLayout.setOnClickListener(this);
		remindRingLayout.setOnClickListener(this);
		defaultRingCheck.setOnCheckedChangeListener(this);
	}

	private void initData() {
		titleView.setText(getString(R.string.remind_ring));
		operaView.setVisibility(View.GONE);
		// Assumes the launch intent has extras; starting without any throws NullPointerException
		// here.
		ringName = this.getIntent().getExtras().getString("get_remind_ring");
		ringId = this.getIntent().getExtras().getString("get_remind_ring_id");
		// A missing label or one equal, ignoring case, to the literal default label selects the
		// radio button. Any other label is shown as the chosen ring.
		if (ringName != null) {
			if ("默认铃声".equalsIgnoreCase(ringName)) {
				defaultRingCheck.setChecked(true);
				selectedRingView.setText("");
			} else {
				selectedRingView.setText(ringName);
			}
		} else {
			defaultRingCheck.setChecked(true);
			selectedRingView.setText("");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_back:
			Intent mIntent = new Intent();
			// An empty label maps back to the default literal, so the caller always receives a
			// non-empty name.
			mIntent.putExtra("get_remind_ring", StringUtil.isNotEmpty(selectedRingView.getText()) ? selectedRingView.getText() : "默认铃声");
			mIntent.putExtra("get_remind_ring_id", ringId);
			setResult(32, mIntent);
			finish();
			break;
		case R.id.select_default_ring_layout:
			selectedRingView.setText("");
			ringId = "";
			// Checking the radio button also fires onCheckedChanged when the state changes, which
			// clears the label and id again.
			defaultRingCheck.setChecked(true);
			break;
		case R.id.select_remind_my_ring_layout:
			Intent intent = new Intent(this, SelectRemindRingActivity.class);
			intent.putExtra("get_remind_ring_id", ringId);
			// Starts the picker with request code 38 and the current id, then plays a bottom-in
			// transition.
			startActivityForResult(intent, 38);
			ActivityAnimation.startBottomInAnimation(this);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on the result code, not the request code, so the picker must finish with result
		// code 38 for its choice to apply.
		switch (resultCode) {
		case 38:
			if (data != null) {
				Bundle bundle = data.getExtras();
				// This local shadows the field, so the field keeps the launch value while the
				// label view shows the new choice.
				String ringName = bundle.getString("get_remind_ring");
				ringId = bundle.getString("get_remind_ring_id");
				selectedRingView.setText(ringName);
				// Unchecking keeps the new label and id, because onCheckedChanged acts only when
				// the button becomes checked.
				defaultRingCheck.setChecked(false);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		Intent mIntent = new Intent();
		mIntent.putExtra("get_remind_ring", StringUtil.isNotEmpty(selectedRingView.getText()) ? selectedRingView.getText() : "默认铃声");
		mIntent.putExtra("get_remind_ring_id", ringId);
		setResult(32, mIntent);
		finish();
	}

	@Override
	public void onCheckedChanged(CompoundButton v, boolean checked) {
		// Only a transition to checked clears the selection, so the picker result can uncheck the
		// button without being wiped.
		if(checked){
			selectedRingView.setText("");
			ringId = "";
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		FlowerCollector.onResume(RemindRingActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		FlowerCollector.onPause(RemindRingActivity.this);
	}

}
