/*
 * Inflates a gray title row and shows a caption in its text view. The caption comes from the
 * second constructor, or stays empty with the one-argument constructor. Each constructor inflates
 * the layout before setting the text, because the setter needs the view found after inflation.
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
 * 标题灰色背景
 * @categroy 功能
 */
@SuppressLint("NewApi")
public class TitleGrayView extends LinearLayout implements View.OnClickListener{
	private TextView mEditTitle;
	private ImageView mEditClearImg;
	private EditText mEditContentTv;
	private Context mContext;
	/**
	 * Defaults to empty, so the one-argument constructor sets a blank caption rather than passing
	 * null to setText.
	 */
	private String mEditTitleText = "";
	
	@Override
    public void onClick(View v) {
	    switch (v.getId()) {
        case R.id.edit_clear:{
        	mEditContentTv.setText("");
        }
            break;
	    }
    }
	
	public TitleGrayView(Context context) {
	    super(context);
	    initView(context);
	    initData();
    }
	
	public TitleGrayView(Context context,String title) {
	    super(context);
	    this.mEditTitleText = title;
	    initView(context);
	    initData();
    }

	private void initView(Context context) {
		mContext = context;
        View.inflate(context, R.layout.title_gray_item, this);
		mEditTitle = (TextView)findViewById(R.id.text_title_gray);
    }

	private void initData() {
		mEditTitle.setText(mEditTitleText);
    }

}
