/*
 * Lets the user pick the TTS speaker for one voiceprint. The speaker list is requested from the
 * cloud command manager on create and filled in later by a listener, with a default entry inserted
 * at index 0. The chosen speaker is tracked by name in mCurrentName and by index in
 * mCheckedPosition, and each row's radio button reads these when it is drawn. Nothing is saved
 * until back. If the chosen name then differs from the one at entry, the entity is updated, sent
 * to the cloud, and returned to the caller as the result.
 */
package com.solvirio.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.NetWorkTypeObservable;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.TtsInfo;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.DefaultICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.ICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.TTSInfoList;
import com.iflytek.vbox.embedded.cloudcmd.VoiceprintEntity;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.solvirio.android.BaseActivity;
import com.solvirio.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 播音人设置界面
 *
 * @Package com.solvirio.android.activity
 * @Description: 播音人设置界面
 */
public class VoiceprintTtsActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

	/** 标题 */
	private TextView mTvTitle;

	/** Tts列表 */
	private ListView mLvTts;

	/** 设置Tts发音人的适配器 */
	private TtsAdapter mAdapter;

	/** 可用的tts发音人信息列表 */
	private List<TtsInfo> mTtsList;

	/**
	 * Index into mTtsList of the chosen speaker; it starts at 0, the default entry, and changes
	 * only when a different row is checked.
	 */
	private int mCheckedPosition = 0;

	/** 当前选择的姓名 */
	private String mCurrentName;

	/** 选择Tts发音人之前选择的发音人姓名 */
	private String mOriginalName;

	/** 声纹实体类信息 */
	private VoiceprintEntity mVoiceprintEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voiceprint_tts);

		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		// Removes the listener added in initData so later TTS list results no longer reach this
		// activity.
		CloudCmdManager.getInstance().removeListener(mCloudListener);
		super.onDestroy();
	}

	private void initView() {
		findViewById(R.id.base_back).setOnClickListener(this);
		mTvTitle = (TextView) findViewById(R.id.base_title);
		mLvTts = (ListView) findViewById(R.id.set_tts_listview);
		mLvTts.setOnItemClickListener(this);
	}

	private void initData() {
		mTvTitle.setText(getString(R.string.vbox_tts_title));

		mVoiceprintEntity = (VoiceprintEntity) getIntent().getSerializableExtra(
				"voiceprint_entity");

		// The entity must be in the intent, since its ttsinfo is read without a null check. Both
		// names start equal, so leaving without a pick ends in a plain back with no result.
		if (mVoiceprintEntity.ttsinfo == null) {
			mCurrentName = "默认";
			mOriginalName = "默认";
		} else {
			mCurrentName = mVoiceprintEntity.ttsinfo.name;
			mOriginalName = mVoiceprintEntity.ttsinfo.name;
		}

		mTtsList = new ArrayList<TtsInfo>();

		// The waiting dialog stays up until onGetTTSinfoResult dismisses it.
		showWaitingDialog(0);
		mAdapter = new TtsAdapter(this);
		mLvTts.setAdapter(mAdapter);
        // The listener is registered before the request is sent.
        CloudCmdManager.getInstance().addListener(mCloudListener);
        CloudCmdManager.getInstance().sendGetTTSInfoCmd();
	}

    ICloundCmdListener mCloudListener = new DefaultICloundCmdListener() {

		@Override
		public void onGetTTSinfoResult(TTSInfoList TTSinfoList) {
			VoiceprintTtsActivity.this.dismissWaitingDialog();
			mTtsList.clear();
			// The default entry is always at index 0, and getView relies on this to label row 0
			// and hide its description.
			mTtsList.add(0, new TtsInfo("默认"));
			// The list is cleared first, so a repeated result replaces the entries instead of
			// duplicating them.
			mTtsList.addAll(TTSinfoList.ttsinfolist);
			mAdapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.base_back:
				onBackPressed();
				break;

			default:
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// The comparison is by name, so picking another speaker and then the original again counts
		// as no change.
		if (mOriginalName.equals(mCurrentName)) {
			super.onBackPressed();
		} else {
			LogUtil.d("gys", "mCheckedPosition = " + mCheckedPosition);
			// Example: with the default at 0 and two speakers after it, checking row 2 makes entry
			// 2 the entity's TTS info. Picking row 0 stores the placeholder default TtsInfo, not
			// null.
			TtsInfo tu = mTtsList.get(mCheckedPosition);
			mVoiceprintEntity.ttsinfo = tu;
			CloudCmdManager.getInstance().updateVoicePrint(mVoiceprintEntity);
			Intent intent = new Intent();
			intent.putExtra("voiceprint_entity", mVoiceprintEntity);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// RadioButton.toggle only checks an unchecked button, so tapping the row already selected
		// does nothing.
		RadioButton radio = ((TtsAdapter.ViewHolder2) view.getTag()).selectRadio;
		radio.toggle();
	}

	class TtsAdapter extends BaseAdapter {
		private Context context;

		/**
		 * One holder field is shared by all getView calls and is only meaningful within the
		 * current call.
		 */
		private ViewHolder2 holder = null;

		public TtsAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return mTtsList.size();
		}

		@Override
		public Object getItem(int position) {
			return mTtsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder2 {
			RadioButton selectRadio;
			TextView nameText;
			TextView descText;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				holder = new ViewHolder2();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_voiceprint_select_tts,
						null);

				holder.selectRadio = (RadioButton) convertView.findViewById(R.id.tts_select);
				holder.nameText = (TextView) convertView.findViewById(R.id.tts_name);
				holder.descText = (TextView) convertView.findViewById(R.id.tts_desc);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder2) convertView.getTag();
			}

			// The old listener is cleared before the checked state is set, so a recycled row's
			// listener cannot fire for the previous position.
			holder.selectRadio.setOnCheckedChangeListener(null);
			holder.selectRadio.setClickable(true);

			final TtsInfo ttsinfo = mTtsList.get(position);
			// Row 0 is the inserted default entry, shown with a fixed label and no description.
			if (position == 0) {
				holder.nameText.setText("默认");
				holder.descText.setVisibility(View.GONE);
			} else {
				holder.nameText.setText(ttsinfo.name);
				// 复用的布局可能被隐藏过描述
				holder.descText.setVisibility(View.VISIBLE);
			}

			LogUtil.d("gys", "姓名2 = " + mCurrentName);
			// Checked state comes from a case-insensitive name match, so after a refresh only the
			// row matching mCurrentName is drawn checked.
			holder.selectRadio.setChecked(ttsinfo.name.equalsIgnoreCase(mCurrentName));
			// A non-empty showtext is shown as is; otherwise a description is built from type and
			// sex.
			if (ttsinfo.showtext != null && ttsinfo.showtext.length() > 0) {
				holder.descText.setText(ttsinfo.showtext);
			} else {

				// Example: type "cloud" with sex 1 shows the cloud and youth-girl strings joined
				// by two spaces; any sex other than 0 or 1 shows the unknown string.
				String catStr = "cloud".equalsIgnoreCase(ttsinfo.type) ? getString(R.string.cloud_pronunciation)
						: getString(R.string.local_pronunciation);

				String ageStr = (1 == ttsinfo.sex) ? getString(R.string.youth_girl)
						: ((0 == ttsinfo.sex) ? getString(R.string.youth_male) : getString(R.string.unknown));

				holder.descText.setText(catStr + "  " + ageStr);
			}

			holder.selectRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// When the check fails, a toast explains why and neither mCurrentName nor
					// mCheckedPosition changes.
					if (checkVboxAvailable()) {
						if (isChecked) {
							if (!mTtsList.get(position).name.equalsIgnoreCase(mCurrentName)) {
								mCheckedPosition = position;
								mCurrentName = mTtsList.get(position).name;
								// Redrawing unchecks the previously chosen row, because every
								// row's checked state is recomputed from mCurrentName.
								notifyDataSetChanged();
							}
						}
					}
				}
			});
			return convertView;
		}
	}

    /**
     * Returns true only when the phone network is connected, the cloud command manager reports
     * connected, and a stored version string gives a number of at least 307320. Each failed check
     * shows its own toast.
     */
    private boolean checkVboxAvailable(){
        if(!NetWorkTypeObservable.getNetWorkInstance()
                .isNetWorkConnect()) {
            ToastUtil.toast(getString(R.string.phone_net_unlinked));
        } else if (!CloudCmdManager.getInstance().isDesConnected()) {
            ToastUtil.toast(getString(R.string.vbox_offline_forbiden));
        }else {
            String strVersion = ApplicationPrefsManager.getInstance().getVboxVersion();
            if (StringUtil.isBlank(strVersion)) {
                ToastUtil.toast(getString(R.string.no_qry_vbox_version));
            }else if(StringUtil.isNotBlank(strVersion)&&
                    Integer.parseInt(Util.getNumFromString(strVersion)) < 307320){
                ToastUtil.toast(getString(R.string.vbox_version_low));
            }else {
                return true;
            }
        }
        return false;
    }
}
