/*
 * Drop-down grid of province names shown below an anchor view. A tap closes the popup and reports
 * the tapped position to the registered listener. The array passed to showPopUpWindow is the only
 * data the anonymous adapter reads, and the reported position is an index into that array.
 */
package com.iflytek.vbox.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvirio.android.R;

public class MyProvincePopUpWindow extends PopupWindow implements AdapterView.OnItemClickListener{

	public interface ClickProvinceListener {
		void clickProvince(int position);
	}

	private Context mContext;
	private GridView mGridView;
	private ClickProvinceListener listener;
	private String[] mProvinceStrs;
	/**
	 * Shared by every getView call; it only holds the holder of the row being bound at that
	 * moment.
	 */
	private ViewHolder holder = null;
	BaseAdapter mAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			// Reads mProvinceStrs directly, so the adapter must not be attached or refreshed
			// before showPopUpWindow has set a non-null array.
			return mProvinceStrs.length;
		}

		@Override
		public Object getItem(int position) {
			return mProvinceStrs[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.category_gridview_item_layout, null);
				holder.mTitleTv = (TextView) convertView.findViewById(R.id.category_gridview_item_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.mTitleTv.setText(mProvinceStrs[position]);
			return convertView;
		}
	};
	
	class ViewHolder{
		TextView mTitleTv;
	}

	public MyProvincePopUpWindow(Context context) {
		mContext = context;
		initView();
	}

	private void initView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.province_more_pop_layout, null,false);
		mGridView = (GridView) view.findViewById(R.id.province_pop_gridview);
		mGridView.setOnItemClickListener(this);
		setContentView(view);
		setWidth(LayoutParams.MATCH_PARENT);  
		setHeight(LayoutParams.WRAP_CONTENT);
		this.setAnimationStyle(R.style.ProvincePopAnim);
		this.setBackgroundDrawable(new BitmapDrawable());  
		this.setFocusable(true);  
		this.setOutsideTouchable(true);  
		this.update();  
	}
	
	public void addListener(ClickProvinceListener listener) {
		this.listener = listener;
	}

	/**
	 * 弹出popupwindow
	 * @param parent 控件
	 */
	public void showPopUpWindow(View parent,String[] provinces) {
		mProvinceStrs = provinces;
		// The array is set before the adapter is attached because setAdapter makes the grid ask
		// for getCount. Reattaching on every show makes the grid rebuild its cells from the new
		// array.
		mGridView.setAdapter(mAdapter);
		this.showAsDropDown(parent);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The popup closes before the callback runs, so the listener sees it already dismissed and
		// can open another window.
		dismiss();
		if(listener != null) {
			listener.clickProvince(position);
		}
	}
}
