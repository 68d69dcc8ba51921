/*
 * Shows a fixed array of timezone names and puts a check icon on the name that matches the
 * selection given to the constructor. getView compares each trimmed name with the trimmed
 * selection through StringUtil.equalsIgnoreCase and reuses rows through a holder kept in the view
 * tag. The selection cannot change after construction.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.utils.string.StringUtil;
import com.solvirio.android.R;

public class TimezoneAdapter extends BaseAdapter{
	
	private Context context;
	private String[] timezones;
	private LayoutInflater inflater;
	/**
	 * Must not be null, because getView calls trim on it for every row.
	 */
	private String selectedTimezone;
	
	
	static class TimezoneViewHolder {
		TextView title;
		ImageView checkIcon;
	}
	
	
	public TimezoneAdapter(Context context, String[] timezones,String selectedTimezone) {
		super();
		this.context = context;
		this.timezones = timezones;
		this.selectedTimezone = selectedTimezone;
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		// A null array counts as empty, so no rows are shown.
		return timezones != null ? timezones.length : 0;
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
		TimezoneViewHolder holder;
		if (null == convertView) {
			holder = new TimezoneViewHolder();
			convertView = inflater.inflate(R.layout.adapter_choose_timezoon_layout, null);
			holder.title = (TextView) convertView.findViewById(R.id.vbox_list_item);
			holder.checkIcon = (ImageView) convertView.findViewById(R.id.vbox_im);
			convertView.setTag(holder);
		} else
			holder = (TimezoneViewHolder) convertView.getTag();
		holder.title.setText(timezones[position]);
		// Both sides are trimmed, so a selection of " GMT+8 " matches a row "GMT+8". When several
		// names match, each one gets the icon.
		if (StringUtil.equalsIgnoreCase(selectedTimezone.trim(), timezones[position].trim())) {
			holder.checkIcon.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the space the icon takes up, so a row's layout stays the same
			// whether it is checked or not.
			holder.checkIcon.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

}
