/*
 * Shows Columninfo entries as rows with an image loaded through FrescoHelper, a name and a
 * description. getView inflates a row only when none is recycled and caches its three views in a
 * holder kept in the view's tag. All three views are rebound on every call, so a recycled row
 * always shows the current entry.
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
import com.iflytek.vbox.embedded.network.http.entity.response.Columninfo;
import com.solvirio.android.R;

import java.util.List;

public class MoreColumnAdapter extends BaseAdapter {

	private Context context;
	private List<Columninfo> columnList;
	/**
	 * Scratch holder reassigned on each getView call; it only refers to the row being bound.
	 */
	private MoreColumnHolder holder = null;
	private LayoutInflater inflater;

	public MoreColumnAdapter(Context context, List<Columninfo> list) {
		this.context = context;
		columnList = list;
		inflater = LayoutInflater.from(this.context);
	}



	@Override
	public int getCount() {
		return columnList.size();
	}

	@Override
	public Object getItem(int position) {
		return columnList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Columninfo columninfo = columnList.get(position);
		if (convertView == null) {
			holder = new MoreColumnHolder();
			convertView = inflater.inflate(R.layout.vbox_music_more_item_layout,
					null);
			holder.image = (SimpleDraweeView) convertView
					.findViewById(R.id.music_more_item_img);
			holder.title = (TextView) convertView
					.findViewById(R.id.music_more_item_text);
			holder.desc = (TextView )convertView.findViewById(R.id.music_more_item_text_desc);
			convertView.setTag(holder);
		} else {
			holder = (MoreColumnHolder) convertView.getTag();
		}
		// The URL from getImageUrl is parsed again on each bind, so a recycled row loads the new
		// entry's image.
		FrescoHelper.disPlayNormalImg(holder.image, Uri.parse(columninfo.getImageUrl()));
		holder.title.setText(columninfo.ColumnName);
		holder.desc.setText(columninfo.columndesc);
		return convertView;
	}

	class MoreColumnHolder {
		SimpleDraweeView image;
		TextView title;
		TextView desc;
	}
}
