/*
 * Shows a titled grid of product category names and opens the product screen for the tapped
 * category. setHotSmartResInfo keeps the given list and builds an ArrayAdapter of names in the
 * same order, so onItemClick can map a grid position straight back to its ProcategoryInfo.
 */
package com.iflytek.vbox.android.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.vbox.embedded.network.http.entity.request.ProcategoryInfo;
import com.solvirio.android.ProductForSaleActivity;
import com.solvirio.android.R;

import java.util.ArrayList;
import java.util.List;

public class SmartHotDeviceLayout extends LinearLayout implements AdapterView.OnItemClickListener {
	private Context mContext;
	private TextView mTitleTv;

	private MyGridView mGridView;
	private ArrayAdapter<String> mAdapter;
	/**
	 * The same list the adapter was built from; grid positions index directly into it.
	 */
	private List<ProcategoryInfo> mProcategoryInfos;

	public interface DeviceClickListener {
		void click(int i);
	}

	public SmartHotDeviceLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public SmartHotDeviceLayout(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.smart_hot_device_show_list_layout, this);
		mContext = context;
		mTitleTv = (TextView) findViewById(R.id.show_hot_device_type_tip_text);
		mGridView = (MyGridView) findViewById(R.id.show_hot_device_list);
		mGridView.setOnItemClickListener(this);
	}

	private void initData(List<ProcategoryInfo> infos) {
		// CategoryAdapter shows music tags, not products: the grid shows each category's name.
		List<String> names = new ArrayList<String>();
		for (ProcategoryInfo info : infos) {
			names.add(info.procname);
		}
		// A new adapter is built on each call, so a new list replaces the old grid content instead
		// of adding to it.
		mAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, names);
		mGridView.setAdapter(mAdapter);
	}

	public void setHotSmartResInfo(List<ProcategoryInfo> infos) {
		mTitleTv.setText(mContext.getResources().getString(R.string.rec_smart_device));
		mProcategoryInfos = infos;
		initData(infos);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes both the adapter and this list because initData added the names in
		// list order. The category's name and id are passed to the product screen as extras.
		ProcategoryInfo mProcategoryInfo = mProcategoryInfos.get(position);
		Intent intent = new Intent(mContext, ProductForSaleActivity.class);
		intent.putExtra("product_name", mProcategoryInfo.procname);
		intent.putExtra("product_id", mProcategoryInfo.procid);
		mContext.startActivity(intent);
	}
}
