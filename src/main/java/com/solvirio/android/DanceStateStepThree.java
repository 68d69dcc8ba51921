/*
 * Third step of the dance-guided setup: it turns the Wi-Fi password and a random code into a sound
 * code, shows it in a DirectionView and plays that view's sound clips on request. onCreate builds
 * the code with WaveCodeUtil.buildCode and takes the view's sounds list as the playlist. While in
 * the foreground the screen registers cloudListener with CloudCmdManager and sets
 * danceGuideShowing; onPause undoes both and stops and resets the player, and onDestroy releases
 * it. Back and the back icon reopen DanceEnterWifiActivity with the same password.
 */
package com.solvirio.android;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.pojo.SoundClip;
import com.iflytek.vbox.android.util.WaveCodeUtil;
import com.iflytek.vbox.android.view.DirectionView;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.common.CommonConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 跳舞入口第三步
 */
@SuppressLint("NewApi")
public class DanceStateStepThree extends BaseActivity implements
		View.OnClickListener {
	private TextView lookVideoView;
	private String wifiPassword;
	private String randomCode;
	private ImageView backView;
	private LinearLayout directionLayout;
	private DirectionView directionView;
	/**
	 * Index into audioItems of the clip being played; the play button resets it to 0.
	 */
	int currentIndex;
	private ImageView playImage;
	private TextView linkNetCallView;
	/**
	 * True while playback is stopped and false while it runs; the play button clears it before
	 * starting and sets it again before stopping, and playItem does nothing while it is true.
	 */
	boolean playing = true;
	MediaPlayer mediaPlayer;
	List<SoundClip>audioItems = new ArrayList<SoundClip>();
	/**
	 * Messages go to PlaybackHandlerCallback; stopPlayback removes queued PLAYBACK_PLAY messages
	 * so none queued before a stop are delivered afterwards.
	 */
	Handler handler = new Handler(new PlaybackHandlerCallback(this));
	final static int PLAYBACK_PLAY = 1;
	private boolean needNetCheck = true;

	/**
	 * 打开配网结果页
	 */
	static void openLinkResult(DanceStateStepThree activity) {
		// Opens SoundWaveStepOne with link_result true; the calling activity is not finished here.
		Intent intent = new Intent(activity, SoundWaveStepOne.class);
		intent.putExtra("link_result", true);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dance_state_third_layout);
		mediaPlayer = new MediaPlayer();
		directionLayout = (LinearLayout)findViewById(R.id.direction_layout);
		backView = (ImageView)findViewById(R.id.dance_state_third_back);
		playImage = (ImageView)findViewById(R.id.dance_state_third_playimg);
		lookVideoView = (TextView) findViewById(R.id.look_video);
		lookVideoView.setOnClickListener(this);
		linkNetCallView = (TextView)findViewById(R.id.link_net_call_text);
		linkNetCallView.setOnClickListener(this);
		backView.setOnClickListener(this);
		playImage.setOnClickListener(this);
		needNetCheck = false;
		Intent mintent = getIntent();
		wifiPassword = mintent.getExtras().getString("wifiPassw", "");
		// Missing extras fall back to empty strings, which are still passed to buildCode.
		randomCode = mintent.getExtras().getString("get_random_code", "");
		Log.v("dance_guide", "******" + "     " + randomCode);
		//设置跳舞引导天音章
		String textToFly = WaveCodeUtil.buildCode(wifiPassword,randomCode);
		directionView = new DirectionView(DanceStateStepThree.this, textToFly);
		directionLayout.addView(directionView);
		//设置播放列表
		audioItems = directionView.sounds;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		FlowerCollector.onResume(DanceStateStepThree.this);
		// Registered only while the screen is in the foreground; onPause removes the same listener
		// instance.
		CloudCmdManager.getInstance().addListener(cloudListener);
		CloudCmdManager.getInstance().danceGuideShowing = true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		FlowerCollector.onPause(DanceStateStepThree.this);
		CloudCmdManager.getInstance().danceGuideShowing = false;
		CloudCmdManager.getInstance().removeListener(cloudListener);
		// stop() is called only on a running player, then reset() returns it to the idle state so
		// playItem can set a new data source later.
		if(mediaPlayer.isPlaying()){
			mediaPlayer.stop();
		}
	    mediaPlayer.reset();
	}
	
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onClick(View v) {
		Intent mIntent;
		switch (v.getId()) {
		case R.id.dance_state_third_back:
			mIntent = new Intent(this, DanceEnterWifiActivity.class);
			mIntent.putExtra("wifiPassw", this.wifiPassword);
			startActivity(mIntent);
			finish();
			break;
		case R.id.dance_state_third_playimg:
			// Starting always begins at the first clip, so audioItems must hold at least one clip
			// or get(0) throws.
			if(playing){
				playing = false;//控制置换图片时用
				currentIndex = 0;//从第一个直接播放
				playItem(audioItems.get(currentIndex));
			}else{
				playing = true;//控制置换图片时用
				stopPlayback();
			}
			
			break;
		case R.id.look_video:
			if(StringUtil.isNotEmpty((CharSequence)CommonConfig.getInstance().getGuideVideoUrl())){
				Uri uri =  Uri.parse(CommonConfig.getInstance().getGuideVideoUrl()); 
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
			break;
		case R.id.link_net_call_text:
			Intent callIntent = new Intent(Intent.ACTION_DIAL);
		    // ACTION_DIAL only opens the dialer with the number filled in; the user still places
		    // the call.
		    Uri uri = Uri.parse("tel:5550100000");
		    callIntent.setData(uri);
		    startActivity(callIntent);
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void onBackPressed() {
		Intent mIntent = new Intent(this, DanceEnterWifiActivity.class);
		mIntent.putExtra("wifiPassw", wifiPassword);
		startActivity(mIntent);
		finish();
	}
	
	@Override
	protected void onDestroy() {
		if(mediaPlayer!=null){
			mediaPlayer.release();
		}
		super.onDestroy();
	}

	
	public final void playItem(SoundClip mItem){
		// Ignored while playing is true, so a clip starts only after the play button has cleared
		// the flag.
		if(!playing){
			try {
				playImage.setImageResource(R.drawable.dance_state_pause);
				// reset() returns the player to the idle state that setDataSource requires; the
				// clip is read from its asset descriptor range and prepared synchronously before
				// start.
				mediaPlayer.reset();
				mediaPlayer.setDataSource(mItem.afd.getFileDescriptor(), mItem.afd.getStartOffset(), mItem.afd.getLength());
				mediaPlayer.prepare();
				mediaPlayer.start();
				// A new completion listener receives the clip just started; any failure in the try
				// block is only logged and the icon stays on pause.
				mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this, mItem));
				mediaPlayer.setOnErrorListener(new PlaybackErrorListener(this));
			} catch (Exception e) {
				Log.v("dance_player", "出错："+e.getMessage());
			}
  	
		}
	}
	public final void stopPlayback(){
			  // Reset our view
		handler.removeMessages(PLAYBACK_PLAY);
		playImage.setImageResource(R.drawable.dance_state_play);
		if(mediaPlayer.isPlaying()){
			mediaPlayer.stop();
		}
	}
	
	/**
	 * 云端指令监听
	 */
	CloudCmdManager.CmdListener cloudListener = new CloudCommandListener(this);
}
