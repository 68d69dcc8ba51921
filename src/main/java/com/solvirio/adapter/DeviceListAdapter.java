/*
 * Fills product rows from SaleproductInfo items, showing each item's image from imgurl, its name,
 * and its productmodel in the view named for state. getView inflates the item layout only when no
 * recycled view is offered, caching the three child views in a DeviceHolder stored as the view's
 * tag. It then rewrites all three fields from the item at that position.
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
import com.iflytek.vbox.embedded.network.http.entity.request.SaleproductInfo;
import com.solvirio.android.R;

import java.util.List;

/**
 * 商品适配器
 */
public class DeviceListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<SaleproductInfo> devices;
    /**
     * Reassigned on every bind; valid only for the row currently being built.
     */
    private DeviceHolder holder = null;

    public DeviceListAdapter(Context context, List<SaleproductInfo> devices) {
        this.context = context;
        this.devices = devices;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        // Counts the list passed to the constructor directly, with no copy taken.
        return devices.size();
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            holder = new DeviceHolder();
            view = inflater.inflate(R.layout.category_device_list_item_layout, null);

            holder.icon = (SimpleDraweeView) view.findViewById(R.id.show_device_icon);
            holder.nameText = (TextView) view.findViewById(R.id.show_device_name);
            holder.stateText = (TextView) view.findViewById(R.id.show_device_state);

            view.setTag(holder);
        } else {
            holder = (DeviceHolder) view.getTag();
        }

        SaleproductInfo device = devices.get(i);

        // imgurl is parsed into a Uri on every bind, so a reused row requests the new product's
        // image.
        FrescoHelper.disPlayNormalImg(holder.icon, Uri.parse(device.imgurl));
        holder.nameText.setText(device.name);
        // The stateText view holds the product model string, not a state value.
        holder.stateText.setText(device.productmodel);

        return view;
    }

    class DeviceHolder {
        SimpleDraweeView icon;
        TextView nameText;
        TextView stateText;
    }
}
