/*
 * A LinearLayout inflates a title and a grid, fills the grid from the columninfos inside a column
 * response's theme list, and forwards grid taps by position to one registered listener. Both
 * setters work the same way for their two response types.
 */
package com.iflytek.vbox.android.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.vbox.embedded.network.http.entity.response.CompResInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.MusicCompResInfo;
import com.solvirio.adapter.ColumnAdapter2;
import com.solvirio.android.R;


@TargetApi(11)
public class BaiduListLayout extends LinearLayout implements
		OnItemClickListener {

	public interface BaiduListClickListener {
		void click(int position);
	}

	private TextView mTitleTv = null;
	private GridView mGridView = null;
	private BaiduListClickListener mClickListener = null;
	private ColumnAdapter2 mAdapter = null;

	/**
	 * Holds a single listener; a later call replaces the earlier one.
	 */
	public void addListener(BaiduListClickListener l) {
		mClickListener = l;
	}

	public BaiduListLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public BaiduListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public BaiduListLayout(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * Inflates into this layout itself, so the title and grid become its children before
	 * findViewById runs.
	 */
	private void initView(Context context) {
		View.inflate(context, R.layout.music_theme_baidu_list_layout, this);
		mTitleTv = (TextView) findViewById(R.id.baidu_list_text);
		mGridView = (GridView) findViewById(R.id.baidu_list_item_gridview);
	}

	/**
	 * The title is always set; the adapter and item listener are installed only when themelistinfo
	 * and columninfos exist, otherwise the grid keeps any earlier adapter.
	 */
	public void setMusicCompResInfo(MusicCompResInfo compResInfo,
			Context context) {
		mTitleTv.setText(compResInfo.columnname);
		if (compResInfo != null && compResInfo.themelistinfo != null
				&& compResInfo.themelistinfo.columninfos != null) {
			mAdapter = new ColumnAdapter2(context, compResInfo.themelistinfo.columninfos);
			mGridView.setAdapter(mAdapter);
			mGridView.setOnItemClickListener(this);
		}
	}

	/**
	 * Same steps as setMusicCompResInfo, for a CompResInfo response.
	 */
	public void setCompResInfo(CompResInfo compRes, Context mContext) {
		mTitleTv.setText(compRes.columnname);
		if (compRes != null && compRes.themelistinfo != null
				&& compRes.themelistinfo.columninfos != null) {
			mAdapter = new ColumnAdapter2(mContext, compRes.themelistinfo.columninfos);
			mGridView.setAdapter(mAdapter);
			mGridView.setOnItemClickListener(this);
		}
	}

	/**
	 * Passes only the grid position on, and does nothing when no listener is registered.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (mClickListener != null) {
			mClickListener.click(position);
		}
	}

}
