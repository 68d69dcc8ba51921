/*
 * Shows NoeColumnInfo items as book covers with names, laid out two across. The constructor
 * derives one cover height from the screen width and a 250 by 348 aspect ratio, and getView
 * applies that height to every cover before loading the picture. The context must be an Activity,
 * because the screen size lookup casts it to one.
 */
package com.solvirio.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.image.FrescoHelper;
import com.iflytek.utils.phone.DensityUtils;
import com.iflytek.vbox.embedded.network.http.entity.response.NoeColumnInfo;
import com.solvirio.android.R;

import java.util.List;

public class FollowMeBookAdapter extends BaseAdapter {

    private Context context;
    private List<NoeColumnInfo> columns;
    private LayoutInflater inflater;
    private FollowMeBookHolder holder = null;
    private int imageHeight;

    public FollowMeBookAdapter(Context context, List<NoeColumnInfo> columns) {
        this.context = context;
        this.columns = columns;
        inflater = LayoutInflater.from(context);

        // These define the cover's aspect ratio of 250 wide by 348 high.
        int netHeight = 348;
        int netWidth = 250;
        // This is half of the screen width left after 125dp is taken off. For example, on a
        // 1080-pixel-wide screen where 125dp is 375 pixels, this gives (1080 - 375) / 2 = 352.
        int width = (DensityUtils.getScreenSize((Activity) context)[0] - DensityUtils.dp2px(context, 125.0f)) / 2;
        // Multiplying before dividing keeps integer precision. Continuing the example, 352 * 348 /
        // 250 = 122496 / 250, which truncates to 489 pixels.
        imageHeight = width * netHeight / netWidth;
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
            holder = new FollowMeBookHolder();
            convertView = inflater.inflate(R.layout.pop_english_followme_book_item_layout, null);
            holder.coverImage = (SimpleDraweeView) convertView.findViewById(R.id.pop_followme_book_img);
            holder.nameText = (TextView) convertView.findViewById(R.id.pop_followme_book_columnname);
            convertView.setTag(holder);
        } else {
            holder = (FollowMeBookHolder) convertView.getTag();
        }

        // Only the height is set; the width comes from the layout. The height is rewritten on
        // every bind, including for recycled rows.
        holder.coverImage.getLayoutParams().height = imageHeight;

        NoeColumnInfo info = columns.get(position);
        FrescoHelper.disPlayNormalImg(holder.coverImage, Uri.parse(info.columnpic));
        holder.nameText.setText(info.columnname);
        return convertView;
    }

    class FollowMeBookHolder {
        SimpleDraweeView coverImage;
        TextView nameText;
    }
}
