/*
 * Binds a list of singers to rows that show each singer's name and picture. getCount follows the
 * list's current size, and getView inflates the row layout when no recycled view is given, caching
 * its two child views in a holder stored as the view's tag. Recycled rows skip the inflate and
 * lookups, get their holder back from the tag and are only rebound with the singer at that
 * position.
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
import com.iflytek.vbox.embedded.network.http.entity.response.Singerinfo;
import com.solvirio.android.R;

import java.util.List;

/**
 * SingerListAdapter
 */
public class SingerListAdapter extends BaseAdapter {

	/**
	 * Only the reference passed in is stored, so size and content changes in this list show up in
	 * later getCount and getView calls.
	 */
	private List<Singerinfo> singers;
	private LayoutInflater inflater;
	/**
	 * A single field reassigned on every getView call; it only holds the current row's holder
	 * while that call runs.
	 */
	private SingerViewHolder	holder	= null;

	public SingerListAdapter(Context context, List<Singerinfo> singers) {
		this.singers = singers;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return singers.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null, so callers that need a singer must index the list themselves.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new holder is made only for freshly inflated rows; recycled rows keep the holder set
		// as their tag at creation.
		if (convertView == null) {
			holder = new SingerViewHolder();
			convertView = inflater.inflate(R.layout.singer_list_item_layout,
					null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.broadcast_list_item_name);

			holder.imageView = (SimpleDraweeView) convertView
					.findViewById(R.id.broadcast_list_item_img_drawee);
			// Storing the holder as the tag lets a recycled row skip both findViewById lookups.
			convertView.setTag(holder);

		} else {
			holder = (SingerViewHolder) convertView.getTag();
		}

		Singerinfo info = singers.get(position);
		holder.nameView.setText(info.singername);
		// The picture is loaded from the URL string returned by getSingerPic, turned into a Uri.
		FrescoHelper.disPlayNormalImg(holder.imageView, Uri.parse(info.getSingerPic()));
		return convertView;
	}

	class SingerViewHolder {
		TextView nameView;
		SimpleDraweeView imageView;
	}
}
