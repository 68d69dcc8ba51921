/*
 * Maps list positions onto the two lists it was given, with header rows between them. getCount,
 * getItem and getView share the same position arithmetic. The lists are stored by reference and
 * read live, so changes show after notifyDataSetChanged.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.vbox.android.view.IOSLoadingView;
import com.iflytek.vbox.embedded.cloudcmd.BluetoothDeviceInfo;
import com.solvirio.android.R;

import java.util.List;

/**
 * The speaker's Bluetooth devices in two groups, each under a header row: the paired ones (with
 * their state and an "ignore" button) and the available ones (with a spinner in their header while
 * showLoading). Rows: header 0, paired, header, available; with nothing paired, header 0 heads the
 * available ones. Each device row holds a state text (blue_item_state) and a spinner
 * (ios_loading_item) that the screens show while they connect it.
 */
public class BluetoothDeviceAdapter extends BaseAdapter {
	/** state of a connected device. */
	private static final int CONNECTED = 2;

	public interface OnIgnoreListener {
		void onIgnore(BluetoothDeviceInfo deviceInfo);
	}

	public boolean showLoading;
	private final Context context;
	private final List<BluetoothDeviceInfo> paired;
	private final List<BluetoothDeviceInfo> available;
	private OnIgnoreListener ignoreListener;

	public BluetoothDeviceAdapter(Context context, List<BluetoothDeviceInfo> paired, List<BluetoothDeviceInfo> available) {
		this.context = context;
		this.paired = paired;
		this.available = available;
	}

	public void setOnIgnoreListener(OnIgnoreListener listener) {
		ignoreListener = listener;
	}

	@Override
	public int getCount() {
		// Example: 2 paired and 3 available devices give 7 rows (two headers); with nothing
		// paired, 3 available give 4 rows (one header).
		return paired.size() + available.size() + (paired.isEmpty() ? 1 : 2);
	}

	@Override
	public Object getItem(int position) {
		// Header rows return null: position 0 always, and position paired.size() + 1 when paired
		// is not empty.
		if (position == 0 || (!paired.isEmpty() && position == paired.size() + 1)) {
			return null;
		}
		if (paired.isEmpty()) {
			return available.get(position - 1);
		}
		// With 2 paired devices, positions 1–2 map to paired[0–1], position 3 is the second
		// header, and positions 4–6 map to available[0–2] through position − 4.
		return position <= paired.size() ? paired.get(position - 1) : available.get(position - paired.size() - 2);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Builds a new row on every call and never reuses convertView, so each row gets its own
		// loading view and state text under the ids that other code looks up.
		LinearLayout row = new LinearLayout(context);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		row.setPadding(pad, pad, pad, pad);
		TextView name = new TextView(context);
		row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		final Object item = getItem(position);
		if (item == null) {
			name.setText(position == 0 && !paired.isEmpty() ? R.string.paired_devices : R.string.available_devices);
			name.setTextColor(Color.GRAY);
			// The spinner goes only on the header above the available devices. showLoading is read
			// here, so a change to it shows only when the rows are rebuilt.
			if ((position != 0 || paired.isEmpty()) && showLoading) {
				row.addView(new ProgressBar(context));
			}
			return row;
		}
		final BluetoothDeviceInfo device = (BluetoothDeviceInfo) item;
		name.setText(device.name);
		name.setTextColor(Color.BLACK);
		IOSLoadingView loading = new IOSLoadingView(context, null);
		loading.setId(R.id.ios_loading_item);
		loading.setVisibility(View.GONE);
		row.addView(loading);
		TextView state = new TextView(context);
		state.setId(R.id.blue_item_state);
		// Only state 2 counts as connected; every other value shows as not connected.
		state.setText(device.state == CONNECTED ? R.string.connected : R.string.not_connected);
		row.addView(state);
		// Positions after the paired block are available devices, which get no state text and no
		// ignore button; with nothing paired, that is every device row.
		if (position > paired.size()) {
			state.setVisibility(View.GONE);
		} else {
			TextView ignore = new TextView(context);
			ignore.setText(R.string.ignore);
			ignore.setPadding(pad, 0, 0, 0);
			ignore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (ignoreListener != null) {
						ignoreListener.onIgnore(device);
					}
				}
			});
			row.addView(ignore);
		}
		return row;
	}
}
