/*
 * Shows contacts as rows with photo, name and a call button. The button appears only when the
 * contact's first phone entry is flagged "1" in hascaptain. Tapping it builds a call invitation
 * from the contact's name, that first number and photo, then asks CallManager to query call info.
 * The shared callListener starts the invite activity on success, or shows a toast when the call
 * fails or there is no captain.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.image.FrescoHelper;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.network.http.entity.response.LinkManInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.TelPhoneInfo;
import com.solvirio.android.R;
import com.solvirio.android.call.CallInvitation;
import com.solvirio.android.call.CallManager;

import java.util.List;

public class CaptainContactAdapter extends BaseAdapter {
    private List<LinkManInfo> contacts;
    private Context context;

    public CaptainContactAdapter(List<LinkManInfo> contacts, Context context) {
        this.contacts = contacts;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Equivalent to contacts.size(), since a size is never negative.
        return contacts.size() > 0 ? contacts.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return contacts.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ContactItemHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_captain_contact, viewGroup, false);
            holder = new ContactItemHolder();
            holder.photo = (SimpleDraweeView) convertView.findViewById(R.id.contact_img);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_contact_name);
            holder.callButton = (ImageView) convertView.findViewById(R.id.iv_video_call);

            convertView.setTag(holder);
        } else {
            holder = (ContactItemHolder) convertView.getTag();
        }

        final LinkManInfo contact = contacts.get(i);
        holder.nameText.setText(contact.name);
        // Concatenating with "" turns the photo into a String, so a null photo is passed as the
        // text "null".
        FrescoHelper.disPlayFadeImg("" + contact.photo, holder.photo);
        // Only the first phone entry is used, so every contact needs at least one telNum entry.
        final TelPhoneInfo telInfo = contact.telNum.get(0);
        if (!TextUtils.isEmpty(telInfo.hascaptain)
                && "1".equals(telInfo.hascaptain)) { //判断是否有队长
            holder.callButton.setVisibility(View.VISIBLE);
        } else {
            holder.callButton.setVisibility(View.GONE);
        }
        // The listener is reset on every bind, so a recycled row calls the contact it currently
        // shows.
        holder.callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallInvitation invitation = new CallInvitation(
                        contact.name, telInfo.getTelno(), contact.photo);
                CallManager.getInstance().queryCallInfo(invitation, callListener);
            }
        });
        return convertView;
    }

    /**
     * One callback is shared by all rows. It starts activities from the adapter's context, so that
     * context must be able to launch them.
     */
    private CallManager.CallRequestCallback callListener = new CallManager.CallRequestCallback() {
        @Override
        public void onSuccess(CallInvitation info) {
            // The final true argument is passed to buildInviteIntent along with the peer, local
            // id, token and member ids from the query result.
            Intent intent = CallManager.getInstance().buildInviteIntent(info.getPeerId(),
                    info.getLocalId(), info.getServerToken(), info.getMemberIds(), true);
            context.startActivity(intent);
        }

        @Override
        public void onError(String error) {
            //打电话失败
            ToastUtil.toast(R.string.call_fail);
        }

        @Override
        public void onNoCaptain() {
            //用户忙
            ToastUtil.toast(R.string.call_busy);
        }
    };

    static class ContactItemHolder {
        ImageView callButton;
        TextView nameText;
        SimpleDraweeView photo;
    }
}
