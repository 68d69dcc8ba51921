/*
 * Lets the user pick which weekdays an alarm repeats on, using seven checkbox rows numbered 1 to 7
 * from Monday to Sunday. On creation it binds the views, then reads the comma-separated day list
 * passed in the "repetition" extra and checks the matching rows through applyRepetition, which
 * resets all rows and uses parseRepetition to split the string. Tapping a row toggles its box and
 * recolours its label, so colour and check state stay in step. Leaving through the title-bar back
 * button or the system back key calls saveAndFinish, which returns the checked days in ascending
 * order under the same extra key with RESULT_OK.
 */
package com.solvirio.android;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.iflytek.utils.string.StringUtil;

/**Description: 
 * 闹钟任务重复选择界面
 **/
public class AlarmRepetitionChooseActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Boxes for rows 1 to 7; saveAndFinish reads them in this order, so a box's position here
	 * fixes its day number in the result string.
	 */
	private CheckBox mondayBox;
	private CheckBox tuesdayBox;
	private CheckBox wednesdayBox;
	private CheckBox thursdayBox;
	private CheckBox fridayBox;
	private CheckBox saturdayBox;
	private CheckBox sundayBox;
	/**
	 * Labels beside each box: highlighted with select_hl01_normal while the box is checked and
	 * black otherwise; every method here that changes a box also sets its label.
	 */
	private TextView mondayText;
	private TextView tuesdayText;
	private TextView wednesdayText;
	private TextView thursdayText;
	private TextView fridayText;
	private TextView saturdayText;
	private TextView sundayText;
	private TextView titleText;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_repetition);
		// Views must be bound before initSelection, since applyRepetition writes to the box and
		// label fields.
		bindViews();
		initSelection();
	}
	
	//设置初始选择状态
    private void initSelection() {
		// Reads the same extra key that saveAndFinish writes back, so a string this screen
		// returned can be passed in again.
		String rep = getIntent().getStringExtra("repetition");
		// The value "one" skips applyRepetition entirely, leaving the rows as the layout inflates
		// them.
		if (!"one".equals(rep)) {
			applyRepetition(rep);
		}
	}

	//绑定组件点击事件
    private void bindViews() {
    	mondayBox = (CheckBox) findViewById(R.id.alarm_repetition_1);
    	tuesdayBox = (CheckBox) findViewById(R.id.alarm_repetition_2);
    	wednesdayBox = (CheckBox) findViewById(R.id.alarm_repetition_3);
    	thursdayBox = (CheckBox) findViewById(R.id.alarm_repetition_4);
    	fridayBox = (CheckBox) findViewById(R.id.alarm_repetition_5);
    	saturdayBox = (CheckBox) findViewById(R.id.alarm_repetition_6);
    	sundayBox = (CheckBox) findViewById(R.id.alarm_repetition_7);
		mondayText = (TextView) findViewById(R.id.alarm_repetition_1_text);
		tuesdayText = (TextView) findViewById(R.id.alarm_repetition_2_text);
		wednesdayText = (TextView) findViewById(R.id.alarm_repetition_3_text);
		thursdayText = (TextView) findViewById(R.id.alarm_repetition_4_text);
		fridayText = (TextView) findViewById(R.id.alarm_repetition_5_text);
		saturdayText = (TextView) findViewById(R.id.alarm_repetition_6_text);
		sundayText = (TextView) findViewById(R.id.alarm_repetition_7_text);
		// Clicks go to the whole row layouts, not the boxes, and onClick toggles the box itself.
		findViewById(R.id.alarm_repetition_1_lay).setOnClickListener(this);
		findViewById(R.id.alarm_repetition_2_lay).setOnClickListener(this);
		findViewById(R.id.alarm_repetition_3_lay).setOnClickListener(this);
		findViewById(R.id.alarm_repetition_4_lay).setOnClickListener(this);
		findViewById(R.id.alarm_repetition_5_lay).setOnClickListener(this);
		findViewById(R.id.alarm_repetition_6_lay).setOnClickListener(this);
		findViewById(R.id.alarm_repetition_7_lay).setOnClickListener(this);
		findViewById(R.id.base_back).setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.base_title);
		titleText.setText(getString(R.string.repeat));
	}

	@Override
	public void onClick(View v) {
		// Each row case flips its box and label together; the back button instead ends the screen
		// with the current selection.
		switch (v.getId()) {
		case R.id.base_back:
			saveAndFinish();
			break;
		case R.id.alarm_repetition_1_lay:				
			if (mondayBox.isChecked()) {
				mondayText.setTextColor(Color.BLACK);
				mondayBox.setChecked(false);
			} else {
				mondayText.setTextColor(getResources().getColor(
						R.color.select_hl01_normal));
				mondayBox.setChecked(true);	
			}
			break;
		case R.id.alarm_repetition_2_lay:
			if (tuesdayBox.isChecked()) {
				tuesdayText.setTextColor(Color.BLACK);
				tuesdayBox.setChecked(false);
			} else {
				tuesdayText.setTextColor(getResources().getColor(
						R.color.select_hl01_normal));
				tuesdayBox.setChecked(true);	
			}
			break;
		case R.id.alarm_repetition_3_lay:
			if (wednesdayBox.isChecked()) {
				wednesdayText.setTextColor(Color.BLACK);
				wednesdayBox.setChecked(false);
			} else {
				wednesdayText.setTextColor(getResources().getColor(
						R.color.select_hl01_normal));
				wednesdayBox.setChecked(true);	
			}
			break;
		case R.id.alarm_repetition_4_lay:	
			if (thursdayBox.isChecked()) {
				thursdayText.setTextColor(Color.BLACK);
				thursdayBox.setChecked(false);
			} else {
				thursdayText.setTextColor(getResources().getColor(
						R.color.select_hl01_normal));
				thursdayBox.setChecked(true);	
			}
			break;
		case R.id.alarm_repetition_5_lay:
			if (fridayBox.isChecked()) {
				fridayText.setTextColor(Color.BLACK);
				fridayBox.setChecked(false);
			} else {
				fridayText.setTextColor(getResources().getColor(
						R.color.select_hl01_normal));
				fridayBox.setChecked(true);	
			}
			break;
		case R.id.alarm_repetition_6_lay:
			if (saturdayBox.isChecked()) {
				saturdayText.setTextColor(Color.BLACK);
				saturdayBox.setChecked(false);
			} else {
				saturdayText.setTextColor(getResources().getColor(
						R.color.select_hl01_normal));
				saturdayBox.setChecked(true);	
			}

			break;
		case R.id.alarm_repetition_7_lay:
			if (sundayBox.isChecked()) {
				sundayText.setTextColor(Color.BLACK);
				sundayBox.setChecked(false);
			} else {
				sundayText.setTextColor(getResources().getColor(
						R.color.select_hl01_normal));
				sundayBox.setChecked(true);	
			}
			break;
		default:
			break;
		}
	}

	@Override
    public void onBackPressed() {
		// saveAndFinish sets the result before the default back handling runs, so the result is
		// already in place when the activity closes.
		saveAndFinish();
		super.onBackPressed();		
	}

	/**
	 * Unchecks all seven rows and turns their labels black.
	 */
	private void clearSelection() {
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
	 * Checks all seven rows with highlighted labels; used when the input list has seven entries.
	 */
	private void selectAllDays() {
		mondayText.setTextColor(getResources().getColor(
				R.color.select_hl01_normal));
		mondayBox.setChecked(true);
		tuesdayText.setTextColor(getResources().getColor(
				R.color.select_hl01_normal));
		tuesdayBox.setChecked(true);
		wednesdayText.setTextColor(getResources().getColor(
				R.color.select_hl01_normal));
		wednesdayBox.setChecked(true);
		thursdayText.setTextColor(getResources().getColor(
				R.color.select_hl01_normal));
		thursdayBox.setChecked(true);
		fridayText.setTextColor(getResources().getColor(
				R.color.select_hl01_normal));
		fridayBox.setChecked(true);
		saturdayText.setTextColor(getResources().getColor(
				R.color.select_hl01_normal));
		saturdayBox.setChecked(true);
		sundayText.setTextColor(getResources().getColor(
				R.color.select_hl01_normal));
		sundayBox.setChecked(true);
	}

	private void saveAndFinish() {
		// Builds an ascending comma list of checked day numbers: the first checked day starts the
		// string and each later one appends ",n", so Monday, Wednesday and Sunday give "1,3,7" and
		// no checked day leaves the string empty.
		String selValue = "";
		
		if (mondayBox.isChecked()) {
			selValue = "1";
		}
		
		if (tuesdayBox.isChecked()) {
			if (StringUtil.isEmpty(selValue)) {
				selValue = "2";
			} else {
				selValue += ",2";
			}
		}
		
		if (wednesdayBox.isChecked()) {
			if (StringUtil.isEmpty(selValue)) {
				selValue = "3";
			} else {
				selValue += ",3";
			}
		}
		
		if (thursdayBox.isChecked()) {
			if (StringUtil.isEmpty(selValue)) {
				selValue = "4";
			} else {
				selValue += ",4";
			}
		}
		
		if (fridayBox.isChecked()) {
			if (StringUtil.isEmpty(selValue)) {
				selValue = "5";
			} else {
				selValue += ",5";
			}
		}
		
		if (saturdayBox.isChecked()) {
			if (StringUtil.isEmpty(selValue)) {
				selValue = "6";
			} else {
				selValue += ",6";
			}
		}
		
		if (sundayBox.isChecked()) {
			if (StringUtil.isEmpty(selValue)) {
				selValue = "7";
			} else {
				selValue += ",7";
			}
		}
		
		// The list goes back to the caller under the "repetition" key with RESULT_OK.
		Intent data = new Intent();
		data.putExtra("repetition", selValue);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Resets every box first, so only the days named in the string end up checked; the returned
	 * label is not used by initSelection.
	 */
	private String applyRepetition(String days) {
		clearSelection();
		String result = "";
		
		// A blank list yields the only_one label and leaves every row unchecked.
		if (StringUtil.isBlank(days)) {
			result = getString(R.string.only_one);
		} else {
			int[] repInts = parseRepetition(days);
			// Seven entries select every day by count alone, without reading the values.
			if (repInts != null && repInts.length == 7) {
				selectAllDays();
				result = getString(R.string.everyday);
			} else if (repInts != null) {
				result = "";
				for (int i = 0; i < repInts.length; i++) {
					switch (repInts[i]) {
					case 1:
						mondayText.setTextColor(getResources().getColor(
								R.color.select_hl01_normal));
						mondayBox.setChecked(true);
						if (i == 0) {
							result += getString(R.string.Monday);
						} else {
							result += "," + getString(R.string.Monday);
						}
						break;
					case 2:
						tuesdayText.setTextColor(getResources().getColor(
								R.color.select_hl01_normal));
						tuesdayBox.setChecked(true);	
						if (i == 0) {
							result += getString(R.string.Tuesday);
						} else {
							result += "," + getString(R.string.Tuesday);
						}
						break;
					case 3:
						wednesdayText.setTextColor(getResources().getColor(
								R.color.select_hl01_normal));
						wednesdayBox.setChecked(true);						
						if (i == 0) {
							result += getString(R.string.Wednesday);
						} else {
							result += "," + getString(R.string.Wednesday);
						}
	
						break;
					case 4:
						thursdayText.setTextColor(getResources().getColor(
								R.color.select_hl01_normal));
						thursdayBox.setChecked(true);	
						if (i == 0) {
							result += getString(R.string.Thursday);
						} else {
							result += "," + getString(R.string.Thursday);
						}
						break;
					case 5:
						fridayText.setTextColor(getResources().getColor(
								R.color.select_hl01_normal));
						fridayBox.setChecked(true);	
	
						if (i == 0) {
							result += getString(R.string.Friday);
						} else {
							result += "," + getString(R.string.Friday);
						}
						break;
					case 6:
						saturdayText.setTextColor(getResources().getColor(
								R.color.select_hl01_normal));
						saturdayBox.setChecked(true);	
						if (i == 0) {
							result += getString(R.string.Saturday);
						} else {
							result += "," + getString(R.string.Saturday);
						}
						break;
					case 7:
						sundayText.setTextColor(getResources().getColor(
								R.color.select_hl01_normal));
						sundayBox.setChecked(true);
						if (i == 0) {
							result += getString(R.string.Sunday);
						} else {
							result += "," + getString(R.string.Sunday);
						}
						break;
					}
				}
			}
		}
		
		return result;
	}
	
    private int[] parseRepetition(String selValue) {
		// Stays null when the failure comes before the array is made, for example on a null
		// string.
		int[] repInts = null;

		try {
			String value = selValue;
			// Only one leading comma is removed: ",2,4" becomes "2,4".
			if (value.startsWith(",")) {
				value = value.replaceFirst(",", "");
			}
			// split drops trailing empty pieces, so "1,2," yields two entries, while an empty
			// piece in the middle makes Integer.valueOf throw.
			String[] rep = value.split(",");
			repInts = new int[rep.length];
			int index = 0;
			for (String days : rep) {
				// A throw here is caught below and the already-allocated array is returned with
				// zeros from the failing entry onward: "1,x,3" gives [1,0,0].
				int selectDays = Integer.valueOf(days);
				repInts[index] = selectDays;
				index++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return repInts;
	}
}
