/*
 * Shows the single countdown the speaker reports through CloudCmdManager, or an empty text. Views
 * are looked up in onActivityCreated. On each resume the listener is registered and the countdown
 * queried; on pause the listener is removed, so answers that arrive while paused are not shown.
 * The listener's answer sets the shared countdown field, switches between the empty text and the
 * ring, and starts or stops the ring. The cancel button sends that same held countdown back and
 * queries again.
 */
package com.solvirio.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.vbox.android.view.CountDownView;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.CountdownEntity;
import com.iflytek.vbox.embedded.cloudcmd.DefaultICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.ICloundCmdListener;
import com.solvirio.android.BaseFragment;
import com.solvirio.android.R;

import java.util.List;

/**
 * The Captain's countdown tab: the countdown running on the speaker as a ring counting down, with a
 * button that cancels it, or the empty text when none runs.
 */
public class CountdownFragment extends BaseFragment implements View.OnClickListener {

	private View rootView;
	private View tvEmpty;
	private View countdownLayout;
	private CountDownView countDownView;
	/**
	 * The countdown last reported, or null. The cancel click edits and sends this very object.
	 */
	private CountdownEntity countdown;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_countdown, container,
				false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		tvEmpty = rootView.findViewById(R.id.tv_empty);
		countdownLayout = rootView.findViewById(R.id.ll_countdown);
		countDownView = (CountDownView) rootView.findViewById(R.id.countdown_view);
		rootView.findViewById(R.id.tv_cancel).setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Asked again on each resume, as ReminderFragment asks for the alarm list.
		CloudCmdManager.getInstance().addListener(cmdListener);
		CloudCmdManager.getInstance().qryCountdown();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Removed here so the listener, which touches this fragment's views, gets no answers while
		// the fragment is paused.
		CloudCmdManager.getInstance().removeListener(cmdListener);
	}

	private ICloundCmdListener cmdListener = new DefaultICloundCmdListener() {
		@Override
		public void onGetCountdownResult(List<CountdownEntity> entityList) {
			// The speaker runs one countdown at a time: the list holds it, or nothing.
			countdown = entityList.isEmpty() ? null : entityList.get(0);
			tvEmpty.setVisibility(countdown == null ? View.VISIBLE : View.GONE);
			countdownLayout.setVisibility(countdown == null ? View.GONE : View.VISIBLE);
			if (countdown != null) {
				// The total is passed as whole units of 60, rounded up: a total of 90 gives (90 +
				// 59) / 60 = 2, and 120 also gives 2. The remaining value is passed unchanged.
				countDownView.setTime((countdown.total + 59) / 60, countdown.remain);
			}
			// Runs the ring only while a countdown exists; with none, it is stopped.
			countDownView.setStartOrStop(countdown != null);
		}
	};

	@Override
	public void onClick(View v) {
		// actype 2 cancels it; the countdown is asked for again, so the tab shows what the speaker holds.
		countdown.actype = 2;
		CloudCmdManager.getInstance().sendSetCountdown(countdown);
		CloudCmdManager.getInstance().qryCountdown();
	}
}
