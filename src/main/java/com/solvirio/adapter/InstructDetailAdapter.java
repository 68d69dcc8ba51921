/*
 * Fills a row layout with an instruction's title and content. Rows are recycled through
 * convertView, so both text views are set on every call.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.vbox.embedded.network.http.entity.request.InstructDetail;
import com.solvirio.android.R;

import java.util.List;

/** The instructions of a smart device (SmartDeviceInstructActivity): a title and what to say. */
public class InstructDetailAdapter extends BaseAdapter {
	private List<InstructDetail> instructs;
	private LayoutInflater inflater;

	public InstructDetailAdapter(Context context, List<InstructDetail> instructs) {
		this.instructs = instructs;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The list must be non-null, since size() is called without a check.
		return instructs.size();
	}

	@Override
	public Object getItem(int position) {
		return instructs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates with attachToRoot false, so the row takes its layout params from the parent
		// while the list attaches the row itself.
		View view = convertView != null ? convertView : inflater.inflate(R.layout.instruct_detail_item, parent, false);
		InstructDetail instruct = instructs.get(position);
		((TextView) view.findViewById(R.id.instruct_title)).setText(instruct.title);
		((TextView) view.findViewById(R.id.instruct_content)).setText(instruct.content);
		return view;
	}
}
