/*
 * Creates a new custom question-and-answer pair or edits an existing one, and saves it through
 * ReqManager. onCreate reads the "newdialog_state" flag: when true the session is null and the
 * screen is titled new; otherwise a Custsessioninfo comes from the extra named by
 * IntelligentActivity.NEW_DIALOG_TAG and its title and first answer fill the fields. Both fields
 * are filtered and counted as the user types, with limits of 10 question and 100 answer
 * characters. Saving checks that neither field is blank, wraps the answer in a JSON list and sends
 * an add or edit request; the shared listener finishes with result code 1507875 for a new pair or
 * 1507876 with the updated session for an edit.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utils.json.JsonUtil;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.response.Custsessioninfo;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;

import java.util.ArrayList;
import java.util.List;

public class NewDialogActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView saveButton;
    private TextView titleView;
    private EditText questionEdit;
    private EditText answerEdit;
    private TextView questionCount, answerCount;

    private ReqManager reqManager;
    private Custsessioninfo session;
    /**
     * Defaults to true when the extra is missing, so a bare start opens the create form.
     */
    private boolean isNew = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isNew = getIntent().getBooleanExtra("newdialog_state", true);
        if (isNew) {
            session = null;
        } else {
            // In edit mode the session extra must be present, since initData reads its title and
            // content directly.
            session = (Custsessioninfo) getIntent().getSerializableExtra(IntelligentActivity.NEW_DIALOG_TAG);
        }
        setContentView(R.layout.new_dialog_layout);
        initViews();
        initData();
    }

    private void initData() {
        reqManager = new ReqManager();
        if (isNew) {
            titleView.setText(R.string.new_dialog);
        } else {
            titleView.setText(R.string.edit_dialog);
            questionEdit.setText(session.title);
            // Puts the cursor after the loaded question so typing continues at its end.
            questionEdit.setSelection(questionEdit.getEditableText().length());
            // content holds a JSON array of answers; only the first one is shown, and a null or
            // empty list leaves the answer field blank.
            List<String> answer = JsonUtil.fromJson(session.content, ArrayList.class);
            if (answer != null && answer.size() > 0) {
                answerEdit.setText(answer.get(0));
            }
        }
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.title_text_id);
        answerEdit = (EditText) findViewById(R.id.dialog_dingdong_answer);
        questionEdit = (EditText) findViewById(R.id.dialog_your_question);
        backButton = (ImageView) findViewById(R.id.base_dialog_back);
        backButton.setOnClickListener(this);

        answerCount = (TextView) findViewById(R.id.answer_textcount);
        questionCount = (TextView) findViewById(R.id.question_textcount);

        saveButton = (TextView) findViewById(R.id.base_dialog_save);
        saveButton.setOnClickListener(this);
        // Each change re-filters the whole text, spaces removed, through
        // Util.filterChineseAndNumAndPunc; when filtering changed anything the field is rewritten
        // and the cursor moved to the end. setText fires this watcher again, but that pass finds
        // the text already filtered and stops.
        answerEdit.addTextChangedListener(new TextWatcher() {

            private CharSequence filter;

            @Override
            public void onTextChanged(CharSequence s, final int start, int before, int count) {
                String cs = answerEdit.getText().toString();
                filter = Util.filterChineseAndNumAndPunc(cs.replace(" ", ""));
                if (!cs.equals(filter)) {
                    answerEdit.setText(filter);
                    answerEdit.setSelection(filter.length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable etd) {
                // The counter shows the filtered length. Past 100 characters the character just
                // before the cursor is removed: with the cursor at 101 after typing, the span 100
                // to 101 is deleted and the cursor put back at 100.
                answerCount.setText(String.valueOf(filter.length()));
                int selectionStart = answerEdit.getSelectionStart();
                int selectionEnd = answerEdit.getSelectionEnd();
                if (filter.length() > 100) {
                    etd.delete(selectionStart - 1, selectionEnd);
                    answerEdit.setText(etd);
                    answerEdit.setSelection(selectionStart - 1);
                }
            }
        });
        // Same filtering and counting as the answer field, with a limit of 10 characters.
        questionEdit.addTextChangedListener(new TextWatcher() {

            private CharSequence filter;

            @Override
            public void onTextChanged(CharSequence s, final int start, int before, int count) {
                String cs = questionEdit.getText().toString();
                filter = Util.filterChineseAndNumAndPunc(cs.replace(" ", ""));
                if (!cs.equals(filter)) {
                    questionEdit.setText(filter);
                    questionEdit.setSelection(filter.length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable etd) {
                questionCount.setText(String.valueOf(filter.length()));
                int selectionStart = questionEdit.getSelectionStart();
                int selectionEnd = questionEdit.getSelectionEnd();
                // Same trimming as the answer field: the 11th character typed is removed again.
                if (filter.length() > 10) {
                    etd.delete(selectionStart - 1, selectionEnd);
                    questionEdit.setText(etd);
                    questionEdit.setSelection(selectionStart - 1);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        FlowerCollector.onResume(NewDialogActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        FlowerCollector.onPause(NewDialogActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_dialog_back:
                finish();
                break;
            case R.id.base_dialog_save:

                // The blank checks run before the waiting dialog appears, so a refused save shows
                // only the toast.
                if (StringUtil.isBlank(questionEdit.getText())) {
                    ToastUtil.toast("请输入问题");
                    return;
                }
                if (StringUtil.isBlank(answerEdit.getText())) {
                    ToastUtil.toast("请输入回答");
                    return;
                }

                showWaitingDialog(0);
                // The answer is wrapped in a one-element JSON list, the same format that
                // initData reads back.
                List<String> ans = new ArrayList<String>();
                ans.add(answerEdit.getText().toString());
                String content = JsonUtil.toJson(ans);
                // An edit updates session in place before the request, so the same object carries
                // the new title and content back in the result intent.
                if (isNew) {
                    reqManager.cutSsessionAdd(questionEdit.getText().toString(), "", "2", "1", content,
                            listener);
                } else {
                    if (session != null) {
                        session.title = questionEdit.getText().toString();
                        session.content = content;
                        reqManager.cutSsessionEdit(session.tid, session.title, session.type, session.content,
                                listener);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shared by the add and edit requests; isNew decides which result code is set, and only the
     * edit result carries the session under "newdialog_content".
     */
    ReqManager.ReqListener<NullResult> listener = new ReqManager.ReqListener<NullResult>() {

        @Override
        public void onResult(ResponseEntity<NullResult> entity) {
            dismissWaitingDialog();
            if (!isNew) {
                Intent intent = new Intent();
                intent.putExtra("newdialog_content", session);
                setResult(1507876, intent);
            } else {
                Intent intent = new Intent();
                setResult(1507875, intent);
            }
            finish();
        }

        @Override
        public void onFail(ResponseEntity<NullResult> entity) {
            dismissWaitingDialog();
            // The server description is shown only when the whole chain is present; either way the
            // dialog closes and the form stays open for another try.
            if (entity != null && entity.Base != null && entity.Base.Returndesc != null) {
                ToastUtil.toast(entity.Base.Returndesc);
            }
        }

        @Override
        public void onError(VolleyError error) {
            dismissWaitingDialog();
            // Network errors show a generic message and leave the entered text in place.
            ToastUtil.toast(NewDialogActivity.this.getString(R.string.net_error));
        }
    };

}
