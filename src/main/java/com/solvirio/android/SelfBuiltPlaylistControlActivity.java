/*
 * Lets the user reorder or delete either their self-built playlists or their collected playlists,
 * chosen by the "type_is_collect" extra. onCreate copies the "control_songlist" extra into
 * playlists, which PlaylistAdapter2 shows in a DragSortListView, and drops reorder the adapter
 * through dropListener. A delete goes through the adapter's delete callback, then a confirmation
 * popup, then a request picked by isCollect, with selectedPlaylist carrying the chosen item
 * between those steps. Save reads the adapter's current order and sends it to the collect or
 * self-built sort request, closing the screen only on success.
 */
package com.solvirio.android;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.OperuserplaylistResult;
import com.iflytek.vbox.embedded.network.http.entity.response.Playlistinfo;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.solvirio.adapter.PlaylistAdapter2;
import com.solvirio.android.data.StatsReporter;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 自建歌单管理
 */
public class SelfBuiltPlaylistControlActivity extends BaseActivity implements
		View.OnClickListener {

	private DragSortListView playlistListView;

	// 歌单数据
	private List<Playlistinfo> playlists = new ArrayList<Playlistinfo>();

	private TextView saveButton;

	private ImageView backButton;

	private ReqManager reqManager;
	/**
	 * Set when a delete is requested and read later by the popup's confirm handler and the request
	 * callbacks, which run after onDelete has returned.
	 */
	private Playlistinfo selectedPlaylist;

	private PlaylistAdapter2 adapter;

	/**
	 * Created anew for each delete request and dismissed in every callback of both delete
	 * requests.
	 */
	private DeletePopWindow deletePopup;

	private TextView titleView;

	/**
	 * False unless the extra says otherwise; it picks the title, the delete request and the sort
	 * request.
	 */
	private boolean isCollect = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_songlist_control_layout);

		reqManager = new ReqManager();

		// The extra is expected to hold a List of Playlistinfo, and each element is copied into
		// playlists.
		for (Playlistinfo playlistinfo : (List<Playlistinfo>) getIntent()
				.getExtras().getSerializable("control_songlist")) {
			playlists.add(playlistinfo);
		}
		// An empty list closes the screen; finish() only schedules that, so initViews still runs
		// below.
		if (null == playlists || playlists.size() == 0) {
			this.finish();
		}

		if (getIntent() != null && getIntent().getExtras() != null) {
			isCollect = getIntent().getExtras().getBoolean("type_is_collect");
		}

		initViews();
	}

	private void initViews() {
		saveButton = (TextView) findViewById(R.id.songlist_control_save);
		backButton = (ImageView) findViewById(R.id.songlist_control_back);
		saveButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.songlist_control_title);
		if (isCollect) {
			titleView.setText(getString(R.string.mana_collect_menu));
		} else {
			titleView.setText(getString(R.string.mana_build_menu));
		}
		playlistListView = (DragSortListView) findViewById(R.id.songlist_listview);
		adapter = new PlaylistAdapter2(SelfBuiltPlaylistControlActivity.this,
				playlists, true, false);
		playlistListView.setDropListener(dropListener);
		playlistListView.setDragScrollProfile(dragScrollProfile);
		playlistListView.setAdapter(adapter);
		adapter.setOnDeleteListener(new PlaylistAdapter2.OnDeleteListener() {

			@Override
			public void onDelete(final Playlistinfo playlistinfo) {
				selectedPlaylist = playlistinfo;
				deletePopup = new DeletePopWindow(
						SelfBuiltPlaylistControlActivity.this,
						getString(R.string.delete_menu), new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The confirm handler shows a waiting dialog before either delete,
								// and the collect branch shows another one in
								// deleteCollectPlaylist.
								showWaitingDialogWithText(1,
										getString(R.string.deleting));
								if (isCollect) {
									deleteCollectPlaylist(selectedPlaylist);
								} else {
									deletePlaylist(selectedPlaylist.playlistname);
								}
							}
						});
				// The popup is anchored at the bottom centre over the R.id.main view.
				deletePopup.showAtLocation((View) findViewById(R.id.main),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
	}

	// 删除收藏的歌单
	private void deleteCollectPlaylist(final Playlistinfo playlistinfo) {
		showWaitingDialog(0);
		// "2" is sent as the operation argument, the same value that is later reported as optype.
		reqManager.collectPlayList(playlistinfo.playlistno, "2",
				new ReqManager.ReqListener<NullResult>() {

					@Override
					public void onResult(ResponseEntity<NullResult> response) {
						dismissWaitingDialog();
						deletePopup.dismiss();
						// Success is judged only by the return code "000000", compared ignoring
						// case; any other code shows the server's description.
						if ("000000".equalsIgnoreCase(response.Base.Returncode)) {
							playlists.remove(selectedPlaylist);
							adapter.notifyDataSetChanged();

							// 上报
							HashMap<String, String> map = new HashMap<String, String>();
							// The report names the removed playlist and its number, with resource
							// type "3" and optype "2".
							map.put("resourceName", playlistinfo.playlistname);
							map.put("resourceNo", playlistinfo.playlistno);
							map.put("resourceType", "3");
							map.put("optype", "2");
							StatsReporter.getInstance().reportCollectionResource(map, SelfBuiltPlaylistControlActivity.this);
							ToastUtil.toast(getString(R.string.delete_success));
						} else {
							ToastUtil.toast(response.Base.Returndesc);
						}
					}

					@Override
					public void onFail(ResponseEntity<NullResult> response) {
						dismissWaitingDialog();
						deletePopup.dismiss();
						ToastUtil.toast(response.Base.Returndesc);
					}

					@Override
					public void onError(VolleyError error) {
						deletePopup.dismiss();
						ToastUtil
								.toast(getString(R.string.request_net_error));
						dismissWaitingDialog();
					}
				});
	}

	private void deletePlaylist(String playlistname) {
		reqManager.operuserplaylist(ReqManager.OPERTYPE_DEL, playlistname, "",
				new ReqManager.ReqListener<OperuserplaylistResult>() {

					@Override
					public void onResult(
							ResponseEntity<OperuserplaylistResult> t) {
						deletePopup.dismiss();
						dismissWaitingDialog();
						if (t.isSuccess()) {
							// selectedPlaylist still refers to the item chosen in onDelete, and
							// that object is removed here and then reported.
							playlists.remove(selectedPlaylist);
							adapter.notifyDataSetChanged();
							ToastUtil
									.toast(getString(R.string.delete_success));
							StatsReporter.getInstance().reportSonglistEdit(
									SelfBuiltPlaylistControlActivity.this, "4",
									"", selectedPlaylist.playlistno,
									selectedPlaylist.playlistname);
						} else {
							// A non-success result shows the conflict message rather than the
							// server's description.
							ToastUtil
									.toast(getString(R.string.request_net_error_conflict));
						}
					}

					@Override
					public void onFail(ResponseEntity<OperuserplaylistResult> t) {
						deletePopup.dismiss();
						dismissWaitingDialog();
						ToastUtil.toast(t.Base.Returndesc);
					}

					@Override
					public void onError(VolleyError error) {
						deletePopup.dismiss();
						dismissWaitingDialog();
						ToastUtil
								.toast(getString(R.string.request_net_error));
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.songlist_control_back:
			finish();
			break;
		case R.id.songlist_control_save: {
			if (isCollect) {
				// The order is read from the adapter, so it reflects any drops made since the
				// screen opened.
				List<Playlistinfo> playlistinfos = adapter.getPlaylists();
				List<String> playlistnos = new ArrayList<String>();
				for (Playlistinfo info : playlistinfos) {
					playlistnos.add(info.playlistno);
				}
				// With no playlists there is nothing to send, and the screen just closes.
				if (playlistnos.isEmpty()) {
					finish();
				} else {
					sortCollectPlaylists(playlistnos);
				}

			} else {

				// Joins the numbers with "|": for "a", "b" and "c" the buffer holds "a|b|c|", and
				// the trailing bar is cut to give "a|b|c".
				StringBuffer sb = new StringBuffer();
				for (Playlistinfo p : adapter.getPlaylists()) {
					sb.append(p.playlistno + "|");
				}
				if (sb.length() > 0) {
					sortPlaylists(sb.toString().substring(0, sb.length() - 1));
				} else {
					finish();
				}
			}
		}
			break;
		default:
			break;
		}
	}

	// 排序用户收藏的Playlist
	private void sortCollectPlaylists(List<String> playlistNos) {
		reqManager
				.sortCollectPlayList(playlistNos, new ReqManager.ReqListener<NullResult>() {

					@Override
					public void onResult(ResponseEntity<NullResult> response) {
						// Only a successful response closes the screen; failures and errors leave
						// it open so save can be tried again.
						if (response.isSuccess()) {
							ToastUtil.toast(R.string.success);
							finish();
						} else {
							ToastUtil.toast(R.string.failed);
						}
					}

					@Override
					public void onFail(ResponseEntity<NullResult> response) {
						ToastUtil.toast(response.Base.Returndesc);
					}

					@Override
					public void onError(VolleyError error) {
						ToastUtil
								.toast(getString(R.string.request_net_error));
					}
				});
	}

	private void sortPlaylists(String playlistnos) {
		reqManager.ressortPlaylist(ReqManager.PlAYLIST_SORT, "", playlistnos,
				new ReqManager.ReqListener<NullResult>() {

					@Override
					public void onResult(ResponseEntity<NullResult> t) {
						// As with the collect sort, only success closes the screen.
						if (t.isSuccess()) {
							ToastUtil.toast(R.string.success);
							finish();
						} else {
							ToastUtil.toast(R.string.failed);
						}
					}

					@Override
					public void onFail(ResponseEntity<NullResult> t) {
						ToastUtil.toast(t.Base.Returndesc);
					}

					@Override
					public void onError(VolleyError error) {
						ToastUtil
								.toast(getString(R.string.request_net_error));
					}
				});
	}

	// 拖动结束后把歌单移到新位置
	private DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {

		@Override
		public void drop(int from, int to) {
			// The dragged item is looked up before the list changes. It is removed before it is
			// inserted, so to is applied to the list without that item.
			Playlistinfo item = (Playlistinfo) adapter.getItem(from);
			adapter.notifyDataSetChanged();
			adapter.removeItem(item);
			adapter.insertItem(item, to);
		}
	};

	private DragSortListView.DragScrollProfile dragScrollProfile = new DragSortListView.DragScrollProfile() {

		@Override
		public float getSpeed(float w,
				long t) {
			// The speed depends on w. Above 0.8 it becomes the item count divided by 0.001, so 20
			// items give 20000; otherwise it is 10 scaled by w, so w = 0.5 gives 5.
			float scrollSpeed = 10f;
			if (w > 0.8f) {
				scrollSpeed = adapter.getCount() / 0.001f;
			} else {
				scrollSpeed *= w;
			}
			return scrollSpeed;
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// FlowerCollector calls are paired: onResume here and onPause below.
		FlowerCollector.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		FlowerCollector.onPause(this);
	}

}
