/*
 * An Activity shown as a two-button dialog that switches the boot_autoplay setting. Close sends
 * "0" and open sends "1" through CloudCmdManager.sendModifySettingInfo, and then the activity
 * finishes. Touches outside the window and the back key are consumed, so only a button ends it.
 */
package com.iflytek.vbox.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;

import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.SettingItem;
import com.solvirio.android.R;

import java.util.ArrayList;
import java.util.List;

public class SwitchADialog extends Activity implements View.OnClickListener{

	private Button mCloseBtn, mOpenBtn;
	/**
	 * Because the activity finishes after the first click, this list holds exactly one item when
	 * it is sent.
	 */
	private List<SettingItem> mSettingItems = new ArrayList<SettingItem>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.switch_dialog_layout);
		initView();
		initData();


	}

	private void initView() {
		mCloseBtn = (Button) findViewById(R.id.switch_close);
		mOpenBtn = (Button) findViewById(R.id.switch_open);
	}

	private void initData() {
		mCloseBtn.setOnClickListener(this);
		mOpenBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the two buttons are registered here, so the switch always fills name and value.
		SettingItem settingItem = new SettingItem();

		switch (v.getId()) {
			case R.id.switch_close:
				settingItem.name = "boot_autoplay";
				settingItem.value = "0";
				break;

			case R.id.switch_open:
				settingItem.name = "boot_autoplay";
				settingItem.value = "1";
				break;

		}

		mSettingItems.add(settingItem);
		CloudCmdManager.getInstance().sendModifySettingInfo(mSettingItems);
		// Finishes right after handing off the request; the result is never waited for.
		finish();

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A press landing outside the window is consumed, so it cannot reach the default handling.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& isOutOfBounds(this, event)) {
			return true;
		}
		return super.onTouchEvent(event);
	}

	private boolean isOutOfBounds(Activity context, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		// The slop lets a touch land up to that many pixels past the edge of the decor view and
		// still count as inside. Example: with a slop of 10, x = -5 is inside and x = -11 is
		// outside.
		final int slop = ViewConfiguration.get(context)
				.getScaledWindowTouchSlop();
		final View decorView = context.getWindow().getDecorView();
		return (x < -slop) || (y < -slop)
				|| (x > (decorView.getWidth() + slop))
				|| (y > (decorView.getHeight() + slop));
	}

	@Override
	public void onBackPressed() {
		// Consumes the back key so only a button closes the activity.
		return;
	}

}
