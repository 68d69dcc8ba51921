/*
 * Feeds a list of Columninfo entries to a list widget, one row per entry, each showing a title, a
 * description, a fixed pointer icon and a cover image passed to FrescoHelper. Rows are inflated
 * once and then reused: getView stores a view holder in the row's tag and reads it back when the
 * framework hands over a recycled view. The constructor also works out itemWidth from the screen
 * width.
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
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.image.FrescoHelper;
import com.iflytek.utils.phone.DensityUtils;
import com.iflytek.vbox.embedded.network.http.entity.response.Columninfo;
import com.solvirio.android.R;

import java.util.List;

public class BroadcastAdapter extends BaseAdapter {

	private Context context;
	private List<Columninfo> columns;
	private LayoutInflater inflater = null;
	private int itemWidth;

	public BroadcastAdapter(Context context, List<Columninfo> columns) {
		super();
		this.context = context;
		this.columns = columns;
		this.inflater = LayoutInflater.from(this.context);
		// Subtracts the pixel size of 36dp from the first element of DensityUtils.getScreenSize
		// and splits the rest three ways with integer division; for example 1080 and 108 give 972
		// / 3 = 324. The cast means the context must be an Activity, or a ClassCastException is
		// thrown here.
		itemWidth = (DensityUtils.getScreenSize((Activity) context)[0] - DensityUtils.dp2px(
				context, 36.0F)) / 3;
	}

	@Override
	public int getCount() {
		return this.columns.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * Each getView call overwrites this field with the holder of the row being bound, so its value
	 * only refers to that row during that call.
	 */
	private BroadcastViewHolder holder = null;

	class BroadcastViewHolder {
		TextView number;
		TextView title;
		TextView liveTag;
		SimpleDraweeView cover;
		ImageView icon;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new BroadcastViewHolder();
			convertView = inflater.inflate(R.layout.broadcast_list_item_layout,
					null);
			holder.number = (TextView) convertView
					.findViewById(R.id.broadcast_list_item_no);
			holder.title = (TextView) convertView
					.findViewById(R.id.broadcast_list_item_name);
			holder.liveTag = (TextView) convertView
					.findViewById(R.id.broadcast_list_item_live);
			holder.cover = (SimpleDraweeView) convertView
					.findViewById(R.id.broadcast_list_item_img_drawee);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.broadcast_list_item_icon);
			convertView.setTag(holder);
		} else {
			holder = (BroadcastViewHolder) convertView.getTag();
		}
		// Hidden on every bind, reused rows included.
		holder.number.setVisibility(View.GONE);
		Columninfo columninfo = this.columns.get(position);
		holder.title.setText(columninfo.ColumnName);
		holder.liveTag.setText(columninfo.columndesc);
		holder.icon.setImageResource(R.drawable.pointer_icon);
		// The URI is parsed again on each bind, so a reused row switches to the new entry's image.
		FrescoHelper.disPlayNormalImg(holder.cover, Uri.parse(columninfo.getImageUrl()));
		return convertView;
	}

}
