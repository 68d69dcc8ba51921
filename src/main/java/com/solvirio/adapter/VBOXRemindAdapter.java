/*
 * Lists reminder entries, each showing its message and a "date,time" line, with a delete icon and
 * a marker shown only in edit mode. The edit flag is read on every getView. notifiRemind switches
 * mode and redraws, while setIsEdit only stores the flag until the rows next rebind. Tapping a
 * delete icon reads the row position stored in the icon's tag and passes it to the listener
 * registered through addOperaListener. That listener must be set before any delete icon is tapped.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.embedded.cloudcmd.RemindEntity;
import com.solvirio.android.R;

import java.util.List;

public class VBOXRemindAdapter extends BaseAdapter {

    private List<RemindEntity> mReminds;
    private Context mContext;
    private ViewHolder holder = null;
    private LayoutInflater mInflater;
    private boolean mIsEdit = false;
    private OnItemDelClickListener mListener;

    public VBOXRemindAdapter(Context context, List<RemindEntity> list) {
        mContext = context;
        mReminds = list;
        mInflater = LayoutInflater.from(mContext);
    }

    public void addOperaListener(OnItemDelClickListener lisener) {
        mListener = lisener;
    }

    @Override
    public int getCount() {

        return mReminds.size();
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
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.remind_item_layout, null);
            holder.mContentTv = (TextView) convertView.findViewById(R.id.remind_item_content);
            holder.mTimeTv = (TextView) convertView.findViewById(R.id.remind_item_time);
            holder.mDelImg = (ImageView) convertView.findViewById(R.id.remind_item_del);
            holder.mPointImg = (ImageView) convertView.findViewById(R.id.remind_item_point);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Visibility is set in both branches because a recycled row keeps whatever state its
        // previous bind left.
        if (mIsEdit) {
            holder.mDelImg.setVisibility(View.VISIBLE);
            holder.mPointImg.setVisibility(View.VISIBLE);
        } else {
            holder.mDelImg.setVisibility(View.GONE);
            holder.mPointImg.setVisibility(View.GONE);
        }

        RemindEntity remind = mReminds.get(position);
        // A null, empty or whitespace-only message falls back to a fixed default text, so the
        // content line is never left empty.
        if (StringUtil.isNotBlank(remind.msg)) {
            holder.mContentTv.setText(remind.msg);
        } else {
            holder.mContentTv.setText("默认提醒");
        }
        // Date and time are joined with a comma into one line.
        holder.mTimeTv.setText(remind.date + "," + remind.time);
        // The position is stored on the view and overwritten on each bind, so a recycled icon
        // always reports the row it currently shows.
        holder.mDelImg.setTag(position);
        holder.mDelImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag holds a boxed Integer; it is read back through its string form to get
                // the int position.
                int position = Integer.valueOf(String.valueOf(v.getTag()));
                mListener.onRemindDel(position);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView mContentTv;
        TextView mTimeTv;
        ImageView mDelImg;
        ImageView mPointImg;
    }

    public interface OnItemDelClickListener {
        void onRemindDel(int position);
    }

    /**
     * Sets the mode and asks the list to rebind every visible row, so the icons appear or
     * disappear at once.
     */
    public void notifiRemind(boolean isEdit) {
        mIsEdit = isEdit;
        notifyDataSetChanged();
    }

    /**
     * Unlike notifiRemind, this does not refresh the list; rows pick up the flag only when they
     * are next bound.
     */
    public void setIsEdit(boolean edit) {
        this.mIsEdit = edit;
    }
}
