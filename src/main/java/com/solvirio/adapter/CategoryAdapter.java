/*
 * Shows categories as a list in which each row holds a title and a nested grid of tags. getView
 * builds a fresh CategoryGridviewAdapter for the row, passing the row position, and registers this
 * adapter as the grid's click listener. A tap on a tag arrives in onItemClick, which reads the
 * category from the click id and the tag from the click position, then opens LookSingerActivity
 * with that tag's name.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.iflytek.vbox.embedded.network.http.entity.response.TagListInfo;
import com.solvirio.android.LookSingerActivity;
import com.solvirio.android.R;

import java.util.List;

/**
 * 分类适配器
 */
public class CategoryAdapter extends BaseAdapter implements
        AdapterView.OnItemClickListener {

    private Context mContext;

    private LayoutInflater inflater;

    private List<TagListInfo> mTagListInfos;

    private CategoryGridviewAdapter mAdapter;

    public CategoryAdapter(Context context, List<TagListInfo> tagListInfos) {

        this.mContext = context;
        this.mTagListInfos = tagListInfos;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mTagListInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private ViewHolder holder = null;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.category_item_layout, null);
            holder.mTitleTv = (TextView) convertView.findViewById(R.id
                    .category_item_title);
            holder.mGridView = (GridView) convertView.findViewById(R.id
                    .category_item_gridview);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        TagListInfo tagListInfo = mTagListInfos.get(position);
        holder.mTitleTv.setText(tagListInfo.columnname);
        // A new grid adapter is made on each bind because a recycled row may now show another
        // category; mAdapter ends up holding only the most recently created one.
        mAdapter = new CategoryGridviewAdapter(mContext, tagListInfo
                .taginfos, position);
        holder.mGridView.setAdapter(mAdapter);

        holder.mGridView.setOnItemClickListener(this);
        return convertView;
    }

    /**
     * Example: tapping the third tag in the second category gives id 1 and position 2, so the
     * singerName extra is mTagListInfos.get(1).taginfos.get(2).tagname, and singerId is sent as an
     * empty string.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // the grid's item id is the index of its category row
        Intent intent = new Intent(mContext, LookSingerActivity.class);
        intent.putExtra("singerName", mTagListInfos.get((int) id).taginfos
                .get(position).tagname);
        intent.putExtra("singerId", "");
        mContext.startActivity(intent);
    }

    class ViewHolder {
        TextView mTitleTv;
        GridView mGridView;

    }
}
