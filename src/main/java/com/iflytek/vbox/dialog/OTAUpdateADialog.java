/*
 * Activity that shows an update prompt, taking its title from the launching intent and its text
 * from UpdateManager. When the user agrees and the phone has a network, it starts OTAActivity.
 * When BluetoothLeController reports mustUpdate, declining closes all activities and ends the
 * process, while agreeing leaves this screen open. Otherwise either button finishes the activity.
 * Back presses and touches outside the window are swallowed.
 */
package com.iflytek.vbox.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.TextView;

import com.iflytek.app.BaseApplication;
import com.iflytek.utils.common.ToastUtil;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.NetWorkTypeObservable;
import com.iflytek.vbox.android.util.UpdateManager;
import com.solvirio.android.R;
import com.solvirio.utils.ble.BluetoothLeController;
import com.solvirio.utils.ble.ota.OTAActivity;

public class OTAUpdateADialog extends Activity implements View.OnClickListener {
	
	private TextView mTitleTv, mContentTv;
	private Button mCancelBtn, mCommitBtn;
	/**
	 * Intent extra key for the title; a missing or empty value falls back to a built-in title.
	 */
	public static final String UPDATE_TITLE = "update_title";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.update_dialog_layout);
		initView();
		initData(getIntent());
	}

	private void initView() {
		mTitleTv = (TextView) findViewById(R.id.update_dialog_title);
		mContentTv = (TextView) findViewById(R.id.update_dialog_mesg_tv);
		mCancelBtn = (Button) findViewById(R.id.update_no_btn);
		mCancelBtn.setOnClickListener(this);
		mCommitBtn = (Button) findViewById(R.id.update_yes_btn);
		mCommitBtn.setOnClickListener(this);
	}

	private void initData(Intent intent) {
		// The launching intent is expected to carry extras; getExtras returns null when it has
		// none, and the next line then fails.
		Bundle bundle = intent.getExtras();
		String title = bundle.getString(UPDATE_TITLE);
		if (StringUtil.isNotEmpty(title)) {
			mTitleTv.setText(title);
		} else {
			mTitleTv.setText("版本升级");
		}
		if (StringUtil.isNotEmpty(UpdateManager.getInstance().updateLog) ) {
			mContentTv.setText(UpdateManager.getInstance().updateLog);
		} else {
			mContentTv.setText("有新版本，是否更新?");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_no_btn:
			if (BluetoothLeController.getInstance().mustUpdate) {
				BaseApplication.getAppInstance().clearAllActivity();
				System.exit(0);
			} else {
				finish();
			}
			break;
		case R.id.update_yes_btn:
			if (!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()) {
				ToastUtil.toast(getString(R.string.phone_net_unlinked));
			} else {
				this.startActivity(new Intent(this, OTAActivity.class));
			}
			// The network check does not decide this: with mustUpdate set, the prompt stays open
			// even when there was no network.
			if (!BluetoothLeController.getInstance().mustUpdate) {
				finish();
			}
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a down event outside the window is consumed, so the default handling, which can
		// finish a dialog-style activity on an outside touch, never sees it.
		if (event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(this, event)) {
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 判断是否是指定区域之外的点击
	 * 
	 * @param context
	 *            Activity对象
	 * @param event
	 *            触摸事件
	 * @return 是否是指定区域之外的点击
	 */
	private boolean isOutOfBounds(Activity context, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
		final View decorView = context.getWindow().getDecorView();
		// The slop widens the window by a margin on each side. For example, with a slop of 16 px
		// and a 600 px wide window, x = -10 and x = 610 count as inside, while x = 620 counts as
		// outside.
		return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
	}

	// 屏蔽返回键
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Refreshes the title and text when the activity is brought back with a new intent instead
		// of being recreated.
		initData(intent);
	}

}
