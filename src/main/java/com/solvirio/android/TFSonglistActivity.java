/*
 * Shows a song list fetched in pages through CloudCmdManager and lets the user start playback of
 * the whole list or of one tapped song on the device. Each page request carries an offset, and the
 * reply arrives in cloudListener. The listener appends the page to musicItems, which the adapter
 * shares, and sets the pull direction by how many songs remain. The refreshing flag, set by
 * onRefresh before each request, tells the callback whether to drop the current items first. Play
 * requests build a SwitchLocalListEntity from the last accepted songListEntity and a chosen song.
 */
package com.solvirio.android;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.vbox.android.util.NetWorkTypeObservable;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.DefaultICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.ICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.MusicItem;
import com.iflytek.vbox.embedded.cloudcmd.QryBaseParam;
import com.iflytek.vbox.embedded.cloudcmd.TFSongList;
import com.iflytek.vbox.embedded.player.model.SongEntity;
import com.iflytek.vbox.embedded.player.model.SongListEntity;
import com.iflytek.vbox.embedded.player.model.SwitchLocalListEntity;
import com.solvirio.adapter.SongListAdapter2;

import java.util.ArrayList;
import java.util.List;

public class TFSonglistActivity extends BaseEnterTitleActivity implements View.OnClickListener,
								AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener<SwipeMenuListView>{
	
	/**
     * 歌曲总数
     */
    private int totalCount = 0;
    
	private SongListAdapter2 songListAdapter;
	
	/**
	 * 歌曲列表数据
	 */
	private List<MusicItem> musicItems = new ArrayList<MusicItem>();
	
	private View rootView;
	
	private SongListEntity songListEntity;
	
	/**
	 * 下拉列表
	 */
	private PullToRefreshListView pullToRefreshListView;
	
	/**
	 * 是否刷新
	 */
	private boolean refreshing = true;
	
	private TextView playAllButton;
	
	private Bitmap coverBitmap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加载视图
		initView();
		addToContentLayout(rootView);
		setTitleText(getString(R.string.local_music));
		
		// Must follow initView, because it uses pullToRefreshListView, which initView looks up.
		initData();
	}
	
	/**
	 * 加载界面
	 */
	private void initView(){
		rootView = getLayoutInflater().inflate(R.layout.tf_song_list_layout, null);
		pullToRefreshListView=(PullToRefreshListView)rootView.findViewById(R.id.songlist_listview);
		playAllButton=(TextView)rootView.findViewById(R.id.songlist_play_all);
		playAllButton.setOnClickListener(this);
		
		hideSearchButton();
	}
	
	/**
	 * 加载数据
	 */
	private void initData(){
		showWaitingDialog(0);
		songListAdapter=new SongListAdapter2(this, musicItems);
		
		pullToRefreshListView.getRefreshableView().setAdapter(songListAdapter);
		pullToRefreshListView.setOnRefreshListener(this);
		pullToRefreshListView.getRefreshableView().setOnItemClickListener(this);
		
		// The listener is added before the first request is sent so the reply can reach
		// onTFSongList; onDestroy removes it again.
		CloudCmdManager.getInstance().addListener(cloudListener);
		
		// The first argument is the offset that the reply must echo back in start (see
		// onTFSongList); 0 loads from the top.
		CloudCmdManager.getInstance().requestGetTFSongList(new QryBaseParam(0, 20));
		
	}
	
	ICloundCmdListener cloudListener=new DefaultICloundCmdListener() {
		@Override
		public void onTFSongList(final TFSongList tfsonglist) {
			super.onTFSongList(tfsonglist);
			dismissWaitingDialog();
			// A pull-down refresh empties the list before the check below, so a rejected refresh
			// reply leaves the list empty.
			if(refreshing){
				musicItems.clear();
			}
			// Replies with missing parts, or whose start offset differs from the current item
			// count, are not appended, but the list is still redrawn and the spinner stopped. For
			// example, while 20 items are shown only a page load reply with start 20 is accepted,
			// so a late or repeated page cannot duplicate or misplace items.
			if(null==tfsonglist||null==tfsonglist.songlistentity||
					null==tfsonglist.playlistitem||
					tfsonglist.start!=musicItems.size()){
				songListAdapter.notifyDataSetChanged();
				pullToRefreshListView.onRefreshComplete();
				return;
			}
			songListEntity = tfsonglist.songlistentity;
			List<MusicItem> additionItems = tfsonglist.playlistitem;
			if(songListEntity != null){
				totalCount = songListEntity.rescount;
			}
			musicItems.addAll(additionItems);
			songListAdapter.notifyDataSetChanged();
			pullToRefreshListView.onRefreshComplete();
			// With rescount 45 and 20 items loaded, pull-up is enabled for the next page; once all
			// 45 are loaded only pull-down remains. A rejected reply leaves the mode unchanged.
			if(totalCount>musicItems.size()){
				pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			}else{
				pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			}
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
    	FlowerCollector.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		FlowerCollector.onPause(this);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.songlist_play_all://播放全部
			playAll();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 播放全部
	 */
	private void playAll(){
		// A non-empty list means at least one reply was accepted, so songListEntity has been set
		// by then.
		if(musicItems.isEmpty()){
			ToastUtil.toast(getResources().getString(R.string.songlist_is_empty));
			return;
		}
		final NetWorkTypeObservable workTypeObservable = NetWorkTypeObservable.getNetWorkInstance();
		// The checks run in order and only the first failing one is reported; the switch command
		// is sent only when all of them pass.
		if (!workTypeObservable.isNetWorkConnect()) {
			ToastUtil.toast(getString(R.string.phone_net_unlinked));
			return;
		} else if (!CloudCmdManager.getInstance().isDesConnected()) {
			ToastUtil.toast(getResources().getString(R.string.vbox_offline_forbiden));
		} else if (CloudCmdManager.getInstance().mVboxIsSleep) {
			ToastUtil.toast(getString(R.string.vbox_offline_sleep));
		} else if(CloudCmdManager.getInstance().isPopMode()){
			ToastUtil.toast(getString(R.string.vbox_is_learning_forbiden));
		}else if(CloudCmdManager.getInstance().isConversation()){
			ToastUtil.toast(getString(R.string.vbox_is_call));
		}else {
			// The whole received list is sent, with its first song as the one to start from.
			SwitchLocalListEntity listEntity=new SwitchLocalListEntity(songListEntity, toSongEntity(musicItems.get(0)));
			CloudCmdManager.getInstance().sendSwitchPlayListCmd(listEntity);
			ToastUtil.toast(getString(R.string.vbox_will_play));
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<SwipeMenuListView> arg0) {
		// The pull direction decides between reloading from offset 0 and fetching the next page at
		// the current item count.
		if (pullToRefreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			// 下拉刷新操作
			refreshing = true;
			showWaitingDialog(0);
			CloudCmdManager.getInstance().requestGetTFSongList(new QryBaseParam(0, 20));
		} else if (pullToRefreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
			// 上拉刷新
			refreshing = false;
			showWaitingDialog(0);
			// Using the item count as offset matches what onTFSongList expects back in start.
			CloudCmdManager.getInstance().requestGetTFSongList(new QryBaseParam(musicItems.size(), 20));
		}
	}

    @Override  
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final int index = position - 1;  
        // Both bounds are checked; the header row gives index -1.
        if(index >= 0 && index < musicItems.size()) {
        	final NetWorkTypeObservable workTypeObservable = NetWorkTypeObservable.getNetWorkInstance();
			if (!workTypeObservable.isNetWorkConnect()) {
				ToastUtil.toast(getString(R.string.phone_net_unlinked));
				return;
			} else if (!CloudCmdManager.getInstance().isDesConnected()) {
				ToastUtil.toast(getString(R.string.vbox_offline_forbiden));
			} else if (CloudCmdManager.getInstance().mVboxIsSleep) {
				ToastUtil.toast(getString(R.string.vbox_offline_sleep));
			} else if(CloudCmdManager.getInstance().isPopMode()){
				ToastUtil.toast(getString(R.string.vbox_is_learning_forbiden));
			}else if(CloudCmdManager.getInstance().isConversation()){
				ToastUtil.toast(getString(R.string.vbox_is_call));
			}else {
				// Same check chain as playAll, but playback starts from the tapped song.
				SwitchLocalListEntity listEntity=new SwitchLocalListEntity(songListEntity, toSongEntity(musicItems.get(index)));
				CloudCmdManager.getInstance().sendSwitchPlayListCmd(listEntity);
				ToastUtil.toast(getString(R.string.vbox_will_play));
			}
        }  
	}
    
    /**
     * Copies only singer name, song name, id and resource type; the other SongEntity fields keep
     * their defaults.
     */
    private com.iflytek.vbox.embedded.player.model.SongEntity toSongEntity(MusicItem item){
    	com.iflytek.vbox.embedded.player.model.SongEntity entity=new com.iflytek.vbox.embedded.player.model.SongEntity();
    	entity.singerName=item.singername;
    	entity.songName=item.songname;
    	entity.songId=item.songId;
    	entity.restype=item.restype;
    	return entity;
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the listener keeps replies that arrive after destruction from updating this
		// activity's views.
		CloudCmdManager.getInstance().removeListener(cloudListener);
		if(coverBitmap!=null){
			coverBitmap.recycle();
			coverBitmap=null;
		}
		System.gc();
	}

}
