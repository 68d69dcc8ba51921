/*
 * Lists the voiceprints the device reports and sends the user on to add, view or edit one. On
 * create it builds the views, registers a CloudCmdManager listener and sends a voiceprint query.
 * The reply arrives in onQryVoicePrintResult. If the reply is empty, it shows the no-service
 * panel; otherwise it refills the shared voiceprints list that backs the adapter. Tapping a row
 * opens one of two edit screens, chosen by comparing the stored box version with a fixed number.
 * The newer screen returns an updated entity through onActivityResult, which puts it back at
 * selectedPosition.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.DefaultICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.ICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.VoiceprintEntity;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.solvirio.adapter.CommonAdapter;
import com.solvirio.adapter.ItemViewHolder;
import com.solvirio.android.activity.VoiceprintSettingsActivity;

import java.util.ArrayList;
import java.util.List;

public class VoicedataActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	public static boolean needRefresh = false;

	/**
	 * Backing list handed to the adapter. Each query result clears and refills it in place, so the
	 * adapter keeps seeing the same list object.
	 */
	private List<VoiceprintEntity> voiceprints = new ArrayList<VoiceprintEntity>();

	private CommonAdapter<VoiceprintEntity> adapter;
	private TextView titleView;
	private TextView titleOperaView;
	private ImageView backView;
	private TextView addVoiceText;
	private ListView voiceList;
	private LinearLayout addVoiceLayout;
	private View footerView;

	private TextView openButton;
	private LinearLayout noServerLayout;
	
	/**
	 * Numeric form of the box version, set once in initData. When nothing can be extracted it is
	 * "0", so Integer.parseInt in onItemClick has a parsable string in that case.
	 */
	private String vboxVersion;
	
	/**
	 * Index of the row sent to VoiceprintSettingsActivity. onActivityResult writes the returned
	 * entity back at this index.
	 */
	private int selectedPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voice_list_layout);
		initViews();
		initData();
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_back:
			finish();
			break;
		case R.id.add_other_vbox_layout:
		case R.id.add_other_vbox:
			// Caps the list at 10 voiceprints. With 10 or more already shown, a toast appears and
			// no name-input screen opens.
			if(voiceprints.size()>=10){
				ToastUtil.toast(getString(R.string.too_more_voiceprint));
				return;
			}
			toNextActivity();
			break;
		case R.id.base_title_opera:
			// Opens an explanation page from a stored URL in BackPasswordActivity, passing the URL
			// and a false html_canback flag as extras.
			String url = ApplicationPrefsManager.getInstance().getVoicePrintExplainUrl();
	        Intent intent = new Intent(VoicedataActivity.this, BackPasswordActivity.class);
	        intent.putExtra("html_url", url);
	        intent.putExtra("html_canback", false);
	        startActivity(intent);
			break;
		case R.id.dingdong_call_open:
			startActivity(new Intent(this,InputNameActivity.class));
			break;

		}
	}

	private void initViews() {
		backView = (ImageView) findViewById(R.id.base_back);
		backView.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.base_title);
		titleOperaView = (TextView) findViewById(R.id.base_title_opera);
		titleOperaView.setOnClickListener(this);
		voiceList = (ListView) findViewById(R.id.voice_list);
		// The footer holding the add entry is inflated without a parent. initData attaches it to
		// the list only after the adapter is set.
		footerView = LayoutInflater.from(this).inflate(
				R.layout.activity_voice_edit_footer_layout, null);
		addVoiceLayout = (LinearLayout) footerView
				.findViewById(R.id.add_other_vbox_layout);
		addVoiceLayout.setOnClickListener(this);
		addVoiceText = (TextView) footerView.findViewById(R.id.add_other_vbox);
		addVoiceText.setText(getString(R.string.add_voice));
		addVoiceText.setOnClickListener(this);
		// Footer taps reach onClick through their own listeners, not through this item listener,
		// because the footer is added as not selectable.
		voiceList.setOnItemClickListener(this);

		noServerLayout=(LinearLayout)findViewById(R.id.ll_no_open_server);
		openButton=(TextView)findViewById(R.id.dingdong_call_open);
		openButton.setOnClickListener(this);;
	}

	private void initData() {
		// The waiting dialog stays up until onQryVoicePrintResult dismisses it. The listener is
		// added before the query is sent so it is already in place when the reply comes.
		showWaitingDialog(0);
		CloudCmdManager.getInstance().addListener(listener);
		CloudCmdManager.getInstance().qryVoicePrint();

		// Raw CommonAdapter in an anonymous subclass. convert casts each item to VoiceprintEntity,
		// and each row shows only its name.
		adapter = new CommonAdapter(this, voiceprints,
				R.layout.adapter_voice_layout) {

			@SuppressWarnings("unchecked")
			@Override
			public void convert(ItemViewHolder holder, Object o) {
				bindEntity(holder, (VoiceprintEntity) o);
			}

			public void bindEntity(ItemViewHolder holder, VoiceprintEntity entity) {
				holder.setText2(R.id.vbox_type_tv, entity.name);
			}
		};
		// The list stays hidden until a non-empty query reply makes it visible.
		voiceList.setVisibility(View.GONE);
		voiceList.setAdapter(adapter);
		voiceList.addFooterView(footerView, null, false);
		
		// Example: if Util.getNumFromString returns an empty string for the stored version,
		// vboxVersion becomes "0". Otherwise the extracted value is used. The stored version is
		// read twice, once for the check and once for the value.
		vboxVersion = TextUtils.isEmpty(Util.getNumFromString(ApplicationPrefsManager.getInstance().getVboxVersion()))?"0":Util.getNumFromString(ApplicationPrefsManager.getInstance().getVboxVersion());
	}

	private void toNextActivity() {
		Intent registerIntent = new Intent(this, InputNameActivity.class);
		registerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(registerIntent);
	}
	
	/**
	 * Receives the query reply. It always dismisses the waiting dialog and shows the title, then
	 * picks between the empty state and the list.
	 */
	private ICloundCmdListener listener = new DefaultICloundCmdListener() {
		@Override
		public void onQryVoicePrintResult(List<VoiceprintEntity> vps) {
			dismissWaitingDialog();
			
			titleView.setVisibility(View.VISIBLE);

			// A null or empty reply counts as no voiceprint service. The title action is hidden,
			// the no-service panel replaces the list, and the current voiceprints list is left as
			// it was.
			if (null == vps || vps.isEmpty()) {
				titleOperaView.setVisibility(View.GONE);
				titleView.setText(getString(R.string.voiceprint_recognition_title));
				
				noServerLayout.setVisibility(View.VISIBLE);
				voiceList.setVisibility(View.GONE);
				return;
			}
			
			titleOperaView.setVisibility(View.VISIBLE);
			titleView.setText(getString(R.string.voiceprint_database));
			
			voiceList.setVisibility(View.VISIBLE);
			noServerLayout.setVisibility(View.GONE);

			// The list is replaced in place rather than reassigned, because the adapter holds this
			// exact list.
			voiceprints.clear();
			voiceprints.addAll(vps);
			adapter.notifyDataSetChanged();
		}
	};


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions at or past the list size are ignored, so no index outside voiceprints is read.
		if(position<voiceprints.size()){
			// Example: with vboxVersion "0", parseInt gives 0, which is below 312162.
			// VoiceEditActivity then starts without a result request, and selectedPosition is not
			// updated.
			VoiceprintEntity entity = voiceprints.get(position);
			// boxes below this version number use the plain edit screen
			if(Integer.parseInt(vboxVersion)<312162){
				Intent intent = new Intent(this,VoiceEditActivity.class);
				intent.putExtra("voice_name", entity);
				startActivity(intent);
			}else{
				// Only this branch records the position, because only VoiceprintSettingsActivity
				// is started for a result, with request code 1000.
				selectedPosition=position;
				Intent intent = new Intent(this,VoiceprintSettingsActivity.class);
				intent.putExtra("voice_name", entity);
				startActivityForResult(intent, 1000);
			}

		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode,resultCode,data);
		// The request code is not checked. Any RESULT_OK with data replaces the entry at
		// selectedPosition with the voiceprint_entity extra and redraws the list.
		if (RESULT_OK == resultCode) {
			VoiceprintEntity voiceEntity;
			if (null != data) {
				voiceEntity = (VoiceprintEntity) data.getSerializableExtra("voiceprint_entity");
				voiceprints.set(selectedPosition, voiceEntity);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters from the shared manager so its callbacks stop reaching this activity.
		CloudCmdManager.getInstance().removeListener(listener);
	}
	
	
}
