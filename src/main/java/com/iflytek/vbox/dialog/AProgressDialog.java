/*
 * Activity shown as a dialog that downloads an update file and shows its progress as a percentage.
 * On creation it binds the views, then initData decides whether the close control shows and
 * registers a listener with the shared DownloadMgr. It starts a download only when none is
 * running, first deleting a cached file whose stored MD5 differs from the one UpdateManager
 * expects. The listener drives the progress bar and closes the activity on success, and onDestroy
 * unregisters it. Back presses and outside down-touches are swallowed, so the close control or a
 * finished download ends the screen.
 */
package com.iflytek.vbox.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.vbox.android.util.DownloadMgr;
import com.iflytek.vbox.android.util.UpdateManager;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.common.CommonConfig;
import com.solvirio.android.R;

import java.io.File;

public class AProgressDialog extends Activity implements View.OnClickListener {
	private ProgressBar mProgressBar;
	private TextView mProgressTv;

	/**
	 * Close control, hidden for a mandatory update so a forced update cannot be dismissed from
	 * here.
	 */
	private TextView mHomeTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.progress_dialog_layout);

		// Views must be bound first, because initData changes mHomeTv and its listener may write
		// progress into the bar at once.
		initView();
		initData();
	}

	private void initView() {
		mProgressBar = (ProgressBar) findViewById(R.id.download_progressbar);
		mProgressTv = (TextView) findViewById(R.id.download_progress);
		mHomeTv = (TextView) findViewById(R.id.download_home);
		mHomeTv.setOnClickListener(this);
	}

	private void initData() {
		if(UpdateManager.getInstance().isMustUpdate){
			mHomeTv.setVisibility(View.GONE);
		}else{
			mHomeTv.setVisibility(View.VISIBLE);
		}
		// The listener is added before the running check, so a download already in progress also
		// reports to this screen.
		DownloadMgr.getInstance().addListener(downloadListener);
		if (!DownloadMgr.getInstance().isDownloading()) {

			String path = CommonConfig.globalInstance().getUpdateFilePath();
			String lastMd5 = ApplicationPrefsManager.getInstance().getFileMd5();
			// A different stored MD5 means the file on disk belongs to another update, so it is
			// deleted before downloading; when they match, the existing file is left in place for
			// DownloadMgr.
			if (!lastMd5.equalsIgnoreCase(UpdateManager.getInstance().fileMD5)) {
				File file = new File(path);
				if (file.exists()) {
					file.delete();
				}
			}

			DownloadMgr.getInstance().start(UpdateManager.getInstance().downloadUrl, path);
		}
	}

	private DownloadMgr.IDownloadListener downloadListener = new DownloadMgr.IDownloadListener() {

		@Override
		public void onStart() {

		}

		@Override
		public void onLoading(long total, long current) {
			// Multiplying before dividing keeps the long arithmetic exact: current 512 and total
			// 2048 give 51200 / 2048 = 25 percent.
			int progress = (int)(current * 100 / total);
			mProgressBar.setProgress(progress);
			mProgressTv.setText(progress+"%");
		}

		@Override
		public void onSuccess() {
			// Finishing also leads to onDestroy, which removes this listener.
			AProgressDialog.this.finish();

		}

		@Override
		public void onError() {

		}

		@Override
		public void onCanceled() {

		}

		@Override
		public void onMd5VerifyFail() {

		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.download_home:
			AProgressDialog.this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 拦截窗口之外的按下事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true consumes an outside press instead of handing it to the default handling.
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
		// Coordinates are window-relative: with slop 8 and width 600, x = 609 is outside while x =
		// 605 is not.
		return (x < -slop) || (y < -slop) || (x > (decor.getWidth() + slop)) || (y > (decor.getHeight() + slop));
	}

	/**
	 * The empty override disables the back key for this screen.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This only stops callbacks into the destroyed views; the download itself is not stopped
		// here.
		DownloadMgr.getInstance().removeListener(downloadListener);
	}

}
