/*
 * Runs the guided voiceprint recording screen and reacts to the progress the device reports. Each
 * progress callback posts the current step to the handler with what 97, and showStep updates the
 * step panels and animation. A registerstate of 1 goes to either the voiceprint list or the
 * personalized guide, depending on the box version. States 2 and 3 go to the failure screen.
 * Losing the link cancels the registration through cancelVoicePrint and finishes the screen. Back
 * and the title back button only open the quit dialog, and confirming it does the same cancel and
 * finish. Both listeners are added in initData and removed in onDestroy.
 */
package com.solvirio.android;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.dialog.MyDialog;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.DefaultICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.ICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.VoiceprintEntity;
import com.iflytek.vbox.embedded.cloudcmd.VoiceprintRegisterProgressEntityResult;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.solvirio.android.activity.VoiceprintPersonalizedGuideActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 开启声纹服务
 * 
 * 
 */

public class VoiceprintIntroduceTwoActivity extends BaseLoginActivity implements View.OnClickListener {
	private View layoutView;
	private TextView titleView;
	private TextView openButton;
	private LinearLayout stepOneLayout;
	private LinearLayout stepTwoLayout;
	private LinearLayout stepThreeLayout;
	private LinearLayout stepFourLayout;
	private ImageView backButton;
	private ImageView animImage;
	private VoiceprintEntity voiceEntity;
	private AnimationDrawable stepOneAnim;
	private AnimationDrawable stepTwoAnim;
	private AnimationDrawable stepThreeAnim;
	private AnimationDrawable stepFourAnim;
	private String voiceType;
	private List<TextView> stepTexts = new ArrayList<TextView>();
	
	/**
	 * Created with the Callback constructor on the main thread while the activity is built, so it
	 * posts to the main looper and handleMessage can update views whichever thread sent the
	 * progress.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 97:
					int step = (Integer) msg.obj;
					// Steps above 4 are clamped to 4, so a currentstep of 6 shows step four.
					// Values below 1 hit showStep's default case and leave every panel hidden.
					if (step > 4) {
						step = 4;
					}
					showStep(step);
					break;
				
				default:
					break;
			}
			return false;
		}
	});
	
	CloudCmdManager.ILinkStateObserver linkStateObserver = new CloudCmdManager.ILinkStateObserver() {
		
		@Override
		public void onLinkStateChange(boolean connected) {
			// On disconnect the registration is cancelled first, then the screen closes.
			if (!connected) {
				CloudCmdManager.getInstance().cancelVoicePrint();
				finish();
			}
		}

		@Override
		public void onBindSuccess(boolean isBindSuccess) {
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		layoutView = getLayoutInflater().inflate(R.layout.voiceprint_two_layout, null);
		addContentView(layoutView);
		
		initViews();
		initData();
	}
	

	/**
	 * Hides all four panels, then shows only the one for step and swaps animImage to that step's
	 * drawable. The drawable is cast to AnimationDrawable, so each of these resources must be an
	 * animation list or the cast throws.
	 */
	private void showStep(int step) {

		hideSteps();

		switch (step) {
		case 1:
			stepOneLayout.setVisibility(View.VISIBLE);
			// Step 1 only makes the image visible and restarts stepOneAnim. It loads no resource,
			// so onWindowFocusChanged must already have set that drawable.
			animImage.setVisibility(View.VISIBLE);
			stepOneAnim.start();
			break;
		case 2:
			stepTwoLayout.setVisibility(View.VISIBLE);
			animImage.setImageResource(R.drawable.voice_anim_two);
			stepTwoAnim = (AnimationDrawable) animImage.getDrawable();
			stepTwoAnim.start();
			break;
		case 3:
			stepThreeLayout.setVisibility(View.VISIBLE);
			animImage.setImageResource(R.drawable.voice_anim_three);
			stepThreeAnim = (AnimationDrawable) animImage.getDrawable();
			stepThreeAnim.start();
			break;
		case 4:
			stepFourLayout.setVisibility(View.VISIBLE);
			animImage.setImageResource(R.drawable.voice_anim_four);
			stepFourAnim = (AnimationDrawable) animImage.getDrawable();
			stepFourAnim.start();
			break;
		default:
			break;
		}

	}

	private void hideSteps() {
		stepOneLayout.setVisibility(View.GONE);
		stepTwoLayout.setVisibility(View.GONE);
		stepThreeLayout.setVisibility(View.GONE);
		stepFourLayout.setVisibility(View.GONE);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CloudCmdManager.getInstance().removeListener(listener);
		CloudCmdManager.getInstance().removeLinkStateListener(linkStateObserver);
	}
	
	private void initViews() {
		stepTexts.clear();
		titleView = (TextView) findViewById(R.id.base_title);
		openButton = (TextView) findViewById(R.id.dingdong_call_open);
		backButton = (ImageView) findViewById(R.id.base_back);
		
		backButton.setOnClickListener(this);
		openButton.setOnClickListener(this);


		stepOneLayout = (LinearLayout) findViewById(R.id.step_one_ll);
		stepTwoLayout = (LinearLayout) findViewById(R.id.step_two_ll);
		stepThreeLayout = (LinearLayout) findViewById(R.id.step_three_ll);
		stepFourLayout = (LinearLayout) findViewById(R.id.step_four_ll);
		// One ImageView hosts the animation for every step; showStep and onWindowFocusChanged swap
		// its drawable.
		animImage = (ImageView) findViewById(R.id.anim_step_one);
	}
	
	private void initData() {
		hideThirdLayout();
		CloudCmdManager.getInstance().addListener(listener);
		CloudCmdManager.getInstance().addLinkStateListener(linkStateObserver);
		voiceEntity = (VoiceprintEntity) getIntent().getSerializableExtra("voice_name");
		voiceType = getIntent().getStringExtra("voice_type");
		titleView.setText(getText(R.string.voiceprint_recognition_title));
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// This runs on every focus change, gained or lost. Each time, it resets animImage to the
		// step-one animation and restarts it, replacing any later step's animation then showing.
		animImage.setImageResource(R.drawable.voice_anim_one);
		stepOneAnim = (AnimationDrawable) animImage.getDrawable();
		stepOneAnim.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_back:
			showQuitDialog();
			break;
		}
	}
	
	private ICloundCmdListener listener = new DefaultICloundCmdListener() {
		@Override
		public void onVoiceProgress(VoiceprintRegisterProgressEntityResult progress) {
			// The step is boxed into the message, and handleMessage casts it back. It is posted
			// before registerstate is checked, so even a final progress update goes through the
			// handler.
			handler.sendMessage(handler.obtainMessage(97, Integer.valueOf(progress.currentstep)));
			if(progress.registerstate==1){
				// Same version check as VoicedataActivity. An empty extracted version becomes "0",
				// parseInt gives 0, and the voiceprint list is chosen.
				Intent intent;
				// boxes below this version number go back to the voiceprint list
				if(Integer.parseInt(TextUtils.isEmpty(Util.getNumFromString(ApplicationPrefsManager.getInstance().getVboxVersion()))?"0":Util.getNumFromString(ApplicationPrefsManager.getInstance().getVboxVersion()))<312162){
					intent = new Intent(VoiceprintIntroduceTwoActivity.this,VoicedataActivity.class);
				}else{
					intent = new Intent(VoiceprintIntroduceTwoActivity.this,VoiceprintPersonalizedGuideActivity.class);
					// Only the guide path passes the entity, taken from the progress result under
					// the key voiceprintEntity.
					intent.putExtra("voiceprintEntity", progress.voiceprintEntity);
				}
				// setFlags replaces any earlier flags with CLEAR_TOP alone, so screens above an
				// existing instance of the target are cleared; this screen then finishes itself
				// too.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}else if(progress.registerstate == 2 || progress.registerstate == 3){
				Intent intent = new Intent(VoiceprintIntroduceTwoActivity.this,VoiceprintFailActivity.class);
				intent.putExtra("voice_name", voiceEntity);
				startActivity(intent);
				finish();
			}
		}
		
	};
	
	private void showQuitDialog() {
		// Cancel leaves the recording running; the terminate button cancels the registration on
		// the device and closes the screen.
		MyDialog myDialog = new MyDialog(this, getString(R.string.voice_quit_tip), getString(R.string.cancel), getString(R.string.termination));
		myDialog.addListener(new MyDialog.DialogListener() {

			@Override
			public void clickCommit() {
				CloudCmdManager.getInstance().cancelVoicePrint();
				finish();
			}

			@Override
			public void clickCancel() {

			}
		});
		myDialog.show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a first back press, with repeat count 0, opens the dialog and is consumed by
		// returning true. Repeated back events and all other keys go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			showQuitDialog();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
}
