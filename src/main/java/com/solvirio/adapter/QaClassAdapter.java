/*
 * Shows QaClassItem entries as plain TextViews built in code, with no layout file.
 */
package com.solvirio.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.vbox.embedded.network.http.entity.response.QaClassItem;

import java.util.List;

/** Songs found by asking the speaker: each row the song's name and its singer. */
public class QaClassAdapter extends BaseAdapter {
	private final List<QaClassItem> items;

	public QaClassAdapter(List<QaClassItem> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only if it is a TextView. Otherwise a new one is made from the
		// parent's context.
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
		// Converts 12 dp to pixels. At density 2.0 this gives 24 px of padding on every side.
		int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
		row.setPadding(pad, pad, pad, pad);
		QaClassItem item = items.get(position);
		String singer = item.getSingerName();
		// With a null or empty singer, the row shows the name alone. Otherwise the singer goes on
		// a second line.
		row.setText(singer == null || singer.length() == 0 ? item.name : item.name + "\n" + singer);
		return row;
	}
}
