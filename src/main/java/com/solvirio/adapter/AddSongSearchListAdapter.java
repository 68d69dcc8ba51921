/*
 * List adapter that shows song search results as rows of song name and singer name, read straight
 * from the list it is handed. getView reuses recycled rows through a ViewHolder stored in the
 * row's tag, and refresh swaps in a new list and redraws. A waiting dialog can be shown and
 * dismissed alongside, and only one is tracked at a time.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.vbox.dialog.MyWaitingProgressBar;
import com.iflytek.vbox.embedded.network.http.entity.response.SongInfoResult;
import com.solvirio.android.R;

import java.util.List;

/**
 * 添加歌曲到该歌单(搜索结果歌曲列表)
 */
public class AddSongSearchListAdapter extends BaseAdapter {

    private Context mContext;

    private LayoutInflater mInflater;

    private List<SongInfoResult> mDataList;


    public AddSongSearchListAdapter(Context context, List<SongInfoResult> dataList) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.mDataList = dataList;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    private ViewHolder holder = null;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SongInfoResult song = mDataList.get(position);

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout
                    .addsonglist_search_item_layout,
                    null);

            holder = new ViewHolder();

            holder.mRadioNameTv = (TextView) convertView.findViewById(R.id
                    .fm_name);
            holder.mSingerNameTv = (TextView) convertView.findViewById(R.id
                    .fm_singername);

            // The holder is kept in the tag so that a recycled row skips the findViewById lookups
            // on later binds.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mRadioNameTv.setText(song.SongName);
        holder.mSingerNameTv.setText(song.SingerName);

        return convertView;
    }

    /**
     * Replaces the list reference rather than copying it, so later changes the caller makes to
     * data show up after the next notify.
     */
    public void refresh(List<SongInfoResult> data) {
        this.mDataList = data;
        notifyDataSetChanged();
    }

    private MyWaitingProgressBar mWaitingDlg;

    protected void showWaitingDlg(int msgId) {
        // Closing any dialog still showing first keeps a single dialog on screen and tracked by
        // mWaitingDlg.
        dismissWaitingDlg();
        mWaitingDlg = new MyWaitingProgressBar(mContext, msgId);
        mWaitingDlg.setCancelable(true);
        mWaitingDlg.show();

    }

    protected void dismissWaitingDlg() {
        // The field is cleared only when the dialog was showing, so a dialog already closed some
        // other way stays referenced until the next show.
        if (mWaitingDlg != null && mWaitingDlg.isShowing()) {
            mWaitingDlg.dismiss();
            mWaitingDlg = null;
        }
    }

    class ViewHolder {
        TextView mRadioNameTv;
        TextView mSingerNameTv;
    }
}
