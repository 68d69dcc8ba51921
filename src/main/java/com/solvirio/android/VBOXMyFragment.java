/*
 * Runs the user's own screen: a pull-to-refresh swipe list whose header holds shortcut buttons,
 * followed by the self-built playlists, one separator row, and the remotely collected playlists.
 * onCreateView wires the views, keeps the playlist lists across view rebuilds, registers
 * play-state and connection listeners with CloudCmdManager and asks for the current state with
 * StatusCmd(0). Self-built lists reload from offset 0 on resume, on unhide, on pull-from-start and
 * after a new list is named. Remote lists are fetched in pages of 20 on pull-from-end. The static
 * helpers take the fragment as an argument so objects built with this can act on its state, and
 * tickerIdle gates posting of the play-state animation runnable.
 */
package com.solvirio.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utils.phone.PhoneUtil;
import com.iflytek.vbox.android.util.NetworkUtil;
import com.iflytek.vbox.android.util.TimeUtil;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.PlayStateListener;
import com.iflytek.vbox.embedded.cloudcmd.StatusCmd;
import com.iflytek.vbox.embedded.common.AccountInfo;
import com.iflytek.vbox.embedded.common.ServerUrls;
import com.iflytek.vbox.embedded.controller.RequestController;
import com.iflytek.vbox.embedded.network.http.ApiRequest;
import com.iflytek.vbox.embedded.network.http.HttpRequester;
import com.iflytek.vbox.embedded.network.http.HttpResponseListener;
import com.iflytek.vbox.embedded.network.http.RemoteListErrorHandler;
import com.iflytek.vbox.embedded.network.http.RemoteListSuccessHandler;
import com.iflytek.vbox.embedded.network.http.entity.request.PagedRequest;
import com.iflytek.vbox.embedded.network.http.entity.request.RemoteListRequest;
import com.iflytek.vbox.embedded.network.http.entity.response.RemoteListResponse;
import com.iflytek.vbox.embedded.network.http.entity.response.SonglistEntity;
import com.solvirio.adapter.MySonglistAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 个人信息
 */
public class VBOXMyFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener<SwipeMenuListView>,
		InputDialog.InputListener {

	private View rootView;
	private ImageView settingButton;
	private View headerView;
	private TextView recentView;
	private TextView likeView;
	private TextView collectView;
	private TextView managerView;
	private LinearLayout addLayout;

	/**
	 * Given to MySonglistAdapter with remotePlaylists; onItemClick and deletePlaylist map row
	 * positions onto these two lists using their sizes.
	 */
	List<SonglistEntity> selfBuiltPlaylists;
	List<SonglistEntity> likedPlaylists;
	/**
	 * Its size is the offset for the next remote page, so a pull from the end continues after the
	 * rows already held.
	 */
	List<SonglistEntity> remotePlaylists;
	ImageView playStateButton;
	PullToRefreshListView listView;
	/**
	 * Created in onCreateView, so loadPlaylists and deletePlaylist must not run before the view
	 * exists.
	 */
	HttpRequester playlistClient;
	MySonglistAdapter playlistAdapter;
	TextView tfNameView;
	TextView tfTotalView;
	LinearLayout tfLayout;
	/**
	 * Stays null until assigned; while null, tapping the like entry only shows a toast.
	 */
	SonglistEntity likePlaylist;
	/**
	 * True while no animation runnable is posted; startStateAnimation clears it and
	 * resetTickerIdle sets it again.
	 */
	boolean tickerIdle = true;
	Handler handler = new StateHandler(this);

	/**
	 * Registered in onCreateView and removed in onDestroyView, so it is only attached while the
	 * view exists.
	 */
	PlayStateListener statusListener = new MyPlayStateListener(this);

	/**
	 * Set back to 0 by resetCounter.
	 */
	int counter = 0;
	Runnable stateRunnable = new StateAnimationRunnable(this);

	public VBOXMyFragment() {
	}

	/**
	 * Removes pending posts of stateRunnable and shows the fixed i1 image. It leaves tickerIdle as
	 * it is, so a later startStateAnimation posts again only after resetTickerIdle has run.
	 */
	static void stopStateAnimation(VBOXMyFragment fragment) {
		fragment.handler.removeCallbacks(fragment.stateRunnable);
		fragment.playStateButton.setImageResource(R.drawable.i1);
	}

	// starts the state animation only if it is not already running
	static void startStateAnimation(VBOXMyFragment fragment) {
		if (fragment.tickerIdle) {
			fragment.handler.post(fragment.stateRunnable);
			fragment.tickerIdle = false;
		}
	}

	/**
	 * Forwards to the private loadPlaylists so code holding the fragment can trigger a reload at a
	 * given offset.
	 */
	static void reloadPlaylists(VBOXMyFragment fragment, int position) {
		fragment.loadPlaylists(position);
	}

	/**
	 * Returns true in every case, so it can be used where a boolean result is expected.
	 */
	static boolean resetTickerIdle(VBOXMyFragment fragment) {
		fragment.tickerIdle = true;
		return true;
	}

	/**
	 * Restarts remote paging at offset 0 rather than appending after the current rows.
	 */
	static void reloadRemotePage(VBOXMyFragment fragment) {
		fragment.requestRemotePage(0);
	}

	static int resetCounter(VBOXMyFragment fragment) {
		fragment.counter = 0;
		return 0;
	}

	// index counts the self-built lists first, then one separator row, then the remote lists
	static void deletePlaylist(VBOXMyFragment fragment, int index) {
		if (index < fragment.selfBuiltPlaylists.size()) {
			SonglistEntity entity = fragment.selfBuiltPlaylists.get(index);
			fragment.showLoading();
			// Self-built lists are deleted by name with DELETE_OPERATION. The loading indicator is
			// shown first, and the callback receives the entity so it can act on that list when
			// the reply arrives.
			fragment.playlistClient.deleteSonglist(HttpRequester.DELETE_OPERATION, entity.name, "",
					new DeleteSonglistCallback(fragment, entity));
		} else if (index > fragment.selfBuiltPlaylists.size()) {
			// Example with 3 self-built lists: indexes 0 to 2 delete self-built lists, index 3 is
			// the separator and does nothing, and index 4 gives i = 0, the first remote list.
			int i = index - fragment.selfBuiltPlaylists.size() - 1;
			SonglistEntity entity = fragment.remotePlaylists.get(i);
			fragment.showLoading();
			// Remote lists are not deleted; they are uncollected by itemNo with type "2".
			fragment.playlistClient.uncollectSonglist(entity.itemNo, "2",
					new UncollectSonglistCallback(fragment, entity));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent because the list view, not the container, holds the result.
		rootView = LayoutInflater.from(getActivity()).inflate(
				R.layout.vbox_new_my_layout, null);
		settingButton = (ImageView) rootView.findViewById(R.id.vbox_my_setting);
		settingButton.setOnClickListener(this);
		playStateButton = (ImageView) rootView.findViewById(R.id.vbox_vbox_state1);
		playStateButton.setOnClickListener(this);

		listView = (PullToRefreshListView) rootView
				.findViewById(R.id.vbox_my_listview);
		listView.setOnRefreshListener(this);

		headerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.my_menu_head_layout, null);
		recentView = (TextView) headerView
				.findViewById(R.id.my_menu_head_recent);
		recentView.setOnClickListener(this);
		likeView = (TextView) headerView.findViewById(R.id.my_menu_head_like);
		likeView.setOnClickListener(this);
		collectView = (TextView) headerView
				.findViewById(R.id.my_menu_head_collect);
		collectView.setOnClickListener(this);
		managerView = (TextView) headerView
				.findViewById(R.id.my_menu_head_manager);
		managerView.setOnClickListener(this);
		
		// tf portion
		tfLayout = (LinearLayout)headerView.findViewById(R.id.my_menu_tf_layout);
		tfMenuLayout = (LinearLayout)headerView.findViewById(R.id.my_menu_tf_menu);
		tfMenuLayout.setOnClickListener(this);
		tfNameView = (TextView)headerView.findViewById(R.id.my_tf_menu_name);
		tfTotalView = (TextView)headerView.findViewById(R.id.my_tf_menu_total);
		
		addLayout = (LinearLayout) headerView
				.findViewById(R.id.my_menu_head_add);
		addLayout.setOnClickListener(this);

		((SwipeMenuListView) listView.getRefreshableView()).addHeaderView(headerView);
		
		// Lists are created only when missing, so rows loaded earlier survive when the view is
		// destroyed and rebuilt for the same fragment instance.
		if (selfBuiltPlaylists == null) {
			selfBuiltPlaylists = new ArrayList<SonglistEntity>();
		}
		if (likedPlaylists == null) {
			likedPlaylists = new ArrayList<SonglistEntity>();
		}
		if (remotePlaylists == null) {
			remotePlaylists = new ArrayList<SonglistEntity>();
		}

		// The header has already been added above; older ListView versions need addHeaderView
		// before setAdapter.
		playlistAdapter = new MySonglistAdapter(
				getActivity(),selfBuiltPlaylists,remotePlaylists);

		((SwipeMenuListView) listView.getRefreshableView()).setAdapter(playlistAdapter);

		// Builds the swipe menu for each row; taps on its items go to
		// PlaylistMenuItemClickListener.
		SwipeMenuCreator creator = new PlaylistMenuCreator(this);
		
		((SwipeMenuListView) listView.getRefreshableView()).setMenuCreator(creator);

		// listener for swipe menu item clicks
		((SwipeMenuListView) listView.getRefreshableView()).setOnMenuItemClickListener(new PlaylistMenuItemClickListener(this));
		
		listView.setOnItemClickListener(this);

		playlistClient = new HttpRequester();
		// Listeners are added before the status command is sent, so the reply to StatusCmd(0) can
		// reach them.
		CloudCmdManager.getInstance().addPlayStateListener(statusListener);
		CloudCmdManager.getInstance().addConnectionListener(connectionListener);
		CloudCmdManager.getInstance().sendCmd(new StatusCmd(0));
		return rootView;
	}

	/**
	 * Created with the fragment instance, so the same listener object is both added and removed
	 * with CloudCmdManager.
	 */
	CloudCmdManager.ConnectionListener connectionListener = new MyConnectionListener(this);

	private LinearLayout tfMenuLayout;

	private void loadPlaylists(final int position) {
		PhoneUtil.getInstance(getActivity()).deviceInfo.getDeviceId();

		final HttpRequester client = playlistClient;
		final String token = AccountInfo.getInstance().getToken();
		// Asks for the account's own playlists at the given offset using the current token. The
		// callback keeps the position so it can tell a fresh load at 0 from a later page.
		client.requestMyPlaylists(token, position, "", new MyPlaylistsCallback(this, position));
	}

	/**
	 * Builds a paged request with offset position and page size 20. Both the success and error
	 * handlers wrap the same client and callback, and the request runs asynchronously once added
	 * to the shared queue.
	 */
	final void requestRemotePage(final int position) {
		final HttpRequester client = playlistClient;

		RemotePageCallback callback = new RemotePageCallback(this, position);

		PagedRequest request = new PagedRequest<>(new RemoteListRequest(), position, 20);
		ApiRequest apiRequest = new ApiRequest<>(ServerUrls.getRemoteSonglistUrl(), request,
				new HttpResponseListener<>(new RemoteListSuccessHandler(client, callback)),
				new RemoteListErrorHandler(client, callback),
				new RemoteListResponse());
		RequestController.requestQueue.add(apiRequest);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so changes made in activities started from here appear on
		// return.
		loadPlaylists(0);
		FlowerCollector.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		FlowerCollector.onPause(getActivity());
	}

	@Override
	public void onDestroyView() {
		// Detaches both listeners before the view goes, so CloudCmdManager stops calling into a
		// fragment with no views.
		CloudCmdManager.getInstance().removePlayStateListener(statusListener);
		CloudCmdManager.getInstance().removeConnectionListener(connectionListener);
		super.onDestroyView();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Hide and show do not trigger onResume, so a fragment shown again reloads here.
		if (!hidden) {
			loadPlaylists(0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Checks run in order: offline, then sleeping, then learning. The first that fails shows
		// its toast and the activity is not opened.
		case R.id.my_menu_head_recent:
			if (!CloudCmdManager.getInstance().isOnline()) {
				ToastUtil.show(getString(R.string.vbox_offline_forbiden));
				break;
			}
			if (CloudCmdManager.getInstance().isSleeping) {
				ToastUtil.show(getString(R.string.vbox_offline_sleep));
				break;
			}
			if(CloudCmdManager.getInstance().isLearning()){
				ToastUtil.show(getString(R.string.vbox_is_learning_forbiden));
				break;
			}
			startActivity(new Intent(getActivity(), RecentlyPlayActivity.class));
			break;
		case R.id.my_menu_head_like:
			if (likePlaylist == null) {
				ToastUtil.showRes(R.string.no_like);
				break;
			}

			Intent playlistIntent = new Intent(getActivity(),
					SelfBuiltlaylistDetailActivity.class);
			Bundle playlistBundle = new Bundle();
			playlistBundle
					.putSerializable("MySonglistDetail_entity", likePlaylist);
			playlistIntent.putExtras(playlistBundle);
			startActivity(playlistIntent);
			break;
		case R.id.my_menu_head_collect:
			startActivity(new Intent(getActivity(), VBOXCollectRadioActivity.class));
			break;
		case R.id.my_menu_tf_menu:
			startActivity(new Intent(getActivity(),TFSonglistActivity.class));
			break;
		case R.id.my_menu_head_manager:
			// Nothing happens when there are no self-built lists; otherwise the whole list is
			// passed as one Serializable extra.
			if (selfBuiltPlaylists.isEmpty()) {
				break;
			}
			
			Intent intent = new Intent(getActivity(),SelfBuiltPlaylistControlActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("control_songlist",
					(Serializable) selfBuiltPlaylists);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.my_menu_head_add:
			// The dialog reports back through onInputConfirmed, because this fragment is set as
			// its input listener.
			InputDialog dlg = new InputDialog(getActivity(), "");
			dlg.inputListener = this;
			dlg.show();
			// Clearing these flags lets the dialog window take focus and receive the soft
			// keyboard, which is then requested visible and toggled on.
			dlg.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			dlg.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;
			
			case R.id.vbox_vbox_state1:
				NetworkUtil.getInstance();
				// This button also checks the phone's own network before the same device checks as
				// the recent entry.
				if (!NetworkUtil.isConnected()) {
					ToastUtil.show(getString(R.string.phone_net_unlinked));
					break;
				}
				if (!CloudCmdManager.getInstance().isOnline()) {
					ToastUtil.show(getString(R.string.vbox_offline_forbiden));
					break;
				}
				if (CloudCmdManager.getInstance().isSleeping) {
					ToastUtil.show(getString(R.string.vbox_offline_sleep));
					break;
				}
				if(CloudCmdManager.getInstance().isLearning()){
					ToastUtil.show(getString(R.string.vbox_is_learning_forbiden));
					break;
				}
				Intent playerActivity=new Intent(getActivity(),
						PlayerActivity.class);
				startActivity(playerActivity);
				break;
				
				
			case R.id.vbox_my_setting:

				startActivity(new Intent(getActivity(),
						VBOXSettingActivity.class));
				break;

			default:
				break;
		}
	}

	@Override
	public final void onRefresh(
			final PullToRefreshBase<SwipeMenuListView> refreshView) {
		// Pull from start reloads self-built lists from 0. Pull from end appends a remote page;
		// with 40 remote rows held, it asks for offset 40.
		if (listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			loadPlaylists(0);
		} else {
			if (listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
				requestRemotePage(remotePlaylists.size());
			}
		}
	}

	@Override
	public final void onInputConfirmed(String songlistID, String songlistName) {
		// Logs a songlist_create event with the new list's ID and name, then reloads so the new
		// list shows up.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("remark", "");
		map.put("songlistID", songlistID);
		map.put("songlistname", songlistName);
		FlowerCollector.setUserID(getActivity(), AccountInfo.getInstance().getUserId(getActivity()));
		FlowerCollector.onEvent(getActivity(), "songlist_create", map);
		loadPlaylists(0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// the first two rows are headers; the row right after the self-built lists is skipped
		if (position < 2) {
			return;
		}
		// Example with 2 self-built lists: position 2 gives index 0 and position 3 gives index 1.
		// Position 4 gives index 2, equal to the size, which is the separator and is skipped.
		// Position 5 gives remote list 0.
		int index = position - 2;
		if (index < selfBuiltPlaylists.size()) {
			SonglistEntity entity = selfBuiltPlaylists
					.get(index);
			Intent intent = new Intent(getActivity(),
					SelfBuiltlaylistDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("MySonglistDetail_entity", entity);
			intent.putExtras(bundle);
			getActivity().startActivity(intent);
		} else if (index > selfBuiltPlaylists.size()) {
			int i = index - selfBuiltPlaylists.size() - 1;
			SonglistEntity entity = remotePlaylists.get(i);
			Intent intent = new Intent(getActivity(),
					SonglistActivity.class);
			// The remote list's fields travel as separate extras, with the image turned into a URL
			// by TimeUtil.getImageUrl.
			intent.putExtra("ItemTitle", entity.name);
			intent.putExtra("ItemNo", entity.itemNo);
			intent.putExtra("ItemImage", TimeUtil.getImageUrl(entity.image));
			intent.putExtra("ItemDesc", entity.description);
			intent.putExtra("colunm_type", entity.columnType);
			getActivity().startActivity(intent);
		}
	}

}
