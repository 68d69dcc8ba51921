/*
 * Binds service entries into rows that show a logo, a name, an introduction and one of two status
 * labels. Each entry's pics field is parsed from JSON to get the small logo URL, which is loaded
 * through the image helper. The istest flag takes priority over isuseropen when the label is
 * chosen.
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

public class OpenBizAdapter3 extends BaseAdapter {
	private Context context;
	private List<OpenbizInfo> openBizList;

	public OpenBizAdapter3(Context context, List<OpenbizInfo> openBizList) {
		this.context = context;
		this.openBizList = openBizList;
	}

	@Override
	public int getCount() {
		// Same as size() for any real list; an empty list gives 0.
		return openBizList.size() > 0 ? openBizList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return openBizList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A local holder, filled on inflation or read back from the recycled view's tag.
		OpenBizHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_open_use_app, parent, false);
			holder = new OpenBizHolder();
			holder.logoImage = (SimpleDraweeView) convertView.findViewById(R.id.open_biz_img);
			holder.nameText = (TextView) convertView.findViewById(R.id.open_biz_name_text);
			holder.introText = (TextView) convertView.findViewById(R.id.open_biz_introduce_text);
			holder.userOpenText = (TextView) convertView.findViewById(R.id.open_biz_isuseropen_texts);
			holder.offlineText = (TextView) convertView.findViewById(R.id.tv_not_on_line);
			convertView.setTag(holder);
		} else {
			holder = (OpenBizHolder) convertView.getTag();
		}
		OpenbizInfo openBizInfo = openBizList.get(position);
		// The JSON is parsed on every bind; when the result is null the logo keeps whatever the
		// recycled view last showed.
		OpenPictureResult pics = JsonUtil.fromJson(openBizInfo.pics, OpenPictureResult.class);
		if (null != pics) {
			FrescoHelper.disPlayNormalImg(holder.logoImage, Uri.parse(pics.logo_id_small_url));
		}
		holder.nameText.setText(openBizInfo.bizshowname);
		holder.introText.setText(openBizInfo.introduce);
		// istest "1" shows the offline label and hides user-open. Otherwise the offline label is
		// hidden, and isuseropen "1" shows user-open while any other value keeps its space but
		// hides it. E.g. istest "0" with isuseropen "1" shows only user-open.
		if ("1".equals(openBizInfo.istest)) {
			holder.offlineText.setVisibility(View.VISIBLE);
			holder.userOpenText.setVisibility(View.GONE);
		} else {
			holder.offlineText.setVisibility(View.GONE);
			if ("1".equals(openBizInfo.isuseropen)) {
				holder.userOpenText.setVisibility(View.VISIBLE);
			} else {
				holder.userOpenText.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}

	/**
	 * Static, so the holder keeps no reference to the adapter.
	 */
	static class OpenBizHolder {
		SimpleDraweeView logoImage;
		TextView nameText;
		TextView introText;
		TextView userOpenText;
		TextView offlineText;
	}
}
