/*
 * Lists the units of one book and, on a tap, sends a follow-along command for that unit to the
 * remote box. The book is named by the noe_follow_* extras, and its units are fetched with
 * getNoeColumnInfo into unitList, which backs unitAdapter. A tap first marks the row in the
 * adapter, then checks the phone network, the box connection, box sleep and box state in that
 * order. The first check that fails shows its toast, and nothing is sent.
 */
package com.solvirio.android;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.iflytek.vbox.android.util.NetWorkTypeObservable;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.response.NoeBookInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.NoeColumnInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.NoeColumnInfoResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.solvirio.adapter.UnitAdapter;

import java.util.ArrayList;
import java.util.List;

public class PopEnglishUnitActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ImageView backButton;
	private TextView titleText;
	private ListView unitListView;
	private UnitAdapter unitAdapter;
	private ReqManager reqManager;
	private String columnNo;
	private String columnName;
	private String columnType;
	/**
	 * unitAdapter shares this list, and onResult refills it in place, so a tap's position matches
	 * a row here.
	 */
	private List<NoeColumnInfo> unitList = new ArrayList<NoeColumnInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop_english_unit_layout);

		initViews();
		initData();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.base_pop_back);
		backButton.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.base_pop_title);
		unitListView = (ListView) findViewById(R.id.pop_unit_listview);
	}

	private void initData() {
		Bundle bundle = getIntent().getExtras();
		columnName = bundle.getString("noe_follow_name");
		columnNo = bundle.getString("noe_follow_no");
		columnType = bundle.getString("noe_follow_type");

		titleText.setText(columnName);

		reqManager = new ReqManager();
		unitAdapter = new UnitAdapter(this, unitList);
		unitListView.setAdapter(unitAdapter);
		unitListView.setOnItemClickListener(this);

		reqManager.getNoeColumnInfo(columnNo, columnType, 0,
				columnInfoListener);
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
		// The highlight is set before the checks, so a row stays marked even when no command is
		// sent.
		unitAdapter.setSelectedPosition(position);
		unitAdapter.notifyDataSetChanged();

		// Only the first failing check's toast appears. With no phone network, the box flags are
		// not looked at.
		if (!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()) {
			ToastUtil.toast(getString(R.string.phone_net_unlinked));
		} else if (!CloudCmdManager.getInstance().isDesConnected()) {
			ToastUtil.toast(getString(R.string.vbox_offline_forbiden));
		} else if (CloudCmdManager.getInstance().mVboxIsSleep) {
			ToastUtil.toast(getString(R.string.vbox_offline_sleep));
		}else if (CloudCmdManager.getInstance().mVboxState == 8
				|| CloudCmdManager.getInstance().mVboxState == 9) {
			// Box states 8 and 9 block the command with the same toast, and any other state passes
			// on to the send.
			ToastUtil.toast(getString(R.string.vbox_is_learning_forbiden));
		} else {
			ToastUtil.toast(getString(R.string.vbox_will_learning));
			// Copies only book, level, source and unit into a fresh NoeBookInfo, so the command
			// carries just these four fields of the server entry.
			NoeBookInfo bookInfo = unitList.get(position).noebookinfo;
			NoeBookInfo newBookInfo = new NoeBookInfo();
			newBookInfo.book = bookInfo.book;
			newBookInfo.level = bookInfo.level;
			newBookInfo.source = bookInfo.source;
			newBookInfo.unit = bookInfo.unit;
			CloudCmdManager.getInstance().sendNoeFollowMeCmd(newBookInfo);
		}
	}

	ReqManager.ReqListener<NoeColumnInfoResult> columnInfoListener = new ReqManager.ReqListener<NoeColumnInfoResult>() {

		@Override
		public void onResult(ResponseEntity<NoeColumnInfoResult> responseEntity) {
			if (responseEntity != null && responseEntity.Result != null
					&& responseEntity.Result.noecolumninfo != null) {
				// The list is cleared before adding, so a reply replaces the rows instead of
				// appending to them.
				unitList.clear();
				unitList.addAll(responseEntity.Result.noecolumninfo);
				unitAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onFail(ResponseEntity<NoeColumnInfoResult> responseEntity) {
			// The server's description text is shown, and the list keeps its current rows.
			ToastUtil.toast(responseEntity.Base.Returndesc);
		}

		@Override
		public void onError(VolleyError error) {
			ToastUtil.toast(getString(R.string.request_net_error));
		}
	};

}
