/*
 * List adapter that shows recommended alarm themes, each row holding the theme name, its
 * description and a checkbox. The checkbox mirrors the model's isChecked field on every bind, so
 * selection state lives in the RecommendTheme objects. Rows are recycled through a ViewHolder kept
 * in the row tag.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.iflytek.vbox.embedded.player.model.RecommendTheme;
import com.solvirio.android.R;

import java.util.List;

public class AlarmRecommendAdapter extends BaseAdapter {

    /**
     * The caller's list is stored by reference, so changes to it appear after
     * notifyDataSetChanged.
     */
    private List<RecommendTheme> mRecommendThemes;
    private Context mContext;

    public AlarmRecommendAdapter(Context context, List<RecommendTheme>
            recommendThemes) {
        this.mContext = context;
        this.mRecommendThemes = recommendThemes;
    }

    @Override
    public int getCount() {
        return mRecommendThemes.size();
    }

    @Override
    public Object getItem(int position) {
        return mRecommendThemes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private ViewHolder holder = null;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout
                    .alarm_recommend_item, null);
            holder = new ViewHolder();
            holder.mTitleTv = (TextView) convertView.findViewById(R.id
                    .alarm_recommecd_title);
            holder.mMsgTv = (TextView) convertView.findViewById(R.id
                    .alarm_recommecd_msg);
            holder.mCheckBox = (CheckBox) convertView.findViewById(R.id
                    .alarm_recommecd_checkbox);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        holder.mTitleTv.setText(mRecommendThemes.get(position).themename);
        holder.mMsgTv.setText(mRecommendThemes.get(position).themedesc);
        // Setting the checked state on each bind stops a recycled row from keeping the previous
        // theme's check; to change it, update isChecked and notify the adapter.
        holder.mCheckBox.setChecked(mRecommendThemes.get(position).isChecked);

        return convertView;
    }

    /**
     * Caches the three child views of a row so that recycling skips findViewById.
     */
    class ViewHolder {

        TextView mTitleTv;
        TextView mMsgTv;

        CheckBox mCheckBox;
    }

}
