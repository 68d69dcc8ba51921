/*
 * Shows the remote device's current playlist in a bottom popup and lets the user switch playback
 * to a tapped song. Each showPopUpWindow call stores the playlist, song and song id passed in. It
 * then re-registers clistener with CloudCmdManager and requests the now-playing list. The reply
 * arrives in clistener.onNowPlayList, which refills musicItems, builds a new PlayListAdapter, sets
 * the title and scrolls to the current song. Item taps check the phone network and device state
 * before sending a switch command. The play-mode icon only forwards its clicks to the registered
 * ClickChangePlayModeListener.
 */
package com.iflytek.vbox.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.vbox.android.util.NetWorkTypeObservable;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.view.wheel.ViewUtil;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.DefaultICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.ICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.MusicItem;
import com.iflytek.vbox.embedded.cloudcmd.MusicPlaylist;
import com.iflytek.vbox.embedded.player.model.SongEntity;
import com.iflytek.vbox.embedded.player.model.SongListEntity;
import com.iflytek.vbox.embedded.player.model.SwitchLocalListEntity;
import com.solvirio.adapter.PlayListAdapter;
import com.solvirio.android.R;

import java.util.ArrayList;
import java.util.List;

public class MyPlayListPopUpWindow extends PopupWindow
								implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	/**
	 * Callback for taps on the play-mode icon; the window does not change the mode itself, so the
	 * owner must react and update the icon through setPlayMode or setPlayModeImg.
	 */
	public interface ClickChangePlayModeListener {
		void clickPlayMode();
	}
	
	private Context mContext;
	private TextView mPlayListTitleTv;
	private TextView mPlayListCancelTv;
	private TextView mPlayListCloseTv;
	private ListView mPlayListView;
	private ImageView mPlayListPlaymodeImg;

	/**
	 * Replaced by the songlistEntity of every non-null playlist reply, so the entity given to
	 * showPopUpWindow lasts only until the reply arrives; onItemClick sends whichever one is
	 * current.
	 */
	private SongListEntity mCurrSongListEntity;
	private SongEntity mCurrSongEntity;
	/**
	 * Refilled by onNowPlayList and indexed by list position in onItemClick, so it must stay in
	 * step with the rows the adapter shows.
	 */
	private List<MusicItem> musicItems = new ArrayList<MusicItem>();
	private String mCurrSongId = "";
	private ClickChangePlayModeListener listener;
	private PlayListAdapter mListAdapter;
	
	public MyPlayListPopUpWindow(Context context) {
		super(context);
		mContext = context;
		// The cloud listener is registered here in the constructor and again on every show, and
		// removed in every dismiss(). So the window gets playlist replies each time it is shown.
		CloudCmdManager.getInstance().addListener(clistener);
		initView();
	}

	private void initView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.current_playlist_layout, null,false);
		mPlayListTitleTv = (TextView) view.findViewById(R.id.show_playlist_title);
		mPlayListPlaymodeImg = (ImageView) view.findViewById(R.id.show_playlist_playmode);
		mPlayListCancelTv = (TextView) view.findViewById(R.id.show_playlist_cancel);
		mPlayListView = (ListView) view.findViewById(R.id.show_playlist_listview);
		mPlayListView.setOnItemClickListener(this);
		mPlayListCloseTv = (TextView) view.findViewById(R.id.show_playlist_close);
		
		mPlayListTitleTv.setOnClickListener(this);
		mPlayListCancelTv.setOnClickListener(this);
		mPlayListCloseTv.setOnClickListener(this);
		mPlayListPlaymodeImg.setOnClickListener(this);
		setContentView(view);
		setWidth(LayoutParams.MATCH_PARENT);  
		// A fixed 400 dp, converted to pixels for the screen density, so the window height does
		// not follow the playlist length.
		setHeight(ViewUtil.dip2px(mContext, 400));
        this.setAnimationStyle(R.style.IVBoxAnimationFade);  
        // A background drawable is set so that, with focusable and outside-touchable, a tap
        // outside the popup or the back key closes it.
        this.setBackgroundDrawable(new BitmapDrawable());  
        this.setFocusable(true);  
        this.setOutsideTouchable(true);  
        this.update();  
	}
	
	public void addListener(ClickChangePlayModeListener listener) {
		this.listener = listener;
	}
	
	/**
	 * INVISIBLE rather than GONE keeps the icon's space in the layout when it is hidden.
	 */
	public void setPlayModeVisible(boolean visible) {
		if (visible) {
			mPlayListPlaymodeImg.setVisibility(View.VISIBLE);
		} else {
			mPlayListPlaymodeImg.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 
	 * @param mode 播放模式
	 */
	public void setPlayMode(int mode) {
		// Only modes 2, 5 and 4 change the icon; any other value leaves the previous image in
		// place.
		switch (mode) {
		case 2: // 单曲循环
			mPlayListPlaymodeImg.setImageResource(R.drawable.player_single_click);
			break;
		case 5: // 随机播放
			mPlayListPlaymodeImg.setImageResource(R.drawable.player_random_click);
			break;
		case 4: // 顺序播放
			mPlayListPlaymodeImg.setImageResource(R.drawable.player_order_click);
			break;
		}
	}
	
	/**
	 * 
	 * @param resId 播放模式图标资源
	 */
	public void setPlayModeImg(int resId) {
		mPlayListPlaymodeImg.setImageResource(resId);
	}
	
	/**
	 * 弹出popupwindow
	 * @param parent 控件
	 */
	public void showPopUpWindow(View parent,SongListEntity mSongListEntity,SongEntity mSongEntity,String songId) {
		mCurrSongListEntity = mSongListEntity;
		mCurrSongEntity = mSongEntity;
		mCurrSongId = songId;
		// Removing before adding keeps clistener from being registered twice, because the
		// constructor already added it for the first show.
		CloudCmdManager.getInstance().removeListener(clistener);
		CloudCmdManager.getInstance().addListener(clistener);
		// The reply comes back later through clistener, so until then the list still shows
		// whatever the previous reply put in the adapter.
		CloudCmdManager.getInstance().requestNowPlaylist();
		this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		CloudCmdManager.getInstance().removeListener(clistener);
	}
	
	 ICloundCmdListener clistener = new DefaultICloundCmdListener() {

			@Override
			public void onNowPlayList(MusicPlaylist list) {
				super.onNowPlayList(list);
				if(list != null) {
					mCurrSongListEntity = list.songlistEntity;
					if(list.musicItem != null) {
						musicItems.clear();
						musicItems.addAll(list.musicItem);
						int size = musicItems.size();
						// Defaults to the first row when no item matches. For example, items with
						// ids a1, B2, c3 and mCurrSongId b2 give index 1, because the match
						// ignores case.
						int index =0;
						for(int i = 0; i < size; i++) {
							if(mCurrSongId.equalsIgnoreCase(musicItems.get(i).songId)) {
								index = i;
								break;
							}
						}
						StringBuffer titleStr = new StringBuffer();
						// The title is filled only when a current song was passed in; otherwise
						// the title is set to empty text.
						if(mCurrSongEntity != null) {
							if(mCurrSongListEntity.columnname != null) {
								titleStr.append(mCurrSongListEntity.columnname);
							}
						}
						mPlayListTitleTv.setText(titleStr.toString());
						// A new adapter is created for every reply; notifiSongId reaches only the
						// adapter that exists when it is called, and it does nothing before the
						// first reply.
						mListAdapter = new PlayListAdapter(mContext,musicItems,mCurrSongId);
						mPlayListView.setAdapter(mListAdapter);
						mListAdapter.notifyDataSetChanged();
						mPlayListView.setSelection(index);
					}
				}
			}
			
	 };

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// With no phone network the window only shows a toast and stays open.
		if(!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()){
			ToastUtil.toast(mContext.getString(R.string.phone_net_unlinked));
		}else{			
			if(CloudCmdManager.getInstance().isDesConnected()) {
				// Sleep, learning mode and an active call each show a toast and return before
				// dismiss, so the window stays open in these three cases.
				if(CloudCmdManager.getInstance().mVboxIsSleep) {
					ToastUtil.toast(mContext.getString(R.string.vbox_offline_sleep));
					return;
				} else if(CloudCmdManager.getInstance().isPopMode()) {
					ToastUtil.toast(mContext.getString(R.string.vbox_is_learning_forbiden));
					return;
				} else if(CloudCmdManager.getInstance().isConversation()){
					ToastUtil.toast(mContext.getString(R.string.vbox_is_call));
					return;
				} else {
					// position indexes musicItems directly; the tapped item is converted to a
					// SongEntity and paired with the current playlist entity.
					SwitchLocalListEntity switchLocalList = new SwitchLocalListEntity(
							mCurrSongListEntity, getSongEntity(musicItems.get(position)));
					CloudCmdManager.getInstance().sendSwitchPlayListCmd(switchLocalList);
				}
			} else {
				ToastUtil.toast(mContext.getString(R.string.vbox_offline_forbiden));
			}
			dismiss();
		}
	}
	
	public void notifiSongId(String songId) {
		if(mListAdapter != null) {
			mListAdapter.setPlayingSongId(songId);
		}
	}
	
	/**
	 * Copies only singer, song name, id and resource type; every other SongEntity field keeps its
	 * default.
	 */
	private SongEntity getSongEntity(MusicItem musicItem) {
		SongEntity entity = new SongEntity();
		entity.singerName = musicItem.singername;
		entity.songName = musicItem.songname;
		entity.songId = musicItem.songId;
		entity.restype = musicItem.restype;
		return entity;
	}

	@Override
	public void onClick(View v) {
		// The title view is also registered with this listener but has no case here, so taps on it
		// do nothing.
		switch (v.getId()) {
		case R.id.show_playlist_playmode:
			if(listener != null) {
				listener.clickPlayMode();
			}
			break;
		case R.id.show_playlist_cancel:
			dismiss();
			break;
		case R.id.show_playlist_close:
			dismiss();
			break;
		}
	}
}
