/*
 * Lays out two sections in one list. Position 0 is a header, then come the user's entries, then a
 * second header and the recommended entries. getItem maps a position back to an entry and returns
 * null for header positions. getItemViewType and getView both rely on that null to tell header
 * rows from entry rows. Entry rows are built by a one-item OpenBizAdapter2, so both sections share
 * its row look.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.vbox.embedded.network.http.entity.request.OpenbizHead;
import com.iflytek.vbox.embedded.network.http.entity.request.OpenbizInfo;
import com.solvirio.android.R;

import java.util.List;

/**
 * The open platform home list in two sections: a header row and the user's own entries (left out
 * when there are none), then a header row and the recommended entries. Entry rows are drawn as
 * OpenBizAdapter2 draws them. The category head is not shown.
 */
public class OpenBizAdapter extends BaseAdapter {

	private final Context context;
	private final List<OpenbizInfo> userInfos;
	private final List<OpenbizInfo> recommendInfos;

	public OpenBizAdapter(Context context, OpenbizHead head, List<OpenbizInfo> userInfos,
			List<OpenbizInfo> recommendInfos) {
		this.context = context;
		this.userInfos = userInfos;
		this.recommendInfos = recommendInfos;
	}

	/** Rows before the recommended entries: the user section with its header, if any, and the recommended header. */
	private int recommendStart() {
		// Example: 3 user entries give position 0 header, 1 to 3 entries and 4 header, so
		// recommended entries start at 5. With no user entries the only header is 0 and they start
		// at 1.
		return userInfos.isEmpty() ? 1 : userInfos.size() + 2;
	}

	@Override
	public int getCount() {
		return recommendStart() + recommendInfos.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions 1 to userInfos.size() are user entries. Position 0 and the header after the
		// user entries fall through to the next step.
		if (!userInfos.isEmpty() && position > 0 && position <= userInfos.size()) {
			return userInfos.get(position - 1);
		}
		int index = position - recommendStart();
		// A negative index means a header row, so null is returned. For example, with 3 user
		// entries position 4 gives 4 − 5 = −1.
		return index >= 0 ? recommendInfos.get(index) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// There are two types, header and entry, so the list only hands back a recycled view of
		// the same kind.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position) == null ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OpenbizInfo item = (OpenbizInfo) getItem(position);
		if (item == null) {
			TextView header = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
			// Position 0 shows the user header only when there are user entries. Every other
			// header shows the recommended text.
			header.setText(position == 0 && !userInfos.isEmpty() ? R.string.open_user_biz : R.string.open_recommend_biz);
			return header;
		}
		// A new single-item OpenBizAdapter2 is made on every call and asked for its row 0, with
		// convertView passed on for reuse.
		return new OpenBizAdapter2(context, java.util.Collections.singletonList(item)).getView(0, convertView, parent);
	}
}
