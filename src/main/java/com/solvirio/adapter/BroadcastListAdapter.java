/*
 * Binds a list of RadioResInfos to ListView rows. Each row shows a cover image, a title, the
 * compere text and, when enabled, a row number starting at 1. getView inflates a row only when the
 * ListView offers no recycled view, and caches the child views in a BroadcastHolder stored as the
 * row's tag. It then refills every field from the item at that position.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.image.FrescoHelper;
import com.iflytek.vbox.embedded.network.http.entity.response.RadioResInfos;
import com.solvirio.android.R;

import java.util.List;

public class BroadcastListAdapter extends BaseAdapter {

    private List<RadioResInfos> infos;
    private LayoutInflater inflater;
    /**
     * Reassigned on every getView call, so it points at the current row's views only while that
     * call runs.
     */
    private BroadcastHolder holder = null;
    /**
     * Set once in the constructor and applied to every row.
     */
    private boolean showIndex;

    public BroadcastListAdapter(Context context, List<RadioResInfos> list, boolean showIndex) {
        this.infos = list;
        this.showIndex = showIndex;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Reads the list handed to the constructor directly, so items added to it later appear
        // after the ListView refreshes.
        return infos.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            holder = new BroadcastHolder();
            convertView = inflater.inflate(R.layout.broadcast_list_item_layout, null);

            holder.titleText = (TextView) convertView.findViewById(R.id.broadcast_list_item_name);
            holder.coverImage = (SimpleDraweeView) convertView.findViewById(R.id.broadcast_list_item_img_drawee);
            holder.indexText = (TextView) convertView.findViewById(R.id.broadcast_list_item_no);
            holder.compereText = (TextView) convertView.findViewById(R.id.broadcast_list_item_live);

            // The tag lets a recycled row skip the findViewById lookups in the else branch.
            convertView.setTag(holder);
        } else {
            holder = (BroadcastHolder) convertView.getTag();
        }

        RadioResInfos radio = infos.get(position);
        // A recycled row may arrive hidden or shown, so visibility is set in both branches. The
        // text is position + 1, so position 0 shows "1" and position 9 shows "10".
        if (showIndex) {
            holder.indexText.setVisibility(View.VISIBLE);
            holder.indexText.setText(position + 1 + "");
        } else {
            holder.indexText.setVisibility(View.GONE);
        }
        holder.titleText.setText(radio.title);
        holder.compereText.setText(radio.compere);

        // The image request is issued on every bind, so a recycled row is pointed at the new
        // item's picture.
        FrescoHelper.disPlayNormalImg(holder.coverImage, Uri.parse(radio.getRadioPicUrl()));

        return convertView;
    }

    class BroadcastHolder {
        SimpleDraweeView coverImage;
        TextView titleText;
        TextView indexText;
        TextView compereText;
    }
}
