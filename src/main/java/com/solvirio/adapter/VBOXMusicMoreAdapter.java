/*
 * Binds a list of Columninfo entries to rows that each show an image, a name and a description,
 * reusing inflated rows through a ViewHolder stored as the row's tag.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.image.ImageLoadManager;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.embedded.network.http.entity.response.Columninfo;
import com.solvirio.android.R;

import java.util.List;

public class VBOXMusicMoreAdapter extends BaseAdapter {
    private Context mContext;
    private List<Columninfo> mColumninfos;
    private LayoutInflater inflater;
    /**
     * Set on each getView call to the holder of the row being bound, so it carries nothing from
     * one call to the next.
     */
    private ViewHolder holder = null;

    public VBOXMusicMoreAdapter(Context context, List<Columninfo> columninfos) {
        this.mContext = context;
        this.mColumninfos = columninfos;
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mColumninfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mColumninfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Child views are looked up only when a row is inflated; reused rows get them back from
        // the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.vbox_music_more_item_layout, null);

            holder.mMenuImg = (ImageView) convertView.findViewById(R.id.music_more_item_img);
            holder.mMenuNameTv = (TextView) convertView.findViewById(R.id.music_more_item_text);
            holder.mMenuDescTv = (TextView) convertView.findViewById(R.id.music_more_item_text_desc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Columninfo columninfo = mColumninfos.get(position);
        // The picture address comes from columnpics through Util.androidPicUrl, and default_colome
        // is the default drawable handed to the loader.
        ImageLoadManager.getLoaderInstace().disPlayNormalImg(
                Util.androidPicUrl(columninfo.columnpics),
                holder.mMenuImg, R.drawable.default_colome);
        holder.mMenuNameTv.setText(columninfo.ColumnName);
        holder.mMenuDescTv.setText(columninfo.columndesc);

        return convertView;
    }

    class ViewHolder {
        ImageView mMenuImg;
        TextView mMenuNameTv;
        TextView mMenuDescTv;
    }
}
