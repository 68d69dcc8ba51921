/*
 * Offers to link a third-party account to the user or to skip. Tapping bind registers
 * jdLoginListener with JDLoginManager and starts its login. On success the account and token are
 * checked with qryAccIsBind: an unbound account goes straight to accBind, and a bound one first
 * asks for confirmation. When the manager reports the local-app route unavailable, BindJDDialog
 * performs login and binding with a WJLoginHelper instead. Once accBindListener receives any
 * result the activity closes, and a success also saves bind flags in ApplicationPrefsManager.
 */
package com.solvirio.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.account.ThirdPartyAccountMgr;
import com.iflytek.vbox.android.util.JDLoginManager;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.UserUtil;
import com.iflytek.vbox.customDialog.BaseCustomDialog;
import com.iflytek.vbox.customDialog.CustomDialog;
import com.iflytek.vbox.customDialog.ViewConvertListener;
import com.iflytek.vbox.customDialog.ViewHolder;
import com.iflytek.vbox.dialog.BindJDDialog;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.response.AccRegisterResult;
import com.iflytek.vbox.embedded.network.http.entity.response.QryAccIsBindResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.solvirio.android.BaseActivity;
import com.solvirio.android.R;

import jd.wjlogin_sdk.common.WJLoginHelper;

/**
 * 京东绑定提示
 */
public class UnBindJDTipActivity extends BaseActivity implements View.OnClickListener {
    private TextView bindJdButton;
    private TextView jumpOverButton;
    /**
     * Saved on login success so the query callback can reuse them for accBind or for the
     * confirmation dialog.
     */
    private String jdAccount; //用户名
    private String jdToken; //token
    private ReqManager reqManager;

    /**
     * Assigned only when BindJDDialog is built.
     */
    private WJLoginHelper loginHelper; //京东SDK

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_un_bind_jd_tip);
        initViews();
        initRequestManager();
    }

    private void initViews() {
        bindJdButton = (TextView) findViewById(R.id.tv_bind_jd);
        jumpOverButton = (TextView) findViewById(R.id.tv_jump_over);
        bindJdButton.setOnClickListener(this);
        jumpOverButton.setOnClickListener(this);
    }

    private void initRequestManager() {
        // One ReqManager serves both the bind query and the bind request.
        reqManager = new ReqManager();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_bind_jd:
                startJdLogin();
                break;
            case R.id.tv_jump_over:
                finish();
                break;
        }
    }

    private void startJdLogin() {
        // Sets the manager's one listener on every tap; onDestroy clears it.
        JDLoginManager.getIntance().addListener(jdLoginListener);
        JDLoginManager.getIntance().loginJDAccount();
    }

    @Override
    protected void onDestroy() {
        // Clearing the single listener stops later login results from reaching this destroyed
        // activity's dialogs.
        JDLoginManager.getIntance().addListener(null);
        super.onDestroy();
    }

    // 京东登录回调
    private JDLoginManager.JDLoginListener jdLoginListener = new JDLoginManager.JDLoginListener() {
        @Override
        public void loginSuccess(String account, String token) {
            // The waiting dialog stays up through the query and, for an unbound account, the bind
            // request; qryBindListener or accBindListener dismisses it.
            showWaitingDialog(0);
            jdAccount = account;
            jdToken = token;
            // The type code "4" matches the one passed to accBind, and the two calls must keep it
            // the same.
            reqManager.qryAccIsBind("4", account, "", qryBindListener);// 京东的类型为4
        }

        @Override
        public void JdAppUnsupport() {// 不支持使用本地京东账号登录，进行京东SDK注册、登录
            // Both fallback callbacks open the same dialog-based login.
            showBindJdDialog();
        }

        @Override
        public void JdAppUninstalled() {// 未安装京东客户端，进行京东SDK注册、登录
            showBindJdDialog();
        }
    };

    // 京东第三方绑定查询回调
    private ReqManager.ReqListener<QryAccIsBindResult> qryBindListener = new ReqManager.ReqListener<QryAccIsBindResult>() {
        @Override
        public void onResult(ResponseEntity<QryAccIsBindResult> response) {
            // Only isbind equal to "1" (any case) counts as bound; any other value binds at once,
            // with the waiting dialog still showing.
            if (StringUtil.equalsIgnoreCase(response.Result.isbind, "1")) { // 已绑定
                dismissWaitingDialog();
                showConfirmBindDialog(getString(R.string.remove_ago_bind_account), jdAccount, jdToken);
            } else {// 未绑定
                reqManager.accBind("4", jdAccount, jdToken, "", "", "", "", accBindListener);
            }
        }

        @Override
        public void onFail(ResponseEntity<QryAccIsBindResult> response) {
            dismissWaitingDialog();
            // The server description is toasted only when every level exists; either way the
            // activity stays open so the user can retry.
            if (response != null && response.Base != null && response.Base.Returndesc != null) {
                ToastUtil.toast(response.Base.Returndesc);
            }
        }

        @Override
        public void onError(VolleyError volleyError) {
            dismissWaitingDialog();
            ToastUtil.toast(R.string.request_net_error);
        }
    };

    // 京东第三方绑定回调
    ReqManager.ReqListener<AccRegisterResult> accBindListener = new ReqManager.ReqListener<AccRegisterResult>() {
        // 任务处理成功回调
        @Override
        public void onResult(ResponseEntity<AccRegisterResult> response) {
            dismissWaitingDialog();
            // Only a response carrying a userprofile counts as bound: the profile goes to
            // ThirdPartyAccountMgr and two flags are saved. Any other response still finishes,
            // with no toast.
            if (response != null && response.Result != null && response.Result.userprofile != null) {
                ThirdPartyAccountMgr.getInstance().addUserProfile(response.Result.userprofile); // 绑定成功
                ToastUtil.toast(R.string.bind_success);
                ApplicationPrefsManager.getInstance().saveIsBindJd(true);
                ApplicationPrefsManager.getInstance().saveJdTokenFailure(false);
            }
            finish();
        }

        // 任务处理失败回调
        @Override
        public void onFail(ResponseEntity<AccRegisterResult> response) {
            dismissWaitingDialog();
            if (response != null && response.Base != null && response.Base.Returndesc != null) {
                ToastUtil.toast(response.Base.Returndesc);
            }
            finish();
        }

        // 任务请求失败回调
        @Override
        public void onError(VolleyError volleyError) {
            dismissWaitingDialog();
            ToastUtil.toast(R.string.request_net_error);
            finish();
        }
    };


    //---------京东绑定---------//
    // 弹出京东绑定窗
    private void showBindJdDialog() {
        // Dialog callbacks follow the network path: clickBind shows waiting, bindSuccess saves the
        // same two flags and finishes, and accountHasBind reuses showConfirmBindDialog.
        loginHelper = UserUtil.getWJLoginHelper();
        BindJDDialog jDDialog = new BindJDDialog(UnBindJDTipActivity.this, loginHelper);
        jDDialog.addListener(new BindJDDialog.BindJDDialogListener() {
            @Override
            public void bindSuccess() { // 绑定成功
                ApplicationPrefsManager.getInstance().saveIsBindJd(true);
                ApplicationPrefsManager.getInstance().saveJdTokenFailure(false);
                dismissWaitingDialog();
                ToastUtil.toast(R.string.bind_success);
                finish();
            }

            @Override
            public void accountHasBind(String account, String jdAccessToken) { // 账号已绑定
                dismissWaitingDialog();
                showConfirmBindDialog(getString(R.string.remove_ago_bind_account), account, jdAccessToken);
            }

            @Override
            public void clickBind() { // 点击了绑定
                showWaitingDialog(0);
            }

            @Override
            public void bindFailed() {
                // 绑定失败
                dismissWaitingDialog();
            }
        });
        jDDialog.show();
        jDDialog.setCanceledOnTouchOutside(true);
        // Clearing FLAG_NOT_FOCUSABLE and FLAG_ALT_FOCUSABLE_IM lets the dialog window take focus
        // and input-method input; the visible soft-input state and toggleSoftInput then bring up
        // the keyboard.
        jDDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        jDDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    // 显示确认绑定弹窗
    private void showConfirmBindDialog(final String content, final String account, final String token) {
        // Network callbacks can arrive after the activity started finishing, and no dialog is
        // shown then.
        if (isFinishing()) {
            return;
        }
        CustomDialog.init().setLayoutId(R.layout.dialog_content_with_two_button_layout)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(final ViewHolder holder, final BaseCustomDialog dialog) {
                        holder.setText(R.id.btn_cancel, getString(R.string.cancel));
                        holder.setText(R.id.btn_ok, getString(R.string.confirm_bind));
                        holder.setText(R.id.tv_content, content);
                        holder.setOnClickListener(R.id.btn_ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Confirming binds with the passed account and token through
                                // accBindListener, which finishes the activity on any result.
                                showWaitingDialog(0);
                                reqManager.accBind("4", account, token, "", "", "", "", accBindListener);
                                dialog.dismiss();
                            }
                        });
                        holder.setOnClickListener(R.id.btn_cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                }).show(getSupportFragmentManager());
    }
}
