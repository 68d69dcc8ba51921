/*
 * Supplies list rows for a list of RadioInfo entries, each showing the radio name, an optional
 * item count and a cover image. Row views are reused: the first getView for a row inflates the
 * layout and stores a ViewHolder in its tag, and later calls read the holder back instead of
 * searching the view tree again.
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
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.embedded.network.http.entity.response.RadioInfo;
import com.solvirio.android.R;

import java.util.List;

public class CollectRadioAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private List<RadioInfo> mList;
	/**
	 * Holds the holder of the row being bound in the current getView call; it is overwritten on
	 * every call, so it does not belong to any one row.
	 */
	private ViewHolder holder=null;
	
	public CollectRadioAdapter(Context mContext,List<RadioInfo> mList) {
		this.mContext=mContext;
		this.mList=mList;
		this.inflater=LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an item's id changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.my_collect_radio_item_layout, null);
			holder.mRadioNameTv=(TextView)convertView.findViewById(R.id.my_collect_menuname);
			holder.mRadioTotalTv=(TextView)convertView.findViewById(R.id.my_collect_total);
			holder.mHeadImg=(ImageView)convertView.findViewById(R.id.my_collect_head);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		RadioInfo mRadio=mList.get(position);
		holder.mRadioNameTv.setText(mRadio.radionname);
		
		// The count is set only when rescnt's string form is non-empty; parseInt then needs plain
		// digits, e.g. "12" gives 12 formatted into radio_total_count. Otherwise the count view is
		// not touched.
		if(StringUtil.isNotEmpty(mRadio.rescnt.toString())){
			holder.mRadioTotalTv.setText(mContext.getResources().getString(R.string.radio_total_count,Integer.parseInt(mRadio.rescnt.toString())));
		}
		
		// radiopics goes through Util.androidPicUrl before loading, and default_colome is the
		// placeholder image.
		ImageLoadManager.getLoaderInstace().disPlayNormalImg(Util.androidPicUrl(mRadio.radiopics), holder.mHeadImg, R.drawable.default_colome);
		return convertView;
	}

	class ViewHolder{
		TextView mRadioNameTv;
		TextView mRadioTotalTv;
		ImageView mHeadImg;
	}
}
