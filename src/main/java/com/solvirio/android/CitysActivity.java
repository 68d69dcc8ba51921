/*
 * Lists the cities of one province chosen by the caller and stores the picked province and city in
 * preferences. The caller passes "province_position" and the serialized province list
 * "province_json". loadProvince runs after initViews because it fills the title and sets the
 * adapter on the views found there.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.player.model.Province;
import com.solvirio.adapter.CityAdapter;

import java.util.ArrayList;

public class CitysActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView provinceList;
    private int provincePosition;
    private ArrayList<Province> provinces;
    /**
     * The chosen province's city list; the tapped position indexes into it.
     */
    private ArrayList<String> cities;
    private ImageView backButton;
    private TextView titleView;
    private CityAdapter cityAdapter;
    private String provinceName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_citys_layout);
        initViews();
        loadProvince();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Saves province and city joined by a dash, for example province "A" and city "B" become
        // "A-B". The result code 1442087 carries no data, so the caller reads the value from
        // preferences.
        ApplicationPrefsManager.getInstance().saveVboxProvince(provinceName + "-" + cities.get(position));
        setResult(1442087);
        finish();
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
        provinceList = (ListView) findViewById(R.id.citys_provinces);
        backButton = (ImageView) findViewById(R.id.base_back);
        titleView = (TextView) findViewById(R.id.base_title);
        provinceList.setOnItemClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void loadProvince() {
        Intent intent = getIntent();
        // Both extras are required: with the default of -1, or without the list, the lookups below
        // throw instead of showing an empty list.
        provincePosition = intent.getIntExtra("province_position", -1);
        provinces = (ArrayList<Province>) intent.getSerializableExtra("province_json");
        provinceName = provinces.get(provincePosition).name;
        cities = provinces.get(provincePosition).cities;
        titleView.setText(provinceName);
        cityAdapter = new CityAdapter(this, cities);
        provinceList.setAdapter(cityAdapter);
    }

}
