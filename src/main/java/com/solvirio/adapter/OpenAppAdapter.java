/*
 * Shows each OpenbizInfo entry as one row with a name, an introduction, a logo and a tag that
 * appears or hides. getView inflates the row layout only when no recycled view is given and caches
 * its four child views in an OpenAppViewHolder stored as the view's tag, so later calls only
 * rebind data. The logo URL comes from parsing the entry's pics field as JSON into an
 * OpenPictureResult.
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
import com.iflytek.utils.json.JsonUtil;
import com.iflytek.vbox.embedded.network.http.entity.request.OpenbizInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.OpenPictureResult;
import com.solvirio.android.R;

import java.util.List;

public class OpenAppAdapter extends BaseAdapter {
	private List<OpenbizInfo> bizList = null;
	private Context context = null;

	public OpenAppAdapter(List<OpenbizInfo> bizList, Context context) {
		this.bizList = bizList;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Both branches give the list size, so an empty list yields zero rows.
		return bizList.size() > 0 ? bizList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return bizList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OpenAppViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater
					.from(context)
					.inflate(
							R.layout.linearlayout_open_app_item_layout_new,
							parent, false);
			holder = new OpenAppViewHolder();
			holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.open_biz_img);
			holder.nameText = (TextView) convertView.findViewById(R.id.open_biz_name_text);
			holder.introduceText = (TextView) convertView.findViewById(R.id.open_biz_introduce_text);
			holder.openTag = (TextView) convertView.findViewById(R.id.open_biz_isuseropen_texts);
			// Storing the holder as the tag lets the else branch recover it when the ListView
			// hands this view back for reuse.
			convertView.setTag(holder);
		} else {
			holder = (OpenAppViewHolder) convertView.getTag();
		}
		
		OpenbizInfo appInfo = bizList.get(position);
		holder.nameText.setText(appInfo.bizshowname);
		holder.introduceText.setText(appInfo.introduce);
		// When fromJson returns null the image call is skipped, so a recycled row keeps the image
		// it showed before.
		OpenPictureResult result = JsonUtil.fromJson(appInfo.pics, OpenPictureResult.class);
		if (result != null) {
			FrescoHelper.disPlayNormalImg(holder.icon,Uri.parse(result.logo_id_small_url));
		}
		// Only the exact string "1" shows the tag; null or any other value hides it, and INVISIBLE
		// keeps the tag's space in the row layout.
		if ("1".equals(appInfo.isuseropen)) {
			holder.openTag.setVisibility(View.VISIBLE);
		} else {
			holder.openTag.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}
	
	static class OpenAppViewHolder {
		SimpleDraweeView icon;
		TextView nameText;
		TextView introduceText;
		TextView openTag;
	}

}
