/*
 * Asks the server for a member key using the stored cd code and the code the user typed. On
 * success it decrypts the returned key with a per-request secret and stores it, then moves on to
 * XwcdkeyActivity. The secret is created and saved in ApplicationPrefsManager before the request,
 * and memberKeyListener reads it back from there. The order matters: decryption reads the saved
 * secret.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.iflytek.utils.json.JsonUtil;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.dialog.VboxTipDialog;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.AESUtils;
import com.iflytek.vbox.embedded.network.http.Base64;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.request.UserProfile;
import com.iflytek.vbox.embedded.network.http.entity.response.QryUserMemberkeyResponse;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;

import java.util.UUID;

public class XwcdkeyTwoActivity extends BaseActivity implements View.OnClickListener{
	private EditText accountPwEditText;
	private ImageView backBtn;
	private UserProfile userProfile;
	private ReqManager reqManager;
	
	private LinearLayout mNextBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xw_cdkey_two_layout);
		backBtn = (ImageView) findViewById(R.id.base_back);
		backBtn.setOnClickListener(this);
		accountPwEditText = (EditText)findViewById(R.id.accout_new_passinfo);
		mNextBtn = (LinearLayout) findViewById(R.id.xw_next);
		mNextBtn.setOnClickListener(this);
		initData();
	}

	/**
	 * Sets up the request manager and reads the stored QQ info JSON into a UserProfile.
	 */
	private void initData() {
		reqManager = new ReqManager();
		String info = ApplicationPrefsManager.getInstance().getQQInfo();
		userProfile = (UserProfile) JsonUtil.fromJson(info, UserProfile.class);
	}
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_back:
			showLeaveDialog();
			break;
		case R.id.xw_next:
			try {
				// A blank field only shows a toast. No request is made and no secret is generated.
				if (StringUtil.isNotBlank(accountPwEditText.getText())) {
					showWaitingDialog(0);
					// Taking the first 16 characters of the UUID string always gives 16
					// characters, which include the hyphens at positions 8 and 13.
					String skey = UUID.randomUUID().toString().substring(0, 16);
					// Saved before the request, because onResult decrypts with the value read back
					// from preferences, not with this local.
					ApplicationPrefsManager.getInstance().saveXwSecretkey(skey);
					reqManager.qryUserMemberkey("1", "3", ApplicationPrefsManager.getInstance()
							.getCdCode(), accountPwEditText.getText().toString(), skey, memberKeyListener);
				} else {
					ToastUtil.toast(getString(R.string.xw_activation));
				}
			} catch (Exception e) {
			}
			break;
		}
	}
	
	/**
	 * Commit does nothing and keeps the user here. Cancel closes the activity.
	 */
	private void showLeaveDialog() {
		VboxTipDialog dialog = new VboxTipDialog(XwcdkeyTwoActivity.this);
		dialog.addListener(new VboxTipDialog.ResetDialogListener() {

			@Override
			public void clickCommit() {
				
			}

			@Override
			public void clickCancel() {
				XwcdkeyTwoActivity.this.finish();
			}

		});

		// The dialog is not shown if the activity is already finishing.
		if (XwcdkeyTwoActivity.this.isFinishing()) {
			return;
		}

		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		dialog.initData(getString(R.string.xw_activation_tip), getString(R.string.xw_active_yes), getString(R.string.xw_active_no));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 goes to the main screen and closes this one, whatever the result code is.
		if (requestCode == 0) {
			startActivity(new Intent(XwcdkeyTwoActivity.this,VBOXMainActivity.class));
			XwcdkeyTwoActivity.this.finish();
		}
	};
	
	ReqManager.ReqListener<QryUserMemberkeyResponse> memberKeyListener = new ReqManager.ReqListener<QryUserMemberkeyResponse>() {

		@Override
		public void onResult(ResponseEntity<QryUserMemberkeyResponse> response) {
			dismissWaitingDialog();
			// A response without a Result only closes the waiting dialog, and the user stays on
			// this screen.
			if (response != null && response.Result != null) {
				
				try {
					byte[] temp = Base64.decode(response.Result.key);
					// Uses the secret saved when the request was sent. If another request replaced
					// it meanwhile, this decrypts with that newer value.
					byte[] key = AESUtils.decrypt(temp, ApplicationPrefsManager.getInstance().getXwSecretkey());
					String xwkey = new String(key, "utf-8");
					ApplicationPrefsManager.getInstance().saveCdKey(xwkey);
					LogUtil.d("xiaowei", "cd key saved");
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.d("xiaowei", "e = " + e.getMessage());
				}
				Intent intent = new Intent(XwcdkeyTwoActivity.this, XwcdkeyActivity.class);
				startActivity(intent);
				XwcdkeyTwoActivity.this.finish();
			}
		}

		@Override
		public void onFail(ResponseEntity<QryUserMemberkeyResponse> response) {
			dismissWaitingDialog();
			// A failure is shown only when the server gave a description. Otherwise only the
			// waiting dialog closes.
			if (response != null && response.Base != null && response.Base.Returndesc != null) {
				ToastUtil.toast(response.Base.Returndesc);
			}
		}

		@Override
		public void onError(VolleyError error) {
			dismissWaitingDialog();
			ToastUtil.toast("网络原因失败");
		}
	};
}
