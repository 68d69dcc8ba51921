/*
 * Shows voiceprint entries as named rows with checkboxes and keeps their checked state in a
 * SparseBooleanArray keyed by position. selectAll and selectByIds set that state in bulk and
 * refresh the list. Checkbox toggles in getView update it one row at a time and hand the whole map
 * to the listener.
 */
package com.solvirio.adapter;

import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.embedded.cloudcmd.VoiceprintEntity;
import com.solvirio.android.R;

import java.util.List;

public class VoiceprintAdapter extends BaseAdapter {

	private List<VoiceprintEntity> voiceprints;
	private SparseBooleanArray checkedStates;
	private OnSelectionChangedListener listener;

	public VoiceprintAdapter(List<VoiceprintEntity> voiceprints) {
		this.voiceprints = voiceprints;
		checkedStates = new SparseBooleanArray();
	}

	/**
	 * Writes isSelect for every position after clearing, then refreshes so that the visible
	 * checkboxes follow.
	 */
	public void selectAll(boolean isSelect) {
		checkedStates.clear();
		for (int i = 0; i < voiceprints.size(); i++) {
			checkedStates.put(i, isSelect);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Adds to the current selection without clearing it, comparing each id with the string form of
	 * every entry's id, where -1 is compared as "STRANGER". For example, ids {"STRANGER", "7"}
	 * check the rows whose ids are -1 and 7. A null or empty array leaves the selection as it is
	 * and skips the refresh.
	 */
	public void selectByIds(String[] ids) {
		if (ids != null && ids.length > 0) {
			for (String id : ids) {
				for (int i = 0; i < voiceprints.size(); i++) {
					String voiceprintId = String.valueOf(voiceprints.get(i).getId());
					if ("-1".equals(voiceprintId)) {
						voiceprintId = "STRANGER";
					}
					if (id.equals(voiceprintId)) {
						checkedStates.put(i, true);
					}
				}
			}
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return voiceprints.size();
	}

	@Override
	public Object getItem(final int position) {
		return voiceprints.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		VoiceprintViewHolder holder;
		if (convertView == null) {
			holder = new VoiceprintViewHolder();
			// Inflated with a null parent, so the root's layout attributes are not resolved
			// against the list.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_speaking_object, null);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (VoiceprintViewHolder) convertView.getTag();
		}

		VoiceprintEntity voiceprint = voiceprints.get(position);
		holder.nameText.setText(voiceprint.name);
		// The tag goes on before setChecked so that any listener still attached from this row's
		// earlier binding reads this position and rewrites the state it was just given.
		holder.checkBox.setTag(position);
		holder.checkBox.setChecked(checkedStates.get(position, false));
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				LogUtil.d("gys", "adapter isChecked= " + isChecked);
				int p = Integer.valueOf(String.valueOf(buttonView.getTag()));
				if (isChecked) {
					VoiceprintAdapter.this.checkedStates.put(p, true);
				} else {
					VoiceprintAdapter.this.checkedStates.delete(p);
				}
				if (listener != null) {
					// The listener receives the adapter's own map, so any change it makes alters
					// what the rows show.
					listener.onSelectionChanged(checkedStates);
				}
			}
		});

		return convertView;
	}

	public class VoiceprintViewHolder {
		TextView nameText;
		public CheckBox checkBox;
	}

	public interface OnSelectionChangedListener {
		/**
		 * 选中对象发生变化时回调
		 * 
		 * @param checkedStates
		 *            选中的对象集合
		 */
		void onSelectionChanged(SparseBooleanArray checkedStates);
	}

	public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
		this.listener = listener;
	}

}
