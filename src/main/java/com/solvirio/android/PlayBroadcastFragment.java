/*
 * Shows the broadcast page as a two-page pager: the song list at index 0 and the cover image at
 * index 1, opening on the cover. For each box state, the song-list type and resource type decide
 * whether the like, mode and menu buttons are shown, and then the song is passed to the shared
 * display methods. Tapping like flips the button at once, then a posted runnable sends collect
 * ("1") or uncollect ("2") to the server. Replies to that request and to refresh are dropped if
 * the current song changed while they were pending.
 */
package com.solvirio.android;

import android.support.v4.app.Fragment;

import com.android.volley.VolleyError;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.cloudcmd.VboxState;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.QueryIsCollectedResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.iflytek.vbox.embedded.player.model.SongEntity;
import com.solvirio.android.data.StatsReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlayBroadcastFragment extends AbsPlayFragment  {

	private PlaySongImageFragment songImageFragment;
	private PlaySongListFragment songListFragment;
	/**
	 * Built in the constructor and returned as-is by createFragments. Its order fixes the pager
	 * indexes.
	 */
	private List<Fragment> fragments;
	
	/** Used when the fragment is re-created from saved state: it makes its own two pages. */
	public PlayBroadcastFragment() {
		this(new PlaySongImageFragment(), new PlaySongListFragment());
	}

	public PlayBroadcastFragment(PlaySongImageFragment imageFragment,PlaySongListFragment listFragment) {
		this.songImageFragment = imageFragment;
		this.songListFragment = listFragment;
		fragments = new ArrayList<Fragment>(2);
		// The add order fixes the pager indexes that onPlayPageSelected, openSongList and
		// PlayActivity rely on.
		fragments.add(songListFragment);
		fragments.add(songImageFragment);
		songImageFragment.setUrlListener(coverListener);
		setLikeListener(songListFragment);
	}

	@Override
	public void onStateUpdated(VboxState vboxState) {
		// A state that arrives before both child views are ready is dropped, and the page waits
		// for the next one.
		if (songImageFragment.isViewReady() && songListFragment.isViewCreated()) {
			// 处理主界面数据更新
				SongEntity songEntity = vboxState.getSongEntity();
			songListType = vboxState.getSongListType();
			if (songEntity != null) {

				String ownerSongListName = songEntity.ownerSongList;
				// 爱心（喜爱、收藏）
				// 歌单类型和资源类型同时满足条件时，显示喜爱按钮
				if ((songListType == 1 || songListType == 3 || songListType == 4 || songListType == 5
						|| songListType == 14 || songListType == 6 || songListType == 11 || songListType == 12)
						&& (1 == songEntity.restype
								|| (2 == songEntity.restype
										&& StringUtil.isNotBlank(ownerSongListName)
										&& !"current_list".equals(ownerSongListName))
								|| 3 == songEntity.restype
								|| 4 == songEntity.restype)) {
					showLikeButton();
				} else {
					hideLikeButton();
				}
			}

			// 播放模式
			if (songListType == 2 || songListType == 5 || songListType == 14 || songListType == 3
					|| songListType == 4 || songListType == 7 || songListType == 8) {
				hideModeButton();
			} else {
				showModeButton();
				applyPlayMode(vboxState);
			}

			// 更多
			if (null != songEntity) {
				// The menu button is shown only for list types 1, 6, 11 and 12 with restype 1.
				if ((songListType == 1 || songListType == 6 || songListType == 11 || songListType == 12)
						&& 1 == songEntity.restype) {
					showMenuButton();
				} else {
					hideMenuButton();
				}
			}

			// 通用界面更新等
			applySong(songEntity);
			// 同步歌曲信息
			onSongBound(songEntity);
			// 更新歌名
			updateSongName(vboxState);
			// 更新播放状态(播放/暂停图标)
			updatePlayState(vboxState);

			dispatchSong(songEntity);

		}

	}
	
	/**
	 * Holds the song-list type from the most recent state that passed the readiness check.
	 */
	private int songListType;

	@Override
	protected void initContent() {
		// Opens on the cover page and hides the indicators and controls this page does not use.
		viewPager.setCurrentItem(1);
		hideThirdIndex();
		hideModeAndMenu();
		hideProgressLayout();
		hideShare();


	}



	@Override
	protected void onSongBound(SongEntity songEntity) {

	}

	@Override
	protected void toggleLike() {
		// With no song id, a tap does nothing.
		if(StringUtil.isNotEmpty(songId)) {
			// Removing a still-queued send before posting keeps at most one queued. The runnable
			// reads likeChecked when it runs, so it sends the latest toggled state.
			handler.removeCallbacks(collectRunnable);
			if (likeChecked) {
				likeChecked=false;
				likeButton.setImageResource(R.drawable.player_unsubscribe_click);
			}
			else {   //当前  没有收藏
				likeChecked=true;
				likeButton.setImageResource(R.drawable.player_subscribe_click);
			}
			handler.post(collectRunnable);
		}
	}

	private Runnable collectRunnable =new Runnable() {
		@Override
		public void run() {
			if(likeChecked)//1收藏
			{
				sendCollect("1");
			}
			else {
				sendCollect("2");

			}
		}
	};

	private void sendCollect(final String collectType) {
		// The song id at send time is captured so that a reply arriving after the song changed
		// leaves the button alone.
		final String songIdAtRequest = songId;
		reqManager.columncollect(collectType,songId, ReqManager.collect_type_Radio,songName,new ReqManager.ReqListener<NullResult>(){
			@Override
			public void onResult(ResponseEntity<NullResult> response) {
				if (songId.equalsIgnoreCase(songIdAtRequest))//防止结果滞后
				{
					if(response!= null && response.isSuccess())
					{
						if(collectType.equalsIgnoreCase("1")){
							likeChecked = true;
							likeButton.setImageResource(R.drawable.player_subscribe_click);
						}
						else{
							likeChecked = false;
							likeButton.setImageResource(R.drawable.player_unsubscribe_click);
						}
						//点击收藏、取消收藏按钮时打点
						HashMap<String,String> paramsMap=new HashMap<String,String>();
						paramsMap.put("resourceName",songName);
						paramsMap.put("resourceNo",songId);
						paramsMap.put("resourceType", "5");
						// The stats record uses the same "1" or "2" code that was sent to the
						// server.
						paramsMap.put("optype", collectType);
						StatsReporter.getInstance().reportCollectionResource(paramsMap, getActivity());
					}
					else {
						ToastUtil.toast(getStringSafe(R.string.add_tolike_failed));
					}
				}
			}

			@Override
			public void onFail(ResponseEntity<NullResult> response) {
				// A failed reply shows the server's description and leaves the optimistic button
				// state as it is.
				ToastUtil.toast(response.Base.Returndesc);
			}

			@Override
			public void onError(VolleyError error) {
				ToastUtil.toast(getStringSafe(R.string.net_error));
			}
		});
	}
	@Override
	protected List<Fragment> createFragments() {
		return fragments;
	}

	@Override
	protected void onPlayPageSelected(int position) {
		// The counter records the selected page: 0 for the list, which also refetches the
		// playlist, and 1 for the cover. PlayActivity reads it to choose the pager index after a
		// fragment switch.
		switch (position) {
			case 0:
				songListFragment.requestPlaylist();
				unusedCounter=0;
				selectFirstIndex();
				break;
			case 1:
				unusedCounter=1;
				selectSecondIndex();
				break;

			default:
				break;
		}
	}
	@Override
	protected void openSongList() {
		viewPager.setCurrentItem(0);
	}
	@Override
	protected PlaySongImageFragment getCoverFragment() {
		return songImageFragment;
	}

	@Override
	protected PlaySongListFragment getSongListFragment() {
		return songListFragment;
	}


	@Override
	public void onProgressUpdated(float progress, float total) {

	}

	@Override
	public void onPlayingChanged(boolean playing) {
		likeChecked = playing;
		if (likeChecked) {
			likeButton.setImageResource(R.drawable.player_subscribe_click);
		} else {
			likeButton.setImageResource(R.drawable.player_unsubscribe_click);
		}

	}

	@Override
	public void refresh() {
		final String songIdAtRequest = songId;
		// A successful, current reply sets likeChecked and posts it to the base handler with code
		// 150521. onFail resets it to not collected, and onError changes nothing.
		reqManager.queryIsCollected(songId,"","4", new ReqManager.ReqListener<QueryIsCollectedResult>() {
			@Override
			public void onResult(ResponseEntity<QueryIsCollectedResult> response) {
				if(response!= null && response.isSuccess() && songId.equalsIgnoreCase(songIdAtRequest))//防止结果滞后
				{
					if(response.Result.isCollected.equalsIgnoreCase("1")){
						likeChecked = true;
					}else{
						likeChecked = false;
					}
					handler.sendMessage(handler.obtainMessage(150521,likeChecked));
				}
			}

			@Override
			public void onFail(ResponseEntity<QueryIsCollectedResult> response) {
				likeChecked = false;
				handler.sendMessage(handler.obtainMessage(150521, likeChecked));
			}

			@Override
			public void onError(VolleyError error) {

			}
		});

	}

}
