/*
 * First step of the sound-wave setup flow. It asks the user to get the speaker ready and, when
 * they press ready, opens SoundInteractionSearchActivity for a result. The boolean extra "canback"
 * decides whether the login-success banner shows. It also decides what cancel, the back key and
 * the header back icon do: close this screen, or go to LoginActivity. ChatApplication.isFromLogin
 * is set from that extra in onCreate and cleared in onDestroy. An intent with "link_result" true
 * that reaches this instance replaces it with SuccessTipActivity.
 */
package com.solvirio.android;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.embedded.common.AppConfig;

@SuppressLint("NewApi")
public class SoundWaveStepOne extends BaseActivity implements View.OnClickListener {

	// 准备完毕
	private TextView readyButton;

	// 取消
	private TextView cancelButton;

	// 是否是登录页面过来的，能否点击返回
	private boolean canBack;

	/**
	 * Extra key shared with SoundWaveStepThree and SoundWaveTipActivity. A true value under it, in
	 * a result with code 55215, asks each screen in the chain to close.
	 */
	public static String finishExtra = "is_finish";
	
	//登录成功
	private TextView loginSuccessView;
	
	//查看视频
	private TextView lookVideoView;
	
	//返回
	private ImageView backView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sound_wave_one_layout);
		// Defaults to true, so a launch without the extra behaves as a screen the user may simply
		// close.
		canBack = this.getIntent().getBooleanExtra("canback", true);
		readyButton = (TextView) findViewById(R.id.wave_one_ready_ok);
		cancelButton = (TextView) findViewById(R.id.wave_one_cancel);
		loginSuccessView = (TextView) findViewById(R.id.login_seccess);
		lookVideoView = (TextView) findViewById(R.id.look_video);
		backView = (ImageView) findViewById(R.id.soundwave_one_back);
		// The global flag is the inverse of canBack, and the banner is shown only in the login
		// case.
		if (canBack) {
			ChatApplication.isFromLogin = false;
			loginSuccessView.setVisibility(View.GONE);
		} else {
			ChatApplication.isFromLogin = true;
			loginSuccessView.setVisibility(View.VISIBLE);
		}
		readyButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		lookVideoView.setOnClickListener(this);
		backView.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		FlowerCollector.onResume(this);// 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		FlowerCollector.onPause(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Any other intent delivered to this instance is ignored. The success screen is started
		// before finish so the user lands on it.
		if (intent.getBooleanExtra("link_result", false)) {
			Intent intentT = new Intent(this, SuccessTipActivity.class);
			intentT.putExtra("success_title", "对音箱说：“叮咚叮咚”，即可唤醒音箱\n用语音操控更有趣喔！");
			startActivity(intentT);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wave_one_ready_ok:
			Intent intent = new Intent(SoundWaveStepOne.this,
					SoundInteractionSearchActivity.class);
			// onActivityResult below reacts to result code 55215, the same number used here as
			// request code.
			startActivityForResult(intent, 55215);
			break;
		case R.id.soundwave_one_back:
		// The back icon and cancel share one path: when backing out is not allowed, the user is
		// sent to login instead.
		case R.id.wave_one_cancel:
			if (canBack) {
				finish();
			} else {
				goToLogin();
			}
			break;
		case R.id.look_video:
			// When isNotEmpty rejects the configured second-video URL, the click does nothing.
			if (StringUtil.isNotEmpty(AppConfig.getInstance().getSecondVideoUrl())) {
				Uri uri = Uri.parse(AppConfig.getInstance().getSecondVideoUrl());
				Intent intentTT = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intentTT);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Same rule as the cancel buttons, so the system back key cannot bypass login when canBack
		// is false.
		if (canBack) {
			super.onBackPressed();
		} else {
			goToLogin();
		}
	}

	/**
	 * finish removes this screen, so going back from login does not return to setup.
	 */
	private void goToLogin() {
		Intent intent = new Intent(SoundWaveStepOne.this, LoginActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatch is on the result code the child set, whatever the request code was. A finish
		// request closes this screen only when canBack is true.
		switch (resultCode) {
		case 55215:
			Bundle bundle = data.getExtras();
			// 处理返回的结果。
			if (bundle.getBoolean(finishExtra, false)) {
				if (canBack) {
					finish();
				}
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared flag so later screens no longer see the login path as active.
		ChatApplication.isFromLogin = false;
	}

}
