/*
 * Lets the user pick one of four alarm repetition presets, every day, once, workdays or weekend,
 * and returns it as a comma-separated day list. On creation it binds the four rows, then reads the
 * "repetition" extra and marks the matching preset through applyRepetition, which counts the
 * entries that parseRepetition splits out. Tapping a row clears all rows and checks that one, so
 * at most one preset is selected. The title-bar back button and the system back key both go
 * through onBackPressed, which calls saveAndFinish to return the preset's day list with RESULT_OK.
 */
package com.solvirio.android;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.iflytek.utils.string.StringUtil;

public class AlarmRepetitionChooseHL02Activity extends BaseActivity implements
		View.OnClickListener {
	private CheckBox everydayBox;
	private CheckBox onceBox;
	private CheckBox workdayBox;
	private CheckBox weekendBox;
	private TextView everydayText;
	private TextView onceText;
	private TextView workdayText;
	private TextView weekendText;
	private TextView titleText;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_repetition_hl02);
		bindViews();
		initSelection();
	}

    //设置初始选择状态
    private void initSelection() {
		String rep = getIntent().getStringExtra("repetition");
		if (!"one".equals(rep)) {
			applyRepetition(rep);
		}

	}

    //绑定组件点击事件
    private void bindViews() {
		everydayBox = (CheckBox) findViewById(R.id.alarm_repetition_1);
		onceBox = (CheckBox) findViewById(R.id.alarm_repetition_2);
		workdayBox = (CheckBox) findViewById(R.id.alarm_repetition_3);
		weekendBox = (CheckBox) findViewById(R.id.alarm_repetition_4);
		everydayText = (TextView) findViewById(R.id.alarm_repetition_1_text);
		onceText = (TextView) findViewById(R.id.alarm_repetition_2_text);
		workdayText = (TextView) findViewById(R.id.alarm_repetition_3_text);
		weekendText = (TextView) findViewById(R.id.alarm_repetition_4_text);
		findViewById(R.id.alarm_repetition_1_lay).setOnClickListener(this);
		findViewById(R.id.alarm_repetition_2_lay).setOnClickListener(this);
		findViewById(R.id.alarm_repetition_3_lay).setOnClickListener(this);
		findViewById(R.id.alarm_repetition_4_lay).setOnClickListener(this);
		findViewById(R.id.base_back).setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.base_title);
		titleText.setText(getString(R.string.repeat));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_back:
			// Routed through onBackPressed so both exits save the same way.
			onBackPressed();
			break;
		case R.id.alarm_repetition_1_lay:
			// Clearing first makes the rows mutually exclusive; the tapped row then ends up
			// checked.
			clearSelection();
			
			if (everydayBox.isChecked()) {
				everydayText.setTextColor(Color.BLACK);
				everydayBox.setChecked(false);
			} else {
				everydayText.setTextColor(getResources().getColor(
						R.color.select_hl01_normal));
				everydayBox.setChecked(true);	
			}
			break;
		case R.id.alarm_repetition_2_lay:
			clearSelection();

			if (onceBox.isChecked()) {
				onceText.setTextColor(Color.BLACK);
				onceBox.setChecked(false);
			} else {
				onceText.setTextColor(getResources().getColor(
						R.color.select_hl01_normal));
				onceBox.setChecked(true);	
			}
			break;
		case R.id.alarm_repetition_3_lay:
			clearSelection();

			if (workdayBox.isChecked()) {
				workdayText.setTextColor(Color.BLACK);
				workdayBox.setChecked(false);
			} else {
				workdayText.setTextColor(getResources().getColor(
						R.color.select_hl01_normal));
				workdayBox.setChecked(true);	
			}
			break;
		case R.id.alarm_repetition_4_lay:
			clearSelection();

			if (weekendBox.isChecked()) {
				weekendText.setTextColor(Color.BLACK);
				weekendBox.setChecked(false);
			} else {
				weekendText.setTextColor(getResources().getColor(
						R.color.select_hl01_normal));
				weekendBox.setChecked(true);	
			}
			break;
		default:
			break;
		}
	}

	@Override
    public void onBackPressed() {
		saveAndFinish();
		super.onBackPressed();
	}

	private void clearSelection() {
		everydayText.setTextColor(Color.BLACK);
		everydayBox.setChecked(false);
		onceText.setTextColor(Color.BLACK);
		onceBox.setChecked(false);
		workdayText.setTextColor(Color.BLACK);
		workdayBox.setChecked(false);
		weekendText.setTextColor(Color.BLACK);
		weekendBox.setChecked(false);
	}

	private void saveAndFinish() {
		// Each preset maps to a fixed list: every day gives "1,2,3,4,5,6,7", workdays "1,2,3,4,5",
		// weekend "6,7"; with once or no row checked the string stays empty.
		String selValue = "";

		if (everydayBox.isChecked()) {
			selValue = "1,2,3,4,5,6,7";
		}

		if (onceBox.isChecked()) {
		}

		if (workdayBox.isChecked()) {
			selValue = "1,2,3,4,5";
		}

		if (weekendBox.isChecked()) {
			selValue = "6,7";
		}

		Intent data = new Intent();
		data.putExtra("repetition", selValue);
		setResult(RESULT_OK, data);
		finish();
	}

	private String applyRepetition(String days) {
		clearSelection();
		String result = "";

		// A blank input marks the once row and uses the alarm_once label.
		if (StringUtil.isBlank(days)) {
			onceText.setTextColor(getResources().getColor(
					R.color.select_hl01_normal));
			onceBox.setChecked(true);
			result = getString(R.string.alarm_once);
		} else {
			int[] repInts = parseRepetition(days);
			if (repInts != null) {
				// The preset comes from the number of entries alone: "6,7" has two and checks
				// weekend, five entries check workdays, seven check every day; any other count
				// leaves all rows unchecked and the label empty.
				switch (repInts.length) {
				case 7:
					everydayText.setTextColor(getResources().getColor(
							R.color.select_hl01_normal));
					everydayBox.setChecked(true);
					result += getString(R.string.everyday);
					break;
				case 5:
					workdayText.setTextColor(getResources().getColor(
							R.color.select_hl01_normal));
					workdayBox.setChecked(true);
					result = getString(R.string.alarm_workday);
					break;
				case 2:
					weekendText.setTextColor(getResources().getColor(
							R.color.select_hl01_normal));
					weekendBox.setChecked(true);
					result = getString(R.string.alarm_weekend);
					break;
				}

			}
		}

		return result;
	}

	/**
	 * Same parsing as the weekday screen: one leading comma is stripped, pieces are split on
	 * commas, and a failing piece is caught so the array comes back partly filled with zeros, or
	 * null when the input itself is null.
	 */
	private int[] parseRepetition(String selValue) {
		int[] repInts = null;

		try {
			String value = selValue;
			if (value.startsWith(",")) {
				value = value.replaceFirst(",", "");
			}
			String[] rep = value.split(",");
			repInts = new int[rep.length];
			int index = 0;
			for (String days : rep) {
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
