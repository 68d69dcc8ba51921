/*
 * Shows the name of each LinkManInfo contact as a single text row. Rows are inflated against the
 * parent without being attached to it, then reused through a holder stored in the view tag.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.vbox.embedded.network.http.entity.response.LinkManInfo;
import com.solvirio.android.R;

import java.util.List;

public class ContactAdapter2 extends BaseAdapter {

    private Context context;
    private List<LinkManInfo> contacts;

    public ContactAdapter2(List<LinkManInfo> contacts, Context context) {
        this.contacts = contacts;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Gives the list size, or 0 when the size is not positive.
        return this.contacts.size() > 0 ? this.contacts.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the contact itself, so a click handler can cast getItem's result to LinkManInfo.
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ContactViewHolder {
        TextView nameView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactViewHolder viewHolder;
        if (null == convertView) {
            // Passing parent with attachToRoot false lets the item layout's own layout parameters
            // apply and leaves attaching the row to the list.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_contact, parent, false);
            viewHolder = new ContactViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ContactViewHolder) convertView.getTag();
        }

        LinkManInfo contact = contacts.get(position);
        // Every bind sets the text, so a reused row never keeps an earlier contact's name.
        viewHolder.nameView.setText(contact.name);

        return convertView;
    }
}
