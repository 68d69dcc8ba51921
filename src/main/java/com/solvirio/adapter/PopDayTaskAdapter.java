/*
 * Shows each NoeRes rescontent as a row, with a text colour chosen at random from six colour
 * resources on every bind. Row views are recycled through a ViewHolder kept in the view's tag.
 * getItem returns null and getItemId returns 0, so callers must index the list directly.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.vbox.embedded.network.http.entity.request.NoeRes;
import com.solvirio.android.R;

import java.util.List;
import java.util.Random;

public class PopDayTaskAdapter extends BaseAdapter {
    
    private Context mContext;
    private List<NoeRes> mNoeRes;
    private ViewHolder viewHolder = null;
    private LayoutInflater inflater;
    
    public PopDayTaskAdapter(Context context,List<NoeRes> noeRes){
        this.mContext = context;
        this.mNoeRes = noeRes;
        inflater = LayoutInflater.from(mContext);
    }
    
    @Override
    public int getCount() {
        return mNoeRes.size();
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
            convertView = inflater.inflate(R.layout.pop_day_task_item_layout,null);
            viewHolder.mNameTv = (TextView) convertView.findViewById(R.id.pop_unit_item_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        NoeRes noeRes = mNoeRes.get(position);
        // A new Random is created on each bind, so a row's colour changes whenever it is rebound,
        // for example after scrolling or notifyDataSetChanged. nextInt(6) returns 0 to 5, so each
        // case matches one colour resource.
        int num = new Random().nextInt(6);
       switch (num) {
        case 0:
            viewHolder.mNameTv.setTextColor(mContext.getResources().getColor(R.color.pop_day_task_color0));
            break;
        case 1:
            viewHolder.mNameTv.setTextColor(mContext.getResources().getColor(R.color.pop_day_task_color1));
            break;
        case 2:
            viewHolder.mNameTv.setTextColor(mContext.getResources().getColor(R.color.pop_day_task_color2));
            break;
        case 3:
            viewHolder.mNameTv.setTextColor(mContext.getResources().getColor(R.color.pop_day_task_color3));
            break;
        case 4:
            viewHolder.mNameTv.setTextColor(mContext.getResources().getColor(R.color.pop_day_task_color4));
            break;
        case 5:
            viewHolder.mNameTv.setTextColor(mContext.getResources().getColor(R.color.pop_day_task_color5));
            break;

        // nextInt(6) never returns anything outside 0 to 5, so this branch is not reached.
        default:
            viewHolder.mNameTv.setTextColor(mContext.getResources().getColor(R.color.pop_day_task_color0));
            break;
        }
       // The text is set after the colour, so every bind updates both on a recycled row.
       viewHolder.mNameTv.setText(noeRes.rescontent);
        return convertView;
    }

    class ViewHolder{
        TextView mNameTv;
    }
}
