/*
 * Lists Playlistres entries as ring rows and marks the row whose resid matches the string given at
 * construction. The list and that string are fixed once built. getItem returns the entry at a
 * position, and each row's marker image carries that position in its tag.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.vbox.embedded.network.http.entity.response.Playlistres;
import com.solvirio.android.R;

import java.util.List;

public class SelectRemindRingAdapter extends BaseAdapter {
    private Context mContext;

    private List<Playlistres> mPlaylistres;

    /**
     * Compared against each entry's resid, ignoring case, not against the song name; every
     * matching row shows the marker.
     */
    private String mSongName;

    private LayoutInflater inflater;

    private ViewHolder holder;

    public SelectRemindRingAdapter(Context context, List<Playlistres> playlistres, String songName) {
        super();
        mContext = context;
        mPlaylistres = playlistres;
        mSongName = songName;

        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mPlaylistres.size();
    }

    @Override
    public Object getItem(int position) {
        return mPlaylistres.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.select_remind_ring_item_layout, null);

            holder.mSongNameTv = (TextView) convertView.findViewById(R.id.select_ring_item_songname);
            holder.mRadioButton = (ImageView) convertView.findViewById(R.id.select_ring_item_chk);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Playlistres playlistres = mPlaylistres.get(position);

        // Set on every bind, not just on inflation, because a recycled row may have held another
        // position.
        holder.mRadioButton.setTag(position);

        // For example, with mSongName "ring01", an entry whose resid is "RING01" shows the marker.
        // The others hide it with GONE, which also frees its space.
        if (playlistres.resid.equalsIgnoreCase(mSongName)) {

            holder.mRadioButton.setVisibility(View.VISIBLE);
        } else {
            holder.mRadioButton.setVisibility(View.GONE);
        }


        holder.mSongNameTv.setText(playlistres.songname);

        return convertView;
    }

    class ViewHolder {
        TextView mSongNameTv;

        ImageView mRadioButton;
    }
}
