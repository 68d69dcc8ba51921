/*
 * Tracks ticks as a sorted set of positions, not of contacts. getView shows and edits that set,
 * selectAll and clearSelection rewrite it, and the listener gets the new count after each change.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.iflytek.vbox.embedded.contact.ContactBean;
import com.solvirio.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * The phone's contacts to pick from: a tick box with each name and number; the listener hears how
 * many are ticked after every change.
 */
public class ContactAdapter extends BaseAdapter {

	public interface OnSelectionChangedListener {
		void onSelectionChanged(int count);
	}

	private final List<ContactBean> contacts;
	private final Context context;
	/**
	 * TreeSet keeps positions in ascending order, which gives getSelectedContacts its list order
	 * and lets notifyDataSetChanged drop a tail range.
	 */
	private final TreeSet<Integer> selected = new TreeSet<Integer>();
	private OnSelectionChangedListener listener;

	public ContactAdapter(List<ContactBean> contacts, Context context) {
		this.contacts = contacts;
		this.context = context;
	}

	public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
		this.listener = listener;
	}

	public boolean isAllSelected() {
		// An empty contact list never counts as all selected, even though both sizes are 0.
		return !contacts.isEmpty() && selected.size() == contacts.size();
	}

	public void selectAll() {
		selected.clear();
		for (int i = 0; i < contacts.size(); i++) {
			selected.add(i);
		}
		changed();
	}

	public void clearSelection() {
		selected.clear();
		changed();
	}

	/** The ticked contacts, in list order. */
	public List<ContactBean> getSelectedContacts() {
		List<ContactBean> out = new ArrayList<ContactBean>();
		for (int i : selected) {
			// Skips positions past the end, in case the list shrank without notifyDataSetChanged.
			if (i < contacts.size()) {
				out.add(contacts.get(i));
			}
		}
		return out;
	}

	private void changed() {
		notifyDataSetChanged();
		if (listener != null) {
			listener.onSelectionChanged(selected.size());
		}
	}

	@Override
	public void notifyDataSetChanged() {
		// tailSet is inclusive: with 5 contacts and ticks {1, 4, 6}, tailSet(5) is {6}, which is
		// removed, leaving {1, 4}.
		selected.tailSet(contacts.size()).clear();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CheckBox row = convertView instanceof CheckBox ? (CheckBox) convertView : new CheckBox(context);
		row.setId(R.id.checkBox);
		ContactBean contact = contacts.get(position);
		// Removes the old listener first, because a recycled box still carries the listener of its
		// previous position, and setChecked would otherwise tick or untick that other contact.
		row.setOnCheckedChangeListener(null);
		row.setText(contact.contactName + "  " + contact.phoneNum);
		row.setChecked(selected.contains(position));
		row.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				if (isChecked) {
					selected.add(position);
				} else {
					selected.remove(position);
				}
				// A tap updates only the set and the listener; the box already shows its new
				// state, so notifyDataSetChanged is not needed.
				if (listener != null) {
					listener.onSelectionChanged(selected.size());
				}
			}
		});
		return row;
	}
}
