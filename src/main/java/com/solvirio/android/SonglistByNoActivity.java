/*
 * Shows the songs of one songlist, chosen by the "ItemNo" intent extra, and lets the user play,
 * collect, share or bulk-edit them. onCreate builds the list and a two-page header pager (cover
 * image, description), wires every listener, then asks HttpRequester for the first page; all song
 * pages return through songlistCallback. Pull from start reloads offset 0 and pull from end asks
 * for the next offset, with fromStart recording which direction was used. Play taps check phone
 * network and device state through CloudCmdManager before sending a PlayList or a SonglistPlayInfo
 * queue. The static helpers take the activity as an argument and write its fields directly.
 */
package com.solvirio.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.image.ImageLoader;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utils.json.JsonUtil;
import com.iflytek.utils.phone.PhoneUtil;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.BitmapUtil;
import com.iflytek.vbox.android.util.NetworkUtil;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.view.CustomViewPager;
import com.iflytek.vbox.android.view.ShareDialog;
import com.iflytek.vbox.android.view.SongMenuPopup;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.network.http.HttpRequester;
import com.iflytek.vbox.embedded.network.http.entity.response.SongEntity;
import com.iflytek.vbox.embedded.network.http.entity.response.SonglistSongsResult;
import com.iflytek.vbox.embedded.player.model.OnlineSongInfo;
import com.iflytek.vbox.embedded.player.model.PlayList;
import com.iflytek.vbox.embedded.player.model.SongInfo;
import com.iflytek.vbox.embedded.player.songlist.SonglistPlayInfo;
import com.solvirio.adapter.SongListAdapter;
import com.solvirio.adapter.ViewPagerAdapter;
import com.solvirio.android.bean.SongItem;
import com.tjerkw.slideexpandable.library.SlideExpandableListAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SonglistByNoActivity extends BaseSongListActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<SwipeMenuListView>,
		SongListAdapter.OnSongActionListener, BaseSongListActivity.OnBackListener {
	/**
	 * The same list is handed to SongListAdapter in onCreate and is read for click positions, the
	 * paging offset and the bulk and playback payloads.
	 */
	List<SongEntity> songs = new ArrayList<SongEntity>();
	/**
	 * Receives every getSonglistSongs result: the first load and both refresh directions.
	 */
	private com.iflytek.vbox.embedded.network.http.HttpRequester.HttpCallback<SonglistSongsResult> songlistCallback = new SonglistResultCallback(
			this);
	/**
	 * Chooses the collect action id: "2" when set, "1" otherwise.
	 */
	boolean collected;
	PullToRefreshListView refreshListView;
	SlideExpandableListAdapter slideAdapter;
	TextView descText;
	TextView totalNumText;
	LinearLayout headLayout;
	ImageView menuImage;
	/**
	 * Cleared only through disableFirstLoad.
	 */
	boolean firstLoad = true;
	View footerView;
	Bitmap coverBitmap;
	private ViewPagerAdapter pagerAdapter;
	/**
	 * Order matters: index 0 is the cover page and index 1 the description page, matching
	 * setCurrentItem(0) and setCurrentItem(1) in onClick.
	 */
	private List<View> headViews = new ArrayList();
	private View headImgView;
	private View headDescView;
	private TextView bulkText;
	private ImageView moreButton;
	private ImageView playButton;
	private boolean inEditMode = false;
	private View contentView;
	ImageView collectButton;
	/**
	 * True for the first load and for pull-from-start, false when more songs are requested from
	 * the end.
	 */
	boolean fromStart = true;
	String songlistNo = "";
	String coverUrl = "";
	String songlistTag = "";
	String songlistTitle = "";
	int pageIndex = 0;
	String songlistType = "";
	/**
	 * Tracks which header page the more button last selected, so each tap toggles it.
	 */
	private boolean menuOpened = false;
	private HttpRequester httpClient;
	private CustomViewPager headViewPager;
	/**
	 * Rebuilt from songs on every bulk tap before being passed to SonglistBulkActivity.
	 */
	private List<SongInfo> playerItems = new ArrayList();

	/**
	 * Always returns false after clearing the flag.
	 */
	static boolean disableFirstLoad(SonglistByNoActivity activity) {
		activity.firstLoad = false;
		return false;
	}

	/**
	 * Displays the cover into menuImage with placeholder and error drawables, then sets the header
	 * background. A blurred copy is looked up under coverUrl plus "temp" (cover "u" gives key
	 * "utemp"). On a cache miss, SonglistCoverListener loads it asynchronously; otherwise it is
	 * applied at once.
	 */
	static void loadCoverImage(SonglistByNoActivity activity) {
		if (!StringUtil.isEmpty((CharSequence) activity.coverUrl)) {
			ImageLoader.getInstance().displayImage(activity.coverUrl, activity.menuImage, R.drawable.default_colome,
					R.drawable.song_menu_default_icon);
		}
		if (!StringUtil.isEmpty((CharSequence) activity.coverUrl)) {
			activity.coverBitmap = ImageLoader.getInstance().getCachedBitmap(activity.coverUrl);
			activity.tempBitmap = ImageLoader.getInstance().getCachedBitmap(activity.coverUrl + "temp");
			if (activity.tempBitmap == null) {
				ImageLoader.getInstance().loader.loadImage(activity.coverUrl, new SonglistCoverListener(activity));
			} else {
				activity.headLayout.setBackgroundDrawable(new BitmapDrawable(activity.tempBitmap));
			}
		} else {
			// No cover: derive the header background from the default image
			activity.tempBitmap = BitmapUtil.blur(BitmapFactory.decodeResource(activity.getResources(),
					R.drawable.default_colome));
			activity.headLayout.setBackgroundDrawable(new BitmapDrawable(activity.tempBitmap));
		}
	}

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		// Inflated without a parent and installed later through setListContent, so lookups on it
		// work before it is attached.
		this.contentView = getLayoutInflater().inflate(R.layout.song_list_layout, null);
		this.refreshListView = ((PullToRefreshListView) this.contentView.findViewById(R.id.songlist_listview));
		// Header views are looked up on the activity itself, not on contentView.
		this.headLayout = ((LinearLayout) findViewById(R.id.songlist_head_layout));
		this.headViewPager = ((CustomViewPager) findViewById(R.id.music_info_head_viewpager));
		// With swiping off, the header page changes only through the more button.
		this.headViewPager.setPagingEnabled(false);
		this.headImgView = getLayoutInflater().inflate(R.layout.radio_info_head_img_layout, null);
		this.headDescView = getLayoutInflater().inflate(R.layout.radio_info_head_desc_layout, null);
		this.descText = ((TextView) this.headDescView.findViewById(R.id.songlist_desc));
		this.totalNumText = ((TextView) this.contentView.findViewById(R.id.songlist_total_num));
		this.playButton = ((ImageView) findViewById(R.id.songlist_play));
		this.moreButton = ((ImageView) findViewById(R.id.songlist_more));
		this.moreButton.setOnClickListener(this);
		this.menuImage = ((ImageView) this.headImgView.findViewById(R.id.song_menu_img));
		this.headViews.add(this.headImgView);
		this.headViews.add(this.headDescView);
		this.bulkText = ((TextView) this.contentView.findViewById(R.id.music_info_head_bulk));
		this.collectButton = ((ImageView) findViewById(R.id.songlist_collect));
		this.playButton.setOnClickListener(this);
		this.bulkText.setOnClickListener(this);
		this.collectButton.setOnClickListener(this);
		this.pagerAdapter = new ViewPagerAdapter(this.headViews);
		// An offscreen limit equal to the page count (2) keeps both header pages alive.
		this.headViewPager.setOffscreenPageLimit(this.headViews.size());
		this.headViewPager.setAdapter(this.pagerAdapter);
		setListContent(this.contentView);

		// Routes back navigation to onBack, which finishes the activity.
		onBackListener = this;
		updateVboxState(CloudCmdManager.getInstance().isOnline());
		showLoading(0);

		// The launching intent must carry extras holding "ItemNo".
		this.songlistNo = getIntent().getExtras().getString("ItemNo");
		this.httpClient = new HttpRequester();
		SongListAdapter adapter = new SongListAdapter(this, this.songs, this.inEditMode);
		// Routes the adapter's row actions to showSharePopup, openSingerPage and shareSong.
		adapter.listener = this;
		// Wraps the song adapter so the view with id songlist_showwindow expands the expand_menu
		// view in each row.
		this.slideAdapter = new SlideExpandableListAdapter(adapter, R.id.songlist_showwindow, R.id.expand_menu);
		this.footerView = LayoutInflater.from(this).inflate(R.layout.baidu_logo_foot_layout, null);
		((SwipeMenuListView) this.refreshListView.getRefreshableView()).setAdapter(this.slideAdapter);
		this.refreshListView.setOnRefreshListener(this);
		((SwipeMenuListView) this.refreshListView.getRefreshableView()).setOnItemClickListener(this);
		// The first page always starts at offset 0.
		this.httpClient.getSonglistSongs(this.songlistNo, 0, this.songlistCallback);
	}

	@Override
	public void onClick(View paramView) {
        switch (paramView.getId())
        {

	      case R.id.songlist_collect:
	        // A blank songlist number makes the tap do nothing.
	        if (!StringUtil.isBlank(this.songlistNo)) {
	      	  if(collected) {
	      		collectSonglist(this.songlistNo, "2");
	      	  } else {
	      		collectSonglist(this.songlistNo, "1");
	      	  }
		    }
	        break;
        case R.id.songlist_more:
          if (this.menuOpened)
          {
            this.menuOpened = false;
            this.moreButton.setImageResource(R.drawable.songlist_more_click);
            this.headViewPager.setCurrentItem(0);
          }
          else
          {
            this.menuOpened = true;
            this.moreButton.setImageResource(R.drawable.songlist_close_click);
            this.headViewPager.setCurrentItem(1);
          }
          break;
        // Converts each SongEntity into an OnlineSongInfo. playerItems is an ArrayList, so the
        // Serializable cast holds.
        case R.id.music_info_head_bulk:
    	  this.playerItems.clear();
          for (SongEntity item : this.songs)
          {
        	OnlineSongInfo songInfo = new OnlineSongInfo(item);
			this.playerItems.add(songInfo);
          }
          Intent localIntent = new Intent(this, SonglistBulkActivity.class);
          Bundle localBundle = new Bundle();
          localBundle.putSerializable("songlist_bulk_list", (Serializable)this.playerItems);
          localBundle.putString("songlist_title", this.songlistTitle);
          localBundle.putString("songlist_No", this.songlistNo);
          localBundle.putString("songlist_type", this.songlistType);
          localIntent.putExtras(localBundle);
          startActivity(localIntent);
          break;
        // Checks run in order (empty list, phone network, device online, sleeping, learning), and
        // the first failing check shows its toast instead of playing.
        case R.id.songlist_play:
          if (!this.songs.isEmpty())
          { 
            NetworkUtil.getInstance();
            if (!NetworkUtil.isConnected())
            {
              ToastUtil.show(getString(R.string.phone_net_unlinked));
            }
            else if (CloudCmdManager.getInstance().isOnline())
            {
              if (CloudCmdManager.getInstance().sleeping)
              {
        	    ToastUtil.show(getString(R.string.vbox_offline_sleep));
              }
              else if (CloudCmdManager.getInstance().isLearning())
              {
                ToastUtil.show(getString(R.string.vbox_is_learning_forbiden));
              }
              else
              {
            	PlayList localPlayList = new PlayList(this.songlistNo, this.songlistTitle, 1, this.pageIndex, this.songlistType);
            	CloudCmdManager.getInstance().playSonglist(localPlayList, this);
                ToastUtil.show(getString(R.string.vbox_will_play));  
              }
            }
            else
            {
              ToastUtil.show(getResources().getString(R.string.vbox_offline_forbiden));
            }
          }
          else
          {
            ToastUtil.show(getResources().getString(R.string.songlist_is_empty));
          }
        break;
        }
    }

	@Override
	public final void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
		// Pull from start reloads from offset 0. Pull from end uses the loaded count as the
		// offset, so 40 loaded songs request from 40. Any other mode does nothing.
		if (this.refreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			this.fromStart = true;
			showLoading(0);
			this.httpClient.getSonglistSongs(this.songlistNo, 0, this.songlistCallback);
		} else if (this.refreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
			this.fromStart = false;
			showLoading(0);
			this.httpClient.getSonglistSongs(this.songlistNo, this.songs.size(), this.songlistCallback);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
		// List positions run one ahead of songs indices. The bound check drops positions past the
		// last song.
		int i = paramInt - 1;
		if (i < this.songs.size()) {
			NetworkUtil.getInstance();
			if (!NetworkUtil.isConnected()){
				ToastUtil.show(getString(R.string.phone_net_unlinked));
			} else if (CloudCmdManager.getInstance().isOnline()){
				if (CloudCmdManager.getInstance().sleeping) {
					ToastUtil.show(getString(R.string.vbox_offline_sleep));
				} else if (CloudCmdManager.getInstance().isLearning()){
					ToastUtil.show(getString(R.string.vbox_is_learning_forbiden));
				} else {
					// The queue size is the song count capped at 20.
					SonglistPlayInfo playInfo = new SonglistPlayInfo(
							this.songlistNo, this.songlistTitle, 1, this.pageIndex, this.songs.size() > 20 ? 20
									: this.songs.size(), this.songlistType);
					playInfo.playIndex = String.valueOf(i);
					// Queue up to 20 songs starting at the clicked one, wrapping around the list
					int j = i;
					// Trace with 5 songs and i = 3: it adds 3, 4, 0, 1, 2 and stops when j returns
					// to 3. With 30 songs and i = 25: it adds 25 to 29 and then 0 to 14, and the
					// 20-step limit ends the loop. Both counts match the constructor's size
					// argument.
					for (int k = 0; k < 20; k++) {
						playInfo.addSong(new OnlineSongInfo(this.songs.get(j)));
						j++;
						if (this.songs.size() == j) {
							j = 0;
						}
						if (j == i) {
							break;
						}
					}
					CloudCmdManager.getInstance().playSongs(playInfo, this);
					ToastUtil.show(getString(R.string.vbox_will_play));
				}   
			} else {
				ToastUtil.show(getString(R.string.vbox_offline_forbiden));
			}
		}
	}

	/**
	 * The action id is also given to CollectResultCallback, so the response handler knows which
	 * action was sent.
	 */
	private void collectSonglist(String songlistNo, String actionId) {
		showLoading(0);
		this.httpClient.collectSonglist(songlistNo, actionId, new CollectResultCallback(this, actionId));
	}

	@Override
	public final void showSharePopup(int position) {
		// Builds a one-item list and sends it as JSON with the song id. The popup size is half of
		// the second value from getScreenSize.
		List<SongItem> items = new ArrayList();
		SongEntity song = this.songs.get(position);
		items.add(new SongItem(song.songId, song.name, song.singerIds, song.singerNames));
		new SongMenuPopup(this, PhoneUtil.getScreenSize(this)[1] / 2).show(this.contentView,
				this.songs.get(position).songId, JsonUtil.toJson(items));
	}

	@Override
	public final void openSingerPage(int position) {
		Intent localIntent = new Intent(this, LookSingerActivity.class);
		// Only the first entry of the comma-separated ids and names is used, so "12,34" opens
		// singer "12".
		localIntent.putExtra("singerId", this.songs.get(position).singerIds.split(",")[0]);
		localIntent.putExtra("singerName", this.songs.get(position).singerNames.split(",")[0]);
		startActivity(localIntent);
	}

	@Override
	public final void shareSong(int position) {
		SongEntity song = this.songs.get(position);
		// A song with an empty id is not shared. Without a cached cover, the share_default_icon
		// drawable is used, scaled to a 100x100 thumbnail.
		if (StringUtil.isNotEmpty(song.songId)) {
			Bitmap shareBitmap = this.coverBitmap;
			if (shareBitmap == null)
				shareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_default_icon);
			ShareDialog shareDialog = new ShareDialog(this, ThumbnailUtils.extractThumbnail(shareBitmap, 100, 100),
					song.name, song.songId, song.singerNames);
			shareDialog.show(findViewById(R.id.song_list_root_layout), ChatApplication.screenWidth,
					ChatApplication.screenHeight);
		}
	}

	@Override
	public final void onBack() {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with FlowerCollector.onPause in onPause.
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
		// Both bitmaps are cleared here; only the blurred default, which the image cache does not
		// hold, is recycled. coverBitmap is also what shareSong uses, so
		// it must not be touched after this point.
		if (this.tempBitmap != null) {
			if (StringUtil.isEmpty((CharSequence) this.coverUrl)) {
				this.tempBitmap.recycle();
			}
			this.tempBitmap = null;
		}
		if (this.coverBitmap != null) {
			this.coverBitmap = null;
		}
		System.gc();
	}
	/**
	 * The header background: either the cached copy under coverUrl plus "temp" or the blurred
	 * default. onDestroy recycles it only in the default case.
	 */
	Bitmap tempBitmap = null;
}
