/*
 * Checks the rewrites applied to text before it is spoken. TtsTextReplacer does fixed replacements
 * that depend on the voice type. TtsRegexLoader applies downloaded regular-expression rules that
 * it reads from its configuration file.
 */
package com.solvirio.search;

import static org.junit.Assert.assertEquals;


import com.iflytek.tts.TtsService.TtsRegexLoader;
import com.iflytek.tts.TtsService.TtsTextReplacer;
import com.iflytek.vbox.embedded.controller.VoiceController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

/** How texts are rewritten before they are spoken: dates, years, temperatures, and the downloaded rules. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TtsTextRulesTest {

    @Test
    public void datesYearsAndTemperaturesAreWrittenTheWayTheyAreRead() {
        // A year is spelled digit by digit with a trailing space ("1998" becomes "1 9 9 8 "); the
        // temperature rewrite applies to search results only, so "-5℃" stays as it is for a song
        // name.
        assertEquals("2 0 2 0 年 1月5日见", TtsTextReplacer.replace("2020-1-5见", VoiceController.VoiceType.SONG_NAME));
        assertEquals("1 9 9 8 ", TtsTextReplacer.replace("1998", VoiceController.VoiceType.SONG_NAME));
        assertEquals("零下5℃", TtsTextReplacer.replace("-5℃", VoiceController.VoiceType.VOICE_SERACH_RESULT));
        assertEquals("-5℃", TtsTextReplacer.replace("-5℃", VoiceController.VoiceType.SONG_NAME));
    }

    @Test
    public void downloadedRulesReplaceKeywordsInsideTheirMatchesInFileOrder() throws Exception {
        // The loader's path was fixed when its class loaded, maybe in an earlier test with another storage folder.
        File file = new File((String) ReflectionHelpers.getStaticField(TtsRegexLoader.class, "CFG_PATH"));
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // Java and JSON escaping each halve the backslashes, leaving the pattern \d+路. Its kat
        // limits the replacement to the 路 inside each match, while the second rule has no kat and
        // replaces its whole match.
        out.write(("{\"versionNo\": 3, \"data\": ["
                + "{\"reg\": \"\\\\d+路\", \"kat\": \"路\", \"repl\": \"路[=lu4]\"},"
                + "{\"reg\": \"ABC\", \"repl\": \"a b c\"}]}").getBytes("UTF-8"));
        out.close();

        TtsRegexLoader loader = new TtsRegexLoader();
        assertEquals(3, loader.getVersion());
        // "8路" matches, so only its 路 gets the marked form; "ABC" becomes "a b c".
        assertEquals("坐8路[=lu4]去a b c", loader.replace("坐8路去ABC"));
        // With no digit before it, the character matches no rule and is left alone.
        assertEquals("路边", loader.replace("路边"));
        // Removed so a later loader does not pick up these rules.
        file.delete();
    }
}
