package com.solvirio.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;

import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.solvirio.android.R;
import com.solvirio.android.activity.RecordRingActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.file.Files;

/** Alarms, DIY ring: recorded on the phone, encoded to MP3, and fetched by the speaker for the alarm. */
public class DiyRingTest extends SettingsTestSupport {

    @After
    public void micOff() {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void aRecordedRingIsEncodedAndFetchedByTheSpeaker() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // A microphone hearing a 440 Hz tone, delivering samples in real time.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private long n;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, n++) {
                    data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * n / 44100.0));
                }
                try {
                    Thread.sleep(size * 1000L / 44100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        Bundle extras = new Bundle();
        extras.putLong("alarm_id", 4711L);
        RecordRingActivity screen = open(RecordRingActivity.class, extras);

        click(screen, R.id.record_ring_record);
        long talk = System.currentTimeMillis() + 1500; // a second and a half of speaking
        waitFor(() -> System.currentTimeMillis() > talk, 5000);
        assertTrue(text(screen, R.id.record_ring_time).matches("\\d+s"));
        click(screen, R.id.record_ring_record);
        assertTrue(waitFor(() -> text(screen, R.id.record_ring_record).equals(screen.getString(R.string.record_ring)), 5000));

        click(screen, R.id.record_ring_save);
        assertTrue(waitFor(screen::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("/ring/4711.mp3", shadowOf(screen).getResultIntent().getStringExtra("ringPath"));

        byte[] mp3 = Files.readAllBytes(new File(ApplicationPrefsManager.getInstance().getRecordRingPath()).toPath());
        assertTrue(mp3.length > 4000); // over half a second at 64 kbps
        assertEquals(0xFF, mp3[0] & 0xFF); // an MPEG audio frame's sync word
        assertEquals(0xE0, mp3[1] & 0xE0);
        synchronized (speaker.state()) {
            assertArrayEquals(mp3, speaker.state().rings.get("/ring/4711.mp3"));
        }
    }
}
