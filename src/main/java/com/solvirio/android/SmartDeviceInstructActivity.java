/*
 * Shows the instruction list for one smart-home product, using product and device identifiers read
 * from the launch intent. onCreate lays out the views, then loadData reads the extras, attaches
 * the adapter and sends a single ReqManager request. The reqListener callbacks close the waiting
 * dialog and either fill instructList or show a toast. The list has no paging or refresh gestures,
 * so each screen makes exactly one request.
 */
package com.solvirio.android;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.request.InstructDetail;
import com.iflytek.vbox.embedded.network.http.entity.response.QryproductinstructResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.solvirio.adapter.InstructDetailAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能家居详情及指令页
 *
 */
public class SmartDeviceInstructActivity extends BaseActivity implements View.OnClickListener{

    private ImageView backView;
    private ImageView addView;
    private TextView titleView;

    private PullToRefreshListView listView;
    private InstructDetailAdapter adapter;

    private ReqManager reqManager;

    private String deviceSource;
    private String productId;
    private String productName;
    private String deviceName;
    private String productCid;
    /**
     * The adapter is built on this same list instance, so the result handler has to refill it in
     * place.
     */
    private List<InstructDetail> instructList = new ArrayList<InstructDetail>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_home_layout);
        initViews();
        loadData();
    }

    private void initViews(){
        backView = (ImageView)findViewById(R.id.smart_back);
        addView = (ImageView)findViewById(R.id.smart_add);
        titleView = (TextView)findViewById(R.id.smart_title);

        // The add button from the shared layout is hidden on this screen.
        addView.setVisibility(View.GONE);

        backView.setOnClickListener(this);

        listView = (PullToRefreshListView)findViewById(R.id.vbox_device_listview);
        // Pull gestures are disabled, so the only load is the one started in onCreate.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    private void loadData(){
        showWaitingDialog(0);
        // Requires extras to be present; a missing key yields a null string, which is passed
        // straight into the request.
        Bundle bundle = getIntent().getExtras();
        deviceSource = bundle.getString("device_source");
        productId = bundle.getString("product_id");
        productName = bundle.getString("product_name");
        deviceName = bundle.getString("device_name");
        productCid = bundle.getString("product_cid");
        // The product name becomes the title; deviceName, deviceSource and productCid are only
        // used as request parameters.
        titleView.setText(productName);

        adapter = new InstructDetailAdapter(this, instructList);
        ((SwipeMenuListView)listView.getRefreshableView()).setAdapter(adapter);

        reqManager = new ReqManager();
        // reqListener is a field initializer, so it already exists when onCreate reaches this
        // call.
        reqManager.qryProductInstruct(deviceSource, productId, productCid, deviceName,reqListener);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.smart_back:
                onBackPressed();
                break;
            default:break;
        }
    }

    private ReqManager.ReqListener<QryproductinstructResult> reqListener = new ReqManager.ReqListener<QryproductinstructResult>() {
        @Override
        public void onResult(ResponseEntity<QryproductinstructResult> result) {
            dismissWaitingDialog();
            // On success the whole list is replaced; a response without instructions leaves the
            // current contents as they are, which is empty on the first load.
            if(result != null && result.Result != null &&
                    result.Result.deviceinstruct != null && result.Result.deviceinstruct.instruct != null ){
                instructList.clear();
                instructList.addAll(result.Result.deviceinstruct.instruct);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFail(ResponseEntity<QryproductinstructResult> result) {
            dismissWaitingDialog();
            // A server-side failure shows its description only when one is present; otherwise the
            // dialog just closes.
            if(result != null && result.Base != null && result.Base.Returndesc != null){
                ToastUtil.toast(result.Base.Returndesc);
            }
        }

        @Override
        public void onError(VolleyError volleyError) {
            dismissWaitingDialog();
            // Transport errors show a generic network-error string instead of any server text.
            ToastUtil.toast(R.string.request_net_error);
        }
    };

}
