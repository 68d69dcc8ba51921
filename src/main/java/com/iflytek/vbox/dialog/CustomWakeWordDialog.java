/*
 * Shows a centered popup listing PinYinInfo entries as single-choice rows and hands the chosen
 * entry to a ClickWakeWordListener. showPopUpWindow dims the host activity, builds a fresh
 * WakeWordAdapter over the given list and keeps that list so the OK handler can map the adapter's
 * selected index back to an entry. Row taps and radio-button taps both go through
 * WakeWordAdapter.selectPosition, which alone holds the current selection. Register the listener
 * with selectWakeWordPinyinListener before OK is pressed; without one, OK simply closes the popup.
 */
package com.iflytek.vbox.dialog;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.iflytek.vbox.embedded.network.http.entity.response.PinYinInfo;
import com.solvirio.android.R;

import java.util.List;

/**
 * 自定义唤醒词弹出框
 */
public class CustomWakeWordDialog extends PopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Activity mContext;
    private ListView mLiseView;
    /**
     * Same list the current adapter renders, so an index returned by getSelectPosition can be read
     * from it directly.
     */
    private List<PinYinInfo> mPinyins;
    private WakeWordAdapter mAdapter;
    private Button mOK;
    private Button mCancel;
    private ClickWakeWordListener mListener;

    public void selectWakeWordPinyinListener(ClickWakeWordListener listener) {
        mListener = listener;
    }

    public CustomWakeWordDialog(Activity context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView() {
        // Inflated with a null parent, so the root's layout params are dropped and the popup's
        // size comes only from the MATCH_PARENT width and WRAP_CONTENT height set below.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_custom_wake_word, null);
        mLiseView = (ListView) contentView.findViewById(R.id.list_view);
        mLiseView.setOnItemClickListener(this);
        mOK = (Button) contentView.findViewById(R.id.btn_ok);
        mOK.setOnClickListener(this);
        mCancel = (Button) contentView.findViewById(R.id.btn_cancel);
        mCancel.setOnClickListener(this);

        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.update();
    }


    public void showPopUpWindow(View locationView, List<PinYinInfo> pinYinInfos) {
        // This attributes object is changed in place to dim the window and is captured by the
        // dismiss listener, which sets alpha back to 1 on it.
        final WindowManager.LayoutParams wlBackground = mContext.getWindow().getAttributes();
        mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);//背景变暗
        this.setTouchable(true);
        this.setFocusable(true);
        // A non-null background together with focusable and outside-touchable lets an outside tap
        // or the back key dismiss the popup, which runs the dismiss listener that undims the
        // activity.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(true);

        wlBackground.alpha = 0.5f;
        mContext.getWindow().setAttributes(wlBackground);
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                wlBackground.alpha = 1f;
                mContext.getWindow().setAttributes(wlBackground);
                mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

                mContext.getWindow().setAttributes(wlBackground);
            }
        });
        mPinyins = pinYinInfos;
        // Each call creates a new adapter, so the selection starts at -1 until the preselect below
        // runs.
        mAdapter = new WakeWordAdapter(pinYinInfos, mContext);
        mLiseView.setAdapter(mAdapter);
        this.showAtLocation(locationView, Gravity.CENTER, 0, 0);  //设置layout在PopupWindow中显示的位置
        // Preselecting index 0 makes OK return the first entry unless the user picks another. With
        // an empty list, nothing is preselected, so the adapter reports -1.
        mAdapter.selectPosition(mAdapter.getCount() > 0 ? 0 : -1);

        mOK.setTextColor(mContext.getResources().getColor(R.color.color_23cbfe));
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The ListView index is used directly as the selection; the adapter redraws so only this
        // row shows as checked.
        mAdapter.selectPosition(position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                if (mListener != null) {
                    // Example: with three entries and the second row tapped, position is 1 and
                    // mPinyins.get(1) goes to the listener before the popup closes.
                    int position = mAdapter.getSelectPosition();
                    if (position == -1) {
                        // 未选中任何项时不关闭
                        break;
                    }
                    PinYinInfo pinYinInfo = mPinyins.get(position);
                    mListener.clickWakeWord(pinYinInfo);

                }
                this.dismiss();
                break;
            case R.id.btn_cancel:
                this.dismiss();
                break;
        }
    }


    /**
     * Renders each PinYinInfo as a radio button plus text; tempPosition holds the single selected
     * index, with -1 meaning none.
     */
    private class WakeWordAdapter extends BaseAdapter {

        private Activity mContext;
        private List<PinYinInfo> mPinyins;
        private int tempPosition = -1;

        private WakeWordAdapter(List<PinYinInfo> pinYinInfos, Activity context) {
            this.mPinyins = pinYinInfos;
            this.mContext = context;
        }

        /**
         * Any int is accepted; a value with no matching row leaves every row unchecked.
         * notifyDataSetChanged makes visible rows rebind, which clears the previously checked row.
         */
        public void selectPosition(int position) {
            this.tempPosition = position;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mPinyins.size();
        }

        @Override
        public Object getItem(int position) {
            return mPinyins.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_wake_word, parent, false);
                holder.checkBox = (RadioButton) convertView.findViewById(R.id.checkBox);
                holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Set on every bind, not only at creation, because a recycled view may now show
            // another position and the captured index has to match it.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPosition(position);
                }
            });
            // Both branches set the checked state and color explicitly so a recycled row never
            // keeps the look of the position it showed before.
            if (position == tempPosition) {
                holder.checkBox.setChecked(true);
                holder.tvContent.setTextColor(mContext.getResources().getColor(R.color.color_23cbfe));
            } else {
                holder.checkBox.setChecked(false);
                holder.tvContent.setTextColor(mContext.getResources().getColor(R.color.text_color_4a4a4a));
            }
            PinYinInfo pinYinInfo = mPinyins.get(position);
            holder.tvContent.setText(pinYinInfo.pinyinshow);
            return convertView;
        }

        public int getSelectPosition() {
            return tempPosition;
        }

        class ViewHolder {
            RadioButton checkBox;
            TextView tvContent;
        }
    }


    /**
     * Called only from the OK button, with the entry at the selected index.
     */
    public interface ClickWakeWordListener {

        void clickWakeWord(PinYinInfo pinYinInfo);
    }

}
