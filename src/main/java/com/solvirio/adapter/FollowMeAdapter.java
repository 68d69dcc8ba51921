/*
 * Binds NoeColumnInfo columns to rows with a fixed-size cover image, the column name and its
 * description. Name colours cycle through three colours resolved once in the constructor. The
 * cover is forced to 65dp square in pixels on every bind, then loaded through Fresco. Rows are
 * recycled through a FollowMeHolder kept in the view's tag.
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
import com.iflytek.vbox.embedded.network.http.entity.response.NoeColumnInfo;
import com.solvirio.android.R;

import java.util.ArrayList;
import java.util.List;

public class FollowMeAdapter extends BaseAdapter {

    private Context context;
    private List<NoeColumnInfo> columns;
    private LayoutInflater inflater;
    private FollowMeHolder holder = null;
    /**
     * Filled in the constructor with exactly three colours in a fixed order. getView indexes into
     * this list by row position.
     */
    private List<Integer> colors = new ArrayList<Integer>();
    /**
     * 65dp converted to pixels once in the constructor, so the conversion is not repeated per row.
     */
    private int imageSize;

    public FollowMeAdapter(Context context, List<NoeColumnInfo> columns) {
        this.context = context;
        this.columns = columns;
        inflater = LayoutInflater.from(context);
        imageSize = org.network.common.util.DensityUtil.dip2px(65.0F);

        colors.add(context.getResources().getColor(R.color.pop_english_zise));
        colors.add(context.getResources().getColor(R.color.pop_english_yellow));
        colors.add(context.getResources().getColor(R.color.pop_english_green));
    }

    @Override
    public int getCount() {
        return columns.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new FollowMeHolder();
            convertView = inflater.inflate(R.layout.pop_english_followme_item_layout, null);
            holder.coverImage = (SimpleDraweeView) convertView.findViewById(R.id.pop_follow_me_item_img);
            holder.nameText = (TextView) convertView.findViewById(R.id.pop_follow_me_item_columnname);
            holder.tipText = (TextView) convertView.findViewById(R.id.pop_follow_me_item_tiptext);
            // Looked up and cached, but getView never changes it.
            holder.lineView = convertView.findViewById(R.id.pop_follow_me_item_line);

            convertView.setTag(holder);
        } else {
            holder = (FollowMeHolder) convertView.getTag();
        }

        NoeColumnInfo info = columns.get(position);
        // The size is written into the existing layout params before the image loads. No
        // requestLayout call follows, so it relies on the row being laid out after getView
        // returns.
        holder.coverImage.getLayoutParams().height = imageSize;
        holder.coverImage.getLayoutParams().width = imageSize;
        FrescoHelper.disPlayNormalImg(holder.coverImage, Uri.parse(info.columnpic));

        holder.nameText.setText(info.columnname);
        holder.tipText.setText(info.columndesc);

        int color = 0;

        // For a non-negative position the remainder is 0 to 2, so the check always holds and the
        // colours cycle in the order they were added. For example, position 4 gives 1 and takes
        // the second colour, and position 6 gives 0 and takes the first.
        int count = position % 3;
        if (count < 3) {
            color = count;
        }

        holder.nameText.setTextColor(colors.get(color));

        return convertView;
    }

    class FollowMeHolder {
        SimpleDraweeView coverImage;
        TextView nameText;
        TextView tipText;
        View lineView;
    }
}
