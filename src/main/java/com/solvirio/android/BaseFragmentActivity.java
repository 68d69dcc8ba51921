/*
 * Activity base that registers with the application's activity list, hides the soft keyboard when
 * the user taps outside a focused EditText, and turns the hardware volume keys into volume
 * commands for the connected device. The volume field is a local copy of the device volume. It is
 * updated from device state reports while the listener is registered (onResume to onPause). After
 * each key step, reports are ignored for 3 seconds so that they do not overwrite the value the
 * user is stepping through.
 */
package com.solvirio.android;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.iflytek.app.BaseApplication;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.dialog.MyWaitingProgressBar;
import com.iflytek.vbox.dialog.MyWaitingProgressBar.IProgressBarCancelListener;
import com.iflytek.vbox.embedded.bluetooth.BlueConnectController;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.DefaultICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.ICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.VboxState;

import java.util.ArrayList;
import java.util.List;

@TargetApi(11)
public class BaseFragmentActivity extends BaseTopActivity implements
		IProgressBarCancelListener {
	protected ChatApplication app;
	private MyWaitingProgressBar progressBar;
	private InputMethodManager imm;
	
	
	
	private Handler handler;
	/**
	 * Starts from CloudCmdManager's mVoice when the activity is constructed; later state reports
	 * and key presses change it.
	 */
	private int volume = CloudCmdManager.getInstance().mVoice;
	/**
	 * False during the 3-second window after a volume key step, so onVboxState leaves volume alone
	 * during that time.
	 */
	private boolean mUserConfirmed = true;
	
	/**
	 * Touches inside these views leave the keyboard open; registerHideSoftInputExceView adds to
	 * this list.
	 */
	List<View> hideSoftInputExcludeViews = new ArrayList<View>();
	
	ICloundCmdListener cloudCmdListener = new 
			DefaultICloundCmdListener() {
		@Override
		public void onVboxState(final VboxState info) {
			super.onVboxState(info);
			if (mUserConfirmed) {
				volume = info.getVolume();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Added before super.onCreate and removed in onDestroy, so the application's list covers
		// the activity's whole life.
		BaseApplication.getAppInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		app = (ChatApplication) getApplication();
		handler = new Handler();
	}

	protected void showProgressBar(int id) {
		dismissProgressBar();
		progressBar = new MyWaitingProgressBar(this, id);
		progressBar.setCancelable(true);
		progressBar.setProgressBarCancelListener(this);
		progressBar.show();
	}

	protected void dismissProgressBar() {
		if (progressBar != null && progressBar.isShowing()) {
			progressBar.dismiss();
			progressBar = null;
		}
	}

	@Override
	public void onCancelProgressBar(MyWaitingProgressBar progressBar) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissProgressBar();
		BaseApplication.getAppInstance().removActivity(this);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only the start of a touch is checked. The keyboard is hidden when an EditText with a
		// window has focus and the point lies outside both the excluded views and that field.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null
					&& getCurrentFocus() instanceof EditText) {
				if (hideSoftInputExcludeViews != null) {
					Rect exRect = new Rect();
					for (View view : hideSoftInputExcludeViews) {
						view.getGlobalVisibleRect(exRect);
						if (exRect.contains((int) ev.getX(), (int) ev.getY())) {
							return super.dispatchTouchEvent(ev);
						}
					}
				}
				
				Rect currentRect = new Rect();
				getCurrentFocus().getGlobalVisibleRect(currentRect);
				if (!currentRect.contains((int) ev.getX(), (int) ev.getY())) {
					// The input method service is fetched on first use and then reused.
					if (imm == null) {
						imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					}
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	
	public void registerHideSoftInputExceView(View view) {
		hideSoftInputExcludeViews.add(view);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		CloudCmdManager.getInstance().addListener(cloudCmdListener);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		CloudCmdManager.getInstance().removeListener(cloudCmdListener);
	}
	private Runnable restoreVolumeSyncTask = new Runnable() {
		@Override
		public void run() {
			mUserConfirmed = true;
		}
		
	};
	
	private void sendVolumeCmd(final int val) {
		CloudCmdManager.getInstance().sendSetVolumeCmd(val);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With a Bluetooth headset both linked and selected, the keys go to default handling and
		// the device is not touched.
		if (BlueConnectController.getInstance().mIsLinkBlueHeadset
				&& BlueConnectController.getInstance().mIsSelectBlueHeadset) {
			return super.onKeyDown(keyCode, event);
		}
		// Keys are only taken over while the device is connected and not asleep; otherwise they go
		// to default handling.
		if (CloudCmdManager.getInstance().isDesConnected()
				&& !CloudCmdManager.getInstance().mVboxIsSleep) {
			if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				// A step happens on the first press and on every tenth auto-repeat. For example,
				// holding the key through repeat counts 0 to 25 steps at 0, 10 and 20, which is
				// three steps.
				if (event.getRepeatCount() % 10 == 0) {
					if (QueryVboxDeviceInfoMgr.getInstance().vboxIsHL02() || QueryVboxDeviceInfoMgr.getInstance().vboxIsCL01()) {
						// The ceiling is 16 for HL02/CL01, 12 for Doctor and 24 for other devices.
						// At the ceiling the command is still sent with the value unchanged.
						if (volume < 16) {
							volume++;
						}
					} else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsDoctor()) {
						if (volume < 12) {
							volume++;
						}
					} else {
						if (volume < 24) {
							volume++;
						}
					}
					
					sendVolumeCmd(volume);
					// Removing and reposting restarts the timer, so each step extends the window
					// until state reports are accepted again 3000 ms after the last step.
					handler.removeCallbacks(restoreVolumeSyncTask);
					mUserConfirmed = false;
					handler.postDelayed(restoreVolumeSyncTask, 3000);
				}
				
				// The event is consumed even on repeats that do not step, so the phone's own
				// volume never changes while the device is being controlled.
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				if (event.getRepeatCount() % 10 == 0) {
					// The floor is 0; at the floor the command still sends 0.
					if (volume > 0) {
						volume--;
					}
					sendVolumeCmd(volume);
					handler.removeCallbacks(restoreVolumeSyncTask);
					mUserConfirmed = false;
					handler.postDelayed(restoreVolumeSyncTask, 3000);
				}
				
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onStop() {
		super.onStop();
	}

}
