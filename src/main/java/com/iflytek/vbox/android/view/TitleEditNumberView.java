/*
 * Builds a form row for a number-like value described by an OpenbizParam. The title, initial value
 * and required marker come from the param, and the field uses a phone keypad for input. The clear
 * icon empties the field. getOpenuserParam returns the shown text with the param's name and type,
 * and isCanSave applies the required rule to that text. The param must be set before initData
 * runs, since initData reads its fields.
 */
package com.iflytek.vbox.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.embedded.network.http.entity.request.OpenbizParam;
import com.iflytek.vbox.embedded.network.http.entity.request.OpenuserParam;
import com.solvirio.android.R;

/**
 * 描述：输入数字
 */
@SuppressLint("NewApi")
public class TitleEditNumberView extends LinearLayout implements View.OnClickListener {

    private ImageView mEditClearImg;
    private TextView mEditTitle;
    private EditText mEditContentTv;

    /**
     * Set from the param in initData, and used by isCanSave.
     */
    private boolean mIsrequired = false;

    private Context mContext;
    private OpenbizParam mOpenbizParam;

    public TitleEditNumberView(Context context) {
        super(context);
        initView(context);
        initData();
    }

    public TitleEditNumberView(Context context, OpenbizParam openbizParam) {
        super(context);
        // Assigned before initView and initData, because initData reads it.
        mOpenbizParam = openbizParam;
        initView(context);
        initData();
    }

    /**
     * 重写点击事件，系统自动调用
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_clear:// 清除数据按钮
                // Clears only the shown text. getOpenuserParam then returns the empty string.
                mEditContentTv.setText("");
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
        // The layout's children are added to this view, so findViewById can find them.
        inflate(context, R.layout.title_edit_number_item, this);
        mEditTitle = (TextView) findViewById(R.id.text_title);

        mEditClearImg = (ImageView) findViewById(R.id.edit_clear);
        mEditClearImg.setOnClickListener(this);

        mEditContentTv = (EditText) findViewById(R.id.edit_text);
        mEditContentTv.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mEditTitle.setText(mOpenbizParam.desc);
        mEditContentTv.setText(mOpenbizParam.value);
        // TYPE_CLASS_PHONE shows the phone keypad, which also allows symbols such as '+'. The
        // value is still returned as plain text, with no numeric check here.
        mEditContentTv.setInputType(InputType.TYPE_CLASS_PHONE);
        // Only the exact string "1" marks the field as required. Anything else hides the marker.
        if ("1".equals(mOpenbizParam.isrequired)) {
            mIsrequired = true;
            findViewById(R.id.open_weight_required).setVisibility(View.VISIBLE);
        } else {
            mIsrequired = false;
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
        // This default is kept only when getText returns null. Otherwise the typed text, possibly
        // empty, replaces it.
        openuserParam.value = mOpenbizParam.value;

        if (mEditContentTv.getText() != null) {
            openuserParam.value = mEditContentTv.getText().toString();
        }

        return openuserParam;
    }

    /**
     * 判断是否可以保存用户填写的数据
     */
    public boolean isCanSave() {
        // An optional row always passes. A required row needs non-null text that
        // StringUtil.isNotBlank accepts, so a cleared field fails.
        if (!mIsrequired
                || (mEditContentTv.getText() != null && StringUtil.isNotBlank(mEditContentTv
                        .getText()))) {
            return true;
        } else {
            return false;
        }
    }

}
