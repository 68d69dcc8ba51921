/*
 * Shows the timezone names from the R.array.timezone resource in a pull-to-refresh list, with the
 * adapter also given the current name passed in under "current_timezoon", and hands the tapped
 * name back under that same key with result code 1442103.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solvirio.adapter.TimezoneAdapter;

/**
 * 选择时区
 */
public class ChooseTimezoneActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView backButton;
    private PullToRefreshListView timezoneList;
    private String[] timezones;
    private TimezoneAdapter timezoneAdapter;
    private String currentTimezone;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_timezone_layout);
        initViews();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
       // Click positions run one ahead of the array index: position 1 maps to timezones[0], and
       // position 3 to timezones[2].
       int tmp = position - 1;
       if (tmp < timezones.length) {
           returnTimezone(timezones[tmp]);
           finish();
       }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_back:
                finish();
                break;
        }
    }

    private void initViews() {
        currentTimezone = getIntent().getStringExtra("current_timezoon");
        timezones = this.getResources().getStringArray(R.array.timezone);
        backButton = (ImageView) findViewById(R.id.base_back);
        backButton.setOnClickListener(this);
        timezoneList = (PullToRefreshListView) findViewById(R.id.sn_pop_listview);
        timezoneAdapter = new TimezoneAdapter(this, timezones, currentTimezone);
        timezoneList.getRefreshableView().setAdapter(timezoneAdapter);
        timezoneList.getRefreshableView().setOnItemClickListener(this);
    }

    /**
     * Sets the result before onItemClick finishes the page, so the caller gets it.
     */
    private void returnTimezone(String timezone) {
        Intent intent = new Intent();
        intent.putExtra("current_timezoon", timezone);
        setResult(1442103, intent);
    }

}
