/*
 * Shows one song list: it reads the list id, title, cover and description from the launching
 * intent, builds a two-page header (cover image and scrollable description) over a background made
 * from the cover, and loads pages of song entries into a pull-to-refresh list. Each page response
 * goes through responseCallback, which either replaces or appends to songs depending on
 * refreshFromStart, then sets the refresh mode, footer and counters. Taps send the whole list, or
 * up to 20 songs starting at the tapped one, to the remote player through CloudCmdManager after
 * network and device checks. headBitmap and headBitmapOwned are shared with onDestroy, which
 * recycles only the bitmaps this screen built.
 */
package com.solvirio.android;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.image.DownloadedCallback;
import com.iflytek.image.ImageLoader;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utils.json.JsonUtil;
import com.iflytek.utils.phone.PhoneUtil;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.ImageUtil;
import com.iflytek.vbox.android.util.NetworkUtil;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.view.CustomViewPager;
import com.iflytek.vbox.android.view.ShareDialog;
import com.iflytek.vbox.android.view.SongPopupMenu;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.network.http.HttpRequester;
import com.iflytek.vbox.embedded.network.http.entity.response.CollectResponse;
import com.iflytek.vbox.embedded.network.http.entity.response.SongEntry;
import com.iflytek.vbox.embedded.network.http.entity.response.SonglistResponse;
import com.iflytek.vbox.embedded.player.model.PlayList;
import com.iflytek.vbox.embedded.player.model.SongInfo;
import com.iflytek.vbox.embedded.player.model.SongInfoFromEntry;
import com.iflytek.vbox.embedded.player.songlist.SonglistPlay;
import com.solvirio.adapter.SongListAdapter;
import com.solvirio.adapter.ViewPagerAdapter;
import com.solvirio.android.model.SongItem;
import com.tjerkw.slideexpandable.library.SlideExpandableListAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the adapter's song-action interface and the base listener itself; onCreate assigns
 * this instance as the adapter's listener, so popup, singer, share and finish actions route back
 * here.
 */
@TargetApi(16) public class SonglistActivity extends BaseSongListActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<SwipeMenuListView>,SongListAdapter.SongActionListener,
        BaseSongListActivity.Listener{

	/**
	 * Made clickable in onSuccess only while at least one song is loaded.
	 */
	ImageView collectButton;

    private ImageView menuImage;

	private View headImageLayout;

    private View headDescLayout;

	private CustomViewPager headPager;

	LinearLayout headLayout;

	TextView totalNumText;

	private TextView descText;

	private TextView bulkText;

	private ViewPagerAdapter pagerAdapter;

	private List<View> pageViews = new ArrayList<View>();

	private View listLayout;

    PullToRefreshListView pullListView;

    View footerView;

	/**
	 * Set by onRefresh before each request and read in onSuccess: true replaces songs, false
	 * appends a further page. It starts true so that the first load from onCreate replaces the
	 * list.
	 */
	boolean refreshFromStart = true;

	/**
	 * Backing list of the adapter, changed in place so that notifyDataSetChanged sees the changes;
	 * its size is the offset of the next page request.
	 */
	List<SongEntry> songs = new ArrayList<SongEntry>();

    /**
     * Rebuilt from songs on each bulk click and handed to the bulk screen.
     */
    private List<SongInfo> playerSongs = new ArrayList<SongInfo>();

	private  HttpRequester songlistClient;

    private String columnType = "";

	String coverUrl="";

    private String description = "";

    String title="";

	String songlistId="";

	/**
	 * Cover bitmap, taken from the cache or the download; shareSong uses it as the thumbnail
	 * source and falls back to a default icon while it is null.
	 */
	Bitmap coverBitmap;

	/**
	 * Passed as the play index to both PlayList and SonglistPlay.
	 */
	int playIndex=0;

	/**
	 * False while the header shows page 0 (cover) and true while it shows page 1 (description).
	 */
	private boolean moreExpanded = false;

	private ImageView playButton;

	private ImageView moreButton;

	private boolean isBaiduType = false;

    SlideExpandableListAdapter slideExpandAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated without a parent and attached later by attachLayout, so views inside it are
		// looked up on listLayout rather than on the activity.
		listLayout = this.getLayoutInflater().inflate(R.layout.song_list_layout, null);
		pullListView = (PullToRefreshListView) listLayout.findViewById(R.id.songlist_listview);
		
		headLayout = (LinearLayout) findViewById(R.id.songlist_head_layout);
		headPager = (CustomViewPager) findViewById(R.id.music_info_head_viewpager);
        // Paging is disabled so the header page changes only through the more button.
        headPager.setPagingEnabled(false);
		headImageLayout = this.getLayoutInflater().inflate(R.layout.radio_info_head_img_layout, null);
        headDescLayout = this.getLayoutInflater().inflate(R.layout.radio_info_head_desc_layout, null);
        descText = (TextView) headDescLayout.findViewById(R.id.songlist_desc);

		totalNumText = (TextView) listLayout.findViewById(R.id.songlist_total_num);

        playButton = (ImageView) findViewById(R.id.songlist_play);

        moreButton = (ImageView) findViewById(R.id.songlist_more);
        moreButton.setOnClickListener(this);

		menuImage=(ImageView) headImageLayout.findViewById(R.id.song_menu_img);

		pageViews.add(headImageLayout);
        pageViews.add(headDescLayout);

		bulkText=(TextView) listLayout.findViewById(R.id.music_info_head_bulk);
		collectButton = (ImageView) findViewById(R.id.songlist_collect);
		playButton.setOnClickListener(this);
		bulkText.setOnClickListener(this);
		collectButton.setOnClickListener(this);

		pagerAdapter = new ViewPagerAdapter(pageViews);
		// The limit equals the page count (2), so both header pages stay created.
		headPager.setOffscreenPageLimit(pageViews.size());
		headPager.setAdapter(pagerAdapter);
		attachLayout(listLayout);
        activeSonglist = this;

        // 设置在线离线状态
        setOnlineState(CloudCmdManager.getInstance().isOnline());

        showLoading(0);

		// Requires the intent to carry extras. Each missing string falls back to a default, so
		// later code never sees null.
		Bundle bundle=getIntent().getExtras();

		coverUrl = bundle.getString("ItemImage");
        if(coverUrl==null){
            coverUrl="";
        }

        description = bundle.getString("ItemDesc");
        if(description==null){
            description="";
        }

        title = bundle.getString("ItemTitle");
		if(title==null){
			title="";
		}
		songlistId=bundle.getString("ItemNo");
		if(songlistId==null){
			songlistId="";
		}
		columnType=bundle.getString("colunm_type");
		if(columnType==null){
			columnType="13";
		}
		// Bundle.getBoolean yields false when the extra is absent; the flag also changes the
		// adapter and the last-page handling in onSuccess.
		isBaiduType = bundle.getBoolean("is_baidu_type");
		songlistClient = new HttpRequester();
        SongListAdapter slAdapter = new SongListAdapter(this, songs,isBaiduType);
        slAdapter.listener = this;
        slideExpandAdapter = new SlideExpandableListAdapter(
                slAdapter, R.id.songlist_showwindow, R.id.expand_menu);
        // Inflated once and then only added or removed in onSuccess.
        footerView = LayoutInflater.from(this).inflate(R.layout.baidu_logo_foot_layout, null);
        ((SwipeMenuListView)pullListView.getRefreshableView()).setAdapter(slideExpandAdapter);
        pullListView.setOnRefreshListener(this);
        ((SwipeMenuListView)pullListView.getRefreshableView()).setOnItemClickListener(this);

        this.showTitle(title);

        if(StringUtil.isNotEmpty(description)){
            descText.setText(description);
        }
        // Lets a long description scroll inside its own TextView.
        descText.setMovementMethod(new ScrollingMovementMethod());

		//封面地址不为空时加载歌单封面
		if(!StringUtil.isEmpty(coverUrl)){
			ImageLoader.getInstance().displayImage(coverUrl, menuImage,
					R.drawable.default_colome, R.drawable.song_menu_default_icon);
		}

		/*加载头部背景，coverUrl 为空时使用默认图标*/
		if(!StringUtil.isEmpty(coverUrl)) {
			// The cover key holds the plain cover and the key with the "temp" suffix holds a
			// prepared background; when the background is not cached, the cover is downloaded and
			// the background is built from it.
			coverBitmap = ImageLoader.getInstance().getBitmap(coverUrl);
			headBitmap = ImageLoader.getInstance().getBitmap(coverUrl+"temp");
			if(headBitmap == null){
				ImageLoader.getInstance().downloader.download(coverUrl, new DownloadedCallback() {
					@Override
					public void onDownloaded(Bitmap bitmap) {
						if(bitmap != null) {
							coverBitmap = bitmap;
							headBitmap = ImageUtil.prepareBackground ( bitmap);
							// Marks the bitmap as built here so that onDestroy recycles it; cached
							// bitmaps keep the flag false.
							headBitmapOwned = true;
							headLayout.setBackgroundDrawable(new BitmapDrawable(headBitmap));
						}
					}
				});
			}else{
				// Cache hit: the bitmap belongs to the cache, so ownership stays false.
				headLayout.setBackgroundDrawable(new BitmapDrawable(headBitmap));
			}
		}else{
			// Without a cover URL the background is built from the default resource and is
			// therefore owned.
			headBitmap = ImageUtil.prepareBackground(BitmapFactory.decodeResource(
					getResources(), R.drawable.default_colome));
			headBitmapOwned = true;
			headLayout.setBackgroundDrawable(new BitmapDrawable(headBitmap));
		}

		// First page from offset 0; refreshFromStart is still true, so the result replaces songs.
		songlistClient.requestSonglist(songlistId, columnType, 0, responseCallback);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//播放全部
		case R.id.songlist_play:
            // Plays nothing and only shows a toast while no song is loaded.
            if(!songs.isEmpty()){
                // Refreshes the cached network state before it is checked.
                NetworkUtil.refresh();
                if(!NetworkUtil.isConnected()){
                    ToastUtil.show(getString(R.string.phone_net_unlinked));
                    return;
                }
                if(CloudCmdManager.getInstance().isOnline()){
                    if(CloudCmdManager.getInstance().offlineSleeping){
                        ToastUtil.show(getString(R.string.vbox_offline_sleep));
                        return;
                    }
                    if(CloudCmdManager.getInstance().isLearning()){
                        ToastUtil.show(getString(R.string.vbox_is_learning_forbiden));
                        return;
                    }
                    // Sends the whole list by id, type and title instead of the loaded entries.
                    PlayList mPlayList=new PlayList(songlistId, title, 1, playIndex, columnType);
                    CloudCmdManager.getInstance().play(mPlayList, SonglistActivity.this);
                    ToastUtil.show(getString(R.string.vbox_will_play));
                }else{
                    ToastUtil.show(getResources().getString(R.string.vbox_offline_forbiden));
                    return;
                }
            }else {
                ToastUtil.show(getResources().getString(R.string.songlist_is_empty));
            }
			break;
		case R.id.music_info_head_bulk:
            // Cleared first so repeated clicks do not duplicate entries; the cast to Serializable
            // relies on playerSongs being an ArrayList.
            playerSongs.clear();
            for (SongEntry song : songs) {
                playerSongs.add(new SongInfoFromEntry(song));
            }
			Intent intent = new Intent(this,SonglistBulkActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("songlist_bulk_list", (Serializable) playerSongs);
			bundle.putString("songlist_title", title);
			bundle.putString("songlist_No", songlistId);
			bundle.putString("songlist_type", columnType);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.songlist_collect:
            // Sends "2" when already collected and "1" otherwise; isCollected flips only after the
            // server accepts.
            if(!StringUtil.isBlank(songlistId)){
                if(isCollected){
                    collectSonglist(songlistId,"2");
                }else{
                    collectSonglist(songlistId,"1");
                }
            }
			break;
		case R.id.songlist_more:
            // Each click toggles between the cover page and the description page and swaps the
            // button icon to match.
            if(moreExpanded){
                moreExpanded = false;
                moreButton.setImageResource(R.drawable.songlist_more_click);
                headPager.setCurrentItem(0);
            }else {
                moreExpanded = true;
                moreButton.setImageResource(R.drawable.songlist_close_click);
                headPager.setCurrentItem(1);
            }

			break;
		default:
			break;
		}
	}

	/**
	 * 下拉时从头重新加载歌单，上拉时从已加载的数量处继续加载
	 */
	@Override
	public final void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
		// Pull-down reloads from offset 0. Pull-up continues from the loaded count: with 20 songs
		// loaded, the next request starts at 20.
		if (pullListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            refreshFromStart = true;
            showLoading(0);
            songlistClient.requestSonglist(songlistId, columnType, 0, responseCallback);
		} else if (pullListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
            refreshFromStart = false;
            showLoading(0);
            songlistClient.requestSonglist(songlistId, columnType, songs.size(), responseCallback);
		}
	}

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
	protected void onDestroy() {
        super.onDestroy();
        // A background built by this screen is recycled here, so nothing may draw it after the
        // activity is destroyed. Bitmaps from the shared image cache are only released.
        if(headBitmap != null){
            if(headBitmapOwned){
                headBitmap.recycle();
            }
            headBitmap=null;
            }

        // The cover is only dereferenced and never recycled.
        if(coverBitmap!=null){
            coverBitmap=null;
            }

		System.gc();
	}

	private HttpRequester.Callback<SonglistResponse> responseCallback = new HttpRequester.Callback<SonglistResponse>() {
		@Override
		public void onSuccess(SonglistResponse response) {
			hideLoading();

			// For a pull-up page refreshFromStart is false, so the new entries are appended after
			// the existing ones.
			if(refreshFromStart){
				songs.clear();
			}

			List<SongEntry> los = response.songs;
			if(los != null){
				for(SongEntry se : los){
					songs.add(se);
				}
			}
			slideExpandAdapter.notifyDataSetChanged();
		    // Receives the size of this page, not the total loaded.
		    SonglistActivity.this.showSongCount(los != null ? los.size() : 0);

            // A page with fewer than 20 entries counts as the last one unless the boolean extra
            // was set: pull-up is turned off and the footer is shown. The footer is removed before
            // it is added so it never appears twice.
            if(!isBaiduType && (los == null || los.size() < 20)){
                pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                ((SwipeMenuListView)pullListView.getRefreshableView()).removeFooterView(footerView);
                ((SwipeMenuListView)pullListView.getRefreshableView()).addFooterView(footerView);
            }else{
                pullListView.setMode(PullToRefreshBase.Mode.BOTH);
                ((SwipeMenuListView)pullListView.getRefreshableView()).removeFooterView(footerView);
            }

			// Empty result: the counter reads 0/0 and collect and play stop responding.
			if (songs.size() <= 0) {
				totalNumText.setText("0/0");
				collectButton.setClickable(false);
				playButton.setClickable(false);
			}else{
				// Loaded count against the server total, for example "(40/57)".
				totalNumText.setText("("+songs.size() + "/" + response.totalSongNum+")");
				collectButton.setClickable(true);
				playButton.setClickable(true);
			}
			pullListView.onRefreshComplete();

		}

		@Override
		public void onFailed(int code) {
			// No more data is reported as reaching the last page rather than as an error.
			if (code == HttpRequester.DATA_NO_MORE) {
				ToastUtil.show(SonglistActivity.this.getString(R.string.vbox_song_load_last_page));
				pullListView.onRefreshComplete();
            }
			else if(code == HttpRequester.OTHER_ERROR){
				ToastUtil.show(SonglistActivity.this.getString(R.string.loading_error_retry));

            }
			else if(code == HttpRequester.SERVER_ERROR){
				String msg = SonglistActivity.this.getString(R.string.loading_server_error_retry);
				ToastUtil.show(msg);

			}
            else if(code == HttpRequester.NETWORD_ERROR){
				ToastUtil.show(SonglistActivity.this.getString(R.string.loading_no_net_retry));

            }
			// Runs for every code, so the refresh spinner and the loading view always end.
			pullListView.onRefreshComplete();
            hideLoading();
		}
	};

	// listview的点击

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 列表第一项是刷新头，减一得到歌曲下标
		int index=position-1;
		// Rejects the refresh header (position 0) and any row past the songs, such as a footer.
		if(index >= 0 && index<songs.size()){

			NetworkUtil.refresh();
			if(!NetworkUtil.isConnected()){
				ToastUtil.show(getString(R.string.phone_net_unlinked));
				return;
			}
			if(CloudCmdManager.getInstance().isOnline()){
				if(CloudCmdManager.getInstance().offlineSleeping){
					ToastUtil.show(getString(R.string.vbox_offline_sleep));
					return;
				}

				if(CloudCmdManager.getInstance().isLearning()){
					ToastUtil.show(getString(R.string.vbox_is_learning_forbiden));
					return;
				}

				// The song count is capped at 20, matching the loop below.
				SonglistPlay songlistPlay= new SonglistPlay(songlistId, title, 1, playIndex,
						songs.size() > 20 ? 20 : songs.size(), columnType);
				songlistPlay.startIndex=String.valueOf(index);
				// 从点击的歌曲开始循环取最多20首
				int i = index;
				// Walks forward from the tapped song and wraps at the end, stopping after 20 songs
				// or on returning to the start. With 5 songs and index 3 it adds 3,4,0,1,2. With
				// 30 songs and index 25 it adds 25..29 and then 0..14.
				for(int k = 0; k < 20; ++k) {
					songlistPlay.addSong(new SongInfoFromEntry(songs.get(i)));
					if(songs.size() == ++i) {
						i = 0;
					}
					if(i == index) {
						break;
					}
				}
				CloudCmdManager.getInstance().play(songlistPlay, SonglistActivity.this);
				ToastUtil.show(getString(R.string.vbox_will_play));
			}else{

				String msg = SonglistActivity.this.getString(R.string.vbox_offline_forbiden);
				ToastUtil.show(msg);
				return;
			}
		}
	}

    private void collectSonglist(String songlistId,final String operation){
        showLoading(0);
        songlistClient.requestCollect(songlistId, operation, new HttpRequester.Callback<CollectResponse>() {
            @Override
            public void onSuccess(CollectResponse response) {
                hideLoading();
                // The collected state follows the operation the server accepted: "1" means
                // collected and "2" means not.
                isCollected = operation.equals("1");
            }

            @Override
            public void onFailed(int code) {
                hideLoading();
                ToastUtil.show(SonglistActivity.this.getString(R.string.loading_error_retry));
            }
        });
    }

	@Override
	public final void showSongPopup(int position) {
        // This local list shadows the field; this.songs is the loaded list. Here position indexes
        // songs directly, without the header offset.
        List<SongItem> songs= new ArrayList<SongItem>();
        SongEntry songEntry=this.songs.get(position);
        songs.add(new SongItem(songEntry.coverUrl, songEntry.title,
                songEntry.singerIds, songEntry.singerNames));
        String object= JsonUtil.toJson(songs);
       SongPopupMenu songPopupMenu= new SongPopupMenu(this, PhoneUtil.getScreenSize(SonglistActivity.this)[1] / 2);
       songPopupMenu.show(listLayout, this.songs.get(position).coverUrl, object);
	}

	@Override
	public final void openSinger(int position) {
        Intent intent=new Intent(this,LookSingerActivity.class);
        // Takes only the first id and the first name of the comma-separated strings, so "a,b"
        // gives "a".
        intent.putExtra("singerId",songs.get(position).singerIds.split(",")[0]);
        intent.putExtra("singerName", songs.get(position).singerNames.split(",")[0]);
        this.startActivity(intent);
	}

	@Override
	public final void shareSong(int pos) {
        SongEntry songItem= songs.get(pos);
        // Shares only entries with a non-blank cover URL. The thumbnail comes from the song list
        // cover, or from the default icon before that cover is known.
        if(StringUtil.isNotBlank(songItem.coverUrl)){
			Bitmap objectImage = coverBitmap;
			if(objectImage == null){
				objectImage = BitmapFactory.decodeResource(SonglistActivity.this.getResources(), R.drawable.share_default_icon);
			}

	        // Scales and crops the image to 100x100 pixels for the share dialog.
	        Bitmap thumb = ThumbnailUtils.extractThumbnail ( objectImage, 100, 100);

	        ShareDialog shareDialog = new ShareDialog(SonglistActivity.this,
					  thumb,songItem.title, songItem.coverUrl, songItem.singerNames);
	        shareDialog.show(findViewById(R.id.song_list_root_layout), ChatApplication.
	        		screenWidth, ChatApplication.screenHeight);
        }
	}

	@Override
	public final void finishPage() {
		finish();
	}

	/**
	 * Header background from the cache or built on this screen; headBitmapOwned records which, for
	 * onDestroy.
	 */
	Bitmap headBitmap=null;

	private boolean headBitmapOwned = false;

	/**
	 * Starts false on each launch and changes only in collect responses.
	 */
	private boolean isCollected = false;
}
