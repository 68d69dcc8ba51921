/*
 * Tests version checks and updates by changing the back end's version catalogue and watching the
 * update screen and the UpdateManager listener callbacks. Entry "1" of the catalogue's versions
 * decides the app's answer; raising its "latest" or "min" makes the app see a newer or a required
 * version. The After method resets that entry, so every test starts with the app at the newest
 * version and no forced update. The speaker's version is set with saveVboxVersion, and a headset's
 * firmware is checked with checkUpdate_OTA.
 */
package com.solvirio.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.iflytek.vbox.android.util.UpdateManager;
import com.iflytek.vbox.dialog.DefaultUpdateListener;
import com.iflytek.vbox.dialog.TipADialog;
import com.solvirio.android.R;
import com.solvirio.android.VersionUpdateActivity;

import org.junit.After;
import org.junit.Test;

/** Version update: the back end's answer for the app, the speaker and a headset's firmware; the speaker updated. */
public class VersionUpdateTest extends SettingsTestSupport {

    private static JsonObject versions(String flag) {
        // Returns the catalogue's own object, so a change made here changes what the back end
        // answers.
        return backend.store.catalogue.getAsJsonObject("versions").getAsJsonObject(flag);
    }

    /** The catalogue holds the app's own version (the manifest's 3.0.0) and allows any older one. */
    @After
    public void noForcedUpdate() {
        versions("1").addProperty("min", "0");
        versions("1").addProperty("latest", "3.0.0");
    }

    /** What a check of the app and the speaker told its listener. */
    static class Told extends DefaultUpdateListener {
        /**
         * Holds one word for each callback in the order the calls came, so a test can check both
         * which callbacks ran and their order.
         */
        final StringBuilder said = new StringBuilder();

        @Override public void phoneIsNeedUpdate() { said.append("phone "); }
        @Override public void vboxIsNeedUpdate() { said.append("speaker "); }
        @Override public void noUpdate() { said.append("none "); }
        @Override public void needUpdate() { said.append("some "); }
        @Override public void noOTAUpdate() { said.append("headset-none "); }
    }

    @Test
    public void theSpeakerIsUpdatedFromTheUpdateScreenToItsNewestSystem() throws Exception {
        // A "latest" of 3.1.0 is above the app's 3.0.0, so both the app and the speaker rows
        // report a new version.
        versions("1").addProperty("latest", "3.1.0");
        VersionUpdateActivity screen = open(VersionUpdateActivity.class, null);
        String found = screen.getString(R.string.find_new_version);
        assertTrue(waitFor(() -> found.equals(text(screen, R.id.update_phone_text))
                && found.equals(text(screen, R.id.update_vbox_text)), 5000));

        click(screen, R.id.update_vbox_text);
        // The first screen of that class that was started (a main screen left by an earlier test may also react).
        Intent tip = nextStarted();
        // Started screens are read in order until the TipADialog appears; a null means none was
        // started.
        while (tip != null && !TipADialog.class.getName().equals(tip.getComponent().getClassName())) {
            tip = nextStarted();
        }
        assertNotNull(tip);
        click(open(TipADialog.class, tip.getExtras()), R.id.update_yes_btn);
        // Confirming updates the speaker to 3.50.000, and the screen's progress must reach "100%".
        assertTrue(speakerHas(s -> "3.50.000".equals(s.vboxVersion)));
        assertTrue(waitFor(() -> "100%".equals(text(screen, R.id.update_vbox_text)), 5000));
        VersionUpdateActivity again = open(VersionUpdateActivity.class, null);
        // A new screen reads the speaker's version again, so it shows 3.50.000.
        assertTrue(waitFor(() -> "3.50.000".equals(text(again, R.id.vbox_version)), 5000));
    }

    @Test
    public void theAppUpdateIsDownloadedAndOpenedForInstalling() throws Exception {
        versions("1").addProperty("latest", "3.1.0");
        VersionUpdateActivity screen = open(VersionUpdateActivity.class, null);
        String found = screen.getString(R.string.find_new_version);
        assertTrue(waitFor(() -> found.equals(text(screen, R.id.update_phone_text)), 5000));

        click(screen, R.id.update_phone_text);
        Intent tip = nextStarted();
        while (tip != null && !TipADialog.class.getName().equals(tip.getComponent().getClassName())) {
            tip = nextStarted();
        }
        assertNotNull(tip);
        click(open(TipADialog.class, tip.getExtras()), R.id.update_yes_btn);
        // The installer opens once the whole package is in (the screen's "install" may give way to a later check's
        // "new version", which then installs that package without a new download).
        Intent[] installer = new Intent[1];
        assertTrue(waitFor(() -> {
            // Every started intent is drained on each poll, and the loop stops at the first
            // ACTION_VIEW, which is the installer.
            for (Intent next = nextStarted(); next != null && installer[0] == null; next = nextStarted()) {
                installer[0] = Intent.ACTION_VIEW.equals(next.getAction()) ? next : null;
            }
            return installer[0] != null;
        }, 10000));
        // The installer is opened with the Android package MIME type.
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
    }

    @Test
    public void anAppBelowTheOldestAllowedMustUpdateAndANewestSpeakerNeedsNone() throws Exception {
        versions("1").addProperty("latest", "99.0");
        // A "min" of 99.0 is above the app's version, so the update is forced, not just offered.
        versions("1").addProperty("min", "99.0");
        // A speaker already at 3.50.000 has nothing to update.
        com.iflytek.vbox.embedded.common.ApplicationPrefsManager.getInstance().saveVboxVersion("3.50.000");
        Told told = new Told();
        UpdateManager.getInstance().checkUpdate(told);
        // needUpdate comes last, so the check is done once "some " ends the text.
        assertTrue(waitFor(() -> told.said.toString().endsWith("some "), 5000));
        // With the "none " words removed, the app's callback must be the only one before
        // needUpdate.
        assertEquals("phone some ", told.said.toString().replace("none ", ""));
        assertTrue(UpdateManager.getInstance().isMustUpdate);
        assertFalse(UpdateManager.getInstance().isVboxNeedUpdate);
    }

    @Test
    public void theNewestAppSpeakerAndHeadsetNeedNoUpdate() throws Exception {
        com.iflytek.vbox.embedded.common.ApplicationPrefsManager.getInstance().saveVboxVersion("3.50.000");
        Told app = new Told();
        UpdateManager.getInstance().checkUpdate(app);
        assertTrue(waitFor(() -> app.said.length() > 0, 5000));
        // With the catalogue reset and the speaker at 3.50.000, only noUpdate is reported.
        assertEquals("none ", app.said.toString());
        Told newest = new Told();
        // Headset firmware "2.0" is treated as newest, so only noOTAUpdate is reported.
        UpdateManager.getInstance().checkUpdate_OTA("2.0", newest);
        assertTrue(waitFor(() -> newest.said.length() > 0, 5000));
        assertEquals("headset-none ", newest.said.toString());
    }
}
