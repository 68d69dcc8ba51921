/*
 * Follows a recorded ring from the record screen to the speaker and into a saved alarm, and checks
 * that a ring played to its end plays again. The first test grants permissions and feeds the
 * shadow microphone a generated tone. It then opens the main tabs so the app stores the speaker's
 * network, and walks the alarm, ring-choice and record screens by opening each started intent with
 * its extras. Results are handed back by hand, innermost first, and the MP3 on disk is compared
 * byte for byte with what the speaker stored.
 */
package com.solvirio.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.player.PlayerService;
import com.solvirio.android.AlarmAddActivity;
import com.solvirio.android.AlarmRingChooseActivity;
import com.solvirio.android.R;
import com.solvirio.android.VBOXMainActivity;
import com.solvirio.android.activity.RecordRingActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Alarms, DIY ring: recorded from the alarm screen on the speaker's Wi-Fi, encoded to MP3, fetched by the speaker,
 * and rung by the alarm.
 */
public class DiyRingTest extends SettingsTestSupport {

    @After
    public void micOff() {
        // ShadowAudioRecord's source is static, so it is cleared to keep later tests from hearing
        // this tone.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void aRingRecordedFromTheAlarmScreenReachesTheSpeakerAndAnAlarmRingsIt() throws Exception {
        // The person allows what the app asks for (the main tabs ask for Bluetooth, the recorder for the microphone).
        Application app = RuntimeEnvironment.getApplication();
        // Grants every permission the manifest requests, so no prompt stops the screens.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // A microphone hearing a 440 Hz tone, delivering samples in real time.
        AtomicLong heard = new AtomicLong();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    // Sample n is 8000·sin(2π·440·n/44100), a 440 Hz sine at 44.1 kHz that stays
                    // well inside the short range. heard counts every sample delivered, and its
                    // total later gives the expected length.
                    data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * heard.getAndIncrement() / 44100.0));
                }
                try {
                    // Sleeping size/44100 seconds paces reads like a real microphone: 4410 samples
                    // take 100 ms, so the sample count follows the wall clock.
                    Thread.sleep(size * 1000L / 44100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        // The main tabs stay open beneath the alarm screens; they keep the network the speaker reports (none is kept
        // yet: the app's settings outlive an earlier test's main tabs).
        ApplicationPrefsManager.getInstance().saveString("bssid", "");
        // The main tabs bind to PlayerService, so the binder from a Robolectric-built service is
        // registered for that component.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class),
                Robolectric.setupService(PlayerService.class).onBind(null));
        open(VBOXMainActivity.class, null);
        String speakersNetwork;
        synchronized (speaker.state()) {
            speakersNetwork = speaker.state().bssid;
        }
        // With the bssid cleared just before, this holds only once the main tabs have stored the
        // network the speaker reports.
        assertTrue(waitFor(() -> speakersNetwork.equals(ApplicationPrefsManager.getInstance().getVboxBssid()), 5000));
        AlarmAddActivity add = open(AlarmAddActivity.class, null);
        click(add, R.id.alarm_set_ring);
        // Takes the intent the click started for a result; opening its target with the same extras
        // passes on the ring_id used below.
        Intent toRing = shadowOf(add).getNextStartedActivityForResult().intent;
        AlarmRingChooseActivity ring = open(AlarmRingChooseActivity.class, toRing.getExtras());
        click(ring, R.id.linerRecord);
        Intent toRecord = shadowOf(ring).getNextStartedActivityForResult().intent;
        assertEquals(RecordRingActivity.class.getName(), toRecord.getComponent().getClassName());
        RecordRingActivity screen = open(RecordRingActivity.class, toRecord.getExtras());

        click(screen, R.id.record_ring_record);
        long talk = System.currentTimeMillis() + 1500; // a second and a half of speaking
        waitFor(() -> System.currentTimeMillis() > talk, 5000);
        // While recording, the time label shows whole seconds followed by s.
        assertTrue(text(screen, R.id.record_ring_time).matches("\\d+s"));
        click(screen, R.id.record_ring_record);
        // The second click stops recording, and the test waits for the button's label to return to
        // the record string.
        assertTrue(waitFor(() -> text(screen, R.id.record_ring_record).equals(screen.getString(R.string.record_ring)), 5000));

        click(screen, R.id.record_ring_save);
        // Saving must encode and deliver the file before the screen finishes, so up to ten seconds
        // are allowed.
        assertTrue(waitFor(screen::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The expected path is built from the ring_id extra the alarm screen passed, or 0 if that
        // extra is missing.
        String path = "/ring/" + toRing.getLongExtra("ring_id", 0) + ".mp3";
        assertEquals(path, shadowOf(screen).getResultIntent().getStringExtra("ringPath"));

        String recording = ApplicationPrefsManager.getInstance().getRecordRingPath();
        byte[] mp3 = Files.readAllBytes(new File(recording).toPath());
        assertTrue(mp3.length > 4000); // over half a second at 64 kbps
        assertEquals(0xFF, mp3[0] & 0xFF); // an MPEG audio frame's sync word
        assertEquals(0xE0, mp3[1] & 0xE0);
        // The speaker must hold exactly the bytes written on the phone, stored under that path.
        synchronized (speaker.state()) {
            assertArrayEquals(mp3, speaker.state().rings.get(path));
        }

        // Results go back in reverse order of opening: the record screen's result goes to the ring
        // chooser, then the chooser's result goes to the alarm screen.
        shadowOf(ring).receiveResult(toRecord, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        shadowOf(add).receiveResult(toRing, Activity.RESULT_OK, shadowOf(ring).getResultIntent());
        click(add, R.id.alarm_set_save);
        // The alarm rings the recording, with its length as the media reader reads it from the file.
        long length = heard.get() * 1000 / 44100;
        // Some alarm of type 9 must name the path in its params string and carry a sound_duration
        // within 200 ms of heard·1000/44100. For example, 66150 samples give 1500 ms.
        assertTrue(speakerHas(s -> s.alarms.values().stream().anyMatch(a -> a.get("type").getAsInt() == 9
                && a.get("params").getAsString().contains("\"ring\":\"" + path + "\"")
                && Math.abs(JsonParser.parseString(a.get("params").getAsString()).getAsJsonObject()
                        .get("sound_duration").getAsLong() - length) < 200)));
    }

    @Test
    public void aRingThatPlayedToItsEndOnTheSpeakerPlaysAgainOnTheNextTap() throws Exception {
        Bundle extras = new Bundle();
        // The screen opens on an existing ring, passed as a JSON string holding its path and its
        // sound_duration.
        extras.putString("alarm_ring_path", "{\"ring\":\"/ring/1.mp3\",\"sound_duration\":\"3000\"}");
        synchronized (speaker.state()) {
            // audition is cleared so the next assertion sees only what this tap sends.
            speaker.state().audition = null;
        }
        RecordRingActivity screen = open(RecordRingActivity.class, extras);
        click(screen, R.id.record_ring_play);
        assertTrue(speakerHas(s -> s.audition != null));
        // The speaker plays the ring to its end and says so.
        synchronized (speaker.state()) {
            // Cleared again so the second tap has to send a new request.
            speaker.state().audition = null;
        }
        JsonObject ended = new JsonObject();
        ended.addProperty("state", "3");
        // Pushed over the command channel with state "3"; the second tap can only send again if
        // the screen took this push as playback having ended.
        speaker.push("alarm_sound_playstate", ended);
        waitFor(() -> false, 1000);

        click(screen, R.id.record_ring_play);
        assertTrue(speakerHas(s -> s.audition != null));
    }
}
