/*
 * Builds one form row for a date field described by an OpenbizParam. At construction the row takes
 * its title, current value and required marker from that param. Tapping the value text opens a
 * DateSelectDialog, and its commit callback writes the chosen string back into the same text.
 * Callers then use isCanSave to apply the required rule and getOpenuserParam to turn the shown
 * text into the value to submit. The param must be non-null, because initData reads its fields
 * right after the layout is inflated.
 */
package com.iflytek.vbox.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.dialog.DateSelectDialog;
import com.iflytek.vbox.embedded.network.http.entity.request.OpenbizParam;
import com.iflytek.vbox.embedded.network.http.entity.request.OpenuserParam;
import com.solvirio.android.R;

/**
 * 描述：选择日期
 */
@SuppressLint("NewApi")
public class TitleChooseDatetView extends LinearLayout implements View.OnClickListener {

    private ImageView mEditClearImgDate;
    private TextView mEditTitleDate;
    private TextView mOpenButtonTvDate;
    private TextView mEditContentTvDate;

    /**
     * Set once in initData from the param's isrequired flag, and read by isCanSave.
     */
    private boolean mIsrequired = false;

    private Context mContext;
    private OpenbizParam mOpenbizParam;

    public TitleChooseDatetView(Context context, OpenbizParam mOpenbizParam) {
        super(context);
        this.mOpenbizParam = mOpenbizParam;
        // initView must run before initData, because initData writes into the text views that
        // initView looks up.
        initView(context);
        initData();
    }

    /**
     * 监听日期选择
     */
    private DateSelectDialog.DateSelectListener mDateSelectListener = new DateSelectDialog.DateSelectListener() {
        @Override
        public void selectTime(int year, int month, int day) {
        }

        @Override
        public void clickCommit(String time) {
            // The committed string replaces whatever was shown, including the initial param value.
            // selectTime and clickCancel leave the field as it was.
            mEditContentTvDate.setText(time);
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
            case R.id.edit_text_date:// 选择日期
                // A new dialog is built on every tap, and the one shared listener is attached to
                // it.
                DateSelectDialog dilog = new DateSelectDialog(mContext);
                dilog.addListener(mDateSelectListener);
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
        // Inflating with this as the root attaches the layout's children to this LinearLayout, so
        // the findViewById calls below search them.
        inflate(context, R.layout.title_choose_date_item, this);
        mEditTitleDate = (TextView) findViewById(R.id.text_title_date);

        mEditClearImgDate = (ImageView) findViewById(R.id.edit_clear_date);
        mEditClearImgDate.setOnClickListener(this);

        mEditContentTvDate = (TextView) findViewById(R.id.edit_text_date);
        mEditContentTvDate.setOnClickListener(this);

        mOpenButtonTvDate = (TextView) findViewById(R.id.open_button_tv_date);
        mOpenButtonTvDate.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mEditTitleDate.setText(mOpenbizParam.desc);
        mEditContentTvDate.setText(mOpenbizParam.value);
        // The check compares against the literal "1", so null or any other value, such as "0",
        // leaves the field optional and the marker hidden.
        if ("1".equals(mOpenbizParam.isrequired)) {
            mIsrequired = true;
            findViewById(R.id.open_weight_required).setVisibility(View.VISIBLE);
        } else {
            mIsrequired = false;
            // INVISIBLE hides the marker but keeps its layout space.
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
        // Starts from the param's original value. The shown text replaces it whenever getText
        // returns non-null, so a committed date is what gets returned.
        openuserParam.value = mOpenbizParam.value;

        if (mEditContentTvDate.getText() != null) {
            openuserParam.value = mEditContentTvDate.getText().toString();
        }

        return openuserParam;
    }

    /**
     * 判断是否可以保存用户填写的数据
     */
    public boolean isCanSave() {
        // Passes when the field is optional, or when the shown text is non-null and accepted by
        // StringUtil.isNotBlank. For example, a required row that still shows an empty initial
        // value returns false.
        if (!mIsrequired
                || (mEditContentTvDate.getText() != null && StringUtil.isNotBlank(mEditContentTvDate
                        .getText()))) {
            return true;
        } else {
            return false;
        }
    }
}
