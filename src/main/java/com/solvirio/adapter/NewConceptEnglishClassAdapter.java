/*
 * Lists NoeColumnInfo names, one per row, and marks the row at selPosition by setting its TextView
 * selected. Whenever the last row is bound, it asks the registered LoadMoreListener to fetch more.
 * Callers change the selection with setSelPosition and must then refresh the list themselves,
 * because neither setter notifies it.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.vbox.embedded.network.http.entity.response.NoeColumnInfo;
import com.solvirio.android.R;

import java.util.List;

public class NewConceptEnglishClassAdapter extends BaseAdapter {

    
    private Context mContext;
    private List<NoeColumnInfo> mColumnInfos;
    /**
     * Holds only the holder of the row bound most recently; getView overwrites it on every call.
     */
    private ViewHolder viewHolder = null;
    private LayoutInflater inflater;
    /**
     * -1 matches no position, because positions start at 0, so no row is selected until
     * setSelPosition is called.
     */
    private int selPosition = -1;
    private LoadMoreListener mLoadMoreListener;
    
    public NewConceptEnglishClassAdapter(Context context,List<NoeColumnInfo> columnInfos){
        this.mContext = context;
        this.mColumnInfos = columnInfos;
        inflater = LayoutInflater.from(mContext);
    }
    
    /**
     * Keeps a single listener; a second call replaces the first.
     */
    public void addListener(LoadMoreListener mLoadMoreListener){
        this.mLoadMoreListener = mLoadMoreListener;
    }
    
    @Override
    public int getCount() {
        return mColumnInfos.size();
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
            convertView = inflater.inflate(R.layout.new_concept_english_class_item_layout,null);
            viewHolder.mNameTv = (TextView) convertView.findViewById(R.id.pop_unit_item_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        // Runs on every bind of the last position, including scrolling back to it, so the listener
        // can be called repeatedly for the same list size. It is also called before this row's
        // text is set.
        if (position == (mColumnInfos.size() - 1)) {
            if(mLoadMoreListener != null){
                mLoadMoreListener.lodeMore();
            }
        }
        
        NoeColumnInfo noeColumnInfo = mColumnInfos.get(position);
        viewHolder.mNameTv.setText(noeColumnInfo.columnname);
        // Both branches are needed because a recycled view may still carry the selected state of
        // its previous row.
        if(position == selPosition){
            viewHolder.mNameTv.setSelected(true);
        }else{
            viewHolder.mNameTv.setSelected(false);
        }
        
        return convertView;
    }

    class ViewHolder{
        TextView mNameTv;
    }

    /**
     * Only stores the index; the visible rows change after the caller calls notifyDataSetChanged.
     */
    public void setSelPosition(int selPosition) {
        this.selPosition = selPosition;
    }

    public interface LoadMoreListener{
        void lodeMore();
    }
}
