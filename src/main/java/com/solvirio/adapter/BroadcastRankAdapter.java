/*
 * Binds RadioRankInfo rankings into rows that reuse the broadcast list item layout. Each row shows
 * the rank name, the title of the ranking's first show and a cover image, and the row number is
 * always hidden. Rows are recycled through a BroadcastRankHolder kept in the view's tag. Every
 * field is rewritten on each bind so that a reused row never keeps the previous ranking's data.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.image.FrescoHelper;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.embedded.network.http.entity.request.RadioRankInfo;
import com.solvirio.android.R;

import java.util.List;

public class BroadcastRankAdapter extends BaseAdapter {

    private Context context;
    private List<RadioRankInfo> rankList;
    /**
     * Overwritten on each getView call; it refers to the row being bound only while that call
     * runs.
     */
    private BroadcastRankHolder holder = null;
    private LayoutInflater inflater;

    public BroadcastRankAdapter(Context context, List<RadioRankInfo> infos) {
        this.context = context;
        this.rankList = infos;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return rankList.size();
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            holder = new BroadcastRankHolder();
            // This is the same layout BroadcastListAdapter uses. The pointer icon view is looked
            // up here in addition to the four views that adapter uses.
            view = inflater.inflate(R.layout.broadcast_list_item_layout, null);

            holder.titleText = (TextView) view.findViewById(R.id.broadcast_list_item_name);
            holder.coverImage = (SimpleDraweeView) view.findViewById(R.id.broadcast_list_item_img_drawee);
            holder.iconImage = (ImageView) view.findViewById(R.id.broadcast_list_item_icon);
            holder.noText = (TextView) view.findViewById(R.id.broadcast_list_item_no);
            holder.liveText = (TextView) view.findViewById(R.id.broadcast_list_item_live);

            view.setTag(holder);
        } else {
            holder = (BroadcastRankHolder) view.getTag();
        }

        RadioRankInfo info = rankList.get(i);
        // Rankings never show a number, so the index view is hidden on every bind.
        holder.noText.setVisibility(View.GONE);
        holder.titleText.setText(info.rankname);
        // Starts empty so that a ranking with a null or empty show list clears any title left on a
        // recycled row. Otherwise the first show's title is used.
        String live = "";
        if (info.rankshowinfos != null && !info.rankshowinfos.isEmpty()) {
            live = info.rankshowinfos.get(0).title;
        }
        holder.liveText.setText(live);
        // The pointer drawable is set again on every bind rather than once at inflation.
        holder.iconImage.setImageResource(R.drawable.pointer_icon);

        // The picture field first goes through Util.androidPicUrl, and the result is parsed into
        // the Uri handed to Fresco.
        FrescoHelper.disPlayNormalImg(holder.coverImage, Uri.parse(Util.androidPicUrl(info.rankpics)));

        return view;
    }

    class BroadcastRankHolder {
        SimpleDraweeView coverImage;
        TextView titleText;
        TextView noText;
        TextView liveText;
        ImageView iconImage;
    }
}
