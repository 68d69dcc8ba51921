/*
 * Lists OpenbizInfo apps with an icon, display name, introduction and one of two status labels.
 * getView parses each item's pics JSON into an OpenPictureResult to get the small logo URL. It
 * then chooses between the test-app label and the user-opened label from the item's string flags.
 * Unlike most adapters here, getItem returns the real item, getItemId returns the position, and
 * the holder is a local variable.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.image.FrescoHelper;
import com.iflytek.utils.json.JsonUtil;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.embedded.network.http.entity.request.OpenbizInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.OpenPictureResult;
import com.solvirio.android.R;

import java.util.List;

public class OpenBizAdapter2 extends BaseAdapter {

    private List<OpenbizInfo> items;
    private Context context;

    public OpenBizAdapter2(Context context, List<OpenbizInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // The size of a list is never negative, so this returns the same value as items.size().
        return items.size() > 0 ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Declared inside getView, so no adapter-wide field is shared between calls.
        OpenBizHolder holder = null;
        if (convertView == null) {
            // Passing the parent with attachToRoot false lets the inflated row take its layout
            // params from the ListView without adding it there.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_open_use_app, parent, false);
            holder = new OpenBizHolder();
            holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.open_biz_img);
            holder.nameText = (TextView) convertView.findViewById(R.id.open_biz_name_text);
            holder.introText = (TextView) convertView.findViewById(R.id.open_biz_introduce_text);
            holder.userOpenText = (TextView) convertView.findViewById(R.id.open_biz_isuseropen_texts);
            holder.offlineText = (TextView) convertView.findViewById(R.id.tv_not_on_line);
            convertView.setTag(holder);
        } else {
            holder = (OpenBizHolder) convertView.getTag();
        }

        OpenbizInfo item = items.get(position);
        // The JSON is parsed again on every bind. When parsing yields null, the icon is left
        // untouched and keeps whatever image the view already had.
        OpenPictureResult picUrl = JsonUtil.fromJson(item.pics, OpenPictureResult.class);
        if (picUrl != null) {
            FrescoHelper.disPlayNormalImg(holder.icon, Uri.parse(picUrl.logo_id_small_url));
        }
        holder.nameText.setText(item.bizshowname);
        holder.introText.setText(item.introduce);

        // "1".equals(...) gives false when istest is null, so such items count as formal and do
        // not throw.
        if ("1".equals(item.istest)) {  //非正式
            LogUtil.d("aaaaaaa", "测试应用");
            holder.offlineText.setVisibility(View.VISIBLE);
            // A test app shows only the offline label. The opened label is removed from the
            // layout.
            holder.userOpenText.setVisibility(View.GONE);
        } else {  //正式
            LogUtil.d("aaaaaaa", "是否启用");
            holder.offlineText.setVisibility(View.GONE);
            if ("1".equals(item.isuseropen)) {  //已开通
                holder.userOpenText.setVisibility(View.VISIBLE);
            } else {    //未开通
                // INVISIBLE, rather than GONE, keeps the label's space so that opened and unopened
                // rows line up.
                holder.userOpenText.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }


    /**
     * Being static, it holds no reference to the adapter.
     */
    static class OpenBizHolder {
        SimpleDraweeView icon;
        TextView nameText;
        TextView introText;
        TextView userOpenText;
        TextView offlineText;
    }
}
