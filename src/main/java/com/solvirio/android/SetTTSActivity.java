/*
 * Shows the voice options reported by the device, marks the current one, and lets the user play a
 * sample or pick a new voice. loadData and onResume register cloudListener and request the voice
 * info from CloudCmdManager. The reply replaces ttsList and currentTts and redraws TtsAdapter.
 * Checking a row's radio saves the name, sends the set command and moves currentTts. Tapping a row
 * opens TTSSettingActivity for certain device kinds. Before acting, each of these paths calls
 * checkVboxAvailable, which tests the network, the device connection and the device version.
 */
package com.solvirio.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.NetWorkTypeObservable;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.TtsInfo;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.DefaultICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.ICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.TTSInfoList;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.solvirio.android.activity.TTSSettingActivity;
import com.solvirio.utils.captain.VboxDeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class SetTTSActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageView backButton;
	private ListView listView;
	private TtsAdapter adapter;
	/**
	 * Set from the device reply and by the adapter after a selection; getView compares each row's
	 * id with it, ignoring case, to decide which radio is checked.
	 */
	private TtsInfo currentTts;
	/**
	 * Cleared and refilled in place by cloudListener; the adapter reads this list directly, so
	 * notifyDataSetChanged is enough to show new data.
	 */
	private List<TtsInfo> ttsList = new ArrayList<TtsInfo>();

	ICloundCmdListener cloudListener = new DefaultICloundCmdListener() {
		@Override
		public void onGetTTSinfoResult(TTSInfoList ttsInfoList) {
			// Closes the dialog opened in loadData once the reply arrives.
			dismissWaitingDialog();
			ttsList.clear();
			ttsList.addAll(ttsInfoList.ttsinfolist);
			currentTts = ttsInfoList.current;
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_tts_layout);
		initViews();
		// initViews must run first, since loadData attaches the adapter to listView.
		loadData();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.set_tts_back);
		backButton.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.set_tts_listview);
		listView.setOnItemClickListener(this);
	}

	private void loadData() {
		showWaitingDialog(0);
		adapter = new TtsAdapter(this);
		listView.setAdapter(adapter);
		// The listener is registered before the command is sent, so the reply is not missed.
		// onResume repeats both calls, so on first launch the request goes out twice.
		CloudCmdManager.getInstance().addListener(cloudListener);
		CloudCmdManager.getInstance().sendGetTTSInfoCmd();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_tts_back: {
			finish();
			break;
		}

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Without access the tap is ignored silently, with no toast.
		if (!VboxDeviceUtil.hasAccess()) {
			return;
		}
		if (checkVboxAvailable()) {
			// Only these four device kinds open the detail screen; for any other kind the tap does
			// nothing.
			if(QueryVboxDeviceInfoMgr.getInstance().vboxIsAfanty() || QueryVboxDeviceInfoMgr.getInstance().vboxIsXincheng() || QueryVboxDeviceInfoMgr.getInstance().vboxIsDoctor() || QueryVboxDeviceInfoMgr.getInstance().vboxIsCaptain()){
				TtsInfo tts = ttsList.get(position);
				Intent intent = new Intent(this, TTSSettingActivity.class);
				intent.putExtra("TTSINFO", tts);
				startActivity(intent);
			}
		}
	}

	private boolean checkVboxAvailable() {
		// The checks run in order (network, device connection, version name, version number); the
		// first failure shows its toast and returns false.
		if (!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()) {
			ToastUtil.toast(getString(R.string.phone_net_unlinked));
			return false;
		} else if (!CloudCmdManager.getInstance().isDesConnected()) {
			ToastUtil.toast(getString(R.string.vbox_offline_forbiden));
			return false;
		} else {
			String version = VboxDeviceUtil.getVersionName();
			if (StringUtil.isBlank(version)) {
				ToastUtil.toast(getString(R.string.no_qry_vbox_version));
				return false;
			}
			// 如果是医生版,不判断版本号.
			if (QueryVboxDeviceInfoMgr.getInstance().vboxIsDoctor()) {
				return true;
			}
			if (StringUtil.isNotBlank(version)) {
				// The number taken from the version name is compared with the required code; for
				// example, 2130 against a required 2140 shows the "too old" toast and returns
				// false.
				if (Integer.parseInt(Util.getNumFromString(version)) < VboxDeviceUtil.getVersionCode()) {
					ToastUtil.toast(getString(R.string.vbox_version_low));
					return false;
				}
			}
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		FlowerCollector.onResume(this);
		
		// Registering and requesting again on each resume refreshes the list when the page comes
		// back to the front, for example after TTSSettingActivity closes.
		CloudCmdManager.getInstance().addListener(cloudListener);
		CloudCmdManager.getInstance().sendGetTTSInfoCmd();
	}

	@Override
	protected void onPause() {
		super.onPause();
		FlowerCollector.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The listener is removed only here, so replies still update the list while the page is
		// paused.
		CloudCmdManager.getInstance().removeListener(cloudListener);
	};

	class TtsAdapter extends BaseAdapter {
		private Context context;
		private ViewHolder2 holder = null;

		public TtsAdapter(Context context) {
			this.context = context;
		}

		/**
		 * Updates the activity's currentTts and redraws, so the check mark moves to the chosen
		 * row.
		 */
		public void setCurrentTts(TtsInfo tts) {
			currentTts = tts;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return ttsList.size();
		}

		@Override
		public Object getItem(int position) {
			return ttsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated and its views cached in the tag; recycled rows reuse the
			// cached views.
			if(convertView == null) {
				holder = new ViewHolder2();
				convertView = LayoutInflater.from(context).inflate(R.layout.select_tts_item, null);
				holder.selectRadio = (RadioButton) convertView.findViewById(R.id.tts_select);
				holder.nameText = (TextView) convertView.findViewById(R.id.tts_name);
				holder.descText = (TextView) convertView.findViewById(R.id.tts_desc);
				holder.playButton = (Button) convertView.findViewById(R.id.tts_play);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder2) convertView.getTag();
			}
			holder.selectRadio.setClickable(true);
			final TtsInfo tts = ttsList.get(position);
			// The recycled row's old listener is cleared first, so it cannot fire with the
			// previous row's tts while the checked state is updated.
			holder.selectRadio.setOnCheckedChangeListener(null);
			// A row is checked when its id equals currentTts's id, ignoring case.
			holder.selectRadio.setChecked(tts.id.equalsIgnoreCase(currentTts.id));
			holder.nameText.setText(tts.name);
			// A non-empty showtext wins. Otherwise the text is built from the type ("cloud" in any
			// case gives the cloud label, anything else the local label) and sex (1 girl, 0 male,
			// other unknown); for example, type "local" with sex 0 gives the local label, two
			// spaces and the male label.
			if (tts.showtext != null && tts.showtext.length() > 0) {
				holder.descText.setText(tts.showtext);	
			} else {
				String cloudOrLocal = "cloud".equalsIgnoreCase(tts.type) 
							? getString(R.string.cloud_pronunciation) 
							: getString(R.string.local_pronunciation);
				String maleOrFemale = 1 == tts.sex
							? getString(R.string.youth_girl) 
							: (0 == tts.sex 
									? getString(R.string.youth_male) 
									: getString(R.string.unknown));
				holder.descText.setText(cloudOrLocal + "  " + maleOrFemale);
			}
			// The value from getDefaultCode is passed straight in as the View visibility.
			holder.playButton.setVisibility(VboxDeviceUtil.getDefaultCode());
			holder.playButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A sample plays only when the device is available, not asleep and not in a
					// call; each of the other cases shows its own toast.
					if (checkVboxAvailable()) {
						if (CloudCmdManager.getInstance().mVboxIsSleep) {
							ToastUtil.toast(getString(R.string.vbox_offline_sleep));
						} else if (CloudCmdManager.getInstance().isConversation()) {
							ToastUtil.toast(getString(R.string.vbox_is_call));
						} else {
							CloudCmdManager.getInstance().sendAuditionCmd(tts);
						}
					}
				}
			});
			// Attached only after setChecked, so filling in the row never triggers a selection.
			holder.selectRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Re-checking the current voice sends nothing. Otherwise the name is saved,
					// the set command is sent, and then currentTts is updated so the redraw moves
					// the check mark.
					if (checkVboxAvailable() && isChecked && !tts.id.equalsIgnoreCase(currentTts.id)) {
						ApplicationPrefsManager.getInstance().saveVBOXTts(tts.name);
						CloudCmdManager.getInstance().sendSetTTSInfoCmd(tts);
						adapter.setCurrentTts(tts);
						notifyDataSetChanged();
					}
				}
			});
			return convertView;
		}

		class ViewHolder2 {
			RadioButton selectRadio;
			TextView nameText;
			TextView descText;
			Button playButton;
		}

	}

}
