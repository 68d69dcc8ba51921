/*
 * Shows the daily task list fetched with ReqManager.getNoeDailyTask and shows the current grade as
 * the label of the title bar's extra button. The grade comes from the launching intent. Tapping
 * the label opens PopDayTaskSetGradeActivity for a result; result code 151022 carries a new grade,
 * which relabels the button and fetches the list again. The start button sends the daily task
 * command to the box after connectivity and state checks.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.iflytek.vbox.android.util.NetWorkTypeObservable;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.request.NoeRes;
import com.iflytek.vbox.embedded.network.http.entity.response.NoeDailyTaskResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.solvirio.adapter.DayTaskAdapter;

import java.util.ArrayList;
import java.util.List;

public class PopDayTaskActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleView;

    private TextView operaButton;

    private ListView listView;

    private DayTaskAdapter adapter;

    private ReqManager reqManager;

    /**
     * Shared with the adapter and refilled in place by dailyTaskListener.
     */
    private List<NoeRes> noeResList = new ArrayList<NoeRes>();
    private TextView startButton;

    /**
     * Grades 1 to 6 map to their own labels, and any other value shows the unknown label. The
     * value is passed on to the grade screen.
     */
    private int dayTaskGrade;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_day_task_layout);
        initViews();
        initData();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.base_pop_back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.base_pop_title);
        operaButton = (TextView) findViewById(R.id.base_pop_opera);
        operaButton.setOnClickListener(this);
        operaButton.setVisibility(View.VISIBLE);
        listView = (ListView) findViewById(R.id.pop_day_task_listview);

        startButton = (TextView) findViewById(R.id.pop_day_task_start);
        startButton.setOnClickListener(this);
    }

    private void initData() {
        titleView.setText(getString(R.string.day_task));
        // The launching intent must carry extras. A missing key gives 0, which falls to the
        // unknown label.
        dayTaskGrade = getIntent().getExtras().getInt("day_task_grade");
        // The same mapping appears in onActivityResult, so the two switches must be kept in step.
        switch (dayTaskGrade) {
        case 1:
            operaButton.setText(getString(R.string.grade_one));
            break;
        case 2:
            operaButton.setText(getString(R.string.grade_two));
            break;
        case 3:
            operaButton.setText(getString(R.string.grade_three));
            break;
        case 4:
            operaButton.setText(getString(R.string.grade_four));
            break;
        case 5:
            operaButton.setText(getString(R.string.grade_five));
            break;
        case 6:
            operaButton.setText(getString(R.string.grade_six));
            break;
        default:
            operaButton.setText(getString(R.string.unknow));
            break;
        }
        // The adapter is attached before the request is sent, so the listener's
        // notifyDataSetChanged refreshes a bound list.
        adapter = new DayTaskAdapter(this, noeResList);
        reqManager = new ReqManager();
        listView.setAdapter(adapter);
        reqManager.getNoeDailyTask(dailyTaskListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.base_pop_back:
            finish();
            break;
        case R.id.base_pop_opera:
            // Passes the current grade and a flag marking the caller. The reply is told apart by
            // its result code only, not by this request code.
            Intent intent = new Intent(this, PopDayTaskSetGradeActivity.class);
            intent.putExtra("is_from_day_task", true);
            intent.putExtra("day_task_grade", dayTaskGrade);
            startActivityForResult(intent, 0);
            break;
        case R.id.pop_day_task_start:
            // The checks run in order: phone network, box connection, box asleep, box learning
            // state. The first that fails shows its toast and no command is sent.
            if (!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()) {
                ToastUtil.toast(getString(R.string.phone_net_unlinked));
            } else {
                if (!CloudCmdManager.getInstance().isDesConnected()) {
                    ToastUtil.toast(getString(R.string.vbox_offline_forbiden));
                } else {
                    if (CloudCmdManager.getInstance().mVboxIsSleep) {
                        ToastUtil.toast(getString(R.string.vbox_offline_sleep));
                    } else {
                        // states 8 and 10: the box is already busy learning
                        if (CloudCmdManager.getInstance().mVboxState == 8
                                || CloudCmdManager.getInstance().mVboxState == 10) {
                            ToastUtil.toast(getString(R.string.vbox_is_learning_forbiden));
                        } else {
                            // The toast is shown just before the command is sent.
                            ToastUtil.toast(getString(R.string.vbox_will_learning));
                            CloudCmdManager.getInstance().sendNoeDailyTaskCmd();
                        }
                    }
                }
            }
            break;
        default:
            break;
        }
    }

    ReqManager.ReqListener<NoeDailyTaskResult> dailyTaskListener = new ReqManager.ReqListener<NoeDailyTaskResult>() {

        @Override
        public void onResult(ResponseEntity<NoeDailyTaskResult> result) {
            if (result != null && result.Result != null) {
                // A null noeres leaves the current list as it is.
                if (result.Result.noeres != null) {
                    noeResList.clear();
                    noeResList.addAll(result.Result.noeres);
                    adapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onFail(ResponseEntity<NoeDailyTaskResult> result) {
            // Shows the server's return description as the failure message.
            ToastUtil.toast(result.Base.Returndesc);
        }

        @Override
        public void onError(VolleyError error) {
            ToastUtil.toast(getString(R.string.request_net_error));
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 151022 changes anything. Any other code, including a cancel, keeps the
        // current grade and list.
        switch (resultCode) {
        // result code sent back when the grade was changed
        case 151022:
            // For this code, the returned intent must carry extras holding the new grade.
            dayTaskGrade = data.getExtras().getInt("day_task_grade");
            switch (dayTaskGrade) {
            case 1:
                operaButton.setText(getString(R.string.grade_one));
                break;
            case 2:
                operaButton.setText(getString(R.string.grade_two));
                break;
            case 3:
                operaButton.setText(getString(R.string.grade_three));
                break;
            case 4:
                operaButton.setText(getString(R.string.grade_four));
                break;
            case 5:
                operaButton.setText(getString(R.string.grade_five));
                break;
            case 6:
                operaButton.setText(getString(R.string.grade_six));
                break;
            default:
                operaButton.setText(getString(R.string.unknow));
                break;
            }
            // Asks for the daily task list again once the grade has changed.
            reqManager.getNoeDailyTask(dailyTaskListener);
            break;
        default:
            break;
        }

    }

}
