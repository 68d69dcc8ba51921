/*
 * Shows each NoeRes's rescontent in its own row, painting the text in one of six colour resources
 * picked at random. The colour is drawn anew every time a row is bound. As a result, the same item
 * can change colour when it scrolls out of view and back, or whenever the list refreshes. Rows are
 * recycled through a DayTaskHolder kept in the view's tag.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.vbox.embedded.network.http.entity.request.NoeRes;
import com.solvirio.android.R;

import java.util.List;
import java.util.Random;

public class DayTaskAdapter extends BaseAdapter {

    /**
     * Needed here because getView reads colour resources from it.
     */
    private Context context;
    private List<NoeRes> resList;
    private LayoutInflater inflater;
    private DayTaskHolder holder = null;

    public DayTaskAdapter(Context context, List<NoeRes> list) {
        this.context = context;
        this.resList = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return resList.size();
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
            holder = new DayTaskHolder();
            convertView = inflater.inflate(R.layout.pop_day_task_item_layout, null);
            holder.textView = (TextView) convertView.findViewById(R.id.pop_unit_item_name);

            convertView.setTag(holder);
        } else {
            holder = (DayTaskHolder) convertView.getTag();
        }

        NoeRes res = resList.get(position);
        // A new Random is created on every bind, so no colour sequence is kept between rows.
        Random rand = new Random();
        // nextInt(6) returns 0 to 5 inclusive. Each value maps to the colour resource with the
        // same suffix, so the default branch is never reached.
        int index = rand.nextInt(6);
        switch (index) {
            case 0:
                holder.textView.setTextColor(context.getResources().getColor(R.color.pop_day_task_color0));
                break;
            case 1:
                holder.textView.setTextColor(context.getResources().getColor(R.color.pop_day_task_color1));
                break;
            case 2:
                holder.textView.setTextColor(context.getResources().getColor(R.color.pop_day_task_color2));
                break;
            case 3:
                holder.textView.setTextColor(context.getResources().getColor(R.color.pop_day_task_color3));
                break;
            case 4:
                holder.textView.setTextColor(context.getResources().getColor(R.color.pop_day_task_color4));
                break;
            case 5:
                holder.textView.setTextColor(context.getResources().getColor(R.color.pop_day_task_color5));
                break;
            default:
                holder.textView.setTextColor(context.getResources().getColor(R.color.pop_day_task_color0));
                break;
        }

        // The text is set after the colour, and both are rewritten on every bind, so recycled rows
        // take on the new item's values.
        holder.textView.setText(res.rescontent);

        return convertView;
    }

    class DayTaskHolder {
        TextView textView;
    }
}
