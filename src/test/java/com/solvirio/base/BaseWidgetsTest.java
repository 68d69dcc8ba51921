/*
 * Exercises the shared UI pieces under Robolectric: the toast helper, the fragment dialog filled
 * by a convert listener, the cyclic number wheel, the contact picker's selection count, the toggle
 * switch, the download manager's error path, the three-text theme row and the wake-word popup.
 * Most tests drive a view directly and run ShadowLooper.idleMainLooper so work posted to the main
 * thread is done before asserting.
 */
package com.solvirio.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.iflytek.app.BaseApplication;
import com.iflytek.image.FrescoHelper;
import com.iflytek.vbox.android.util.DownloadMgr;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.view.ShowThreeSongLayout;
import com.iflytek.vbox.android.view.ToggleButton;
import com.iflytek.vbox.android.view.wheel.NumericWheelAdapter;
import com.iflytek.vbox.android.view.wheel.OnWheelScrollListener;
import com.iflytek.vbox.android.view.wheel.WheelView;
import com.iflytek.vbox.customDialog.BaseCustomDialog;
import com.iflytek.vbox.customDialog.CustomDialog;
import com.iflytek.vbox.customDialog.ViewConvertListener;
import com.iflytek.vbox.customDialog.ViewHolder;
import com.iflytek.vbox.dialog.CustomWakeWordDialog;
import com.iflytek.vbox.embedded.contact.ContactBean;
import com.iflytek.vbox.embedded.network.http.entity.response.Columninfo;
import com.iflytek.vbox.embedded.network.http.entity.response.CompResInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.PinYinInfo;
import com.solvirio.adapter.ContactAdapter;
import com.solvirio.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/** The toast helper, the dialog the screens build, the wheel picker and the switch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BaseWidgetsTest {

	@Test
	public void toastShowsTheText() {
		ToastUtil.show("saved");
		// The toast goes out through the main looper, so it is idled before the text is read.
		ShadowLooper.idleMainLooper();
		assertEquals("saved", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void dialogShowsItsTextsAndCallsBackOnEachButton() {
		FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
		final List<String> clicks = new ArrayList<String>();
		// The convert listener binds the texts and click handlers once the dialog's view exists;
		// OK records and dismisses, Cancel only records.
		CustomDialog.init().setLayoutId(R.layout.dialog_content_with_two_button_layout)
				.setConvertListener(new ViewConvertListener() {
					@Override
					protected void convertView(ViewHolder holder, final BaseCustomDialog dialog) {
						holder.setText(R.id.tv_content, "Leave?");
						holder.setText(R.id.btn_ok, "OK");
						holder.setOnClickListener(R.id.btn_ok, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								clicks.add("ok");
								dialog.dismiss();
							}
						});
						holder.setOnClickListener(R.id.btn_cancel, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								clicks.add("cancel");
							}
						});
					}
				}).show(activity.getSupportFragmentManager());
		// show commits a fragment transaction that runs later; idling lets it attach so
		// getFragments finds the dialog.
		ShadowLooper.idleMainLooper();
		BaseCustomDialog dialog = (BaseCustomDialog) activity.getSupportFragmentManager().getFragments().get(0);
		View content = dialog.getView();
		assertEquals("Leave?", ((TextView) content.findViewById(R.id.tv_content)).getText().toString());
		// Cancel goes first, then OK, so the order in clicks shows each button reached its own
		// listener, and the emptied fragment list shows only OK dismissed.
		content.findViewById(R.id.btn_cancel).performClick();
		content.findViewById(R.id.btn_ok).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("[cancel, ok]", clicks.toString());
		assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
	}

	@Test
	public void wheelScrollsAndReportsTheChosenItem() {
		FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
		WheelView wheel = new WheelView(activity);
		// Items 0 to 59, wrapping around, starting at 30.
		wheel.setAdapter(new NumericWheelAdapter(0, 59));
		wheel.setCyclic(true);
		wheel.setCurrentItem(30);
		final int[] finished = { -1 };
		wheel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView w) {
			}

			@Override
			public void onScrollingFinished(WheelView w) {
				finished[0] = w.getCurrentItem();
			}
		});
		// measure(0, 0) leaves both sizes unspecified so the wheel takes its own height; a fifth
		// of it is taken as one row.
		wheel.measure(0, 0);
		int row = wheel.getMeasuredHeight() / 5;
		long t = SystemClock.uptimeMillis();
		wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
		// Dragged up by three rows from the down point, so the wheel settles at 30 + 3 = 33 and
		// onScrollingFinished reports it.
		wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 200 - 3 * row, 0));
		assertEquals(33, finished[0]);
		// Cyclic wrap over 60 items: 61 lands on 61 − 60 = 1.
		wheel.setCurrentItem(61);
		assertEquals(1, wheel.getCurrentItem());
	}

	@Test
	public void contactPickerCountsTheTickedOnes() {
		List<ContactBean> contacts = new ArrayList<ContactBean>();
		contacts.add(new ContactBean(1, "Ann", "1", "a", "mobile"));
		contacts.add(new ContactBean(2, "Bo", "2", "b", "mobile"));
		ContactAdapter adapter = new ContactAdapter(contacts, Robolectric.setupActivity(FragmentActivity.class));
		final List<Integer> counts = new ArrayList<Integer>();
		// Each change reports the current count: ticking Bo's row gives 1, selectAll 2 and
		// clearSelection 0, as the final list shows.
		adapter.setOnSelectionChangedListener(new ContactAdapter.OnSelectionChangedListener() {
			@Override
			public void onSelectionChanged(int count) {
				counts.add(count);
			}
		});
		((android.widget.CheckBox) adapter.getView(1, null, null)).setChecked(true);
		assertEquals("Bo", adapter.getSelectedContacts().get(0).contactName);
		adapter.selectAll();
		assertTrue(adapter.isAllSelected());
		adapter.clearSelection();
		assertEquals("[1, 2, 0]", counts.toString());
	}

	@Test
	public void switchTogglesOnTapAndReports() {
		ToggleButton toggle = new ToggleButton(Robolectric.setupActivity(FragmentActivity.class));
		final List<Boolean> states = new ArrayList<Boolean>();
		toggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				states.add(on);
			}
		});
		toggle.performClick();
		toggle.setToggleOff();
		// The first tap turns it on and reports true; setToggleOff turns it off without reporting,
		// so the next tap reports true again.
		toggle.performClick();
		assertEquals("[true, true]", states.toString());
	}

	@Test
	public void aDownloadThatFailsTellsItsListener() throws Exception {
		// A free port is bound and closed at once, so the URL points at a local port with nothing
		// listening and the download fails.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		final List<String> told = new ArrayList<String>();
		DownloadMgr.IDownloadListener listener = new DownloadMgr.IDownloadListener() {
			@Override public void onStart() { }
			@Override public void onLoading(long total, long loaded) { }
			@Override public void onSuccess() { told.add("success"); }
			@Override public void onError() { told.add("error"); }
			@Override public void onMd5VerifyFail() { }
			@Override public void onCanceled() { }
		};
		DownloadMgr.getInstance().addListener(listener);
		try {
			File target = new File(BaseApplication.globalContext().getCacheDir(), "update.apk");
			DownloadMgr.getInstance().start("http://127.0.0.1:" + closed.getLocalPort() + "/update.apk", target.getPath());
			// Polls for up to 10 s, idling the main looper each round so a report posted there is
			// delivered.
			for (long end = System.currentTimeMillis() + 10000; told.isEmpty() && System.currentTimeMillis() < end; ) {
				ShadowLooper.idleMainLooper();
				Thread.sleep(20);
			}
		} finally {
			// The manager is a single shared instance, so the listener is removed in finally to
			// keep it from hearing later tests.
			DownloadMgr.getInstance().removeListener(listener);
		}
		assertEquals("[error]", told.toString());
	}

	@Test
	public void aThemeRowWithMoreThanThreeTextsShowsTheFirstThree() {
		FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
		FrescoHelper.InitializeFresco(activity);
		Columninfo column = new Columninfo();
		// Four texts in a JSON array; the row shows only the first three, the third as its number,
		// a tab, then the text.
		column.themedisplaytexts = "[\"one\",\"two\",\"three\",\"four\"]";
		CompResInfo section = new CompResInfo();
		section.columnname = "Themes";
		section.themelistinfo = new CompResInfo.ThemeListInfo();
		section.themelistinfo.columninfos = new ArrayList<Columninfo>();
		section.themelistinfo.columninfos.add(column);
		ShowThreeSongLayout layout = new ShowThreeSongLayout(activity);
		layout.setCompResInfo(section, activity);
		TextView third = (TextView) layout.findViewById(R.id.music_showthree_three_text);
		assertEquals("3\tthree", third.getText().toString());
	}

	@Test
	public void okOnAnEmptyWakeWordListKeepsThePopupOpen() {
		FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
		CustomWakeWordDialog popup = new CustomWakeWordDialog(activity);
		final List<PinYinInfo> picked = new ArrayList<PinYinInfo>();
		popup.selectWakeWordPinyinListener(new CustomWakeWordDialog.ClickWakeWordListener() {
			@Override
			public void clickWakeWord(PinYinInfo pinYinInfo) {
				picked.add(pinYinInfo);
			}
		});
		// An empty candidate list leaves nothing selected when OK is pressed.
		popup.showPopUpWindow(activity.getWindow().getDecorView(), new ArrayList<PinYinInfo>());
		popup.getContentView().findViewById(R.id.btn_ok).performClick();
		// OK with nothing picked neither calls the listener nor closes the popup.
		assertTrue(picked.isEmpty());
		assertTrue(popup.isShowing());
	}
}
