/*
 * Builds a ListView backed by items through OpenBizAdapter3 and starts one request for the
 * category's skills each time its view is created. A response replaces items and refreshes the
 * adapter; failures and errors leave the list as it was. A tap reads the tapped entry from the
 * same list and opens OpenAppDetailActivity with a type code. getScrollableView hands the list to
 * the scroll helper.
 */
package com.iflytek.vbox.android.view.viewpager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.request.OpenbizInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.QryopenbizbycatgoryResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.solvirio.adapter.OpenBizAdapter3;
import com.solvirio.android.OpenAppDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * One category tab of the open platform's recommend page: the category's skills (argument
 * "categoryNo"), loaded from the back end; a tap opens the skill's page.
 */
public class ListFragment extends ScrollAbleFragment {
	private ListView listView;
	/**
	 * Shared by the adapter and the click handler, so positions match the rows shown; only
	 * onResult changes it.
	 */
	private final List<OpenbizInfo> items = new ArrayList<OpenbizInfo>();
	private OpenBizAdapter3 adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		listView = new ListView(getContext());
		adapter = new OpenBizAdapter3(getContext(), items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				OpenbizInfo info = items.get(position);
				// "3" a test skill, "1" one the user has opened, "2" otherwise (as MyFragment does)
				String type = StringUtil.equalsIgnoreCase(info.istest, "1") ? "3"
						: StringUtil.equalsIgnoreCase(info.isuseropen, "1") ? "1" : "2";
				OpenAppDetailActivity.start(getActivity(), info, type);
			}
		});
		// Runs on every view creation, so a recreated view loads the list again.
		load();
		return listView;
	}

	private void load() {
		// Without arguments or the key, an empty category number is sent.
		String categoryNo = getArguments() == null ? "" : getArguments().getString("categoryNo", "");
		new ReqManager().qryopenbizbycatgory(0, categoryNo, new ReqManager.ReqListener<QryopenbizbycatgoryResult>() {
			@Override
			public void onResult(ResponseEntity<QryopenbizbycatgoryResult> entity) {
				// Cleared before adding, so a response with no skills empties the list rather than
				// keeping old rows.
				items.clear();
				if (entity != null && entity.Result != null && entity.Result.openbizinfos != null) {
					items.addAll(entity.Result.openbizinfos);
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFail(ResponseEntity<QryopenbizbycatgoryResult> entity) {
			}

			@Override
			public void onError(VolleyError error) {
			}
		});
	}

	@Override
	public View getScrollableView() {
		return listView;
	}
}
