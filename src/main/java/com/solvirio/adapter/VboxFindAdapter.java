/*
 * Builds a sectioned device list from two sources, devices found through UDP broadcasts and
 * Bluetooth LE devices, and puts a header row before each section that is not empty.
 * getItemViewType maps a position to one of four types: 3 is the local header, 0 a local device, 2
 * the Bluetooth header and 1 a Bluetooth device. getCount, getItem and getView all depend on the
 * same index arithmetic. Device rows go through bindDevice, which looks up the firmware version by
 * serial number, picks a model branch and lets a per-model method set the color icon and the model
 * name.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.ble.BleDevice;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.embedded.local.UdpBroadcastEntity;
import com.iflytek.vbox.embedded.network.http.entity.response.Vboxprofile;
import com.solvirio.android.R;

import java.util.ArrayList;
import java.util.List;

public class VboxFindAdapter extends BaseAdapter {

	private Context context;
	/**
	 * These initial empty lists are replaced by the constructor arguments, which are kept by
	 * reference.
	 */
	private List<UdpBroadcastEntity> localVboxes = new ArrayList<UdpBroadcastEntity>();
	/**
	 * The holder of the row being bound; getView assigns it first, and bindDevice and every
	 * set*Icon method write through it, so they only work inside a getView call.
	 */
	private VboxViewHolder holder = null;
	private List<BleDevice> bleDevices = new ArrayList<BleDevice>();
	/**
	 * Profiles whose vboxid matches a local device add their nickname to that row's label.
	 */
	private List<Vboxprofile> profiles;
	/**
	 * A reused buffer for a local row's label; it is cleared before each use.
	 */
	private StringBuffer textBuffer = new StringBuffer();
	
	/**
	 * One layout serves both header and device rows, and getView toggles visibility by type.
	 */
	static class VboxViewHolder {
		TextView snText;
		TextView typeText;
		ImageView deviceImage;
		LinearLayout titleLayout;
		RelativeLayout locationLayout;
		TextView titleText;
	}
	
    /**
     * The lists are stored as given, so the caller must notify the adapter after changing them.
     */
    public VboxFindAdapter(Context context,List<UdpBroadcastEntity> lvbs,List<BleDevice> ble,List<Vboxprofile> profiles){
    	this.context = context;
    	this.localVboxes = lvbs;
    	this.bleDevices = ble;
    	this.profiles = profiles;
    }
	@Override
	public int getCount() {
		// Each source that is not empty adds its rows plus one header. Example: 2 local and 3
		// Bluetooth devices give (2+1)+(3+1)=7 rows; with both lists empty the count is 0.
		int size =0;
		if(localVboxes.size()>0)
			size += (localVboxes.size()+1);
		if(bleDevices.size()>0)
			size += (bleDevices.size()+1);
		return size;
	}

	@Override
	public Object getItem(int position) {
		// Header types 2 and 3 return null. A local device is shifted by the header at position 0.
		// A Bluetooth device is shifted by one header when there are no local devices, and
		// otherwise by the local block plus two headers. Example with 2 local devices: position 4
		// maps to Bluetooth index 4-2-2=0.
		int type = getItemViewType(position);
		if(type==0)
			return localVboxes.get(position-1);
		else if(type==1)
			return bleDevices.get(localVboxes.isEmpty() ? position-1 : position-localVboxes.size()-2);
		else
			return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Four types give the ListView a separate recycle pool for each, even though all of them
		// share one layout.
		return 4;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Example with 2 local and 3 Bluetooth devices: 0 is type 3, 1 and 2 are type 0, 3 is type
		// 2, and 4 to 6 are type 1. With no local devices, 0 is type 2 and every later position is
		// type 1.
		int type = 0;
		if(position==0){
			if(!localVboxes.isEmpty())
				type = 3;
			else if(!bleDevices.isEmpty())
				type = 2;
		}else if(!localVboxes.isEmpty()){
			if(position<(localVboxes.size()+1))
				type = 0;
			else if(position== (localVboxes.size()+1))
				type = 2;
			else  type = 1;
		}else
			type =1;
		return type;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new VboxViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_find_vbox_layout, null);
			holder.titleLayout = (LinearLayout)convertView.findViewById(R.id.type_title_layout);
			holder.titleText = (TextView)convertView.findViewById(R.id.type_title);
			holder.locationLayout =(RelativeLayout)convertView.findViewById(R.id.vbox_location);
			holder.snText = (TextView) convertView.findViewById(R.id.vbox_sn);
			holder.typeText = (TextView)convertView.findViewById(R.id.vbox_type_tv);
			holder.deviceImage = (ImageView)convertView.findViewById(R.id.vbox_im);
			convertView.setTag(holder);
		} else {
			holder = (VboxViewHolder) convertView.getTag();
		}
		// A recycled view can come from a row of any type, so this state is set again on every
		// bind.
		holder.titleLayout.setClickable(false);
		switch (getItemViewType(position)) {
		case 0:
			// 本地 Vbox
			holder.locationLayout.setVisibility(View.VISIBLE);
			holder.titleLayout.setVisibility(View.GONE);
			
			// The local header takes position 0, so local device i sits at position i+1.
			int index = position-1;
			bindDevice(localVboxes.get(index).mSn);
			// bindDevice has already written the bare serial; this builds the serial plus
			// "-nickname" for each profile whose vboxid matches, ignoring case, and overwrites it.
			// Example: serial S with one profile named N shows "S-N", and two matches append both
			// names.
			textBuffer.setLength(0);
			textBuffer.append(localVboxes.get(index).mSn);
			for (int i = 0; i < profiles.size(); i++) {
				if(StringUtil.equalsIgnoreCase(localVboxes.get(index).mVboxid, profiles.get(i).vboxid)){
					textBuffer.append("-"+profiles.get(i).nickname);
				}
			}
			holder.snText.setText(textBuffer.toString());
			break;
		case 1:
			// 蓝牙设备
			holder.locationLayout.setVisibility(View.VISIBLE);
			holder.titleLayout.setVisibility(View.GONE);
			
			// Uses the same offsets as getItem: with no local devices this subtracts 0+1,
			// otherwise it skips the local block and both headers.
			int blueTooth;
			if(localVboxes.isEmpty()){
				blueTooth = position-localVboxes.size()-1;
			}else {
				blueTooth = position-localVboxes.size()-2;
			}
			// Bluetooth rows keep the bare serial that bindDevice sets.
			bindDevice(bleDevices.get(blueTooth).getSn());
			break;
		case 2:
			// Header rows hide the device area and show only the title, which differs for the two
			// header types.
			holder.locationLayout.setVisibility(View.GONE);
			holder.titleLayout.setVisibility(View.VISIBLE);
			holder.titleText.setText("手动联网并添加");
			break;
		case 3:
			holder.locationLayout.setVisibility(View.GONE);
			holder.titleLayout.setVisibility(View.VISIBLE);
			holder.titleText.setText("快捷添加");
			break;
		default:
			break;
		}
		
		return convertView;
	}
	
	private void bindDevice(String sn){
		// The version string looked up by serial decides the model. Checks run in order and the
		// first match wins, so a version that passes several tests takes the earlier branch. A
		// version that matches none uses the same icon method as the vboxIsXDF branch.
		String ver = QueryVboxDeviceInfoMgr.getInstance().getPublishverBySn(sn);
		if(QueryVboxDeviceInfoMgr.getInstance().vboxIsOL01(ver)){
			// OL01
			setOl01Icon(sn);
		}else if(QueryVboxDeviceInfoMgr.getInstance().vboxIsEdifier(ver)){
			setEdifierIcon(sn);
		}else if(QueryVboxDeviceInfoMgr.getInstance().vboxIsEdifierS2000(ver)){
			setEdifierS2000Icon(sn);
		}else if(QueryVboxDeviceInfoMgr.getInstance().vboxIsXDF(ver)){
			setDingDongIcon(sn);
		}else if(QueryVboxDeviceInfoMgr.getInstance().vboxIsNormalYouth(ver)){
			setYouthQ1Icon(sn);
		}else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsTFYouth(ver)){
			setYouthTfIcon(sn);
		}else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsHL01(ver)){
			setHl01Icon(sn);
		}else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsHL02(ver)){
			setHl02Icon(sn);
		}else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsSONY(ver)){
			setSonyIcon(sn);
		}else if(QueryVboxDeviceInfoMgr.getInstance().vboxIsCL01(ver)){
			setCl01Icon(sn);
		}else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsA3(ver)) {
			setA3Icon(sn);
		}else if(QueryVboxDeviceInfoMgr.getInstance().vboxIsBatman(ver)){
			// batman
			setBatmanIcon(sn);
		}else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsAfanty(ver)) {
			// afanty
			setAfantyIcon(sn);
		}else{
			// 默认设备
			setDingDongIcon(sn);
		}
		// Runs after the icon method, so every device row first shows its bare serial; local rows
		// then replace it with the label built in getView.
		holder.snText.setText(sn);
	}
	
	// hl02
	private void setHl02Icon(String sn){
		// Each set*Icon method follows this pattern: the manager's color for the serial picks a
		// drawable, any unlisted color falls back to a default, then typeText gets the model name
		// from string resources. Here the listed color and the default choose the same drawable.
		switch (QueryVboxDeviceInfoMgr.getInstance().getHl02ColorBySn(sn)) {
		case HL02_WRITE:
			holder.deviceImage.setImageResource(R.drawable.icon_hl02_write);
			break;
		default:
			holder.deviceImage.setImageResource(R.drawable.icon_hl02_write);
			break;
		}
		holder.typeText.setText(context.getString(R.string.jbl_hlo2));
	}
	
	// hl01
	private void setHl01Icon(String sn){
		// Three known colors; any other value shows the black drawable.
		switch (QueryVboxDeviceInfoMgr.getInstance().getHl01ColorBySn(sn)) {
		case HL01_RED:
			holder.deviceImage.setImageResource(R.drawable.icon_hl01_red);
			break;
		case HL01_BLUE:
			holder.deviceImage.setImageResource(R.drawable.icon_hl01_blue);
			break;
		case HL01_BLACK:
			holder.deviceImage.setImageResource(R.drawable.icon_hl01_black);
			break;
		default:
			holder.deviceImage.setImageResource(R.drawable.icon_hl01_black);
			break;
		}
		holder.typeText.setText(context.getString(R.string.jbl_dingd));
	}
	
	private void setSonyIcon(String sn){
		// Any unlisted color falls back to the same black drawable as the first case.
		switch (QueryVboxDeviceInfoMgr.getInstance().getSonyColorBySn(sn)) {
		case SONY_BLACK:
			holder.deviceImage.setImageResource(R.drawable.icon_sony_black);
			break;
		case SONY_RED:
			holder.deviceImage.setImageResource(R.drawable.icon_sony_red);
			break;
		case SONY_WRITE:
			holder.deviceImage.setImageResource(R.drawable.icon_sony_write);
			break;
		default:
			holder.deviceImage.setImageResource(R.drawable.icon_sony_black);
			break;
		}
		holder.typeText.setText(context.getString(R.string.sony_name));
	}
	
	// TF 青年版
	private void setYouthTfIcon(String sn){
		// Two known colors; any other value shows the blue drawable.
		switch (QueryVboxDeviceInfoMgr.getInstance().getYouthQ3ColorBySn(sn)) {
		case YOUTH_TF_BLUE:
			holder.deviceImage.setImageResource(R.drawable.icon_youth_th_blue);
			break;
		case YOUTH_TH_ORANGE:
			holder.deviceImage.setImageResource(R.drawable.icon_youth_th_orange);
			break;
		default:
			holder.deviceImage.setImageResource(R.drawable.icon_youth_th_blue);
			break;
		}
		holder.typeText.setText(context.getString(R.string.vbox_youth_yd));
	}
	
	// Q1  青年版
	private void setYouthQ1Icon(String sn){
		// Five known colors; any other value shows the gold drawable.
		switch (QueryVboxDeviceInfoMgr.getInstance().getYouthQ1ColorBySn(sn)) {
		case YOUTH_RED:
			holder.deviceImage.setImageResource(R.drawable.icon_youth_red);
			break;
		case YOUTH_GOLD:
			holder.deviceImage.setImageResource(R.drawable.icon_youth_gold);
			break;
		case YOUTH_BLUE:
			holder.deviceImage.setImageResource(R.drawable.icon_youth_blue);
			break;
		case YOUTH_ROSEGOLD:
			holder.deviceImage.setImageResource(R.drawable.icon_youth_rosegold);
			break;
		case YOUTH_ORANGE:
			holder.deviceImage.setImageResource(R.drawable.icon_youth_orange);
			break;
		default:
			holder.deviceImage.setImageResource(R.drawable.icon_youth_gold);
			break;
		}
		holder.typeText.setText(context.getString(R.string.vbox_youth_qc));
	}
	
	// OL01
	private void setOl01Icon(String sn){
		// Both the listed color and the default choose the same drawable.
		switch (QueryVboxDeviceInfoMgr.getInstance().getOl01ColorBySn(sn)) {
		case PHILIPS_BLACK:
			holder.deviceImage.setImageResource(R.drawable.icon_ol01_blck);
			break;
		default:
			holder.deviceImage.setImageResource(R.drawable.icon_ol01_blck);
			break;
		}
		holder.typeText.setText(context.getString(R.string.vbox_ol01));
	}
	
	private void setEdifierIcon(String sn){
		// Both the listed color and the default choose the same drawable.
		switch (QueryVboxDeviceInfoMgr.getInstance().getEdifierColorBySn(sn)) {
		case EDIFIER_WRITE:
			holder.deviceImage.setImageResource(R.drawable.edifier_link_one_icon);
			break;
		default:
			holder.deviceImage.setImageResource(R.drawable.edifier_link_one_icon);
			break;
		}
		holder.typeText.setText(context.getString(R.string.vbox_edifier));
	}
	
	// S2000
	private void setEdifierS2000Icon(String sn){
		// Both the listed color and the default choose the same drawable.
		switch (QueryVboxDeviceInfoMgr.getInstance().getEdifierS2000ColorBySn(sn)) {
		case EDIFIER_S2000_BLACK:
			holder.deviceImage.setImageResource(R.drawable.edifier_s2000_linknet_one_icon);
			break;
		default:
			holder.deviceImage.setImageResource(R.drawable.edifier_s2000_linknet_one_icon);
			break;
		}
		holder.typeText.setText(context.getString(R.string.edifier_s2000_name));
	}
	
	// CL01
	private void setCl01Icon(String sn){
		// Both the listed color and the default choose the same drawable.
		switch (QueryVboxDeviceInfoMgr.getInstance().getCL01ColorBySn(sn)) {
		case CL01_RED:
			holder.deviceImage.setImageResource(R.drawable.icon_cl01_red);
			break;
		default:
			holder.deviceImage.setImageResource(R.drawable.icon_cl01_red);
			break;
		}
		holder.typeText.setText(context.getString(R.string.vbox_cl01));
	}
	
	// A3
	private void setA3Icon(String sn){
		// The color comes from getCL01ColorBySn, the same lookup setCl01Icon uses, and every
		// branch chooses the same drawable.
		switch (QueryVboxDeviceInfoMgr.getInstance().getCL01ColorBySn(sn)) {
		case A3_BLACK:
			holder.deviceImage.setImageResource(R.drawable.icon_a100_black);
			break;
		default:
			holder.deviceImage.setImageResource(R.drawable.icon_a100_black);
			break;
		}
		holder.typeText.setText(context.getString(R.string.a100_name));
	}
	
	// BATMAN
	private void setBatmanIcon(String sn){
		// Four known colors; any other value shows the black drawable.
		switch (QueryVboxDeviceInfoMgr.getInstance().getBatmanColorBySn(sn)) {
		case BATMAN_BLACK:
			holder.deviceImage.setImageResource(R.drawable.icon_batman_black);
			break;
		case BATMAN_WHITE:
			holder.deviceImage.setImageResource(R.drawable.icon_batman_white);
			break;
		case BATMAN_RED:
			holder.deviceImage.setImageResource(R.drawable.icon_batman_red);
			break;
		case BATMAN_BLUE:
			holder.deviceImage.setImageResource(R.drawable.icon_batman_blue);
			break;
		default:
			holder.deviceImage.setImageResource(R.drawable.icon_batman_black);
			break;
		}
		holder.typeText.setText(context.getString(R.string.vbox_batman));
	}
	
	private void setAfantyIcon(String sn){
		// The gray color maps to the drawable whose name contains "write", which is also the
		// default.
		switch (QueryVboxDeviceInfoMgr.getInstance().getAfantyColorBySn(sn)) {
		case AFANTY_GRAY:
			holder.deviceImage.setImageResource(R.drawable.icon_afanty_write);
			break;
		case AFANTY_BLUE:
			holder.deviceImage.setImageResource(R.drawable.icon_afanty_blue);
			break;
		case AFANTY_RED:
			holder.deviceImage.setImageResource(R.drawable.icon_afanty_red);
			break;
		default:
			holder.deviceImage.setImageResource(R.drawable.icon_afanty_write);
			break;
		}
		holder.typeText.setText(context.getString(R.string.vbox_afanty));
	}
	
	private void setDingDongIcon(String sn){
		// Also reached by versions that no branch in bindDevice matches; any unlisted color shows
		// the black drawable.
		switch (QueryVboxDeviceInfoMgr.getInstance().getDingDongColorBySn(sn)) {
		case DINGDONG_WHITE:
			holder.deviceImage.setImageResource(R.drawable.icon_dingdong_write);
			break;
		case DINGDONG_BLACK:
			holder.deviceImage.setImageResource(R.drawable.icon_dingdong_black);
			break;
		case DINGDONG_PURPLE:
			holder.deviceImage.setImageResource(R.drawable.icon_dingdong_purple);
			break;
		case DINGDONG_RED:
			holder.deviceImage.setImageResource(R.drawable.icon_dingdong_red);
			break;
		default:
			holder.deviceImage.setImageResource(R.drawable.icon_dingdong_black);
			break;
		}
		holder.typeText.setText(context.getString(R.string.vbox_dingdong));
	}
}
