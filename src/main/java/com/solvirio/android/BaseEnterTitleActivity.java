/*
 * Base screen for pages that share one title bar with a back button, a search button, a player
 * view and two alternative status entries (qq_state_no and qq_state_yes). onCreate inflates that
 * layout, binds the views and wires their clicks. Subclasses then fill it through setTitleText and
 * addToContentLayout after super.onCreate returns. The status entries are switched by the same
 * preference checks in setTitleText and onResume, and onResume reinstalls their click listeners on
 * every resume, replacing the ones set in onCreate.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.NetWorkTypeObservable;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.view.EnterPlayerView;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;

@SuppressWarnings({ "deprecation", "unchecked" })
public class BaseEnterTitleActivity extends BaseActivity {
	// Public so subclasses and other code can reach the player strip that the shared layout
	// includes.
	public EnterPlayerView playerView;
	private LinearLayout baseLayout;
	private ImageView backButton, searchButton;
	private TextView titleView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_enter_title_layout);
		playerView = (EnterPlayerView) findViewById(R.id.enter_player_view);
		backButton = (ImageView) findViewById(R.id.base_title_back);
		titleView = (TextView) findViewById(R.id.base_title);

		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		searchButton = (ImageView) findViewById(R.id.base_title_search);
		searchButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The search page opens only when this device check returns true; otherwise the
				// tap does nothing.
				if (QueryVboxDeviceInfoMgr.getInstance()
						.checkJdMiguMusicIsCanPlay()) {
					// 打开搜索界面
					Intent intentSearch = new Intent(
							BaseEnterTitleActivity.this, VBOXSearchActivity.class);
					startActivity(intentSearch);
				}
			}
		});
		
		// The unbound entry always opens XwBindActivity, with no connectivity check.
		findViewById(R.id.qq_state_no).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(BaseEnterTitleActivity.this,XwBindActivity.class);
						startActivity(intent);
					}
				});
		findViewById(R.id.qq_state_yes).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Checks run in order: phone network, then device connection, then stored
						// info. Each failing connectivity check shows its own toast, while blank
						// stored info makes the tap do nothing at all.
						if (!NetWorkTypeObservable.getNetWorkInstance()
								.isNetWorkConnect()) {
							ToastUtil
									.toast(getString(R.string.phone_net_unlinked));
						} else if (!CloudCmdManager.getInstance()
								.isDesConnected()) {
							ToastUtil
							.toast(getString(R.string.vbox_offline_forbiden));
						} else {
							if(StringUtil.isNotBlank(ApplicationPrefsManager.getInstance().getQQInfo())){
								Intent intent=new Intent(
										BaseEnterTitleActivity.this,XwActivationDetailActivity.class);
								startActivity(intent);
							}
						}
					}
				});
		
		// Must run after searchButton is assigned above, since showSearchButton dereferences it; a
		// subclass override also runs here, before baseLayout is set.
		showSearchButton();

		// baseLayout is assigned last, so addToContentLayout called from an overridden showSearchButton
		// would hit a null layout.
		baseLayout = (LinearLayout) findViewById(R.id.base_layout);
	}

	// The child fills the whole content area. This needs onCreate to have finished, because
	// baseLayout is null until its last line.
	protected void addToContentLayout(View child) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		baseLayout.addView(child, params);
	}

	protected void setTitleText(String title) {
		titleView.setText(title);
		// The entries are only switched when getXwFind is true; otherwise both keep their layout
		// default. An exact "1" (any case) shows qq_state_yes, and any other value, such as "0",
		// shows qq_state_no.
		if(ApplicationPrefsManager.getInstance().getXwFind()){
			findViewById(R.id.about_copy_right).setBackgroundColor(getResources().getColor(R.color.new_find));
			if(StringUtil.equalsIgnoreCase("1", ApplicationPrefsManager.getInstance().getQQVip())){
				findViewById(R.id.qq_state_no).setVisibility(View.GONE);
				findViewById(R.id.qq_state_yes).setVisibility(View.VISIBLE);
			}else{
				findViewById(R.id.qq_state_yes).setVisibility(View.GONE);
				findViewById(R.id.qq_state_no).setVisibility(View.VISIBLE);
			}
		}
	}

	protected void showSearchButton() {

		searchButton.setVisibility(View.VISIBLE);
	}

	// INVISIBLE keeps the button's space in the title bar, so the title does not shift.
	protected void hideSearchButton() {
		searchButton.setVisibility(View.INVISIBLE);
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with FlowerCollector.onPause in onPause, so each resumed span is reported as a
		// start and end.
		FlowerCollector.onResume(this);
		// Repeats the switch from setTitleText, without the background colour, so the entry
		// matches the preferences again when the user returns from another screen.
		if(ApplicationPrefsManager.getInstance().getXwFind()){
			if(StringUtil.equalsIgnoreCase("1", ApplicationPrefsManager.getInstance().getQQVip())){
				findViewById(R.id.qq_state_no).setVisibility(View.GONE);
				findViewById(R.id.qq_state_yes).setVisibility(View.VISIBLE);
			}else{
				findViewById(R.id.qq_state_yes).setVisibility(View.GONE);
				findViewById(R.id.qq_state_no).setVisibility(View.VISIBLE);
			}
		}
		
		// These listeners do the same as those set in onCreate and replace them on each resume.
		findViewById(R.id.qq_state_no).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(BaseEnterTitleActivity.this,XwBindActivity.class);
						startActivity(intent);
					}
				});
		findViewById(R.id.qq_state_yes).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!NetWorkTypeObservable.getNetWorkInstance()
								.isNetWorkConnect()) {
							ToastUtil
									.toast(getString(R.string.phone_net_unlinked));
						} else if (!CloudCmdManager.getInstance()
								.isDesConnected()) {
							ToastUtil
							.toast(getString(R.string.vbox_offline_forbiden));
						} else {
							if(StringUtil.isNotBlank(ApplicationPrefsManager.getInstance().getQQInfo())){
								Intent intent=new Intent(
										BaseEnterTitleActivity.this,XwActivationDetailActivity.class);
								startActivity(intent);
							}
						}
					}
				});
	}

	@Override
	protected void onPause() {
		super.onPause();
		FlowerCollector.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
