/*
 * Binds a list of PushMessage objects to message-center rows, inflating each row once and then
 * reusing it. Each time a row is shown it is filled again from the message at its position. The
 * handled flag and the source field together pick one of four icons and set the badge visibility
 * and title colour. Every branch sets these values both ways, so a recycled row never keeps an
 * earlier message's look.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvirio.android.R;
import com.solvirio.android.login.PushMessage;

import java.util.List;

/**
 * The pushed messages, in the rows of the message center: title, content and time; an unhandled
 * message has the badge and a dark title, and the icon tells a notice (source "1") from a query.
 */
public class MessageAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * Held by reference, not copied. Changes to it appear only after the owner calls
	 * notifyDataSetChanged.
	 */
	private final List<PushMessage> messages;

	public MessageAdapter(Context context, List<PushMessage> messages) {
		this.context = context;
		this.messages = messages;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against parent with attachToRoot false, so the layout root's params apply
			// while the ListView does the attaching.
			convertView = LayoutInflater.from(context).inflate(R.layout.message_center_item_layout, parent, false);
		}
		PushMessage message = messages.get(position);
		TextView title = (TextView) convertView.findViewById(R.id.message_item_title);
		title.setText(message.title);
		((TextView) convertView.findViewById(R.id.message_item_content)).setText(message.content);
		((TextView) convertView.findViewById(R.id.message_item_time)).setText(message.time);
		// Example: a handled message with source "1" gets the read notice icon, an invisible badge
		// and the tab_unselected title colour. An unhandled message with any other source gets the
		// unread query icon, a visible badge and a black title.
		boolean handled = message.isHandled();
		// Calling equalsIgnoreCase on the literal means a null source counts as a query rather
		// than throwing.
		boolean notice = "1".equalsIgnoreCase(message.source);
		// INVISIBLE, unlike GONE, keeps the badge's space, so handled and unhandled rows keep the
		// same layout.
		convertView.findViewById(R.id.message_item_notification).setVisibility(handled ? View.INVISIBLE : View.VISIBLE);
		title.setTextColor(context.getResources().getColor(handled ? R.color.tab_unselected : R.color.black));
		((ImageView) convertView.findViewById(R.id.message_item_icon)).setImageResource(handled
				? (notice ? R.drawable.msg_notifi_read : R.drawable.msg_query_read)
				: (notice ? R.drawable.msg_notifi_unread : R.drawable.msg_query_unread));
		return convertView;
	}
}
