/*
 * Shows playlists and radios as one run of rows that share one item layout. Positions below
 * playlists.size() read from playlists, and the remaining positions read from radios at an offset.
 * Each bind sets name, description and cover from whichever entry the position selects, and
 * recycled rows reuse their tagged ItemHolder.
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
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.embedded.network.http.entity.response.Playlistinfo;
import com.iflytek.vbox.embedded.network.http.entity.response.RadioInfo;
import com.solvirio.android.R;

import java.util.List;

/**
 * 喜马拉雅主题适配器
 */
public class PlaylistAndRadioAdapter extends BaseAdapter {
	private List<Playlistinfo> playlists;
	private List<RadioInfo> radios;
	private Context context;
	/**
	 * Holder of the row currently being bound, replaced on each getView call.
	 */
	private ItemHolder holder = null;
	private LayoutInflater inflater;

	public PlaylistAndRadioAdapter(Context con, List<Playlistinfo> playlists, List<RadioInfo> radios) {
		this.context = con;
		this.radios = radios;
		this.playlists = playlists;
		if (this.context != null) {
			inflater = LayoutInflater.from(this.context);
		}
	}

	class ItemHolder {
		TextView nameText;
		TextView descText;
		SimpleDraweeView coverImage;
	}

	@Override
	public int getCount() {
		// Both lists must be non-null. With 3 playlists and 2 radios the list has 5 rows.
		return playlists.size() + radios.size();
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
			holder = new ItemHolder();
			convertView = inflater.inflate(R.layout.himalaya_class_item_layout, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.hima_class_item_songname);
			holder.descText = (TextView) convertView.findViewById(R.id.hima_class_item_singername);
			holder.coverImage = (SimpleDraweeView) convertView.findViewById(R.id.hima_class_item_img);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}

		String name = null;
		String desc = null;
		String url = null;
		// Visibility is reset on every bind, so a recycled row always shows its cover and
		// description.
		holder.coverImage.setVisibility(View.VISIBLE);
		holder.descText.setVisibility(View.VISIBLE);
		if (position < playlists.size()) {
			Playlistinfo listinfo = playlists.get(position);
			name = listinfo.playlistname;
			desc = listinfo.playlistdesc;
			url = listinfo.playlistpics;

		} else {
			// Example: with 3 playlists, position 4 reads radios.get(1).
			RadioInfo radioInfo = radios.get(position - playlists.size());
			name = radioInfo.radionname;
			desc = radioInfo.radiodesc;
			url = radioInfo.radiopics;
		}
		holder.nameText.setText(name);
		holder.descText.setText(desc);
		// The stored picture value is turned into a URL by Util.androidPicUrl before Fresco loads
		// it.
		FrescoHelper.disPlayNormalImg(holder.coverImage, Uri.parse(Util.androidPicUrl(url)));
		return convertView;
	}

}
