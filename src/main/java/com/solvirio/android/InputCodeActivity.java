/*
 * Drives the SMS code step for a phone number passed in the launching intent. On creation the
 * screen starts a 120-second resend countdown and at once asks the login helper either to send a
 * code or, when the "unbind" extra is true, to unbind the number. The countdown keeps the resend
 * button locked until it ends or a send fails. Typing enables the next button, and submitting the
 * trimmed code asks the helper to check it, opening the password screen with the number on
 * success. Back, from the toolbar or the system, goes through a confirmation dialog that returns
 * to the login screen instead of simply popping this one.
 */
package com.solvirio.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.UserUtil;
import com.iflytek.vbox.customDialog.BaseCustomDialog;
import com.iflytek.vbox.customDialog.CustomDialog;
import com.iflytek.vbox.customDialog.ViewConvertListener;
import com.iflytek.vbox.customDialog.ViewHolder;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.common.listener.OnDataCallback;
import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.SuccessResult;

public class InputCodeActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private Button resendButton;
    private Button nextButton;
    private EditText codeInput;
    private TextView phoneNumText;
    private String phoneNum;
    /**
     * Read from the "unbind" extra, false when absent; requestCode uses it to decide whether each
     * request unbinds the number or sends a code.
     */
    private boolean unbindMode;
    private CodeCountDownTimer countDownTimer;
    /**
     * Length of the code field after the last edit, written and read only by the text watcher to
     * toggle the next button.
     */
    private int inputLength;
    private TextView customerServiceText;
    private WJLoginHelper loginHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.input_code_layout);
        // Order matters: initViews reads phoneNum and loginHelper, which requestCode needs, and
        // the timer must exist before requestCode starts it.
        this.initViews();
        this.initCountDownTimer();
        this.requestCode();
    }

    private void initCountDownTimer() {
        // 120 * 1000 ms in total with a 1000 ms tick, so the label counts down about 120s before
        // onFinish unlocks the button.
        countDownTimer = new CodeCountDownTimer(120 * 1000, 1000);
    }

    private void initViews() {
        resendButton = (Button) this.findViewById(R.id.btn_code_resend);
        nextButton = (Button) this.findViewById(R.id.btn_next_code);
        backButton = (ImageView) this.findViewById(R.id.activity_title_back2);
        phoneNumText = (TextView) this.findViewById(R.id.tv_code_num);
        codeInput = (EditText) this.findViewById(R.id.et_code_input);
        customerServiceText = (TextView) this.findViewById(R.id.tv_call_custumer);
        // Underlines the customer-service text so it reads as a link; its click opens the support
        // dialog.
        customerServiceText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        phoneNum = getIntent().getStringExtra("phoneNum");
        unbindMode = getIntent().getBooleanExtra("unbind", false);
        loginHelper = UserUtil.getWJLoginHelper();
        // Prompt is the two string resources wrapped around the number.
        phoneNumText.setText(getResources().getString(R.string.pleasedInput)
                + phoneNum + getResources().getString(R.string.inputMessageCode));
        backButton.setOnClickListener(this);
        resendButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        customerServiceText.setOnClickListener(this);
        // The watcher acts only after the first edit, so until then the next button keeps whatever
        // state the layout gives it.
        codeInput.addTextChangedListener(textWatcher);
    }


    /**
     * Inner class so it can reach resendButton: each tick locks the button and shows the seconds
     * left, and onFinish unlocks it.
     */
    class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Also called by hand from the send-code failure path to restore the button at once.
            resendButton.setText(getString(R.string.get_random_code));
            resendButton.setTextColor(getResources().getColor(R.color.gray));
            resendButton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            resendButton.setClickable(false);
            resendButton.setTextColor(getResources().getColor(R.color.gray));
            // Integer division drops the remainder, e.g. 119500 ms left shows as 119s.
            resendButton.setText(getString(R.string.retry_send) + "(" + millisUntilFinished / 1000 + "s)");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_title_back2:
                onBackPressed();
                break;
            case R.id.btn_code_resend:
                requestCode();
                break;
            case R.id.btn_next_code:
                submitCode();
                break;
            case R.id.tv_call_custumer:
                showCustomerServiceDialog();
                break;
            default:
                break;
        }
    }

    //点击了返回键，稍作提示
    @Override
    public void onBackPressed() {
        // The "back" action string is what makes the dialog's confirm button leave the screen; the
        // title is null.
        showBackDialog(this, null, getString(R.string.jd_register_back_tip), "back");
    }

    private void requestCode() {
        // The timer starts before the request goes out, so the button is locked while the call is
        // pending; only a send-code failure stops it early, and the unbind path leaves it running.
        countDownTimer.start();
        // Resend takes this same branch, so in unbind mode each resend press repeats the unbind
        // call.
        if (unbindMode) {
            unbindPhone();
        } else {
            sendMessageCode();
        }
    }

    private void showCustomerServiceDialog() {
        // The dialog shows one string resource, but its confirm button copies a different
        // resource, official_qq_num, to the clipboard.
        final String content = getString(R.string.official_qq);
        CustomDialog.init()
                .setLayoutId(R.layout.dialog_content_with_two_button_layout)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, final BaseCustomDialog dialog) {
                        holder.setText(R.id.btn_cancel, getString(R.string.cancel));
                        holder.setText(R.id.btn_ok, getString(R.string.copy));
                        holder.setText(R.id.tv_content, content);
                        holder.setOnClickListener(R.id.btn_ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The clipboard service object is an
                                // android.content.ClipboardManager, which extends the older
                                // android.text class imported here, so the cast holds.
                                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                cmb.setText(getResources().getText(R.string.official_qq_num));
                                ToastUtil.toast(R.string.copy_success);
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
                })
                .show(getSupportFragmentManager());
    }

    private void submitCode() {
        // Only the raw field must be non-empty to enable the button, so a field of spaces sends an
        // empty code after trim.
        String code = codeInput.getText().toString().trim();
        // The outcome arrives in one callback: onSuccess, onError for a transport failure with a
        // generic network message, or onFail with the server's message.
        loginHelper.checkMessageCode(phoneNum, code, "86", new OnCommonCallback() {
            @Override
            public void onSuccess() {
                Intent toSetPswIntent = new Intent(InputCodeActivity.this, SetPasswordActivity.class);
                Bundle bundle = new Bundle();
                // Stored as a Serializable under "phoneNumber", so the password screen has to read
                // that key, not the "phoneNum" key this screen reads.
                bundle.putSerializable("phoneNumber", phoneNum);
                toSetPswIntent.putExtras(bundle);
                startActivity(toSetPswIntent);
                // Finishing keeps this code screen out of the back stack under the password
                // screen.
                finish();
            }

            @Override
            public void onError(ErrorResult errorResult) {
                ToastUtil.toast(getString(R.string.jd_net_error));
            }

            @Override
            public void onFail(FailResult failResult) {
                ToastUtil.toast(failResult.getMessage());
            }
        });
    }

    private void unbindPhone() {
        loginHelper.unBindPhoneNum(phoneNum, "86", new OnDataCallback() {
            @Override
            public void onSuccess(Object successResult) {
                // The untyped result is cast to SuccessResult and its string value toasted;
                // nothing navigates after an unbind.
                showUnbindResult((SuccessResult) successResult);
            }

            @Override
            public void onError(ErrorResult errorResult) {
                ToastUtil.toast(getString(R.string.jd_net_error));
            }

            @Override
            public void onFail(FailResult failResult) {
                // The server message is toasted whatever the reply code.
                String message = failResult.getMessage();
                if (failResult.getReplyCode() == 23) {
                    ToastUtil.toast(message);
                } else if (failResult.getReplyCode() == 31) {
                    ToastUtil.toast(message);
                } else {
                    ToastUtil.toast(message);
                }
            }

            public void showUnbindResult(SuccessResult result) {
                ToastUtil.toast(result.getStrVal());
            }
        });
    }

    private void sendMessageCode() {
        loginHelper.getMessageCode(phoneNum, "86", new OnDataCallback() {
            @Override
            public void onSuccess(Object successResult) {
                showSendSuccess((SuccessResult) successResult);
            }

            @Override
            public void onError(ErrorResult errorResult) {
                ToastUtil.toast(getString(R.string.jd_net_error));
            }

            @Override
            public void onFail(FailResult failResult) {
                String message = failResult.getMessage();
                if (failResult.getReplyCode() == 23) {
                    ToastUtil.toast(message);
                } else if (failResult.getReplyCode() == 31) {
                    ToastUtil.toast(message);
                } else {
                    ToastUtil.toast(message);
                }
                // onFinish resets the label and makes the button clickable right away, then cancel
                // stops the ticks that would lock it again.
                countDownTimer.onFinish();
                countDownTimer.cancel();
            }

            public void showSendSuccess(SuccessResult result) {
                // The result object is not read; a fixed success message is shown.
                ToastUtil.toast(getString(R.string.send_success));
            }
        });
    }

    private void showBackDialog(final Context context, String title, final String content, final String action) {
        CustomDialog.init()
                .setLayoutId(R.layout.dialog_content_with_two_button_layout)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, final BaseCustomDialog dialog) {
                        holder.setText(R.id.btn_cancel, getString(R.string.cancel));
                        holder.setText(R.id.btn_ok, getString(R.string.submit));
                        holder.setText(R.id.tv_content, content);
                        holder.setOnClickListener(R.id.btn_ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Confirm navigates only for the "back" action; for any other
                                // action it just closes the dialog.
                                if (action.equals("back")) {
                                    Intent intent = new Intent(InputCodeActivity.this, PhoneAndJDLoginNewActivity.class);
                                    // CLEAR_TOP clears the screens above an existing login screen
                                    // in the task and brings it forward with the "login_type"
                                    // extra; finishing this one follows.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("login_type", "jd");
                                    InputCodeActivity.this.startActivity(intent);
                                    InputCodeActivity.this.finish();
                                }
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
                })
                .show(getSupportFragmentManager());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the FlowerCollector.onPause call below so each resume has a matching pause.
        FlowerCollector.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FlowerCollector.onPause(this);
    }

    /**
     * A field initializer, so the watcher exists before onCreate and initViews can attach it.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            inputLength = s.length();
            updateNextButton();
        }

        private void updateNextButton() {
            // Any non-empty text, even spaces, enables the button with the enabled background;
            // clearing the field disables it again.
            if (inputLength > 0) {
                nextButton.setEnabled(true);
                nextButton.setBackgroundResource(R.drawable.login_btn_enable_bg);
            } else {
                nextButton.setEnabled(false);
                nextButton.setBackgroundResource(R.drawable.login_btn_unenable_bg);
            }
        }
    };
}
