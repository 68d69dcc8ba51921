/*
 * Lists city names as text rows and puts a check drawable on the row whose name matches the city
 * part of the stored province preference. getView reuses rows through a holder kept in the view
 * tag. It reads the preference again from ApplicationPrefsManager on every bind, so the checked
 * row follows the preference without the adapter being rebuilt.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.solvirio.android.R;

import java.util.ArrayList;

public class CityAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> citys;
	private LayoutInflater inflater = null;
	
	public CityAdapter(Context context, ArrayList<String> citys) {
		this.context = context;
		this.citys = citys;
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return this.citys == null ? 0 : this.citys.size();
	}

	@Override
	public Object getItem(int position) {
		// The position itself is the item, not the city string.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private CityViewHolder holder = null;
	
	public static class CityViewHolder {
		public TextView cityName;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new CityViewHolder();
			convertView = inflater.inflate(R.layout.adapter_city_layout,
					null);
			holder.cityName = (TextView) convertView
					.findViewById(R.id.city_name);
			convertView.setTag(holder);
		} else {
			holder = (CityViewHolder) convertView.getTag();
		}
		holder.cityName.setText(this.citys.get(position));
		String province = ApplicationPrefsManager.getInstance().getVboxProvince();
		// -1 matches no real position, so no row is checked when the preference is blank or has no
		// dash. The same holds when its city part is not in the list, because indexOf also returns
		// -1.
		int checkPosition = -1;
		// the stored value has the form "province-city"
		if (!StringUtil.isBlank(province)) {
			// For example "ProvinceX-CityY" splits into two parts and "CityY" is looked up in the
			// list. Any part after a second dash is ignored.
			if (province.split("-").length > 1) {
				province = province.split("-")[1];
				checkPosition = citys.indexOf(province);
			}
		}
		// The check drawable is set on the checked row and cleared on every other row, so a
		// recycled row does not keep the icon.
		if (checkPosition == position) {
			Drawable rightDrawable = context.getResources().getDrawable(R.drawable.vbox_checked);
			holder.cityName.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
		} else {
			holder.cityName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
		return convertView;
	}

}
