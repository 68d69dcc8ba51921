/*
 * Error screen of the sound-wave network setup, holding two panels, firstLayout and secondLayout,
 * that are switched in place. Back, from either the on-screen button or the system key, returns
 * from the second panel to the first; otherwise it restarts setup at SoundWaveStepOne and finishes
 * this screen. The left, AP and dance buttons open SoundWaveStepTwo for a result with next_todo
 * set to 1, 3 or 4. When that screen answers with result code 55215 and the finish flag set, this
 * activity passes the same result to its caller and finishes.
 */
package com.solvirio.android;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.embedded.common.VboxConfig;

/**
 * 声波配网出错页面
 * 
 */
@SuppressLint("NewApi")
public class SoundInteractionError extends BaseActivity implements View.OnClickListener {	
	private TextView rightButton;
	private TextView leftButton;
	private ImageView backButton;
	private TextView retryButton;
	private TextView danceButton;
	private TextView apButton;
	/**
	 * The two panels of this screen; the click and back handlers show one and hide the other.
	 */
	private LinearLayout firstLayout;
	private LinearLayout secondLayout;
	private TextView lookVideoText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sound_interaction_error_layout);
		
		leftButton = (TextView) findViewById(R.id.soundwave_interaction_error_left);
		rightButton = (TextView) findViewById(R.id.soundwave_interaction_error_right);
		lookVideoText = (TextView) findViewById(R.id.look_video);
		
		backButton = (ImageView) findViewById(R.id.soundwave_interaction_error_back);
		retryButton = (TextView) findViewById(R.id.soundwave_interaction_error_retry);
		
		firstLayout = (LinearLayout) findViewById(R.id.soundwave_interaction_error_1);
		secondLayout = (LinearLayout) findViewById(R.id.soundwave_interaction_error_2);
		
		apButton = (TextView) findViewById(R.id.soundwave_interaction_error_ap);
		danceButton = (TextView) findViewById(R.id.soundwave_interaction_error_dance);
		
		findViewById(R.id.help_phone).setOnClickListener(this);
		apButton.setOnClickListener(this);
		danceButton.setOnClickListener(this);
		
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		retryButton.setOnClickListener(this);
		lookVideoText.setOnClickListener(this);
		
		backButton.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking, paired with the call in onPause.
		FlowerCollector.onResume(SoundInteractionError.this);
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		FlowerCollector.onPause(SoundInteractionError.this);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	
	@Override
	public void onBackPressed() {		
		// Same rule as the back button in onClick: leave the second panel first, and only from the
		// first panel restart at SoundWaveStepOne and finish.
		if(secondLayout.getVisibility() == View.VISIBLE) {
			firstLayout.setVisibility(View.VISIBLE);
			secondLayout.setVisibility(View.GONE);
		}
		else {
			Intent intent = new Intent(this,SoundWaveStepOne.class);
			startActivity(intent);
			finish();
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch(v.getId()) {
		
		case R.id.look_video:
			// The video link comes from VboxConfig; with no URL the click does nothing.
			if (StringUtil.isNotEmpty((CharSequence) VboxConfig.getInstance().getVideoUrl())) {
				String uriStr = VboxConfig.getInstance().getVideoUrl();
				Uri uri = Uri.parse(uriStr);
		        intent = new Intent(Intent.ACTION_VIEW,uri);
				startActivity(intent);

			}
			break;
			
		case R.id.help_phone: {
			Intent callIntent = new Intent();
			// ACTION_CALL places the call directly instead of opening the dialer, which on Android
			// needs the CALL_PHONE permission.
			callIntent.setAction(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:4000000000"));
			startActivity(callIntent);
		}
		break;
		
		case R.id.soundwave_interaction_error_back:
			if(secondLayout.getVisibility() == View.VISIBLE) {
				firstLayout.setVisibility(View.VISIBLE);
				secondLayout.setVisibility(View.GONE);
			}
			else {
				intent = new Intent(SoundInteractionError.this,SoundWaveStepOne.class);
				startActivity(intent);
				finish();
			}
			break;
		
		case R.id.soundwave_interaction_error_right:
			// Switches to the second panel; back or the back button returns from it.
			firstLayout.setVisibility(View.GONE);
			secondLayout.setVisibility(View.VISIBLE);
			break;
			
		case R.id.soundwave_interaction_error_left:
			intent = new Intent(SoundInteractionError.this,SoundWaveStepTwo.class);
			intent.putExtra("next_todo", 1);
			// Request code 0 is not checked in onActivityResult, which looks only at the result
			// code.
			startActivityForResult(intent, 0);
			break;
		
		case R.id.soundwave_interaction_error_retry:
			intent = new Intent(SoundInteractionError.this,SoundWaveStepOne.class);
			startActivity(intent);
			finish();
			break;
			
		case R.id.soundwave_interaction_error_ap:
			intent = new Intent(SoundInteractionError.this,SoundWaveStepTwo.class);
			intent.putExtra("next_todo", 3);
			startActivityForResult(intent, 0);
			break;
			
		case R.id.soundwave_interaction_error_dance:
			intent = new Intent(SoundInteractionError.this,SoundWaveStepTwo.class);
			intent.putExtra("next_todo", 4);
			startActivityForResult(intent, 0);
			break;
		}
	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A 55215 result with the finish flag true is passed on unchanged: the caller gets the
		// same code and flag, and this screen finishes. For this code, data must be non-null and
		// carry extras, because getExtras() is read directly.
		switch(resultCode) {
		case 55215:
			if(data.getExtras().getBoolean(SoundWaveStepOne.finishExtra, false)){
				Intent intent = new Intent();
				intent.putExtra(SoundWaveStepOne.finishExtra, true);
				setResult(55215,intent);
				finish();
			}
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
