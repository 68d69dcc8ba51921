/*
 * Shows a list of follow-along columns, plus a toggle for evaluation on the remote box when the
 * stored box version is high enough. The list is first filled from DiskCache so rows can show at
 * once. A getNoeColumnInfo request then replaces the rows and writes them back to the cache.
 * Tapping a row opens PopEnglishFollowMeBookActivity with that column's name, number, type and
 * optional tips. The toggle state comes from the box: onResume registers evaluationListener and
 * sends sendEvaluationOnOff(-1), the listener updates evaluationOn and the icon, and onPause
 * unregisters it.
 */
package com.solvirio.android;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.cache.DiskCache;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.dialog.VboxResetDialog;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.DefaultICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.ICloundCmdListener;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.response.NoeColumnInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.NoeColumnInfoResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.solvirio.adapter.FollowMeAdapter;

import java.util.ArrayList;

public class PopEnglishFollowMe extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ImageView backButton;
	private TextView titleText;
	private ListView followListView;
	private FollowMeAdapter followAdapter;
	private ReqManager reqManager;
	/**
	 * followAdapter shares this list, and onResult clears and refills it in place, so the adapter
	 * sees the change after notifyDataSetChanged.
	 */
	private ArrayList<NoeColumnInfo> columnInfoList = new ArrayList<NoeColumnInfo>();
	private TextView operaText;
	/**
	 * Holds the last state the box reported and starts as true. It decides whether tapping the
	 * toggle asks for confirmation (when on) or sends 1 at once (when off).
	 */
	private boolean evaluationOn = true; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop_english_follow_me_layout);

		initViews();
		initData();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.base_pop_back);
		backButton.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.base_pop_title);
		followListView = (ListView) findViewById(R.id.pop_fllowme_listview);
		operaText = (TextView) findViewById(R.id.base_pop_opera); 
		operaText.setOnClickListener(this);
		// The toggle is hidden by default. It is shown when the digits of the stored version,
		// parsed as an integer, are at least 214121, and a blank version keeps it hidden.
		operaText.setVisibility(View.INVISIBLE);
		
		String version = ApplicationPrefsManager.getInstance().getVboxVersion();
		if (StringUtil.isNotBlank(version) && Integer.parseInt(Util.getNumFromString(version)) >= 214121) {
			operaText.setVisibility(View.VISIBLE);
		}
	}

	private void initData() {
		// This must run before the adapter is built. It may swap columnInfoList for the cached
		// list, and the adapter keeps whichever list object it is handed.
		loadCachedColumns();

		titleText.setText(getString(R.string.follow_me));
		followAdapter = new FollowMeAdapter(this, columnInfoList);
		followListView.setAdapter(followAdapter);
		followListView.setOnItemClickListener(this);

		reqManager = new ReqManager();
		// The request is sent even when cached rows are already shown, and its reply replaces
		// them.
		reqManager.getNoeColumnInfo("N1000001",
				"1", 0, columnInfoListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_pop_back:
			this.finish();
			break;
		case R.id.base_pop_opera:
			// Nothing is sent while the box is disconnected. When evaluation is on, turning it off
			// goes through a confirmation dialog.
			if (!CloudCmdManager.getInstance().isDesConnected()) {
				ToastUtil.toast(getString(R.string.vbox_offline_forbiden));
			} else {
				if (evaluationOn) {
					VboxResetDialog svd = new VboxResetDialog(PopEnglishFollowMe.this, getString(R.string.close_evaluating_tip));
					svd.addListener(new VboxResetDialog.ResetDialogListener() {
						@Override
						public void clickCommit() {
							// 0 switches evaluation off; the new state arrives later through
							// evaluationListener, not here.
							CloudCmdManager.getInstance().sendEvaluationOnOff(0);
						}
						@Override
						public void clickCancel() {
							
						}
					});
					svd.show();
				} else {
					CloudCmdManager.getInstance().sendEvaluationOnOff(1);
				}
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes columnInfoList, the same list the adapter draws. Tips are added only
		// when columnconfig exists, so the next screen may receive no tips.
		NoeColumnInfo columnInfo = columnInfoList.get(position);
		Intent intent = new Intent(PopEnglishFollowMe.this,
				PopEnglishFollowMeBookActivity.class);
		intent.putExtra("noe_follow_name", columnInfo.columnname);
		intent.putExtra("noe_follow_no", columnInfo.columnno);
		intent.putExtra("noe_follow_type", columnInfo.columntype);
		
		if (columnInfo.columnconfig != null){
			intent.putExtra("noe_follow_tips", columnInfo.columnconfig.bottomtips);
		}
		startActivity(intent);
	}

	ReqManager.ReqListener<NoeColumnInfoResult> columnInfoListener = new ReqManager.ReqListener<NoeColumnInfoResult>() {

		@Override
		public void onResult(ResponseEntity<NoeColumnInfoResult> responseEntity) {
			// A null body or null list leaves the current rows, which may be cached ones,
			// untouched and does not overwrite the cache.
			if (responseEntity != null && responseEntity.Result != null
					&& responseEntity.Result.noecolumninfo != null) {
				columnInfoList.clear();
				columnInfoList.addAll(responseEntity.Result.noecolumninfo);
				followAdapter.notifyDataSetChanged();
				DiskCache.put("POPENGLISH_FOLLOWME", columnInfoList);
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

	/**
	 * 加载缓存
	 */
	private void loadCachedColumns() {
		// The cast is unchecked and returns whatever onResult stored under this key. On a miss,
		// the empty list from the field initializer stays in place.
		ArrayList<NoeColumnInfo> cacheList = (ArrayList<NoeColumnInfo>) DiskCache
				.get("POPENGLISH_FOLLOWME");
		if (null != cacheList) {
			this.columnInfoList = cacheList;
		}
	}

	/**
	 * Runs when the box reports its evaluation state and swaps the toggle's left icon. setBounds
	 * is needed because setCompoundDrawables draws with the drawable's current bounds and does not
	 * use its intrinsic size.
	 */
	ICloundCmdListener evaluationListener = new DefaultICloundCmdListener() {
		@Override
		public void onEvaluationOnOff(boolean onoff) {
			super.onEvaluationOnOff(onoff);
			evaluationOn = onoff;
			Drawable drawable = null;
			if (evaluationOn) {
				drawable = getResources().getDrawable(R.drawable.evaluation);
			} else {
				drawable = getResources().getDrawable(R.drawable.un_evaluation);
			}

			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			operaText.setCompoundDrawables(drawable, null, null, null);
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registered on every resume; removed again in onPause.
		CloudCmdManager.getInstance().addListener(evaluationListener);
		// Sent after the listener is added, so a reply reported through onEvaluationOnOff arrives
		// while the listener is registered.
		CloudCmdManager.getInstance().sendEvaluationOnOff(-1);
	}

	@Override
	protected void onPause() {
		super.onPause();
		CloudCmdManager.getInstance().removeListener(evaluationListener);
	}
}
