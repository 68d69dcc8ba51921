/*
 * Builds a title row with an editable text field, a clear icon and an action button, inflated from
 * title_edit_button_item. The clear icon empties the field. The button passes its click to a
 * ButtonClickListener set through addButtinClickListener, and does nothing while none is set. The
 * five-argument constructor stores the title before initView and initData run, so initData can
 * show it. The one-argument constructor leaves the title as the empty string.
 */
package com.iflytek.vbox.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvirio.android.R;

/**
 * 描述：只含有一个输入框的title+edit控件
 */
@SuppressLint("NewApi")
public class TitleEditButtonView extends LinearLayout implements View.OnClickListener {

    private ImageView mEditClearImg;
    private TextView mEditTitle;
    private TextView mOpenButtonTv;
    private EditText mEditContentTv;

    private Context mContext;
    private String mEditTitleText = "";
    private String mHintText = "";
    private String mButtonText = "";
    private int mEditType = 1;

    private ButtonClickListener mButtonClickListener;

    public interface ButtonClickListener {
        public void buttonClick();
    }

    /**
     * 注入监听
     */
    public void addButtinClickListener(ButtonClickListener listener) {
        // Replaces any earlier listener. Passing null makes the button do nothing.
        mButtonClickListener = listener;
    }

    /**
     * 重写点击事件，系统自动调用
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_clear:// 清除数据按钮
                // Only the text is cleared. No other state is held for it.
                mEditContentTv.setText("");
                break;
            case R.id.open_button_tv:// 按钮点击
                // The null check lets the button be tapped safely before a listener is registered.
                if (mButtonClickListener != null) {
                    mButtonClickListener.buttonClick();
                }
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
        inflate(context, R.layout.title_edit_button_item, this);
        mEditTitle = (TextView) findViewById(R.id.text_title);

        mEditClearImg = (ImageView) findViewById(R.id.edit_clear);
        mEditClearImg.setOnClickListener(this);

        mEditContentTv = (EditText) findViewById(R.id.edit_text);
        mEditContentTv.setOnClickListener(this);

        mOpenButtonTv = (TextView) findViewById(R.id.open_button_tv);
        mOpenButtonTv.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Shows mEditTitleText, so a title set after construction would not appear here.
        mEditTitle.setText(mEditTitleText);
    }

    public TitleEditButtonView(Context context) {
        super(context);
        initView(context);
        initData();
    }

    public TitleEditButtonView(Context context, String title, String hint, String button, int type) {
        super(context);
        // These assignments must come before initView and initData, which run afterwards and read
        // mEditTitleText.
        mEditTitleText = title;
        mEditType = type;
        mHintText = hint;
        mButtonText = button;

        initView(context);
        initData();
    }

    /**
     * 隐藏按钮
     */
    public void hiddButton() {
        // INVISIBLE hides the button but keeps its space in the row.
        mOpenButtonTv.setVisibility(View.INVISIBLE);
    }

}
