/*
 * Flattens ten device lists plus an optional hot-device row into one list-view row sequence.
 * getCount adds up the list sizes, adds one "add" placeholder row when all ten lists are empty,
 * and adds one more row when hotDevices has entries. getItemViewType sorts each position into one
 * of three row types (0 add button, 1 device, 2 hot devices). getView inflates the matching layout
 * when no recycled view is offered, then hands the row to one bind method per type. bindDeviceView
 * walks the lists in a fixed order, subtracting earlier list sizes to find the index inside the
 * list that owns the position, with hueLights bound last.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.image.FrescoHelper;
import com.iflytek.vbox.android.view.SmartHotDeviceLayout;
import com.iflytek.vbox.embedded.cloudcmd.MibandEntity;
import com.iflytek.vbox.embedded.cloudcmd.MideaDeviceInfo;
import com.iflytek.vbox.embedded.cloudcmd.PhilipsLight;
import com.iflytek.vbox.embedded.network.http.entity.request.DeviceInfo;
import com.iflytek.vbox.embedded.network.http.entity.request.ProcategoryInfo;
import com.solvirio.android.R;
import com.solvirio.android.SmartDeviceInstructActivity;

import java.util.List;

/**
 * DeviceListAdapter 设备列表
 * 
 */
public class DeviceListAdapter2 extends BaseAdapter {
	
	/**
	 * Created once from the constructor's context and reused for every inflate in getView.
	 */
	private LayoutInflater inflater;
	/**
	 * Only the list references passed in are stored, and sizes are read again on every call, so
	 * counts follow later changes to these lists. Each list must be non-null, because isEmpty and
	 * size are called on all of them.
	 */
	private List<DeviceInfo> weilianDevices,boschDevices,siemensDevices,broadLinkDevices,kohlerDevices,yaokanDevices;
	/**
	 * When non-empty this adds a single row; that row gets the whole list, not one item per row.
	 */
	private List<ProcategoryInfo> hotDevices;
	/**
	 * Used for resources, for the instruction screen's Intent and for startActivity.
	 */
	private Context context;
	private List<MideaDeviceInfo> mideaDevices;
	private List<DeviceInfo> mihomeDevices;
	private List<MibandEntity> mibandDevices;
	/**
	 * Included in every size total, but bindDeviceView places these rows after yaokanDevices, in
	 * its final else branch.
	 */
	private List<PhilipsLight> hueLights;
	
	// 分别的视图
		private SimpleDraweeView iconView;
		/**
		 * Shared by all rows: bindDeviceView overwrites these on each call, so they only point at
		 * the row currently being bound, never at a per-row holder.
		 */
		private TextView typeTipText,nameText,stateText,lookTipText;
		private View typeLine;
		private LinearLayout addVboxLayout;
		private SmartHotDeviceLayout hotDeviceLayout;
		/**
		 * Loaded lazily on the first device bind and then shared by every row's state text.
		 */
		private Drawable onlineIcon,offlineIcon;
		
		/**
		 * May stay null, in which case tapping the add row does nothing.
		 */
		private OnAddVboxClickListener listener;
		
//		添加新的Vbox按钮，点击的回调接口
		public interface OnAddVboxClickListener{
			void onAddVboxClick();
		}
		
//		在点击的地方设置监听事件
		public void setListener(OnAddVboxClickListener listener) {
			// The click handler reads this field at click time, so a listener set after rows are
			// bound still takes effect.
			this.listener = listener;
		}
	
//	hotDevices		热门设备
	public DeviceListAdapter2(Context context,List<DeviceInfo> weilianDeices,List<MideaDeviceInfo> deviceInfos,List<DeviceInfo> mihomeDevices,List<MibandEntity>miBandDevices,List<PhilipsLight> hueLight,List<ProcategoryInfo> hotDevices,
                              List<DeviceInfo> bosDeviceInfos, List<DeviceInfo> siemensDevices, List<DeviceInfo> broadLinkDevices, List<DeviceInfo> kohlerDevices, List<DeviceInfo> yaokanDevices) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.weilianDevices = weilianDeices;
		this.mideaDevices = deviceInfos;
		this.hotDevices = hotDevices;
		this.mihomeDevices = mihomeDevices;
		this.mibandDevices = miBandDevices;
		this.hueLights = hueLight;
		this.boschDevices = bosDeviceInfos;
		this.siemensDevices = siemensDevices;
		this.broadLinkDevices = broadLinkDevices;
		this.kohlerDevices = kohlerDevices;
		this.yaokanDevices = yaokanDevices;
	}
	
//	与getViewTypeCount成对使用，返回值的范围必须在0~getViewTypeCount()-1之间
	@Override
	public int getItemViewType(int position) {
		/**
		 * 0 无设备（添加按钮） 1 设备 2 热门设备
		 */
		int type = 0;
		//如果都是空的情况下，就可能要进行新的布局
		if (weilianDevices.isEmpty()&&mideaDevices.isEmpty()&&mihomeDevices.isEmpty()&&mibandDevices.isEmpty()&&hueLights.isEmpty()&&boschDevices.isEmpty()&&siemensDevices.isEmpty()&&broadLinkDevices.isEmpty()&&kohlerDevices.isEmpty()&&yaokanDevices.isEmpty()) {
			// All device lists are empty here, so position 0 is the placeholder row and keeps the
			// initial type 0.
			if (position == 0) {
				// 第一项显示无设备布局
			} else if (position == 1) {
//				加个固定的布局
				type = 2;
			}
		} else { //有设备的情况下
			// Device rows fill positions 0 to total-1 and everything after them is the hot row.
			// Example: 2 weilian and 1 midea device give total 3, so positions 0-2 return 1 and
			// position 3 returns 2.
			type = (position < weilianDevices.size()+mideaDevices.size()+mihomeDevices.size()+mibandDevices.size()+hueLights.size()
                    + boschDevices.size() + siemensDevices.size() + broadLinkDevices.size() + kohlerDevices.size()+yaokanDevices.size()) ? 1 : 2;
		}
		// Always 0, 1 or 2, inside the range promised by getViewTypeCount.
		return type;
	}
	
//	表示有多少种不同类型的View可供使用，也就是getItemViewType返回值的范围
	@Override
	public int getViewTypeCount() {
		// Must be at least one more than the largest value getItemViewType can return, so that
		// recycled views are only offered back to rows of the same type.
		return 3;//三种类型：无设备的添加按钮、设备项、热门设备
	}

	@Override
	public int getCount() {
		// One row per device across all ten lists, hueLights included.
		int count = weilianDevices.size()+mideaDevices.size()+mihomeDevices.size()+mibandDevices.size()+hueLights.size()+boschDevices.size()+siemensDevices.size()+
                broadLinkDevices.size() + kohlerDevices.size()+yaokanDevices.size();
		
		//说明都空了，因此得返回一个有设备栏目没有设备的栏目，+1
		if (weilianDevices.isEmpty()&&mideaDevices.isEmpty()&&mihomeDevices.isEmpty()&&mibandDevices.isEmpty()&&hueLights.isEmpty()&&boschDevices.isEmpty()&&siemensDevices.isEmpty()&&broadLinkDevices.isEmpty()&&kohlerDevices.isEmpty()&&yaokanDevices.isEmpty()) {
			// Reserves the placeholder row at position 0 that getItemViewType reports as type 0.
			count = count+1;
		}
		if (!hotDevices.isEmpty()) { //有热门设备的时候，+1
			// Example: all lists empty with hot devices present gives 0+1+1 = 2 rows, the add row
			// and the hot row.
			count = count + 1;
		}
		// With devices present and no hot devices, the count is just the device total.
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, not a device object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View baseView, ViewGroup parent) {
//		根据getItemViewType的值（0，1，2）决定需要拿什么布局进行显示
		View view;
		// The list only passes baseView when it was recycled from a row of the same type, so each
		// case can reuse it without checking its layout.
		switch (getItemViewType(position)) {
		case 0:  //显示添加按钮的no device
			if (baseView == null) {
				// Inflated with a null parent, so the root view is not attached here; the list
				// view attaches the returned view itself.
				baseView = inflater.inflate(R.layout.smart_home_no_device_layout, null);
			}
			// Rebinding runs on both new and recycled views so the recycled content is replaced.
			bindAddVboxView(baseView, position);
			view = baseView;
			break;
		case 1:  //显示设备
			if (baseView == null) {
				baseView = inflater.inflate(R.layout.smart_device_show_list_layout, null);
			}
			// Binding reads the shared view fields, so this call must finish before the next row
			// is bound.
			bindDeviceView(baseView, position);
			view = baseView;
			break;
		case 2:
			if (baseView == null) {
				baseView = inflater.inflate(R.layout.smart_hot_device_item_layout, null);
			}
			bindHotDeviceView(baseView, position);
			view = baseView;
			break;

		// getItemViewType returns only 0, 1 or 2, so this case only passes baseView through.
		default:
			view = baseView;
			break;
		}
		return view;
	}
	/**
	 *  <p>绑定添加其他Vbox列表项视图</p>
	 * @param baseView 视图父视图
	 * @param position
	 */
	private void bindAddVboxView(View baseView, final int position) {
		// The lookup and listener are redone on every bind; on a recycled view the new listener
		// replaces the old one. position is not used.
		addVboxLayout = (LinearLayout) baseView.findViewById(R.id.add_other_vbox_layout);
		//是添加新的设备的按钮，LinearLayout
		addVboxLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener field is read at click time, not when the row is bound.
				if (listener != null) {
					listener.onAddVboxClick();
				}
			}
		});
	}
	
	/**
	 * <p>绑定设备列表项视图</p>
	 * @param baseView 视图父视图
	 * @param position 下标
	 */
	private void bindDeviceView(View baseView, final int position) {
		/** 加载状态显示 */
//		 在线/离线状态图标
		try {
			// The two drawables are created once and reused; later binds skip resource loading.
			if(null==onlineIcon){
				onlineIcon = context.getResources()
						.getDrawable(R.drawable.device_online);
				// Bounds span the drawable's minimum width and height, from (0,0).
				onlineIcon.setBounds(0, 0,onlineIcon.getMinimumWidth(),
						onlineIcon.getMinimumHeight());
			}
			if(null==offlineIcon){
				offlineIcon = context.getResources()
						.getDrawable(R.drawable.device_offline);
				offlineIcon.setBounds(0, 0,offlineIcon.getMinimumWidth(),
						offlineIcon.getMinimumHeight());
			}
//			设备类型标题
			typeTipText = (TextView) baseView.findViewById(R.id.show_device_type_tip_text);
//			设备名称
			nameText = (TextView) baseView.findViewById(R.id.show_device_name);
//			是否在线的显示
			stateText = (TextView) baseView.findViewById(R.id.show_device_state);
			// Forced visible on every bind because the miband branch hides it, and a recycled row
			// would otherwise keep it hidden.
			stateText.setVisibility(View.VISIBLE);
//			圆形按钮上面的内容
			lookTipText = (TextView) baseView.findViewById(R.id.show_device_looktip);
			
//			圆形设备图标
			iconView = (SimpleDraweeView) baseView.findViewById(R.id.show_device_icon);
//			设备下面的分割线
			typeLine = baseView.findViewById(R.id.show_device_type_line);
				
			// The row's adapter position is stored on the look-tip view as its tag.
			lookTipText.setTag(position);//tag为这个item的position值
			
			/** 根据positon显示对应的设备项 */
			final int weilianCount = weilianDevices.size();
			// Sizes are read once per bind; all range checks below use these snapshots.
			int mideaCount = mideaDevices.size();
			final int mihomeCount = mihomeDevices.size();
			final int mibandCount = mibandDevices.size();
			final int hueLightCont = hueLights.size();
			final int boschCount = boschDevices.size();
			final int siemensCount = siemensDevices.size();
			final int broadLinkCount = broadLinkDevices.size();
			final int kohlerCount = kohlerDevices.size();
			final int yaokanDevicesCount = yaokanDevices.size();
			// Ranges are checked in list order: weilian, midea, mihome, miband, bosch, siemens,
			// broadLink, kohler, yaokan, then hueLights in the final else.
			if(position < weilianCount){
				/**
				 * 第一个设备的时候显示分组标题
				 */
				if (position == 0) {
					// The group title shows only on the first row of each list; every other row
					// hides it.
					typeTipText.setText(context.getResources().getString(R.string.my_weilian_device));
					typeTipText.setVisibility(View.VISIBLE);
				}else {
					typeTipText.setVisibility(View.GONE);
				}
				/** 根据时候处于列表最后的位置设置不同的底部样式 */
				if (position == weilianCount - 1) {
					typeLine.setVisibility(View.GONE);
				}else {
					typeLine.setVisibility(View.VISIBLE);
				}
				// Captured as final so the click listener below can read it after this method
				// returns.
				final DeviceInfo info = weilianDevices.get(position);
				/** 绑定设备硬件操作说明 */
				lookTipText.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Each click builds a fresh Intent from the captured item and opens the
						// instruction screen from the adapter's context.
						Intent intent = new Intent(context, SmartDeviceInstructActivity.class);
						intent.putExtra("device_source", info.source);
						intent.putExtra("product_id", info.productid);
						intent.putExtra("product_name", info.productname);
						intent.putExtra("product_cid", info.productcid);
						intent.putExtra("device_name", info.devicename);
						context.startActivity(intent);
					}
				});
				
				nameText.setText(info.devicename);
//				绑定在线离线显示
				if ("1".equals(info.status)) {  //在线
					stateText.setText(context.getResources().getString(R.string.device_online));
					// Opaque black (0xff000000) marks online text; opaque light gray (0xffcdcdcd)
					// marks offline text.
					stateText.setTextColor(0xff000000);
					stateText.setCompoundDrawablesWithIntrinsicBounds(onlineIcon, null, null, null);
				}else {  //离线
					stateText.setText(context.getResources().getString(R.string.device_offline));
					stateText.setTextColor(0xffcdcdcd);
					stateText.setCompoundDrawablesWithIntrinsicBounds(offlineIcon, null, null, null);
				}
				
				// The product image URL string is turned into a Uri for FrescoHelper.
				FrescoHelper.disPlayNormalImg(iconView, Uri.parse(info.productimg));
			}else if (position >= weilianCount && position < weilianCount + mideaCount) {
				// Index inside mideaDevices. Example: 3 weilian devices and position 4 give index
				// 1, the second midea device.
				int startThirdIndex = position - weilianCount;
				if (startThirdIndex == 0) {
					typeTipText.setText(context.getResources().getString(R.string.my_midea_device));
					typeTipText.setVisibility(View.VISIBLE);
				}else {
					typeTipText.setVisibility(View.GONE);
				}
				
				// Compared with mideaCount - 1 so only the final midea row hides its divider.
				if (startThirdIndex == mideaCount - 1) {
					typeLine.setVisibility(View.GONE);
				}else {
					typeLine.setVisibility(View.VISIBLE);
				}
				final MideaDeviceInfo info = mideaDevices.get(startThirdIndex);
				lookTipText.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, SmartDeviceInstructActivity.class);
						// The source is the fixed string "3" here. product_id takes deviceSubType
						// and product_cid takes deviceType, so these extras come from different
						// fields than the DeviceInfo branches.
						intent.putExtra("device_source","3" );
						intent.putExtra("product_id", info.deviceSubType);
						intent.putExtra("product_name", info.deviceName);
						intent.putExtra("product_cid", info.deviceType);
						intent.putExtra("device_name", info.deviceName);
						context.startActivity(intent);
					}
				});
				nameText.setText(info.deviceName);
//				绑定在线离线显示
				if (info.isOnline) {
					stateText.setText(context.getResources().getString(R.string.device_online));
					stateText.setTextColor(0xff000000);
					stateText.setCompoundDrawablesWithIntrinsicBounds(onlineIcon, null, null, null);
				}else {
					stateText.setText(context.getResources().getString(R.string.device_offline));
					stateText.setTextColor(0xffcdcdcd);
					stateText.setCompoundDrawablesWithIntrinsicBounds(offlineIcon, null, null, null);
				}
				FrescoHelper.disPlayNormalImg(iconView, Uri.parse(info.imgUrl));
			}
			// 米家设备显示
			else if (position >= weilianCount + mideaCount && position < weilianCount + mideaCount + mihomeCount) {
				// Index inside mihomeDevices. Example: 2 weilian, 1 midea and position 4 give
				// index 4-2-1 = 1.
				int startThirdIndex = position - weilianCount - mideaCount;
				if (startThirdIndex == 0) {
					typeTipText.setText(context.getResources().getString(R.string.my_mihome_device));
					typeTipText.setVisibility(View.VISIBLE);
				}else {
					typeTipText.setVisibility(View.GONE);
				}
				
				if (startThirdIndex == mihomeCount - 1) {
					typeLine.setVisibility(View.GONE);
				}else {
					typeLine.setVisibility(View.VISIBLE);
				}
				final DeviceInfo info = mihomeDevices.get(startThirdIndex);
				lookTipText.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, SmartDeviceInstructActivity.class);
						intent.putExtra("device_source", info.source);
						intent.putExtra("product_id", info.productid);
						intent.putExtra("product_name", info.productname);
						intent.putExtra("product_cid", info.productcid);
						intent.putExtra("device_name", info.devicename);
						context.startActivity(intent);
					}
				});
				nameText.setText(info.devicename);
//				绑定在线离线显示
				if ("1".equals(info.status)) {
					stateText.setText(context.getResources().getString(R.string.device_online));
					stateText.setTextColor(0xff000000);
					stateText.setCompoundDrawablesWithIntrinsicBounds(onlineIcon, null, null, null);
				}else {
					stateText.setText(context.getResources().getString(R.string.device_offline));
					stateText.setTextColor(0xffcdcdcd);
					stateText.setCompoundDrawablesWithIntrinsicBounds(offlineIcon, null, null, null);
				}
				FrescoHelper.disPlayNormalImg(iconView, Uri.parse(info.productimg));
			}
			// 小米手环设备显示
			else if(position >= weilianCount + mideaCount + mihomeCount && position < weilianCount + mihomeCount + mibandCount + mideaCount){
				int startThirdIndex = position - weilianCount - mideaCount - mihomeCount;
				
				if (startThirdIndex == 0) {
					typeTipText.setText(context.getResources().getString(R.string.my_miband_device));
					typeTipText.setVisibility(View.VISIBLE);
				}else {
					typeTipText.setVisibility(View.GONE);
				}
				
				if (startThirdIndex == mibandCount - 1) {
					typeLine.setVisibility(View.GONE);
				}else {
					typeLine.setVisibility(View.VISIBLE);
				}
				final MibandEntity info = mibandDevices.get(startThirdIndex);
				
				lookTipText.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, SmartDeviceInstructActivity.class);
						intent.putExtra("device_source", info.source);
						intent.putExtra("product_id", info.productid);
						// These branches send a fixed product_name string rather than the device's
						// product name.
						intent.putExtra("product_name", "查看指令");
						intent.putExtra("product_cid", info.productcid);
						intent.putExtra("device_name", info.devicename);
						context.startActivity(intent);
					}
				});
				
				nameText.setText(info.devicename);
				// Miband rows show no online state. Because the text is hidden, the next bind of a
				// recycled view must make it visible again, which it does near the top of this
				// method.
				stateText.setVisibility(View.GONE);
				
				FrescoHelper.disPlayNormalImg(iconView, Uri.parse(info.productimg));
			}
//			博世之家显示
			else if (position >= weilianCount + mideaCount + mihomeCount+mibandCount && position < weilianCount + mideaCount + mihomeCount+mibandCount + boschCount) {
				// Each later branch drops one more list size. Example: counts 1,1,1,1 for the
				// first four lists put position 4 at bosch index 0, so that row shows the bosch
				// title.
				int startThirdIndex = position - weilianCount - mideaCount - mihomeCount-mibandCount;
				if (startThirdIndex == 0) {
					typeTipText.setText(context.getResources().getString(R.string.my_bosch_device));
					typeTipText.setVisibility(View.VISIBLE);
				}else {
					typeTipText.setVisibility(View.GONE);
				}
				if (startThirdIndex == boschCount - 1) {
					typeLine.setVisibility(View.GONE);
				}else {
					typeLine.setVisibility(View.VISIBLE);
				}
				final DeviceInfo info = boschDevices.get(startThirdIndex);
				
				lookTipText.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, SmartDeviceInstructActivity.class);
						intent.putExtra("device_source", info.source);
						intent.putExtra("product_id", info.productid);
						intent.putExtra("product_name", "查看指令");
						intent.putExtra("product_cid", info.productcid);
						intent.putExtra("device_name", info.devicename);
						context.startActivity(intent);
					}
				});
				
				nameText.setText(info.devicename);
//				绑定设备在线离线显示
				if ("1".equals(info.status)) {
					stateText.setText(context.getResources().getString(R.string.device_online));
					stateText.setTextColor(0xff000000);
					stateText.setCompoundDrawablesWithIntrinsicBounds(onlineIcon, null, null, null);
				}else {
					stateText.setText(context.getResources().getString(R.string.device_offline));
					stateText.setTextColor(0xffcdcdcd);
					stateText.setCompoundDrawablesWithIntrinsicBounds(offlineIcon, null, null, null);
				}
				FrescoHelper.disPlayNormalImg(iconView, Uri.parse(info.productimg));
			}
//			西门子
			else if (position >= weilianCount + mideaCount + mihomeCount+mibandCount+boschCount && position < weilianCount + mideaCount + mihomeCount+mibandCount + boschCount + siemensCount) {
				// Bosch rows are skipped too, so siemens index 0 sits right after the last bosch
				// position.
				int startThirdIndex = position - weilianCount - mideaCount - mihomeCount-mibandCount - boschCount;
				if (startThirdIndex == 0) {
					typeTipText.setText(context.getResources().getString(R.string.my_siemens_device));
					typeTipText.setVisibility(View.VISIBLE);
				}else {
					typeTipText.setVisibility(View.GONE);
				}
				if (startThirdIndex == siemensCount - 1) {
					typeLine.setVisibility(View.GONE);
				}else {
					typeLine.setVisibility(View.VISIBLE);
				}
				final DeviceInfo info = siemensDevices.get(startThirdIndex);

				lookTipText.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, SmartDeviceInstructActivity.class);
						intent.putExtra("device_source", info.source);
						intent.putExtra("product_id", info.productid);
						intent.putExtra("product_name", "查看指令");
						intent.putExtra("product_cid", info.productcid);
						intent.putExtra("device_name", info.devicename);
						context.startActivity(intent);
					}
				});

				nameText.setText(info.devicename);
//				绑定设备在线离线显示
				if ("1".equals(info.status)) {
					stateText.setText(context.getResources().getString(R.string.device_online));
					stateText.setTextColor(0xff000000);
					stateText.setCompoundDrawablesWithIntrinsicBounds(onlineIcon, null, null, null);
				} else {
					stateText.setText(context.getResources().getString(R.string.device_offline));
					stateText.setTextColor(0xffcdcdcd);
					stateText.setCompoundDrawablesWithIntrinsicBounds(offlineIcon, null, null, null);
				}
				FrescoHelper.disPlayNormalImg(iconView, Uri.parse(info.productimg));
			}
//			博联显示
			else if (position >= weilianCount + mideaCount + mihomeCount+mibandCount+boschCount+siemensCount && position < weilianCount + mideaCount + mihomeCount+mibandCount + boschCount + siemensCount+broadLinkCount) {
				// The subtracted sizes cover all six lists ahead of broadLinkDevices.
				int startThirdIndex = position - weilianCount - mideaCount - mihomeCount-mibandCount - boschCount-siemensCount;
				if (startThirdIndex == 0) {
					typeTipText.setText(context.getResources().getString(R.string.my_broadLink_device));
					typeTipText.setVisibility(View.VISIBLE);
				}else {
					typeTipText.setVisibility(View.GONE);
				}
				if (startThirdIndex == broadLinkCount - 1) {
					typeLine.setVisibility(View.GONE);
				}else {
					typeLine.setVisibility(View.VISIBLE);
				}
				final DeviceInfo info = broadLinkDevices.get(startThirdIndex);

				lookTipText.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, SmartDeviceInstructActivity.class);
						intent.putExtra("device_source", info.source);
						intent.putExtra("product_id", info.productid);
						intent.putExtra("product_name", "查看指令");
						intent.putExtra("product_cid", info.productcid);
						intent.putExtra("device_name", info.devicename);
						context.startActivity(intent);
					}
				});

				nameText.setText(info.devicename);
//				绑定设备在线离线显示
				if ("1".equals(info.status)) {
					stateText.setText(context.getResources().getString(R.string.device_online));
					stateText.setTextColor(0xff000000);
					stateText.setCompoundDrawablesWithIntrinsicBounds(onlineIcon, null, null, null);
				} else {
					stateText.setText(context.getResources().getString(R.string.device_offline));
					stateText.setTextColor(0xffcdcdcd);
					stateText.setCompoundDrawablesWithIntrinsicBounds(offlineIcon, null, null, null);
				}
				FrescoHelper.disPlayNormalImg(iconView, Uri.parse(info.productimg));
			}
//			科勒
			else if (position >= weilianCount + mideaCount + mihomeCount+mibandCount+boschCount+siemensCount+broadLinkCount && position < weilianCount + mideaCount + mihomeCount+mibandCount + boschCount + siemensCount+broadLinkCount + kohlerCount) {
				// Index inside kohlerDevices after subtracting the seven earlier list sizes.
				int kohlerIndex = position - weilianCount - mideaCount - mihomeCount-mibandCount - boschCount-siemensCount - broadLinkCount;//科勒第几个
				if (kohlerIndex == 0) {
					typeTipText.setText(context.getString(R.string.my_kohler_devices));
					typeTipText.setVisibility(View.VISIBLE);
				}else {
					typeTipText.setVisibility(View.GONE);
				}
				if (kohlerIndex == kohlerCount - 1) {
					typeLine.setVisibility(View.GONE);
				}else {
					typeLine.setVisibility(View.VISIBLE);
				}
				final DeviceInfo info = kohlerDevices.get(kohlerIndex);

				lookTipText.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, SmartDeviceInstructActivity.class);
						intent.putExtra("device_source", info.source);
						intent.putExtra("product_id", info.productid);
						intent.putExtra("product_name", "查看指令");
						intent.putExtra("product_cid", info.productcid);
						intent.putExtra("device_name", info.devicename);
						context.startActivity(intent);
					}
				});

				nameText.setText(info.devicename);
//				绑定设备在线离线显示
				if ("1".equals(info.status)) {
					stateText.setText(context.getResources().getString(R.string.device_online));
					stateText.setTextColor(0xff000000);
					stateText.setCompoundDrawablesWithIntrinsicBounds(onlineIcon, null, null, null);
				} else {
					stateText.setText(context.getResources().getString(R.string.device_offline));
					stateText.setTextColor(0xffcdcdcd);
					stateText.setCompoundDrawablesWithIntrinsicBounds(offlineIcon, null, null, null);
				}
				FrescoHelper.disPlayNormalImg(iconView, Uri.parse(info.productimg));
			}
//			遥看
			else if (position >= weilianCount + mideaCount + mihomeCount+mibandCount+boschCount+siemensCount+broadLinkCount+kohlerCount && position < weilianCount + mideaCount + mihomeCount+mibandCount + boschCount + siemensCount+broadLinkCount + kohlerCount+yaokanDevicesCount) {
				// Index inside yaokanDevices after subtracting the eight earlier list sizes.
				int yaokanIndex = position - weilianCount - mideaCount - mihomeCount-mibandCount - boschCount-siemensCount - broadLinkCount - kohlerCount;//遥看第几个
				if (yaokanIndex == 0) {
					typeTipText.setText(context.getString(R.string.my_yaokan_devices));
					typeTipText.setVisibility(View.VISIBLE);
				}else {
					typeTipText.setVisibility(View.GONE);
				}
				if (yaokanIndex == yaokanDevicesCount - 1) {
					typeLine.setVisibility(View.GONE);
				}else {
					typeLine.setVisibility(View.VISIBLE);
				}
				final DeviceInfo info = yaokanDevices.get(yaokanIndex);

				lookTipText.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, SmartDeviceInstructActivity.class);
						intent.putExtra("device_source", info.source);
						intent.putExtra("product_id", info.productid);
						intent.putExtra("product_name", "查看指令");
						intent.putExtra("product_cid", info.productcid);
						intent.putExtra("device_name", info.devicename);
						context.startActivity(intent);
					}
				});

				nameText.setText(info.devicename);
//				绑定设备在线离线显示
				if ("1".equals(info.status)) {
					stateText.setText(context.getResources().getString(R.string.device_online));
					stateText.setTextColor(0xff000000);
					stateText.setCompoundDrawablesWithIntrinsicBounds(onlineIcon, null, null, null);
				} else {
					stateText.setText(context.getResources().getString(R.string.device_offline));
					stateText.setTextColor(0xffcdcdcd);
					stateText.setCompoundDrawablesWithIntrinsicBounds(offlineIcon, null, null, null);
				}
				FrescoHelper.disPlayNormalImg(iconView, Uri.parse(info.productimg));
			}
			//飞利浦灯泡
			else {
				// Any position past the yaokan range falls here, and all nine earlier sizes are
				// subtracted to index into hueLights. Example: 5 devices in the earlier lists and
				// position 6 give hue index 1.
				int startFourthIndex = position - weilianCount - mideaCount - mihomeCount-mibandCount - boschCount-siemensCount - broadLinkCount - kohlerCount - yaokanDevicesCount;
				if (startFourthIndex == 0) {
					typeTipText.setText(context.getString(R.string.smart_hue_title));
					typeTipText.setVisibility(View.VISIBLE);
				}else {
					typeTipText.setVisibility(View.GONE);
				}
				
				// hueLightCont is the hueLights size read at the top of this method.
				if (startFourthIndex == hueLightCont - 1) {
					typeLine.setVisibility(View.GONE);
				}else {
					typeLine.setVisibility(View.VISIBLE);
				}
				final PhilipsLight info = hueLights.get(startFourthIndex);
				lookTipText.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, SmartDeviceInstructActivity.class);
						// The source is the fixed string "5"; the light's model is sent as
						// product_id and its name as device_name.
						intent.putExtra("device_source", "5");
						intent.putExtra("product_id", info.model);
						intent.putExtra("product_name", "查看指令");
						intent.putExtra("product_cid", info.productcid);
						intent.putExtra("device_name", info.name);
						context.startActivity(intent);
					}
				});
				nameText.setText(info.name);
//				绑定在线离线显示
				if ("1".equals(info.online)) {
					stateText.setText(context.getResources().getString(R.string.device_online));
					stateText.setTextColor(0xff000000);
					stateText.setCompoundDrawablesWithIntrinsicBounds(onlineIcon, null, null, null);
				}else {
					stateText.setText(context.getResources().getString(R.string.device_offline));
					stateText.setTextColor(0xffcdcdcd);
					stateText.setCompoundDrawablesWithIntrinsicBounds(offlineIcon, null, null, null);
				}
				// Uses the light's imgUrl field, not productimg.
				FrescoHelper.disPlayNormalImg(iconView, Uri.parse(info.imgUrl));
					
			}
		} catch (Exception e) {
		}
			
	
	}
	/**
	 * <p>绑定热门设备视图</p>
	 * @param baseView 视图父视图
	 * @param position 下标
	 */
	private void bindHotDeviceView(View baseView, int position) {
		// Looked up again on every bind, so a recycled hot row always gets the current list.
		hotDeviceLayout = (SmartHotDeviceLayout) baseView.findViewById(R.id.smort_hot_device_item);
		// The whole hotDevices list is handed over at once; this adapter reserves only one row for
		// it.
		hotDeviceLayout.setHotSmartResInfo(hotDevices);
	}
}
