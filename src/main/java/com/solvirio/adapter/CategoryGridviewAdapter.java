/*
 * Grid adapter for the tags of one category, each cell a text label sized to a fixed share of the
 * screen. Every cell reports the parent category's row index as its item id, which is how
 * CategoryAdapter.onItemClick finds the category a tapped tag belongs to.
 */
package com.solvirio.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.utils.phone.DensityUtils;
import com.iflytek.vbox.embedded.network.http.entity.response.TagInfo;
import com.solvirio.android.R;

import java.util.List;

public class CategoryGridviewAdapter extends BaseAdapter {

    private Context mContext;

    private LayoutInflater inflater;

    private List<TagInfo> mTagInfos;

    private long mPosi;
    private int height;

    public CategoryGridviewAdapter(Context context, List<TagInfo> tagInfos,
                                   long posi) {

        this.mContext = context;
        this.mTagInfos = tagInfos;
        this.mPosi = posi;
        inflater = LayoutInflater.from(mContext);
        // The context is cast to Activity, so a non-Activity context throws ClassCastException
        // here. The second value from getScreenSize is divided by 21 with integer division, so
        // 1920 gives 91.
        int[] screenSize = DensityUtils.getScreenSize((Activity)mContext);
        height = screenSize[1] / 21;
    }

    @Override
    public int getCount() {
        // A null tag list counts as empty and gives zero cells.
        return mTagInfos == null ?
                0 : mTagInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return mPosi;
    }

    private ViewHolder holder = null;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout
                    .category_gridview_item_layout,
                    null);
            holder.mTitleTv = (TextView) convertView.findViewById(R.id
                    .category_gridview_item_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The label height is set on each bind so that recycled cells also get the computed size.
        holder.mTitleTv.getLayoutParams().height =height;
        holder.mTitleTv.setText(mTagInfos.get(position).tagname);

        return convertView;
    }

    class ViewHolder {
        TextView mTitleTv;
    }

}
