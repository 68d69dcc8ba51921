/*
 * Shows live radio stations as recycled list rows. Each row has the station name, the current
 * program name and a station picture loaded through FrescoHelper from getRadioPicUrl. The
 * showNumber flag is fixed at construction. When it is set, every row also shows its 1-based
 * position as a rank; otherwise the rank view is removed from layout. The holder stored in each
 * row's tag avoids repeated view lookups when rows are reused.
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
import com.iflytek.vbox.embedded.network.http.entity.response.LiveRadioInfo;
import com.solvirio.android.R;

import java.util.List;

public class BroadcastListAdapter2 extends BaseAdapter {
	private List<LiveRadioInfo> radios ;
	/**
	 * Reassigned in each getView call to the holder of the row currently being bound.
	 */
	private BroadcastHolder holder = null ;
	private LayoutInflater inflater ;
	private boolean showNumber ;
	public BroadcastListAdapter2(Context context,List<LiveRadioInfo> radios,boolean showNumber){
		this.radios = radios ;
		this.showNumber = showNumber ;
		inflater = LayoutInflater.from(context) ;
	}
	@Override
	public int getCount() {
		return radios.size();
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
		if(convertView == null){
			holder = new BroadcastHolder() ;
			convertView = inflater.inflate(R.layout.broadcast_list_item_layout, null) ;
			holder.name = (TextView) convertView.findViewById(R.id.broadcast_list_item_name) ;
			holder.image = (SimpleDraweeView) convertView.findViewById(R.id.broadcast_list_item_img_drawee) ;
			holder.number = (TextView) convertView.findViewById(R.id.broadcast_list_item_no) ;
			holder.live = (TextView) convertView.findViewById(R.id.broadcast_list_item_live) ;
			convertView.setTag(holder);
		}else{
			holder = (BroadcastHolder) convertView.getTag() ;
		}
		
		LiveRadioInfo radio = radios.get(position) ;
		// Both branches set visibility because a recycled row may carry the other state. Example:
		// position 0 shows "1" and position 9 shows "10".
		if(showNumber){
			holder.number.setVisibility(View.VISIBLE) ;
			holder.number.setText((position + 1)+"") ;
		}else{
			holder.number.setVisibility(View.GONE) ;
		}
		
		holder.name.setText(radio.radioname) ;
		holder.live.setText(radio.programname) ;
		// The URL string is parsed straight into a Uri on every bind, so a recycled row reloads
		// the picture of its new station.
		FrescoHelper.disPlayNormalImg(holder.image, Uri.parse(radio.getRadioPicUrl()));
		
		return convertView;
	}

	class BroadcastHolder{
		TextView name ;
		TextView number ;
		TextView live ;
		SimpleDraweeView image ;
		
	}
}
