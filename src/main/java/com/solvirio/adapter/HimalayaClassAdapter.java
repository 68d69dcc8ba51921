/*
 * Lists Columninfo names in a row layout that also holds singer and image views. getView hides
 * those two views for every row, so only the name is shown. Rows are recycled through a holder
 * stored in the view's tag. The holder field refers only to the row being bound in the current
 * call.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.vbox.embedded.network.http.entity.response.Columninfo;
import com.solvirio.android.R;

import java.util.List;

public class HimalayaClassAdapter extends BaseAdapter {

	private Context context;
	private List<Columninfo> columns;
	private LayoutInflater inflater;
	private ViewHolder2 holder = null;

	public HimalayaClassAdapter(Context context, List<Columninfo> columns) {
		this.context = context;
		this.columns = columns;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Unlike HimalayaBarAdapter, there is no null guard here, so columns must be a list, empty
		// when there is no data.
		return columns.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			holder = new ViewHolder2();
			view = inflater.inflate(R.layout.himalaya_class_item_layout, null);
			holder.songNameView = (TextView) view
					.findViewById(R.id.hima_class_item_songname);
			holder.singerNameView = (TextView) view
					.findViewById(R.id.hima_class_item_singername);
			holder.imageView = (ImageView) view
					.findViewById(R.id.hima_class_item_img);
			view.setTag(holder);
		} else {
			holder = (ViewHolder2) view.getTag();
		}
		// Hidden on every bind, including for recycled rows, so the result does not depend on
		// which row was reused.
		holder.imageView.setVisibility(View.GONE);
		holder.singerNameView.setVisibility(View.GONE);
		Columninfo columninfo = columns.get(position);
		holder.songNameView.setText(columninfo.ColumnName);
		return view;
	}

	class ViewHolder2 {
		TextView songNameView;
		TextView singerNameView;
		ImageView imageView;
	}
}
