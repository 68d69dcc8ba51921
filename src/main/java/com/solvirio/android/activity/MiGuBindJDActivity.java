/*
 * Offers a screen that links an account through JDLoginManager, or lets the user skip it. Tapping
 * bind starts JDLoginManager's login. On success, the returned open ID and token are kept in
 * fields, and qryAccIsBind asks whether that account is already bound. An already-bound account
 * needs confirmation in a two-button dialog before accBind is sent; otherwise accBind runs at
 * once, and its listener closes the activity on every outcome. When the login reports the app as
 * unsupported or uninstalled, BindJDDialog takes over and reports back through its own listener.
 */
package com.solvirio.android.activity;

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
 * 描述-- 咪咕引导绑定京东界面
 */

public class MiGuBindJDActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 绑定京东
     */
    private TextView bindJdView;

    /**
     * 跳过
     */
    private TextView jumpOverView;

    /**
     * 网络请求对象
     */
    private ReqManager reqManager;

    /**
     * 京东OpenID
     */
    private String jdOpenId;

    /**
     * 京东 Token
     */
    private String jdToken;

    /**
     * Assigned only in showBindJdDialog, where it is fetched from UserUtil and handed to
     * BindJDDialog.
     */
    private WJLoginHelper wjLoginHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_migu_bind_jd);
        initViews();
        initData();
    }

    private void initViews() {
        bindJdView = (TextView) findViewById(R.id.tv_bind_jd);
        jumpOverView = (TextView) findViewById(R.id.tv_jump_over);
        bindJdView.setOnClickListener(this);
        jumpOverView.setOnClickListener(this);
    }

    private void initData() {
        reqManager = new ReqManager();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_bind_jd:
                //绑定京东
                startJdLogin();
                break;
            case R.id.tv_jump_over:
                //跳过
                finish();
                break;
            default:
                break;
        }
    }

    private void startJdLogin() {
        // jdLoginListener is added before the login starts, so its callbacks are in place for
        // whatever the login reports.
        JDLoginManager.getIntance().addListener(jdLoginListener);
        JDLoginManager.getIntance().loginJDAccount();
    }

    /**
     * jd登录回调
     */
    private JDLoginManager.JDLoginListener jdLoginListener = new JDLoginManager.JDLoginListener() {
        // The waiting dialog opened here stays up through the bind-status query and, when no
        // earlier binding exists, through accBind too; the request listeners dismiss it. The open
        // ID and token are stored in fields because qryAccIsBind receives only the open ID, while
        // qryAccIsBindListener needs both to bind.
        @Override
        public void loginSuccess(String openID, String jdToken) {
            showWaitingDialog(0);
            MiGuBindJDActivity.this.jdOpenId = openID;
            MiGuBindJDActivity.this.jdToken = jdToken;
            reqManager.qryAccIsBind("4", openID, "", qryAccIsBindListener);
        }

        // Both failure callbacks of the login fall back to the same BindJDDialog path.
        @Override
        public void JdAppUnsupport() {
            showBindJdDialog();
        }

        @Override
        public void JdAppUninstalled() {
            showBindJdDialog();
        }
    };

    private ReqManager.ReqListener<QryAccIsBindResult> qryAccIsBindListener = new ReqManager.ReqListener<QryAccIsBindResult>() {
        // Chooses between confirmation and direct binding. For example, isbind "1" closes the
        // waiting dialog and shows the confirm dialog with the stored open ID and token. Any other
        // value, such as "0", keeps the waiting dialog up and sends accBind straight away.
        @Override
        public void onResult(ResponseEntity<QryAccIsBindResult> response) {
            //response.Result.isbind为 1 的时候弹窗,否则直接绑定
            if (StringUtil.equalsIgnoreCase(response.Result.isbind, "1")) {
                dismissWaitingDialog();
                showRemoveAgoBindDialog(getString(R.string.remove_ago_bind_account), jdOpenId, jdToken);
            } else {
                reqManager.accBind("4", jdOpenId, jdToken, "", "", "", "", accRegisterListener);
            }
        }

        // The waiting dialog closes and the server's description is shown when present. Unlike
        // accRegisterListener, this leaves the activity open, so the user can tap bind again or
        // skip.
        @Override
        public void onFail(ResponseEntity<QryAccIsBindResult> response) {
            dismissWaitingDialog();
            if (response != null && response.Base != null && response.Base.Returndesc != null) {
                ToastUtil.toast(response.Base.Returndesc);
            }
        }

        @Override
        public void onError(VolleyError error) {
            dismissWaitingDialog();
            ToastUtil.toast(R.string.request_net_error);
        }
    };

    /**
     * Shared by the direct bind and the confirm button in showRemoveAgoBindDialog. Result, fail
     * and error all end with finish(), so any accBind attempt closes this screen.
     */
    ReqManager.ReqListener<AccRegisterResult> accRegisterListener = new ReqManager.ReqListener<AccRegisterResult>() {
        @Override
        public void onResult(ResponseEntity<AccRegisterResult> response) {
            dismissWaitingDialog();
            // Local state changes only when the response carries a userprofile: the profile is
            // added to ThirdPartyAccountMgr, and prefs record the account as bound with no token
            // failure. A result without a profile still closes the screen, but with no toast and
            // no pref change.
            if (response != null && response.Result != null && response.Result.userprofile != null) {
                ThirdPartyAccountMgr.getInstance().addUserProfile(response.Result.userprofile);
                ToastUtil.toast(R.string.bind_success);
                ApplicationPrefsManager.getInstance().saveIsBindJd(true);
                ApplicationPrefsManager.getInstance().saveJdTokenFailure(false);
            }
            finish();
        }

        @Override
        public void onFail(ResponseEntity<AccRegisterResult> response) {
            dismissWaitingDialog();
            if (response != null && response.Base != null && response.Base.Returndesc != null) {
                ToastUtil.toast(response.Base.Returndesc);
            }
            finish();
        }

        @Override
        public void onError(VolleyError error) {
            dismissWaitingDialog();
            ToastUtil.toast(R.string.request_net_error);
            finish();
        }
    };

    /**
     * Fallback used when the app-based login cannot run; binding then proceeds inside BindJDDialog
     * using the WJLoginHelper from UserUtil.
     */
    private void showBindJdDialog() {
        this.wjLoginHelper = UserUtil.getWJLoginHelper(); //初始化WJLoginHelper
        BindJDDialog mBindJDDialog = new BindJDDialog(this, wjLoginHelper);
        mBindJDDialog.addListener(new BindJDDialog.BindJDDialogListener() {
            // Applies the same two pref updates as accRegisterListener, but adds no user profile
            // here.
            @Override
            public void bindSuccess() {
                ApplicationPrefsManager.getInstance().saveIsBindJd(true);
                ApplicationPrefsManager.getInstance().saveJdTokenFailure(false);
                dismissWaitingDialog();
                ToastUtil.toast(R.string.bind_success);
                finish();
            }

            // The credentials come from the dialog, not from the jdOpenId and jdToken fields, so
            // they are passed straight into the confirm dialog.
            @Override
            public void accountHasBind(String openId, String jdToken) {
                dismissWaitingDialog();
                showRemoveAgoBindDialog(getString(R.string.remove_ago_bind_account), openId, jdToken);
            }

            // The dialog signals a submit here. bindSuccess, accountHasBind and bindFailed each
            // dismiss the waiting dialog opened at this point.
            @Override
            public void clickBind() {
                showWaitingDialog(0);
            }

            @Override
            public void bindFailed() {
                dismissWaitingDialog();
            }
        });
        mBindJDDialog.show();
        mBindJDDialog.setCanceledOnTouchOutside(true);
        // Clearing these two flags lets the dialog window take focus and receive the input method.
        // With SOFT_INPUT_STATE_VISIBLE and the toggleSoftInput call below, this brings the
        // keyboard up while the dialog is shown.
        mBindJDDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        mBindJDDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void showRemoveAgoBindDialog(final String title, final String openId, final String token) {
        // Both callers are callbacks that can arrive after the activity has started finishing; in
        // that case no dialog is shown.
        if (!isFinishing()){
            CustomDialog.init().setLayoutId(R.layout.dialog_content_with_two_button_layout)
                    .setConvertListener(new ViewConvertListener() {
                        @Override
                        public void convertView(ViewHolder holder, final BaseCustomDialog dialog) {
                            holder.setText(R.id.btn_cancel,getString(R.string.cancel));
                            holder.setText(R.id.btn_ok,getString(R.string.confirm_bind));
                            holder.setText(R.id.tv_content,title);
                            // The bind uses the openId and token passed in, so it works for both
                            // the login path and the BindJDDialog path. The waiting dialog stays
                            // until accRegisterListener dismisses it.
                            holder.setOnClickListener(R.id.btn_ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //确认绑定该京东账号
                                    showWaitingDialog(0);
                                    reqManager.accBind("4", openId, token, "", "", "", "", accRegisterListener);
                                    dialog.dismiss();
                                }
                            });
                            // Cancelling closes only the dialog; the activity stays open and
                            // nothing is bound.
                            holder.setOnClickListener(R.id.btn_cancel, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    })
                    .show(getSupportFragmentManager());
        }

    }

}
