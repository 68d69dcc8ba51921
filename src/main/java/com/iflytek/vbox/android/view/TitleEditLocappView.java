/*
 * Builds a location row for a form. Its title and required marker come from an OpenbizParam, and
 * its value is a LocationPoiInfo stored in the param as JSON. Tapping the text opens
 * SelectAddressActivity in CHOOSE mode. The chosen place arrives through the selectAdd callback of
 * SelectAddressMgr.SelectAddressListener, is kept in mPoiInfo and is shown by name. initData
 * registers this view with SelectAddressMgr, and onDetachedFromWindow unregisters it.
 * getOpenuserParam turns the latest choice back into JSON, while isCanSave checks the required
 * rule against the shown text.
 */
package com.iflytek.vbox.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.utils.json.JsonUtil;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.SelectAddressMgr;
import com.iflytek.vbox.embedded.network.http.entity.request.LocationPoiInfo;
import com.iflytek.vbox.embedded.network.http.entity.request.OpenbizParam;
import com.iflytek.vbox.embedded.network.http.entity.request.OpenuserParam;
import com.solvirio.android.R;
import com.solvirio.android.SelectAddressActivity;

/**
 * 描述：编辑位置项处理类
 */
@SuppressLint("NewApi")
public class TitleEditLocappView extends LinearLayout implements View.OnClickListener,
        SelectAddressMgr.SelectAddressListener {

    private ImageView mEditClearImg;
    private TextView mEditTitle;
    private EditText mEditContentTv;

    /**
     * Taken from the param in initData, and read only by isCanSave.
     */
    private boolean mIsrequired = false;

    /**
     * Null until a place is picked, and set back to null by the clear icon. getOpenuserParam
     * encodes it only when it is set.
     */
    private LocationPoiInfo mPoiInfo = null;
    private Context mContext;
    private OpenbizParam mOpenbizParam;

    public TitleEditLocappView(Context context) {
        super(context);
        initView(context);
        initData();
    }

    public TitleEditLocappView(Context context, OpenbizParam openbizParam) {
        super(context);
        // The param must be assigned before initData, which reads its desc, value and isrequired
        // fields.
        mOpenbizParam = openbizParam;
        initView(context);
        initData();
    }

    /**
     * 重写点击事件，系统自动调用
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_clear:// 清除数据按钮
                // The text, the pending choice and the stored JSON are cleared together so they
                // agree. Without the param reset, getOpenuserParam would still return the original
                // location.
                mEditContentTv.setText("");
                mPoiInfo = null;
                mOpenbizParam.value = "";
                break;
            case R.id.edit_text:// 设置位置
                Intent intent = new Intent(mContext, SelectAddressActivity.class);
                // CHOOSE is the only type selectAdd acts on, so this request matches what the row
                // handles on the way back.
                intent.putExtra("address_type",
                        SelectAddressMgr.ADDRESS_TYPE.CHOOSE);
                mContext.startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化view
     */
    private void initView(Context context) {
        mContext = context;
        inflate(context, R.layout.title_edit_locapp_item, this);
        mEditTitle = (TextView) findViewById(R.id.text_title);

        mEditClearImg = (ImageView) findViewById(R.id.edit_clear);
        mEditClearImg.setOnClickListener(this);

        mEditContentTv = (EditText) findViewById(R.id.edit_text);
        mEditContentTv.setOnClickListener(this);
    }

    /**
     * 初始化初始数据
     */
    private void initData() {
        // 注册监听位置
        SelectAddressMgr.getInstance().addListener(this);

        mEditTitle.setText(mOpenbizParam.desc);
        // The stored value is read as JSON for a LocationPoiInfo. The text is set only when
        // JsonUtil.fromJson returns a non-null object.
        LocationPoiInfo poiInfo = JsonUtil.fromJson(mOpenbizParam.value, LocationPoiInfo.class);
        if (poiInfo != null) {
            // The initial display uses addrname only, unlike setHomeAdd, which falls back to
            // address.
            mEditContentTv.setText(poiInfo.addrname);
        }

        // Only the literal "1" makes the row required and shows the marker.
        if ("1".equals(mOpenbizParam.isrequired)) {
            mIsrequired = true;
            findViewById(R.id.open_weight_required).setVisibility(View.VISIBLE);
        } else {
            mIsrequired = false;
            findViewById(R.id.open_weight_required).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 获取数据
     */
    public OpenuserParam getOpenuserParam() {
        OpenuserParam openuserParam = new OpenuserParam();
        openuserParam.name = mOpenbizParam.name;
        openuserParam.other = "";
        openuserParam.type = mOpenbizParam.type;
        openuserParam.value = mOpenbizParam.value;

        // Without a new selection the original JSON value is returned unchanged; the clear button
        // empties it.
        if (mPoiInfo != null) {
            openuserParam.value = JsonUtil.toJson(mPoiInfo);
        }

        return openuserParam;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The listener added in initData is removed, so the closed form is no longer held or called.
        SelectAddressMgr.getInstance().removeListener(this);
    }

    /**
     * 判断是否可以保存用户填写的数据
     */
    public boolean isCanSave() {
        // Checks the shown text, not mPoiInfo. A required row therefore passes with an initial
        // location even when no new place was picked.
        if (!mIsrequired
                || (mEditContentTv.getText() != null && StringUtil.isNotBlank(mEditContentTv
                        .getText()))) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void selectAdd(SelectAddressMgr.ADDRESS_TYPE type, LocationPoiInfo poiInfo) {
        // Replies of any type other than CHOOSE reach default and are ignored.
        switch (type) {
            case CHOOSE:
                // The text and mPoiInfo come from the same object. A later CHOOSE reply overwrites
                // both.
                setHomeAdd(poiInfo);
                mPoiInfo = poiInfo;
                break;

            default:
                break;
        }
    }

    /**
     * 设置选中的位置信息
     */
    private void setHomeAdd(LocationPoiInfo locationPoiInfo) {
        // Prefers addrname. When StringUtil.isNotBlank rejects it, the address field is shown
        // instead.
        if (StringUtil.isNotBlank(locationPoiInfo.addrname)) {
            this.mEditContentTv.setText(locationPoiInfo.addrname);
        } else {
            this.mEditContentTv.setText(locationPoiInfo.address);
        }
    }

}
