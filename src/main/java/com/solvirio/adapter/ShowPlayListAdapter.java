/*
 * Shows a play queue of MusicItem rows, each labelled with song and singer. A row is highlighted
 * in the tab_selected colour when its songId matches the playing id. listNotification swaps that
 * id and redraws, so the highlight moves to the new song.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.embedded.cloudcmd.MusicItem;
import com.solvirio.android.R;

import java.util.List;

public class ShowPlayListAdapter extends BaseAdapter {
    private Context mContext;

    private List<MusicItem> mMusicItems;

    /**
     * Compared with each item's songId, ignoring case; getView calls equalsIgnoreCase on it, so it
     * has to be non-null.
     */
    private String mPlayingId;

    private LayoutInflater inflater;

    private ViewHolder holder;

    public ShowPlayListAdapter(Context context, List<MusicItem> musicItems, String playingId) {
        super();
        mContext = context;
        mMusicItems = musicItems;
        mPlayingId = playingId;

        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mMusicItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mMusicItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        if (contentView == null) {
            holder = new ViewHolder();
            contentView = inflater.inflate(R.layout.show_playlist_item_layout, null);

            holder.mSongNameTv = (TextView) contentView.findViewById(R.id.playlist_item_songname);

            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }

        MusicItem item = mMusicItems.get(position);
        // Builds the label from whichever parts are present: songname "X" with singername "Y"
        // gives "X-Y", only "Y" gives "Y", and neither gives an empty label.
        String str = "";
        if (StringUtil.isNotEmpty(item.songname)) {
            if (StringUtil.isNotEmpty(item.singername)) {
                str = item.songname + "-" + item.singername;
            } else {
                str = item.songname;
            }
        } else {
            if (StringUtil.isNotEmpty(item.singername)) {
                str = item.singername;
            }
        }
        
        holder.mSongNameTv.setText(str);
        holder.mSongNameTv.setTextColor(mContext.getResources().getColor(R.color.white));
        
        // Colour is set on each bind because recycled rows keep the colour of the song they showed
        // before.
        if (mPlayingId.equalsIgnoreCase(item.songId)) {
            holder.mSongNameTv.setTextColor(mContext.getResources().getColor(R.color.tab_selected));
        } else {
            holder.mSongNameTv.setTextColor(mContext.getResources().getColor(R.color.white));
        }

        return contentView;
    }

    /**
     * Call with the id of the newly playing song; every visible row is then rebound against it.
     */
    public void listNotification(String mCurrSongId) {
        this.mPlayingId = mCurrSongId;
        this.notifyDataSetChanged();
    }

    class ViewHolder {
        TextView mSongNameTv;
    }
}
