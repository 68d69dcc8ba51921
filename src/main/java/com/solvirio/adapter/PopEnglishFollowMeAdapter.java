/*
 * Lists NoeColumnInfo entries, each with an image, a name and a description. Name colours rotate
 * with the row position, and the divider is hidden on the last row. Views are recycled through a
 * ViewHolder kept in the tag, so every per-row property is set on each bind. getItem returns null
 * and getItemId returns 0.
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
import com.iflytek.vbox.embedded.network.http.entity.response.NoeColumnInfo;
import com.solvirio.android.R;

import java.util.List;

public class PopEnglishFollowMeAdapter extends BaseAdapter {
    
    private Context mContext;
    private List<NoeColumnInfo> mNoeColumnInfos;
    private LayoutInflater inflater;
    /**
     * Replaced on every getView call; it holds only the last bound row's holder.
     */
    private ViewHolder viewHolder = null;

    public PopEnglishFollowMeAdapter(Context context,List<NoeColumnInfo> noeColumnInfos){
        mContext = context;
        mNoeColumnInfos = noeColumnInfos;
        inflater = LayoutInflater.from(mContext);
    }
    
    @Override
    public int getCount() {
        return mNoeColumnInfos.size();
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
        if(convertView==null){
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.pop_english_followme_item_layout,null);
            viewHolder.mImg = (ImageView) convertView.findViewById(R.id.pop_follow_me_item_img);
            viewHolder.mColumnNameTv = (TextView) convertView.findViewById(R.id.pop_follow_me_item_columnname);
            viewHolder.mColumnTipTv = (TextView) convertView.findViewById(R.id.pop_follow_me_item_tiptext);
            viewHolder.lineView = convertView.findViewById(R.id.pop_follow_me_item_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        NoeColumnInfo noeColumnInfo = mNoeColumnInfos.get(position);
        // The colour follows position modulo 3: rows 0, 3 and 6 get the first colour, rows 1 and 4
        // the second, and rows 2 and 5 the third. It depends only on position, so it stays stable
        // across rebinds.
        if(position%3 == 0){
            viewHolder.mColumnNameTv.setTextColor(mContext.getResources().getColor(R.color.pop_english_zise));
        }else if(position%3 == 1){
            viewHolder.mColumnNameTv.setTextColor(mContext.getResources().getColor(R.color.pop_english_yellow));
        }else{
            viewHolder.mColumnNameTv.setTextColor(mContext.getResources().getColor(R.color.pop_english_green));
        }
        // Both branches are needed because a recycled view that was once the last row would
        // otherwise keep its divider hidden.
        if (position == getCount()-1) {
            viewHolder.lineView.setVisibility(View.GONE);
        }else{
            viewHolder.lineView.setVisibility(View.VISIBLE);
        }
        // follow_me_default is passed as the fallback image for the columnpic address, which
        // ImageLoadManager loads into this row's ImageView.
        ImageLoadManager.getLoaderInstace().disPlayNormalImg(noeColumnInfo.columnpic,viewHolder.mImg,R.drawable.follow_me_default);
        viewHolder.mColumnNameTv.setText(noeColumnInfo.columnname);
        viewHolder.mColumnTipTv.setText(noeColumnInfo.columndesc);
        
        return convertView;
    }

    
    class ViewHolder{
        ImageView mImg;
        TextView mColumnNameTv,mColumnTipTv;
        View lineView;
    }
}
