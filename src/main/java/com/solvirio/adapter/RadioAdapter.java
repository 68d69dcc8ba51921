/*
 * Binds RadioInfo entries to broadcast list rows: each row shows a name, a description, a fixed
 * pointer icon and a picture loaded by FrescoHelper. Rows are recycled through a view holder kept
 * in the view's tag, so the five child views are looked up only once per inflated row. The row's
 * number view is hidden for every item, so the layout's numbering slot stays unused here.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.image.FrescoHelper;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.embedded.network.http.entity.response.RadioInfo;
import com.solvirio.android.R;

import java.util.List;

public class RadioAdapter extends BaseAdapter {

	private Context context;
	private List<RadioInfo> radios;
	private ViewHolder2 holder = null;
	private LayoutInflater inflater;

	public RadioAdapter(Context context, List<RadioInfo> radios) {
		this.context = context;
		this.radios = radios;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// radios must be non-null; a null list throws as soon as the list view asks for the count.
		return radios.size();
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
		if (view == null) {
			holder = new ViewHolder2();
			view = inflater.inflate(R.layout.broadcast_list_item_layout, null);
			holder.numberView = (TextView) view
					.findViewById(R.id.broadcast_list_item_no);
			holder.nameView = (TextView) view
					.findViewById(R.id.broadcast_list_item_name);
			holder.liveView = (TextView) view
					.findViewById(R.id.broadcast_list_item_live);
			holder.imageView = (SimpleDraweeView) view
					.findViewById(R.id.broadcast_list_item_img_drawee);
			holder.iconView = (ImageView) view
					.findViewById(R.id.broadcast_list_item_icon);
			view.setTag(holder);
		} else {
			holder = (ViewHolder2) view.getTag();
		}
		// Set on every bind so that a recycled row never shows its number view.
		holder.numberView.setVisibility(View.GONE);
		RadioInfo radioInfo = radios.get(position);
		holder.nameView.setText(radioInfo.radionname);
		holder.liveView.setText(radioInfo.radiodesc);
		// Every row gets the same icon, and it is set again on each bind.
		holder.iconView.setImageResource(R.drawable.pointer_icon);
		// The URL comes from Util.androidPicUrl, not from the smallAndroidPicUrl variant that
		// HimalayaBarAdapter uses.
		FrescoHelper.disPlayNormalImg(holder.imageView,
				Uri.parse(Util.androidPicUrl(radioInfo.radiopics)));
		return view;
	}

	class ViewHolder2 {
		TextView numberView;
		TextView nameView;
		TextView liveView;
		SimpleDraweeView imageView;
		ImageView iconView;
	}

}
