/*
 * Wires the record, play and save buttons to a RecordPresenter and reacts to the integer events
 * the presenter reports through onPresenterResult. A recording counts as made only when event 200
 * arrives. Play uses that new file if there is one, else the ring passed in the intent. Save keeps
 * the file, stores its path, and sends the speaker a cloud command with the presenter's HTTP URL
 * and the alarm id. It then waits for events: 304 shows progress in the time text, 305 re-enables
 * save and shows the message, and 306 returns the speaker-side path and closes.
 */
package com.solvirio.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.cloudcmd.AlarmSoundDownloadInfo;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.solvirio.android.BaseActivity;
import com.solvirio.android.R;
import com.solvirio.android.activity.record.RecordPresenter;
import com.solvirio.android.call.mvp.BaseCallPresenter;

/**
 * Records an alarm ring (at most 60 s) and hands it to the speaker, which downloads it from the phone; the
 * speaker's path of the sound goes back to the caller as "ringPath". Extras: "alarm_id", and "alarm_ring_path"
 * the alarm's present recorded ring, played on the speaker until a new one is recorded.
 */
public class RecordRingActivity extends BaseActivity implements View.OnClickListener, BaseCallPresenter.CallView {

    private RecordPresenter presenter;
    private TextView recordButton;
    private TextView timeText;
    private TextView saveButton;
    /**
     * -1 when the caller passed no "alarm_id"; the value is sent unchanged in the save command.
     */
    private long alarmId;
    /**
     * The raw extra; the presenter parses both the duration and the ring out of it for playback,
     * and null or empty means there is no present ring.
     */
    private String ringParams;
    /**
     * True only from event 200 until the next recording starts; it gates both playing the new file
     * and saving it.
     */
    private boolean recorded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_ring);
        alarmId = getIntent().getLongExtra("alarm_id", -1L);
        ringParams = getIntent().getStringExtra("alarm_ring_path");
        ((TextView) findViewById(R.id.base_title)).setText(R.string.record_ring);
        recordButton = (TextView) findViewById(R.id.record_ring_record);
        timeText = (TextView) findViewById(R.id.record_ring_time);
        saveButton = (TextView) findViewById(R.id.record_ring_save);
        findViewById(R.id.base_back).setOnClickListener(this);
        findViewById(R.id.record_ring_play).setOnClickListener(this);
        recordButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        // The activity is both the context and the CallView, so every presenter event comes back
        // to onPresenterResult.
        presenter = new RecordPresenter(this, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_back:
                finish();
                break;
            case R.id.record_ring_record:
                // One button both stops and starts. When ensureRecordPermission returns false
                // nothing starts here; recording begins later only if event 301 arrives.
                if (presenter.isRecording()) {
                    presenter.stopRecording();
                } else if (presenter.ensureRecordPermission()) {
                    startRecording();
                }
                break;
            case R.id.record_ring_play:
                if (recorded) {
                    presenter.playRecord(presenter.getFilePath());
                } else if (!TextUtils.isEmpty(ringParams)) {
                    // With no new recording, the alarm's present ring on the speaker is toggled,
                    // using the duration and ring the presenter parses from the same extra.
                    presenter.toggleAlarmRing(presenter.parseSoundDuration(ringParams), presenter.parseRing(ringParams));
                } else {
                    ToastUtil.toast(R.string.record_no_mp3);
                }
                break;
            case R.id.record_ring_save:
                // Checks both the flag and the path, so a flag left true with no file still
                // refuses to save.
                if (!recorded || TextUtils.isEmpty(presenter.getFilePath())) {
                    ToastUtil.toast(R.string.record_no_mp3);
                } else {
                    // Playback is stopped before the file is kept and handed to the speaker.
                    presenter.stopPlayback();
                    presenter.keepRecordFile();
                    ApplicationPrefsManager.getInstance().saveRecordRingPath(presenter.getFilePath());
                    CloudCmdManager.getInstance().sendSaveSoundCmd(
                            new AlarmSoundDownloadInfo(presenter.getHttpUrl(), alarmId));
                    // Save stays disabled while the speaker downloads; only event 305 enables it
                    // again, and event 306 closes the screen.
                    saveButton.setEnabled(false);
                }
                break;
            default:
                break;
        }
    }

    private void startRecording() {
        // Cleared first, so a previous recording can't be played or saved while a new one runs, or
        // after it ends with event 303 or 309.
        recorded = false;
        recordButton.setText(R.string.record_ring_stop);
        presenter.startRecording();
    }

    @Override
    public void onPresenterResult(int eventType, String stringExtra, Object obj) {
        switch (eventType) {
            case 301: // permission granted
                startRecording();
                break;
            case 300:
                ToastUtil.toast(R.string.record_permission_req);
                break;
            case 302: // one second more
                timeText.setText(getString(R.string.record_ring_seconds, obj));
                break;
            case 200:
                recorded = true;
                recordButton.setText(R.string.record_ring);
                break;
            case 303:
                recordButton.setText(R.string.record_ring);
                ToastUtil.toast(R.string.record_ring_too_short);
                break;
            case 309:
                recordButton.setText(R.string.record_ring);
                ToastUtil.toast(R.string.record_play_error);
                break;
            case 304: // the speaker's download, in percent
                timeText.setText(obj + "%");
                break;
            case 305:
                saveButton.setEnabled(true);
                ToastUtil.toast(stringExtra);
                break;
            case 306: // downloaded: the speaker's path of the sound
                Intent data = new Intent();
                data.putExtra("ringPath", stringExtra);
                setResult(Activity.RESULT_OK, data);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stopped here so no recording or playback goes on once the screen is gone, before the
        // presenter is released.
        presenter.stopRecording();
        presenter.stopPlayback();
        presenter.onDestroy(null);
        super.onDestroy();
    }
}
