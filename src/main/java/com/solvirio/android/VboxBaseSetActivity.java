/*
 * Shows a device setup screen where the user edits the device nickname and picks its location
 * before moving on to VBOXMainActivity. On creation it fetches the current nickname through
 * ReqManager and asks CloudCmdManager for device info, whose use-area address fills the address
 * row. Picking a place in SelectAddressActivity comes back through selectAdd, which shows the
 * place and sends it to the device. Saving posts the nickname behind a waiting dialog, while the
 * skip button leaves without saving. A text watcher strips emoji as the user types and keeps the
 * save button disabled while the nickname is empty.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.iflytek.utils.common.ToastUtil;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.SelectAddressMgr;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.DefaultICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.ICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.VboxInfo;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.request.LocationPoiInfo;
import com.iflytek.vbox.embedded.network.http.entity.request.UseAreaInfoParam;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.QueryNicknameReault;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;

public class VboxBaseSetActivity extends BaseActivity implements View.OnClickListener, SelectAddressMgr.SelectAddressListener {

    /**
     * Fills the address row from the use area the device reports; info without a use area is
     * ignored, so whatever the row already shows stays.
     */
    ICloundCmdListener cloudListener = new DefaultICloundCmdListener() {

        @Override
        public void onVboxInfo(VboxInfo info) {
            super.onVboxInfo(info);
            if (info != null && info.getUseareainfo() != null) {
                showUseAreaAddress(info.getUseareainfo());
            }

        }

    };

    private ImageView backImage;
    private TextView titleView;
    private EditText nicknameEdit;
    private TextView addressView;
    private TextView saveButton;

    private ReqManager reqManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vbox_base_set_layout);

        initViews();
        loadData();
    }

    private void initViews() {

        backImage = (ImageView) findViewById(R.id.base_back);
        titleView = (TextView) findViewById(R.id.base_title);

        // The header back arrow is hidden, so the screen's own ways forward are the save and skip
        // buttons.
        backImage.setVisibility(View.GONE);

        nicknameEdit = (EditText) findViewById(R.id.vbox_set_nickname);
        addressView = (TextView) findViewById(R.id.vbox_set_address);
        saveButton = (TextView) findViewById(R.id.set_text);

        passView = (TextView) findViewById(R.id.set_pass);

        addressView.setOnClickListener(this);

        saveButton.setOnClickListener(this);
        passView.setOnClickListener(this);
        // The watcher is attached after nicknameEdit and saveButton are bound because its
        // callbacks use both.
        nicknameEdit.addTextChangedListener(nicknameWatcher);
    }

    private TextView passView;

    private void loadData() {

        reqManager = new ReqManager();
        // The nickname reply arrives later in nicknameListener, which writes it into the field and
        // so also runs the watcher.
        reqManager.getVboxNickname(nicknameListener);
        SelectAddressMgr.getInstance().addListener(this);
        // The cloud listener is added before requestVboxInfo so that the reply has a receiver in
        // onVboxInfo.
        CloudCmdManager.getInstance().addListener(cloudListener);
        CloudCmdManager.getInstance().requestVboxInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both managers are singletons, so this activity's listeners are taken off them here;
        // otherwise they would still be called after the screen is gone.
        CloudCmdManager.getInstance().removeListener(cloudListener);
        SelectAddressMgr.getInstance().removeListener(this);

    }

    @Override
    public void onClick(View view) {

        Intent intent;

        switch (view.getId()) {

            case R.id.vbox_set_address:
                intent = new Intent(VboxBaseSetActivity.this, SelectAddressActivity.class);
                // Tags the pick as VBOXADD, the only address type that selectAdd acts on.
                intent.putExtra("address_type", SelectAddressMgr.ADDRESS_TYPE.VBOXADD);
                startActivity(intent);
                break;

            case R.id.set_text:

                // Every saveListener callback dismisses this dialog.
                showWaitingDialog(0);
                // Sends the text as it stands after the watcher's emoji filtering; the button is
                // disabled while the field is empty.
                reqManager.accVboxNicNameSet(nicknameEdit.getText().toString(), saveListener);
                break;

            case R.id.set_pass:

                // Skip goes to the main screen without saving and finishes, so Back does not
                // return here.
                startActivity(new Intent(VboxBaseSetActivity.this, VBOXMainActivity.class));
                finish();
                break;


            default:
                break;
        }

    }

    /**
     * Length of the nickname after the last edit, read by updateSaveButton.
     */
    private int nicknameLength;
    TextWatcher nicknameWatcher = new TextWatcher() {

        String lastText = "";

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the field itself rather than s, so the whole current text is filtered.
            String str = nicknameEdit.getText().toString();

            lastText = Util.filterEmoji(str);

            if (!str.equals(lastText)) {
                // setText re-enters this watcher, but on that second pass the text is already
                // emoji-free, so the strings match and the nesting stops after one round.
                nicknameEdit.setText(lastText);
                // Puts the cursor back at the end, since replacing the text would otherwise move
                // it.
                nicknameEdit.setSelection(lastText.length());
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs on every change, including the nested one caused by setText above, so the
            // button always follows the final text.
            nicknameLength = s.length();

            updateSaveButton();

        }
    };


    private ReqManager.ReqListener<QueryNicknameReault> nicknameListener = new ReqManager.ReqListener<QueryNicknameReault>() {

        @Override
        public void onResult(ResponseEntity<QueryNicknameReault> result) {
            if (result != null && result.Result != null) {
                // A blank nickname from the server leaves the field untouched; the failure and
                // error callbacks do nothing, so the field keeps whatever it holds.
                if (StringUtil.isNotBlank(result.Result.nickname)) {
                    String nicknmame = result.Result.nickname;
                    // This setText also passes through the watcher, which filters emoji and
                    // enables the save button.
                    nicknameEdit.setText(nicknmame);
                    nicknameEdit.setSelection(nicknmame.length());
                }

            }
        }

        @Override
        public void onFail(ResponseEntity<QueryNicknameReault> result) {

        }

        @Override
        public void onError(VolleyError error) {

        }
    };

    ReqManager.ReqListener<NullResult> saveListener = new ReqManager.ReqListener<NullResult>() {

        @Override
        public void onResult(ResponseEntity<NullResult> result) {
            // Any result reaching onResult counts as success; its content is not inspected before
            // moving on.
            dismissWaitingDialog();

            Intent intent = new Intent(VboxBaseSetActivity.this, VBOXMainActivity.class);
            startActivity(intent);
            finish();

        }

        @Override
        public void onFail(ResponseEntity<NullResult> result) {
            dismissWaitingDialog();
            // Shows the server's description only when one exists; otherwise the failure just
            // closes the dialog.
            if (result != null && result.Base != null && result.Base.Returndesc != null)
                ToastUtil.toast(result.Base.Returndesc);

        }

        @Override
        public void onError(VolleyError error) {
            dismissWaitingDialog();
            ToastUtil.toast(R.string.request_net_error);
        }
    };

    //昵称为空时不允许点击保存
    private void updateSaveButton() {

        // For example, an empty field gives length 0 and a disabled grey button, while typing one
        // character enables it.
        if (nicknameLength > 0) {
            saveButton.setEnabled(true);
            saveButton.setBackgroundResource(R.drawable.login_btn_enable_selector);
        } else {
            saveButton.setEnabled(false);
            saveButton.setBackgroundResource(R.drawable.login_login_unable);
        }

    }

    /* (non-Javadoc)
     * @see com.iflytek.vbox.android.util.SelectAddressMgr.SelectAddressListener#selectAdd(com.iflytek.vbox.android.util.SelectAddressMgr.ADDRESS_TYPE, com.iflytek.vbox.embedded.network.http.entity.request.LocationPoiInfo)
     */
    @Override
    public void selectAdd(SelectAddressMgr.ADDRESS_TYPE type, LocationPoiInfo info) {
        switch (type) {
            case VBOXADD:
                showPoiAddress(info);
                // The coordinates are joined into one string, e.g. lat 31.8 and lng 117.2 give
                // "31.8,117.2".
                UseAreaInfoParam useAreaInfo = new UseAreaInfoParam(info.lat + "," + info.lng, info.province, info.city, info.address, info.addrname);
                // The row is already updated locally by showPoiAddress, without waiting for the
                // device to answer.
                CloudCmdManager.getInstance().sendLocationInfo(useAreaInfo);
                break;

            default:
                break;
        }

    }

    private void showPoiAddress(LocationPoiInfo info) {
        addressView.setTextColor(getResources().getColor(R.color.black));
        // Prefers the place name and falls back to the street address.
        if (StringUtil.isNotBlank(info.addrname)) {
            addressView.setText(info.addrname);
        } else {
            addressView.setText(info.address);
        }
    }

    private void showUseAreaAddress(UseAreaInfoParam useAreaInfoParam) {
        if (null != useAreaInfoParam) {
            // The colour changes first, so if name, address and city are all blank the row keeps
            // its old text but turns black.
            addressView.setTextColor(getResources().getColor(R.color.black));
            if (StringUtil.isNotBlank(useAreaInfoParam.addrname)) {
                addressView.setText(useAreaInfoParam.addrname);
            } else if (StringUtil.isNotBlank(useAreaInfoParam.address)) {
                addressView.setText(useAreaInfoParam.address);
            } else if (StringUtil.isNotBlank(useAreaInfoParam.City)) {
                // Province and city are joined with no separator.
                addressView.setText(useAreaInfoParam.Province + useAreaInfoParam.City);
            }
        }
    }
}
