/*
 * Shows SongEntity rows with song name, singer and a checkbox for bulk selection, and tracks
 * checked rows by position in mHashMap. Checking a box puts position→true and unchecking removes
 * the key, so the map size equals the number of checked rows. That size is reported to
 * SelectSizeListener after each box change. selectAll fills every position and cancelSelectAll
 * empties the map, and both call notifyDataSetChanged so visible boxes are redrawn. getList
 * returns the checked entities in ascending position order. Because keys are indices into
 * mSongEntities, a selection refers to positions rather than to particular entities.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.iflytek.vbox.embedded.player.model.SongEntity;
import com.solvirio.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * <p>
 * 批量编辑 一起来听一听-更多适配器
 *
 */
public class SonglistBulkAdapter extends BaseAdapter {
    private Context mContext;

    private List<SongEntity> mSongEntities;

    private ViewHolder holder = null;
    private LayoutInflater inflater;

    /**
     * Key is a row position. A key is present only while checked, and its value is always true in
     * the code shown.
     */
    private HashMap<Integer, Boolean> mHashMap = new HashMap<Integer, Boolean>();
    private SelectSizeListener mListener;

    public SonglistBulkAdapter(Context context, List<SongEntity> songEntities, SelectSizeListener lis) {
        mContext = context;
        mSongEntities = songEntities;

        inflater = LayoutInflater.from(mContext);
        mListener = lis;
    }

    @Override
    public int getCount() {
        return mSongEntities.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.songlist_bulk_item_layout,
                    null);
            holder.mSongNameTv = (TextView) convertView
                    .findViewById(R.id.songlist_bulk_item_songname);
            holder.mSingerNameTv = (TextView) convertView
                    .findViewById(R.id.songlist_bulk_item_singername);
            holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.songlist_bulk_item_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SongEntity songEntity = mSongEntities.get(position);
        holder.mSongNameTv.setText(songEntity.songName);
        holder.mSingerNameTv.setText(songEntity.singerName);

        // Recycled checkboxes move between rows, so the tag carries the position they now show;
        // the listener reads it instead of relying on a captured holder.
        holder.mCheckBox.setTag(position);
        // A missing key means unchecked. A recycled box must be reset explicitly, or it would keep
        // the state of the row it showed before.
        if (mHashMap.get(position) != null) {// 有数据才取状态，否则默认不选择
            holder.mCheckBox.setChecked(mHashMap.get(position));
        } else {
            holder.mCheckBox.setChecked(false);
        }

        // The tag is set before setChecked, so any listener left from an earlier binding that
        // fires there writes the same state the map already holds for this position.
        holder.mCheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // The tag is an Integer, so the round trip through a String gives back the
                        // position, e.g. tag 3 → "3" → 3.
                        int posi = Integer
                                .valueOf(String.valueOf(buttonView.getTag()));
                        if (isChecked) {
                            mHashMap.put(posi, isChecked);
                        } else {
                            mHashMap.remove(posi);
                        }
                        if (mListener != null) {
                            mListener.onCheckChaged(mHashMap.size());
                        }
                    }
                });
        return convertView;
    }

    class ViewHolder {
        public TextView mSongNameTv;
        public TextView mSingerNameTv;
        public CheckBox mCheckBox;
    }

    /**
     * <p>
     * 获取已选中数据
     * </p>
     *
     * @return
     */
    public List<SongEntity> getList() {
        List<SongEntity> entities = new ArrayList<SongEntity>();
        // Copying into a TreeMap sorts keys ascending, so checked positions {5, 1, 3} yield the
        // entities at 1, 3 and 5 in that order.
        TreeMap<Integer, Boolean> maps = new TreeMap<Integer, Boolean>(mHashMap);
        Iterator<Map.Entry<Integer, Boolean>> iterator = maps.entrySet().iterator();

        while (iterator.hasNext()) {
            int posion;
            boolean mflag;
            // Map.Entry.toString gives "key=value", e.g. "3=true", and splitting on "=" yields the
            // position "3" and the flag "true".
            String str = iterator.next().toString();
            posion = Integer.parseInt(str.split("=")[0]);
            mflag = Boolean.valueOf(str.split("=")[1].trim());
            // Values are always true in the code shown, so every stored position is added.
            if (mflag == true) {
                entities.add(mSongEntities.get(posion));
            }
        }
        return entities;
    }

    /**
     * <p>
     * 全选
     * </p>
     */
    public void selectAll() {
        int len = mSongEntities.size();
        mHashMap.clear();
        // For 4 songs this stores keys 0 to 3, so the map size becomes 4. This method does not
        // call mListener itself.
        for (int i = 0; i < len; i++) {
            mHashMap.put(i, true);
        }
        notifyDataSetChanged();
    }

    /**
     * <p>
     * 清除全选
     * </p>
     */
    public void cancelSelectAll() {
        mHashMap.clear();
        notifyDataSetChanged();
    }

    /**
     * <p>
     * 获取选中结果接口
     * </p>
     */
    public interface SelectSizeListener {
        /**
         * size is the number of checked positions, e.g. 0 after the last box is unchecked.
         */
        void onCheckChaged(int size);
    }
}
