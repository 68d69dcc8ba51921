/*
 * Binds question/answer class items into rows whose content depends on the displayMode passed as
 * src. Mode 3 shows the radio and resource names with the play icon. Every other mode shows the
 * item name with its other tags joined into one line. Mode 4 hides both icons but still attaches a
 * click handler that sends the row position to the optional SongListShowWindowListener; other
 * modes hide the show-window icon and show the play icon.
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
import com.iflytek.vbox.embedded.network.http.entity.response.QaClassItem;
import com.solvirio.android.R;
import com.solvirio.android.songlist.SongListAdapter.SongListShowWindowListener;

import java.util.List;

public class RadioInfoAdapter extends BaseAdapter {
	private Context context;
	private List<QaClassItem> items;
	private RadioInfoHolder viewHolder = null;
	/**
	 * Only compared against 3 and 4.
	 */
	private int displayMode;
	private SongListShowWindowListener listener;
	public RadioInfoAdapter(Context context, List<QaClassItem> items,int src) {
		this.context = context;
		this.items = items;
		displayMode = src;
	}

	public void setListener(SongListShowWindowListener listener) {
		this.listener = listener;
	}
	
	@Override
	public int getCount() {
		return items.size();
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
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context)
					.inflate(R.layout.radio_info_list_item_layout, null);
			viewHolder = new RadioInfoHolder();
			viewHolder.nameText = (TextView) view.findViewById(R.id.fm_name);
			viewHolder.singerText = (TextView) view.findViewById(R.id.fm_singername);
			viewHolder.showWindowImage = (ImageView) view.findViewById(R.id.songlist_showwindow);
			viewHolder.playImage = (ImageView) view.findViewById(R.id.songlist_showwindow_radio);
			view.setTag(viewHolder);
		} else {
			viewHolder = (RadioInfoHolder) view.getTag();
		}
		
		QaClassItem item = items.get(position);
		// The position is stored on the image so the click handler reads the row it is bound to
		// now, even after recycling.
		viewHolder.showWindowImage.setTag(position);
		// E.g. mode 4 hides both icons and, since it is not 3, also takes the tag-joining branch
		// below.
		if (displayMode == 4) {
			viewHolder.showWindowImage.setVisibility(View.GONE);
			viewHolder.playImage.setVisibility(View.GONE);
			viewHolder.showWindowImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (listener != null) {
						// Reads the position from the tag, not from the outer parameter this local
						// hides.
						int position = (Integer) v.getTag();
						listener.onShowWindowClick(position);
					}
				}
			});
		} else {
			viewHolder.showWindowImage.setVisibility(View.GONE);
			viewHolder.playImage.setVisibility(View.VISIBLE);
		}
		// Mode 3 makes the play icon visible; the branch above already did so for every mode other
		// than 4.
		if (displayMode == 3) {
			viewHolder.playImage.setVisibility(View.VISIBLE);
			viewHolder.nameText.setText(item.radioname);
			viewHolder.singerText.setText(item.resourcename);
			
		} else {
			// Join the item's other tags with a full-width comma.
			String tag = "";
			// A null other leaves the line empty. An empty element is dropped only while nothing
			// has been joined yet, e.g. ["", "b"] gives "b" and ["a", "b"] gives "a，b".
			if (item.other != null) {
				for (String s : item.other) {
					if (!StringUtil.isEmpty(tag)) {
						tag = tag + "，" + s;
					} else {
						tag = s;
					}
				}
				
			}
			viewHolder.nameText.setText(item.name);
			viewHolder.singerText.setText(tag);
		}
		return view;
	}

	private class RadioInfoHolder {
		TextView nameText;
		TextView singerText;
		ImageView showWindowImage;
		ImageView playImage;
	}
}
