/*
 * Single-field input dialog that reuses the song-list creation layout and hands the entered text
 * to a listener on save. The constructor stores the title, content hint, field hint and maximum
 * length. onCreate binds the views, limits input with a length filter and fills each text, using
 * empty strings where a value is blank. A text watcher shows the typed length against the maximum.
 * Save passes the raw text, possibly empty, to the listener if one is set and then dismisses;
 * cancel only dismisses.
 */
package com.solvirio.android;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.utils.string.StringUtil;

public class OneInputDialog extends AlertDialog implements View.OnClickListener {
	private OneInputDialogLisener mLisener;
	private EditText mTitleEdt;
	private TextView mNumTv;
	private ImageView mEdidClearIv;
	private TextView mContentTv;
	private TextView mDialogTitleTv;
	private Button save, cancel;
	private Context mContext;
	private String mHintText, mTitle, mHintEdit;

	/**
	 * The default of 15 is replaced by the constructor argument before onCreate reads it.
	 */
	private int mMaxInputNum = 15;

	public OneInputDialog(Context context, String title, String hintString, String hintEdit, int maxInputnum) {
		super(context);
		mContext = context;
		mTitle = title;
		mHintText = hintString;
		mHintEdit = hintEdit;
		mMaxInputNum = maxInputnum;
	}

	public void setListener(OneInputDialogLisener lisener) {
		mLisener = lisener;
	}

	public void reMoveLintener() {
		mLisener = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_creat_songlist);
		mDialogTitleTv = (TextView) findViewById(R.id.dialog_title);
		save = (Button) findViewById(R.id.my_songlist_creat_save);
		cancel = (Button) findViewById(R.id.my_songlist_creat_cancel);
		mTitleEdt = (EditText) findViewById(R.id.my_songlist_creat_title_edt);
		mNumTv = (TextView) findViewById(R.id.my_songlist_creat_title_numtv);
		mContentTv = (TextView) findViewById(R.id.content_txt);
		mEdidClearIv = (ImageView) findViewById(R.id.songlist_create_title_clear);
		save.setOnClickListener(this);
		cancel.setOnClickListener(this);
		mEdidClearIv.setOnClickListener(this);
		mTitleEdt.addTextChangedListener(textWatcher);
		// LengthFilter cuts typed or pasted input at the maximum, so the counter never goes past
		// it; a maximum of 0 blocks all input.
		InputFilter[] lengthFilter = new InputFilter[] { new InputFilter.LengthFilter(mMaxInputNum) };
		mTitleEdt.setFilters(lengthFilter);
		if (StringUtil.isNotBlank(mTitle)) {
			mDialogTitleTv.setText(mTitle);
		} else {
			mDialogTitleTv.setText("");
		}

		if (StringUtil.isNotBlank(mHintText)) {
			mContentTv.setText(mHintText);
		} else {
			mContentTv.setText("");
		}

		if (StringUtil.isNotBlank(mHintEdit)) {
			mTitleEdt.setHint(mHintEdit);
		} else {
			mTitleEdt.setHint("");
		}

		// With a maximum of 0 the counter keeps the layout's text until the watcher runs;
		// otherwise it starts at zero, e.g. 0 and 20.
		if (mMaxInputNum != 0) {
			mNumTv.setText(String.format(mContext.getResources().getString(R.string.oneinput_dialog_edit_num), 0, mMaxInputNum));
		}

	}

	private TextWatcher textWatcher = new TextWatcher() {
		String temp;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			temp = mTitleEdt.getText().toString();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Example: with a maximum of 20 and the text "hello", the format receives 5 and 20.
			mNumTv.setText(String.format(mContext.getResources().getString(R.string.oneinput_dialog_edit_num), temp.length(), mMaxInputNum));
		}

	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.songlist_create_title_clear:
			mTitleEdt.setText("");
			break;
		case R.id.my_songlist_creat_save:
			String txt = mTitleEdt.getText().toString();

			// No length or blank check happens here; whatever is in the field, including an empty
			// string, is passed on.
			if (mLisener != null) {
				mLisener.onInputOver(txt);
			}
			// The dialog is dismissed even when no listener is set, and the input is then dropped.
			dismiss();

			break;
		case R.id.my_songlist_creat_cancel:
			dismiss();
			break;

		default:
			break;
		}
	}

	/**
	 * OneInputDialog监听
	 */
	public interface OneInputDialogLisener {
		public void onInputOver(String inputString);
	}
}
