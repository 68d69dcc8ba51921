/*
 * Builds one form row for a time field described by an OpenbizParam. The title, initial value and
 * required marker are filled from the param when the row is created. Tapping the value text opens
 * an OnlyTimeSelectDialog, and its commit callback writes the timestamp string into that text.
 * isCanSave applies the required rule to the shown text, and getOpenuserParam packs the shown text
 * with the param's name and type for submission. The param must be non-null, since initData reads
 * it straight after inflation.
 */
package com.iflytek.vbox.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.dialog.OnlyTimeSelectDialog;
import com.iflytek.vbox.embedded.network.http.entity.request.OpenbizParam;
import com.iflytek.vbox.embedded.network.http.entity.request.OpenuserParam;
import com.solvirio.android.R;

/**
 * 描述：选择时间
 */
@SuppressLint("NewApi")
public class TitleChooseTimeView extends LinearLayout implements View.OnClickListener {

    private ImageView mEditClearImgTime;
    private TextView mEditTitleTime;
    private TextView mOpenButtonTvTime;
    private TextView mEditContentTvTime;

    /**
     * Set only in initData from the param's isrequired flag, and read by isCanSave.
     */
    private boolean mIsrequired = false;

    private Context mContext;
    private OpenbizParam mOpenbizParam;

    public TitleChooseTimeView(Context context, OpenbizParam mOpenbizParam) {
        super(context);
        this.mOpenbizParam = mOpenbizParam;
        // initData depends on the views found in initView, so the two calls must stay in this
        // order.
        initView(context);
        initData();
    }

    /**
     * 监听时间选择
     */
    private OnlyTimeSelectDialog.TimeSelListener selListener = new OnlyTimeSelectDialog.TimeSelListener() {
        @Override
        public void selectTime(int year, int month, int day, int hour, int min) {
        }

        @Override
        public void clickCommit(String time, String timeStamp) {
            // Only the second argument, timeStamp, is shown and later returned by
            // getOpenuserParam. The time string is not used. selectTime and clickCancel change
            // nothing.
            mEditContentTvTime.setText(timeStamp);
        }

        @Override
        public void clickCancel() {
        }
    };

    /**
     * 重写点击事件，系统自动调用
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_text_time:// 选择时间
                // Each tap creates a fresh dialog and attaches the shared selListener to it.
                OnlyTimeSelectDialog dilog = new OnlyTimeSelectDialog(mContext);
                dilog.addListener(selListener);
                dilog.show();
                break;
            default:
                break;
        }
    }

    /**
     * 初始化view
     */
    private void initView(Context context) {
        mContext = context;
        // The layout is inflated into this view, which lets findViewById locate its children.
        inflate(context, R.layout.title_choose_time_item, this);
        mEditTitleTime = (TextView) findViewById(R.id.text_title_time);

        mEditClearImgTime = (ImageView) findViewById(R.id.edit_clear_time);
        mEditClearImgTime.setOnClickListener(this);

        mEditContentTvTime = (TextView) findViewById(R.id.edit_text_time);
        mEditContentTvTime.setOnClickListener(this);

        mOpenButtonTvTime = (TextView) findViewById(R.id.open_button_tv_time);
        mOpenButtonTvTime.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mEditTitleTime.setText(mOpenbizParam.desc);
        mEditContentTvTime.setText(mOpenbizParam.value);
        // Only the exact string "1" marks the field as required. Null or any other value makes it
        // optional and hides the marker.
        if ("1".equals(mOpenbizParam.isrequired)) {
            mIsrequired = true;
            findViewById(R.id.open_weight_required).setVisibility(View.VISIBLE);
        } else {
            mIsrequired = false;
            // INVISIBLE keeps the marker's space in the layout while hiding it.
            findViewById(R.id.open_weight_required).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 获取数据
     */
    public OpenuserParam getOpenuserParam() {
        OpenuserParam openuserParam = new OpenuserParam();
        openuserParam.name = mOpenbizParam.name;
        openuserParam.other = "";
        openuserParam.type = mOpenbizParam.type;
        // The original param value is the default. It is overwritten by the shown text whenever
        // getText returns non-null, so a committed timestamp is returned instead.
        openuserParam.value = mOpenbizParam.value;

        if (mEditContentTvTime.getText() != null) {
            openuserParam.value = mEditContentTvTime.getText().toString();
        }

        return openuserParam;
    }

    /**
     * 判断是否可以保存用户填写的数据
     */
    public boolean isCanSave() {
        // True for an optional field. A required field passes only when its shown text is non-null
        // and StringUtil.isNotBlank accepts it.
        if (!mIsrequired
                || (mEditContentTvTime.getText() != null && StringUtil.isNotBlank(mEditContentTvTime
                        .getText()))) {
            return true;
        } else {
            return false;
        }
    }
}
