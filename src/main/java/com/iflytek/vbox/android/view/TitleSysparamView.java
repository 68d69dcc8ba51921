/*
 * Shows a place name and address in two text views. They are filled first from the optional system
 * parameter given to the constructor, and later from a location result through refreshData. A null
 * argument leaves the views unchanged on either path.
 */
package com.iflytek.vbox.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.vbox.embedded.network.http.entity.request.LocationPoiInfo;
import com.iflytek.vbox.embedded.network.http.entity.request.OpenbizsysParam;
import com.solvirio.android.R;

/**
 * 系统参数（位置名称及地址）展示
 * @categroy 功能
 */
@SuppressLint("NewApi")
public class TitleSysparamView extends LinearLayout {
	private TextView mPoiName;
	private TextView mPoiValue;
	private Context mContext;
	private OpenbizsysParam mOpenbizsysParam;
	
    public TitleSysparamView(Context context) {
	    super(context);
	    initView(context);
	    initData();
    }
	
	public TitleSysparamView(Context context,OpenbizsysParam sysparam) {
	    super(context);
	    this.mOpenbizsysParam = sysparam;
	    initView(context);
	    initData();
    }

	private void initView(Context context) {
		mContext = context;
        View.inflate(context, R.layout.sysparam_item, this);
		mPoiName = (TextView)findViewById(R.id.sysparam_poi_name);
		mPoiValue = (TextView)findViewById(R.id.sysparam_poi_value);
    }

	private void initData() {
		if(mOpenbizsysParam != null){
			mPoiName.setText(mOpenbizsysParam.name);
			mPoiValue.setText(mOpenbizsysParam.value);
		}
    }
	
	/**
	 * Overwrites the shown name and address with poiname and addrname. The stored parameter is not
	 * updated, so getPoiName still returns the constructor's name.
	 */
	public void refreshData(LocationPoiInfo localInfo){
		if(localInfo != null){
			mPoiName.setText(localInfo.poiname);
			mPoiValue.setText(localInfo.addrname);
		}
	}
	
	public String getPoiName(){
		return mOpenbizsysParam.name;
	}


}
