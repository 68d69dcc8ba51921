/*
 * A translation screen. The user types text in a header placed above a list and taps translate,
 * which sends ReqManager.noeTranslate. The returned English text is shown and, if the device
 * checks pass, pushed to the box through CloudCmdManager. Tapping a list row loads that stored
 * pair into the header and pushes it the same way. The list is backed by transInfos, which
 * TranslationAdapter shares and sentencesListener refills in place.
 */
package com.solvirio.android;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.NetWorkTypeObservable;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.view.MyScrollEditText;
import com.iflytek.vbox.android.view.MyScrollTextView;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.response.NoeTransinfo;
import com.iflytek.vbox.embedded.network.http.entity.response.NoeTransinfoResult;
import com.iflytek.vbox.embedded.network.http.entity.response.NoeTransinfosResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.solvirio.adapter.TranslationAdapter;

import java.util.ArrayList;
import java.util.List;

public class PopAskActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView backButton;
    private TextView titleView;

    private ListView listView;
    private ReqManager reqManager;
    private TranslationAdapter adapter;

    private View headView;
    private MyScrollEditText chineseEditText;
    private TextView translateButton;
    private MyScrollTextView englishText;

    /**
     * Time of the last accepted translate tap. It starts at 0, so the first tap always passes the
     * one-second gap.
     */
    private long lastClickTime = 0;

    /**
     * Shared with the adapter and only ever cleared and refilled, never replaced, so the adapter
     * keeps seeing the current rows.
     */
    private List<NoeTransinfo> transInfos = new ArrayList<NoeTransinfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_ask_layout);
        // This only binds views and listeners. It must run before initData,
        // which uses titleView and listView.
        initViews();
        // initViews runs before this, so titleView and listView are already bound.
        initData();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.base_pop_back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.base_pop_title);

        listView = (ListView) findViewById(R.id.pop_ask_listview);

        headView = LayoutInflater.from(this).inflate(R.layout.pop_ask_head_layout, null);
        // Added here, before initData sets the adapter; older Android versions reject
        // addHeaderView after setAdapter. The header takes list position 0.
        listView.addHeaderView(headView);
        chineseEditText = (MyScrollEditText) headView.findViewById(R.id.pop_ask_head_chinese_edittext);
        chineseEditText.setListView(listView);
        translateButton = (TextView) headView.findViewById(R.id.pop_ask_trans_start);
        englishText = (MyScrollTextView) headView.findViewById(R.id.pop_ask_head_english_text);
        englishText.setListView(listView);

        translateButton.setOnClickListener(this);
        chineseEditText.addTextChangedListener(textWatcher);
    }

    private void initData() {
        titleView.setText(getString(R.string.question_answer));
        reqManager = new ReqManager();
        adapter = new TranslationAdapter(this, transInfos);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.base_pop_back:
            finish();
            break;
        case R.id.pop_ask_trans_start:
            // Taps within 1000 ms of the last accepted one are dropped and do not move
            // lastClickTime. For example, with taps at 5000, 5600 and 6100 ms, the first and last
            // are accepted.
            if (System.currentTimeMillis() - lastClickTime > 1000) {
                lastClickTime = System.currentTimeMillis();
                String content = chineseEditText.getText().toString();
                // Blank input only shows a toast. lastClickTime has already been updated, so it
                // still starts a new one-second window.
                if (StringUtil.isNotBlank(content)) {
                    reqManager.noeTranslate(content, translateListener);
                } else {
                    ToastUtil.toast(R.string.translate_content_empty);
                }
            }
            break;
        default:
            break;
        }
    }

    TextWatcher textWatcher = new TextWatcher() {

        // Holds the field's text after each change so afterTextChanged can place the cursor at its
        // end.
        private CharSequence lastText;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the whole field rather than the changed span. Non-empty text enables and
            // highlights the button; empty text disables and greys it.
            lastText = chineseEditText.getText().toString();
            if (StringUtil.isNotEmpty(lastText)) {
                translateButton.setBackgroundResource(R.drawable.pop_trans_start_click);
                translateButton.setTextColor(getResources().getColor(R.color.white));
                translateButton.setEnabled(true);
            } else {
                translateButton.setBackgroundResource(R.drawable.btn_enable);
                translateButton.setTextColor(getResources().getColor(R.color.btn_enable));
                translateButton.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Moves the cursor after the last character, including after onItemClick replaces the
            // text.
            chineseEditText.setSelection(lastText.length());
        }

    };

    /**
     * Replaces the list contents only when noetransinfos is non-null. A null list leaves the
     * current rows untouched.
     */
    ReqManager.ReqListener<NoeTransinfosResult> sentencesListener = new ReqManager.ReqListener<NoeTransinfosResult>() {

        @Override
        public void onResult(ResponseEntity<NoeTransinfosResult> result) {
            if (result != null && result.Result != null) {
                if (result.Result.noetransinfos != null) {
                    transInfos.clear();
                    transInfos.addAll(result.Result.noetransinfos);
                    adapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onFail(ResponseEntity<NoeTransinfosResult> result) {
            // Shows the server's return description as the failure message.
            ToastUtil.toast(result.Base.Returndesc);
        }

        @Override
        public void onError(VolleyError error) {
            ToastUtil.toast(getString(R.string.request_net_error));
        }

    };

    ReqManager.ReqListener<NoeTransinfoResult> translateListener = new ReqManager.ReqListener<NoeTransinfoResult>() {

        // On a non-null translation, shows the English text and immediately tries to push it to
        // the box.
        @Override
        public void onResult(ResponseEntity<NoeTransinfoResult> result) {
            if (result != null && result.Result != null) {
                if (result.Result.noetransinfo != null) {
                    NoeTransinfo transinfo = result.Result.noetransinfo;
                    englishText.setText(transinfo.englishcontent);
                    speakTranslation(transinfo);
                }
            }
        }

        @Override
        public void onFail(ResponseEntity<NoeTransinfoResult> result) {
            ToastUtil.toast(result.Base.Returndesc);
        }

        @Override
        public void onError(VolleyError error) {
            ToastUtil.toast(getString(R.string.request_net_error));
        }

    };

    /**
     * Runs four checks in order: phone network, box connection, box asleep, box learning state.
     * The first that fails shows its own toast and stops. Only when all four pass is the
     * translation command sent.
     */
    private void speakTranslation(NoeTransinfo transInfo) {
        if (!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()) {
            ToastUtil.toast(getString(R.string.phone_net_unlinked));
        } else {
            if (!CloudCmdManager.getInstance().isDesConnected()) {
                ToastUtil.toast(getString(R.string.vbox_offline_forbiden));
            } else {
                if (CloudCmdManager.getInstance().mVboxIsSleep) {
                    ToastUtil.toast(getString(R.string.vbox_offline_sleep));
                } else {
                    // states 10 and 9: the box is already busy learning
                    if (CloudCmdManager.getInstance().mVboxState == 10
                            || CloudCmdManager.getInstance().mVboxState == 9) {
                        ToastUtil.toast(getString(R.string.vbox_is_learning_forbiden));
                    } else {
                        // The toast is shown just before the command is sent.
                        ToastUtil.toast(getString(R.string.vbox_will_learning));
                        CloudCmdManager.getInstance().sendNoeTranslationCmd(transInfo);
                    }
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header, so row positions are offset by one. Tapping position 3 reads
        // transInfos.get(2). The list scrolls to the top so the header shows the loaded pair.
        if (position != 0) {
            listView.smoothScrollToPosition(0);
            NoeTransinfo transInfo = transInfos.get(position - 1);
            chineseEditText.setText(transInfo.chinesecontent);
            englishText.setText(transInfo.englishcontent);
            speakTranslation(transInfo);
        }
    }

}
