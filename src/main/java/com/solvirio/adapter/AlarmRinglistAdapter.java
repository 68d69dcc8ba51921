/*
 * List adapter that shows candidate alarm ring songs as rows of name and singer. It reuses the
 * music song-list row layout and hides the parts of that layout beyond those two labels, namely
 * the index number and the show-window icon. Rows are recycled through a ViewHolder kept in the
 * view tag.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.vbox.embedded.player.model.RemoteSong;
import com.solvirio.android.R;

import java.util.List;

public class AlarmRinglistAdapter extends BaseAdapter {

    private Context mContext;
    private List<RemoteSong> mPlaylistres;
    private LayoutInflater inflater;

    public AlarmRinglistAdapter(Context context, List<RemoteSong>
            playlistres) {
        this.mContext = context;
        this.mPlaylistres = playlistres;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mPlaylistres.size();
    }

    /**
     * Returns null for every position, so code reacting to a row has to read the RemoteSong from
     * its own list by position.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Holder for the row being bound, replaced on each getView call.
     */
    private ViewHolder holder = null;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout
                    .music_songlist_item_layout, null);
            holder.mSongNameTv = (TextView) convertView.findViewById(R.id
                    .song_name);
            holder.mSongIndexTv = (TextView) convertView.findViewById(R.id
                    .song_index);
            holder.mSingerNameTv = (TextView) convertView.findViewById(R.id
                    .singer_name);
            holder.mShowWindow = (ImageView) convertView.findViewById(R.id
                    .songlist_showwindow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RemoteSong song = mPlaylistres.get(position);
        // The index and show-window views are hidden on each bind, whether the row is new or
        // recycled, since this list shows neither.
        holder.mSongIndexTv.setVisibility(View.GONE);
        holder.mSongIndexTv.setVisibility(View.GONE);
        holder.mSongNameTv.setText(song.songName);
        holder.mSingerNameTv.setText(song.singerName);
        holder.mShowWindow.setVisibility(View.GONE);

        return convertView;
    }

    class ViewHolder {

        TextView mSongNameTv;
        /**
         * 序号
         */
        TextView mSongIndexTv;
        TextView mSingerNameTv;
        ImageView mShowWindow;

    }
}
