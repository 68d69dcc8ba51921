/*
 * Lists RadioInfo entries as rows showing name, description and image, reusing row views through a
 * ViewHolder kept in each view's tag. getItem returns null and getItemId returns 0, so code
 * reacting to a click must look up the item in its own list by position.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.image.ImageLoadManager;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.embedded.network.http.entity.response.RadioInfo;
import com.solvirio.android.R;

import java.util.List;

public class HimalayaListAdapter extends BaseAdapter {
	
	private Context mContext;
	private LayoutInflater inflater;
	private List<RadioInfo> mRadioInfos;
	/**
	 * Reassigned on every getView call; it points to the holder of the row being bound at that
	 * moment.
	 */
	private ViewHolder holder=null;

	public HimalayaListAdapter(Context mContext, List<RadioInfo> mRadioInfos) {
		this.mContext = mContext;
		this.mRadioInfos = mRadioInfos;
		this.inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mRadioInfos.size();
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
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.himalaya_class_item_layout, null);
			holder.mSongNameTv = (TextView) convertView.findViewById(R.id.hima_class_item_songname);
			holder.mSingerNameTv = (TextView) convertView.findViewById(R.id.hima_class_item_singername);
			holder.mSongImg = (ImageView) convertView.findViewById(R.id.hima_class_item_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both views are made visible on every bind, whatever visibility a recycled view carries.
		holder.mSongImg.setVisibility(View.VISIBLE);
		holder.mSingerNameTv.setVisibility(View.VISIBLE);
		RadioInfo mRadioInfo = mRadioInfos.get(position);
		holder.mSongNameTv.setText(mRadioInfo.radionname);
		// The description fills the view that the layout names as the singer name.
		holder.mSingerNameTv.setText(mRadioInfo.radiodesc);

		// The image URL is built from radiopics through Util.androidPicUrl, with default_colome as
		// placeholder.
		ImageLoadManager.getLoaderInstace().disPlayNormalImg(Util.androidPicUrl(mRadioInfo.radiopics), holder.mSongImg, R.drawable.default_colome);

		return convertView;
	}

	class ViewHolder {
		TextView mSongNameTv;
		TextView mSingerNameTv;
		ImageView mSongImg;
	}
}
