/*
 * Lists the user's bound devices from a server request, marks the one whose identification is
 * stored, and lets the user switch devices by tapping a row or unbind one from a swipe menu in
 * edit mode. Tapping a row saves its identification, redraws the list and calls
 * chatApplication.runCleanup. An unbind removes the row only after the server confirms; if that
 * device was the stored one, the first remaining device is chosen, and with none left one of two
 * add-device screens opens, depending on CloudCmdManager's available list. Edit mode swaps in a
 * swipe menu creator with a delete button and hides the add footer. Each unbind outcome is
 * recorded as an analytics event.
 */
package com.solvirio.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.iflytek.vbox.embedded.network.http.entity.response.UserVboxResult;
import com.iflytek.vbox.embedded.network.http.entity.response.VboxDetaiList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VBOXManagerActivity extends BaseActivity implements ChatApplication.ReleaseListener {

	private SwipeMenuListView listView;

	private RelativeLayout addLayout;
	private TextView addText;
	private TextView editTextView;
	private View footerView;

	private ReqManager reqManager;

	/**
	 * Reads vboxList and editMode straight from the activity, so callers must notify it after
	 * changing either.
	 */
	private VBOXManagerActivity.VboxListAdapter adapter;
	/**
	 * Replaced only by a non-empty server reply and shortened only by a confirmed unbind.
	 */
	private List<VboxDetaiList> vboxList = new ArrayList<VboxDetaiList>();

	/**
	 * Toggled by the edit text, the title back icon and the back key; getView reads it to show or
	 * hide each row's edit icon.
	 */
	private boolean editMode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vboxmanager);
		reqManager = new ReqManager();
		String title = getIntent().getStringExtra("title");
		// The title view changes only for a non-empty extra; otherwise the layout's own text
		// stays.
		if (!"".equals(title) && title != null) {
			TextView titleText = (TextView) findViewById(R.id.base_title);
			titleText.setText(title);
		}
		editTextView = (TextView) findViewById(R.id.vbox_manager_edit_tv);
		editTextView.setOnClickListener(clickListener);
		// 设置标题栏返回按钮点击事件监听器
		ImageView backBtn = (ImageView) findViewById(R.id.base_title_back);
		backBtn.setOnClickListener(clickListener);
		// Must run before the list request, so the adapter exists when userVboxListener calls
		// notifyDataSetChanged.
		initListView();
		// Registered so onRelease can reload the list. It is removed in onDestroy.
		chatApplication.addReleaseListener(this);
		reqManager.getUserVboxList(userVboxListener);
	}

	/**
	 * 初始化列表
	 */
	private void initListView() {
		// 创建并获取列表
		listView = (SwipeMenuListView) findViewById(R.id.vbox_manager_vbox_lv);
		// 初始化footer视图
		footerView = LayoutInflater.from(VBOXManagerActivity.this).inflate(R.layout.manager_list_footer_add, null);
		addLayout = (RelativeLayout) footerView.findViewById(R.id.vbox_manager_add_ll);
		// 设置添加监听器
		addLayout.setOnClickListener(clickListener);
		addText = (TextView) footerView.findViewById(R.id.vbox_manager_add_text);
		addText.setText(getString(R.string.add_vbox));
		// 为listview添加FOOTER
		listView.addFooterView(footerView);
		// 初始化listview
		adapter = new VBOXManagerActivity.VboxListAdapter(VBOXManagerActivity.this);
		listView.setAdapter(adapter);

		SwipeMenuListView.OnMenuItemClickListener menuItemClickListener = new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Index 0 is the only item, the delete button built in enterEditMode; returning
				// false lets the library close the menu after the click.
				switch (index) {
				case 0:
					unbindVbox(position);
					break;
				}
				return false;
			}
		};
		listView.setOnMenuItemClickListener(menuItemClickListener);

		AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The bounds check skips the footer row: with three devices the footer sits at
				// position 3, which equals vboxList.size().
				if (vboxList != null && !vboxList.isEmpty() && position < vboxList.size()) {

					VboxDetaiList vboxItem = vboxList.get(position);

					ApplicationPrefsManager.getInstance().saveIdentification(vboxItem.vbox, false);
					// getView compares each row to the stored identification, so redrawing moves
					// the highlight to the tapped device.
					adapter.notifyDataSetChanged();
					chatApplication.runCleanup();
				}
			}
		};

		listView.setOnItemClickListener(listItemClickListener);
	}

	private void unbindVbox(int i) {
		final String sn = vboxList.get(i).vbox;
		final String vboxId = vboxList.get(i).vboxid;
		FlowerCollector.setUserID(this,
				ApplicationPrefsManager.getInstance().getFlowerUserID(this));
		// Analytics fields for the unbind; each listener branch adds result and resultDescription
		// before sending the event.
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("connectMode", "2");
		params.put("vboxId", sn);
		params.put("vboxName", vboxList.get(i).nickname);
		// The row is captured when the request is sent and removed as itself when the reply arrives.
		final VboxDetaiList entity = vboxList.get(i);

		reqManager.accUnbind(new ReqManager.ReqListener<NullResult>() {

			@Override
			public void onResult(ResponseEntity<NullResult> response) {

				if (response.isSuccess()) {
					params.put("result", "1");
					params.put("resultDescription", "成功");
					FlowerCollector.onEvent(VBOXManagerActivity.this, "connect_vbox", params);
					// If the removed device was the stored one, selectFirstVbox picks a
					// replacement; otherwise the selection stays and only cleanup runs.
					if (ApplicationPrefsManager.getInstance().getIdentification(false).equalsIgnoreCase(sn)) {
						vboxList.remove(entity);
						selectFirstVbox();
					} else {
						vboxList.remove(entity);
						chatApplication.runCleanup();
					}
					adapter.notifyDataSetChanged();
				} else {
					params.put("result", "0");
					// The server's description is recorded only when the reply carries one;
					// otherwise the event has no description.
					if (response != null && response.Base != null && response.Base.Returndesc != null) {
						params.put("resultDescription", response.Base.Returndesc);
					}
					FlowerCollector.onEvent(VBOXManagerActivity.this, "connect_vbox", params);
					ToastUtil.toast(R.string.delete_failed);
				}
			}

			@Override
			public void onFail(ResponseEntity<NullResult> entity) {
				ToastUtil.toast(R.string.delete_failed);
				params.put("result", "0");
				if (entity != null && entity.Base != null && entity.Base.Returndesc != null) {
					params.put("resultDescription", entity.Base.Returndesc);
				}
				FlowerCollector.onEvent(VBOXManagerActivity.this, "connect_vbox", params);
			}

			@Override
			public void onError(VolleyError error) {
				params.put("result", "0");
				// A network error is recorded with a fixed description instead of a server
				// message.
				params.put("resultDescription", "网络原因");
				FlowerCollector.onEvent(VBOXManagerActivity.this, "connect_vbox", params);

				ToastUtil.toast(getString(R.string.net_error));
			}
		}, sn, vboxId);

	}

	/**
	 * After an unbind of the current device: with rows left, index 0 becomes the stored device.
	 * With none, the screen depends on CloudCmdManager: no available serial numbers opens
	 * YouthLinkNetStart, otherwise FindVboxActivity opens after mIsShowUpdate is cleared. The add
	 * footer and a failed list request use the same routing.
	 */
	private void selectFirstVbox() {
		if (vboxList != null && !vboxList.isEmpty()) {
			VboxDetaiList vboxItem = vboxList.get(0);
			ApplicationPrefsManager.getInstance().saveIdentification(vboxItem.vbox, false);
			adapter.notifyDataSetChanged();
			chatApplication.runCleanup();
		} else if (CloudCmdManager.getInstance()
				.availableSNList().size() < 1) {
			Intent intent = new Intent(VBOXManagerActivity.this, YouthLinkNetStart.class);
			startActivity(intent);
		} else {
			CloudCmdManager.getInstance().mIsShowUpdate = false;
			Intent intent = new Intent(VBOXManagerActivity.this, FindVboxActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 处理按钮点击事件
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.base_title_back:
				// In edit mode the back icon only leaves edit mode; a second press closes the
				// activity.
				if (editMode) {
					editMode = !editMode;
					exitEditMode();
				} else {
					VBOXManagerActivity.this.finish();
				}
				break;
			case R.id.vbox_manager_edit_tv:
				// The same text both enters and leaves edit mode, depending on the flag after it
				// is flipped.
				editMode = !editMode;
				if (editMode) {
					enterEditMode();
				} else {
					exitEditMode();
				}
				break;
			case R.id.vbox_manager_add_ll:
				if (CloudCmdManager.getInstance().availableSNList().size() < 1) {
					Intent intent = new Intent(VBOXManagerActivity.this, YouthLinkNetStart.class);
					startActivity(intent);
				} else {
					CloudCmdManager.getInstance().mIsShowUpdate = false;
					Intent intent = new Intent(VBOXManagerActivity.this, FindVboxActivity.class);
					startActivity(intent);

				}
				break;
			default:
				break;
			}
		}

	};

	// 适配器定义
	class VboxListAdapter extends BaseAdapter {

		/**
		 * One holder field is reassigned on every getView call, so it always refers to the row
		 * being bound right now.
		 */
		private ViewHolder2 holder;
		private Context context;

		public VboxListAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return vboxList.size();
		}

		@Override
		public Object getItem(int position) {
			return vboxList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids shift when an unbind removes an earlier row.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a view is inflated only when none is passed in, and the holder
			// stored in its tag is reused.
			if (convertView == null) {
				holder = new ViewHolder2();
				convertView = LayoutInflater.from(context).inflate(R.layout.vbox_manager_edit_item, null);
				holder.nameText = (TextView) convertView.findViewById(R.id.vbox_manager_text);
				holder.editIcon = (ImageView) convertView.findViewById(R.id.vbox_manager_edit_iv);
				holder.rightIcon = (ImageView) convertView.findViewById(R.id.vbox_rigth_iv);
				holder.selectIcon = (ImageView) convertView.findViewById(R.id.user_head_select);
				holder.headImage = (ImageView) convertView.findViewById(R.id.head_img_vbox);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder2) convertView.getTag();
			}
			holder.headImage.setVisibility(View.VISIBLE);
			VboxDetaiList vboxItem = vboxList.get(position);
			// 选中用户在音箱列表中高亮显示
			// 非选中状态用户在音箱列表中正常显示
			if (ApplicationPrefsManager.getInstance().getIdentification(false).equalsIgnoreCase(vboxItem.vbox)) {
				holder.headImage.setImageResource(R.drawable.vbox_is_line);
			} else {
				holder.headImage.setImageResource(R.drawable.vbox_is_unline);
			}

			// The select and right icons are hidden on every row.
			holder.selectIcon.setVisibility(View.GONE);

			// A new listener is set on every bind, so the edit icon always opens the swipe menu of
			// the row it now shows.
			holder.editIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listView.smoothOpenMenu(position);
				}
			});

			holder.rightIcon.setVisibility(View.GONE);
			// The edit icon shows only in edit mode, which is the only time the creator adds a
			// delete button.
			if (editMode) {
				holder.editIcon.setVisibility(View.VISIBLE);
			} else {
				holder.editIcon.setVisibility(View.GONE);
			}
			holder.nameText.setText(vboxItem.nickname);

			return convertView;
		}

		/**
		 * Cache of Views contained in each group item row for fast lookups
		 */
		class ViewHolder2 {
			TextView nameText;
			ImageView editIcon;
			ImageView rightIcon;
			ImageView selectIcon;
			ImageView headImage;
		}

	}

	ReqManager.ReqListener<UserVboxResult> userVboxListener = new ReqManager.ReqListener<UserVboxResult>() {

		@Override
		public void onResult(ResponseEntity<UserVboxResult> response) {
			// A missing or empty detail list keeps the previous rows; onError does nothing, while
			// onFail opens an add-device screen.
			if (response != null && response.Result != null && response.Result.detail != null
					&& !response.Result.detail.isEmpty()) {
				vboxList.clear();
				vboxList.addAll(response.Result.detail);
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onFail(ResponseEntity<UserVboxResult> entity) {

			// Same routing as selectFirstVbox with an empty list: YouthLinkNetStart when nothing
			// is available, otherwise FindVboxActivity.
			if (CloudCmdManager.getInstance()
					.availableSNList().size() < 1) {
				Intent intent = new Intent(VBOXManagerActivity.this, YouthLinkNetStart.class);
				startActivity(intent);
			} else {
				CloudCmdManager.getInstance().mIsShowUpdate = false;
				Intent intent = new Intent(VBOXManagerActivity.this, FindVboxActivity.class);
				startActivity(intent);
			}
		}

		@Override
		public void onError(VolleyError error) {
		}
	};

	/**
	 * 退出编辑模式
	 */
	private void exitEditMode() {
		listView.setEnabled(true);
		editTextView.setText(getString(R.string.edit));
		// The footer is added back before setAdapter, so the list wraps the adapter with the
		// footer again.
		listView.addFooterView(footerView);
		// 当处于非编辑模式时创建空的原创建键监听器
		SwipeMenuCreator creator2 = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
			}
		};

		listView.setAdapter(adapter);
		// An empty creator gives rows no menu items, so swiping shows no buttons outside edit
		// mode.
		listView.setMenuCreator(creator2);
		footerView.setVisibility(View.VISIBLE);
	}

	/**
	 * 进入编辑模式
	 */
	private void enterEditMode() {
		footerView.setVisibility(View.GONE);
		listView.setEnabled(true);
		editTextView.setText(getString(R.string.complete));

		// Removing the footer and setting the adapter again rebuilds the list without the add row
		// while editing.
		listView.removeFooterView(footerView);

		listView.setAdapter(adapter);
		// 编辑模式时创建划出菜单的删除键
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				// The delete button uses a fixed red shade, a width of 73 dp turned into pixels,
				// and a 15-size white title.
				deleteItem.setBackground(new ColorDrawable(Color.rgb(253, 119, 121)));
				deleteItem.setWidth(dpToPx(73));
				deleteItem.setTitle(R.string.swipe_menu_list_delete);
				deleteItem.setTitleSize(15);
				deleteItem.setTitleColor(getResources().getColor(R.color.white));
				menu.addMenuItem(deleteItem);
			}

		};
		// 为listview创建划出菜单
		listView.setMenuCreator(creator);

	}

	/**
	 * dp转成px
	 * 
	 * @param dp
	 * @return 获取到的px值
	 */
	private int dpToPx(int dp) {
		// applyDimension multiplies by the display density and the int cast truncates, so 73 dp at
		// density 2.0 gives 146 px, and at 1.5 gives 109 px from 109.5.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	/**
	 * 处理按钮点击事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		LogUtil.i("MainActivity", keyCode + "----------keyCode");
		// While editing, the back key is consumed and only leaves edit mode; any other key, or
		// back outside edit mode, gets the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && editMode) {
			editMode = !editMode;
			exitEditMode();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
		FlowerCollector.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		FlowerCollector.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addReleaseListener in onCreate, so a destroyed activity no longer receives
		// release callbacks.
		chatApplication.removeReleaseListener(this);

	}

	@Override
	public void onRelease() {
		// Each release fetches the device list again through the same listener used at startup.
		reqManager.getUserVboxList(userVboxListener);
	}
}
