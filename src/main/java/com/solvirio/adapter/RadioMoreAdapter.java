/*
 * Binds a list of RadioInfo entries to tiles with an image and a title, inflated from
 * radio_list_item_layout and reused through a RadioHolder kept in the view tag. Each bind sets the
 * image height from a value computed once in the constructor and shows radionname. It then loads
 * the picture URL that Util.androidPicUrl builds from radiopics.
 */
package com.solvirio.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.image.FrescoHelper;
import com.iflytek.utils.phone.DensityUtils;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.embedded.network.http.entity.response.RadioInfo;
import com.solvirio.android.R;

import java.util.List;

public class RadioMoreAdapter extends BaseAdapter {
	
	private Context context;
	private List<RadioInfo> radioList;
	private LayoutInflater inflater;
	private RadioHolder holder = null;

	private int itemWidth;

	public RadioMoreAdapter(Context context,List<RadioInfo> mlist) {
		this.context = context;
		this.radioList = mlist;
		if(null != this.context){
			this.inflater = LayoutInflater.from(this.context);
		}
		// Used as the image height: the first screen size value minus 36dp, split in three. For
		// 1080 px at density 3, that is (1080 - 108) / 3 = 324. The context must be an Activity
		// for the cast to succeed.
		itemWidth = (DensityUtils.getScreenSize((Activity) context)[0] - DensityUtils.dp2px(context, 36.0F)) / 3;
	}

	public int getCount() {
		return radioList.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new RadioHolder();
				convertView = inflater.inflate(R.layout.radio_list_item_layout, null);
				holder.image = (SimpleDraweeView) convertView.findViewById(R.id.radio_more_item_img);
				holder.title = (TextView) convertView.findViewById(R.id.radio_more_item_text);
				convertView.setTag(holder);
			}else{
				holder = (RadioHolder) convertView.getTag();
			}

			// Reapplied on every bind, so a recycled tile keeps the same image height.
			holder.image.getLayoutParams().height = itemWidth;

			RadioInfo info = radioList.get(position);
			holder.title.setText(info.radionname);
			FrescoHelper.disPlayNormalImg(holder.image, Uri.parse(Util.androidPicUrl(info.radiopics)));
		return convertView;
	}

	class RadioHolder {
		SimpleDraweeView image;
		TextView title;
	}
}
