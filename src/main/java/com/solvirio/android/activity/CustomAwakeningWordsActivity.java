/*
 * Lets the user add, change or delete a custom wake word for a device. The trimmed text is checked
 * locally and then sent through ReqManager.addwakeword. Flag "0" evaluates the word, giving a
 * level and pinyin candidates to evaluateListener. Flag "1" saves it with the chosen pinyin,
 * answering to saveListener. A successful save sends a CustomWakeupWord command through the
 * CloudCmdManager singleton and starts progressTicker on the static handler, and the device's
 * answer reaches cloudCmdListener. The flags submitting, exiting, pinyinPopupShown and cloudDone
 * are shared by these callbacks and decide which step runs next.
 */
package com.solvirio.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.dialog.CustomWakeWordDialog;
import com.iflytek.vbox.dialog.MyDialog;
import com.iflytek.vbox.dialog.VboxPlayTipsOpenDialog;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.CustomWakeupNotification;
import com.iflytek.vbox.embedded.cloudcmd.CustomWakeupWord;
import com.iflytek.vbox.embedded.cloudcmd.DefaultICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.ICloundCmdListener;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.response.AddWakeWordResponse;
import com.iflytek.vbox.embedded.network.http.entity.response.PinYinInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.solvirio.android.AboutDINGDONGActivity;
import com.solvirio.android.BaseActivity;
import com.solvirio.android.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class CustomAwakeningWordsActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Levels from the evaluate response, always compared ignoring case: C is refused with a tip, B
     * shows the four-star image and A the five-star image; any other value does nothing.
     */
    private static final String WAKE_WORD_LEVEL_A = "A";

    private static final String WAKE_WORD_LEVEL_B = "B";

    private static final String WAKE_WORD_LEVEL_C = "C";

    private EditText editText;

    private TextView evaluateButton;

    private TextView deleteButton;

    private TextView pinyinText;

    private ImageView starImage;

    private ImageView clearImage;

    private ReqManager reqManager;

    /**
     * Trimmed text copied from the edit box by saveWakeWord or evaluateWakeWord; every later
     * request and command uses this copy, not the live text.
     */
    private String wakeWord;

    /**
     * Pinyin chosen for wakeWord; empty means the word has not been evaluated yet, so saveWakeWord
     * evaluates first, and every text change empties it again.
     */
    private String pinyin;

    /**
     * Pinyin of the existing word as reported by the device in onGetCustomWakeWord; only sent with
     * the modify and give-up commands.
     */
    private String prePinyin;

    private String level;

    /**
     * Taken from a successful save response and passed on in the device command.
     */
    private String url;

    /**
     * From the "wakeWord" intent extra; a non-empty value puts the screen in edit mode, and null
     * makes saveListener send the add command instead of modify.
     */
    private String originalWakeWord;

    /**
     * May be null when the extra is absent; validateWakeWord checks for that before scanning it.
     */
    private List<String> allWakeWords;

    private int customWakeWordSize;

    private CustomWakeWordDialog wakeWordDialog;

    private WeakReference<CustomAwakeningWordsActivity> activityRef;

    private boolean pinyinPopupShown = false; // 用来判断评估按钮请求的 pinyinPopup 是只查看，还是点击了确定

    private TextView saveButton;

    private String actionCode = "0";// 发送给设备的操作码，3 为删除

    private boolean exiting = false; // 用来判断当前界面是否已放弃

    private boolean submitting = false; // 是否正在保存唤醒词

    private boolean cloudDone = false; // 设备是否已返回结果

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_awakening_words);
        // initViews must run first: initData calls editText.setText, which fires
        // wakeWordTextWatcher, and that touches clearImage, evaluateButton, pinyinText and
        // starImage, all bound in initViews.
        initViews();
        initData();
    }

    private void initViews() {
        findViewById(R.id.set_wakeword_back).setOnClickListener(this);
        saveButton = (TextView) findViewById(R.id.base_title_save);
        saveButton.setOnClickListener(this);
        editText = (EditText) findViewById(R.id.edit_text);
        pinyinText = (TextView) findViewById(R.id.tv_pronunciation);
        evaluateButton = (TextView) findViewById(R.id.evaluate_awakening_word);
        evaluateButton.setOnClickListener(this);
        deleteButton = (TextView) findViewById(R.id.del_awake_word);
        deleteButton.setOnClickListener(this);
        starImage = (ImageView) findViewById(R.id.iv_star);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        clearImage = (ImageView) findViewById(R.id.iv_clear);
        clearImage.setOnClickListener(this);
        editText.addTextChangedListener(wakeWordTextWatcher);
    }

    private void initData(){
        Intent intent = getIntent();
        allWakeWords = intent.getStringArrayListExtra("allCustomWakeWord");
        originalWakeWord = intent.getStringExtra("wakeWord");
        customWakeWordSize = intent.getIntExtra("customWakeWordSize", 0);

        activityRef = new WeakReference<CustomAwakeningWordsActivity>(this);
        // Empty or missing extra means adding a new word, so there is nothing to delete.
        if(TextUtils.isEmpty(originalWakeWord)){
            deleteButton.setVisibility(View.GONE);
        }else{
            editText.setText(originalWakeWord);
            editText.setSelection(originalWakeWord.length());
            deleteButton.setVisibility(View.VISIBLE);
            // Asks the device for the stored details of this word; the answer arrives through
            // cloudCmdListener.onGetCustomWakeWord, which is registered between onResume and
            // onPause.
            CloudCmdManager.getInstance().getCustomWakeWord(originalWakeWord);
        }

        reqManager = new ReqManager();
        wakeWordDialog = new CustomWakeWordDialog(activityRef.get());
        wakeWordDialog.selectWakeWordPinyinListener(new CustomWakeWordDialog.ClickWakeWordListener() {
            @Override
            public void clickWakeWord(PinYinInfo pinYinInfo) {
                if(pinYinInfo == null || TextUtils.isEmpty(pinYinInfo.pinyin)) {
                    return;
                }
                pinyin = pinYinInfo.pinyin;
                pinyinShow = pinYinInfo.pinyinshow;
                pinyinText.setVisibility(View.VISIBLE);
                pinyinText.setText(getString(R.string.pinyin) + pinYinInfo.pinyinshow);
                if(WAKE_WORD_LEVEL_B.equalsIgnoreCase(level)){
                    starImage.setVisibility(View.VISIBLE);
                    starImage.setBackgroundResource(R.drawable.star4);
                }else if(WAKE_WORD_LEVEL_A.equalsIgnoreCase(level)) {
                    starImage.setVisibility(View.VISIBLE);
                    starImage.setBackgroundResource(R.drawable.star5);
                }
                // Saves straight away only when pinyinPopupShown is false; otherwise choosing a
                // candidate just shows the pinyin and stars, and the save waits for the save
                // button, which then finds pinyin set.
                if (!pinyinPopupShown) {
                    showWaitingDialog(1);
                    submitting = true;
                    reqManager.addwakeword(wakeWord, pinyin, "1", saveListener);
                    LogUtil.d("CustomAwakeningWordsActivity", "B  mWakeWord=" + wakeWord + "  mPinyin=" + pinyin + "  1");
                }
            }

        });
    }

    TextWatcher wakeWordTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The clear icon shows only while there is text.
            if(editable.length()>0){
                clearImage.setVisibility(View.VISIBLE);
            }else{
                clearImage.setVisibility(View.GONE);
            }
            // Only the look of the evaluate button changes here; the 4-character minimum itself is
            // enforced in validateWakeWord.
            if(editable.length()>3){
                evaluateButton.setBackgroundResource(R.drawable.login_btn_enable_selector);
            }else{
                evaluateButton.setBackgroundColor(getResources().getColor(R.color.color_E2E2E2));
            }

            // Caps the word at 6 characters. setText re-enters this watcher once with 6
            // characters, which skips this branch, so typing a 7th character leaves the first 6
            // plus a toast.
            if(editable.length()>6){
                editText.setText(editable.toString().substring(0,6));
                editText.setSelection(editable.toString().substring(0,6).length());
                ToastUtil.toast(getString(R.string.enter_wake_word_tip));
            }
            // Any edit voids the earlier evaluation: clearing pinyin forces the next save to
            // evaluate again, and resetting pinyinPopupShown lets that evaluation continue into a
            // save.
            pinyinText.setVisibility(View.GONE);
            starImage.setVisibility(View.GONE);
            pinyin = "";
            pinyinPopupShown = false;
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Device replies are handled only while this listener is registered, that is between
        // onResume and onPause.
        CloudCmdManager.getInstance().addListener(cloudCmdListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CloudCmdManager.getInstance().removeListener(cloudCmdListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CloudCmdManager.getInstance().removeListener(cloudCmdListener);
        // The handler is static and outlives this activity, so a pending tick must be removed or
        // it would keep touching this screen's views.
        handler.removeCallbacks(progressTicker);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.set_wakeword_back:
                // While a save is in flight the user must confirm giving up; otherwise exiting is
                // set so a late save response is dropped by saveListener.
                if(submitting){
                    showCancelDialog();
                }else {
                    exiting = true;
                    finish();
                }
                break;
            case R.id.base_title_save:
                saveWakeWord();
                break;
            case R.id.iv_clear:
                // setText("") also runs the watcher, which hides the clear icon and empties
                // pinyin.
                editText.setText("");
                pinyinText.setVisibility(View.GONE);
                starImage.setVisibility(View.GONE);
                break;
            case R.id.evaluate_awakening_word:
                evaluateWakeWord();
                break;
            case R.id.del_awake_word:
                deleteWakeWord();
                break;
            default:
                break;
        }
    }

    private void deleteWakeWord() {
        showDeleteDialog();
    }

    /**
     * Deleting skips the server: on confirm it sends action code "3" with originalWakeWord
     * straight to the device, and the result comes back in onCustomWakeWord.
     */
    private void showDeleteDialog() {
        final MyDialog dialog = new MyDialog(activityRef.get(),getString(R.string.del_wake_word),getString(R.string.cancel),getString(R.string.confirm));
        dialog.addListener(new MyDialog.DialogListener() {
            @Override
            public void clickCancel() {
                dialog.dismiss();
            }

            @Override
            public void clickCommit() {
                dialog.dismiss();
                showWaitingDialog(0);
                actionCode = "3";
                CustomWakeupWord customWakeupWord = new CustomWakeupWord(originalWakeWord,actionCode);
                CloudCmdManager.getInstance().sendCustomWakeWord(customWakeupWord);
            }
        });
        dialog.show();
    }

    private void saveWakeWord() {
        // Resets the bar that progressTicker advances from zero.
        progressBar.setProgress(0);
        wakeWord = editText.getText().toString().trim();
        if(!validateWakeWord()) {
            // No pinyin yet, so this evaluates with flag "0". With pinyinPopupShown false, an A or
            // B result with a single candidate goes on to save in the same flow; several
            // candidates open the popup instead.
            if (TextUtils.isEmpty(pinyin)) {
                showWaitingDialog(0);
                // 请求接口，评估唤醒词
                reqManager.addwakeword(wakeWord, "", "0", evaluateListener);
            } else {
                // The save uses waiting dialog id 1, which every saveListener callback dismisses
                // by that id; submitting makes back ask before leaving.
                submitting = true;
                showWaitingDialog(1);
                reqManager.addwakeword(wakeWord, pinyin, "1", saveListener);
            }
            LogUtil.d("CustomAwakeningWordsActivity", "save   mPinyin = " + pinyin);
        }
    }

    private void evaluateWakeWord() {
        wakeWord = editText.getText().toString().trim();
        if(!validateWakeWord()) {
            showWaitingDialog(0);
            // Set before the request so evaluateListener only shows the pinyin and stars and does
            // not save; the user saves afterwards with the save button.
            pinyinPopupShown = true;
            reqManager.addwakeword(wakeWord, "", "0", evaluateListener);
        }
    }

    /**
     * Returns true when the word must NOT be sent. Checks run in order: fewer than 4 characters
     * (no message), equal to the current word, already in allWakeWords, then not made only of
     * characters in U+4E00–U+9FA5. For example "ab12" passes the length check but fails the
     * pattern and shows the tip dialog; with the watcher's cap, accepted words are 4 to 6 such
     * characters.
     */
    private boolean validateWakeWord(){
        if(wakeWord.length()<4){
            return true;
        } else if(!TextUtils.isEmpty(originalWakeWord) && originalWakeWord.equals(wakeWord)){
            ToastUtil.toast(getString(R.string.wakeup_word_unmodified));
            return true;
        }else if (allWakeWords != null && allWakeWords.size()>0 ){
            for (int i = 0; i < allWakeWords.size(); i++) {
                if(allWakeWords.get(i).equals(wakeWord)){
                    ToastUtil.toast(getString(R.string.wakeWord_exist));
                    return true;
                }
            }
        }
        String regex = "[\\u4E00-\\u9FA5]+";
        if(!wakeWord.matches(regex)){
            showTipDialog(getString(R.string.wake_word_incorrect));
            return true;
        }
        return false;
    }

    private void showTipDialog(String text) {
        final VboxPlayTipsOpenDialog dialog = new VboxPlayTipsOpenDialog(activityRef.get());
        dialog.addListener(new VboxPlayTipsOpenDialog.ResetDialogListener() {
            @Override
            public void clickCommit() {
                dialog.dismiss();
                // Closing the tip also clears submitting, so back leaves without the give-up
                // prompt.
                submitting = false;
            }
        });
        dialog.show();
        dialog.initData(text,getString(R.string.wake_word_know));
    }

    /**
     * Here the cancel button means give up and the commit button means keep waiting. Giving up
     * sends action code "4" with the current state and an empty display pinyin, stops the ticker
     * and leaves; waiting just closes the dialog so the save carries on.
     */
    private void showCancelDialog() {
        final MyDialog dialog = new MyDialog(activityRef.get(),getString(R.string.wake_word_cancel),getString(R.string.wake_word_give_up),getString(R.string.wake_word_wait));
        dialog.addListener(new MyDialog.DialogListener() {
            @Override
            public void clickCancel() {
                // 放弃本次设置
                exiting = true;
                handler.removeCallbacks(progressTicker);
                LogUtil.d("CustomAwakeningWordsActivity", "取消  mWakeWord=" + wakeWord + "   mExtraWakeWord = " + originalWakeWord + "  mPinyin=" + pinyin + "  mPrePinyin=" + prePinyin + "  mLevel=" + level + "  mUrl=" + url);
                CustomWakeupWord customWakeSentCmd = new CustomWakeupWord(wakeWord, originalWakeWord, pinyin, prePinyin, "", level, url, "4");
                CloudCmdManager.getInstance().sendCustomWakeWord(customWakeSentCmd);
                dialog.dismiss();
                finish();
            }

            @Override
            public void clickCommit() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Handles the flag "0" evaluation: stores the level, then picks a path by it. For A or B with
     * more than one candidate it opens the popup anchored to the evaluate button and sets
     * pinyinPopupShown, so the save step below is skipped and the pick handler takes over. With
     * exactly one candidate it adopts that pinyin directly.
     */
    ReqManager.ReqListener<AddWakeWordResponse> evaluateListener = new ReqManager.ReqListener<AddWakeWordResponse>() {
        @Override
        public void onResult(ResponseEntity<AddWakeWordResponse> entity) {
            dismissWaitingDialog();
            if(entity != null && entity.isSuccess()){
                level = entity.Result.level;
                if (WAKE_WORD_LEVEL_C.equalsIgnoreCase(level)) {
                    //系数为C级 ,不能接受
                    showTipDialog(getString(R.string.wake_word_tip));
                } else if (WAKE_WORD_LEVEL_B.equalsIgnoreCase(level)) {
                    if(entity.Result.pinyins.size()>1){
                        pinyinPopupShown = true;
                        wakeWordDialog.showPopUpWindow(evaluateButton, entity.Result.pinyins);
                    }else{
                        pinyin = entity.Result.pinyins.get(0).pinyin;
                        pinyinText.setVisibility(View.VISIBLE);
                        pinyinShow = entity.Result.pinyins.get(0).pinyinshow;
                        pinyinText.setText(getString(R.string.pinyin) + pinyinShow);
                        starImage.setVisibility(View.VISIBLE);
                        starImage.setBackgroundResource(R.drawable.star4);
                    }
                    if (!pinyinPopupShown) {
                        showWaitingDialog(1);
                        submitting = true;
                        reqManager.addwakeword(wakeWord, pinyin, "1", saveListener);
                        LogUtil.d("CustomAwakeningWordsActivity", "B  mWakeWord=" + wakeWord + "  mPinyin=" + pinyin + "  1");
                    }
                } else if (WAKE_WORD_LEVEL_A.equalsIgnoreCase(level)) {
                    if(entity.Result.pinyins.size()>1){
                        pinyinPopupShown = true;
                        wakeWordDialog.showPopUpWindow(evaluateButton,entity.Result.pinyins);
                    }else{
                        pinyin = entity.Result.pinyins.get(0).pinyin;
                        pinyinText.setVisibility(View.VISIBLE);
                        pinyinShow = entity.Result.pinyins.get(0).pinyinshow;
                        pinyinText.setText(getString(R.string.pinyin) + pinyinShow);
                        starImage.setVisibility(View.VISIBLE);
                        starImage.setBackgroundResource(R.drawable.star5);
                    }
                    if (!pinyinPopupShown) {
                        showWaitingDialog(1);
                        submitting = true;
                        reqManager.addwakeword(wakeWord, pinyin, "1", saveListener);
                        LogUtil.d("CustomAwakeningWordsActivity", "A  mWakeWord=" + wakeWord + "  mPinyin=" + pinyin + "  1");
                    }
                }
            }
        }

        @Override
        public void onFail(ResponseEntity<AddWakeWordResponse> entity) {
            dismissWaitingDialog();
            // Evaluation never sets submitting, so only the waiting dialog and a toast need
            // handling on failure.
            if (entity != null && entity.hasReturnDes()) {
                ToastUtil.toast(entity.Base.Returndesc);
            }
        }

        @Override
        public void onError(VolleyError volleyError) {
            dismissWaitingDialog();
            ToastUtil.toast(getString(R.string.request_net_error));
        }
    };

    /**
     * Handles the flag "1" save. On success it keeps url, sends the add command ("1") or the
     * modify command ("2"), locks the inputs and starts progressTicker, which runs until the
     * device answers or 30 seconds pass. Once exiting is set, the response is ignored.
     */
    ReqManager.ReqListener<AddWakeWordResponse> saveListener = new ReqManager.ReqListener<AddWakeWordResponse>() {
        @Override
        public void onResult(ResponseEntity<AddWakeWordResponse> entity) {
            dismissWaitingDialogById(1);
            if(!exiting) {
                if (entity != null && entity.isSuccess()) {
                    url = entity.Result.url;
                    LogUtil.d("CustomAwakeningWordsActivity", "mUrl=" + url);
                    if(exiting){
                        submitting = false;
                        return;
                    }
                    CustomWakeupWord customWakeSentCmd = null;
                    // This tests null, not emptiness, so an empty "wakeWord" extra still sends the
                    // modify command.
                    if (originalWakeWord != null) {
                        LogUtil.d("CustomAwakeningWordsActivity", "修改  mWakeWord=" + wakeWord + "   mExtraWakeWord = " + originalWakeWord + "  mPinyin=" + pinyin + "  mPrePinyin=" + prePinyin + "  mLevel=" + level + "  mUrl=" + url);
                        customWakeSentCmd = new CustomWakeupWord(wakeWord, originalWakeWord, pinyin, prePinyin, pinyinShow, level, url, "2");
                    } else {
                        LogUtil.d("CustomAwakeningWordsActivity", "添加  mWakeWord=" + wakeWord + "   mPinyin = " + pinyin + "  mPinyinshow=" + pinyinShow + "  mLevel=" + level + "  mUrl=" + url);
                        customWakeSentCmd = new CustomWakeupWord(wakeWord, pinyin, pinyinShow, level, url, "1");
                    }
                    CloudCmdManager.getInstance().sendCustomWakeWord(customWakeSentCmd);
                    setButtonsEnabled(false);
                    progressBar.setVisibility(View.VISIBLE);
                    handler.post(progressTicker);
                } else {
                    // The server refused the save: show its description and clear submitting so
                    // back no longer asks.
                    if(entity != null) {
                        ToastUtil.toast(entity.Base.Returndesc);
                    }
                    submitting = false;
                }
            }
        }

        @Override
        public void onFail(ResponseEntity<AddWakeWordResponse> entity) {
            dismissWaitingDialogById(1);
            if (entity != null && entity.hasReturnDes()) {
                ToastUtil.toast(entity.Base.Returndesc);
            }
            submitting = false;
        }

        @Override
        public void onError(VolleyError volleyError) {
            dismissWaitingDialogById(1);
            ToastUtil.toast(getString(R.string.request_net_error));
            submitting = false;
        }
    };

    ICloundCmdListener cloudCmdListener = new DefaultICloundCmdListener() {
        @Override
        public void onCustomWakeWord(CustomWakeupNotification customWakeupNotification) {
            // Code "0" with either of the two fixed description strings counts as finished; only
            // the first string sets cloudDone. Both stop the ticker and return to the target
            // activity with FLAG_ACTIVITY_CLEAR_TOP, which closes this screen.
            super.onCustomWakeWord(customWakeupNotification);
            if ("0".equalsIgnoreCase(customWakeupNotification.code) && "切换成功".equalsIgnoreCase(customWakeupNotification.desc) ||
                    "0".equalsIgnoreCase(customWakeupNotification.code) && "删除成功".equalsIgnoreCase(customWakeupNotification.desc)) {
                if("0".equalsIgnoreCase(customWakeupNotification.code) && "切换成功".equalsIgnoreCase(customWakeupNotification.desc)){
                    cloudDone = true;
                }
                handler.removeCallbacks(progressTicker);
                Intent intent = new Intent(CustomAwakeningWordsActivity.this,AboutDINGDONGActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }else if("1".equalsIgnoreCase(customWakeupNotification.code) || "2".equalsIgnoreCase(customWakeupNotification.code) ||
                    "4".equalsIgnoreCase(customWakeupNotification.code) || "5".equalsIgnoreCase(customWakeupNotification.code) ||
                    "6".equalsIgnoreCase(customWakeupNotification.code)){
                // Codes 1, 2, 4, 5 and 6 end the attempt: cloudDone lets the next tick hide the
                // bar, and the inputs come back so the user can try again.
                submitting = false;
                cloudDone = true;
                setButtonsEnabled(true);
            }
            // Every notification's description is shown, whatever its code.
            ToastUtil.toast(customWakeupNotification.desc);
        }

        @Override
        public void onGetCustomWakeWord(CustomWakeupWord customWakeSentCmd) {
            super.onGetCustomWakeWord(customWakeSentCmd);
            pinyinText.setVisibility(View.VISIBLE);
            pinyinText.setText(getString(R.string.pinyin) + customWakeSentCmd.getPinyinshow());
            String wakeWordLevel = customWakeSentCmd.getLevel();
            prePinyin = customWakeSentCmd.getPre_pinyin();
            starImage.setVisibility(View.VISIBLE);
            if(WAKE_WORD_LEVEL_A.equalsIgnoreCase(wakeWordLevel)){
                starImage.setBackgroundResource(R.drawable.star5);
            }else if(WAKE_WORD_LEVEL_B.equalsIgnoreCase(wakeWordLevel)){
                starImage.setBackgroundResource(R.drawable.star4);
            }
        }
    };

    /**
     * Reached from progressTicker after 30 seconds without a device answer; it stops the ticker
     * and leaves the same way as a success, but with a failure toast.
     */
    private void handleTimeout() {
        handler.removeCallbacks(progressTicker);
        ToastUtil.toast(getString(R.string.generate_wake_word_fail));
        Intent intent = new Intent(CustomAwakeningWordsActivity.this,AboutDINGDONGActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Locks input by removing click listeners and focus rather than disabling the views; re-adding
     * this restores onClick. The back button is left alone, so back still offers the give-up
     * dialog.
     */
    private void setButtonsEnabled(boolean b) {
        if(b) {
            editText.setFocusable(true);
            deleteButton.setOnClickListener(this);
            evaluateButton.setOnClickListener(this);
            clearImage.setOnClickListener(this);
            saveButton.setOnClickListener(this);
        }else{
            editText.setFocusable(false);
            deleteButton.setOnClickListener(null);
            evaluateButton.setOnClickListener(null);
            clearImage.setOnClickListener(null);
            saveButton.setOnClickListener(null);
        }
    }

    /**
     * Grows by 0.5 per tick. 0.5 is exact in binary, so the == 4 and == 30 checks hit on the 8th
     * and 60th tick; it is reset only when cloudDone is seen.
     */
    private double elapsedSeconds = 0;

    // 每 0.5 秒推进一次进度，30 秒仍未完成则按失败处理
    private Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            // From progress 0, ticks 1 to 7 each add 10 up to 70 at 3.5 seconds. Tick 8, at 4
            // seconds, jumps to 90, and later ticks leave it at 90 until cloudDone or the timeout.
            elapsedSeconds += 0.5;
            // The device answered: fill and hide the bar and reset both counters so the next save
            // starts from zero; returning without reposting ends the loop.
            if(cloudDone){
                progressBar.setProgress(100);
                handler.removeCallbacks(progressTicker);
                progressBar.setVisibility(View.GONE);
                cloudDone = false;
                elapsedSeconds = 0;
                return;
            }else if(elapsedSeconds == 4){
                progressBar.setProgress(90);
            }else if(progressBar.getProgress() < 90) {
                progressBar.setProgress(progressBar.getProgress() + 10);
            }
            // Reposts before the timeout check; handleTimeout's removeCallbacks then cancels this
            // pending tick.
            handler.postDelayed(progressTicker,500);
            if(elapsedSeconds == 30){
                handleTimeout();
            }
            LogUtil.d("gys","count = "+elapsedSeconds);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the on-screen back button; repeatCount 0 ignores auto-repeat while the key is
        // held, and returning true stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if(submitting){
                showCancelDialog();
            }else{
                exiting = true;
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Display form of pinyin, set when a candidate is adopted and sent with the add and modify
     * commands.
     */
    private String pinyinShow;
    private ProgressBar progressBar;
    /**
     * Static, so one handler is shared by every instance of this screen; that is why onDestroy and
     * the cancel path remove progressTicker explicitly.
     */
    private static Handler handler = new Handler();
}
