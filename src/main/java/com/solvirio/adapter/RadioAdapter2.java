/*
 * Lists subscribed radio entries. Once loading has ended with nothing to show, it shows a single
 * placeholder row instead, which says that no radio is subscribed or that the network failed. Two
 * view types keep placeholder and normal rows from being reused as one another. getView inflates
 * whichever layout the type needs and then binds it. The loading flag starts true and only
 * setNetworkError clears it, so until that call an empty list gives zero rows, not the
 * placeholder.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.image.FrescoHelper;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.embedded.network.http.entity.response.RadioInfo;
import com.solvirio.android.R;

import java.util.List;

public class RadioAdapter2 extends BaseAdapter {

	private Context context;
	private List<RadioInfo> radios;
	private LayoutInflater inflater = null;
	
	private int normalColor;
	private int selectedColor;
	
	public RadioAdapter2(Context context, List<RadioInfo> radios) {
		this.context = context;
		this.radios = radios;
		this.inflater = LayoutInflater.from(this.context);
		
		this.normalColor = this.context.getResources().getColor(R.color.text_color_b1b1b1);
		this.selectedColor = this.context.getResources().getColor(R.color.list_item_song_seletor);
	}

	@Override
	public int getCount() {
		// One placeholder row when isShowingEmpty is true, otherwise one row per entry.
		return isShowingEmpty() ? 1 : this.radios.size();
	}

	@Override
	public Object getItem(int position) {
		return this.radios.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		// Type 0 is the placeholder and type 1 a radio row; ListView keeps a separate pool of
		// recycled views for each.
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		// All positions get the same type, because the placeholder appears only when it is the
		// only row.
		return isShowingEmpty() ? 0 : 1;
	}
	
	private boolean loading = true;
	private boolean isShowingEmpty() {
		// True only after loading has ended and the list is null or empty.
		return !this.loading && (this.radios == null || this.radios.isEmpty());
	}
	
	private boolean networkError;
	/**
	 * Ends loading whatever the argument is: with an empty list, false shows the no-subscription
	 * text and true shows the no-network tip.
	 */
	public void setNetworkError(boolean error) {
		this.networkError = error;
		this.loading = false;
	}

	private RadioViewHolder holder = null;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// The type is read before reuse so that the inflate branch and the binding switch below
		// agree with each other and with the recycled view.
		final int viewType = getItemViewType(position);
		if (convertView == null) {
			switch(viewType) {
			// create empty layout
			case 0: {
				convertView = LayoutInflater.from(this.context).inflate(R.layout.list_empty_layout, null);
				holder = new RadioViewHolder();
				holder.noResTip = (TextView) convertView.findViewById(R.id.no_res_tip);
				holder.noWifiTip = (TextView) convertView.findViewById(R.id.no_wifi_tip);
				convertView.setTag(holder);
				break;
			}
				
			// create normal layout
			case 1: {
				holder = new RadioViewHolder();
				convertView = inflater.inflate(R.layout.my_collect_radio_item_layout, null);
				holder.name = (TextView) convertView
						.findViewById(R.id.my_collect_menuname);
				holder.count = (TextView) convertView
						.findViewById(R.id.my_collect_total);
				holder.cover = (SimpleDraweeView) convertView
						.findViewById(R.id.my_collect_head_drawee);
				holder.newCount = (TextView) convertView
						.findViewById(R.id.tv_update_number);
				convertView.setTag(holder);
				break;
			}
			}
		} else {
			// A recycled view comes from the pool for this same type, so its tag holds a holder
			// whose fields fit that type.
			holder = (RadioViewHolder) convertView.getTag();
		}
		
		switch(viewType) {
		case 0: {
			// Each bind sets both tips, so exactly one is visible whichever state a reused
			// placeholder had before.
			if (this.networkError) {
				holder.noResTip.setVisibility(View.GONE);
				holder.noWifiTip.setVisibility(View.VISIBLE);
			} else {
				holder.noResTip.setVisibility(View.VISIBLE);
				holder.noResTip.setText(context.getString(R.string.has_not_subscribe_radio));
				holder.noWifiTip.setVisibility(View.GONE);
			}
			break;
		}
		
		case 1: {
			RadioInfo radioInfo = this.radios.get(position);
			// Status "0" gives the normal colour; any other value, null included, gives the
			// selected colour.
			if ("0".equals(radioInfo.status)) {
				holder.name.setTextColor(normalColor);
				holder.count.setTextColor(normalColor);
			} else {
				holder.name.setTextColor(selectedColor);
				holder.count.setTextColor(selectedColor);
			}
			holder.name.setText(radioInfo.radionname);
			// A non-empty count must parse as an integer, since Integer.parseInt throws
			// NumberFormatException on text such as "12a". When it is empty, setText is skipped
			// and the count view keeps what it showed before.
			if (StringUtil.isNotEmpty((radioInfo.rescnt.toString()))) {
				holder.count.setText(context.getResources().getString(R.string.radio_total_count, Integer.parseInt((radioInfo.rescnt.toString()))));
			}

			// The badge shows newcnt only when hasnew is exactly "1" and is hidden otherwise.
			if ("1".equals(radioInfo.hasnew)) {
				holder.newCount.setText(radioInfo.newcnt);
				holder.newCount.setVisibility(View.VISIBLE);
			} else {
				holder.newCount.setVisibility(View.GONE);
			}
			// The radiopics value passes through Util.androidPicUrl before it is parsed into a
			// URI.
			FrescoHelper.disPlayNormalImg(holder.cover, Uri.parse(Util.androidPicUrl(radioInfo.radiopics)));
			break;
		}
		}
		
		return convertView;
	}
	
	class RadioViewHolder {
		TextView name;// 名字
		TextView count; // 下面文字, 总集数
		SimpleDraweeView cover; // 封面图
		TextView newCount;
		
		/**
		 * Only the placeholder layout fills these two fields; in that holder the row fields stay
		 * null, and in a row's holder these stay null.
		 */
		TextView noResTip;
		TextView noWifiTip;
	}

}
