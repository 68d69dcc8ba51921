/*
 * Root activity that records the last lifecycle callback in lifecycleState and logs each creation
 * with the concrete class name. isActive reads that field. onRestoreInstanceState sends the user
 * back to StartActivity when a restored activity is the only one left and is not the main screen.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.iflytek.app.BaseApplication;
import com.iflytek.vbox.android.util.LogUtil;

/**
 * android activity 父类
 */
public class BaseTopActivity extends FragmentActivity {
	private static final String  TAG  = "Solvirio";

	protected static final int LIFE_STATE_CREATE  	 =  100;
	protected static final int LIFE_STATE_START  	 =  101;
	protected static final int LIFE_STATE_RESUME  	 =  102;
	protected static final int LIFE_STATE_PAUSE  	 =  103;
	protected static final int LIFE_STATE_STOP 	 	 =  104;
	protected static final int LIFE_STATE_DESTROY 	 =  105;
	protected static final int LIFE_STATE_RESTART 	 =  106;
	
	/**
	 * Starts at 0, which isActive treats as inactive until onCreate runs.
	 */
	protected int lifecycleState = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lifecycleState = LIFE_STATE_CREATE;
		LogUtil.i(TAG,"onCreate ActivityName:" + this.getClass().getName());
	}
	
	/**
	 * 被系统回收后恢复时，若只剩当前一个Activity且不是主界面，是否重新从启动页进入。
	 * @return true 表示重新进入启动页
	 */
	protected boolean shouldRedirectOnRestore(){
		return true;
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		String activityName = getClass().getName();
		// Subclasses can return false from shouldRedirectOnRestore to stay where they are. The
		// main-screen exclusion compares the full class name.
		if (shouldRedirectOnRestore() && BaseApplication.getAppInstance().getActivityListSize()==1 
				&& !"com.solvirio.android.VBOXMainActivity".equals(activityName)) { 
			BaseApplication.getAppInstance().clearAllActivity();
			Intent intent = new Intent(this, StartActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		lifecycleState = LIFE_STATE_START;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		lifecycleState = LIFE_STATE_RESUME;
	}

	@Override
	protected void onStop() {
		super.onStop();
		lifecycleState = LIFE_STATE_STOP;
	}

	@Override
	protected void onPause() {
		super.onPause();
		lifecycleState = LIFE_STATE_PAUSE;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		lifecycleState = LIFE_STATE_DESTROY;
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		lifecycleState = LIFE_STATE_RESTART;
	}

	/**
	 * @return 处于创建、启动或前台状态时为 true
	 */
	public boolean isActive(){
		boolean isActive = false;
		// Example: when a stopped activity comes back, the state goes STOP, RESTART, START,
		// RESUME. isActive is false at RESTART and true again from onStart. PAUSE, STOP and
		// DESTROY all give false.
		if(lifecycleState == LIFE_STATE_START || lifecycleState == LIFE_STATE_RESUME || lifecycleState == LIFE_STATE_CREATE){
			isActive = true;
		}
		return isActive;
	}
}
