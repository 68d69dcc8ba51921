/*
 * Edits a device nickname. It is laid out like the account dialog, but it filters emoji through
 * Util.filterEmoji and saves through accVboxNicNameSet. On failure it may report a stats event
 * pairing the old and new names, then shows one toast for the code "000013" and another for every
 * other failure. On a transport error it reports a stats event with a fixed message and shows the
 * network toast. It has one save button and no cancel button.
 */
package com.iflytek.vbox.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.iflytek.utils.common.ToastUtil;
import com.iflytek.utils.json.JsonUtil;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.solvirio.android.R;
import com.solvirio.android.data.RenamePair;
import com.solvirio.android.data.StatsReporter;

/**
 *设置昵称对话框
 */
public class SetNickNameDialog extends AlertDialog implements View.OnClickListener {
	private Context mContext;
	/**
	 * The starting name; failure reports use it as the old half of the RenamePair.
	 */
	private String mNickName = "";
	private EditText mEditText;
	private TextView mLengthTv, mSaveTv;
	private ImageView mClearImg;

	public SetNickNameDialog(Context context,String name) {
		super(context);
		mContext = context;
		mNickName = name;
	}
	
	private SetNickDialogListener dialogListener;
	
	public interface SetNickDialogListener{
		public void setSuccess(String nickName);
	}
	
	public void addListener(SetNickDialogListener listener){
		dialogListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_nickname_dialog_layout);
		mEditText = (EditText) findViewById(R.id.set_nickname_edit);
		mSaveTv = (TextView) findViewById(R.id.set_nickname_save);
		mClearImg = (ImageView) findViewById(R.id.set_nickname_clear);
		mLengthTv = (TextView) findViewById(R.id.set_nickname_length);
		mEditText.addTextChangedListener(textWatcher);
		mClearImg.setOnClickListener(this);
		mSaveTv.setOnClickListener(this);
		// Runs through the emoji filter because the watcher is already attached.
		mEditText.setText(mNickName);
		mEditText.setSelection(mEditText.getText().toString().length());
	}

	TextWatcher textWatcher = new TextWatcher() {
		String temp = "";

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
				String nickname = mEditText.getText().toString();
				// The text is reset only when the filter changed it. Because the reset fires the
				// watcher again, that second pass sees no change and ends.
				temp = Util.filterEmoji(nickname);
				if (!nickname.equals(temp)) {
					mEditText.setText(temp);
					mEditText.setSelection(temp.length());
				}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The label shows the length of temp, the filtered text, not of s.
			mLengthTv.setText(String.valueOf(temp.length()));
		}
	};

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.set_nickname_clear:
				mEditText.setText("");
				break;
			case R.id.set_nickname_save:
				String str = mEditText.getText().toString();
				// Empty input only shows a toast.
				if (StringUtil.isNotEmpty(str)) {
					ReqManager manager = new ReqManager();
					manager.accVboxNicNameSet(str,reqlistener);
				} else  ToastUtil.toast(R.string.nickname_cannot_empty);
				break;

		}
	}

	ReqManager.ReqListener<NullResult> reqlistener = new ReqManager.ReqListener<NullResult>() {
		@Override
		public void onResult(ResponseEntity<NullResult> response) {
			// Dismisses first, then passes the field text to the listener if one is set.
			dismiss();
			if(dialogListener != null)
				dialogListener.setSuccess(mEditText.getText().toString());
		}

		@Override
		public void onFail(ResponseEntity<NullResult> response) {
			// A stats event is sent only when the server gave a description; the toast below is
			// chosen whatever the outcome here.
			if(response != null && response.Base != null && response.Base.Returndesc != null) {
				RenamePair renamePair = new RenamePair(mNickName,mEditText.getText().toString());
				StatsReporter.getInstance().reportVboxEdit(mContext,"3",JsonUtil.toJson(renamePair) ,"0" ,response.Base.Returndesc,
						ApplicationPrefsManager.getInstance().getIdentification(false));
			}
			// Only the code "000013" gives nickname_exist. Any other code, or a missing code,
			// gives request_net_error.
			if(response != null && response.Base != null && response.Base.Returncode != null && response.Base.Returncode.equals("000013")){
				ToastUtil.toast(R.string.nickname_exist);
			} else {
				ToastUtil.toast(R.string.request_net_error);
			}
		}

		@Override
		public void onError(VolleyError error) {
			RenamePair renamePair = new RenamePair(mNickName,mEditText.getText().toString());
			// With no response to read, a fixed message is reported in place of the server
			// description.
			StatsReporter.getInstance().reportVboxEdit(mContext,"3",JsonUtil.toJson(renamePair) ,"0" ,"网络不给力，再试一次吧",
					ApplicationPrefsManager.getInstance().getIdentification(false));
			ToastUtil.toast(R.string.request_net_error);
		}
	};
}
