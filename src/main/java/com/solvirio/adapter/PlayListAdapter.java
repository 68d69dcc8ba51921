/*
 * Shows the playback queue and marks the row whose songId matches playingSongId, ignoring case,
 * with a highlight color and an animated indicator. A Handler posts frameRunnable every 300 ms,
 * and each run moves the background of the last bound playing row's image to the next of six
 * frames. startAnimation and stopAnimation set the animating flag; getView restarts the loop
 * whenever it rebinds the playing row while that flag is set. setPlayingSongId only stores the id
 * and does not refresh the list.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.embedded.cloudcmd.MusicItem;
import com.solvirio.android.R;

import java.util.List;

public class PlayListAdapter extends BaseAdapter {
	private Context context;
	private List<MusicItem> songs;
	private PlayListHolder viewHolder = null;
	private String playingSongId;
	private LayoutInflater inflater;
	/**
	 * Six frames, indexed 0 to 5.
	 */
	private int[] playingFrames = {R.drawable.playing1, R.drawable.playing2, R.drawable.playing3, R.drawable.playing4, R.drawable.playing5, R.drawable.playing6};
	/**
	 * Last valid frame index, 5 for six frames.
	 */
	private final int maxFrame = playingFrames.length - 1;
	/**
	 * Kept across rebinds so the indicator carries on from the same frame.
	 */
	private int frameIndex = 0;
	private boolean animating = false;
	/**
	 * Image of the most recently bound playing row; frameRunnable draws into it.
	 */
	private ImageView playingImage;
	/**
	 * Created with the constructing thread's Looper, so frames are posted to that thread.
	 */
	private Handler handler = new Handler();

	public PlayListAdapter(Context context, List<MusicItem> songs, String sessionId) {
		this.context = context;
		this.songs = songs;
		this.playingSongId = sessionId;
		this.inflater = LayoutInflater.from(this.context);

		LogUtil.d("ShowPlayListAdapter", "ShowPlayListAdapter...........");
	}

	@Override
	public int getCount() {
		return songs.size();
	}

	@Override
	public Object getItem(int position) {
		return songs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new PlayListHolder();
			convertView = inflater.inflate(R.layout.show_playlist_item_layout, null);
			viewHolder.songNameText = (TextView) convertView.findViewById(R.id.playlist_item_songname);
			viewHolder.remarkText = (TextView) convertView.findViewById(R.id.song_name_remark);
			viewHolder.singerText = (TextView) convertView.findViewById(R.id.playlist_item_singer_name);
			viewHolder.playImage = (ImageView) convertView.findViewById(R.id.playlist_item_play);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (PlayListHolder) convertView.getTag();
		}
		MusicItem musicItem = songs.get(position);
		String songname = "";
		// A null or empty name falls back to "" so setText never gets null.
		if (StringUtil.isNotEmpty(musicItem.songname)) {
			songname = musicItem.songname;
		}
		String singername = "";
		if (StringUtil.isNotEmpty(musicItem.singername)) {
			singername = musicItem.singername;
		}
		// A non-empty remark is shown through a formatted string resource; a null or empty remark
		// hides the view so a recycled row does not keep the old remark.
		if (musicItem.songremark != null && !"".equals(musicItem.songremark)) {
			viewHolder.remarkText.setVisibility(View.VISIBLE);
			viewHolder.remarkText.setText(context.getString(R.string.song_name_remark, musicItem.songremark));
		} else {
			viewHolder.remarkText.setVisibility(View.GONE);
		}
		
		viewHolder.songNameText.setText(songname);
		viewHolder.singerText.setText(singername);
		
		// playingSongId must not be null or this call throws; a null songId on the item simply
		// does not match.
		if (playingSongId.equalsIgnoreCase(musicItem.songId)) {
			viewHolder.songNameText.setTextColor(context.getResources().getColor(R.color.tab_selected));
			viewHolder.singerText.setTextColor(context.getResources().getColor(R.color.tab_selected));
			viewHolder.playImage.setVisibility(View.VISIBLE);
			playingImage = viewHolder.playImage;
			// Draws the current frame right away so a rebound row is not blank until the next
			// tick.
			playingImage.setBackgroundResource(playingFrames[frameIndex]);
			// Restarting points the loop at this row's image, which may be a new view after
			// recycling.
			if (animating) {
				startAnimation();
			}
		} else {
			if (QueryVboxDeviceInfoMgr.getInstance().isVip() && !QueryVboxDeviceInfoMgr.getInstance().isLowVersion()) {
				viewHolder.songNameText.setTextColor(context.getResources().getColor(R.color.white));
				viewHolder.singerText.setTextColor(context.getResources().getColor(R.color.white));
				viewHolder.playImage.setVisibility(View.INVISIBLE);
			} else {
				// isoffline must parse as an integer; Integer.valueOf throws NumberFormatException
				// on null or non-numeric text.
				if (1 == Integer.valueOf(musicItem.isoffline)) {
					viewHolder.songNameText.setTextColor(context.getResources().getColor(R.color.text_color_b1b1b1));
					viewHolder.singerText.setTextColor(context.getResources().getColor(R.color.text_color_b1b1b1));
				} else {
					viewHolder.songNameText.setTextColor(context.getResources().getColor(R.color.white));
					viewHolder.singerText.setTextColor(context.getResources().getColor(R.color.white));
				}
				viewHolder.playImage.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}

	class PlayListHolder {
		TextView songNameText;
		TextView remarkText;
		TextView singerText;
		ImageView playImage;
	}

	public void setPlayingSongId(String playingSongId) {
		this.playingSongId = playingSongId;
	}

	public void stopAnimation() {
		handler.removeCallbacks(frameRunnable);
		animating = false;
	}

	/**
	 * Removes any pending callback first so repeated starts do not run parallel loops. With no
	 * playing image bound yet, it only sets the flag, and getView starts the loop later.
	 */
	public void startAnimation() {
		if (playingImage != null) {
			stopAnimation();
			handler.postDelayed(frameRunnable, 300);
		}
		animating = true;
	}

	// Cycles the playing indicator through its frames every 300 ms.
	Runnable frameRunnable = new Runnable() {

		@Override
		public void run() {
			// Wraps from 5 back to 0, e.g. the frames go 3, 4, 5, 0, 1.
			if (frameIndex == maxFrame) {
				frameIndex = 0;
			} else {
				frameIndex++;
			}
			playingImage.setBackgroundResource(playingFrames[frameIndex]);
			// Reposts itself, so only removeCallbacks in stopAnimation ends the loop.
			handler.postDelayed(frameRunnable, 300);
		}
	};
}
