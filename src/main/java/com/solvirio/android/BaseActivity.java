/*
 * Gives each screen shared behaviour: registration in BaseApplication's activity list, one tracked
 * waiting dialog, keyboard handling, an exit dialog and account binding. While the activity is in
 * front, cloudCmdListener copies the device volume from CloudCmdManager into volume. The volume
 * keys step that value and send it back, and each step pauses the copying for three seconds so
 * device reports do not overwrite the local count. The handler built in onCreate serves the
 * waiting-dialog timeout loop, the volume pause and the delayed keyboard toggle, so none of these
 * can run before onCreate.
 */
package com.solvirio.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.iflytek.app.BaseApplication;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.customDialog.BaseCustomDialog;
import com.iflytek.vbox.customDialog.CustomDialog;
import com.iflytek.vbox.customDialog.ViewConvertListener;
import com.iflytek.vbox.customDialog.ViewHolder;
import com.iflytek.vbox.dialog.MyWaitingProgressBar;
import com.iflytek.vbox.embedded.bluetooth.BlueConnectController;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.DefaultICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.ICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.VboxState;
import com.iflytek.vbox.embedded.common.CommonConfig;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 基类Activity
 * 
 */

public class BaseActivity extends BaseTopActivity implements
        MyWaitingProgressBar.IProgressBarCancelListener {

    /**
     * Only one waiting dialog is tracked at a time; showing a new one first dismisses the old one.
     */
    private MyWaitingProgressBar progressBar;
	private InputMethodManager inputMethodManager;

	private WeakHandler handler;

	protected ChatApplication chatApplication;

	/**
	 * Called by the timeout loop before it closes the waiting dialog; subclasses assign it.
	 */
	TimeoutListener timeoutListener;
	/**
	 * Milliseconds counted by the CHECK_WAITTING loop, 1000 per message.
	 */
	private int waitElapsedMillis;

	/**
	 * Message codes handled by the handler built in onCreate.
	 */
	private interface FID {
		int CHECK_WAITTING = 1655;
	}

	/**
	 * 当前音量, 创建时取自CloudCmdManager
	 */
	private int volume = CloudCmdManager.getInstance().mVoice;

	/**
	 * 是否启用volume更新<br/>
	 * 默认可更新<br/>
	 * 按音量键后关闭更新, 3秒后打开<br/>
	 */
	private boolean volumeSyncEnabled = true;

	/**
	 * Registered only between onResume and onPause, so device state is applied only while this
	 * screen is in front.
	 */
	ICloundCmdListener cloudCmdListener = new DefaultICloundCmdListener() {

		@Override
		public void onVboxState(VboxState vboxState) {
			super.onVboxState(vboxState);
			if (volumeSyncEnabled) {
				volume = vboxState.getVolume();
			}
		}

	};

	/**
	 * Re-enables volume syncing; key steps cancel and re-post it, so the three seconds restart at
	 * each step.
	 */
	private Runnable resetVolumeSyncRunnable = new Runnable() {

		@Override
		public void run() {
			volumeSyncEnabled = true;
		}

	};

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Joins the app-wide activity list that showExitDialog empties through clearAllActivity.
		BaseApplication.getAppInstance().addActivity(this);
		super.onCreate(savedInstanceState);

		chatApplication = (ChatApplication) this.getApplication();

		handler = new WeakHandler<Activity>(this) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				BaseActivity activity = (BaseActivity) getTarget();
				switch (msg.what) {
				case FID.CHECK_WAITTING:
					// Each message adds 1000 ms and reschedules itself. Starting from 0, the
					// seventh message sees 6000 > 5000, calls timeoutListener and closes the
					// dialog.
					if (activity.waitElapsedMillis > 5000) {
						handler.removeMessages(FID.CHECK_WAITTING);

						if (activity.timeoutListener != null)
							activity.timeoutListener.onTimeout();

						activity.dismissWaitingDialog();
					} else {
						activity.waitElapsedMillis += 1000;
						handler.sendEmptyMessageDelayed(FID.CHECK_WAITTING,
								1000);
					}
					break;
				}
			}

		};

	}

    protected void showWaitingDialog(int dialogId) {
        // Dismissing first means a second call replaces the dialog rather than leaving an
        // untracked one on screen.
        dismissWaitingDialog();

        // When isActive() is false no dialog is created, and progressBar stays null after the
        // dismiss above.
        if (isActive()) {
            progressBar = new MyWaitingProgressBar(this, dialogId);
            // Cancelable dialogs report cancellation through onCancelProgressBar, which subclasses
            // override.
            progressBar.setCancelable(true);

            progressBar.setProgressBarCancelListener(this);
            progressBar.show();
        }
    }

    /**
     * 用指定的text来生成进度对话框
     * @param dialogId
     * @param text 进度对话框的文本
     */
    protected void showWaitingDialogWithText(int dialogId, String text){
    	dismissWaitingDialog();
    	
        if (isActive()) {
            progressBar = new MyWaitingProgressBar(this, dialogId, text);
            progressBar.setCancelable(true);

            progressBar.setProgressBarCancelListener(this);
            progressBar.show();
        }
    }
    
    protected void dismissWaitingDialog() {
        // Also stops the CHECK_WAITTING loop, so a dialog closed here never fires a later timeout.
        handler.removeMessages(FID.CHECK_WAITTING);
        if (progressBar != null && progressBar.isShowing()) {
            progressBar.dismiss();
            // progressBar is cleared only when the dialog was showing.
            progressBar = null;
        }
    }

    protected boolean isWaitingDialogShowing() {
        if (progressBar != null)
            return progressBar.isShowing();
        return false;
    }

    public interface TimeoutListener {
        void onTimeout();
    }

    protected void dismissWaitingDialogById(int dialogId) {
        // Closes only a dialog opened with the same id; for example, a call with id 1 leaves a
        // dialog opened with id 0 on screen.
        if (progressBar != null && dialogId == progressBar.getDialogId()) {
            dismissWaitingDialog();
        }
    }

    /**
     * 取消的方法，子类重写
     */
    @Override
    public void onCancelProgressBar(MyWaitingProgressBar dialog) {

    }

    @Override
    protected void onResume() {
        super.onResume();
		// Added here and removed in onPause, so volume follows the device only while this screen
		// is visible.
		CloudCmdManager.getInstance().addListener(cloudCmdListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
		CloudCmdManager.getInstance().removeListener(cloudCmdListener);
    }
    
    private void sendVolume(int volume) {
		CloudCmdManager.getInstance().sendSetVolumeCmd(volume);
    }

    /**
     * keyControlEnabled: 是否启用遥控功能<br/>
     */
    private boolean keyControlEnabled = true;

    /**
     * 是否启用遥控功能
     */
    protected void setKeyControlEnabled(boolean enabled) {
        // When false, onKeyDown passes every key to the default handling.
        keyControlEnabled = enabled;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyControlEnabled == false) {
            handled = super.onKeyDown(keyCode, event);
        } else {
			// With a Bluetooth headset both linked and selected, keys keep their default handling.
			if (BlueConnectController.getInstance().mIsLinkBlueHeadset && BlueConnectController.getInstance().mIsSelectBlueHeadset) {
                handled = super.onKeyDown(keyCode, event);
            } else {
				// Volume keys act on the device only when CloudCmdManager reports it connected and
				// not asleep.
				if (CloudCmdManager.getInstance().isDesConnected() && !CloudCmdManager.getInstance().mVboxIsSleep) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_VOLUME_UP:
                            // The first press (repeat 0) and every tenth auto-repeat step once, so
                            // holding the key through repeats 0 to 25 gives three steps.
                            if (event.getRepeatCount() % 10 == 0) {
                                // The upper limit depends on the device type query: 16, 12, or 24
                                // otherwise. The value is sent even when it is already at the
                                // limit.
                                if (QueryVboxDeviceInfoMgr.getInstance()
										.vboxIsHL02()) {
                                    if (volume < 16) {
                                        volume++;
                                    }
                                } else if (QueryVboxDeviceInfoMgr.getInstance()
										.vboxIsDoctor()) {
                                    if (volume < 12) {
                                        volume++;
                                    }
                                } else {
                                    if (volume < 24) {
                                        volume++;
                                    }
                                }
                                sendVolume(volume);

                                handler.removeCallbacks(resetVolumeSyncRunnable);
                                // Keeps cloudCmdListener from overwriting volume until 3 seconds
                                // after the last step.
                                volumeSyncEnabled = false;
								handler.postDelayed(resetVolumeSyncRunnable,
										3000);
                            }
                            // True also for skipped repeats, so the phone's own volume does not
                            // change.
                            handled = true;
                            break;
                        case KeyEvent.KEYCODE_VOLUME_DOWN:
                            if (event.getRepeatCount() % 10 == 0) {
                                // Volume never goes below 0.
                                if (volume > 0) {
                                    volume--;
                                }
                                sendVolume(volume);

								handler.removeCallbacks(resetVolumeSyncRunnable);
								volumeSyncEnabled = false;
								handler.postDelayed(resetVolumeSyncRunnable, 3000);
                            }
                            handled = true;
                            break;
                        default:
                            handled = super.onKeyDown(keyCode, event);
                            break;
                    }
                } else {
                    handled = super.onKeyDown(keyCode, event);
                }
            }
        }
        return handled;
    }
    @Override
    protected void onDestroy() {
        // Also removes pending CHECK_WAITTING messages before the activity goes.
        dismissWaitingDialog();
        BaseApplication.getAppInstance().removActivity(this);
    	
        // The listener is removed and dropped here as well as in onPause.
        if (cloudCmdListener != null) {
			CloudCmdManager.getInstance().removeListener(cloudCmdListener);
            cloudCmdListener = null;
        }

        super.onDestroy();
    }
    
    /**
     * After 250 ms, toggleSoftInput flips the keyboard state, so it opens the keyboard only if it
     * is currently hidden.
     */
    public void showSoftInputDelayed() {
        // 定时显示软键盘
    	handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);	
			}
		}, 250L);
    }
    
    protected void hideSoftInput() {
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		// With no focused view there is no window token to hide the keyboard from.
		if (focus != null) {
			inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
    }
    
    /**
     * Views whose taps keep the keyboard open; filled by registerHideSoftInputExceView.
     */
    List<View> hideSoftInputExceptViews = new ArrayList<View>();
    /**
     * On each ACTION_DOWN while an EditText has focus, a tap inside a registered view keeps the
     * keyboard, and a tap outside the focused field's visible rectangle hides it. The event is
     * passed on in every case.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	if (ev.getAction() == MotionEvent.ACTION_DOWN) {
    		if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null 
    				&& getCurrentFocus() instanceof EditText) {
    			Rect r = new Rect();
    			if (hideSoftInputExceptViews != null) {
    				for (View v : hideSoftInputExceptViews) {
    					v.getGlobalVisibleRect(r);
    					if (r.contains((int) ev.getX(), (int) ev.getY())) {
    						return super.dispatchTouchEvent(ev);
    					}
    				}
    			}
    			
    			getCurrentFocus().getGlobalVisibleRect(r);
    			if (!r.contains((int) ev.getX(), (int) ev.getY())) {
    				if (inputMethodManager == null) {
    					inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    				}
    				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    			}
    		}
    	}
    	
        return super.dispatchTouchEvent(ev);
    }
    
    public void registerHideSoftInputExceView(View v) {
    	hideSoftInputExceptViews.add(v);
    }

    /** Hides the soft keyboard, unless a registered view has the focus, before the screen moves on; true to go on. */
    protected boolean hideSoftInputExceptViews() {
    	// Returns true in every case; only the keyboard hide depends on focus.
    	View focus = getCurrentFocus();
    	if (focus != null && !hideSoftInputExceptViews.contains(focus)) {
    		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    		inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    	}
    	return true;
    }
    
    protected void showExitDialog() {
    	CustomDialog.init().setLayoutId(R.layout.dialog_content_with_two_button_layout)
    	.setConvertListener(new ViewConvertListener(){
			@Override
			public void convertView(ViewHolder holder, final BaseCustomDialog dialog) {
				holder.setText(R.id.btn_cancel, getString(R.string.cancel));
				holder.setText(R.id.btn_ok, getString(R.string.submit));
				
				holder.setText(R.id.tv_content, getString(R.string.exist_sure));
				
				holder.setOnClickListener(R.id.btn_ok, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// OK closes every registered activity and this one; cancel only closes the
						// dialog.
						BaseApplication.getAppInstance().clearAllActivity();
						finish();
						
						dialog.dismiss();
					}
				});
				
				holder.setOnClickListener(R.id.btn_cancel, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
		}).show(getSupportFragmentManager());
    }

	/**
	 * True from bindAccount's app id override until the bind reply clears or undoes it.
	 */
	private boolean appidOverridden = false;

	protected void bindAccount(final String key, final String value) {
		// With a headset selected, the bind is sent under CommonConfig's app id, and the headset
		// stays deselected meanwhile.
		if (BlueConnectController.getInstance().mIsSelectBlueHeadset) {
			appidOverridden = true;
			QueryVboxDeviceInfoMgr.getInstance().setAppid(CommonConfig.globalInstance().getAppId());
			BlueConnectController.getInstance().mIsSelectBlueHeadset = false;
		}

		ReqManager req = new ReqManager();
		req.accbind(new ReqManager.ReqListener<NullResult>() {

			@Override
			public void onResult(ResponseEntity<NullResult> response) {
				if (response != null && response.isSuccess()) {
					// On success the override is kept and only the flag is cleared, so
					// restoreBlueHeadsetAppid no longer undoes it.
					appidOverridden = false;
					onAccountBindSuccess(key, value);
				} else {
					// An unsuccessful reply, onFail and onError all undo the override.
					restoreBlueHeadsetAppid();
				}
			}

			@Override
			public void onFail(ResponseEntity<NullResult> response) {
				restoreBlueHeadsetAppid();
			}

			@Override
			public void onError(VolleyError error) {
				restoreBlueHeadsetAppid();
			}
		}, key, value);
	}

	/**
	 * Hook for subclasses, called only after a successful bind.
	 */
	protected void onAccountBindSuccess(String key, String value) {
	};

	private void restoreBlueHeadsetAppid() {
		// Acts only if bindAccount changed the app id. It then resets the app id, reselects the
		// headset and clears the flag, so it runs at most once per bind.
		if (appidOverridden) {
			QueryVboxDeviceInfoMgr.getInstance().setAppid("YOUR_APP_ID");
			BlueConnectController.getInstance().mIsSelectBlueHeadset = true;
			appidOverridden = false;
		}
	}
}
