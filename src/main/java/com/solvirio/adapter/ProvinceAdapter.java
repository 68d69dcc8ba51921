/*
 * Turns Province objects into their names before handing them to CityAdapter, so the rows show
 * only names.
 */
package com.solvirio.adapter;

import android.content.Context;

import com.iflytek.vbox.embedded.player.model.Province;

import java.util.ArrayList;
import java.util.List;

/** The provinces to choose from: their names, in the rows of CityAdapter. */
public class ProvinceAdapter extends CityAdapter {

	public ProvinceAdapter(Context context, List<Province> provinces) {
		super(context, names(provinces));
	}

	private static ArrayList<String> names(List<Province> provinces) {
		ArrayList<String> names = new ArrayList<String>();
		// A null list gives an empty adapter instead of failing. The names keep the provinces'
		// order.
		if (provinces != null) {
			for (Province province : provinces) {
				names.add(province.name);
			}
		}
		return names;
	}
}
