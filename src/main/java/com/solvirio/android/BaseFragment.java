/*
 * Fragment base that keeps the ChatApplication reference, shows at most one cancelable waiting
 * dialog at a time and records whether the fragment is attached. The dialog is closed again in
 * onDestroy.
 */
package com.solvirio.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.dialog.MyWaitingProgressBar;
import com.iflytek.vbox.dialog.MyWaitingProgressBar.IProgressBarCancelListener;

public abstract class BaseFragment extends Fragment implements
		IProgressBarCancelListener {

	// the application
	protected ChatApplication app;
	/**
	 * Only one dialog is tracked, because showProgressBar closes the previous one before creating
	 * a new one.
	 */
	private MyWaitingProgressBar progressBar;
	protected boolean attached = false;

	public BaseFragment() {
		super();
	}

	public boolean pendingRefresh = false;
	public boolean loaded = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast needs the host activity's application to be a ChatApplication; any other type
		// throws ClassCastException.
		app = (ChatApplication) getActivity().getApplication();
	}

	@Override
	public void onCancelProgressBar(MyWaitingProgressBar progressBar) {
	}

	protected void showProgressBar(int id) {
		dismissProgressBar();
		progressBar = new MyWaitingProgressBar(getActivity(), id);
		progressBar.setCancelable(true);
		progressBar.setProgressBarCancelListener(this);
		progressBar.show();
	}

	protected void dismissProgressBar() {
		// A dialog that is already hidden, for example after a cancel, keeps its reference here
		// until the next showProgressBar replaces it.
		if (progressBar != null && progressBar.isShowing()) {
			progressBar.dismiss();
			progressBar = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		dismissProgressBar();
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		LogUtil.i("Solvirio", "onAttach FragmentName:" + getClass().getName());
		// This flag is true between onAttach and onDetach, and isAttached reports it.
		attached = true;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		attached = false;
	}

	public boolean isAttached() {
		return attached;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
