/*
 * Shows developer option rows, each a label and a toggle whose color, enabled flag and state
 * follow the item's global field. Only user-configurable items (global 2) get an enabled toggle,
 * and its changes are passed with the row position to the single listener set through
 * addToggleChangeListener. Row views are reused through a ViewHolder kept in the view tag.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.vbox.embedded.cloudcmd.DeveloperItem;
import com.solvirio.android.R;
import com.zcw.togglebutton.ToggleButton;

import java.util.List;

public class DeveloperOptionsAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<DeveloperItem> mItems;
	/**
	 * Only one listener is kept; it may be null, in which case toggle changes are not reported.
	 */
	private OnToggleChangeListener mListener;
	private ViewHolder holder=null;
	
	public DeveloperOptionsAdapter(Context mContext, List<DeveloperItem> mItems) {
		this.mContext = mContext;
		this.mItems = mItems;
		this.mInflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * Replaces any earlier listener. It may be set after rows are shown, because each toggle
	 * callback reads mListener only when it fires.
	 */
	public void addToggleChangeListener(OnToggleChangeListener listener){
		this.mListener=listener;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.developer_opt_item_layout, null);
			holder.mContentTv = (TextView) convertView.findViewById(R.id.dev_setting_text);
			holder.mToggle = (ToggleButton) convertView.findViewById(R.id.dev_setting_toggle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		DeveloperItem mItem=mItems.get(position);
		holder.mContentTv.setText(mItem.name);
		// The toggle's tag carries the row position; nothing in this class reads it back.
		holder.mToggle.setTag(position);
		// global: 0 = forced off, 1 = forced on, 2 = user configurable
		switch(mItem.global){
		case 0:
			holder.mContentTv.setTextColor(mContext.getResources().getColor(R.color.more_vbox_no_update_color));
			// Case 0 turns the toggle off, so a row recycled from an on state does not still
			// show on.
			holder.mToggle.setEnabled(false);
			holder.mToggle.setToggleOff();
			break;
		// Case 1 greys the label like case 0 but forces the toggle on.
		case 1:
			holder.mContentTv.setTextColor(mContext.getResources().getColor(R.color.more_vbox_no_update_color));
			holder.mToggle.setEnabled(false);
			holder.mToggle.setToggleOn();
			break;
		case 2:
			// Case 2 is the only case where the label is black and the toggle can be used.
			holder.mContentTv.setTextColor(mContext.getResources().getColor(R.color.black));
			holder.mToggle.setEnabled(true);
			// A new callback is set on every bind so it captures this row's position, replacing
			// the one from the item the recycled row showed before. Cases 0 and 1 leave an earlier
			// callback in place but disable the toggle.
			holder.mToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
				
				@Override
				public void onToggle(boolean on) {
					if(mListener!=null){
						mListener.toggleChange(on,position);
					}
				}
			});
			// A value of 1 shows the toggle on; any other value shows it off.
			if(mItem.value==1){
				holder.mToggle.setToggleOn();
			}else{
				holder.mToggle.setToggleOff();
			}
			break;
		}

		return convertView;
	}
	
	public interface OnToggleChangeListener{
		/**
		 * positon is the index of the row in mItems whose toggle changed.
		 */
		public void toggleChange(boolean on,int positon);
	}

	class ViewHolder {
		TextView mContentTv;
		ToggleButton mToggle;
	}
}
