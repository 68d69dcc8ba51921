/*
 * Lists map search points of interest by name and address, and shows a marker icon only on the row
 * at selectedIndex. The first row is marked until setSelectedIndex moves the marker and refreshes
 * the list.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.solvirio.android.R;

import java.util.List;

public class PoiAddressAdapter extends BaseAdapter {
	private List<PoiInfo> poiList;
	private LayoutInflater inflater;
	/**
	 * Shared across getView calls; it points at the holder of the row being bound.
	 */
	private PoiAddressHolder viewHolder = null;
	/**
	 * Index into poiList; a value outside 0 to size-1 marks no row.
	 */
	private int selectedIndex = 0;

	public PoiAddressAdapter(Context context, List<PoiInfo> poiList) {
		this.poiList = poiList;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return poiList.size();
	}

	@Override
	public Object getItem(int position) {
		return poiList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.select_address_item_layout, null);
			viewHolder = new PoiAddressHolder();
			viewHolder.iconImage = (ImageView) convertView.findViewById(R.id.select_item_icon);
			viewHolder.addressText = (TextView) convertView.findViewById(R.id.select_item_address);
			viewHolder.descText = (TextView) convertView.findViewById(R.id.select_item_adddesc);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (PoiAddressHolder) convertView.getTag();
		}
		
		viewHolder.iconImage.setVisibility(View.GONE);
		// Visibility is set on every bind because a recycled row may still carry the marker from
		// another position.
		if (position == selectedIndex) {
			viewHolder.iconImage.setVisibility(View.VISIBLE);
		} else {
			viewHolder.iconImage.setVisibility(View.GONE);
		}
		
		PoiInfo address = poiList.get(position);
		// The POI name is the title line and its address is the detail line.
		viewHolder.addressText.setText(address.name);
		viewHolder.descText.setText(address.address);
		return convertView;
	}

	class PoiAddressHolder {
		ImageView iconImage;
		TextView addressText;
		TextView descText;
	}

	/**
	 * notifyDataSetChanged rebinds the visible rows so the old marker is cleared.
	 */
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		notifyDataSetChanged();
	}
}
