/*
 * Renders a feedback conversation using two row layouts: answer items show only their content, and
 * all other items show content plus time. getItemViewType maps each item's type string to 0 or 1,
 * getViewTypeCount declares those two types, and getView switches on the same value to pick the
 * layout.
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

public class FeedBackAnswerAdapter extends BaseAdapter{

	private Context mContext;
	private LayoutInflater inflater;
	private List<FeedBackAnswer> mFeedBackAnswers;
	private final String USER_FEEDBACK="1";
	private final String OUR_ANSWER="2";
	
	public FeedBackAnswerAdapter(Context mContext,
			List<FeedBackAnswer> mFeedBackAnswers) {
		this.mContext = mContext;
		this.mFeedBackAnswers=mFeedBackAnswers;
		this.inflater=LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mFeedBackAnswers.size();
	}
	
	@Override
	public int getItemViewType(int position) {
		FeedBackAnswer mFeedBackAnswer=mFeedBackAnswers.get(position);
		// A type of "2" maps to 0 (answer layout); any other value, including "1", maps to 1. type
		// must be non-null for equals to be called.
		return mFeedBackAnswer.type.equals(OUR_ANSWER)?0:1;
	}
	
	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType returns, since the list keeps a
		// separate pool of recycled views per type.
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
		int type=getItemViewType(position);
		switch(type){
		case 0:
			// A fresh row is inflated on every call regardless of convertView, so no holder is
			// needed and no state carries over from an earlier item.
			convertView=inflater.inflate(R.layout.feedback_answer_our_item_layout, null);
			TextView mContentTv=(TextView)convertView.findViewById(R.id.our_answer_content);
			FeedBackAnswer mFeedBackAnswer=mFeedBackAnswers.get(position);
			mContentTv.setText(mFeedBackAnswer.content);
			break;
		case 1:
			convertView=inflater.inflate(R.layout.feedback_answer_user_item_layout, null);
			TextView mUserContentTv=(TextView)convertView.findViewById(R.id.user_feedback_content);
			TextView mUserTimeTv=(TextView)convertView.findViewById(R.id.user_feedback_time);
			FeedBackAnswer mFeedBack=mFeedBackAnswers.get(position);
			mUserContentTv.setText(mFeedBack.content);
			mUserTimeTv.setText(mFeedBack.time);
			break;
		}
		return convertView;
	}

}
