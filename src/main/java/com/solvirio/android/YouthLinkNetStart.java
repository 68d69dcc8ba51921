/*
 * Lists the device types that can be set up on a network, in two icon grids, and sends the user to
 * each device's own setup screen. onCreate reads the login flag, builds the smartItems and
 * familyItems lists, then the views, then reveals the extra rows, in that order. Each grid tile
 * holds a row view from the layout, and a tap on a tile is passed to onClick with that view. So
 * the grid and the rows share one place where the per-device setup happens. onClick saves a link
 * type code, pauses headset playback on most paths and starts the next screen. The back paths can
 * send the user to phone login.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.embedded.bluetooth.BlueConnectController;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.player.ExoCachePlayerController;
import com.solvirio.android.activity.DoctorLinkOne;
import com.solvirio.android.activity.EdifierS2000LinkNetOne;
import com.solvirio.utils.ble.BluetoothLeController;
import com.solvirio.view.OpenGridView;
import com.zxing.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 青少版选择设备配网页面
 */
public class YouthLinkNetStart extends BaseActivity implements View.OnClickListener {
	/**
	 * Key of the boolean extra that sets fromLogin; a caller that leaves it out gets false.
	 */
	public static String loginExtraKey = "isLogin";
	/**
	 * When true, leaving by the back button or the system back key opens the phone login screen
	 * before this page finishes.
	 */
	private boolean fromLogin = false;
	private ImageView backButton, scanButton;
	private LinearLayout dingdongLayout, youthLayout, a3Layout, xinchengLayout;
    private LinearLayout hl01Layout, ol01Layout, hl02Layout, edifierLayout;
    private LinearLayout cl01Layout, batmanLayout, sonyLayout, edifierS2000Layout;
    private LinearLayout doctorLayout;
	/**
	 * Grids showing smartItems and familyItems; the list built from an item list must not be
	 * reordered after its adapter is set, because the click listeners index the lists by grid
	 * position.
	 */
	private OpenGridView smartListGrid, familyListGrid;
	private List<LinkItem> smartItems, familyItems;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.youth_linknet_start);

		// Read once at creation and not refreshed if the activity later receives a new intent.
		fromLogin = getIntent().getBooleanExtra(loginExtraKey, false);

		// Must run after setContentView so that findViewById can resolve each tile's row view.
		// Must also run before initViews, whose adapters are built from these lists; a null list
		// would give an empty grid because getCount returns 0.
		initItemLists();
		initViews();
		// Uses the layout fields assigned in initViews, so calling it earlier would throw a
		// NullPointerException.
		showHiddenItems();
		
	}
/**
 * 初始化各个控件
 */
	private void initViews() {
		dingdongLayout = (LinearLayout) findViewById(R.id.youth_net_start_dingdong);
		dingdongLayout.setOnClickListener(this);
		youthLayout = (LinearLayout) findViewById(R.id.youth_net_start_youth);
		youthLayout.setOnClickListener(this);
		hl01Layout = (LinearLayout) findViewById(R.id.youth_net_start_hl01);
        hl01Layout.setOnClickListener(this);
		a3Layout = (LinearLayout) findViewById(R.id.youth_net_start_a3);
		a3Layout.setOnClickListener(this);
		ol01Layout = (LinearLayout) findViewById(R.id.youth_net_start_ol01);
        ol01Layout.setOnClickListener(this);
		hl02Layout = (LinearLayout) findViewById(R.id.youth_net_start_hl02);
        hl02Layout.setOnClickListener(this);
		edifierLayout = (LinearLayout) findViewById(R.id.youth_net_start_edifier);
        edifierLayout.setOnClickListener(this);
		cl01Layout = (LinearLayout) findViewById(R.id.youth_net_start_cl01);
        cl01Layout.setOnClickListener(this);
		batmanLayout = (LinearLayout) findViewById(R.id.youth_net_start_batman);
        batmanLayout.setOnClickListener(this);
		findViewById(R.id.youth_net_start_afanty).setOnClickListener(this);
		sonyLayout = (LinearLayout) findViewById(R.id.youth_net_start_sony);
        sonyLayout.setOnClickListener(this);
		edifierS2000Layout = (LinearLayout) findViewById(R.id.youth_net_start_edifier_s2000);
        edifierS2000Layout.setOnClickListener(this);
		xinchengLayout = (LinearLayout) findViewById(R.id.youth_net_start_xincheng);
		xinchengLayout.setOnClickListener(this);
		doctorLayout	= (LinearLayout) findViewById(R.id.youth_net_start_doctor);
		doctorLayout.setOnClickListener(this);

		backButton = (ImageView) findViewById(R.id.base_back);
		backButton.setOnClickListener(this);

		scanButton = (ImageView) findViewById(R.id.base_scan);
		scanButton.setOnClickListener(this);
		
		//初始化智能盒子列表
		smartListGrid = (OpenGridView)findViewById(R.id.open_smartList);
		familyListGrid = (OpenGridView)findViewById(R.id.open_familyList);
		
		// The adapters keep the list references themselves, so any later change to smartItems or
		// familyItems shows after the grid redraws.
		smartListGrid.setAdapter(new LinkItemAdapter(smartItems));
		familyListGrid.setAdapter(new LinkItemAdapter(familyItems));
		
		smartListGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is the grid position and indexes the same list the adapter was built from,
				// so both lists must stay in the same order as their grids.
				View targetView = smartItems.get(position).targetView;
				// A null targetView means findViewById found no such id when the lists were built,
				// so the tap is ignored rather than routed to onClick.
				if (targetView != null) {
					onClick(targetView);
				}
			}
		});
		familyListGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				View targetView = familyItems.get(position).targetView;
				if (targetView != null) {
					onClick(targetView);
				}
			}
		});
		// This row has no field, but it is still routed through onClick from the smart grid's
		// headset tile.
		findViewById(R.id.youth_net_start_blueheadset).setOnClickListener(this);

	}
	/**
	 * Set true when the page is shown in showHiddenItems. It is cleared only by the back-button
	 * case in onClick and by onBackPressed, not by goToVboxMain.
	 */
	public static boolean linkNetActive = false;

	/**
	 * 显示默认隐藏的设备项
	 */
	private void showHiddenItems() {
		// Runs on every onCreate, so a recreated page marks itself active again.
		linkNetActive = true;

		// 爱地儿
		findViewById(R.id.youth_net_start_edifier_line).setVisibility(View.VISIBLE);
		edifierLayout.setVisibility(View.VISIBLE);

		findViewById(R.id.youth_net_start_hl02_line).setVisibility(View.VISIBLE);
		hl02Layout.setVisibility(View.VISIBLE);

		findViewById(R.id.youth_net_start_cl01_line).setVisibility(View.VISIBLE);
		cl01Layout.setVisibility(View.VISIBLE);

		// A3
		findViewById(R.id.youth_net_start_a3_line).setVisibility(View.VISIBLE);
		a3Layout.setVisibility(View.VISIBLE);
		
		// The batman row is made visible before its divider, unlike the rows above; the resulting
		// visibility is the same.
		batmanLayout.setVisibility(View.VISIBLE);
		findViewById(R.id.youth_net_start_batman_line).setVisibility(View.VISIBLE);
	}
	private void initItemLists(){
		smartItems = new ArrayList<LinkItem>();
		familyItems = new ArrayList<LinkItem>();
		// The first tile points at the scan button, not a device row, so tapping it follows the
		// base_scan case and opens the scan screen.
		LinkItem captain	= new LinkItem(getString(R.string.captain),"",R.drawable.icon_captain_black2, findViewById(R.id.base_scan));
		LinkItem doctor		= new LinkItem(getString(R.string.vbox_doctor),"",R.drawable.icon_doctor_white2,findViewById(R.id.youth_net_start_doctor));
		smartItems.add(captain);
		smartItems.add(doctor);
		smartItems.add(new LinkItem(getString(R.string.vbox_afanty),"",R.drawable.icon_afanty_write2,findViewById(R.id.youth_net_start_afanty)));
		smartItems.add(new LinkItem(getString(R.string.vbox_batman),"",R.drawable.icon_batman_black2,findViewById(R.id.youth_net_start_batman)));
		smartItems.add(new LinkItem(getString(R.string.vbox_A1), getString(R.string.flagship),R.drawable.icon_dingdong_black2,findViewById(R.id.youth_net_start_dingdong)));
		smartItems.add(new LinkItem(getString(R.string.vbox_dingdong_q), getString(R.string.youth_ydb),R.drawable.icon_youth_gold2,findViewById(R.id.youth_net_start_youth)));
		smartItems.add(new LinkItem(getString(R.string.vbox_dingdong_a3),getString(R.string.a3_desc),R.drawable.icon_a100_black2,findViewById(R.id.youth_net_start_a3)));
		//智能耳机
		smartItems.add(new LinkItem(getString(R.string.blueheadset),"",R.drawable.blueheadset_speeker_select,findViewById(R.id.youth_net_start_blueheadset)));
		//家居用品
		LinkItem edifier	= new LinkItem(getString(R.string.vbox_edifier),"",R.drawable.edifier_link_one_icon2,findViewById(R.id.youth_net_start_edifier));
		
		LinkItem hl02		= new LinkItem(getString(R.string.vbox_hl02),"",R.drawable.icon_hl02_write2,findViewById(R.id.youth_net_start_hl02));
		
		LinkItem sony		= new LinkItem(getString(R.string.sony_name),"",R.drawable.icon_sony_black2,findViewById(R.id.youth_net_start_sony));

		LinkItem cl01		= new LinkItem(getString(R.string.vbox_cl01),"",R.drawable.icon_cl01_red2,findViewById(R.id.youth_net_start_cl01));

		LinkItem edifierS2000	= new LinkItem(getString(R.string.edifier_s2000_name),"",R.drawable.icon_edifier_s20002,findViewById(R.id.youth_net_start_edifier_s2000));
		
        LinkItem ol01		= new LinkItem(getString(R.string.vbox_ol01),"",R.drawable.icon_ol01_blck2,findViewById(R.id.youth_net_start_ol01));
        
        LinkItem hl01		= new LinkItem(getString(R.string.jbl_dingd),"",R.drawable.icon_hl01_red2,findViewById(R.id.youth_net_start_hl01));

        // Insertion order here is the order the family grid shows and the order its click listener
        // indexes, e.g. position 2 is sony.
        familyItems.add(edifier);
        familyItems.add(hl02);
        familyItems.add(sony);
        familyItems.add(cl01);
        familyItems.add(edifierS2000);
        familyItems.add(ol01);
        familyItems.add(hl01);
	}

	/**
	 * Plain holder for one grid tile: its texts, icon resource and the view whose click it stands
	 * for.
	 */
	class LinkItem{
		public String title;
		public String subtitle;
		/**
		 * -1 means no icon; getView then skips setImageResource and leaves whatever the icon view
		 * already shows.
		 */
		public int iconRes = -1;
		public View targetView;
		/**
		 * Defaults to false, and the constructor has no parameter for it; the badge shows only
		 * when a caller sets this to true after construction.
		 */
		public boolean isNew = false;
		public LinkItem(String title,String subtitle,int iconRes,View targetView){
			this.title		= title;
			this.subtitle	= subtitle;
			this.iconRes	= iconRes;
			this.targetView	= targetView;
		}
	}
	class LinkItemAdapter extends BaseAdapter{
		private List<LinkItem> items;
		public LinkItemAdapter(List<LinkItem> items){
			this.items	= items;
		}
		@Override
		public int getCount() {
			// A null list gives zero tiles instead of throwing.
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Both grid click listeners read their lists by position directly, so the null item
			// and zero id are never consulted in this file.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			if(convertView == null){
				// Inflated with a null parent, so the item layout's root layout parameters are not
				// applied. The holder is attached as the tag so recycled views skip the
				// findViewById lookups.
				convertView	= LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_add_box, null);
				convertView.setTag(new ItemViewHolder(convertView));
			}
			ItemViewHolder vh	= (ItemViewHolder)convertView.getTag();
			LinkItem item		= items.get(position);
			// Hides the right divider on every third tile, e.g. positions 2 and 5, and shows it on
			// 0, 1, 3 and 4. Both branches are set because a recycled view may carry the other
			// state.
			if(position % 3 == 2){
				vh.rightLine.setVisibility(View.INVISIBLE);
			}else{
				vh.rightLine.setVisibility(View.VISIBLE);
			}
			// Appending "" turns a null title or subtitle into the text "null" instead of passing
			// null to setText.
			vh.nameLabel.setText(item.title+"");
			vh.versionLabel.setText(item.subtitle+"");
			if(item.iconRes != -1){
				vh.iconView.setImageResource(item.iconRes);
			}
			// Set in both directions, because convertView may come from a tile that showed the
			// badge.
			if(item.isNew){
				vh.newBadge.setVisibility(View.VISIBLE);
			}else{
				vh.newBadge.setVisibility(View.GONE);
			}
			return convertView;
		}
		/**
		 * Caches the five child views of one item_add_box tile; each one is looked up once per
		 * inflated view.
		 */
		class ItemViewHolder{
			TextView nameLabel,versionLabel;
			ImageView iconView;
			ImageView newBadge;
			View rightLine;
			public ItemViewHolder(View itemView){
				nameLabel		= (TextView)itemView.findViewById(R.id.tv_name);
				versionLabel	= (TextView)itemView.findViewById(R.id.tv_version);
				iconView		= (ImageView)itemView.findViewById(R.id.image_box);
				rightLine		= itemView.findViewById(R.id.right_line);
				newBadge		= (ImageView)itemView.findViewById(R.id.imageNew);
			}
		}
	}

	/**
	 * 选中蓝牙耳机时暂停播放
	 */
	public void pauseHeadsetPlayback() {
		// Pauses the shared player only when the headset-selected flag on BlueConnectController is
		// set; otherwise the call does nothing.
		if(BlueConnectController.getInstance().mIsSelectBlueHeadset){
			LogUtil.e("===========","====================YouthLinkNetStart====================pause");
			ExoCachePlayerController.getInstance().pause();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Each device case saves its link type code through ApplicationPrefsManager before
		// starting that device's screen. Dingdong, batman, afanty and xincheng also save a
		// link-net index, which is 0, 1, 2 and 2 respectively. Grid tiles reach these cases
		// through their row views.
		switch (v.getId()) {
		case R.id.base_back: {
			// Same sequence as onBackPressed: clear the active flag, open phone login if the page
			// was opened from login, then finish.
			linkNetActive = false;
			if (fromLogin) {
				goToPhoneLogin();
			}
			finish();
			break;
		}
		case R.id.base_scan:
			pauseHeadsetPlayback();
			intent	= new Intent(this,CaptureActivity.class);
			startActivity(intent);
			break;
		case R.id.youth_net_start_doctor:
			pauseHeadsetPlayback();
			ApplicationPrefsManager.getInstance().saveLinkType("1003");
			intent = new Intent(this, DoctorLinkOne.class);
			startActivity(intent);
			break;
		case R.id.youth_net_start_dingdong:
			pauseHeadsetPlayback();
			ApplicationPrefsManager.getInstance().saveVboxLinkNet(0);
			ApplicationPrefsManager.getInstance().saveLinkType("01");
			intent = new Intent(this, NewEnterWifiActivity.class);
			startActivity(intent);
			break;
		case R.id.youth_net_start_batman:
			pauseHeadsetPlayback();
			ApplicationPrefsManager.getInstance().saveLinkType("1001");
			ApplicationPrefsManager.getInstance().saveVboxLinkNet(1);
			intent = new Intent(this, NewEnterWifiActivity.class);
			startActivity(intent);
			break;
		// This case does not call pauseHeadsetPlayback, so playback is not paused on this path.
		case R.id.youth_net_start_blueheadset:
			// 判断耳机是否已经连接

			if (BlueConnectController.getInstance().getConnBluetoothDevice() == null) {
				// 未连接耳机，跳转到耳机连接界面
				intent = new Intent(this, BlueToothHeadsetEmptyActivity.class);
				startActivity(intent);
			} else {
				// 已连接耳机
				if (BluetoothLeController.getInstance().connected) {
					goToVboxMain();
				} else {
					// 跳转至耳机界面
					intent = new Intent(this, BlueToothHeadsetActivity.class);
					startActivity(intent);
				}

			}
			break;
		case R.id.youth_net_start_afanty:
			pauseHeadsetPlayback();
			ApplicationPrefsManager.getInstance().saveLinkType("1002");
			ApplicationPrefsManager.getInstance().saveVboxLinkNet(2);
			intent = new Intent(this, AfantyLinkOneActivity.class);
			startActivity(intent);
			break;
		case R.id.youth_net_start_a3:
			pauseHeadsetPlayback();
			ApplicationPrefsManager.getInstance().saveLinkType("06");
			intent = new Intent(this, A3LinkNetOne.class);
			startActivity(intent);
			break;
		case R.id.youth_net_start_youth:
			pauseHeadsetPlayback();
			ApplicationPrefsManager.getInstance().saveLinkType("03");
			intent = new Intent(this, YouthLinkNetOne.class);
			startActivity(intent);
			break;
		case R.id.youth_net_start_sony:
			pauseHeadsetPlayback();
			ApplicationPrefsManager.getInstance().saveLinkType("SL01");
			intent = new Intent(this, SonyLinkNetOne.class);
			startActivity(intent);
			break;
		case R.id.youth_net_start_xincheng:
			pauseHeadsetPlayback();
			ApplicationPrefsManager.getInstance().saveLinkType("XL01");
			ApplicationPrefsManager.getInstance().saveVboxLinkNet(2);
            intent = new Intent(this, XinchengLinkOneActivity.class);
			startActivity(intent);
			break;
		case R.id.youth_net_start_hl01:
			pauseHeadsetPlayback();
			ApplicationPrefsManager.getInstance().saveLinkType("HL01");
            intent = new Intent(this, HL01LinkNetOne.class);
			startActivity(intent);
			break;
		case R.id.youth_net_start_hl02:
			pauseHeadsetPlayback();
			ApplicationPrefsManager.getInstance().saveLinkType("HL02");
            intent = new Intent(this, HL02LinkNetOne.class);
			startActivity(intent);
			break;
		case R.id.youth_net_start_edifier:
			pauseHeadsetPlayback();
			ApplicationPrefsManager.getInstance().saveLinkType("EL01");
            intent = new Intent(this, EdifierLinkNetOne.class);
			startActivity(intent);
			break;
		case R.id.youth_net_start_ol01:
			pauseHeadsetPlayback();
			ApplicationPrefsManager.getInstance().saveLinkType("OL01");
            intent = new Intent(this, OL01LinkNetOne.class);
			startActivity(intent);
			break;
		case R.id.youth_net_start_cl01:
			pauseHeadsetPlayback();
			ApplicationPrefsManager.getInstance().saveLinkType("CL01");
            intent = new Intent(this, CL01LinkNetOne.class);
			startActivity(intent);
			break;
		case R.id.youth_net_start_edifier_s2000: //爱地儿S2000
			pauseHeadsetPlayback();
			ApplicationPrefsManager.getInstance().saveLinkType("EL02");
			intent = new Intent(this, EdifierS2000LinkNetOne.class);
			startActivity(intent);
			break;
		// Ids without a case, such as a tile whose row view has an unhandled id, do nothing.
		default:
			break;
		}

	}

	private void goToPhoneLogin() {
		Intent intent = new Intent(this, PhoneAndJDLoginNewActivity.class);
		// Always asks for the phone login mode; this page does not finish here, and each caller
		// calls finish itself.
		intent.putExtra("login_type", "phone");
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		linkNetActive = false;
		if (fromLogin) {
			goToPhoneLogin();
		}
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the onResume call so the collector sees this page's visible period; both
		// calls pass this activity.
		FlowerCollector.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		FlowerCollector.onResume(this);
	}

	/**
	 * 跳转至主界面并关闭当前页面
	 */
	private void goToVboxMain() {
		Intent intent = new Intent(this, VBOXMainActivity.class);
		startActivity(intent);
		// Finishing removes this page from the back stack, so back from the main screen does not
		// return here; linkNetActive keeps its current value.
		finish();
	}

}
