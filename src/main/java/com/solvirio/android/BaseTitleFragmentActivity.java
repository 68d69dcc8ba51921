/*
 * Base screen that puts a title bar, with a back button and a play-state icon, above each
 * subclass's content and keeps that icon in step with the remote player. onCreate registers a
 * link-state observer and a cloud-command listener with the shared CloudCmdManager, and onDestroy
 * removes both. Those callbacks never touch views themselves: they post messages to uiHandler,
 * whose cases start or stop a frame animation on the icon. Tapping the icon runs a chain of
 * connectivity and device-mode checks before PlayActivity is opened.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.vbox.android.util.NetWorkTypeObservable;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.DefaultICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.ICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.VboxState;

public class BaseTitleFragmentActivity extends BaseFragmentActivity {

	/**回退按钮 一般都显示的*/ 
	protected ImageView backButton;
	/**标题 */
	private TextView titleView;
	/**title layout 标题栏的底层布局*/
	private LinearLayout baseLayout;
	/**点击侦听器  需要自己设置。*/
	protected BackClickListener backClickListener = null;
	
	/**播放状态图标*/
	private ImageView playStateIcon;
	/**动画是否空闲*/
	private boolean animationIdle = true;
	

	/**
	 * All icon updates run here. Code 150511 carries a VboxState from vboxStateListener, while 1
	 * and 0 come from linkStateObserver, and both of those just stop the animation.
	 */
	protected Handler uiHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				//vbox播放状态
				case 150511:
					VboxState vboxState = (VboxState) msg.obj;
					if(vboxState!=null){
						handleVboxState(vboxState);
					}
					break;
				//设备已连接
				case 1:
					stopAnimation();
					break;
				//设备已断开
				case 0:
					stopAnimation();
					break;
			}
		}
	};
	//vbox 音乐状态监听
	ICloundCmdListener vboxStateListener = new DefaultICloundCmdListener(){
		@Override
		public void onVboxState(VboxState mVboxState) {
			super.onVboxState(mVboxState);
			if(mVboxState!=null){
				// The state is handed to uiHandler rather than passed to handleVboxState directly,
				// so the icon is only changed on the thread that owns uiHandler.
				uiHandler.sendMessage(uiHandler.obtainMessage(150511, mVboxState));
			}
		};
	};
	
	private int animationFrame = 0;
	Runnable animationTask = new Runnable() {
		
		@Override
		public void run() {
			// Cycles frames 1 to 7: after frame 7 the counter resets to 0 and is then bumped to 1.
			// At 142 ms per frame, one full loop takes about 994 ms.
			if(animationFrame == 7){
				animationFrame = 0;
			}
			animationFrame ++;
			switch(animationFrame){
				case 1:
					playStateIcon.setImageResource(R.drawable.i1);
					break;
				case 2:
					playStateIcon.setImageResource(R.drawable.i2);
					break;
				case 3:
					playStateIcon.setImageResource(R.drawable.i3);
					break;
				case 4:
					playStateIcon.setImageResource(R.drawable.i4);
					break;
				case 5:
					playStateIcon.setImageResource(R.drawable.i5);
					break;
				case 6:
					playStateIcon.setImageResource(R.drawable.i6);
					break;
				case 7:
					playStateIcon.setImageResource(R.drawable.i7);
					break;
				default:
					break;
			}
			// The task reschedules itself, so the loop keeps running until stopAnimation removes
			// the pending callback.
			uiHandler.postDelayed(animationTask, 142);
		}
	};
	
	//设备连接状态变化的监听
	CloudCmdManager.ILinkStateObserver linkStateObserver = new CloudCmdManager.ILinkStateObserver(){

		@Override
		public void onLinkStateChange(boolean connected) {
			// Marks the animation idle again, so a later playing state can post the task after
			// this link change has stopped it.
			animationIdle = true;
			if(connected){
				uiHandler.sendMessage(uiHandler.obtainMessage(1));
			}else{
				uiHandler.sendMessage(uiHandler.obtainMessage(0));
			}
		}

		@Override
		public void onBindSuccess(boolean bindState) {
			   
		}															
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses hand their layout to setContentWithTitle instead of replacing this one,
		// because that method needs the views bound by initViews.
		setContentView(R.layout.base_title_layout);
		initViews();
		//网络状态
		CloudCmdManager.getInstance().addLinkStateListener(linkStateObserver);
		//云端控制
		CloudCmdManager.getInstance().addListener(vboxStateListener);
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		baseLayout = (LinearLayout) findViewById(R.id.base_layout);
		backButton = (ImageView) findViewById(R.id.base_title_back);
		playStateIcon = (ImageView) findViewById(R.id.base_play_state2);
		titleView = (TextView) findViewById(R.id.base_title);
	
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back button does nothing unless a subclass assigns backClickListener.
				if (backClickListener != null) {
					backClickListener.onBackClick();
				}
			}
		});
		
		playStateIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openPlayPage();
			}
			
		});
	}
	
	/***
	 * 点击播放图标后判断可否打开播放页面
	 */
	private void openPlayPage(){
		// The checks run in order and stop at the first failure, each with its own toast: phone
		// network, device link, sleep, pop mode, then call. PlayActivity starts only when every
		// check passes.
		boolean isConnected = NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect();
		//判断网络连接状态
		if(!isConnected){
			//网络未连接
			ToastUtil.toast(getString(R.string.phone_net_unlinked));	
			return;
		}
		boolean linked = CloudCmdManager.getInstance().isDesConnected();
		//判断VBOX是否断网
		if(linked){
			//判断vbox是否在休眠状态
			if(CloudCmdManager.getInstance().mVboxIsSleep){
				ToastUtil.toast(getString(R.string.vbox_offline_sleep));
				//判断vbox是否在家长模式下
			}else if(CloudCmdManager.getInstance().isPopMode()){
				ToastUtil.toast(getString(R.string.vbox_is_learning_forbiden));	
			//判断vbox是否在通话状态下	
			}else if(CloudCmdManager.getInstance().isConversation()){
				ToastUtil.toast(getString(R.string.vbox_is_call));		
			}else{//打开播放界面
				startActivity(new Intent(this, PlayActivity.class));
			}
			//VBOX处于未连接状态
		}else{
			ToastUtil.toast(getString(R.string.vbox_offline_forbiden));
		}
	}
	
	/** Puts the screen's content below the title bar and sets the title. */
	protected void setContentWithTitle(View content, String title) {
		titleView.setText(title);
		// Needs onCreate to have run, since titleView and baseLayout are bound there. Each call
		// appends another full-size child.
		baseLayout.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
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
	protected void onDestroy() {
		super.onDestroy();
		//网络状态
		CloudCmdManager.getInstance().removeLinkStateListener(linkStateObserver);
		//云端控制
		CloudCmdManager.getInstance().removeListener(vboxStateListener);
		// Drops any queued animation frame and any pending state messages, so nothing updates the
		// views after destruction.
		uiHandler.removeCallbacksAndMessages(null);
	}
	
	private void handleVboxState(VboxState state){
		// Play state 3 starts the animation. Any other value marks it idle and resets the icon to
		// the first frame.
		if(state.getPlaystate() == 3){
			startAnimation();
		}else{
			animationIdle = true;
			stopAnimation();
		}
	}
	
	private void startAnimation(){
		// animationIdle stops animationTask from being posted twice. Two copies would each
		// reschedule themselves, and the frames would advance twice as fast.
		if(animationIdle){
			uiHandler.post(animationTask);
			animationIdle = false;
		}
	}
	
	/**
	 * 停止动画。
	 */
	private void stopAnimation(){
		// Does not set animationIdle itself; callers that want the animation to be restartable set
		// it first.
		uiHandler.removeCallbacks(animationTask);
		playStateIcon.setImageResource(R.drawable.i1);
	}

	interface BackClickListener {
		public void onBackClick();
	}
}
