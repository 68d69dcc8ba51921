/*
 * Checks the singleton ExoCachePlayerController as it plays a song list handed to it while its
 * headset flag is set. The controller keeps its list, indices, state and recent list in static
 * fields, and these outlast a single test, so the @Before method clears them each time. Each test
 * hands over a list with sendMessage and steps through it with nextSong, preSong or
 * selectSongItem. It reads the song now loaded through playing() and the recent history through
 * recent().
 */
package com.solvirio.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.iflytek.vbox.embedded.bluetooth.BlueConnectController;
import com.iflytek.vbox.embedded.network.http.entity.response.Playlistres;
import com.iflytek.vbox.embedded.player.ExoCachePlayerController;
import com.iflytek.vbox.embedded.player.model.RemoteSong;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The phone's own player for a Bluetooth headset: a list handed to it, moving through it, what it keeps as recent. */
public class PhonePlayerTest extends PlayerTestSupport {
    private ExoCachePlayerController player;

    @Before
    public void aHeadsetIsLinked() {
        // Every source reports a duration of 180000 ms (three minutes) and a preparation delay of
        // zero, so the shadow player never waits on preparing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        BlueConnectController.getInstance().mIsLinkBlueHeadset = true;
        player = ExoCachePlayerController.getInstance();
        player.stopAndClearData();
        // Mode 4 is the mode each test starts in. The single-loop test switches to 2 only after
        // its first song is playing.
        player.mCurrPlaymode = 4;
        ExoCachePlayerController.mType = 0;
        // Cleared so that recent() shows only the songs this test plays.
        ExoCachePlayerController.mPlayListsMusic.clear();
    }

    /**
     * The id goes into both the title and the URL. An offline value of 1 marks a song that the
     * player is expected to drop from its list.
     */
    private static RemoteSong song(String id, int offline) {
        return new RemoteSong(id, "", "Song " + id, "Ada Lane", "", "http://127.0.0.1:9/" + id + ".mp3",
                1.0f, 1, "pl", "", "", "", offline, "");
    }

    private String playing() throws InterruptedException {
        // Both conditions must hold so that a read made mid-switch does not return the song that
        // was playing before.
        waitFor("a song is loaded", () -> ExoCachePlayerController.mSongIndex == ExoCachePlayerController.mSongIndexCurr
                && ExoCachePlayerController.vboxState != null);
        return ExoCachePlayerController.vboxState.getSongEntity().songId;
    }

    /**
     * Four songs with the offline "gone" at index 1, so after filtering the playable list is a, b,
     * c.
     */
    private List<RemoteSong> list() {
        List<RemoteSong> list = new ArrayList<RemoteSong>();
        list.add(song("a", 0));
        list.add(song("gone", 1));
        list.add(song("b", 0));
        list.add(song("c", 0));
        return list;
    }

    @Test
    public void aListPlaysFromTheSongChosenAndWrapsAround() throws Exception {
        // Index 1 points at the offline "gone", yet the test expects "b", the next online song, to
        // play.
        player.sendMessage(list(), 1, 0, ExoCachePlayerController.source_app_auto);
        waitFor("the chosen song plays", () -> ExoCachePlayerController.vboxState != null
                && "b".equals(ExoCachePlayerController.vboxState.getSongEntity().songId));
        assertEquals("offline songs are left out", 3, ExoCachePlayerController.mRemoteList.size());
        player.nextSong(ExoCachePlayerController.source_app_keystroke);
        assertEquals("c", playing());
        player.nextSong(ExoCachePlayerController.source_app_keystroke);
        // From "c", the last of the three, next wraps round to "a".
        assertEquals("after the last comes the first", "a", playing());
        player.preSong(ExoCachePlayerController.source_app_keystroke);
        assertEquals("c", playing());
        // After b, c, a, playing "c" a second time neither adds an entry nor moves it, so the
        // order stays that of first play.
        assertEquals("each song played is kept as recent", "[b, c, a]", recent());

        // An error is reported and the session is ended before the main looper runs. Idling six
        // seconds lets any delayed task that the error queued run, and the state must still be
        // null afterwards.
        player.mVoiceTipPlayerEvents.onError(1);
        player.stopAndClearData();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull("the retry of a session ended is dropped", ExoCachePlayerController.vboxState);
    }

    @Test
    public void inSingleLoopASongEndsIntoItselfButNextMovesOn() throws Exception {
        player.sendMessage(list(), 0, 0, ExoCachePlayerController.source_app_auto);
        waitFor("the first song plays", () -> ExoCachePlayerController.vboxState != null
                && "a".equals(ExoCachePlayerController.vboxState.getSongEntity().songId));
        player.mCurrPlaymode = 2;
        // In mode 2, a song that ends without a user action starts over instead of advancing.
        player.mVoiceTipPlayerEvents.onStop(false);
        assertEquals("a", playing());
        player.nextSong(ExoCachePlayerController.source_app_keystroke);
        assertEquals("b", playing());
        player.nextSong(ExoCachePlayerController.source_app_keystroke);
        assertEquals("c", playing());
        player.preSong(ExoCachePlayerController.source_app_keystroke);
        assertEquals("previous goes one back", "b", playing());
        // With "b" playing, index 0 yields "a".
        player.selectSongItem(0);
        assertEquals("the song just before the one playing is chosen", "a", playing());
        // Index 2 of the full list is "b", because the offline song at index 1 is dropped.
        player.sendMessage(list(), 2, 0, ExoCachePlayerController.source_app_auto);
        assertEquals("a list plays from the song chosen, offline songs before it aside", "b", playing());
    }

    /**
     * Ids in the order of mPlayListsMusic, formatted by List.toString as "[x, y]".
     */
    private static String recent() {
        List<String> ids = new ArrayList<String>();
        for (Playlistres song : ExoCachePlayerController.mPlayListsMusic) {
            ids.add(song.resid);
        }
        return ids.toString();
    }
}
