package com.solvirio.start;

import com.peldenor.sipjni.SipJni;
import com.solvirio.stub.call.SipStackStandIn;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.nio.charset.StandardCharsets;

/**
 * Robolectric binding of the video-call SDK's native SIP stack (libsip-jni has no JVM build): SipJni's
 * native methods go to SipStackStandIn, which talks to the SIP stand-in on loopback, and its events come back
 * through SipJni's own callbacks. Named in robolectric.properties, with com.peldenor.sipjni instrumented.
 */
@Implements(SipJni.class)
public class ShadowSipJni {
    @RealObject
    private SipJni real;
    private SipStackStandIn stack;

    private synchronized SipStackStandIn stack() {
        if (stack == null) {
            stack = new SipStackStandIn(new SipStackStandIn.Callback() {
                @Override
                public void onEvent(String event, String srcId, String content) {
                    real.onSipStackEvent(event, srcId, content.getBytes(StandardCharsets.UTF_8));
                }

                @Override
                public void onMessage(String fromId, String fromName, String message, boolean group) {
                    real.onSipMessageEvent(fromId, fromName, message.getBytes(StandardCharsets.UTF_8), group);
                }
            });
        }
        return stack;
    }

    @Implementation
    protected void initUACUASSipService(String sipServer, String sipDeviceId, String serverNat, String deviceNat,
                                        boolean udpKeepAlive) {
    }

    @Implementation
    protected boolean allocUACUASSipService(String url) {
        return stack().connect(url);
    }

    @Implementation
    protected void quitUACUASSipService() {
        stack().close();
    }

    /** The kinds SipJni sends: r register, c unregister, i invite, h hang-up, m message, u commit, a answer. */
    @Implementation
    protected void sendUACCmd2SipService(String kind, SipJni.JNICommandContent c) {
        // Each kind maps to an op field plus the fields of c that kind uses; u and any unlisted
        // kind both become commit.
        JSONObject cmd = new JSONObject();
        try {
            switch (kind) {
                case "r":
                    cmd.put("op", "register").put("user", c.username).put("name", c.nickname)
                            .put("password", c.password).put("token", c.serverToken).put("device", c.deviceid);
                    break;
                case "c":
                    cmd.put("op", "unregister");
                    break;
                case "m":
                    cmd.put("op", "message").put("to", c.callee).put("body", c.messageCarrier)
                            .put("passThrough", c.passThrough).put("filter", c.deviceFilter);
                    break;
                case "i":
                    cmd.put("op", "invite").put("to", c.callee).put("video", c.isVideoEnable);
                    break;
                case "h":
                    cmd.put("op", "hangup").put("reason", c.hungupReason);
                    break;
                case "a":
                    cmd.put("op", "answer").put("video", c.isVideoEnable);
                    break;
                default:
                    cmd.put("op", "commit");
                    break;
            }
        } catch (JSONException e) {
            // A command whose JSON cannot be built is dropped without being sent.
            return;
        }
        stack().send(cmd);
    }

    @Implementation
    protected String getSipStackVersion() {
        return "stand-in";
    }

    @Implementation
    protected String getSipStackPlatform() {
        return "jvm";
    }

    @Implementation
    protected void setProtocol(int type) {
    }

    @Implementation
    protected String getCallASID() {
        return stack().getAsid();
    }

    @Implementation
    protected boolean setGroupCallID(String callId) {
        stack().setCallId(callId);
        return true;
    }

    @Implementation
    protected boolean setGroupASID(String asid) {
        stack().setAsid(asid);
        return true;
    }

    @Implementation
    protected boolean clearAllSipStatus() {
        // No status is kept here, so clearing always reports success and getSipStatus always
        // returns 0.
        return true;
    }

    @Implementation
    protected boolean clearSipStatus(String userId) {
        return true;
    }

    @Implementation
    protected int getSipStatus() {
        return 0;
    }
}
