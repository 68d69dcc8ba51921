/*
 * Shows saved live radio stations. After loading finishes with a null or empty list, it shows a
 * single placeholder row instead. Two view types keep placeholder and station layouts from being
 * recycled into each other. loading starts true and only setWifiAvailable clears it, so an empty
 * list shows no rows until that first call. In the placeholder, the wifi flag picks which tip is
 * shown. Station rows show the name, gray when status is "0", and an icon loaded through
 * FrescoHelper.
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

public class LiveRadioAdapter extends BaseAdapter{
	private List<LiveRadioInfo> radios ;
	private LayoutInflater inflater ;
	private LiveRadioHolder holder = null ;
	private Context context ;
	private int highlightColor ;
	private int grayColor ;
	
	/**
	 * Holds back the placeholder while true, so an empty list during loading yields zero rows
	 * rather than a placeholder.
	 */
	private boolean loading = true ;
	private boolean wifiAvailable ;
	public LiveRadioAdapter(Context context,List<LiveRadioInfo> radios){
		this.radios = radios ;
		inflater = LayoutInflater.from(context) ;
		this.context = context ;
		grayColor = this.context.getResources().getColor(R.color.text_color_b1b1b1) ;
		highlightColor = this.context.getResources().getColor(R.color.list_item_song_seletor) ;
	}
	
	@Override
	public int getCount() {
		// Example: loading finished with an empty list gives 1 row; still loading with an empty
		// list gives 0; three stations give 3.
		return isEmptyState() ? 1 : radios.size();
	}
	
	@Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends on the whole list's state, not the position, so all rows share one type
        // at a time.
        return isEmptyState() ? 0 : 1;
    }
	
	private boolean isEmptyState(){
	    return !loading && (radios == null || radios.isEmpty());
	}
	
	/**
	 * The first call also marks loading as finished, which is what lets the placeholder appear on
	 * the next redraw.
	 */
	public void setWifiAvailable(boolean wifiAvailable){
	    this.wifiAvailable = wifiAvailable ;
	    loading = false ;
	}

	@Override
	public Object getItem(int position) {
		return radios.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position ;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        // Read before inflation so each type gets its own layout; the tag is then cast knowing
        // which holder fields were filled.
        final int type = getItemViewType(position);
		if(convertView == null){
		    switch (type){
	            case 0:
	                convertView = inflater.inflate(R.layout.list_empty_layout, null) ;
	                holder = new LiveRadioHolder() ;
	                holder.resTip = (TextView) convertView.findViewById(R.id.no_res_tip);
	                holder.wifiTip = (TextView) convertView.findViewById(R.id.no_wifi_tip);
	                convertView.setTag(holder);
	                break;
	            case 1:
	                holder = new LiveRadioHolder() ;
	                convertView = inflater.inflate(R.layout.item_broadcast_collect, null) ;
	                holder.name = (TextView) convertView.findViewById(R.id.broadcast_collect_item_title) ;
	                holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.broadcast_collect_item_icon_drawee) ;
	                convertView.setTag(holder);
	                break;
            }
		}else{
			holder = (LiveRadioHolder) convertView.getTag() ;
		}
		
		
		
		if(type == 0){
            //这里有两种情况：1、没有可用网络；2、有网络但是返回的数据为空
            if(wifiAvailable){
                holder.resTip.setVisibility(View.GONE);
                holder.wifiTip.setVisibility(View.VISIBLE);
            } else {
                holder.resTip.setVisibility(View.VISIBLE);
                holder.resTip.setText(context.getString(R.string.has_not_collect_broadcast));
                holder.wifiTip.setVisibility(View.GONE);
            }
        }else if (type == 1){
            LiveRadioInfo radio = radios.get(position) ;
            // Status "0" draws the name in gray and any other value, including null, in the
            // highlight color; "0".equals avoids a null check.
            if("0".equals(radio.status)){
                holder.name.setTextColor(grayColor) ;
            }else{
                holder.name.setTextColor(highlightColor) ;
            }
            
            holder.name.setText(radio.radioname) ;
            FrescoHelper.disPlayNormalImg(holder.icon, Uri.parse(radio.getRadioPicUrl()));
        }
		
		return convertView;
	}

	class LiveRadioHolder{
		TextView name ;
		SimpleDraweeView icon ;
		TextView wifiTip ;
		TextView resTip ;
	}
}
