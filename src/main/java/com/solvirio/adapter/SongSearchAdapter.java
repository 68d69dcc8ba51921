/*
 * Shows search results as rows of song name and singer name, recycling rows through a view holder
 * kept in the view tag. setSongs replaces the list reference and notifies the list view. The list
 * view then calls getCount and getView again against the new list.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.vbox.embedded.network.http.entity.response.SongInfoResult;
import com.solvirio.android.R;

import java.util.List;

public class SongSearchAdapter extends BaseAdapter {
    private Context context;
    private List<SongInfoResult> songs;
    private ViewHolder2 holder = null;
    private LayoutInflater inflater;

    public SongSearchAdapter(final Context context, final List<SongInfoResult> songs) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.songs = songs;
    }

    @Override
    public int getCount() {
        // songs must be non-null, both at construction and after every setSongs call.
        return songs.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the SongInfoResult itself, so item click handlers can fetch the song through the
        // adapter.
        return songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The item is read before the row is prepared, so a position outside the list throws
        // before anything is inflated.
        final SongInfoResult info = songs.get(position);
        View itemView = convertView;
        if (itemView == null) {
            itemView = inflater.inflate(R.layout.addsonglist_search_item_layout, null);
            holder = new ViewHolder2();
            holder.nameView = (TextView) itemView.findViewById(R.id.fm_name);
            holder.singerView = (TextView) itemView.findViewById(R.id.fm_singername);
            itemView.setTag(holder);
        } else {
            holder = (ViewHolder2) itemView.getTag();
        }
        holder.nameView.setText(info.SongName);
        holder.singerView.setText(info.SingerName);
        return itemView;
    }

    public void setSongs(final List<SongInfoResult> songs) {
        // Only the reference is kept, so later edits to the passed list show up after the next
        // notifyDataSetChanged.
        this.songs = songs;
        notifyDataSetChanged();
    }

    class ViewHolder2 {
        TextView nameView;
        TextView singerView;
    }
}
