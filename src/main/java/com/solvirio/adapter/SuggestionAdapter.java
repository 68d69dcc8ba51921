/*
 * Shows map search address suggestions with the same row layout as the point-of-interest list,
 * with the marker icon always hidden. Each row shows the suggested keyword above the city and
 * district.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.sug.SuggestionResult.SuggestionInfo;
import com.solvirio.android.R;

import java.util.List;

public class SuggestionAdapter extends BaseAdapter {
	private Context context;
	private List<SuggestionInfo> suggestions;
	private LayoutInflater inflater;
	/**
	 * Shared field that holds the holder of the row being bound.
	 */
	private SuggestionHolder viewHolder = null;

	public SuggestionAdapter(Context context, List<SuggestionInfo> suggestions) {
		this.context = context;
		this.suggestions = suggestions;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return suggestions.size();
	}

	@Override
	public Object getItem(int position) {
		return suggestions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.select_address_item_layout, null);
			viewHolder = new SuggestionHolder();
			viewHolder.iconImage = (ImageView) convertView.findViewById(R.id.select_item_icon);
			viewHolder.addressText = (TextView) convertView.findViewById(R.id.select_item_address);
			viewHolder.descText = (TextView) convertView.findViewById(R.id.select_item_adddesc);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SuggestionHolder) convertView.getTag();
		}
		
		// Hidden on every bind because this list marks no selected row.
		viewHolder.iconImage.setVisibility(View.GONE);
		SuggestionInfo suggestion = suggestions.get(position);
		viewHolder.addressText.setText(suggestion.key);
		// Plain concatenation with no separator, e.g. city "A" and district "B" give "AB"; a null
		// part is added as the text "null".
		viewHolder.descText.setText(suggestion.city + suggestion.district);
		return convertView;
	}

	class SuggestionHolder {
		ImageView iconImage;
		TextView addressText;
		TextView descText;
	}
}
