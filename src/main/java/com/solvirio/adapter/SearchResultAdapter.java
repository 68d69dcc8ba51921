/*
 * Shows search results as two-line rows whose content depends on the type fixed at construction.
 * Radio results show the resource name and the radio name. Every other type shows the item name
 * plus its other strings joined into one line. Rows are recycled through a ViewHolder kept in the
 * view tag, and the shared holder field is refreshed on each getView call.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.embedded.network.http.entity.response.QaClassItem;
import com.solvirio.android.R;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter {
    /**
     * Type codes passed to the constructor; only RADIO changes the binding in getView, and the
     * others share one branch.
     */
    public static final int SONG = 1;

    public static final int ALBUM = 2;

    public static final int RADIO = 3;

    public static final int SONGLIST = 4;

    private Context mContext;

    private List<QaClassItem> mQaClassItems;

    private int mType;

    private ViewHolder holder = null;

    public SearchResultAdapter(Context context, List<QaClassItem> qaClassItems, int type) {
        mContext = context;
        mQaClassItems = qaClassItems;
        mType = type;
    }

    @Override
    public int getCount() {
        return mQaClassItems.size();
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
    public View getView(int position, View contentView, ViewGroup parent) {
        if (contentView == null) {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.radio_info_list_item_layout, null);

            holder = new ViewHolder();
            holder.mNameTv = (TextView) contentView.findViewById(R.id.fm_name);
            holder.mSingerTv = (TextView) contentView.findViewById(R.id.fm_singername);

            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }

        QaClassItem classItem = mQaClassItems.get(position);

        if (mType == RADIO) {
            holder.mNameTv.setText(classItem.resourcename);
            holder.mSingerTv.setText(classItem.radioname);
        } else {
            // Joins the other entries with a full-width comma: for other = ["A", "B"] the loop
            // gives "A" and then "A，B". A null other leaves the singer line empty.
            String mSingerStr = "";

            if (classItem.other != null) {
                for (String str : classItem.other) {
                    if (StringUtil.isEmpty(mSingerStr)) {
                        mSingerStr = str;
                    } else {
                        mSingerStr += "，" + str;
                    }
                }
            }

            holder.mNameTv.setText(classItem.name);
            holder.mSingerTv.setText(mSingerStr);
        }

        return contentView;
    }

    private class ViewHolder {
        TextView mNameTv;

        TextView mSingerTv;
    }
}
