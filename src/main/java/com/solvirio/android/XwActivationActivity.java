/*
 * Activation screen that requires the agreement checkbox to be ticked before the go button
 * requests a member key. The response leads to either a code screen or a redeem screen, and a
 * decrypted key is stored on the way. A separate buy button opens a web page, built from the saved
 * profile, in BackPasswordActivity, and returning from that page always leads to the main screen.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.iflytek.utils.json.JsonUtil;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.AESUtils;
import com.iflytek.vbox.embedded.network.http.Base64;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.request.UserProfile;
import com.iflytek.vbox.embedded.network.http.entity.response.QryUserMemberkeyResponse;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;

import java.util.UUID;

public class XwActivationActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private ImageView backButton;
	/**
	 * Mirrors the checkbox through onCheckedChanged and starts out false.
	 */
	private boolean agreed;
	private CheckBox agreeCheckBox;
	private LinearLayout goButton;
	private ReqManager reqManager;
	private UserProfile userProfile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xw_activation_layout);

		backButton = (ImageView) findViewById(R.id.base_back);
		agreeCheckBox = (CheckBox) findViewById(R.id.xw_checkBox);
		agreeCheckBox.setOnCheckedChangeListener(this);

		findViewById(R.id.xw_buy_dh).setOnClickListener(this);
		
		backButton.setOnClickListener(this);
		goButton = (LinearLayout) findViewById(R.id.xw_go_action);
		goButton.setOnClickListener(this);

		initRequestData();
	}

	private void initRequestData() {
		reqManager = new ReqManager();
		// Parsed once, when the screen is created, from the saved profile JSON.
		userProfile = JsonUtil.fromJson(ApplicationPrefsManager.getInstance().getQQInfo(), UserProfile.class);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_back:
			XwActivationActivity.this.finish();
			break;
		case R.id.xw_buy_dh:
			// userProfile comes from stored JSON and may be null if nothing was saved; then the
			// buy page is not opened.
			if (userProfile == null) {
				break;
			}
			String nickname = userProfile.nickname;
			String faceurl = userProfile.imgurl;
			String openid = userProfile.openid;
			String token = userProfile.token;
			
			// The profile fields are concatenated into the query string exactly as stored.
			String url = "https://xiaowei.qq.com/xiaowei-musicpay-thirdparty/index.html?"
					+"partner=dingdong&nickname="+nickname+"&face="+faceurl+"&openid="+openid+"&appid=YOUR_APP_ID&openkey="+token+"&login_type=1&pid=YOUR_PID";
			
			LogUtil.d("xiaowei", "open buy page");
			Intent intent = new Intent(this, BackPasswordActivity.class);
			intent.putExtra("html_url", url);
			intent.putExtra("html_end", true);
			// Request code 0 is matched in onActivityResult.
			startActivityForResult(intent,0);
			break;
		case R.id.xw_go_action:
			if (agreed) {
				showWaitingDialog(0);
				
				// Takes the first 16 characters of a random UUID string: 8 hex digits, a hyphen, 4
				// hex digits, a hyphen and 2 hex digits. The value is saved so that onResult can
				// decrypt the returned key with it.
				String secretkey = UUID.randomUUID().toString();
				secretkey = secretkey.substring(0,16);
				ApplicationPrefsManager.getInstance().saveXwSecretkey(secretkey);
				
				reqManager.qryUserMemberkey("1", "3", "", "", secretkey, qryListener);
			} else {
				ToastUtil.toast(getString(R.string.xw_private_tip));
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code, including a cancel, leads to the main screen.
		if (requestCode == 0) {
			Intent intent = new Intent(this,VBOXMainActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	ReqManager.ReqListener<QryUserMemberkeyResponse> qryListener = new ReqManager.ReqListener<QryUserMemberkeyResponse>() {

		@Override
		public void onResult(ResponseEntity<QryUserMemberkeyResponse> response) {
			dismissWaitingDialog();
			if (response != null && response.Result != null) {
				// The code is saved first and then read back. A non-blank code goes to
				// XwcdkeyOneActivity. Otherwise a non-blank key is Base64-decoded, decrypted with
				// the saved secret and saved. If both are blank, the user stays here.
				ApplicationPrefsManager.getInstance().saveCdCode(response.Result.code);
				try {
					if (StringUtil.isNotBlank(ApplicationPrefsManager.getInstance().getCdCode())) {
						//有cd码,跳转到兑换密钥页面
						Intent intent = new Intent(XwActivationActivity.this, XwcdkeyOneActivity.class);
						XwActivationActivity.this.startActivity(intent);
						XwActivationActivity.this.finish();
					}else {
						if (StringUtil.isNotBlank(response.Result.key)) {

							LogUtil.d("xiaowei", "onResult 2");
							byte[] bkey = AESUtils.decrypt(Base64.decode(response.Result.key), ApplicationPrefsManager.getInstance().getXwSecretkey());
							String key = new String(bkey, "utf-8");
							LogUtil.d("xiaowei", "key decrypted");
							ApplicationPrefsManager.getInstance().saveCdKey(key);
							//直接到兑换页面
							Intent intent = new Intent(XwActivationActivity.this, XwcdkeyActivity.class);
							XwActivationActivity.this.startActivity(intent);
							XwActivationActivity.this.finish();
						}
					}
				} catch (Exception e) {
					// A decoding, decryption or encoding failure is only logged, and the screen
					// stays open.
					LogUtil.d("xiaowei", "Exception = "+e.getMessage());
					e.printStackTrace();
					
				}
			}
		}

		@Override
		public void onFail(ResponseEntity<QryUserMemberkeyResponse> response) {
			dismissWaitingDialog();
			// A toast appears only when the server sent a return description.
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
	
	@Override
	public void onCheckedChanged(CompoundButton btn, boolean isCheck) {
		agreed = isCheck;
	}

}
