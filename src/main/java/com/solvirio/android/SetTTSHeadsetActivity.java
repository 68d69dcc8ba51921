/*
 * Lets the user pick the Bluetooth headset voice from a single-choice list whose rows come from
 * tts_headset_voices. A row's position maps to a key in SPEAKERS. onResume checks the row of the
 * voice stored as the current headset voice. A tap stores the tapped voice, with its own saved
 * settings if it has any, as the current voice and opens TTSSettingBlueheadsetActivity for it.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.utils.json.JsonUtil;
import com.iflytek.vbox.android.util.TtsInfo;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.solvirio.android.activity.TTSSettingBlueheadsetActivity;

/**
 * The voices of a Bluetooth headset's own speech: the one in use is checked; tapping one makes it the headset's
 * voice and opens its speed and pitch (TTSSettingBlueheadsetActivity).
 */
public class SetTTSHeadsetActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/** The voices' names as TTSSettingBlueheadsetActivity takes them ("speaker"), in the order of tts_headset_voices. */
	private static final String[] SPEAKERS = {"xiaoyuan", "xiaoshi", "yifeng", "catherine"};

	/**
	 * Kept so that onResume can reset and set the checked row.
	 */
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_tts_headset_layout);
		((TextView) findViewById(R.id.base_title)).setText(R.string.vbox_tts_title);
		findViewById(R.id.base_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.set_tts_headset_list);
		// Single choice mode lets setItemChecked show only one checked row at a time.
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice,
				getResources().getStringArray(R.array.tts_headset_voices)));
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the check follows the stored voice each time the screen shows
		// again.
		TtsInfo current = JsonUtil.fromJson(ApplicationPrefsManager.getInstance().getBlueHeadsetTTSInfo(), TtsInfo.class);
		// Choices are cleared first, so a missing, unparsable or unknown stored voice leaves no
		// row checked.
		listView.clearChoices();
		for (int i = 0; i < SPEAKERS.length; i++) {
			// Names are matched ignoring case. Example: a stored speaker "XiaoShi" checks row 1.
			if (current != null && SPEAKERS[i].equalsIgnoreCase(current.speaker)) {
				listView.setItemChecked(i, true);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes SPEAKERS, so the list must have no more than four rows, in the same
		// order; a fifth row would throw ArrayIndexOutOfBoundsException.
		String speaker = SPEAKERS[position];
		// The voice's own stored settings are reused when present, so its earlier settings carry
		// over.
		TtsInfo voice = JsonUtil.fromJson(savedVoice(speaker), TtsInfo.class);
		if (voice == null) {
			// With no stored settings, a new TtsInfo is built from the position as text and the
			// row's label. Example: row 2 gives "2", the row's label and the speaker yifeng.
			voice = new TtsInfo(String.valueOf(position), (String) parent.getItemAtPosition(position));
			voice.speaker = speaker;
		}
		// The voice is stored as the current headset voice before the settings screen opens.
		ApplicationPrefsManager.getInstance().saveBlueHeadsetTTSInfo(JsonUtil.toJson(voice));
		Intent intent = new Intent(this, TTSSettingBlueheadsetActivity.class);
		intent.putExtra("speaker", speaker);
		// Besides the speaker key, the settings screen receives isnowspeaker set to true.
		intent.putExtra("isnowspeaker", true);
		startActivity(intent);
	}

	/** The voice's own settings as TTSSettingBlueheadsetActivity keeps them, or null. */
	private static String savedVoice(String speaker) {
		ApplicationPrefsManager prefs = ApplicationPrefsManager.getInstance();
		if ("xiaoyuan".equals(speaker)) {
			return prefs.getBlueHeadsetTTSInfo_xiaoyuan();
		} else if ("xiaoshi".equals(speaker)) {
			return prefs.getBlueHeadsetTTSInfo_xiaoshi();
		} else if ("yifeng".equals(speaker)) {
			return prefs.getBlueHeadsetTTSInfo_yifeng();
		}
		// Any speaker other than the first three, catherine included, reads the Catherine
		// settings.
		return prefs.getBlueHeadsetTTSInfo_Catherine();
	}
}
