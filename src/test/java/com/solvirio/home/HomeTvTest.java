package com.solvirio.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solvirio.android.IflytekTvControlActivity;
import com.solvirio.android.R;
import com.solvirio.android.iptvbind.IptvBindActivity;
import com.solvirio.android.iptvbind.IptvBindService;
import com.solvirio.start.StartSession;
import com.solvirio.stub.iptv.IptvStandIn;
import com.zxing.CaptureActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** TV: the speaker scans for TVs and connects the one picked; IPTV binds the set-top box whose QR code the camera sees, and unbinds it. */
public class HomeTvTest extends HomeTestSupport {

    /**
     * Runs after every test, failing ones included, because a system property is JVM-wide and
     * would otherwise survive into later tests.
     */
    @After
    public void noPicture() {
        System.clearProperty("camera.qr_image");
    }

    @Test
    public void theSpeakerFindsTheTvsAndConnectsThePickedOne() throws Exception {
        linkSpeaker();
        // Holds the lock of the shared speaker state while the flags change, so no other thread
        // locking it sees a half-updated list. Every TV starts unconnected, so the first tap is a
        // connect.
        synchronized (StartSession.speaker.state()) {
            for (JsonElement tv : StartSession.speaker.state().home.tvs) {
                tv.getAsJsonObject().addProperty("connected", false);
            }
        }
        Intent intent = new Intent();
        intent.putExtra("isOpen", true);
        IflytekTvControlActivity screen = open(IflytekTvControlActivity.class, intent);
        ListView list = screen.findViewById(R.id.set_wakeword_listview);
        // Two rows means the scan has answered. Calling getView on row 0 builds that row directly,
        // so its txt_data can be read without laying the list out.
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 2));
        assertEquals("Living room TV", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txt_data)).getText().toString());

        // Tapping row 0 connects that TV. The list then drops to one row, and the connected panel
        // shows the TV's name with its address in brackets.
        list.performItemClick(null, 0, 0);
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 1));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iflytektv_connected).getVisibility());
        assertEquals("Living room TV(192.168.1.20)", ((TextView) screen.findViewById(R.id.iflytektv_info)).getText().toString());

        // the TVs leave the network: picking the one left gets an empty list back, and the list empties
        JsonArray gone = new JsonArray();
        synchronized (StartSession.speaker.state()) {
            gone.addAll(StartSession.speaker.state().home.tvs);
            // Removing index 0 until the list is empty clears it in place, so the state keeps the
            // same JsonArray object. The gone array holds the entries so they can be restored.
            while (StartSession.speaker.state().home.tvs.size() > 0) {
                StartSession.speaker.state().home.tvs.remove(0);
            }
        }
        // The finally block puts the TVs back even when the wait fails, because the speaker state
        // lives in a static field and outlives this test.
        try {
            list.performItemClick(null, 0, 0);
            assertTrue(waitFor(() -> list.getCount() == 0));
        } finally {
            synchronized (StartSession.speaker.state()) {
                StartSession.speaker.state().home.tvs.addAll(gone);
            }
        }
    }

    @Test
    public void theScannedSetTopBoxIsBoundAndUnbound() throws Exception {
        linkSpeaker();
        IptvStandIn iptv = IptvStandIn.start();
        IptvBindService.init();
        String sn = StartSession.speaker.sn();
        IptvBindActivity screen = open(IptvBindActivity.class, new Intent());
        // channelLoaded is a private field read by reflection. The toggle is clicked only once it
        // turns true, and idle then runs what the click posted.
        assertTrue(waitFor(() -> ReflectionHelpers.<Boolean>getField(screen, "channelLoaded")));
        screen.findViewById(R.id.toggleButton).performClick();
        idle();

        // addBox registers a box and returns the text that qrPicture encodes. The picture's path
        // is set before scan, so it is in place when the capture screen is built.
        System.setProperty("camera.qr_image", qrPicture(iptv.addBox("STB-T1", "Bedroom box")));
        scan(screen);
        assertTrue(waitFor(() -> iptv.boundBox(sn) != null));
        TextView device = screen.findViewById(R.id.tvBindDevice);
        assertTrue(waitFor(() -> "Bedroom box".equals(device.getText().toString())));
        assertTrue(waitFor(() -> StartSession.speaker.state().home.iptvBound));

        // bound: the same button unbinds
        screen.findViewById(R.id.tvScan).performClick();
        // Unbinding is checked in the same three places: no box for sn, linerDevice gone, and
        // iptvBound cleared.
        assertTrue(waitFor(() -> iptv.boundBox(sn) == null));
        assertTrue(waitFor(() -> screen.findViewById(R.id.linerDevice).getVisibility() == View.GONE));
        assertTrue(waitFor(() -> !StartSession.speaker.state().home.iptvBound));
    }

    @Test
    public void leavingBeforeTheBindAnswersKeepsTheBindAndShowsItOnReturn() throws Exception {
        linkSpeaker();
        IptvStandIn iptv = IptvStandIn.start();
        IptvBindService.init();
        String sn = StartSession.speaker.sn();
        // Built by hand rather than through open, so the test keeps the controller and can destroy
        // this screen itself later.
        ActivityController<IptvBindActivity> left = Robolectric.buildActivity(IptvBindActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IptvBindActivity.class)).setup();
        IptvBindActivity screen = left.get();
        assertTrue(waitFor(() -> ReflectionHelpers.<Boolean>getField(screen, "channelLoaded")));
        screen.findViewById(R.id.toggleButton).performClick();
        idle();

        System.setProperty("camera.qr_image", qrPicture(iptv.addBox("STB-T2", "Study box")));
        // The scan steps are written out here instead of calling scan, which ends with idle. This
        // way the screen is destroyed before the looper runs the result it was handed.
        screen.findViewById(R.id.tvScan).performClick();
        Intent camera;
        do {
            camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        } while (!camera.getComponent().getClassName().equals(CaptureActivity.class.getName()));
        Activity capture = Robolectric.buildActivity(CaptureActivity.class, camera).setup().get();
        shadowOf(screen).receiveResult(camera, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        left.pause().stop().destroy(); // the user leaves while the bind is on its way
        assertTrue(waitFor(() -> iptv.boundBox(sn) != null));
        assertTrue(waitFor(() -> StartSession.speaker.state().home.iptvBound));

        // A fresh screen has to read the existing bind back: it must show Study box, and its scan
        // button must unbind that box.
        IptvBindActivity again = open(IptvBindActivity.class, new Intent());
        assertTrue(waitFor(() -> ReflectionHelpers.<Boolean>getField(again, "channelLoaded")));
        again.findViewById(R.id.toggleButton).performClick();
        TextView device = again.findViewById(R.id.tvBindDevice);
        assertTrue(waitFor(() -> "Study box".equals(device.getText().toString())));
        again.findViewById(R.id.tvScan).performClick();
        assertTrue(waitFor(() -> iptv.boundBox(sn) == null));
    }

    /** Taps scan and lets the camera screen the app opens answer it (past any screen opened before). */
    private static void scan(IptvBindActivity screen) {
        screen.findViewById(R.id.tvScan).performClick();
        Intent camera;
        // getNextStartedActivityForResult hands out started activities in order, so the loop skips
        // earlier ones until it reaches the CaptureActivity intent. This relies on the tap having
        // started CaptureActivity.
        do {
            camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        } while (!camera.getComponent().getClassName().equals(CaptureActivity.class.getName()));
        // The capture screen is built from the very intent the app started. Its result code and
        // data are then fed back to the bind screen as that request's answer, and idle runs what
        // the answer posts.
        Activity capture = Robolectric.buildActivity(CaptureActivity.class, camera).setup().get();
        shadowOf(screen).receiveResult(camera, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        idle();
    }

    /** A picture of the QR code of this text, as a PNG file. */
    private static String qrPicture(String text) throws Exception {
        // Encoding at 200 by 200 gives a matrix the size of the image, so each module maps to one
        // pixel: a set module becomes black (0), an unset one white (0xffffff).
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                image.setRGB(x, y, code.get(x, y) ? 0 : 0xffffff);
            }
        }
        // createTempFile gives a unique name in the app's cache directory, and the returned path
        // is what the property carries.
        File file = File.createTempFile("code", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        ImageIO.write(image, "png", file);
        return file.getPath();
    }
}
