/*
 * Shows a titled, clickable text row whose value comes from a picker chosen by a type string. "1"
 * opens a date dialog, "2" a time-only dialog, and "3" passes the click to an external
 * LayoutClickListener. The dialog listeners write the committed value into the row, and callers
 * read it back with getText. The constructor sets the title and type, then initView inflates and
 * wires the views before initData shows the title.
 */
package com.iflytek.vbox.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.vbox.dialog.DateSelectDialog;
import com.iflytek.vbox.dialog.OnlyTimeSelectDialog;
import com.solvirio.android.R;

/**
 * 下拉列表日期时间选择
 * @categroy 功能
 */
@SuppressLint("NewApi")
public class TitleTextWidgetView extends LinearLayout implements View.OnClickListener{
	private TextView mEditTitle;
	private ImageView mEditClearImg;
	private TextView mEditContentTv;
	private Context mContext;
	private String mEditTitleText = "";
	private TextView mOpenButtonTv;
	private int mEditType = 1;
    /**
     * Selects the picker in onClick; a value other than "1", "2" or "3" makes a click on the row
     * do nothing.
     */
    private String mType="1";
	
	@Override
    public void onClick(View v) {
	    switch (v.getId()) {
        case R.id.edit_text:{
            if("1".equals(mType)){
                DateSelectDialog dialog = new DateSelectDialog(mContext);
                dialog.addListener(mDateSelectListener);
                dialog.show();
            }else if("2".equals(mType)){
                OnlyTimeSelectDialog timeSelDialog = new OnlyTimeSelectDialog(mContext);
                timeSelDialog.addListener(selListener);
                timeSelDialog.show();
            }else if("3".equals(mType)){
                // A listener must be registered through addLayoutClickListener before a type "3"
                // row is clicked.
                mClickListener.layoutClick();
            }
        }
            break;
	    }
    }
	
	public interface LayoutClickListener {
        public void layoutClick(); 
    }
	
	public void addLayoutClickListener(LayoutClickListener clickListener) {
	    mClickListener = clickListener;
    }
	
	private LayoutClickListener mClickListener;
    
    /**
     * Only clickCommit acts, putting the committed date string into the row; selection changes and
     * cancel leave the row unchanged.
     */
    private DateSelectDialog.DateSelectListener mDateSelectListener =new DateSelectDialog.DateSelectListener() {
        
        @Override
         public void selectTime(int year, int month, int day) {
            
        }
        
        @Override
         public void clickCommit(String date) {
             mEditContentTv.setText(date);
        }
        
        @Override
         public void clickCancel() {
            
        }
    };
    
    /**
     * On commit only the time string is shown; the date argument is ignored.
     */
    private OnlyTimeSelectDialog.TimeSelListener selListener = new OnlyTimeSelectDialog.TimeSelListener() {
        
        @Override
        public void selectTime(int year, int month, int day, int hour, int minute) {
        }
        
        @Override
        public void clickCommit(String date, String time) {
            mEditContentTv.setText(time);
        }
        
        @Override
        public void clickCancel() {
        }
    };
	public TitleTextWidgetView(Context context,String title) {
	    super(context);
	    initView(context,title);
	    initData();
    }
	
	public TitleTextWidgetView(Context context,String title,int type,String atype) {
	    super(context);
	    this.mEditTitleText = title;
	    this.mEditType = type;
	    initView(context,atype);
	    initData();
    }

	private void initView(Context context,String atype) {
		mContext = context;
		mType = atype;
        View.inflate(context, R.layout.title_text_widget_item, this);
		mEditTitle = (TextView)findViewById(R.id.text_title);
		mEditClearImg = (ImageView)findViewById(R.id.edit_clear);
		mEditClearImg.setOnClickListener(this);
		mEditContentTv = (TextView)findViewById(R.id.edit_text);
		mEditContentTv.setOnClickListener(this);
		mOpenButtonTv = (TextView)findViewById(R.id.open_button_tv);
		mOpenButtonTv.setOnClickListener(this);
    }

	private void initData() {
		mEditTitle.setText(mEditTitleText);
    }

	/**
	 * Uses INVISIBLE, so the button still takes up its layout space.
	 */
	public void hiddButton() {
		mOpenButtonTv.setVisibility(View.INVISIBLE);
    }
	
	public CharSequence getText(){
		return mEditContentTv.getText();
	}

}
