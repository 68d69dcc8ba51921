/*
 * Shows the items on sale for one product in a pull-to-refresh list, and opens a tapped item's
 * url, or a search page built from the product name, in BackPasswordActivity. initData reads the
 * product extras, binds the adapter to productList and asks for the first page at offset 0, which
 * resultListener then adds. onRefresh either reloads from 0 on a pull down, clearing the old rows,
 * or asks for the next page at offset productList.size() on a pull up. After each reply, pull up
 * stays on only while the server total is larger than the number of rows loaded.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.request.SaleproductInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.QryproductforsaleResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.solvirio.adapter.DeviceListAdapter;

import java.util.ArrayList;
import java.util.List;

/*
* 商品在售列表
* */
public class ProductForSaleActivity extends BaseActivity implements
	View.OnClickListener ,AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<SwipeMenuListView>{
   private String productName;
   private String productId;
   private ImageView backButton;
   private TextView titleView;
   private TextView operaView;
   private PullToRefreshListView listView;
   private DeviceListAdapter adapter;
   private ReqManager reqManager;
   /**
    * True only during a pull-down reload, so resultListener clears productList before adding the
    * page. When false, the page is appended to the rows already there.
    */
   private boolean isRefreshing;
   /**
    * Shared with the adapter and changed in place, so notifyDataSetChanged is enough to redraw it.
    * Its size is also the offset used to request the next page.
    */
   private List<SaleproductInfo> productList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_for_sale_layout);
	      initViews();
	      initData();
    }

    private void initViews() {
	    backButton = (ImageView) findViewById(R.id.base_back);
	    titleView = (TextView) findViewById(R.id.base_title);
	    operaView = (TextView) findViewById(R.id.base_title_opera);
	    listView = (PullToRefreshListView) findViewById(R.id.product_listview);
	    backButton.setOnClickListener(this);
	    operaView.setOnClickListener(this);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.base_back:
				finish();
				break;
			case R.id.base_title_opera:
				Intent intent = new Intent(ProductForSaleActivity.this,BackPasswordActivity.class);
				// The search page URL is a fixed prefix with productName appended as is, without
				// URL encoding.
				intent.putExtra("html_url","http://so.m.jd.com/ware/search.action?=15b454d9e8c3463cc78eb998f61fd694&keyword=%E5%BE%AE%E8%81%94+" + productName);
				intent.putExtra("html_end",true);
				startActivity(intent);
				break;
		}
	}

	private void initData() {
		showWaitingDialog(0);
		// The launching intent must carry product_name and product_id extras; getExtras() is used
		// here without a null check.
		Bundle bundle = getIntent().getExtras();
		productName = bundle.getString("product_name");
		productId = bundle.getString("product_id");
		operaView.setVisibility(View.VISIBLE);
		operaView.setText("更多");
		titleView.setText(productName);
		listView.setOnRefreshListener(this);
		adapter = new DeviceListAdapter(this,productList);
		((SwipeMenuListView)listView.getRefreshableView()).setAdapter(adapter);
		((SwipeMenuListView)listView.getRefreshableView()).setOnItemClickListener(this);
		reqManager = new ReqManager();
		// The second argument is the start offset: 0 for the first page, and productList.size()
		// when loading more.
		reqManager.qryProductForSale(productId,0,resultListener);

	}
	private ReqManager.ReqListener<QryproductforsaleResult> resultListener = new ReqManager.ReqListener<QryproductforsaleResult>() {
		@Override
		public void onResult(ResponseEntity<QryproductforsaleResult> result) {
			dismissWaitingDialog();
			if (isRefreshing){
				productList.clear();
			}
			// A reply without QueryBase leaves total at 0, which below turns pull up off.
			int total = 0;
			if (result != null && result.QueryBase != null){
				total = result.QueryBase.Total;
			}
			if (result != null && result.Result != null && result.Result.saleproductinfo != null){
				productList.addAll(result.Result.saleproductinfo);
			}
			listView.onRefreshComplete();
			// Example: a total of 45 with 20 rows loaded gives BOTH, so the user can pull up for
			// the next page; once all 45 are loaded, only pull down remains.
			if (total > productList.size()){
				listView.setMode(PullToRefreshBase.Mode.BOTH);
			}else {
				listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			}
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onFail(ResponseEntity<QryproductforsaleResult> errResult) {
			dismissWaitingDialog();
			listView.onRefreshComplete();
			// Any failure drops back to pull-down only, and pull up returns only after a later
			// successful reply.
			listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			if (errResult != null && errResult.Base != null && errResult.Base.Returndesc != null){
				ToastUtil.toast(errResult.Base.Returndesc);
			}
		}

		@Override
		public void onError(VolleyError errinfo) {
			dismissWaitingDialog();
			listView.onRefreshComplete();
			listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			ToastUtil.toast(R.string.request_net_error);
		}
	};
	@Override
	public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {

		showWaitingDialog(0);
		// The current mode tells which edge was pulled; any other mode sends no request.
		if (listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			isRefreshing = true;
			reqManager.qryProductForSale(productId,0,resultListener);
		} else if (listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
			isRefreshing = false;
			reqManager.qryProductForSale(productId,productList.size(),resultListener);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The position is shifted by one because the list's first row is not a product, so
		// position 1 maps to productList index 0.
		SaleproductInfo saleproductInfo = productList.get(position - 1);
		Intent intent = new Intent(ProductForSaleActivity.this,BackPasswordActivity.class);
		intent.putExtra("html_url",saleproductInfo.url);
		intent.putExtra("html_end",true);
		startActivity(intent);
	}


}
