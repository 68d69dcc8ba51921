/*
 * Changes the password of the account bound by phone. The three masked fields report their lengths
 * through TextWatchers, and the save button is enabled only while all three are long enough.
 * submitPassword sends old and new passwords with the phone openid read in initData, but only when
 * the new password and its confirmation match. A successful response makes the listener clear
 * playback, Bluetooth, headset and identity state and reset request parameters. It then opens the
 * phone login screen and finishes this activity, while failures toast the server's description or
 * a network error.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.account.ThirdPartyAccountMgr;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.common.CommonConfig;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.request.ReqBaseParam;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.iflytek.vbox.embedded.player.ExoCachePlayerController;
import com.solvirio.utils.ble.BluetoothLeController;

public class ChangePassActivity extends BaseActivity implements View.OnClickListener {
    private EditText oldPassEdit;
    private EditText newPassEdit;
    private EditText confirmPassEdit;
    private ImageView backButton;
    private TextView saveButton;
    /**
     * Stays empty unless a phone binding exists, and is sent as it stands either way.
     */
    private String phoneOpenId = "";

    /**
     * Each length is set in its watcher's afterTextChanged and read by updateSaveButton. Until the
     * first edit, the button keeps whatever state the layout gives it.
     */
    private int oldPassLength;
    private int newPassLength;
    private int confirmPassLength;

    private ReqManager reqManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changepass_layout);
        initViews();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // FlowerCollector receives both lifecycle halves here and in onPause, so the two calls
        // stay paired.
        FlowerCollector.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FlowerCollector.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_back:
                finish();
                break;
            case R.id.save_password:
                submitPassword();
                break;
            default:
                break;
        }
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.base_back);
        backButton.setOnClickListener(this);
        saveButton = (TextView) findViewById(R.id.save_password);
        oldPassEdit = (EditText) findViewById(R.id.accout_old_passinfo);
        newPassEdit = (EditText) findViewById(R.id.accout_new_passinfo);
        confirmPassEdit = (EditText) findViewById(R.id.accout_new_dpassinfo);
        saveButton.setOnClickListener(this);
        // The watchers are field initializers, so they already exist when onCreate reaches this
        // point.
        oldPassEdit.addTextChangedListener(oldPassWatcher);
        newPassEdit.addTextChangedListener(newPassWatcher);
        confirmPassEdit.addTextChangedListener(confirmPassWatcher);
    }

    private void initData() {
        reqManager = new ReqManager();
        if (ThirdPartyAccountMgr.getInstance().isContainPhoneBind()) {
            phoneOpenId = ThirdPartyAccountMgr.getInstance().mPhoneProfile.openid;
        }
    }

    /**
     * Reapplies the password transformation on every text change of the given field, then places
     * the selection at the end of newPassEdit's text when that text is Spannable.
     */
    private void setPasswordMasked(EditText editText) {
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        editText.postInvalidate();
        CharSequence charSequence = newPassEdit.getText();
        if (charSequence instanceof Spannable) {
            Spannable spanText = (Spannable) charSequence;
            Selection.setSelection(spanText, charSequence.length());
        }
    }

    private void submitPassword() {
        String oldPass = oldPassEdit.getText().toString();
        String newPass = newPassEdit.getText().toString();
        String newDPass = confirmPassEdit.getText().toString();
        // Only new and confirmation are compared locally. Note the argument order: modifyPwd takes
        // the new password before the old one.
        if (StringUtil.equals(newPass, newDPass)) {
            reqManager.modifyPwd(phoneOpenId, newPass, oldPass, modifyPwdListener);
        } else {
            ToastUtil.toast(R.string.input_pwd_error_twice);
        }
    }

    ReqManager.ReqListener<NullResult> modifyPwdListener = new ReqManager.ReqListener<NullResult>() {

        @Override
        public void onResult(ResponseEntity<NullResult> result) {
            // Any non-null result counts as success here, and the Base return code is not
            // inspected.
            if (result != null) {
                ToastUtil.toast(R.string.update_pass_success);
                Intent intent = new Intent(ChangePassActivity.this, PhoneAndJDLoginNewActivity.class);
                intent.putExtra("login_type", "phone");
                // Teardown: stop and clear cached playback, reset the Bluetooth LE controller, and
                // clear headset preferences. Then reset base request parameters to empty strings,
                // restore the device-info appid from the global config, and clear the stored
                // identification.
                ExoCachePlayerController.getInstance().stopAndClearData();
                BluetoothLeController.getInstance().reset();
                ApplicationPrefsManager.getInstance().saveQuitIsBlueHeadset(false);
                ReqBaseParam.getInstanceAndUpdate("", "");
                ApplicationPrefsManager.getInstance().saveBlueHeadsetDevice("");
                CommonConfig config = CommonConfig.globalInstance();
                QueryVboxDeviceInfoMgr.getInstance().setAppid(config.getAppId());
                ApplicationPrefsManager.getInstance().saveIdentification("", false);
                startActivity(intent);
                // Finishing removes this screen from the back stack, so Back from the login screen
                // does not return here.
                finish();
            }

        }

        @Override
        public void onFail(ResponseEntity<NullResult> result) {
            // Each link is checked, so a failure without a description stays silent.
            if (result != null && result.Base != null && result.Base.Returndesc != null) {
                ToastUtil.toast(result.Base.Returndesc);
            }
        }

        @Override
        public void onError(VolleyError volleyError) {
            ToastUtil.toast(R.string.request_net_error);
        }
    };

    // Saving is allowed only when all three fields hold at least six characters
    private void updateSaveButton() {
        // Each length must exceed 5, e.g. lengths 6, 6, 5 keep saving disabled, while 6, 6, 6
        // enable it.
        if (oldPassLength > 5 && newPassLength > 5 && confirmPassLength > 5) {
            saveButton.setEnabled(true);
        } else {
            saveButton.setEnabled(false);
        }
    }

    TextWatcher oldPassWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence oldPassword, int arg1, int arg2, int arg3) {
            setPasswordMasked(oldPassEdit);
        }

        @Override
        public void beforeTextChanged(CharSequence oldPassword, int arg1, int arg2, int arg3) {

        }

        @Override
        public void afterTextChanged(Editable oldPassword) {
            // The length is recorded after the edit completes, so it reflects the field's final
            // text.
            oldPassLength = oldPassword.length();
            updateSaveButton();
        }
    };
    TextWatcher newPassWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence nPassword, int arg1, int arg2, int arg3) {
            setPasswordMasked(newPassEdit);
        }

        @Override
        public void beforeTextChanged(CharSequence nPassword, int arg1, int arg2, int arg3) {

        }

        @Override
        public void afterTextChanged(Editable nPassword) {
            newPassLength = nPassword.length();
            updateSaveButton();
        }
    };
    TextWatcher confirmPassWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence confirmPwd, int arg1, int arg2, int arg3) {
            setPasswordMasked(confirmPassEdit);
        }

        @Override
        public void beforeTextChanged(CharSequence confirmPwd, int arg1, int arg2, int arg3) {

        }

        @Override
        public void afterTextChanged(Editable confirmPwd) {
            confirmPassLength = confirmPwd.length();
            updateSaveButton();
        }
    };

}
