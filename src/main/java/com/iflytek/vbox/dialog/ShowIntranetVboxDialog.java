/*
 * Lists devices found by UDP broadcast, one row per entry showing its mSn. Tapping a row passes
 * that entity to the listener and leaves the dialog open. The close view calls clickUnlink and
 * dismisses. Back presses and outside touches are blocked, so the close view is the only way to
 * leave.
 */
package com.iflytek.vbox.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.vbox.embedded.local.UdpBroadcastEntity;
import com.solvirio.android.R;

import java.util.ArrayList;
import java.util.List;

public class ShowIntranetVboxDialog extends AlertDialog implements
		android.view.View.OnClickListener, AdapterView.OnItemClickListener {

	private Context mContext;
	private TextView mUnLinkTv;
	private ListView mListView;
	/**
	 * The constructor replaces this with the caller's own list, and the adapter reads it on every
	 * call. A null list throws as soon as the list view asks for its size.
	 */
	private List<UdpBroadcastEntity> mSNList = new ArrayList<UdpBroadcastEntity>();

	private ShowIntranetVboxListener mListener;

	public ShowIntranetVboxDialog(Context context,
			List<UdpBroadcastEntity> list) {
		super(context);
		mContext = context;
		mSNList = list;
	}

	public interface ShowIntranetVboxListener {
		public void clickUnlink();

		public void selectSN(UdpBroadcastEntity entity);
	}

	public void addListener(ShowIntranetVboxListener listener) {
		mListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_intranet_dialog_layout);
		// Together with the empty onBackPressed, these make close the only way out.
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		initView();
	}

	private void initView() {
		mUnLinkTv = (TextView) findViewById(R.id.intranet_vbox_close);
		mUnLinkTv.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.intranet_vbox_listview);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onBackPressed() {
		// Consumes the back key so the dialog cannot be dismissed by it.
		return;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.intranet_vbox_close:
			if(mListener != null)
				mListener.clickUnlink();
			dismiss();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (mListener != null)
			mListener.selectSN(mSNList.get(position));
	}

	private BaseAdapter mAdapter = new BaseAdapter() {

		// One holder field is shared by all rows and reassigned in every getView, so it holds only
		// for the current call.
		ViewHolder holder = null;

		@Override
		public int getCount() {
			return mSNList.size();
		}

		@Override
		public Object getItem(int position) {
			return mSNList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are simply list positions.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				holder = new ViewHolder();
				// A new row is inflated with no parent and tagged with its holder; recycled rows
				// reuse that tag.
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.intranet_vbox_item_layout, null);
				holder.mVboxNameTv = (TextView) convertView
						.findViewById(R.id.intranet_vbox_item_name);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.mVboxNameTv.setText(mSNList.get(position).mSn);
			return convertView;
		}

		class ViewHolder {
			TextView mVboxNameTv;
		}
	};

}
