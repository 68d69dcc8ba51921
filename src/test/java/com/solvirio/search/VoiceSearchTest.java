/*
 * Drives voice search without audio. say builds a RecognitionState whose listener is a proxy that
 * records each callback's arguments by name. It then starts normal recognition and feeds the words
 * straight to the voice search controller. The tests wait for the callback that the speech
 * service's answer leads to and inspect its arguments. JUnit makes a new instance for each test,
 * so told starts empty every time.
 */
package com.solvirio.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.iflytek.vbox.embedded.player.model.RemoteSong;
import com.iflytek.vbox.embedded.player.songlist.AbstractPlayList;
import com.iflytek.voice.msc.MscVoiceSearchController;
import com.iflytek.vbox.state.RecognitionState;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/** Voice search: heard words go to the speech service; its songs reach the voice state's listener as a play list. */
public class VoiceSearchTest extends SearchTestSupport {

    /** What the voice state told its listener, by callback name. */
    private final Map<String, Object[]> told = new HashMap<String, Object[]>();

    private void say(String words) {
        RecognitionState.IRecognitionListener listener = (RecognitionState.IRecognitionListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{RecognitionState.IRecognitionListener.class},
                (proxy, method, args) -> {
                    // Every listener method lands here; a later call with the same name overwrites
                    // the earlier arguments, and null is returned.
                    told.put(method.getName(), args);
                    return null;
                });
        RecognitionState state = new RecognitionState(listener, Robolectric.buildActivity(Activity.class).get());
        state.startVoiceRecognizer(RecognitionState.MSC_NORMAL);
        // The words go to the controller as heard text, with no microphone involved.
        MscVoiceSearchController.getInstance().hear(words);
    }

    @Test
    public void aSingersSongsBecomeThePlayListOfTheVoiceSearch() throws Exception {
        say("Mira Stone");
        assertTrue(waitFor(() -> told.containsKey("onRecognitionMusicSuccess"), 5000));
        @SuppressWarnings("unchecked")
        AbstractPlayList<RemoteSong> list = (AbstractPlayList<RemoteSong>) told.get("onRecognitionMusicSuccess")[2];
        assertEquals(2, list.getCount());
        assertTrue(list.mSongItemList.get(0).songName.matches("Quiet Harbour|Lanterns"));
        assertEquals("Mira Stone", list.mSongItemList.get(0).singerName);
    }

    @Test
    public void wordsNamingNoSongAreReportedAsAFailedSearch() throws Exception {
        say("no such tune");
        assertTrue(waitFor(() -> told.containsKey("onHandleVoiceSearchFailed"), 5000));
        assertTrue(!told.containsKey("onRecognitionMusicSuccess"));
        // Recognition is over after the failure.
        assertTrue(!MscVoiceSearchController.getInstance().isRecognizer());
    }
}
