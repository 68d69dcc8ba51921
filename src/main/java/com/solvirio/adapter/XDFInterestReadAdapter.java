/*
 * Shows playlists followed by radio stations in one list, with both kinds using the same row
 * layout of title, description and picture. Positions below the playlist count map to playlists.
 * Later positions are shifted down by that count to index the radio list, which is why getCount is
 * the sum of both sizes. Each row reuses its inflated views through a holder kept in the view tag.
 * Each bind loads the picture through the shared image loader with a default drawable.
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
import com.iflytek.vbox.embedded.network.http.entity.response.Playlistinfo;
import com.iflytek.vbox.embedded.network.http.entity.response.RadioInfo;
import com.solvirio.android.R;

import java.util.List;

public class XDFInterestReadAdapter extends BaseAdapter {
    private List<Playlistinfo> mPlaylistinfos;
    private List<RadioInfo> mRadioInfos;
    private Context mContext;
    private ViewHolder holder = null;
    private LayoutInflater inflater;

    public XDFInterestReadAdapter(Context context, List<Playlistinfo> playlistinfos, List<RadioInfo> radioInfos) {
        mContext = context;
        mRadioInfos = radioInfos;
        mPlaylistinfos = playlistinfos;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // Both lists must be non-null; the count follows their sizes at the moment the view asks.
        return mPlaylistinfos.size() + mRadioInfos.size();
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
        // Both views are made visible on every bind, resetting whatever visibility the layout or
        // an earlier bind left on a recycled row.
        holder.mSongImg.setVisibility(View.VISIBLE);
        holder.mSingerNameTv.setVisibility(View.VISIBLE);
        // Exactly one branch below fills all three values, so each row shows fields from a single
        // source.
        String name = null;
        String desc = null;
        String pics = null;
        // Example: with 3 playlists and 2 radios, positions 0 to 2 read playlists, and positions 3
        // and 4 read radios at indexes 0 and 1.
        if (position < mPlaylistinfos.size()) {
            Playlistinfo playlistinfo = mPlaylistinfos.get(position);
            name = playlistinfo.playlistname;
            desc = playlistinfo.playlistdesc;
            pics = playlistinfo.playlistpics;
        } else {
            RadioInfo info = mRadioInfos.get(position - mPlaylistinfos.size());
            name = info.radionname;
            desc = info.radiodesc;
            pics = info.radiopics;
        }
        holder.mSongNameTv.setText(name);
        holder.mSingerNameTv.setText(desc);
        ImageLoadManager.getLoaderInstace().disPlayNormalImg(
                Util.androidPicUrl(pics), holder.mSongImg,
                R.drawable.default_colome);
        return convertView;
    }

    class ViewHolder {
        TextView mSingerNameTv, mSongNameTv;
        ImageView mSongImg;
    }
}
