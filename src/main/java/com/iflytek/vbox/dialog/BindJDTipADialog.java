/*
 * Activity shown as a dialog that asks the user to bind an account, with its text taken from the
 * DIALOG_CONTENT intent extra. Both buttons close it, and the confirm button first opens the bind
 * activity. Back presses and down-touches outside the window are ignored, so the user has to
 * choose a button.
 */
package com.iflytek.vbox.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.TextView;

import com.iflytek.vbox.embedded.cloudcmd.SettingItem;
import com.solvirio.android.R;
import com.solvirio.android.activity.MiGuBindJDActivity;

import java.util.ArrayList;
import java.util.List;

public class BindJDTipADialog extends Activity implements View.OnClickListener {

	private TextView mTvContent;
	private Button mCloseBtn;
	private Button mOpenBtn;
	private List<SettingItem> mSettingItems = new ArrayList<SettingItem>();

	/**
	 * Intent extra key for the prompt text; when it is absent or empty, the layout's default text
	 * stays.
	 */
	public static final String DIALOG_CONTENT = "dialog_content";
	private String dialogContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_bind_jd_tip_layout);

		dialogContent = getIntent().getStringExtra(DIALOG_CONTENT);
		initView();
		initData();
	}

	private void initView() {
		mCloseBtn = (Button) findViewById(R.id.btn_cancel);
		mOpenBtn = (Button) findViewById(R.id.btn_ok);
		mTvContent = (TextView) findViewById(R.id.tv_content);
	}

	private void initData() {
		mCloseBtn.setOnClickListener(this);
		mOpenBtn.setOnClickListener(this);
		if (!TextUtils.isEmpty(dialogContent)) {
			mTvContent.setText(dialogContent);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_ok:
			// Only btn_ok opens the bind screen; any other click falls through to finish.
			Intent intent = new Intent(BindJDTipADialog.this, MiGuBindJDActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
		// finish runs on every click, so both buttons close the prompt.
		finish();
	}

	/**
	 * 拦截窗口之外的按下事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consuming an outside down-press keeps the default handling from acting on it.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (isOutOfBounds(this, event)) {
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	private boolean isOutOfBounds(Activity context, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
		final View decor = context.getWindow().getDecorView();
		// Outside means beyond the decor view's bounds by more than the scaled window touch slop
		// on any side.
		return (x < -slop) || (y < -slop) || (x > (decor.getWidth() + slop)) || (y > (decor.getHeight() + slop));
	}

	/**
	 * The empty override stops the back key from closing the prompt.
	 */
	@Override
	public void onBackPressed() {
	}

}
