/*
 * Feeds a list of FeedBackAnswer records into a list view using two row layouts. getItemViewType
 * sorts each record by its type string, and getView inflates the layout that matches: one row
 * shows only the content, the other shows the content and the time.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.vbox.android.pojo.FeedBackAnswer;
import com.solvirio.android.R;

import java.util.List;

public class FeedbackAdapter extends BaseAdapter {
	private Context context;
	private List<FeedBackAnswer> answers;
	private LayoutInflater inflater;
	private final String userType = "1";
	private final String ourType = "2";

	public FeedbackAdapter(Context context, List<FeedBackAnswer> answers) {
		super();
		this.context = context;
		this.answers = answers;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return answers.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Only a type exactly equal to "2" maps to 0. Any other value, including userType "1",
		// maps to 1. A null type throws here because equals is called on it.
		if (answers.get(position).type.equals(ourType)) {
			return 0;
		}
		return 1;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType returns (0 and 1), so the list
		// keeps a separate recycle pool for each layout.
		return 2;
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
		View view = convertView;
		switch (getItemViewType(position)) {
		case 0:
			view = inflater.inflate(R.layout.feedback_answer_our_item_layout, null);
			FeedBackAnswer answer = answers.get(position);
			((TextView) view.findViewById(R.id.our_answer_content)).setText(answer.content);
			break;
		case 1:
			view = inflater.inflate(R.layout.feedback_answer_user_item_layout, null);
			TextView contentView = (TextView) view.findViewById(R.id.user_feedback_content);
			TextView timeView = (TextView) view.findViewById(R.id.user_feedback_time);
			FeedBackAnswer ans = answers.get(position);
			contentView.setText(ans.content);
			// The time string is shown exactly as it is stored in the record, with no formatting.
			timeView.setText(ans.time);
			break;
		default:
			break;
		}
		return view;
	}

}
