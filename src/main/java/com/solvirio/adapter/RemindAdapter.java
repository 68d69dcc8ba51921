/*
 * Lists reminders with their message and date-time. In delete mode each row also shows a delete
 * icon and a point icon. setDeleteMode only changes the flag getView reads, so rows reflect it on
 * their next bind. Tapping a delete icon reports the row position to the OnDeleteListener set
 * through setDeleteListener, which must be set before any delete icon can be tapped.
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
import com.iflytek.vbox.embedded.cloudcmd.RemindEntity;
import com.solvirio.android.R;

import java.util.List;

public class RemindAdapter extends BaseAdapter {
	private List<RemindEntity> reminders;
	private Context context;
	/**
	 * Holder of the row currently being bound, replaced on each getView call.
	 */
	private ReminderHolder holder = null;
	private LayoutInflater inflater;
	private boolean deleteMode = false;
	private OnDeleteListener deleteListener;

	public RemindAdapter(Context con, List<RemindEntity> list) {
		this.context = con;
		reminders = list;
		if (this.context != null) {
			inflater = LayoutInflater.from(this.context);
		}
	}

	public void setDeleteListener(OnDeleteListener deleteListener) {
		this.deleteListener = deleteListener;
	}

	class ReminderHolder {
		TextView contentText;
		TextView timeText;
		ImageView deleteIcon;
		ImageView pointIcon;
	}

	@Override
	public int getCount() {
		return reminders.size();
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
		if (convertView == null) {
			holder = new ReminderHolder();
			convertView = inflater.inflate(R.layout.remind_item_layout, null);
			holder.contentText = (TextView) convertView.findViewById(R.id.remind_item_content);
			holder.timeText = (TextView) convertView.findViewById(R.id.remind_item_time);
			holder.deleteIcon = (ImageView) convertView.findViewById(R.id.remind_item_del);
			holder.pointIcon = (ImageView) convertView.findViewById(R.id.remind_item_point);
			convertView.setTag(holder);
		} else {
			holder = (ReminderHolder) convertView.getTag();
		}
		// Both icons are set in both branches, so a recycled row never keeps the other mode's
		// visibility.
		if (deleteMode) {
			holder.deleteIcon.setVisibility(View.VISIBLE);
			holder.pointIcon.setVisibility(View.VISIBLE);
		} else {
			holder.deleteIcon.setVisibility(View.GONE);
			holder.pointIcon.setVisibility(View.GONE);
		}
		RemindEntity remen = reminders.get(position);
		// A blank message shows the default_ring string instead.
		if (StringUtil.isNotBlank(remen.msg)) {
			holder.contentText.setText(remen.msg);
		} else {
			holder.contentText.setText(context.getString(R.string.default_ring));
		}
		// Shown as date and time joined by a comma.
		holder.timeText.setText(remen.date + "," + remen.time);

		// The position goes on the icon's tag because the view is recycled. The click handler
		// reads it back and parses it to an int, so it reports the row the icon was last bound to.
		holder.deleteIcon.setTag(position);
		holder.deleteIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int pos = Integer.valueOf(String.valueOf(v.getTag()));
				deleteListener.onDelete(pos);
			}
		});
		return convertView;
	}

	/**
	 * 设置删除模式
	 * @param deleteMode
	 */
	public void setDeleteMode(boolean deleteMode) {
		this.deleteMode = deleteMode;
	}

	public interface OnDeleteListener {
		void onDelete(int position);

	}
}
