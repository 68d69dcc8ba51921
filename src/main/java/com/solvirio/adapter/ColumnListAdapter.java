/*
 * Lists NoeColumnInfo column names, one text view per row, and highlights at most one row through
 * the view's selected state. Binding the last row calls an optional OnReachEndListener, which lets
 * the owner fetch more columns when the user scrolls to the bottom. Rows are recycled through a
 * ColumnItemHolder kept in the view's tag.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.vbox.embedded.network.http.entity.response.NoeColumnInfo;
import com.solvirio.android.R;

import java.util.List;

public class ColumnListAdapter extends BaseAdapter {

    private Context context;
    private List<NoeColumnInfo> columns;
    private LayoutInflater inflater;
    private ColumnItemHolder holder = null;
    private OnReachEndListener reachEndListener;
    /**
     * -1 matches no position, so no row is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition = -1;

    public ColumnListAdapter(Context context, List<NoeColumnInfo> columns) {
        this.context = context;
        this.columns = columns;
        inflater = LayoutInflater.from(context);
    }

    public void setOnReachEndListener(OnReachEndListener listener) {
        this.reachEndListener = listener;
    }

    @Override
    public int getCount() {
        return columns.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            holder = new ColumnItemHolder();
            convertView = inflater.inflate(R.layout.new_concept_english_class_item_layout, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.pop_unit_item_name);

            convertView.setTag(holder);
        } else {
            holder = (ColumnItemHolder) convertView.getTag();
        }

        // This fires each time the last row is bound, which can happen more than once for the same
        // list. An empty list never triggers it, because getView is not called for it.
        if (position == columns.size() - 1) {
            if (reachEndListener != null) {
                reachEndListener.onReachEnd();
            }
        }

        NoeColumnInfo info = columns.get(position);

        holder.nameText.setText(info.columnname);

        // Both branches are needed because a recycled row may still carry the selected state from
        // an earlier position.
        if (position == selectedPosition) {
            holder.nameText.setSelected(true);
        } else {
            holder.nameText.setSelected(false);
        }

        return convertView;
    }

    /**
     * The highlight only changes the next time rows are bound, so the caller has to refresh the
     * list afterwards.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    class ColumnItemHolder {
        TextView nameText;
    }

    public interface OnReachEndListener {
        void onReachEnd();
    }
}
