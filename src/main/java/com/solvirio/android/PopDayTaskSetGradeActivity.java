/*
 * Lets the user pick one of six grades, highlights the pick, and sends it to the server through
 * ReqManager when OK is pressed. The click handlers store the pick in selectedGrade, and
 * selectGrade mirrors it onto the selected state of the six text views. isFromDayTask, read from
 * the launching intent, decides what follows a successful save. Either the grade goes back to the
 * caller as the activity result, or PopDayTaskActivity is opened with it. In both cases the screen
 * then finishes.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;

/**
 * 设置年级
 *
 */
public class PopDayTaskSetGradeActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView backButton;
	private TextView titleText;
	private TextView okButton;
	private TextView gradeOneText;
	private TextView gradeTwoText;
	private TextView gradeThreeText;
	private TextView gradeFourText;
	private TextView gradeFiveText;
	private TextView gradeSixText;
	/**
	 * 0 means no grade has been chosen, and the OK handler will not send while it stays 0. A tap
	 * sets it to a value from 1 to 6.
	 */
	private int selectedGrade = 0;
	/**
	 * This is true when the launching intent set is_from_day_task. In that case the caller
	 * supplies the current grade and gets the saved one back as a result.
	 */
	private boolean isFromDayTask = false;
	private ReqManager reqManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop_day_task_setgrade_layout);

		initViews();
		initData();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.base_pop_back);
		backButton.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.base_pop_title);

		okButton = (TextView) findViewById(R.id.pop_day_task_setgrade_ok);
		okButton.setOnClickListener(this);

		gradeOneText = (TextView) findViewById(R.id.pop_grade_one_text);
		gradeTwoText = (TextView) findViewById(R.id.pop_grade_two_text);
		gradeThreeText = (TextView) findViewById(R.id.pop_grade_three_text);
		gradeFourText = (TextView) findViewById(R.id.pop_grade_four_text);
		gradeFiveText = (TextView) findViewById(R.id.pop_grade_five_text);
		gradeSixText = (TextView) findViewById(R.id.pop_grade_six_text);

		gradeOneText.setOnClickListener(this);
		gradeTwoText.setOnClickListener(this);
		gradeThreeText.setOnClickListener(this);
		gradeFourText.setOnClickListener(this);
		gradeFiveText.setOnClickListener(this);
		gradeSixText.setOnClickListener(this);
	}

	private void initData() {
		titleText.setText(getString(R.string.day_task));
		reqManager = new ReqManager();
		
		// getBoolean falls back to false when the key is absent, so such a launch takes the
		// start-PopDayTaskActivity path after saving.
		isFromDayTask = getIntent().getExtras().getBoolean("is_from_day_task", false);
		if (isFromDayTask){
			// Preselects the grade the caller passed. If day_task_grade is missing, getInt gives
			// 0, so nothing is highlighted and OK stays blocked until a grade is tapped.
			selectedGrade = getIntent().getExtras().getInt("day_task_grade");
			selectGrade(selectedGrade);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_pop_back:
			this.finish();
			break;
		// Each grade case stores its number and repaints the highlight. For example, tapping the
		// third text sets selectedGrade to 3, and only gradeThreeText ends up selected.
		case R.id.pop_grade_one_text:
			selectedGrade = 1;
			selectGrade(selectedGrade);
			break;
		case R.id.pop_grade_two_text:
			selectedGrade = 2;
			selectGrade(selectedGrade);
			break;
		case R.id.pop_grade_three_text:
			selectedGrade = 3;
			selectGrade(selectedGrade);
			break;
		case R.id.pop_grade_four_text:
			selectedGrade = 4;
			selectGrade(selectedGrade);
			break;
		case R.id.pop_grade_five_text:
			selectedGrade = 5;
			selectGrade(selectedGrade);
			break;
		case R.id.pop_grade_six_text:
			selectedGrade = 6;
			selectGrade(selectedGrade);
			break;
		case R.id.pop_day_task_setgrade_ok:
			if (selectedGrade == 0){
				ToastUtil.toast(getString(R.string.select_one_grade));
			} else {
				// The waiting dialog stays up until setGradeListener dismisses it, in whichever of
				// its three callbacks runs.
				showWaitingDialog(0);
				reqManager.setNoeStudentGrade(selectedGrade, setGradeListener);
			}
			break;
		}

	}

	/**
	 * All six are cleared first, so at most one view is selected afterwards. A value outside 1..6,
	 * such as 0, leaves all six unselected.
	 */
	private void selectGrade(int which) {
		gradeOneText.setSelected(false);
		gradeTwoText.setSelected(false);
		gradeThreeText.setSelected(false);
		gradeFourText.setSelected(false);
		gradeFiveText.setSelected(false);
		gradeSixText.setSelected(false);

		switch (which) {
		case 1:
			gradeOneText.setSelected(true);
			break;
		case 2:
			gradeTwoText.setSelected(true);
			break;
		case 3:
			gradeThreeText.setSelected(true);
			break;
		case 4:
			gradeFourText.setSelected(true);
			break;
		case 5:
			gradeFiveText.setSelected(true);
			break;
		case 6:
			gradeSixText.setSelected(true);
			break;
		}
	}

	/**
	 * Handles the outcome of setNoeStudentGrade, and the response body is not read on success.
	 * selectedGrade is read when the callback runs, so it holds the last grade tapped.
	 */
	ReqManager.ReqListener<NullResult> setGradeListener = new ReqManager.ReqListener<NullResult>() {

		@Override
		public void onResult(ResponseEntity<NullResult> responseEntity) {
			ToastUtil.toast(getString(R.string.set_success));
			dismissWaitingDialog();
			// The saved grade goes back to the caller under the same day_task_grade key that was
			// read at launch.
			if (isFromDayTask){
				Intent intent = new Intent();
				intent.putExtra("day_task_grade", selectedGrade);
				setResult(151022, intent);
			} else {
				Intent i = new Intent(PopDayTaskSetGradeActivity.this,
						PopDayTaskActivity.class);
				i.putExtra("day_task_grade", selectedGrade);
				startActivity(i);
			}
			PopDayTaskSetGradeActivity.this.finish();
		}

		@Override
		public void onFail(ResponseEntity<NullResult> responseEntity) {
			dismissWaitingDialog();
			ToastUtil.toast(responseEntity.Base.Returndesc);
		}

		@Override
		public void onError(VolleyError error) {
			dismissWaitingDialog();
			ToastUtil.toast(getString(R.string.request_net_error));
		}
	};
}
