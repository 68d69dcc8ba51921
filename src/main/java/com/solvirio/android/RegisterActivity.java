/*
 * Collects a phone number for registration, with an image captcha when the login helper asks for
 * one, and checks it through that helper before confirming and opening InputCodeActivity with the
 * number. onCreate seeds picDataInfo with auth code "0" and an empty key, then asks the helper
 * whether a captcha is needed. A fail result that carries captcha data shows the captcha row and
 * sets isNeed. The initial check, submission and captcha refresh share picDataInfo and isNeed, and
 * each may replace picDataInfo. A refresh failing with 17 or 18 nulls it, so the next image tap
 * falls back to the initial check.
 */
package com.solvirio.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.UserUtil;
import com.iflytek.vbox.customDialog.BaseCustomDialog;
import com.iflytek.vbox.customDialog.CustomDialog;
import com.iflytek.vbox.customDialog.ViewConvertListener;
import com.iflytek.vbox.customDialog.ViewHolder;
import com.iflytek.vbox.dialog.VboxTipDialog;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.common.listener.OnDataCallback;
import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.PicDataInfo;
import jd.wjlogin_sdk.model.SuccessResult;

/**
 * 注册-手机号输入界面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout titleLayout;
	private EditText phoneNumber;
	private EditText autoCode;
	private CheckBox agreement_check;
	private Button nextBut;
	private ImageView image_btn;
	/**
	 * Trimmed number from the last submission, read later by the confirm dialog and the unbind
	 * request. Being static, it is shared by every instance of this activity.
	 */
	private static String phoneNumberType;
	private LinearLayout LoadAutoCode;
	private View view_line;
	private TextView regist_jd;
	private WJLoginHelper mWJLoginHelper;
	/**
	 * Set by the initial captcha check: true when its fail result carries captcha data, false on
	 * success. Submission then requires a non-empty code.
	 */
	private boolean isNeed;//是否需要验证码
	/**
	 * Captcha state handed to the helper. Fail results and refreshes replace it, and it can become
	 * null when they return none.
	 */
	private PicDataInfo picDataInfo;

	/**
	 * Length of the untrimmed input, updated on every edit and read only by changeBut.
	 */
	private int phoneLength;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_register);
		mWJLoginHelper = UserUtil.getWJLoginHelper();

		// Seed state so the first submission can pass a non-null object when no captcha is shown;
		// submitPhoneNumber overwrites the auth code.
		picDataInfo = new PicDataInfo();
		picDataInfo.setAuthCode("0");
		picDataInfo.setStEncryptKey("");

		initTitleBar();
		initView();
		// Must follow initView, because the callbacks touch view_line, LoadAutoCode, image_btn and
		// autoCode.
		initForceNeedVerifyCode();
	}

	private TextWatcher phoneTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Counts spaces too, since trimming happens only at submission; a 12-character entry
			// with a trailing space will not match 11 in changeBut.
			phoneLength = s.length();
			changeBut();
		}
	};

	private CompoundButton.OnCheckedChangeListener agreementListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
									 boolean isChecked) {
			// Toggling the box re-evaluates the button using the last recorded length.
			changeBut();
		}
	};

	private void initView() {
		phoneNumber = (EditText) findViewById(R.id.phone_number);
		agreement_check = (CheckBox) findViewById(R.id.registered_agreement);
		TextView cat_customer = (TextView) findViewById(R.id.cat_customer);
		nextBut = (Button) findViewById(R.id.registered_next_but);
		image_btn = (ImageView) findViewById(R.id.regist_imageViewAutoCode);
		LoadAutoCode = (LinearLayout) findViewById(R.id.regist_autoCodeLayout);
		// The captcha row and its divider stay hidden until a check reports that a captcha is
		// needed.
		LoadAutoCode.setVisibility(View.GONE);
		view_line = findViewById(R.id.view_line);
		view_line.setVisibility(View.GONE);
		autoCode = (EditText) findViewById(R.id.regist_autoCode);
		cat_customer.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		regist_jd = (TextView) findViewById(R.id.regist_jd);
		regist_jd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		regist_jd.setOnClickListener(this);
		image_btn.setOnClickListener(this);
		nextBut.setOnClickListener(this);
		cat_customer.setOnClickListener(RegisterActivity.this);
		agreement_check.setOnCheckedChangeListener(agreementListener);
		phoneNumber.addTextChangedListener(phoneTextWatcher);
	}

	/**
	 * 判断当前账户是否需要验证码登录
	 */
	private void initForceNeedVerifyCode() {
		mWJLoginHelper.isNeedImageCode(new OnCommonCallback() {

			@Override
			protected void beforeHandleResult() {
				LogUtil.d("gys", "beforeHandleResult");

				super.beforeHandleResult();
				RegisterActivity.this.setLoading(false);
			}

			@Override
			public void onSuccess() {
				LogUtil.d("gys", "onSuccess");

				RegisterActivity.this.setLoading(false);
				isNeed = false;
				view_line.setVisibility(View.GONE);
				LoadAutoCode.setVisibility(View.GONE);
			}

			@Override
			public void onError(ErrorResult error) {
				LogUtil.d("gys", "code = " + error.getErrorCode() + "  msg = " + error.getErrorMsg());

				RegisterActivity.this.setLoading(false);
				ToastUtil.toast(getString(R.string.jd_net_error));
			}

			@Override
			public void onFail(FailResult fail) {
				LogUtil.d("gys", "onFail");
				// Replaces the seeded state even when the result holds none; with null, the row
				// stays hidden and isNeed keeps its previous value.
				picDataInfo = fail.getPicDataInfo();
				if (picDataInfo != null) {
					view_line.setVisibility(View.VISIBLE);
					LoadAutoCode.setVisibility(View.VISIBLE);
					isNeed = true;
					byte[] src = picDataInfo.getsPicData();
					// Decodes the image bytes into the captcha button and clears the old input, so
					// stale text is not sent with the new image.
					Bitmap bitmap = BitmapFactory.decodeByteArray(src, 0, src.length);
					image_btn.setImageBitmap(bitmap);
					autoCode.setText("");
				}
			}
		});
	}

	/**
	 * 初始化顶部栏
	 */
	private void initTitleBar() {
		titleLayout = (RelativeLayout) findViewById(R.id.base_login_layout_title);
		titleLayout.setBackgroundColor(getResources().getColor(R.color.actionbar_bg));
		ImageView back_btn = (ImageView) findViewById(R.id.base_back);
		back_btn.setImageResource(R.drawable.back_black);
		TextView title_txt = (TextView) findViewById(R.id.base_title);
		back_btn.setOnClickListener(this);
		title_txt.setTextColor(getResources().getColor(R.color.BLACK_color));
		title_txt.setText(getString(R.string.phone_fast_regist));
	}

	/**
	 * 改变按钮颜色
	 */
	private void changeBut() {
		// Only a length of exactly 11 changes the background. Any other length leaves whichever
		// background was set last.
		if (phoneLength == 11) {
			if (agreement_check.isChecked()) {
				nextBut.setBackgroundResource(R.drawable.login_btn_enable_bg);
			} else {
				nextBut.setBackgroundResource(R.drawable.login_btn_unenable_bg);
			}
		}
	}

	/**
	 * 提交手机号码
	 */
	private void submitPhoneNumber() {
		phoneNumberType = phoneNumber.getText().toString().trim();
		final String code = autoCode.getText().toString().trim();
		// Checks run in order: empty, length, missing captcha state, empty captcha text,
		// agreement. Each failure shows a toast and returns before any network call.
		if (TextUtils.isEmpty(phoneNumberType)) {
			ToastUtil.toast(getString(R.string.inputPhotoNum));
			return;
		} else if (phoneNumberType.length() != 11) {
			ToastUtil.toast(getString(R.string.phoneNumError));
			return;
		} else {
			// Needing a captcha with no captcha state means the state was dropped, so the user is
			// asked to refresh the image first.
			if (isNeed && picDataInfo == null) {
				ToastUtil.toast(getString(R.string.freshImageCode));
				return;
			}
		}

		if (isNeed && TextUtils.isEmpty(code)) {
			ToastUtil.toast(getString(R.string.inputImageCode));
			return;
		}

		if (!agreement_check.isChecked()) {
			ToastUtil.toast(getString(R.string.jd_register_tip));
			return;
		}

		// The trimmed input, possibly empty, replaces the auth code that was seeded or reset to
		// "0".
		if (picDataInfo != null) {
			picDataInfo.setAuthCode(code);
		}

		// Passes the captcha state, the number, the literal "86", isNeed and true. Success opens a
		// confirm dialog tagged "toRegist", and navigation waits until the user commits it.
		mWJLoginHelper.checkImageCodeAndPhoneNum(
				picDataInfo,
				phoneNumberType,
				"86",
				isNeed,
				true,
				new OnCommonCallback() {

					@Override
					public void onSuccess() {
						showConfirmDialog(RegisterActivity.this, getResources().getString(R.string.sendTo),
								getString(R.string.will_send_sms_to) + phoneNumberType,
								getResources().getString(R.string.confirm), "toRegist");
					}

					@Override
					public void onError(ErrorResult error) {
						RegisterActivity.this.setLoading(false);
						ToastUtil.toast(getString(R.string.jd_net_error));
					}

					@Override
					public void onFail(FailResult fail) {
						String msg = fail.getMessage();
						// Reply 22 shows a one-button dialog. Replies 15 and 17 swap in the
						// captcha from the fail result and clear the input. Every reply other than
						// 22 toasts the server message.
						if (fail.getReplyCode() == 22) {
							//弹窗 已注册
							showRegisteredDialog(getString(R.string.jd_already_register_tip), getString(R.string.wake_word_know));
						} else if (fail.getReplyCode() == 15
								|| fail.getReplyCode() == 17) {
							picDataInfo = fail.getPicDataInfo();
							if (picDataInfo != null) {
								byte[] src = picDataInfo.getsPicData();
								Bitmap bitmap = BitmapFactory.decodeByteArray(src, 0, src.length);
								image_btn.setImageBitmap(bitmap);
								autoCode.setText("");
							}
							ToastUtil.toast(msg);
						} else if (fail.getReplyCode() == 50) {
							ToastUtil.toast(msg);
						} else {
							ToastUtil.toast(msg);
						}
						// Runs after every fail branch, whatever the reply code.
						RegisterActivity.this.setLoading(false);
					}
				}
		);
	}

	//提示对话框
	private void showRegisteredDialog(final String msg, final String picRs) {
		// Fills a one-button layout: the title gets msg, the button gets picRs, and tapping the
		// button only dismisses the dialog.
		CustomDialog.init()
				.setLayoutId(R.layout.dialog_with_title_content_one_button_layout)
				.setConvertListener(new ViewConvertListener() {
					@Override
					public void convertView(ViewHolder holder, final BaseCustomDialog dialog) {
						holder.setText(R.id.btn_ok, picRs);
						holder.setText(R.id.tv_title, msg);
						holder.setOnClickListener(R.id.btn_ok, new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								dialog.dismiss();
							}
						});
					}
				})
				.show(getSupportFragmentManager());
	}

	// 确认对话框
	private void showConfirmDialog(final Context context, String title, String msg,
								   String commit, final String btnTag) {
		// btnTag picks the commit action. "toRegist" starts InputCodeActivity with phoneNum and
		// finishes this activity, "unbind" sends the unbind request, and any other tag dismisses.
		// Cancel only logs. This class passes only "toRegist".
		final VboxTipDialog dialog = new VboxTipDialog(this);
		dialog.addListener(new VboxTipDialog.ResetDialogListener() {
			@Override
			public void clickCommit() {
				if (btnTag.equals("toRegist")) {
					Intent intent = new Intent(context, InputCodeActivity.class);
					intent.putExtra("phoneNum", phoneNumberType);
					context.startActivity(intent);
					RegisterActivity.this.finish();
					return;
				} else if (btnTag.equals("unbind")) {
					// 发送 解除绑定 请求
					unbindPhoneNumber();
				} else {
					dialog.dismiss();
				}
			}

			@Override
			public void clickCancel() {
				LogUtil.d("gys", "clickCancel  tag = " + btnTag);
			}
		});
		dialog.show();
		// Fills the message, commit label and cancel label after show().
		dialog.initData(msg, commit, getString(R.string.cancel));
		dialog.initBlackColor();
	}

	// 发送 解除绑定 请求
	private void unbindPhoneNumber() {
		// Sends the stored number with "86". Success opens InputCodeActivity with phoneNum and
		// unbind=true but, unlike the register path, does not finish this activity.
		RegisterActivity.this.setLoading(true);
		mWJLoginHelper.unBindPhoneNum(phoneNumberType, "86",
				new OnDataCallback() {
					@Override
					public void onSuccess(Object data) {
						// Assumes the helper delivers a SuccessResult; any other type throws
						// ClassCastException here.
						SuccessResult datas = (SuccessResult) data;
						handleUnbindSuccess(datas);
					}

					public void handleUnbindSuccess(SuccessResult data) {
						RegisterActivity.this.setLoading(false);
						Intent intent = new Intent(RegisterActivity.this, InputCodeActivity.class);
						intent.putExtra("phoneNum", phoneNumberType);
						intent.putExtra("unbind", true);
						startActivity(intent);
					}

					@Override
					public void onError(ErrorResult error) {
						RegisterActivity.this.setLoading(false);
						ToastUtil.toast(getString(R.string.jd_net_error));
					}

					@Override
					public void onFail(FailResult fail) {
						RegisterActivity.this.setLoading(false);
						String msg = fail.getMessage();
						// Every reply code ends in the same toast of the server message.
						if (fail.getReplyCode() == 23) {
							ToastUtil.toast(msg);
						} else if (fail.getReplyCode() == 31) {
							ToastUtil.toast(msg);
						} else {
							ToastUtil.toast(msg);
						}
					}
				}
		);
	}

	@Override
	public void onClick(View v) {
		// Routes taps from the back icon, captcha image, info link, Next button and
		// customer-service link; other ids are ignored.
		switch (v.getId()) {
			case R.id.base_back:
				finish();
				break;
			case R.id.regist_imageViewAutoCode:
				onImageCodeClick();
				break;
			case R.id.regist_jd:
				// Opens BackPasswordActivity with a page address in the html_url extra.
				Intent intent = new Intent(RegisterActivity.this, BackPasswordActivity.class);
				intent.putExtra("html_url", "https://in.m.jd.com/help/app/register_info.html");
				startActivity(intent);
				break;
			case R.id.registered_next_but:
				submitPhoneNumber();
				break;
			case R.id.cat_customer:
				showCustomerServiceDialog();
				break;
			default:
				break;
		}

	}

	/**
	 * 显示客服QQ
	 */
	private void showCustomerServiceDialog() {
		VboxTipDialog dialog = new VboxTipDialog(this);
		dialog.addListener(new VboxTipDialog.ResetDialogListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void clickCommit() {
				// Copies a string resource to the clipboard through the deprecated text
				// ClipboardManager, then confirms with a toast.
				ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(getResources().getText(R.string.official_qq_num));
				ToastUtil.toast(R.string.copy_success);
			}

			@Override
			public void clickCancel() {
			}
		});
		dialog.show();
		// Arguments are the message, the commit label and the cancel label.
		dialog.initData(getResources().getString(R.string.official_qq), getResources().getString(R.string.copy), getResources().getString(R.string.cancel));
	}

	private void onImageCodeClick() {
		// Any exception thrown while starting either request is swallowed, and the loading state
		// is reset.
		try {
			// The refresh needs the current captcha info. After it was cleared by failure code 17
			// or 18, tapping the image runs the initial captcha check again.
			if (picDataInfo != null) {
				RegisterActivity.this.setLoading(true);
				// Resets the auth code to the same "0" seed used in onCreate before asking for a
				// new image.
				picDataInfo.setAuthCode("0");
				refreshImageCode();
			} else {
				initForceNeedVerifyCode();
			}
		} catch (Exception e) {
			RegisterActivity.this.setLoading(false);
		}
	}

	private void refreshImageCode() {
		mWJLoginHelper.refreshImageCode(
				picDataInfo,
				new OnDataCallback() {
					@Override
					public void onSuccess(Object data) {
						// Assumes the helper passes a PicDataInfo; any other type throws
						// ClassCastException.
						PicDataInfo datas = (PicDataInfo) data;
						handleRefreshSuccess(datas);
					}

					public void handleRefreshSuccess(PicDataInfo data) {
						RegisterActivity.this.setLoading(false);
						// Shows the captcha row whenever a refresh succeeds. isNeed is not changed
						// here.
						LoadAutoCode.setVisibility(View.VISIBLE);
						view_line.setVisibility(View.VISIBLE);
						picDataInfo = data;
						// With null data the previous bitmap stays, but the input is still cleared
						// below.
						if (picDataInfo != null) {
							byte[] src = picDataInfo.getsPicData();
							Bitmap bitmap = BitmapFactory.decodeByteArray(src, 0, src.length);
							image_btn.setImageBitmap(bitmap);
						}
						autoCode.setText("");
					}

					@Override
					public void onError(ErrorResult error) {
						RegisterActivity.this.setLoading(false);
						ToastUtil.toast(getString(R.string.jd_net_error));
					}

					@Override
					public void onFail(FailResult fail) {
						RegisterActivity.this.setLoading(false);

						if (fail.getReplyCode() == 17) {
							// Codes 17 and 18 drop the captcha info. onImageCodeClick then fetches
							// a new one through the initial captcha check.
							picDataInfo = null;
						}

						if (fail.getReplyCode() == 18) {
							picDataInfo = null;
						}
						// Every fail reply, including 17 and 18, ends with the server message as a
						// toast.
						ToastUtil.toast(fail.getMessage());
					}
				}
		);
	}

	private void setLoading(boolean isLoading) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the FlowerCollector call in onPause, so each visible period of this screen
		// is reported to it.
		FlowerCollector.onResume(RegisterActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		FlowerCollector.onPause(RegisterActivity.this);
	}
}
