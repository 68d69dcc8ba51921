/*
 * Inflates a layout holding a GridView and fills it with a HimalayaBarAdapter built from the
 * columns in a RadioCompResInfo. Taps are reported by grid position to a single registered
 * HimaBarClickListener.
 */
package com.iflytek.vbox.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.iflytek.vbox.embedded.network.http.entity.response.RadioCompResInfo;
import com.solvirio.adapter.HimalayaBarAdapter;
import com.solvirio.android.R;


/**
 * @ClassName: HimaBarLayout
 * @Description: 竖条类型喜马拉雅组件
 */

@SuppressLint("NewApi")
public class HimaBarLayout extends LinearLayout implements AdapterView.OnItemClickListener {

    private GridView mGridView;
    private HimalayaBarAdapter mAdapter;
    /**
     * Only one listener is kept: addListener replaces any earlier one, and taps are dropped while
     * it is null.
     */
    private HimaBarClickListener mClickListener = null;

    public HimaBarLayout(Context context) {
        super(context);
        initView(context);
    }

    public HimaBarLayout(Context context, AttributeSet attrs) {

        super(context, attrs);
        initView(context);
    }

    public HimaBarLayout(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        initView(context);
    }

    public void addListener(HimaBarClickListener listener) {
        mClickListener = listener;
    }

    private void initView(Context context) {
        // Inflating with this as root attaches the layout's views as children, so findViewById on
        // this view finds the grid.
        View.inflate(context, R.layout.himalaya_all_itm_layout, this);
        mGridView = (GridView) findViewById(R.id.himalaya_all_item_gridview);
    }

    public void setRadioCompResInfo(RadioCompResInfo info, Context context) {
        // Missing data leaves the grid and any earlier adapter untouched; the item listener is
        // only attached once data arrives.
        if (null == info || null == info.columninfolist || null == info.columninfolist.columninfo) {
            return;
        }
        mAdapter = new HimalayaBarAdapter(context, info.columninfolist.columninfo);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (null != mClickListener) {
            mClickListener.click(position);
        }
    }

    public interface HimaBarClickListener {
        public void click(int position);
    }
}
