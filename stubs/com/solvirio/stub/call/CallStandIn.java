/*
 * Stand-in for the video-call service (the SDK maker's servers can't be had here): the conference server
 * (ConferenceStandIn), the SIP server (SipStandIn) and the speakers' call side (Speaker), all on loopback.
 * start() points the SDK at them through the system properties RTCConfig reads ("rtc.mcu_server_url",
 * "rtc.sip_cluster_url"). A speaker is reached under speakerCallId(its id), the call id the back end's
 * call endpoints hand out for it; speakerOnline(id) makes it answer calls.
 */
package com.solvirio.stub.call;

public class CallStandIn {

    private static CallStandIn shared;
    public final ConferenceStandIn conference;
    public final SipStandIn sip;

    private CallStandIn() throws Exception {
        conference = new ConferenceStandIn();
        sip = new SipStandIn();
        conference.setSipAddress(sip.address());
    }

    /** The shared stand-in, started on first use, with the SDK's settings pointed at it. */
    public static synchronized CallStandIn start() throws Exception {
        if (shared == null) {
            shared = new CallStandIn();
        }
        System.setProperty("rtc.mcu_server_url", shared.conference.baseUrl());
        System.setProperty("rtc.sip_cluster_url", shared.conference.baseUrl() + "sipcluster");
        return shared;
    }

    /** The call id of a speaker (of a bound device id). */
    public static String speakerCallId(String vboxId) {
        return "call_" + vboxId;
    }

    /** The speaker of that device, online and answering with video. */
    public Speaker speakerOnline(String vboxId) {
        Speaker speaker = new Speaker(speakerCallId(vboxId), sip, conference);
        sip.addSpeaker(speaker);
        return speaker;
    }

    public void speakerOffline(String vboxId) {
        sip.removeSpeaker(speakerCallId(vboxId));
    }
}
