/*
 * Lists NoeColumnInfo names as units, one text view per row, and highlights at most one row by
 * toggling the text view's selected state. The selected index is kept in the adapter and compared
 * with each row's position during getView. Rows are recycled through a UnitHolder kept in the
 * view's tag.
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

public class UnitAdapter extends BaseAdapter {

    private Context context;
    private List<NoeColumnInfo> columns;
    private LayoutInflater inflater;
    private UnitHolder holder = null;
    /**
     * -1 never equals a row position, so no unit is highlighted until one is chosen.
     */
    private int selectedPosition = -1;

    public UnitAdapter(Context context, List<NoeColumnInfo> columns) {
        this.context = context;
        this.columns = columns;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return columns.size();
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
            holder = new UnitHolder();
            convertView = inflater.inflate(R.layout.pop_english_unit_item_layout, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.pop_unit_item_name);

            convertView.setTag(holder);
        } else {
            holder = (UnitHolder) convertView.getTag();
        }

        NoeColumnInfo info = columns.get(position);

        holder.nameText.setText(info.columnname);

        // Both branches are needed because a recycled row may still show the selected state from
        // another position.
        if (position == selectedPosition) {
            holder.nameText.setSelected(true);
        } else {
            holder.nameText.setSelected(false);
        }

        return convertView;
    }

    /**
     * Only stores the index; rows show the change the next time they are bound, so the list needs
     * refreshing after this call.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    class UnitHolder {
        TextView nameText;
    }
}
