/*
 * Shows a list of provinces parsed from the province.json file through JsonUtil. Tapping a
 * province opens CitysActivity with its position and the whole list. When that screen returns
 * result code 1442087, this activity passes the same code to its own caller and finishes, so the
 * selection chain closes together.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.utils.json.JsonUtil;
import com.iflytek.vbox.embedded.player.model.Province;
import com.solvirio.adapter.ProvinceAdapter;

import java.util.ArrayList;

public class LocationActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ListView provinceList;
	private ArrayList<Province> provinces;
	private ProvinceAdapter provinceAdapter;
	private TextView titleText;
	private ImageView backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_layout);
		String str_json = JsonUtil
				.readJson(LocationActivity.this, "province.json").toString();
		// The type token lets the generic parse produce an ArrayList of Province.
		provinces = JsonUtil.fromJson(str_json, Province.getTypeToken());
		initViews();
		initAdapter();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1442087 is acted on, and requestCode is not checked; any other result
		// keeps this screen open.
		switch (resultCode) {
		case 1442087:
			this.setResult(1442087);
			finish();
			break;
		}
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
	public void onClick(View v) {

	}

	private void initViews() {
		provinceList = (ListView) findViewById(R.id.location_provinces);
		titleText = (TextView) findViewById(R.id.base_title);
		provinceList.setOnItemClickListener(this);
		backButton = (ImageView) findViewById(R.id.base_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initAdapter() {
		provinceAdapter = new ProvinceAdapter(LocationActivity.this, provinces);
		provinceList.setAdapter(provinceAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent i = new Intent(LocationActivity.this, CitysActivity.class);
		i.putExtra("province_position", position);
		// Passing the whole ArrayList as an extra serializes it, so every Province must be
		// serializable.
		i.putExtra("province_json", provinces);
		// Request code 1 is ignored by onActivityResult, which switches only on the result code.
		startActivityForResult(i, 1);
	}
}
