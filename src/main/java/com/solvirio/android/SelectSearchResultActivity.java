/*
 * Lists the points of interest held by the SelectAddressMgr singleton and closes when the back
 * icon or any row is tapped. initViews wires both listeners. initData then reads the address type
 * from the intent extras and binds PoiAddressAdapter to the list taken from SelectAddressMgr, so
 * the results must be stored there before this screen starts.
 */
package com.solvirio.android;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.iflytek.vbox.android.util.SelectAddressMgr;
import com.solvirio.adapter.PoiAddressAdapter;

import java.util.List;

/**
 * 搜索地址
 */
public class SelectSearchResultActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView addressListView;
	private PoiAddressAdapter adapter;
	private List<PoiInfo> poiInfos;
	private SelectAddressMgr.ADDRESS_TYPE addressType;

	private ImageView backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_search_result_layout);
		// 初始化View
		initViews();
		// 初始化模块数据
		initData();
	}

	private void initViews() {
		addressListView = (ListView) findViewById(R.id.select_address_listview);
		backButton = (ImageView) findViewById(R.id.base_title_back);
		backButton.setOnClickListener(this);
		addressListView.setOnItemClickListener(this);
	}

	private void initData() {
		addressType = (SelectAddressMgr.ADDRESS_TYPE) getIntent().getExtras().get("address_type");
		// The list is read once, when the screen is created.
		poiInfos = SelectAddressMgr.getInstance().getPoiInfos();
		adapter = new PoiAddressAdapter(this, poiInfos);
		addressListView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_title_back:
			this.finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A row tap closes the screen without setting any result.
		this.finish();
	}
}
