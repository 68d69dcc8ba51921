/*
 * Offers four learning features, each opened only after checkNetworkAvailable finds the phone
 * online, the device connected and the device awake. Three entries open their activity directly.
 * The day-task entry first asks the server for the student's grade through ReqManager under a
 * waiting dialog, and gradeListener picks the next screen from the answer. A known grade opens
 * PopDayTaskActivity with that grade, while a zero or missing grade or a failed request opens
 * PopDayTaskSetGradeActivity; a network error only shows a toast.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.iflytek.vbox.android.util.NetWorkTypeObservable;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.response.NoeStudentGradeResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;

public class VboxPaoPaoActivity extends BaseActivity implements View.OnClickListener {

    private TextView followMeView;
    private TextView dayTaskView;
    private TextView questionView;
    private TextView interestingView;

    private ImageView backView;

    private ReqManager reqManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vbox_paopao_layout);

        bindViews();
        initReqManager();

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.base_back:
                finish();
                break;

            case R.id.pop_english_follow_me:

                // checkNetworkAvailable returns true when something blocks the action, so the
                // negation means that every check passed.
                if (!checkNetworkAvailable())
                    startActivity(new Intent(VboxPaoPaoActivity.this, PopEnglishFollowMe.class));
                break;

            case R.id.pop_english_day_task:

                if (!checkNetworkAvailable()) {
                    checkNetworkAvailable();
                    showWaitingDialog(0);
                    // Every gradeListener callback dismisses the waiting dialog before choosing a
                    // screen.
                    reqManager.getNoeStudentGrade(gradeListener);
                }

                break;

            case R.id.pop_english_question_ask:

                if (!checkNetworkAvailable()) {
                    Intent intent = new Intent(VboxPaoPaoActivity.this, PopAskActivity.class);
                    startActivity(intent);
                }

                break;

            case R.id.pop_english_interesting:

                if (!checkNetworkAvailable()) {
                    Intent intent = new Intent(VboxPaoPaoActivity.this, XDFInterestReadActivity.class);
                    startActivity(intent);
                }

                break;

            default:
                break;

        }

    }

    ReqManager.ReqListener<NoeStudentGradeResult> gradeListener = new ReqManager.ReqListener<NoeStudentGradeResult>() {

        @Override
        public void onResult(ResponseEntity<NoeStudentGradeResult> result) {
            dismissWaitingDialog();

            // A grade of 0 counts as no grade: grade 3 opens the day task with day_task_grade 3,
            // while grade 0 opens the grade setup screen.
            if (result != null && result.Result != null && result.Result.grade != 0) {
                Intent intent = new Intent(VboxPaoPaoActivity.this, PopDayTaskActivity.class);
                intent.putExtra("day_task_grade", result.Result.grade);
                startActivity(intent);

            } else {
                Intent intent = new Intent(VboxPaoPaoActivity.this, PopDayTaskSetGradeActivity.class);
                intent.putExtra("is_from_day_task", false);
                startActivity(intent);
            }

        }

        @Override
        public void onFail(ResponseEntity<NoeStudentGradeResult> result) {
            dismissWaitingDialog();
            // A server-side failure takes the same path as a missing grade, so the user can still
            // set one.
            Intent intent = new Intent(VboxPaoPaoActivity.this, PopDayTaskSetGradeActivity.class);
            intent.putExtra("is_from_day_task", false);
            startActivity(intent);

        }

        @Override
        public void onError(VolleyError error) {
            dismissWaitingDialog();
            ToastUtil.toast(getString(R.string.request_net_error));
        }

    };

    /**
     * Checks in a fixed order (phone network, device connection, device sleep) and stops at the
     * first failure, so at most one toast appears; returns true when a check failed.
     */
    private boolean checkNetworkAvailable() {
        boolean zhengzai = false;

        if (!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()) {
            ToastUtil.toast(getString(R.string.phone_net_unlinked));
            zhengzai = true;

        } else if (!CloudCmdManager.getInstance().isDesConnected()) {
            ToastUtil.toast(getString(R.string.vbox_offline_forbiden));
            zhengzai = true;
        } else if (CloudCmdManager.getInstance().mVboxIsSleep) {
            ToastUtil.toast(getString(R.string.vbox_offline_sleep));
            zhengzai = true;
        }
        return zhengzai;

    }

    private void bindViews() {

        followMeView = (TextView) findViewById(R.id.pop_english_follow_me);
        followMeView.setOnClickListener(this);
        dayTaskView = (TextView) findViewById(R.id.pop_english_day_task);
        dayTaskView.setOnClickListener(this);
        questionView = (TextView) findViewById(R.id.pop_english_question_ask);
        questionView.setOnClickListener(this);
        interestingView = (TextView) findViewById(R.id.pop_english_interesting);
        interestingView.setOnClickListener(this);
        backView = (ImageView) findViewById(R.id.base_back);
        backView.setOnClickListener(this);
    }

    private void initReqManager() {

        reqManager = new ReqManager();
    }

}
