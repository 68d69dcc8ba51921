/*
 * Edits the account nickname. The field is prefilled with the given name, spaces are removed as
 * the user types, and a label shows the current length. Clear empties the field and cancel
 * dismisses. Save sends non-empty text to updateUserbaseinfo through a new ReqManager. On success
 * the listener gets the field text and the dialog closes. On failure or error a toast is shown and
 * the dialog stays open for another try.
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
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.solvirio.android.R;

public class SetAccountNickNameDialog extends AlertDialog implements View.OnClickListener{
    private Context mContext;
    private String mNickName = "";
    private EditText mEditText;
    private TextView mLengthTv,mSaveCommitTv,mSaveCancelTv;
    private ImageView mClearImg;

    public SetAccountNickNameDialog(Context context,String nickname) {
        super(context);
        mContext = context;
        // Kept only so onCreate can prefill the field.
        mNickName = nickname;
    }
    private IAccountNickDialogListener mDialogListener;
    public void setAccountNickListener (IAccountNickDialogListener listener) {
        mDialogListener = listener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_account_nickname_dialog_layout);
        mEditText = (EditText) findViewById(R.id.set_nickname_edit);
        mSaveCommitTv = (TextView) findViewById(R.id.set_nickname_save_commit);
        mSaveCancelTv = (TextView) findViewById(R.id.set_nickname_save_cancel);
        mClearImg = (ImageView) findViewById(R.id.set_nickname_clear);
        mLengthTv = (TextView) findViewById(R.id.set_nickname_length);
        mEditText.addTextChangedListener(textWatcher);
        mClearImg.setOnClickListener(this);
        mSaveCommitTv.setOnClickListener(this);
        mSaveCancelTv.setOnClickListener(this);
        // This runs after the watcher is attached, so the initial name also has its spaces removed
        // and fills the length label.
        mEditText.setText(mNickName);
        // Puts the caret at the end of the prefilled text.
        mEditText.setSelection(mEditText.getText().toString().length());
    }

    TextWatcher textWatcher = new TextWatcher() {
        String temp = "";

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The whole field is re-read rather than the changed range. Example: "a b" becomes
            // "ab" with the caret at 2. Setting the text fires the watcher again, but that pass
            // finds no spaces and stops.
            String nickname = mEditText.getText().toString();
            temp = nickname.replace(" ","");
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
            // Counts UTF-16 characters of the text after the space filter has run.
            mLengthTv.setText(String.valueOf(s.length()));
        }
    };

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.set_nickname_clear:
                mEditText.setText("");
                break;
            case R.id.set_nickname_save_cancel:
                dismiss();
                break;
            case R.id.set_nickname_save_commit:
                String str = mEditText.getText().toString();
                // Empty text only shows a toast, and no request is sent.
                if (StringUtil.isNotEmpty(str)) {
                    ReqManager manager = new ReqManager();
                    manager.updateUserbaseinfo(str,null,updateAccountNickListener);
                } else  ToastUtil.toast(R.string.nickname_cannot_empty);
                break;
        }
    }

    ReqManager.ReqListener<NullResult> updateAccountNickListener = new ReqManager.ReqListener<NullResult>() {
        @Override
        public void onResult(ResponseEntity<NullResult> response) {
            // Reads the field when the reply arrives and notifies the listener before dismissing.
            if (mDialogListener != null) mDialogListener.setSuccess(mEditText.getText().toString());
            dismiss();
        }

        @Override
        public void onFail(ResponseEntity<NullResult> response) {
            // A failure with no server description shows nothing, and the dialog stays open either
            // way.
            if(response != null && response.Base != null && response.Base.Returndesc != null) {
                ToastUtil.toast(response.Base.Returndesc);
            }
        }

        @Override
        public void onError(VolleyError error) {
            // Transport errors always show the generic network message.
            ToastUtil.toast(R.string.request_net_error);
        }
    };
    public interface IAccountNickDialogListener {
        void setSuccess(String name);
    }
}
