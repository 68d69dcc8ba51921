/*
 * Shows a list of theme names, each with a checkbox that is checked for the name matching
 * selectedTheme. The selection is fixed at construction. getItem returns the theme string at each
 * position, with the position as its id.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.iflytek.utils.string.StringUtil;
import com.solvirio.android.R;

public class ThemeChoiceAdapter extends BaseAdapter {
	private Context context;
	String[] themes;
	private String selectedTheme;
	/**
	 * Holder of the row currently being bound, replaced on each getView call.
	 */
	private ThemeHolder holder = null;

	public ThemeChoiceAdapter(Context context, String[] themes, String selectedTheme) {
		super();
		this.context = context;
		this.themes = themes;
		this.selectedTheme = selectedTheme;
	}

	@Override
	public int getCount() {
		return themes.length;
	}

	@Override
	public Object getItem(int position) {
		return themes[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ThemeHolder {
		TextView titleText;
		CheckBox checkBox;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent. The holder is tagged on the view so recycled rows skip
			// the id lookups.
			convertView = LayoutInflater.from(context).inflate(R.layout.alarm_jbl_exclusive_item, null);
			holder = new ThemeHolder();
			holder.titleText = (TextView) convertView.findViewById(R.id.alarm_recommecd_title);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_alarm_recommend_theme);
			convertView.setTag(holder);
		} else {
			holder = (ThemeHolder) convertView.getTag();
		}
		holder.titleText.setText(themes[position]);
		// Comparison ignores case, and a matching row is checked. A non-matching row is
		// unchecked, so a recycled view keeps no check from an earlier row.
		if (StringUtil.equalsIgnoreCase(selectedTheme, themes[position])) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}
		return convertView;
	}

}
