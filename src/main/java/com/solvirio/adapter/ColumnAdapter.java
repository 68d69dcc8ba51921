/*
 * Binds a list of Columninfo entries to image tiles inflated from radio_more_item_layout and
 * reused through a ColumnHolder kept in the view tag. The tile height is computed once in the
 * constructor and applied to the drawee on every bind. The image is then loaded through
 * FrescoHelper from the entry's image URL, and the column name becomes the content description.
 */
package com.solvirio.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.image.FrescoHelper;
import com.iflytek.utils.phone.DensityUtils;
import com.iflytek.vbox.embedded.network.http.entity.response.Columninfo;
import com.solvirio.android.R;

import java.util.List;

public class ColumnAdapter extends BaseAdapter {

	private Context context;
	private List<Columninfo> columns;
	private LayoutInflater inflater;
	private ColumnHolder holder = null;

	private int itemHeight;

	public ColumnAdapter(Context context,List<Columninfo> info) {
		this.context = context;
		this.columns = info;
		if(null != this.context){
			this.inflater = LayoutInflater.from(this.context);
		}
		// A third of the first value from DensityUtils.getScreenSize minus 104dp in pixels. For
		// example, 1080 px at density 3 gives (1080 - 312) / 3 = 256. The context must be an
		// Activity for this cast to succeed.
		itemHeight = (DensityUtils.getScreenSize((Activity) context)[0] - DensityUtils.dp2px(context, 104.0F)) / 3;
	}
	
	public int getCount() {
		return columns.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new ColumnHolder();
				convertView = inflater.inflate(R.layout.radio_more_item_layout, null);
				holder.image = (ImageView) convertView.findViewById(R.id.radio_more_item_img);
				holder.drawee = (SimpleDraweeView) convertView.findViewById(R.id.radio_more_item_img_drawee);
				convertView.setTag(holder);
			}else{
				holder = (ColumnHolder) convertView.getTag();
			}

			Columninfo columninfo = columns.get(position);
			// Set on every bind, before the image loads, so a recycled view gets the same height
			// whatever it showed before.
			holder.drawee.getLayoutParams().height = itemHeight;
			FrescoHelper.disPlayNormalImg(holder.drawee,Uri.parse(columninfo.getImageUrl()));
			holder.drawee.setContentDescription(columninfo.ColumnName);
			
		return convertView;
	}

	class ColumnHolder {
		ImageView image;
		SimpleDraweeView drawee;
	}
}
