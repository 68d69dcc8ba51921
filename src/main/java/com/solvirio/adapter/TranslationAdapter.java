/*
 * Lists NoeTransinfo entries, showing only each entry's chinesecontent in a single text view per
 * row. getView inflates the row only when no recycled view is offered, caches the text view in a
 * TransItemHolder stored as the view's tag, and then sets the text from the item at that position.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.vbox.embedded.network.http.entity.response.NoeTransinfo;
import com.solvirio.android.R;

import java.util.List;

public class TranslationAdapter extends BaseAdapter {

    private Context context;
    private List<NoeTransinfo> transInfos;
    private LayoutInflater inflater;
    /**
     * Overwritten on every bind; it only stands for the current row during getView.
     */
    private TransItemHolder holder = null;

    public TranslationAdapter(Context context, List<NoeTransinfo> infos) {
        this.context = context;
        this.transInfos = infos;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Counts the list passed to the constructor directly, with no copy, so the caller's later
        // changes show up after a refresh.
        return transInfos.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            holder = new TransItemHolder();
            convertView = inflater.inflate(R.layout.pop_ask_item_layout, null);
            holder.textView = (TextView) convertView.findViewById(R.id.pop_unit_item_name);

            convertView.setTag(holder);
        } else {
            holder = (TransItemHolder) convertView.getTag();
        }

        NoeTransinfo info = transInfos.get(position);
        // Other fields of the entry are not displayed.
        holder.textView.setText(info.chinesecontent);

        return convertView;
    }

    class TransItemHolder {
        TextView textView;
    }
}
