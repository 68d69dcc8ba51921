/*
 * Shows push messages as rows with title, content, time, a source icon and an unread marker. Row
 * views are reused through a ViewHolder in the view tag, and each bind sets every state-dependent
 * property in both the read and unread branch, so a recycled row never keeps the look of its
 * previous message.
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
import com.solvirio.android.push.PushMsgInfo;

import java.util.List;

public class MessageCenterAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private List<PushMsgInfo> mMsgInfos;
	private ViewHolder holder=null;
	
	public MessageCenterAdapter(Context mContext, List<PushMsgInfo> mMsgInfos) {
		this.mContext = mContext;
		this.mMsgInfos = mMsgInfos;
		this.inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mMsgInfos.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the PushMsgInfo itself, and the id below is the position.
		return mMsgInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView=inflater.inflate(R.layout.message_center_item_layout, null);
			holder=new ViewHolder();
			holder.mIconImg=(ImageView)convertView.findViewById(R.id.message_item_icon);
			holder.mTitleTv=(TextView)convertView.findViewById(R.id.message_item_title);
			holder.mNotiImg=(ImageView)convertView.findViewById(R.id.message_item_notification);
			holder.mContentTv=(TextView)convertView.findViewById(R.id.message_item_content);
			holder.mTimeTv=(TextView)convertView.findViewById(R.id.message_item_time);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		PushMsgInfo mMsgInfo=mMsgInfos.get(position);
		holder.mTitleTv.setText(mMsgInfo.title);
		holder.mContentTv.setText(mMsgInfo.content);
		holder.mTimeTv.setText(mMsgInfo.time);
		
		// Read messages hide the marker and grey the title; unread ones show the marker and use a
		// black title. INVISIBLE keeps the marker's space, so the text does not shift between the
		// two states.
		if(mMsgInfo.msgIsRead()){
			holder.mNotiImg.setVisibility(View.INVISIBLE);
			holder.mTitleTv.setTextColor(mContext.getResources().getColor(R.color.tab_unselected));
			// source is compared to "1" ignoring case: "1" picks the notification icon, any other
			// value the query icon. source must be non-null.
			if(mMsgInfo.source.equalsIgnoreCase("1")){
				holder.mIconImg.setImageResource(R.drawable.msg_notifi_read);
			}else{
				holder.mIconImg.setImageResource(R.drawable.msg_query_read);
			}
		}else{
			holder.mNotiImg.setVisibility(View.VISIBLE);
			holder.mTitleTv.setTextColor(mContext.getResources().getColor(R.color.black));
			// Same source test as the read branch, choosing the unread variant of each icon.
			if(mMsgInfo.source.equalsIgnoreCase("1")){
				holder.mIconImg.setImageResource(R.drawable.msg_notifi_unread);
			}else{
				holder.mIconImg.setImageResource(R.drawable.msg_query_unread);
			}
		}

		return convertView;
	}

	class ViewHolder{
		ImageView mIconImg;
		TextView mTitleTv;
		ImageView mNotiImg;
		TextView mContentTv;
		TextView mTimeTv;
	}
}
