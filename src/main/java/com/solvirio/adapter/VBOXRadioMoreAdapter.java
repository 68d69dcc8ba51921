/*
 * Supplies an adapter view with column entries, one image per entry. The constructor reads the
 * screen width once, subtracts 104 dp and divides the rest by three. getView then applies that
 * length as each image's height. Rows reuse their inflated view through a holder stored as the
 * view tag. Each bind loads the entry's picture with a default drawable and sets the column name
 * as the image's accessibility description.
 */
package com.solvirio.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.iflytek.image.ImageLoadManager;
import com.iflytek.utils.phone.DensityUtils;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.embedded.network.http.entity.response.Columninfo;
import com.solvirio.android.R;

import java.util.List;

public class VBOXRadioMoreAdapter extends BaseAdapter {
    private List<Columninfo> mColumninfos;
    private Context mContext;
    private ViewHolder holder = null;
    private LayoutInflater inflater;
    private int mItemLength;

    public VBOXRadioMoreAdapter(Context context, List<Columninfo> list) {
        mContext = context;
        mColumninfos = list;
        inflater = LayoutInflater.from(mContext);
        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException here.
        int[] size = DensityUtils.getScreenSize((Activity) mContext);
        int width = size[0] - DensityUtils.dp2px(mContext, 104.0f);
        // Example: a 1080 px screen at density 3 loses 312 px, leaving 768, so each item is 256
        // px. Integer division drops any remainder.
        mItemLength = width / 3;
    }

    @Override
    public int getCount() {
        return mColumninfos.size();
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
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.radio_more_item_layout, null);
            holder.mMenuImg = (ImageView) convertView.findViewById(R.id.radio_more_item_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The position comes from the range set by getCount, and the list is held by reference, so
        // it must not shrink without a data-set change notice.
        Columninfo columninfo = mColumninfos.get(position);
        //根据屏幕大小重新计算图片大小
        holder.mMenuImg.getLayoutParams().height = mItemLength;
        // Only the height is set, on the existing layout params object, before the image is
        // requested for this row.
        ImageLoadManager.getLoaderInstace().disPlayNormalImg(
                Util.androidPicUrl(columninfo.columnpics), holder.mMenuImg,
                R.drawable.default_colome);
        holder.mMenuImg.setContentDescription(columninfo.ColumnName);
        return convertView;
    }

    class ViewHolder {
        ImageView mMenuImg;
    }
}
