/*
 * Shows radio entries as rows of an image above a name. Each image's height is set to a third of
 * the screen width less 36dp, which is computed once in the constructor. getCount and getView read
 * the caller's list directly.
 */
package com.solvirio.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.image.ImageLoadManager;
import com.iflytek.utils.phone.DensityUtils;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.embedded.network.http.entity.response.RadioInfo;
import com.solvirio.android.R;

import java.util.List;

public class VBOXRadioListAdapter extends BaseAdapter {
	private List<RadioInfo> mRadioInfos;
	private LayoutInflater inflater;
	/**
	 * Rebound on every getView call, so it refers only to the row being bound at that moment.
	 */
	private ViewHolder holder = null;
	private Context mContext;
	private int mItemLength;
	
	
	public VBOXRadioListAdapter(Context context,List<RadioInfo>radioInfos) {
		this.mContext = context;
		this.mRadioInfos = radioInfos;
		inflater = LayoutInflater.from(mContext);
		// The context must be an Activity because of this cast. For example, a 1080 px wide screen
		// at density 3 gives (1080 − 108) / 3 = 324 px.
		mItemLength = (DensityUtils.getScreenSize((Activity)mContext)[0] - DensityUtils.dp2px(mContext, 36f))/3;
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
			convertView = inflater.inflate(R.layout.radio_list_item_layout, null);
			holder.mMenuImg = (ImageView)convertView.findViewById(R.id.radio_more_item_img);
			holder.mMenuTv = (TextView)convertView.findViewById(R.id.radio_more_item_text);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// 图片高度为屏幕三等分后的宽度
		holder.mMenuImg.getLayoutParams().height =mItemLength;
		RadioInfo info = mRadioInfos.get(position);
		holder.mMenuTv.setText(info.radionname);
		// The default_colome drawable is shown until the picture loads.
		ImageLoadManager.getLoaderInstace().disPlayNormalImg(Util.androidPicUrl(info.radiopics), holder.mMenuImg, R.drawable.default_colome);
		return convertView;
		
	}
	class ViewHolder {
		ImageView mMenuImg;
		TextView mMenuTv;
	}
}
