/*
 * Waits for a bridge-search result from CloudCmdManager while a seek bar advances once a second
 * for up to 30 ticks. startBridgeMatch starts the ticker and registers the listener, and onDestroy
 * removes both. Each result code that differs from the previous one picks the next screen. Code
 * "1" restarts this screen, "2" opens search-bridge failure, "4" opens success, and "3", "5" and
 * "6" open match failure; any other code does nothing. If the 30th tick comes first,
 * HueMatchFailActivity opens. Back goes to SmartHomeActivity.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.DefaultICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.ICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.SearchBridgeResult;

public class HueMatchBridgeActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Counts ticks of progressTicker; reaching 30 ends the wait with the failure screen.
	 */
	private int elapsedSeconds;
	/**
	 * Holds the last code acted on, so a repeated delivery of the same code is ignored.
	 */
	private String lastCode="";
	private ImageView backButton;
	
	private SeekBar seekBar;
	/**
	 * Used only to post progressTicker. The callback returns false and never consumes messages,
	 * and the runnable runs on this handler's thread, which is the one that can update seekBar.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			return false;
		}
	});
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hue_match_bridge_layout);
		initViews();
		startBridgeMatch();

	}
	
	private void startBridgeMatch(){
		
        handler.post(progressTicker);
        CloudCmdManager.getInstance().addListener(searchListener);
		
	}
	private void initViews(){
		backButton=(ImageView) findViewById(R.id.hue_back);
		backButton.setOnClickListener(this);
		this.seekBar = (SeekBar)findViewById(R.id.hue_seek_bar);
		// The maximum of 30 matches the 30-tick timeout, so the bar is full just as the wait ends.
		seekBar.setMax(30);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the pending tick stops the ticker from rescheduling itself. Removing the
		// listener stops results from routing out of a destroyed screen.
		handler.removeCallbacks(progressTicker);
		CloudCmdManager.getInstance().removeListener(searchListener);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.hue_back:
				goToSmartHome();
				break;
		}
		
	}
	
	@Override
	public void onBackPressed() {
		goToSmartHome();
	}
	
	private void goToSmartHome(){
		Intent intent = new Intent(this,SmartHomeActivity.class);
		startActivity(intent);
		finish();
	}
	
	private ICloundCmdListener searchListener = new DefaultICloundCmdListener(){
		@Override
		public void onHueSearchPhilipsBridgeResult(
				SearchBridgeResult searchBridgeResult) {
			dismissWaitingDialogById(0);
			if (null != searchBridgeResult) {
				String code = searchBridgeResult.code;
				LogUtil.v("hue","HueMatchBridgeActivity code = "+code);
				LogUtil.i("Solvirio","HueMatchBridgeActivity:"+code);
				// Acts only when the code changes, so repeated reports of one code start at most
				// one screen.
				if(!StringUtil.equalsIgnoreCase(lastCode,code)){
					lastCode=code;
					if("1".equals(code)){
						// Code "1" starts a new instance of this screen and finishes this one, so
						// the count starts again from 0.
						Intent intent = new Intent(HueMatchBridgeActivity.this, HueMatchBridgeActivity.class);
						startActivity(intent);
						finish();
					}else if("2".equals(code)){
						Intent intent = new Intent(HueMatchBridgeActivity.this, HueSearchBridgeFailActivity.class);
						startActivity(intent);
						finish();
					}else if("3".equals(code)){
						Intent intent = new Intent(HueMatchBridgeActivity.this, HueMatchFailActivity.class);
						startActivity(intent);
						finish();
					}else if("4".equals(code)){
						Intent intent = new Intent(HueMatchBridgeActivity.this, HueMatchSuccessActivity.class);
						startActivity(intent);
						finish();
					}else if("5".equals(code)){
						Intent intent = new Intent(HueMatchBridgeActivity.this, HueMatchFailActivity.class);
						startActivity(intent);
						finish();
					}else if("6".equals(code)){
						Intent intent = new Intent(HueMatchBridgeActivity.this, HueMatchFailActivity.class);
						startActivity(intent);
						finish();
					}
				}
			} 
		}
	};
	
	Runnable progressTicker = new Runnable() {

        @Override
        public void run() {
            elapsedSeconds++;
            // The next tick is scheduled before the check, so ticks keep coming until onDestroy
            // removes them. The first run comes straight from handler.post, so tick 30, and with
            // it the failure screen, arrives about 29 seconds later.
            handler.postDelayed(progressTicker, 1000);
            
            if(elapsedSeconds == 30){
            	Intent intent = new Intent(HueMatchBridgeActivity.this, HueMatchFailActivity.class);
        		startActivity(intent);
        		finish();
            }else{
            	seekBar.setProgress(elapsedSeconds);
            }
            
            
        }
    };
}
