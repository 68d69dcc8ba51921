/*
 * Shows developer options from a list of DeveloperItem entries, each one a name with a toggle
 * whose enabled state and position come from the item's global and value fields. When an enabled
 * toggle is flipped, the new state and the row position go to the OnItemToggleListener given to
 * setOnItemToggleListener. The listener field is read when the toggle fires, not when the row is
 * bound, so it can be set or replaced after the list is already on screen.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.vbox.android.view.ToggleButton;
import com.iflytek.vbox.embedded.cloudcmd.DeveloperItem;
import com.solvirio.android.R;

import java.util.List;

public class DeveloperOptionAdapter extends BaseAdapter {

	private Context context;
	private List<DeveloperItem> items;
	private LayoutInflater inflater;
	/**
	 * May stay null; toggles still move on screen, but nothing is reported.
	 */
	private OnItemToggleListener listener;

	public DeveloperOptionAdapter(Context context, List<DeveloperItem> items) {
		super();
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(this.context);
	}

	public void setOnItemToggleListener(OnItemToggleListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	private DeveloperOptionViewHolder holder = null;

	/**
	 * Description:设置条目事件
	 */
	public static interface OnItemToggleListener {
		/**
		 * Receives the toggle's new state and the position of the row it was bound to.
		 */
		public void onItemToggled(boolean on, int position);
	}

	class DeveloperOptionViewHolder {
		TextView name;
		ToggleButton toggle;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new DeveloperOptionViewHolder();
			convertView = inflater.inflate(R.layout.developer_opt_item_layout, null);
			holder.name = (TextView) convertView.findViewById(R.id.dev_setting_text);
			holder.toggle = (ToggleButton) convertView.findViewById(R.id.dev_setting_toggle);
			convertView.setTag(holder);
		} else {
			holder = (DeveloperOptionViewHolder) convertView.getTag();
		}
		DeveloperItem devItem = this.items.get(position);
		holder.name.setText(devItem.name);

		// The position is also stored on the toggle as a tag; the callback below uses the captured
		// position, not this tag.
		holder.toggle.setTag(position);

		// Values other than 0, 1 and 2 change nothing here, so a reused row keeps the text colour,
		// enabled state and toggle position of the item it showed before.
		switch (devItem.global) {
		// 0 and 1 disable the toggle with grey text; 1 also shows it on. 0 shows it off.
		case 0:
			holder.name.setTextColor(this.context.getResources().getColor(R.color.more_vbox_no_update_color));
			holder.toggle.setEnabled(false);
			holder.toggle.setToggleOff();
			break;
		case 1:
			holder.name.setTextColor(this.context.getResources().getColor(R.color.more_vbox_no_update_color));
			holder.toggle.setEnabled(false);
			holder.toggle.setToggleOn();
			break;
		case 2:
			holder.name.setTextColor(this.context.getResources().getColor(R.color.black));
			holder.toggle.setEnabled(true);
			// A new callback replaces the old one on each bind, so a reused row reports its
			// current position, not the one it had before.
			holder.toggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
				
				@Override
				public void onToggle(boolean on) {
					if (listener != null) {
						listener.onItemToggled(on, position);
					}
				}
			});
			// Only a value of exactly 1 shows the toggle on; any other value shows it off.
			if (devItem.value == 1) {
				holder.toggle.setToggleOn();
			} else {
				holder.toggle.setToggleOff();
			}
			break;
		default:
			break;
		}

		return convertView;
	}
}
