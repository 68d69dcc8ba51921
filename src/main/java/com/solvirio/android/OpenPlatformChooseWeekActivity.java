/*
 * Lets the user pick the weekdays on which an alarm repeats, using seven rows that each pair a
 * checkbox with a label. On creation it reads the "repetition" extra, a comma-separated list of
 * day numbers where 1 is Monday and 7 is Sunday, and checks the matching rows unless the extra is
 * "one". Tapping a row flips its checkbox and recolours its label. The back arrow and the system
 * back key both rebuild the list from the checked boxes, in Monday-to-Sunday order, and return it
 * under the same "repetition" key with RESULT_OK.
 */
package com.solvirio.android;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.TextView;

import com.iflytek.utils.string.StringUtil;

public class OpenPlatformChooseWeekActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Day labels. Each label's colour follows its checkbox: black when unchecked, and the
	 * select_hl01_normal colour when checked.
	 */
	private TextView mondayText;
	private TextView tuesdayText;
	private TextView wednesdayText;
	private TextView thursdayText;
	private TextView fridayText;
	private TextView saturdayText;
	private TextView sundayText;

	/**
	 * Day checkboxes. Their checked states are the only input that saveAndFinish reads when it
	 * builds the result.
	 */
	private CheckBox mondayBox;
	private CheckBox tuesdayBox;
	private CheckBox wednesdayBox;
	private CheckBox thursdayBox;
	private CheckBox fridayBox;
	private CheckBox saturdayBox;
	private CheckBox sundayBox;

	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.alarm_repetition);
		initViews();
		// Must follow initViews, because applyRepetition writes to the box and label fields, which
		// are null until they are looked up.
		initSelection();
	}

	private void initSelection() {
		String repetition = getIntent().getStringExtra("repetition");
		// For "one", the boxes are left as the layout inflates them. Any other value, including
		// null, goes to applyRepetition.
		if (!"one".equals(repetition)) {
			// Only the side effect of checking boxes is used here. The display string that
			// applyRepetition returns is dropped.
			applyRepetition(repetition);
		}
	}

	private void initViews() {
		mondayBox = (CheckBox) this.findViewById(R.id.alarm_repetition_1);
		tuesdayBox = (CheckBox) this.findViewById(R.id.alarm_repetition_2);
		wednesdayBox = (CheckBox) this.findViewById(R.id.alarm_repetition_3);
		thursdayBox = (CheckBox) this.findViewById(R.id.alarm_repetition_4);
		fridayBox = (CheckBox) this.findViewById(R.id.alarm_repetition_5);
		saturdayBox = (CheckBox) this.findViewById(R.id.alarm_repetition_6);
		sundayBox = (CheckBox) this.findViewById(R.id.alarm_repetition_7);

		mondayText = (TextView) this.findViewById(R.id.alarm_repetition_1_text);
		tuesdayText = (TextView) this.findViewById(R.id.alarm_repetition_2_text);
		wednesdayText = (TextView) this
				.findViewById(R.id.alarm_repetition_3_text);
		thursdayText = (TextView) this
				.findViewById(R.id.alarm_repetition_4_text);
		fridayText = (TextView) this.findViewById(R.id.alarm_repetition_5_text);
		saturdayText = (TextView) this
				.findViewById(R.id.alarm_repetition_6_text);
		sundayText = (TextView) this.findViewById(R.id.alarm_repetition_7_text);

		// The listener goes on each whole row layout rather than on the checkbox, so a tap
		// anywhere on a row toggles that day through onClick.
		this.findViewById(R.id.alarm_repetition_1_lay).setOnClickListener(this);
		this.findViewById(R.id.alarm_repetition_2_lay).setOnClickListener(this);
		this.findViewById(R.id.alarm_repetition_3_lay).setOnClickListener(this);
		this.findViewById(R.id.alarm_repetition_4_lay).setOnClickListener(this);
		this.findViewById(R.id.alarm_repetition_5_lay).setOnClickListener(this);
		this.findViewById(R.id.alarm_repetition_6_lay).setOnClickListener(this);
		this.findViewById(R.id.alarm_repetition_7_lay).setOnClickListener(this);

		this.findViewById(R.id.base_back).setOnClickListener(this);
		titleView = (TextView) this.findViewById(R.id.base_title);
		titleView.setText(getString(R.string.repeat));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_back: {
			// The back arrow returns the selection in the same way as the system back key.
			saveAndFinish();
		}
			break;
		case R.id.alarm_repetition_1_lay: {
			// Reads the current state, flips it, and recolours the label to match. The six cases
			// below repeat this for the other days.
			if (mondayBox.isChecked()) {
				mondayText.setTextColor(Color.BLACK);
				mondayBox.setChecked(false);
			} else {
				mondayText.setTextColor(getResources().getColor(R.color.select_hl01_normal));
				mondayBox.setChecked(true);
			}
		}
			break;
		case R.id.alarm_repetition_2_lay: {
			if (tuesdayBox.isChecked()) {
				tuesdayText.setTextColor(Color.BLACK);
				tuesdayBox.setChecked(false);
			} else {
				tuesdayText.setTextColor(getResources().getColor(R.color.select_hl01_normal));
				tuesdayBox.setChecked(true);
			}
		}
			break;
		case R.id.alarm_repetition_3_lay: {
			if (wednesdayBox.isChecked()) {
				wednesdayText.setTextColor(Color.BLACK);
				wednesdayBox.setChecked(false);
			} else {
				wednesdayText.setTextColor(getResources().getColor(R.color.select_hl01_normal));
				wednesdayBox.setChecked(true);
			}
		}
			break;
		case R.id.alarm_repetition_4_lay: {
			if (thursdayBox.isChecked()) {
				thursdayText.setTextColor(Color.BLACK);
				thursdayBox.setChecked(false);
			} else {
				thursdayText.setTextColor(getResources().getColor(R.color.select_hl01_normal));
				thursdayBox.setChecked(true);
			}
		}
			break;
		case R.id.alarm_repetition_5_lay: {
			if (fridayBox.isChecked()) {
				fridayText.setTextColor(Color.BLACK);
				fridayBox.setChecked(false);
			} else {
				fridayText.setTextColor(getResources().getColor(R.color.select_hl01_normal));
				fridayBox.setChecked(true);
			}
		}
			break;
		case R.id.alarm_repetition_6_lay: {
			if (saturdayBox.isChecked()) {
				saturdayText.setTextColor(Color.BLACK);
				saturdayBox.setChecked(false);
			} else {
				saturdayText.setTextColor(getResources().getColor(R.color.select_hl01_normal));
				saturdayBox.setChecked(true);
			}
		}
			break;
		case R.id.alarm_repetition_7_lay: {
			if (sundayBox.isChecked()) {
				sundayText.setTextColor(Color.BLACK);
				sundayBox.setChecked(false);
			} else {
				sundayText.setTextColor(getResources().getColor(R.color.select_hl01_normal));
				sundayBox.setChecked(true);
			}
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {

		// saveAndFinish calls setResult before finish, so the caller receives the days.
		// super.onBackPressed then runs on an activity that is already finishing.
		saveAndFinish();
		super.onBackPressed();
	}

	/**
	 * applyRepetition calls this first, so that days absent from the incoming list do not stay
	 * checked.
	 */
	private void clearAllDays() {
		mondayText.setTextColor(Color.BLACK);
		mondayBox.setChecked(false);

		tuesdayText.setTextColor(Color.BLACK);
		tuesdayBox.setChecked(false);

		wednesdayText.setTextColor(Color.BLACK);
		wednesdayBox.setChecked(false);

		thursdayText.setTextColor(Color.BLACK);
		thursdayBox.setChecked(false);

		fridayText.setTextColor(Color.BLACK);
		fridayBox.setChecked(false);

		saturdayText.setTextColor(Color.BLACK);
		saturdayBox.setChecked(false);

		sundayText.setTextColor(Color.BLACK);
		sundayBox.setChecked(false);
	}

	/**
	 * Used when the parsed list has exactly seven entries.
	 */
	private void checkAllDays() {
		mondayText.setTextColor(getResources().getColor(R.color.select_hl01_normal));
		mondayBox.setChecked(true);

		tuesdayText.setTextColor(getResources().getColor(R.color.select_hl01_normal));
		tuesdayBox.setChecked(true);

		wednesdayText.setTextColor(getResources().getColor(R.color.select_hl01_normal));
		wednesdayBox.setChecked(true);

		thursdayText.setTextColor(getResources().getColor(R.color.select_hl01_normal));
		thursdayBox.setChecked(true);

		fridayText.setTextColor(getResources().getColor(R.color.select_hl01_normal));
		fridayBox.setChecked(true);

		saturdayText.setTextColor(getResources().getColor(R.color.select_hl01_normal));
		saturdayBox.setChecked(true);

		sundayText.setTextColor(getResources().getColor(R.color.select_hl01_normal));
		sundayBox.setChecked(true);
	}

	private void saveAndFinish() {
		// The first checked day starts the string, and each later one appends "," and its number.
		// For example, Monday, Wednesday and Sunday give "1,3,7". When no box is checked, the
		// empty string is returned.
		String repetition = "";
		if (mondayBox.isChecked()) {
			repetition = "1";
		}
		if (tuesdayBox.isChecked()) {
			if (StringUtil.isEmpty(repetition)) {
				repetition = "2";
			} else {
				repetition = repetition + ",2";
			}
		}
		if (wednesdayBox.isChecked()) {
			if (StringUtil.isEmpty(repetition)) {
				repetition = "3";
			} else {
				repetition = repetition + ",3";
			}
		}
		if (thursdayBox.isChecked()) {
			if (StringUtil.isEmpty(repetition)) {
				repetition = "4";
			} else {
				repetition = repetition + ",4";
			}
		}
		if (fridayBox.isChecked()) {
			if (StringUtil.isEmpty(repetition)) {
				repetition = "5";
			} else {
				repetition = repetition + ",5";
			}
		}
		if (saturdayBox.isChecked()) {
			if (StringUtil.isEmpty(repetition)) {
				repetition = "6";
			} else {
				repetition = repetition + ",6";
			}
		}
		if (sundayBox.isChecked()) {
			if (StringUtil.isEmpty(repetition)) {
				repetition = "7";
			} else {
				repetition = repetition + ",7";
			}
		}
		// The result uses the same key this screen reads at start, so the caller can pass it
		// straight back in next time.
		Intent data = new Intent();
		data.putExtra("repetition", repetition);
		this.setResult(RESULT_OK, data);

		this.finish();
	}

	/**
	 * Resets every day, then decides by the input. Blank input gives the only_one text. Seven
	 * parsed entries check every day and give the everyday text; only the count is checked, so
	 * "1,1,1,1,1,1,1" also counts as every day. Otherwise each number from 1 to 7 checks its day
	 * and appends its name. For example, "2,5" checks Tuesday and Friday and returns the Tuesday
	 * name, a comma, then the Friday name. Numbers outside 1 to 7 are skipped.
	 */
	private String applyRepetition(String repetition) {
		clearAllDays();
		String repString = "";
		if (StringUtil.isBlank(repetition)) {
			repString = getString(R.string.only_one);
		} else {
			int[] days = parseDays(repetition);
			// A null result from parseDays leaves every day cleared and returns the empty string.
			if (days != null && days.length == 7) {
				checkAllDays();
				repString = getString(R.string.everyday);
			} else {
				if (days != null) {
					for (int i = 0; i < days.length; i++) {
						switch (days[i]) {
						case 1: {
							mondayText.setTextColor(getResources().getColor(R.color.select_hl01_normal));
							mondayBox.setChecked(true);
							if(i==0){
								repString += getString(R.string.Monday);
							}else{
								repString += ","+getString(R.string.Monday);
							}
						}
							break;
						case 2: {
							tuesdayText.setTextColor(getResources().getColor(R.color.select_hl01_normal));
							tuesdayBox.setChecked(true);
							if(i==0){
								repString += getString(R.string.Tuesday);
							}else{
								repString += ","+getString(R.string.Tuesday);
							}
						}
							break;
						case 3: {
							wednesdayText.setTextColor(getResources().getColor(R.color.select_hl01_normal));
							wednesdayBox.setChecked(true);
							if(i==0){
								repString += getString(R.string.Wednesday);
							}else{
								repString += ","+getString(R.string.Wednesday);
							}
						}
							break;
						case 4: {
							thursdayText.setTextColor(getResources().getColor(R.color.select_hl01_normal));
							thursdayBox.setChecked(true);
							if(i==0){
								repString += getString(R.string.Thursday);
							}else{
								repString += ","+getString(R.string.Thursday);
							}
						}
							break;
						case 5: {
							fridayText.setTextColor(getResources().getColor(R.color.select_hl01_normal));
							fridayBox.setChecked(true);
							if(i==0){
								repString += getString(R.string.Friday);
							}else{
								repString += ","+getString(R.string.Friday);
							}
						}
							break;
						case 6: {
							saturdayText.setTextColor(getResources().getColor(R.color.select_hl01_normal));
							saturdayBox.setChecked(true);
							if(i==0){
								repString += getString(R.string.Saturday);
							}else{
								repString += ","+getString(R.string.Saturday);
							}
						}
							break;
						case 7: {
							sundayText.setTextColor(getResources().getColor(R.color.select_hl01_normal));
							sundayBox.setChecked(true);
							if(i==0){
								repString += getString(R.string.Sunday);
							}else{
								repString += ","+getString(R.string.Sunday);
							}
						}
							break;
						default:
							break;
						}
					}
				}
			}
		}
		return repString;
	}

	private int[] parseDays(String repetition) {
		int[] days = null;

		try {
			// Drops one leading comma, so ",1,3" becomes "1,3".
			if (repetition.startsWith(",")) {
				repetition = repetition.replaceFirst(",", "");
			}
			// String.split drops trailing empty pieces, so "1,3," yields two entries.
			String[] datearrays = repetition.split(",");
			days = new int[datearrays.length];
			int i = 0;
			for (String date : datearrays) {
				// A bad piece, such as the empty one in "1,,3", throws after the array was
				// allocated. The caller then gets [1,0,0]: the entries parsed so far, then zeros
				// that match no day. Null is returned only when the failure comes before
				// allocation, as with a null input.
				days[i++] = Integer.valueOf(date);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return days;
	}

}
