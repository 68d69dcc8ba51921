/*
 * Runs a login screen with two paths, chosen by the "login_type" extra. For "weilian", it checks
 * the account and an MD5 digest of the password through WJLoginHelper, then exchanges the returned
 * pin and a2 with ReqManager.accLogin. For any other type, it sends the credentials to
 * CloudCmdManager and waits for onMideaLoginResult. Two text watchers keep the login button
 * enabled only while both fields have text. The last credentials, pin and a2 are kept between
 * attempts, so a repeated tap with unchanged input skips the helper. Helper failures can open a
 * two-button dialog that leads to password recovery or to a verification page built into
 * urlBuffer.
 */
package com.solvirio.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.account.ThirdPartyAccountMgr;
import com.iflytek.vbox.account.UserAccountMgr;
import com.iflytek.vbox.android.pojo.UserLoginInfo;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.UserUtil;
import com.iflytek.vbox.customDialog.BaseCustomDialog;
import com.iflytek.vbox.customDialog.CustomDialog;
import com.iflytek.vbox.customDialog.ViewConvertListener;
import com.iflytek.vbox.customDialog.ViewHolder;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.DefaultICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.ICloundCmdListener;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.ReqManager.ReqListener;
import com.iflytek.vbox.embedded.network.http.entity.request.UserProfile;
import com.iflytek.vbox.embedded.network.http.entity.response.AccRegisterResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;

import com.solvirio.android.login.PushManager2;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.OnLoginCallback;
import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.JumpResult;
import jd.wjlogin_sdk.model.PicDataInfo;
import jd.wjlogin_sdk.util.MD5;

public class WeilianAndMeijuLoginActivity extends BaseLoginActivity implements OnClickListener {

	private ReqManager reqManager;
	private EditText accountEdit;
	private EditText passwordEdit;
	private EditText autoCodeEdit;
	private TextView loginButton;

	private ImageView hideImage;
	/**
	 * True means the next tap on the eye icon reveals the password; togglePasswordVisible flips
	 * the flag after each tap.
	 */
	private boolean passwordVisible = true;
	/**
	 * Cached by the text watchers, so updateLoginButton can judge both fields without reading
	 * either one.
	 */
	private int accountLength;
	private int passwordLength;
	private WJLoginHelper loginHelper;

	/**
	 * Built in the helper's onFail and read later by the dialog's "need_sms_checked" action, so it
	 * must be filled before that dialog can be shown.
	 */
	private StringBuffer urlBuffer;
	private ImageView backButton;
	private TextView titleView;

	private View rootView;

	/**
	 * Set once in initLoginType and read in onClick to choose between the helper login and the
	 * cloud-command login.
	 */
	private boolean weilianLogin = false;

	private ImageView autoCodeImage;
	/**
	 * Passed with every password login; this class never assigns it, so it is sent as null.
	 */
	private PicDataInfo picDataInfo;
	private LinearLayout autoCodeLayout;

	/**
	 * Filled from the helper after a successful password check, together with a2; with the saved
	 * account and password, it lets loginJdAccount go straight to accLogin.
	 */
	private String pin = "";
	private String a2 = "";

	/**
	 * Trimmed credentials from the last submitted attempt; loginJdAccount compares the current
	 * fields against these.
	 */
	private String account = "";
	private String password = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = getLayoutInflater().inflate(R.layout.weilian_and_meiju_login_layout, null);
		addContentView(rootView);

		// initViews must run first, because the title and hint setup in initLoginType writes to
		// titleView, backButton and accountEdit.
		initViews();
		initLoginType();
	}

	private void initViews() {
		accountEdit = (EditText) findViewById(R.id.weilian_number);
		passwordEdit = (EditText) findViewById(R.id.user_password);
		loginButton = (TextView) findViewById(R.id.login_but);
		loginButton.setOnClickListener(this);
		accountEdit.addTextChangedListener(accountWatcher);
		passwordEdit.addTextChangedListener(passwordWatcher);
		hideImage = (ImageView) findViewById(R.id.img_login_hidden);
		hideImage.setOnClickListener(this);

		backButton = (ImageView) findViewById(R.id.base_back);
		titleView = (TextView) findViewById(R.id.base_title);
		backButton.setOnClickListener(this);

		autoCodeEdit = (EditText) findViewById(R.id.autoCode);
		autoCodeImage = (ImageView) findViewById(R.id.imageViewAutoCode);
		autoCodeImage.setOnClickListener(this);
		autoCodeLayout = (LinearLayout) findViewById(R.id.autoCodeLayout);

	}

	private void initLoginType() {
		CloudCmdManager.getInstance().addListener(cloudCmdListener);
		reqManager = new ReqManager();

		// The launching intent must carry extras; if getExtras() returns null, this line throws.
		// Any other value, including a missing key, selects the non-weilian path.
		String type = getIntent().getExtras().getString("login_type");
		if ("weilian".equals(type)) {
			weilianLogin = true;
			initWeilianTitle();
			// In both branches hideThirdLayout runs right after setup.
			hideThirdLayout();
		} else {
			initMideaTitle();
			hideThirdLayout();
		}
	}

	private void initMideaTitle() {
		titleView.setText(getString(R.string.meida_login));
		backButton.setVisibility(View.VISIBLE);
	}
	private void initWeilianTitle() {
		titleView.setText(getString(R.string.login_weilian_title));
		backButton.setVisibility(View.VISIBLE);
		setupAccountHint();
	}
	private void setupAccountHint() {
		accountEdit.setHint(getString(R.string.jd_account));
		// loginHelper is only assigned on the weilian path, and loginJdAccount relies on it being
		// set.
		loginHelper = UserUtil.getWJLoginHelper();
	}

	/**
	 * No empty check happens here; the trimmed values are saved and sent, and the answer arrives
	 * through cloudCmdListener.
	 */
	private void sendMideaLogin() {
		account = accountEdit.getText().toString().trim();
		password = passwordEdit.getText().toString().trim();

		CloudCmdManager.getInstance().sendMideaAccount(account, password);
	}

	private void setLoginButtonDisabled(boolean disabled) {
		// True disables the button and shows the grey "unable" style; false enables it.
		if (disabled) {
			loginButton.setEnabled(false);
			loginButton.setBackgroundResource(R.drawable.login_login_unable);
			loginButton.setTextColor(getResources().getColor(R.color.bulk_un_opera_color));
		} else {
			loginButton.setEnabled(true);
			loginButton.setTextColor(getResources().getColor(R.color.vbox_all_title_bg));
			loginButton.setBackgroundResource(R.drawable.login_btn_gray_selector);
		}
	}

	/**
	 * Example: account "ab" (length 2) with an empty password (length 0) fails the test, so the
	 * button stays disabled until a password character is typed.
	 */
	private void updateLoginButton() {
		if (accountLength > 0 && passwordLength > 0) {
			setLoginButtonDisabled(false);
		}else {
			setLoginButtonDisabled(true);
		}
	}

	TextWatcher accountWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Runs after every edit, including deletions, so clearing a field disables the button
			// again at once.
			accountLength = s.length();
			updateLoginButton();
		}
	};
	TextWatcher passwordWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			passwordLength = s.length();
			updateLoginButton();
		}
	};
	/**
	 * validateInput shows a toast when a field is empty; the button is greyed out only when both
	 * fields pass, which stops a second tap while a request is running.
	 */
	private void disableLoginIfValid() {
		if (validateInput()) {
			setLoginButtonDisabled(true);
		}
	}

	ICloundCmdListener cloudCmdListener = new DefaultICloundCmdListener() {
		@Override
		public void onMideaLoginResult(int result, String errorStr) {
			// Registered in initLoginType and removed in onDestroy; without the removal the manager
			// would keep calling into a finished activity.
			super.onMideaLoginResult(result, errorStr);

			dismissWaitingDialog();
			ToastUtil.toast(errorStr);
			// The toast is shown for every result, but only 0 sets result code 2309 and closes the
			// screen; any other value leaves it open for another try.
			if (result == 0) {
				setResult(2309);
				finish();
			}
		};

	};


	/**
	 * On success it marks a phone login, stores any third-party profiles, records one user, and
	 * then requests the box list. The waiting dialog is left open for vboxListListener.
	 */
	ReqListener<AccRegisterResult> registerListener = new ReqListener<AccRegisterResult>() {
		@Override
		public void onResult(ResponseEntity<AccRegisterResult> response) {
			if (response != null) {
				AccRegisterResult result = response.Result;
				if (result != null) {
					ApplicationPrefsManager.getInstance().setIsPhoneLogin(true);
					if (result.userprofiles != null) {
						ThirdPartyAccountMgr.getInstance().setThirdAccount(result.userprofiles);
					}
					// userbaseinfo takes precedence over the first entry of userprofiles; when
					// both are absent, no account is added, but the box list is still requested.
					if (result.userbaseinfo != null) {
						UserProfile profile = result.userbaseinfo;
						String userId = profile.userid;
						UserLoginInfo userInfo = new UserLoginInfo();
						PushManager2.getInstance().bindPushDid("1");
						userInfo.setLoginAccount(profile.openid);
						userInfo.setUserAccount(profile.nickname);
						userInfo.setHeadImg(profile.imgurl);
						userInfo.setUserId(userId);
						UserAccountMgr.getInstance().addUserAccount(userInfo);
						ApplicationPrefsManager.getInstance().setUserId(userId);
					} else if (result.userprofiles != null && !result.userprofiles.isEmpty()) {
						UserProfile profile = result.userprofiles.get(0);
						String userId = profile.userid;
						UserLoginInfo userInfo = new UserLoginInfo();
						PushManager2.getInstance().bindPushDid("1");
						userInfo.setLoginAccount(profile.openid);
						userInfo.setUserAccount(profile.nickname);
						userInfo.setHeadImg(profile.imgurl);
						userInfo.setUserId(userId);
						UserAccountMgr.getInstance().addUserAccount(userInfo);
						ApplicationPrefsManager.getInstance().setUserId(userId);
					}
					reqManager.getUserVboxList(vboxListListener);
				}
			}

		}

		@Override
		public void onFail(ResponseEntity<AccRegisterResult> response) {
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
	 * Fields are checked in order and it stops at the first empty one, so with both fields empty
	 * only the account toast appears.
	 */
	private boolean validateInput() {
		String account = accountEdit.getText().toString().trim();

		if (account == null || account.equals("")) {
			ToastUtil.toast(R.string.please_input_username);
			accountEdit.setFocusable(true);
			return false;
		}

		String password = passwordEdit.getText().toString().trim();
		if (password == null || password.equals("")) {
			ToastUtil.toast(R.string.please_input_password);
			passwordEdit.setFocusable(true);
			return false;
		}

		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CloudCmdManager.getInstance().removeListener(cloudCmdListener);
	}

	/**
	 * The action decides what OK does: "toRegist" opens RegisterActivity for a result with request
	 * code 10, "need_back_pwd" opens the fixed recovery page, "need_sms_checked" opens urlBuffer,
	 * and anything else, including "", only dismisses. The first three leave the dialog showing.
	 */
	private void showTipDialog(final Context c, String title, final String mesage, final String action) {
		CustomDialog.init().setLayoutId(R.layout.dialog_content_with_two_button_layout).setConvertListener(new ViewConvertListener() {
			@Override
			public void convertView(ViewHolder holder, final BaseCustomDialog dialog) {
				holder.setText(R.id.btn_cancel,getString(R.string.cancel));
				holder.setText(R.id.btn_ok, getString(R.string.submit));
				holder.setText(R.id.tv_content, mesage);
				holder.setOnClickListener(R.id.btn_ok, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if ("toRegist".equals(action)) {
							Intent intent = new Intent(WeilianAndMeijuLoginActivity.this, RegisterActivity.class);
							startActivityForResult(intent, 10);
						} else if ("need_back_pwd".equals(action)) {
							Intent intent = new Intent(WeilianAndMeijuLoginActivity.this, BackPasswordActivity.class);
							intent.putExtra("html_url", "https://passport.m.jd.com/findloginpassword/fillAccountName.action?v=1");
							intent.putExtra("html_canback", true);
							startActivity(intent);
						} else if ("need_sms_checked".equals(action)) {
							Intent intent = new Intent(WeilianAndMeijuLoginActivity.this, BackPasswordActivity.class);
							intent.putExtra("html_url", urlBuffer.toString());
							intent.putExtra("html_canback", true);
							startActivity(intent);
						} else {
							dialog.dismiss();
						}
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

	/**
	 * Opens the waiting dialog before the request; each failure branch below must close it again.
	 */
	private void loginWeilianAccount() {
		showWaitingDialog(0);

		loginJdAccount();
	}
	private void loginJdAccount() {
		// When the same account and password already produced a pin and a2 in an earlier attempt,
		// the button is greyed out and those go straight to the account server.
		if (account.equals(accountEdit.getText().toString().trim())
				&& password.equals(passwordEdit.getText().toString().trim())
				&& StringUtil.isNotBlank(pin) && StringUtil.isNotBlank(a2)) {

			setLoginButtonDisabled(true);
			reqManager.accLogin("4", pin, a2, "", "", "", accLoginListener);
		} else {
			// The caller already opened the waiting dialog, so it has to be dismissed before
			// returning on empty input.
			if (!validateInput()) {
				dismissWaitingDialog();
				return;
			}
			disableLoginIfValid();
			// The plain trimmed values are saved before hashing, because the next attempt compares
			// against them; only the MD5 digest reaches the helper.
			account = accountEdit.getText().toString().trim();
			password = passwordEdit.getText().toString().trim();
			String newPassword = MD5.encrypt32(password);
			loginHelper.JDLoginWithPassword(account, newPassword, picDataInfo, new OnLoginCallback() {
				@Override
				public void onSuccess() {
					// pin and a2 are kept for a retry and exchanged for the account; the waiting
					// dialog stays open until accLoginListener answers.
					pin = loginHelper.getPin();
					a2 = loginHelper.getA2();
					reqManager.accLogin("4", pin, a2, "", "", "", accLoginListener);
				}
				@Override
				public void onError(ErrorResult errorResult) {
					dismissWaitingDialog();
					// Re-enabled because disableLoginIfValid greyed the button out before the
					// request.
					setLoginButtonDisabled(false);

					ToastUtil.toast(getString(R.string.jd_net_error));
				}
				@Override
				public void onFail(FailResult failResult) {
					setLoginButtonDisabled(false);

					// Any unexpected exception is only printed and no dialog appears.
					try {
						String message = failResult.getMessage();
						urlBuffer = new StringBuffer();
						JumpResult jumpResult = failResult.getJumpResult();
						if (jumpResult != null) {
							// When a jump result is present, the verification address is its URL
							// followed by the query parameters appid, token (from the jump result)
							// and returnurl; otherwise the buffer stays empty.
							urlBuffer.append(jumpResult.getUrl()).append("?").append("appid=YOUR_APP_ID").append("&").append("token=").append(jumpResult.getToken()).append("&").append("returnurl=").append("http://wjlogina");
						}

						// Reply code 103 leads to the password recovery page; every other failure
						// code leads to the verification page when a jump result is present.
						if (failResult.getReplyCode() == 103) {
							showTipDialog(WeilianAndMeijuLoginActivity.this, getString(R.string.submit), failResult.getMessage(), "need_back_pwd");
						} else {
							// 需二次校验
							showTipDialog(WeilianAndMeijuLoginActivity.this, getString(R.string.submit), failResult.getMessage(), jumpResult != null ? "need_sms_checked" : "");
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Switches between plain and masked display and swaps the eye icon to match.
	 */
	private void togglePasswordVisible() {
		if (passwordVisible) {
			passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			hideImage.setImageResource(R.drawable.open_eyes);
		} else {
			passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			hideImage.setImageResource(R.drawable.close_eyes);
		}
		passwordVisible = !passwordVisible;
		passwordEdit.postInvalidate();
		Editable etable = passwordEdit.getText();
		if (etable instanceof Spannable) {
			// Changing the transformation can move the caret, so it is placed back after the last
			// character.
			Selection.setSelection((Spannable) etable, etable.length());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_but:
			// The waiting dialog opens before either path; on the weilian path,
			// loginWeilianAccount opens it again.
			showWaitingDialog(0);

			if (weilianLogin) {
				loginWeilianAccount();
			} else {
				sendMideaLogin();
			}
			break;
		case R.id.img_login_hidden:
			togglePasswordVisible();
			break;
		case R.id.base_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Closes without setting a result, so only a successful cloud-command login returns 2309.
		// The title bar's back icon ends here as well.
		finish();
	}
}
