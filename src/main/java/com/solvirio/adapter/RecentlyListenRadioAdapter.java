/*
 * Binds a list of MusicItem objects to rows that show only each item's song name. Inflated rows
 * are reused through a ViewHolder stored in the row's tag.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.vbox.embedded.cloudcmd.MusicItem;
import com.solvirio.android.R;

import java.util.List;

public class RecentlyListenRadioAdapter extends BaseAdapter {
    private Context mContext;

    /**
     * The list is held by reference, so the caller's later changes show up after
     * notifyDataSetChanged, and getCount reads its size.
     */
    private List<MusicItem> mRadioItems;

    private LayoutInflater inflater;

    /**
     * Reassigned on every getView call, so it only refers to the row currently being bound.
     */
    private ViewHolder holder;

    public RecentlyListenRadioAdapter(Context context, List<MusicItem> radioItems) {
        super();
        mContext = context;
        mRadioItems = radioItems;

        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mRadioItems.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        // A null view means no row is being recycled, so one is inflated, its text view is looked
        // up once, and the holder is parked in the tag so later calls skip findViewById.
        if (contentView == null) {
            holder = new ViewHolder();
            contentView = inflater.inflate(R.layout.recently_listen_radio_item_layout, null);

            holder.mSongNameTv = (TextView) contentView.findViewById(R.id.recentlt_songname);

            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }

        MusicItem item = mRadioItems.get(position);
        holder.mSongNameTv.setText(item.songname);

        return contentView;
    }

    class ViewHolder {
        TextView mSongNameTv;
    }
}
