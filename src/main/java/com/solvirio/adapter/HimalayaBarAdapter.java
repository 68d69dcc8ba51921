/*
 * Shows a list of Columninfo entries as rows, each with the column name and a picture loaded
 * through FrescoHelper. getView uses a view holder: when no convertView is given, it inflates a
 * new row and caches that row's views in its tag. Otherwise it reads the cached holder back. The
 * holder field is shared across calls and refers only to the row being bound in the current call.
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
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.embedded.network.http.entity.response.Columninfo;
import com.solvirio.android.R;

import java.util.List;

public class HimalayaBarAdapter extends BaseAdapter {

	private Context context;
	private List<Columninfo> columns;
	private LayoutInflater inflater;
	private ViewHolder2 holder = null;

	public HimalayaBarAdapter(Context context, List<Columninfo> columns) {
		this.context = context;
		this.columns = columns;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before its data exists.
		return columns == null ? 0 : columns.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes when items before it are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			holder = new ViewHolder2();
			view = inflater.inflate(R.layout.himalaya_bar_item_layout, null);
			holder.titleView = (TextView) view.findViewById(R.id.himalaya_bar_item_text);
			holder.imageView = (SimpleDraweeView) view.findViewById(R.id.himalaya_bar_item_image);
			view.setTag(holder);
		} else {
			holder = (ViewHolder2) view.getTag();
		}
		Columninfo columninfo = columns.get(position);
		holder.titleView.setText(columninfo.ColumnName);
		FrescoHelper.disPlayNormalImg(holder.imageView,
				Uri.parse(Util.smallAndroidPicUrl(columninfo.columnpics)));
		return view;
	}

	class ViewHolder2 {
		TextView titleView;
		SimpleDraweeView imageView;
	}

}
