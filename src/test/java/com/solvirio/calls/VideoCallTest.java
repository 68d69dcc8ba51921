/*
 * Drives video calls from the phone's call screen against the test's call service and speakers: a
 * call to the user's own speaker started from the address book, connected and hung up; a signal
 * channel built with null options; a call refused when no speaker is bound; a call to another
 * number that is logged and costs a minute; a call the speaker rejects; and one the speaker ends.
 * Most tests sign in, bind a speaker and wait for SIP registration first, then wait on the
 * speaker's room and the screen's waiting overlay, because signalling completes asynchronously.
 */
package com.solvirio.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.embedded.network.http.entity.response.CallLogInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.QueryCallLogResponse;
import com.renvaza.api.RTCSignalChannel;
import com.solvirio.android.R;
import com.solvirio.android.VideoCallActivity;
import com.solvirio.android.activity.AddressBookActivity;
import com.solvirio.android.activity.CaptainAddressBookActivity;
import com.solvirio.android.call.CallManager;
import com.solvirio.android.call.CallTone;
import com.solvirio.stub.call.CallStandIn;
import com.solvirio.stub.call.Speaker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** A video call from the phone to the user's speaker, through the call screen. */
public class VideoCallTest extends CallTestSupport {

    /** Signs in, binds and powers a speaker, and lets the call service sign the app in as the app does. */
    private Speaker signedInWithSpeaker(String vboxId) throws Exception {
        signIn();
        bindSpeaker(vboxId);
        // The speaker comes online under this id before the call manager is reset and before the
        // registration wait below.
        Speaker speaker = calls.speakerOnline(vboxId);
        QueryVboxDeviceInfoMgr.getInstance().setPublishver("SD01");
        // Resetting here lets each test start from the manager's reset state rather than one left
        // by an earlier test.
        CallManager.getInstance().reset();
        final String me = "call_" + userId;
        // The SIP name is "call_" plus the user id, e.g. user 42 registers as call_42;
        // registration is asynchronous, so this waits up to 15 seconds.
        assertTrue("signed in to SIP", waitFor(() -> calls.sip.isRegistered(me), 15000));
        return speaker;
    }

    /**
     * Builds the invite intent through the call manager as the app does, with the speaker's call
     * id as the only member, and takes the screen through create, start and resume.
     */
    private ActivityController<VideoCallActivity> call(String vboxId, String number) {
        ArrayList<String> members = new ArrayList<>();
        members.add(CallStandIn.speakerCallId(vboxId));
        Intent intent = CallManager.getInstance().buildInviteIntent("captain", number, "", members, true);
        return Robolectric.buildActivity(VideoCallActivity.class, intent).setup();
    }

    private List<CallLogInfo> callLog() throws Exception {
        // Returns the queried call-log list, which is null when the log is empty.
        return this.<QueryCallLogResponse>await(l -> req.queryCallLog("", "", "", 0, l)).mCallLogInfos;
    }

    /** Taps the own speaker's call button in the video-call address book; the screen the app starts, or null. */
    private Intent callOwnSpeakerFromTheAddressBook() throws Exception {
        CaptainAddressBookActivity book = Robolectric.buildActivity(CaptainAddressBookActivity.class).setup().get();
        book.findViewById(R.id.iv_video_call).performClick();
        // Waits up to 5 seconds for a started screen or a toast, because a refused call shows a
        // toast instead; peek leaves the intent queued, and the getNextStartedActivity call below
        // consumes it or returns null when nothing was started.
        waitFor(() -> shadowOf(book).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null, 5000);
        return shadowOf(book).getNextStartedActivity();
    }

    @Test
    public void callsTheOwnSpeakerTalksAndHangsUp() throws Exception {
        Speaker speaker = signedInWithSpeaker("v100");
        Intent intent = callOwnSpeakerFromTheAddressBook();
        // The address book must open the call screen with the own speaker's call id first among
        // the invite_members.
        assertEquals(VideoCallActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(CallStandIn.speakerCallId("v100"), intent.getStringArrayListExtra("invite_members").get(0));
        ActivityController<VideoCallActivity> call = Robolectric.buildActivity(VideoCallActivity.class, intent).setup();
        final VideoCallActivity screen = call.get();
        // The speaker answers and joins the room; the call connects and the waiting overlay goes.
        assertTrue("connected", waitFor(() -> speaker.roomId() != null
                && screen.findViewById(R.id.relVideoWaitiing).getVisibility() == View.GONE, 20000));
        assertFalse(CallTone.isPlaying());
        // The speaker's room holds two members, the phone and the speaker.
        assertEquals(2, calls.conference.room(speaker.roomId()).memberNames().size());

        // Cancel hangs up: the speaker leaves its room and its last received message must contain
        // "hangup".
        screen.findViewById(R.id.tvVideoContrlCancle).performClick();
        assertTrue("speaker left", waitFor(() -> speaker.roomId() == null, 10000));
        assertTrue(speaker.received.toString(), speaker.received.get(speaker.received.size() - 1).contains("hangup"));
        assertTrue("screen closes", waitFor(screen::isFinishing, 5000));
        // Takes the screen through pause, stop and destroy so its teardown runs inside the test.
        call.pause().stop().destroy();
    }

    @Test
    public void aSignalChannelMadeWithoutOptionsSignsInWhenLoginIsCalled() {
        // The options argument is null; the test checks that login still signs the channel in.
        RTCSignalChannel channel = new RTCSignalChannel(RuntimeEnvironment.getApplication(), null);
        channel.open();
        channel.login("u1", "u1", "secret", "token", 3600, "device1");
        // Runs the work login posted to the main looper before the stack info is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(channel.sipStackInfo(), channel.sipStackInfo().startsWith("Platform-"));
        channel.close();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void callingWithoutASpeakerIsRefusedByTheBackEnd() throws Exception {
        signIn();
        // With no speaker bound, no screen is started and the address book shows the call_fail
        // toast.
        assertNull(callOwnSpeakerFromTheAddressBook());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.call_fail), ShadowToast.getTextOfLatestToast());
        // The call state comes back to 200, the value this test reads as free to call again.
        assertEquals("the app is free to call again", 200, CallManager.getInstance().getCallState());
    }

    @Test
    public void aCallToAContactsSpeakerIsLoggedAndUsesMinutes() throws Exception {
        signIn();
        // The called number is the phone number read after the first sign-in, before
        // signedInWithSpeaker signs in again.
        String friend = phone;
        // v300 is the called speaker; v301, bound through signedInWithSpeaker, is the caller's own
        // speaker and must stay out of the call.
        bindSpeaker("v300");
        Speaker speaker = calls.speakerOnline("v300");
        Speaker mine = signedInWithSpeaker("v301");
        this.<NullResult>await(l -> req.openpersonacc("", l));
        ActivityController<VideoCallActivity> call = call("v300", friend);
        final VideoCallActivity screen = call.get();
        assertTrue("connected", waitFor(() -> speaker.roomId() != null
                && screen.findViewById(R.id.relVideoWaitiing).getVisibility() == View.GONE, 20000));
        screen.findViewById(R.id.tvVideoContrlCancle).performClick();
        assertTrue("screen closes", waitFor(screen::isFinishing, 5000));
        call.pause().stop().destroy();
        // An empty log comes without a list.
        List<CallLogInfo> log = callLog();
        // Retries for up to 5 seconds while the log has no list, sending a new query on each pass,
        // since the entry need not be there at once.
        for (long end = System.currentTimeMillis() + 5000; log == null && System.currentTimeMillis() < end; ) {
            log = callLog();
        }
        // Exactly one entry, with status "1" and the called number.
        assertEquals(1, log.size());
        assertEquals("1", log.get(0).mStatus);
        assertEquals(friend, log.get(0).mToNo);
        // The caller's own speaker never joined a room.
        assertNull(mine.roomId());
        // The call service's 100 minutes, less the minute the call began.
        AddressBookActivity book = Robolectric.buildActivity(AddressBookActivity.class).setup().get();
        final TextView minutes = book.findViewById(R.id.tv_account_balance);
        // Waits for the balance to read 99 followed by the minute unit: 100 minutes less the 1
        // started gives 99.
        assertTrue(minutes.getText().toString(), waitFor(() -> ("99" + book.getString(R.string.minute)).contentEquals(minutes.getText()), 5000));
    }

    @Test
    public void aRefusedCallEndsTheScreen() throws Exception {
        Speaker speaker = signedInWithSpeaker("v200");
        // A rejecting speaker never joins a room, so the screen must close by itself within 10
        // seconds.
        speaker.setAnswer(Speaker.Answer.REJECT);
        ActivityController<VideoCallActivity> call = call("v200", phone);
        final VideoCallActivity screen = call.get();
        assertTrue("screen closes", waitFor(screen::isFinishing, 10000));
        assertNull(speaker.roomId());
        assertFalse(CallTone.isPlaying());
        call.pause().stop().destroy();
    }

    @Test
    public void theSpeakerHangingUpClosesTheScreen() throws Exception {
        Speaker speaker = signedInWithSpeaker("v400");
        ActivityController<VideoCallActivity> call = call("v400", phone);
        final VideoCallActivity screen = call.get();
        assertTrue("connected", waitFor(() -> speaker.roomId() != null
                && screen.findViewById(R.id.relVideoWaitiing).getVisibility() == View.GONE, 20000));
        // The speaker hangs up on the same "call_" plus user id name that was registered.
        speaker.hangUp("call_" + userId);
        assertTrue("screen closes", waitFor(screen::isFinishing, 5000));
        call.pause().stop().destroy();
    }
}
