/*
 * Lists the speaker voices reported by CloudCmdManager and lets the user pick one with
 * single-choice radio buttons. initData registers cmdListener and asks for the voices;
 * onGetTTSinfoResult refills ttsInfos and refreshes TtsAdapter. Tapping a row or its radio button
 * checks it, and the checked-change handler stores the voice in selectedInfo, redraws so the other
 * rows uncheck, and reports it to the OnTtsSelectedListener when one is set. The command listener
 * stays registered until onDestroyView.
 */
package com.solvirio.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.iflytek.vbox.android.util.TtsInfo;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.DefaultICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.ICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.TTSInfoList;
import com.solvirio.android.BaseFragment;
import com.solvirio.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 发音人选择页面
 */
public class TtsSettingFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	private View rootView;
	private ListView listView;
	private List<TtsInfo> ttsInfos;
	private TtsAdapter adapter;
	/**
	 * The initial id "-1" matches no row unless some voice reports that id, so every radio button
	 * starts unchecked.
	 */
	private TtsInfo selectedInfo = new TtsInfo("-1", "-1");
	private OnTtsSelectedListener listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frament_tts_setting, container,
				false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		initData();
	}

	private void initViews() {
		listView = (ListView) rootView.findViewById(R.id.list_view);
		listView.setOnItemClickListener(this);
	}

	private void initData() {
		ttsInfos = new ArrayList<TtsInfo>();
		adapter = new TtsAdapter(getActivity());
		listView.setAdapter(adapter);
		// Registered here rather than in onResume, so results also arrive while paused; the
		// matching removal is in onDestroyView.
		CloudCmdManager.getInstance().addListener(cmdListener);
		CloudCmdManager.getInstance().sendGetTTSInfoCmd();
	}

	private ICloundCmdListener cmdListener = new DefaultICloundCmdListener() {

		@Override
		public void onGetTTSinfoResult(TTSInfoList info) {
			ttsInfos.clear();
			// selectedInfo is kept across refills, so the chosen voice stays checked if its id is
			// still in the new list.
			ttsInfos.addAll(info.ttsinfolist);
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tag is the ViewHolder2 set in getView; toggling fires the radio's checked-change
		// listener, which does the selection, and a RadioButton that is already checked stays
		// checked.
		TtsAdapter.ViewHolder2 holder = (TtsAdapter.ViewHolder2) view.getTag();
		holder.selectButton.toggle();
	}

	private class TtsAdapter extends BaseAdapter {

		class ViewHolder2 {
			RadioButton selectButton;
			TextView nameView;
			TextView descView;
			Button playButton;
		}

		/**
		 * Reassigned on every getView call, so it only refers to the row currently being bound.
		 */
		private ViewHolder2 holder = null;
		private Context context;

		private TtsAdapter(Context context) {
			this.context = context;
		}

		/**
		 * Replaces the fragment's selectedInfo, which getView compares each row's id against when
		 * it sets the checked state.
		 */
		private void selectTts(TtsInfo info) {
			selectedInfo = info;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return ttsInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return ttsInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {

			if (convertView == null) {
				holder = new ViewHolder2();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_voiceprint_select_tts, null);
				holder.selectButton = (RadioButton) convertView
						.findViewById(R.id.tts_select);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.tts_name);
				holder.descView = (TextView) convertView
						.findViewById(R.id.tts_desc);
				holder.playButton = (Button) convertView
						.findViewById(R.id.tts_play);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder2) convertView.getTag();
			}

			holder.playButton.setVisibility(View.GONE);
			holder.selectButton.setClickable(true);
			final TtsInfo ttsInfo = ttsInfos.get(position);
			// a recycled row still carries the listener of its previous item
			holder.selectButton.setOnCheckedChangeListener(null);
			// The checked state comes only from selectedInfo and is set while no listener is
			// attached, so binding a row never triggers a selection.
			holder.selectButton.setChecked(ttsInfo.id
					.equalsIgnoreCase(selectedInfo.id));
			holder.nameView.setText(ttsInfo.name);
			// A non-empty showtext is used as is; otherwise the text is built, e.g. type "cloud"
			// with sex 1 gives the cloud-pronunciation string, two spaces, then the youth-girl
			// string, and a sex other than 0 or 1 gives the unknown string.
			if (ttsInfo.showtext != null && ttsInfo.showtext.length() > 0) {
				holder.descView.setText(ttsInfo.showtext);
			} else {
				String pronunciation = "cloud".equalsIgnoreCase(ttsInfo.type) ?
						getString(R.string.cloud_pronunciation) : getString(R.string.local_pronunciation);
				String voice = ttsInfo.sex == 1 ? getString(R.string.youth_girl)
						: (ttsInfo.sex == 0 ? getString(R.string.youth_male)
						: getString(R.string.unknown));
				holder.descView.setText(pronunciation + "  " + voice);
			}

			holder.selectButton
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
													 boolean isChecked) {
							// Unchecking, or re-checking the voice already selected, is ignored;
							// selectTts already redraws the list, which unchecks the previously
							// selected row.
							if (isChecked && !ttsInfo.id.equalsIgnoreCase(selectedInfo.id)) {
								adapter.selectTts(ttsInfo);
								notifyDataSetChanged();
								if (listener != null) {
									listener.onTtsSelected(ttsInfo);
								}
							}
						}
					});

			return convertView;
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the add in initData, so a destroyed view no longer receives voice results.
		CloudCmdManager.getInstance().removeListener(cmdListener);
	}

	/**
	 * Notified only from a row's checked-change handler, so loading the list never reports a
	 * voice.
	 */
	public interface OnTtsSelectedListener {
		void onTtsSelected(TtsInfo info);
	}

	public void setOnTtsSelectedListener(OnTtsSelectedListener listener) {
		this.listener = listener;
	}
}
