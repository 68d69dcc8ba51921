/*
 * Lets the user pick which kind of ring an alarm uses and hands the choice back to the caller as a
 * "ring_type" integer plus a "ring_params" string. initData reads the current choice from the
 * launching intent and checks the matching box. Default, surprise and weather are chosen in place.
 * Song, FM, recommend, DIY, exclusive and record open a child screen through
 * startActivityForResult, and that screen's result is stored in ringType and ringParams. Every
 * exit goes through saveAndFinish, which derives the type from whichever box is checked, so the
 * boxes and the two fields must stay in step. A separate play checkbox previews the default ring
 * on the box and is reset by a delayed Runnable.
 */
package com.solvirio.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.utils.json.JsonUtil;
import com.iflytek.utils.phone.ApnUtil;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.NetWorkTypeObservable;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.Tools;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.embedded.cloudcmd.AlarmEntity;
import com.iflytek.vbox.embedded.cloudcmd.AlarmSoundEntity;
import com.iflytek.vbox.embedded.cloudcmd.AuditionItem;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.player.model.RemoteSong;
import com.iflytek.vbox.embedded.player.model.SongEntity;
import com.iflytek.vbox.embedded.player.model.SongListEntity;
import com.solvirio.android.activity.RecordRingActivity;
import com.solvirio.dialog.ConfirmDialog;

/**
 * Alarm ringtone selection
 */
public class AlarmRingChooseActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Song checkbox
     */
    private CheckBox songCheckBox;

    /**
     * Surprise ring checkbox
     */
    private CheckBox surpriseCheckBox;

    /**
     * Recommended checkbox
     */
    private CheckBox recommendCheckBox;

    /**
     * FM checkbox
     */
    private CheckBox fmCheckBox;

    /**
     * Weather checkbox
     */
    private CheckBox weatherCheckBox;

    /**
     * DIY checkbox
     */
    private CheckBox diyCheckBox;
    /**
     * Default ring checkbox
     */
    private CheckBox defaultCheckBox;
    /**
     * Default ring play/pause
     */
    private CheckBox defaultRingPlayCheckBox;
    /**
     * JBL exclusive ring checkbox
     */
    private CheckBox jblExclusiveCheckBox;
    private CheckBox recordCheckBox;
    /**
     * Ring kind code returned as "ring_type": 0 default, 2 surprise, 3 recommend, 4 FM, 5 weather,
     * 6 song, 7 DIY, 8 exclusive, 9 record. It starts from the launching intent and is overwritten
     * by child results and by saveAndFinish.
     */
    private int ringType;
    /**
     * Kind-specific payload returned as "ring_params", such as song JSON for type 6 or the DIY
     * text for type 7. saveAndFinish forces it to an empty string for default and weather and
     * rebuilds it for surprise.
     */
    private String ringParams;
    private TextView songNameText;
    private TextView tipText;
    private TextView singerText;

    private LinearLayout songLayout;

    private ImageView operaImage;

    /**
     * Alarm passed in as "old_type". Only isRecordAlarm reads it, so that editing an existing
     * record alarm is not blocked by the record-count limit.
     */
    private AlarmEntity alarmEntity;
    /**
     * Alarm id forwarded to the record screen; it stays -1 when the caller supplies no "ring_id".
     */
    private long alarmId = -1L;
    /**
     * Main-thread handler used only to schedule and cancel resetPlayCheckRunnable.
     */
    private Handler handler = new Handler();

    /**
     * Unchecks the preview checkbox once the delay set in toggleDefaultRingPlay has passed, so the
     * box shows the stopped state again without a second tap.
     */
    private Runnable resetPlayCheckRunnable = new Runnable() {

        @Override
        public void run() {
            defaultRingPlayCheckBox.setChecked(false);
        }
    };

    /**
     * BSSID of the phone's current Wi-Fi network, compared against the box's stored BSSID before
     * recording is allowed.
     */
    private String wifiBssid = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_ring_choose);
        // Views must be looked up before initData runs, because restoreRing and
        // updateRingDescription write to them.
        initViews();
        initData();
    }

    private void initData() {
        ringParams = getIntent().getStringExtra("ring_params");
        ringType = getIntent().getIntExtra("ring_type", 0);
        alarmId = getIntent().getLongExtra("ring_id", -1L);
        alarmEntity = (AlarmEntity) getIntent().getSerializableExtra("old_type");
        // Checks the box for the incoming type. An unhandled code such as 1 leaves every box
        // unchecked, and saveAndFinish then turns that into type 0.
        restoreRing(ringType, ringParams);
        updateRingDescription();
    }

    private void updateRingDescription() {
        // Picks the tip shown under the default ring from the stored mrzz value, compared ignoring
        // case. A null or unlisted value falls back to the generic default description.
        String mrzz = ApplicationPrefsManager.getInstance().getMrzz();
        if (StringUtil.equalsIgnoreCase(mrzz, "JUXING")) {
            tipText.setText(getString(R.string.word_mby));
        } else if (StringUtil.equalsIgnoreCase(mrzz, "VOICE_ROLE_C")) {
            tipText.setText(getString(R.string.word_mbs));
        } else if (StringUtil.equalsIgnoreCase(mrzz, "VOICE_ROLE_A")) {
            tipText.setText(getString(R.string.word_zty));
        } else if (StringUtil.equalsIgnoreCase(mrzz, "VOICE_ROLE_B")) {
            tipText.setText(getString(R.string.word_zzn));
        } else if (StringUtil.equalsIgnoreCase(mrzz, "MENGYE")) {
            tipText.setText(getString(R.string.word_mzk));
        } else {
            tipText.setText(getString(R.string.default_ring_descripition));
        }
    }

    private void initViews() {
        songCheckBox = (CheckBox) findViewById(R.id.alarm_ring_song_checkbox);
        surpriseCheckBox = (CheckBox) findViewById(R.id.alarm_ring_surprise_surprise);
        recommendCheckBox = (CheckBox) findViewById(R.id.alarm_ring_recommend_checkbox);
        fmCheckBox = (CheckBox) findViewById(R.id.alarm_ring_fm_checkbox);
        weatherCheckBox = (CheckBox) findViewById(R.id.alarm_ring_weather_checkbox);
        diyCheckBox = (CheckBox) findViewById(R.id.alarm_ring_diy_checkbox);
        defaultCheckBox = (CheckBox) findViewById(R.id.alarm_ring_default_checkbox);
        defaultRingPlayCheckBox = (CheckBox) findViewById(R.id.default_ring_play_or_pause);
        defaultRingPlayCheckBox.setOnClickListener(this);
        jblExclusiveCheckBox = (CheckBox) findViewById(R.id.jbl_exclusive_ring_checkbox);
        recordCheckBox = (CheckBox) findViewById(R.id.checkBoxRecord);

        operaImage = (ImageView) findViewById(R.id.base_title_opera);
        operaImage.setOnClickListener(this);
        songNameText = (TextView) findViewById(R.id.alarm_ring_song_text);
        tipText = (TextView) findViewById(R.id.alarm_ring_tip);
        singerText = (TextView) findViewById(R.id.alarm_ring_singer_text);
        songLayout = (LinearLayout) findViewById(R.id.alarm_ring_song_lay);
        songLayout.setOnClickListener(this);

        findViewById(R.id.alarm_ring_weather_lay).setOnClickListener(this);
        findViewById(R.id.alarm_ring_default_lay).setOnClickListener(this);
        findViewById(R.id.alarm_ring_fm_lay).setOnClickListener(this);
        findViewById(R.id.alarm_ring_surprise_lay).setOnClickListener(this);
        findViewById(R.id.alarm_ring_diy_lay).setOnClickListener(this);
        findViewById(R.id.alarm_ring_recommend_lay).setOnClickListener(this);
        findViewById(R.id.base_back).setOnClickListener(this);
        findViewById(R.id.linerRecord).setOnClickListener(this);

        // The exclusive-ring row and its divider start hidden, and nothing in this class shows
        // them again.
        findViewById(R.id.jbl_layout_line).setVisibility(View.GONE);
        findViewById(R.id.jbl_exclusive_ring).setVisibility(View.GONE);
        findViewById(R.id.jbl_exclusive_ring).setOnClickListener(this);
        // The record row is shown only when one of the four QueryVboxDeviceInfoMgr model checks is
        // true. Otherwise a record ring can be restored from the intent but not newly chosen here.
        if (QueryVboxDeviceInfoMgr.getInstance().vboxIsAfanty() ||
                QueryVboxDeviceInfoMgr.getInstance().vboxIsBatman() ||
                QueryVboxDeviceInfoMgr.getInstance().vboxIsXDF() || QueryVboxDeviceInfoMgr.getInstance().vboxIsDingDong())
            findViewById(R.id.linerRecord).setVisibility(View.VISIBLE);
        else findViewById(R.id.linerRecord).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // The default, surprise and weather rows set the choice and leave at once. The other rows
        // open a child screen, whose result arrives in onActivityResult under request codes 1 to
        // 6.
        switch (v.getId()) {
            case R.id.base_back:
                saveAndFinish();
                break;
            case R.id.base_title_opera:
            case R.id.alarm_ring_song_lay:
                // Search through the box when it is a doctor box or the user has the Migu base VIP flag
                if (QueryVboxDeviceInfoMgr.getInstance().vboxIsDoctor() || StringUtil.equalsIgnoreCase("1", ApplicationPrefsManager.getInstance().getMiguBaseVipFlag())) {
                    // When this check fails nothing opens and the current choice stays as it is.
                    if (QueryVboxDeviceInfoMgr.getInstance().checkJdMiguMusicIsCanPlay()) {
                        intent = new Intent(this, PureSearchByVboxActivity.class);
                        startActivityForResult(intent, 3);//ALARM_RING_SONG
                    }
                } else {
                    // Every other user searches on the phone. The extra tells the search screen it
                    // is picking an alarm ring.
                    intent = new Intent(this, PureSearchActivity.class);
                    intent.putExtra("alarm_ring_song", true);
                    startActivityForResult(intent, 3);//ALARM_RING_SONG
                }
                break;
            case R.id.alarm_ring_default_lay:
                checkRingType(0);
                saveAndFinish();
                break;
            case R.id.default_ring_play_or_pause:
                toggleDefaultRingPlay();
                break;
            case R.id.alarm_ring_surprise_lay:
                checkRingType(2);
                saveAndFinish();
                break;
            case R.id.alarm_ring_weather_lay:
                checkRingType(5);
                saveAndFinish();
                break;
            case R.id.alarm_ring_fm_lay:
                com.iflytek.vbox.embedded.common.ApplicationPrefsManager.getInstance().saveXwFind(false);
                intent = new Intent(this, BroadcastActivity.class);
                intent.putExtra("alarm_ring_fm", true);
                startActivityForResult(intent, 4);//ALARM_RING_FM
                break;
            case R.id.alarm_ring_recommend_lay:
                intent = new Intent(this, AlarmRecommendListActivity.class);
                // The current payload is passed only when the alarm already uses this kind, so the
                // child screen can show the existing pick.
                if (ringType == 3) {
                    intent.putExtra("alarm_ring_recommend", ringParams);
                }
                startActivityForResult(intent, 2);//ALARM_RING_RECOMMEND
                break;
            case R.id.alarm_ring_diy_lay:
                intent = new Intent(this, AlarmRingDIYActivity.class);
                if (ringType == 7) {
                    intent.putExtra("alarm_ring_diy", ringParams);
                }
                startActivityForResult(intent, 1);//ALARM_RING_DIY
                break;
            case R.id.jbl_exclusive_ring:
                intent = new Intent(this, AlarmJblExclusiveListActivity.class);
                if (ringType == 8) {
                    intent.putExtra("alarm_ring_jbl", ringParams);
                }
                startActivityForResult(intent, 5);//ALARM_RING_JBL_EXCLUSIVE
                break;
            case R.id.linerRecord:
                startRecordRing();
                break;
            default:
                break;
        }
    }

    private boolean isRecordAlarm() {
        boolean ret = false;
        // True only when an incoming alarm exists and its type is 9, the record code.
        if (alarmEntity != null && alarmEntity.type == 9) {//record alarm
            ret = true;
        }
        return ret;
    }

    private void startRecordRing() {
        // Checks run in order and stop at the first failure. With 5 or more stored record alarms,
        // a new one is refused unless this alarm is already a record alarm; for example, count 5
        // with type 9 passes. After that the box must be connected, its version high enough, and
        // the phone on Wi-Fi.
        if (ApplicationPrefsManager.getInstance().getRecordAlarmCount() >= 5 && !isRecordAlarm()) {
            ToastUtil.toast(R.string.record_out_num);
        } else {
            if (!CloudCmdManager.getInstance().isDesConnected()) {
                ToastUtil.toast(R.string.vbox_offline_forbiden);
            } else {
                final String vboxVersion = ApplicationPrefsManager.getInstance().getVboxVersion();
                //If vbox version is less than 334312, show a tip.
                if (StringUtil.isNotEmpty(vboxVersion) && Integer.parseInt(Util.getNumFromString(vboxVersion)) < 334312) {
                    ToastUtil.toast(R.string.vbox_version_low);
                } else {
                    if (ApnUtil.getNetworkType(getApplicationContext()) != ApnUtil.WIFI) {
                        showWifiSettingDialog();
                    } else {
                        ApplicationPrefsManager.getInstance().getVBOXNet();
                        String vboxBssid = ApplicationPrefsManager.getInstance().getVboxBssid();
                        WifiManager wifiManager = (WifiManager) AlarmRingChooseActivity.this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                        WifiInfo info = wifiManager.getConnectionInfo();
                        if (info != null) {
                            wifiBssid = info.getBSSID();
                        }
                        // Recording is only allowed when the phone is on the same Wi-Fi as the box
                        if (StringUtil.isNotEmpty(wifiBssid) && wifiBssid.equals(vboxBssid)) {
                            // The record screen receives the alarm id and the current payload; its
                            // result comes back under request code 6.
                            Intent intent = new Intent(this, RecordRingActivity.class);
                            intent.putExtra("alarm_id", alarmId);
                            intent.putExtra("alarm_ring_path", ringParams);
                            startActivityForResult(intent, 6);
                        } else {
                            showWifiSettingDialog();
                        }
                    }
                }
            }
        }
    }

    /**
     * Offers to open the system Wi-Fi settings. Cancelling does nothing and the user stays on this
     * screen.
     */
    private void showWifiSettingDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setCallback(new ConfirmDialog.ConfirmCallback() {

            @Override
            public void onConfirm() {
                Intent i = new Intent(Settings.ACTION_WIFI_SETTINGS);
                AlarmRingChooseActivity.this.startActivity(i);
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.setConfirmText(getString(R.string.go_setting));
        dialog.setReminderText(getString(R.string.record_set_wifi));
        dialog.show();
    }

    private void toggleDefaultRingPlay() {
        // The tap has already flipped the checkbox by the time this runs, so each refusal below
        // flips it back to undo the tap. For example, a tap that checks it with no network leaves
        // it unchecked again and shows a toast.
        if (!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()) {
            defaultRingPlayCheckBox.setChecked(defaultRingPlayCheckBox.isChecked() ? false : true);
            ToastUtil.toast(getString(R.string.phone_net_unlinked));
        } else {
            if (!CloudCmdManager.getInstance().isDesConnected()) {
                defaultRingPlayCheckBox.setChecked(defaultRingPlayCheckBox.isChecked() ? false : true);
                ToastUtil.toast(getString(R.string.vbox_offline_forbiden));
            } else {
                if (CloudCmdManager.getInstance().mVboxIsSleep) {
                    defaultRingPlayCheckBox.setChecked(defaultRingPlayCheckBox.isChecked() ? false : true);
                    ToastUtil.toast(getString(R.string.vbox_offline_sleep));
                } else if (CloudCmdManager.getInstance().isPopMode()) {
                    defaultRingPlayCheckBox.setChecked(defaultRingPlayCheckBox.isChecked() ? false : true);
                    ToastUtil.toast(getString(R.string.vbox_is_learning_forbiden));
                } else if (CloudCmdManager.getInstance().isConversation()) {
                    defaultRingPlayCheckBox.setChecked(defaultRingPlayCheckBox.isChecked() ? false : true);
                    ToastUtil.toast(getString(R.string.vbox_is_call));
                } else {
                    // Checked means play. The box plays the default ring and a reset is scheduled
                    // 15 seconds later. Earlier callbacks are removed first so only one reset is
                    // pending, which stops a quick replay from being unchecked early.
                    if (defaultRingPlayCheckBox.isChecked()) {
                        if (StringUtil.equalsIgnoreCase(ApplicationPrefsManager.getInstance().getMrzz(), "NORMAL")) {
                            ToastUtil.toast(getString(R.string.play_alarm_default_ring_tip));
                        }
                        CloudCmdManager.getInstance().playAlarmDefaultRing(new AuditionItem(1, ""));
                        handler.removeCallbacks(resetPlayCheckRunnable);
                        handler.postDelayed(resetPlayCheckRunnable, 15 * 1000);
                    } else {
                        // Unchecked means stop, and the pending reset is cancelled because the
                        // ring has already been told to stop.
                        CloudCmdManager.getInstance().stopAlarmDefaultRing(new AuditionItem(1, ""));
                        handler.removeCallbacks(resetPlayCheckRunnable);
                    }
                }
            }
        }
    }

    /**
     * Deselect all selections and check the key item
     *
     * @param key ring type
     */
    private void checkRingType(int key) {
        // The record box is cleared first because only case 9 sets it. An unhandled key leaves the
        // other boxes untouched but still unchecks record.
        recordCheckBox.setChecked(false);
        switch (key) {
            case 0://default ring
                defaultCheckBox.setChecked(true);
                surpriseCheckBox.setChecked(false);
                diyCheckBox.setChecked(false);
                fmCheckBox.setChecked(false);
                recommendCheckBox.setChecked(false);
                songCheckBox.setChecked(false);
                weatherCheckBox.setChecked(false);
                jblExclusiveCheckBox.setChecked(false);
                break;
            case 2:
                defaultCheckBox.setChecked(false);
                surpriseCheckBox.setChecked(true);
                diyCheckBox.setChecked(false);
                fmCheckBox.setChecked(false);
                recommendCheckBox.setChecked(false);
                songCheckBox.setChecked(false);
                weatherCheckBox.setChecked(false);
                jblExclusiveCheckBox.setChecked(false);
                break;
            case 3:
                defaultCheckBox.setChecked(false);
                surpriseCheckBox.setChecked(false);
                diyCheckBox.setChecked(false);
                fmCheckBox.setChecked(false);
                recommendCheckBox.setChecked(true);
                songCheckBox.setChecked(false);
                weatherCheckBox.setChecked(false);
                jblExclusiveCheckBox.setChecked(false);
                break;
            case 4:
                defaultCheckBox.setChecked(false);
                surpriseCheckBox.setChecked(false);
                diyCheckBox.setChecked(false);
                fmCheckBox.setChecked(true);
                recommendCheckBox.setChecked(false);
                songCheckBox.setChecked(false);
                weatherCheckBox.setChecked(false);
                jblExclusiveCheckBox.setChecked(false);
                break;
            case 5:
                defaultCheckBox.setChecked(false);
                surpriseCheckBox.setChecked(false);
                diyCheckBox.setChecked(false);
                fmCheckBox.setChecked(false);
                recommendCheckBox.setChecked(false);
                songCheckBox.setChecked(false);
                weatherCheckBox.setChecked(true);
                jblExclusiveCheckBox.setChecked(false);
                break;
            case 6:
                defaultCheckBox.setChecked(false);
                surpriseCheckBox.setChecked(false);
                diyCheckBox.setChecked(false);
                fmCheckBox.setChecked(false);
                recommendCheckBox.setChecked(false);
                songCheckBox.setChecked(true);
                weatherCheckBox.setChecked(false);
                jblExclusiveCheckBox.setChecked(false);
                break;
            case 7:
                defaultCheckBox.setChecked(false);
                surpriseCheckBox.setChecked(false);
                diyCheckBox.setChecked(true);
                fmCheckBox.setChecked(false);
                recommendCheckBox.setChecked(false);
                songCheckBox.setChecked(false);
                weatherCheckBox.setChecked(false);
                jblExclusiveCheckBox.setChecked(false);
                break;
            case 8:
                defaultCheckBox.setChecked(false);
                surpriseCheckBox.setChecked(false);
                diyCheckBox.setChecked(false);
                fmCheckBox.setChecked(false);
                recommendCheckBox.setChecked(false);
                songCheckBox.setChecked(false);
                weatherCheckBox.setChecked(false);
                jblExclusiveCheckBox.setChecked(true);
                break;
            case 9:
                defaultCheckBox.setChecked(false);
                surpriseCheckBox.setChecked(false);
                diyCheckBox.setChecked(false);
                fmCheckBox.setChecked(false);
                recommendCheckBox.setChecked(false);
                songCheckBox.setChecked(false);
                weatherCheckBox.setChecked(false);
                jblExclusiveCheckBox.setChecked(false);
                recordCheckBox.setChecked(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        saveAndFinish();
        super.onBackPressed();
    }

    /**
     * Unchecks every ring-kind box. The preview checkbox is left alone because it shows playback,
     * not the choice.
     */
    private void clearAllChecks() {
        songCheckBox.setChecked(false);
        surpriseCheckBox.setChecked(false);
        recommendCheckBox.setChecked(false);
        fmCheckBox.setChecked(false);
        weatherCheckBox.setChecked(false);
        diyCheckBox.setChecked(false);
        defaultCheckBox.setChecked(false);
        jblExclusiveCheckBox.setChecked(false);
        recordCheckBox.setChecked(false);
    }

    private void saveAndFinish() {
        // The first checked box in this order decides the type, so if two were ever checked the
        // earlier one wins. Song, recommend, FM, DIY and exclusive keep ringParams as set by the
        // intent or by the child screen.
        if (songCheckBox.isChecked()) {
            ringType = 6;
        } else if (surpriseCheckBox.isChecked()) {
            ringType = 2;
            // Surprise ignores any previous payload and always sends a fixed list entity built
            // from the editors-recommend string.
            ringParams = JsonUtil.toJson(new SongListEntity(getString(R.string.editors_recommend), getString(R.string.editors_recommend), 1, 0, ""));
        } else if (recommendCheckBox.isChecked()) {
            ringType = 3;
        } else if (fmCheckBox.isChecked()) {
            ringType = 4;
        } else if (weatherCheckBox.isChecked()) {
            ringType = 5;
            ringParams = "";
        } else if (diyCheckBox.isChecked()) {
            ringType = 7;
        } else if (defaultCheckBox.isChecked()) {//==Default Ring==
            ringType = 0;
            ringParams = "";
        } else if (jblExclusiveCheckBox.isChecked()) {//==JBL Exclusive==
            ringType = 8;
        } else if (recordCheckBox.isChecked()) {
            // A record choice with no payload falls back to default, since there is no recording
            // to play. For example, a restored type 9 with empty params returns type 0 with params
            // "".
            if (TextUtils.isEmpty(ringParams)) {
                ringType = 0;
                ringParams = "";
            } else {
                ringType = 9;
            }
        } else {//==Default Ring==
            ringType = 0;
            ringParams = "";
        }
        // Every path, including back, returns RESULT_OK, so the caller always receives a type and
        // params from this screen.
        Intent intent = new Intent();
        intent.putExtra("ring_type", ringType);
        intent.putExtra("ring_params", ringParams);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * The parameters shadow the fields of the same name, so this method only changes the
     * checkboxes and the song labels, never the stored choice.
     */
    private void restoreRing(int ringType, String ringParams) {
        clearAllChecks();
        switch (ringType) {
            case 0:
                defaultCheckBox.setChecked(true);
                break;
            case 2:
                surpriseCheckBox.setChecked(true);
                break;
            case 3:
                recommendCheckBox.setChecked(true);
                break;
            case 4:
                fmCheckBox.setChecked(true);
                break;
            case 5:
                weatherCheckBox.setChecked(true);
                break;
            case 6:
                // The type 6 payload is song JSON as written by onActivityResult. If the parse
                // yields null, the labels keep their layout text but the song box is still
                // checked.
                SongEntity song = JsonUtil.fromJson(ringParams, SongEntity.class);
                if (song != null) {
                    songNameText.setText(song.songName);
                    singerText.setText(song.singerName);
                }
                songCheckBox.setChecked(true);
                break;
            case 7:
                diyCheckBox.setChecked(true);
                break;
            case 8:
                jblExclusiveCheckBox.setChecked(true);
                break;
            case 9:
                recordCheckBox.setChecked(true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled child screen changes nothing, and the user stays here with the previous
        // choice.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1://ALARM_RING_DIY
                    // A valid result both checks the matching box and returns at once, so picking
                    // in a child screen also closes this screen.
                    ringParams = data.getStringExtra("alarm_ring_diy");
                    ringType = 7;
                    checkRingType(ringType);
                    saveAndFinish();
                    break;
                case 2://ALARM_RING_RECOMMEND
                    ringParams = data.getStringExtra("alarm_ring_recommend");
                    ringType = 3;
                    checkRingType(ringType);
                    saveAndFinish();
                    break;
                case 3://ALARM_RING_SONG
                    RemoteSong song = (RemoteSong) data.getSerializableExtra("alarm_ring_song");
                    // With no song in the result, this screen stays open and the earlier choice is
                    // kept.
                    if (song != null) {
                        // The song is stored as JSON so that restoreRing can read songName and
                        // singerName back from it as a SongEntity.
                        ringParams = JsonUtil.toJson(song);
                        songNameText.setText(song.songName);
                        singerText.setText(song.singerName);
                        ringType = 6;
                        checkRingType(ringType);
                        saveAndFinish();
                    }
                    break;
                case 4://ALARM_RING_FM
                    ringParams = data.getStringExtra("alarm_ring_fm");
                    ringType = 4;
                    checkRingType(ringType);
                    saveAndFinish();
                    break;
                case 5://ALARM_RING_JBL_EXCLUSIVE
                    ringParams = data.getStringExtra("alarm_ring_jbl");
                    ringType = 8;
                    checkRingType(ringType);
                    saveAndFinish();
                    break;
                case 6://RECORD_RING
                    ringParams = data.getStringExtra("ringPath");
                    ringType = 9;
                    // The raw recording path is replaced by buildSoundJson's sound entity, which
                    // carries the duration, before it is saved as the payload.
                    ringParams = buildSoundJson(ringParams);
                    checkRingType(ringType);
                    saveAndFinish();
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Returns empty or null input unchanged. Otherwise it returns the JSON of an AlarmSoundEntity
     * holding the given name and, as a decimal string, the duration of the file at the stored
     * record path; for example, name "a" and a duration of 12 give AlarmSoundEntity("a", "12").
     */
    public String buildSoundJson(String ringName) {
        if (!TextUtils.isEmpty(ringName)) {
            int time = 0;
            String alarmRingParams = "";
            try {
                time = Tools.getAudioDuration(ApplicationPrefsManager.getInstance().getRecordRingPath());
                alarmRingParams = JsonUtil.toJson(new AlarmSoundEntity(ringName, time + ""));
            } catch (Exception e) {
            }
            // If measuring or serialising threw, alarmRingParams is still "", so the result is an
            // empty string rather than the name.
            ringName = alarmRingParams;
        }
        return ringName;
    }

    @Override
    protected void onDestroy() {
        // Cancels any pending reset so the Runnable never touches the checkbox after the activity
        // is gone.
        handler.removeCallbacks(resetPlayCheckRunnable);
        super.onDestroy();
    }
}
