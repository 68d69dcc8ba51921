/*
 * Dialog that logs an account in through WJLoginHelper, then queries and if needed creates a
 * binding through ReqManager. Pressing bind disables the button and calls JDLogin: when the inputs
 * match the last attempt and pin and tgt are known, it goes straight to the bind query; otherwise
 * it validates, hashes the password and logs in. onLoginCallback stores pin and tgt and fires
 * qryAccIsBind; mIsBindListener either reports an existing binding or calls accBind, whose
 * mBindListener stores the returned profile. Failures on this chain re-enable the button, report
 * bindFailed and toast. When the login server sends picture data, a verification-code row appears
 * and its text must go with the next attempt.
 */
package com.iflytek.vbox.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.account.ThirdPartyAccountMgr;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.response.AccRegisterResult;
import com.iflytek.vbox.embedded.network.http.entity.response.QryAccIsBindResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.solvirio.android.R;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.LoginFailProcessor;
import jd.wjlogin_sdk.common.listener.OnDataCallback;
import jd.wjlogin_sdk.common.listener.OnLoginCallback;
import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.PicDataInfo;
import jd.wjlogin_sdk.util.MD5;

/**
 * 绑定京东账号提示
 */
public class BindJDDialog extends AlertDialog implements View.OnClickListener {
    private ReqManager reqManager;
    private BindJDDialogListener dialogListener;
    /**
     * pin and tgt are filled only by a successful login and cleared before each new one; both
     * being non-blank lets JDLogin skip logging in again.
     */
    private String pin = "";
    private String tgt = "";
    private WJLoginHelper mHelper;

    private Button mCancelTv;
    private Button mCommitTv;
    private TextView mTitleTv;
    private EditText mPhoneET;
    private EditText mPwdET;

    private EditText mAutoCodeTextEt; // 验证码
    private ImageView mImgAutoCodeIv; // 验证码
    private LinearLayout mAutoLayoutRl; // 验证码

    /**
     * Non-null while a verification code is required; it makes the code field mandatory in
     * checkInput and carries the typed code into the next login.
     */
    private PicDataInfo mPicDataInfo;
    /**
     * Trimmed credentials of the latest login attempt, compared in JDLogin to decide whether a new
     * login is needed.
     */
    private String userAccount = "";
    private String userPwd = "";
    private String mTitle;

    /**
     * Only one listener is kept and a later call replaces it; cancel and most failure paths call
     * it directly, so set it before the dialog is used.
     */
    public void addListener(BindJDDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    public BindJDDialog(Context context, WJLoginHelper helper) {
        super(context);

        mHelper = helper;
        // An empty title leaves the layout's own title text, since initData only sets a non-blank
        // title.
        mTitle = "";
    }

    public BindJDDialog(Context context, WJLoginHelper helper, String title) {
        super(context);
        mHelper = helper;
        mTitle = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vbox_bind_jd_dialog_layout);

        initView();
        initData();
    }

    private void initView() {
        mCancelTv = (Button) findViewById(R.id.bind_jd_cancel);
        mCancelTv.setOnClickListener(this);
        mCommitTv = (Button) findViewById(R.id.bind_jd_bind);
        mCommitTv.setOnClickListener(this);
        mPhoneET = (EditText) findViewById(R.id.phone_number);
        mPwdET = (EditText) findViewById(R.id.user_password);
        mTitleTv = (TextView) findViewById(R.id.bind_jd_title);
        mAutoCodeTextEt = (EditText) findViewById(R.id.autoCode);
        mImgAutoCodeIv = (ImageView) findViewById(R.id.imageViewAutoCode);
        mImgAutoCodeIv.setOnClickListener(this);
        mAutoLayoutRl = (LinearLayout) findViewById(R.id.autoCodeLayout);
    }

    private void initData() {
        if (StringUtil.isNotBlank(mTitle)) {
            mTitleTv.setText(mTitle);
        }

        reqManager = new ReqManager();
    }

    private void JDLogin() {

        // Example: after a successful login, pressing bind again with the same trimmed phone and
        // password finds pin and tgt set and only repeats the bind query.
        if (userAccount.equals(mPhoneET.getText().toString().trim()) && userPwd.equals(mPwdET.getText().toString().trim())
                && StringUtil.isNotBlank(pin) && StringUtil.isNotBlank(tgt)) {
            reqManager.qryAccIsBind("4", pin, "", mIsBindListener);
        } else {
            if (!checkInput()) {
                // onClick disabled the button before calling here, so a rejected input must
                // re-enable it.
                showBindEnable(true);
                return;
            }

            // Copies the typed verification code into mPicDataInfo before that object is passed to
            // the helper below.
            login();
            userAccount = mPhoneET.getText().toString().trim();
            userPwd = mPwdET.getText().toString().trim();
            // Clearing pin and tgt stops an old session from being reused if this login fails.
            pin = "";
            tgt = "";
            // Only the hashed password goes to the helper; the plain form stays in userPwd for the
            // reuse comparison.
            String md5 = MD5.encrypt32(userPwd);
            // 京东登陆接口
            mHelper.JDLoginWithPassword(userAccount, md5, mPicDataInfo, onLoginCallback);
        }
    }

    private void login() {
        if (mPicDataInfo != null) {
            String authCode = mAutoCodeTextEt.getText().toString().trim();
            mPicDataInfo.setAuthCode(authCode);
        }
    }

    private boolean checkInput() {
        boolean success = true;
        String telno = mPhoneET.getText().toString().trim();
        // Whitespace-only input trims to empty and is rejected; each failed check toasts and
        // returns at once, so only the first problem is reported.
        if (telno == null || telno.equals("")) {
            ToastUtil.toast(R.string.please_input_username);
            mPhoneET.setFocusable(true);
            return false;
        }
        String pwd = mPwdET.getText().toString().trim();
        if (pwd == null || pwd.equals("")) {
            ToastUtil.toast(R.string.please_input_password);
            mPwdET.setFocusable(true);
            return false;
        }
        String autoCode = mAutoCodeTextEt.getText().toString().trim();
        // The code field is checked only while mPicDataInfo exists, that is, after the server
        // asked for a code.
        if (mPicDataInfo != null && (autoCode == null || autoCode.equals(""))) {
            ToastUtil.toast(R.string.please_input_code);
            mAutoCodeTextEt.setFocusable(true);
            return false;
        }
        return success;
    }

    /**
     * 刷新验证码
     */
    private void reFreshcode() {
        try {
            if (mPicDataInfo != null) {
                mPicDataInfo.setAuthCode("0");
                mHelper.refreshImageCode(mPicDataInfo, new OnDataCallback<PicDataInfo>() {

                    @Override
                    public void onSuccess(PicDataInfo result) {
                        // The result replaces the stored picture data even when null, and a null
                        // result means no code is required on the next check.
                        mPicDataInfo = result;
                        if (result != null) {
                            mAutoLayoutRl.setVisibility(View.VISIBLE);
                            byte[] dataPic = mPicDataInfo.getsPicData();
                            Bitmap bmp = BitmapFactory.decodeByteArray(dataPic, 0, dataPic.length);
                            mImgAutoCodeIv.setImageBitmap(bmp);
                        }
                    }

                    @Override
                    public void onError(ErrorResult result) {
                        ToastUtil.toast(R.string.jd_net_error);
                    }

                    @Override
                    public void onFail(FailResult result) {
                        // Reply codes 17 and 18 both drop the picture data and hide the code row,
                        // so the next login goes without a code; every failure still toasts the
                        // server message.
                        if (result.getReplyCode() == 17) {
                            mPicDataInfo = null;
                            mAutoLayoutRl.setVisibility(View.GONE);
                        }
                        if (result.getReplyCode() == 18) {
                            mPicDataInfo = null;
                            mAutoLayoutRl.setVisibility(View.GONE);
                        }
                        ToastUtil.toast(result.getMessage());
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    private void showBindEnable(boolean isEnable) {
        mCommitTv.setEnabled(isEnable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageViewAutoCode:
                reFreshcode();
                break;
            case R.id.bind_jd_cancel:
                // Cancel reports bindFailed before closing, so the caller treats a cancel as a
                // failed bind.
                dialogListener.bindFailed();
                dismiss();
                break;
            case R.id.bind_jd_bind:
                // The button stays disabled until a callback or a rejected input re-enables it,
                // which blocks a second submit while requests run.
                showBindEnable(false);
                JDLogin();
                // clickBind fires as soon as JDLogin returns, including when input validation
                // failed, before any request result.
                dialogListener.clickBind();
                break;
            default:
                break;

        }
    }

    ReqManager.ReqListener<AccRegisterResult> mBindListener = new ReqManager.ReqListener<AccRegisterResult>() {

        @Override
        public void onResult(ResponseEntity<AccRegisterResult> response) {
            // The button is re-enabled on any server result, but the dialog closes and bindSuccess
            // fires only when a user profile came back.
            showBindEnable(true);
            if (response != null && response.Result != null && response.Result.userprofile != null) {
                BindJDDialog.this.dismiss();
                // Stores the returned profile in the ThirdPartyAccountMgr singleton before the
                // caller is notified.
                ThirdPartyAccountMgr.getInstance().addUserProfile(response.Result.userprofile);
                if (null != dialogListener) {
                    dialogListener.bindSuccess();
                }
            }
        }

        @Override
        public void onFail(ResponseEntity<AccRegisterResult> response) {
            dialogListener.bindFailed();
            showBindEnable(true);
            if (response != null && response.Base != null && response.Base.Returndesc != null) {
                ToastUtil.toast(response.Base.Returndesc);
            }
        }

        @Override
        public void onError(VolleyError error) {
            dialogListener.bindFailed();
            showBindEnable(true);
            ToastUtil.toast(R.string.request_net_error);

        }
    };

    ReqManager.ReqListener<QryAccIsBindResult> mIsBindListener = new ReqManager.ReqListener<QryAccIsBindResult>() {

        @Override
        public void onResult(ResponseEntity<QryAccIsBindResult> response) {

            // An isbind of "1", in any letter case, means the binding already exists, so pin and
            // tgt go to the caller instead of binding again.
            if (StringUtil.equalsIgnoreCase(response.Result.isbind, "1")) {
                showBindEnable(true);
                BindJDDialog.this.dismiss();
                if (null != dialogListener) {
                    dialogListener.accountHasBind(pin, tgt);
                }
            } else {
                // Any other isbind value creates the binding with the same pin and tgt, and
                // mBindListener handles the reply.
                reqManager.accBind("4", pin, tgt, "", "", "", "", mBindListener);
            }
        }

        @Override
        public void onFail(ResponseEntity<QryAccIsBindResult> response) {
            dialogListener.bindFailed();
            showBindEnable(true);
            if (response != null && response.Base != null && response.Base.Returndesc != null) {
                ToastUtil.toast(response.Base.Returndesc);
            }
        }

        @Override
        public void onError(VolleyError error) {
            dialogListener.bindFailed();
            showBindEnable(true);
            ToastUtil.toast(R.string.request_net_error);

        }
    };

    /**
     * 京东登陆Callback
     */
    OnLoginCallback onLoginCallback = new OnLoginCallback((new LoginFailProcessor() {

        @Override
        protected void onCommonHandler(FailResult result) {
            // This shared handler and accountNotExist both report failure, toast the server
            // message and re-enable bind, calling super first so the processor's own handling
            // still runs.
            dialogListener.bindFailed();
            super.onCommonHandler(result);
            LogUtil.d("gys", "error code = " + result.getReplyCode());
            ToastUtil.toast(result.getMessage());
            showBindEnable(true);
        }

        @Override
        public void accountNotExist(FailResult result) {
            dialogListener.bindFailed();
            super.accountNotExist(result);
            LogUtil.d("gys", "replayCode = " + result.getReplyCode());
            ToastUtil.toast(result.getMessage()); // 帐号不存在
            showBindEnable(true);
        }
    })) {

        @Override
        public void onSuccess() {
            // pin and tgt are read from the helper only after a successful login, then the same
            // bind query as the reuse path runs.
            pin = mHelper.getPin();
            tgt = mHelper.getA2();
            reqManager.qryAccIsBind("4", pin, "", mIsBindListener);
        }

        @Override
        public void onError(ErrorResult result) {
            dialogListener.bindFailed();
            showBindEnable(true);
            ToastUtil.toast(R.string.jd_net_error);
        }

        @Override
        public void onFail(FailResult result) {
            dialogListener.bindFailed();
            showBindEnable(true);
            try {
                String message = result.getMessage();
                // A failure may carry picture data; if so the code row shows the new image and
                // checkInput will demand a code, while null here clears any earlier requirement.
                mPicDataInfo = result.getPicDataInfo();
                if (mPicDataInfo != null) {
                    mAutoLayoutRl.setVisibility(View.VISIBLE);
                    byte[] dataPic = mPicDataInfo.getsPicData();
                    Bitmap bmp = BitmapFactory.decodeByteArray(dataPic, 0, dataPic.length);
                    mImgAutoCodeIv.setImageBitmap(bmp);
                }
                // Code 7 shows the local account_not_exist string; code 8 and all other codes show
                // the server message.
                if (result.getReplyCode() == 8) {
                    ToastUtil.toast(message);
                } else if (result.getReplyCode() == 7) {
                    ToastUtil.toast(R.string.account_not_exist);
                } else {
                    ToastUtil.toast(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Callbacks to the owner: clickBind on each bind press, accountHasBind with pin and tgt for an
     * existing binding, bindSuccess after a new one, and bindFailed on cancel and on failed login
     * or bind requests.
     */
    public interface BindJDDialogListener {
        void clickBind();

        void accountHasBind(String pin, String tgt);

        void bindSuccess();

        void bindFailed();
    }
}
