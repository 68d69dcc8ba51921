/*
 * Shows the books under one column in a grid, for the column named by the noe_follow_* extras of
 * the launching intent. It requests that column's children with getNoeColumnInfo and refills the
 * grid's list in place when they arrive, without caching them. A tips line is shown when non-blank
 * tips text was passed. Tapping a book opens PopEnglishUnitActivity or
 * NewConceptEnglishCalssActivity depending on the book's display type, and passes the book's own
 * name, number and type under the same keys.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.response.NoeColumnInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.NoeColumnInfoResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.solvirio.adapter.FollowMeBookAdapter;

import java.util.ArrayList;

public class PopEnglishFollowMeBookActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ImageView backButton;
	private TextView titleText;
	private GridView bookGrid;
	private FollowMeBookAdapter bookAdapter;
	private ReqManager reqManager;
	private String columnNo;
	private String columnType;
	private String columnName;
	/**
	 * bookAdapter shares this list, and onResult changes it only by clear and addAll, so the
	 * adapter keeps the same object.
	 */
	private ArrayList<NoeColumnInfo> columnInfoList = new ArrayList<NoeColumnInfo>();
	private TextView levelTipText;
	private String tipsText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop_english_follow_me_book_layout);

		initViews();
		initData();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.base_pop_back);
		backButton.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.base_pop_title);
		bookGrid = (GridView) findViewById(R.id.pop_follow_me_book_gridview);
		levelTipText = (TextView) findViewById(R.id.Leap_level);
	}

	private void initData() {
		// These extras are the ones PopEnglishFollowMe.onItemClick puts, and noe_follow_tips may
		// be absent.
		Bundle bundle = getIntent().getExtras();
		columnName = bundle.getString("noe_follow_name");
		columnNo = bundle.getString("noe_follow_no");
		columnType = bundle.getString("noe_follow_type");
		tipsText = bundle.getString("noe_follow_tips");

		titleText.setText(columnName);
		reqManager = new ReqManager();
		bookAdapter = new FollowMeBookAdapter(this, columnInfoList);
		bookGrid.setAdapter(bookAdapter);
		bookGrid.setOnItemClickListener(this);

		reqManager.getNoeColumnInfo(columnNo, columnType, 0,
				columnInfoListener);
		// A null or blank tips string hides the line with GONE, so it takes no layout space.
		if (StringUtil.isNotBlank(tipsText)){
			levelTipText.setVisibility(View.VISIBLE);
			levelTipText.setText(tipsText);
		} else {
			levelTipText.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_pop_back:
			this.finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		NoeColumnInfo columnInfo = columnInfoList.get(position);

		// Books with no config or no display type are ignored, so tapping them does nothing.
		if (columnInfo == null || columnInfo.columnconfig == null || columnInfo.columnconfig.displaytype == null)
			return;
		
		Intent intent = null;
		// Display type "1" opens the unit list. Any other value, for example "2", opens
		// NewConceptEnglishCalssActivity.
		if ("1".equals(columnInfo.columnconfig.displaytype)) {
			intent = new Intent(PopEnglishFollowMeBookActivity.this,
					PopEnglishUnitActivity.class);
		} else {
			intent = new Intent(PopEnglishFollowMeBookActivity.this,
					NewConceptEnglishCalssActivity.class);
		}
		// PopEnglishUnitActivity reads these same three keys from its launching intent.
		intent.putExtra("noe_follow_name", columnInfo.columnname);
		intent.putExtra("noe_follow_no", columnInfo.columnno);
		intent.putExtra("noe_follow_type", columnInfo.columntype);
		startActivity(intent);
	}

	ReqManager.ReqListener<NoeColumnInfoResult> columnInfoListener = new ReqManager.ReqListener<NoeColumnInfoResult>() {

		@Override
		public void onResult(ResponseEntity<NoeColumnInfoResult> responseEntity) {
			// A null body or null list leaves the grid as it was.
			if (responseEntity != null && responseEntity.Result != null
					&& responseEntity.Result.noecolumninfo != null) {
				columnInfoList.clear();
				columnInfoList.addAll(responseEntity.Result.noecolumninfo);
				bookAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onFail(ResponseEntity<NoeColumnInfoResult> responseEntity) {
			ToastUtil.toast(responseEntity.Base.Returndesc);
		}

		@Override
		public void onError(VolleyError error) {
			ToastUtil.toast(getString(R.string.request_net_error));
		}
	};

}
