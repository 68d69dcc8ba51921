package com.renvaza.api;

import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.FrameLayout;

import com.renvaza.quality.QualityDegreeManager;
import com.renvaza.pingback.GroupPingBack;
import com.renvaza.logger.GroupDataLogger;
import com.renvaza.k.MediaInfoUtils;
import com.renvaza.utils.NetTypeUtils;
import com.intel.webrtc.signaling.a_2;
import com.intel.webrtc.signaling.o;
import com.intel.webrtc.base.ConnectionStats;
import com.intel.webrtc.base.VideoFrameGeneratorInterface;
import com.intel.webrtc.base.f_2;
import com.intel.webrtc.base.g_2;
import com.intel.webrtc.base.i;
import com.intel.webrtc.base.q;
import com.intel.webrtc.base.r;
import com.intel.webrtc.base.t;
import com.intel.webrtc.base.u;
import com.intel.webrtc.base.v;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bradarex.apprtc.util.LogUtil;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.voiceengine.WebRtcAudioRecord;

public class RTCGroupCallManager extends RTCBaseManager
        implements QualityDegreeManager.ConferenceEventListener,
        a_2.a_3, WebRtcAudioRecord.WebRtcAudioRecordDataCallback {

    // Bit flags of subscribed streams: 0x1 mixed, 0x10 forward, 0x100 screen.
    private int subscribeState;

    private GroupVideoType mGroupVideoType;

    private Listener listener;

    private List<q> forwardStreamLists = new CopyOnWriteArrayList<>();
    private List<q> screenStreamLists = new CopyOnWriteArrayList<>();
    private List<q> mixedStreamLists = new CopyOnWriteArrayList<>();
    private List<o> historyUserLists = new CopyOnWriteArrayList<>();

    private q lastForwardStream;
    private q lastMixedStream;

    private ConnectionStats uplinkStats;
    private ConnectionStats downlinkStats;

    private Timer statsTimer;

    private String mCallId;

    private boolean bRenderSwitched;
    private boolean mUseForwardMode;
    private boolean mOnlyForwardMode;
    private boolean mIsUserDisconnect;

    private boolean mCameraOpenStatus;
    private Uri mLocalRenderBgImageUri;
    private boolean mVideoOpenDelay;
    private boolean mEnableAudioProcessing;
    private boolean isFrontCamera;
    private int mCameraOpenCount;
    private boolean isLocalVideoOn;
    private boolean useCamera;

    private boolean bCaptureToTexture;
    private boolean mIsAudioOnly;

    private int videoOutWidth;
    private int videoOutHeight;
    private int videoOutMaxFps;

    private a_2 mRoom;

    private i localStream;
    private FrameLayout localRenderContainer;
    private WoogeenSurfaceRenderer localStreamRenderer;
    private WoogeenSurfaceRenderer forwardStreamRenderer;

    private RoomHandler roomHandler;

    private VideoFrameGeneratorInterface mCustomizedVideoFrameGenerator;
    private GroupDataLogger groupDataLogger;
    private GroupPingBack groupPingBack;
    private QualityDegreeManager qualityDegreeManager;

    static enum GroupVideoType {
        SELF, MIXED, FORWARD, SCREEN, NONE;
    }

    // Maps a touch point on the local view to the camera's -1000..1000 focus area.
    private Rect calculateTapArea(float x, float y, float coefficient) {
        // Size of the square in the -1000..1000 space; a coefficient of 1.5 gives 300, and the
        // fraction is truncated toward zero.
        int areaSize = Float.valueOf(200.0f * coefficient).intValue();
        // A container with zero width or height makes the divisions below infinite or NaN, and the
        // int casts then yield extreme or zero values.
        int width = localRenderContainer.getWidth();
        int height = localRenderContainer.getHeight();
        // Touch x and y are swapped: the container's vertical position drives the area's x and the
        // negated horizontal position its y, so the area is rotated a quarter turn against the
        // view. E.g. a 1080x1920 view tapped at (540, 480) gives centerX = 480/1920*2000-1000 =
        // -500 and centerY = -(540/1080*2000-1000) = 0.
        int centerX = (int) (y / (float) height * 2000.0f - 1000.0f);
        int centerY = -(int) (x / (float) width * 2000.0f - 1000.0f);
        // Clamping the left/top edge to -1000..1000-areaSize keeps the whole square inside the
        // -1000..1000 range; with coefficient 1 (areaSize 200) and centerX -500 the left edge is
        // -600, while a centre of 950 gives 850 rather than 850..1050.
        int left = clamp(centerX - areaSize / 2, -1000, 1000 - areaSize);
        int top = clamp(centerY - areaSize / 2, -1000, 1000 - areaSize);
        RectF rectF = new RectF(left, top, left + areaSize, top + areaSize);
        Rect tapArea = new Rect(
                Math.round(rectF.left),
                Math.round(rectF.top),
                Math.round(rectF.right),
                Math.round(rectF.bottom));
        return tapArea;
    }

    /**
     * Chooses the view layout from the participant count and screen sharing. A screen stream
     * always wins; without forward mode the layout is always MIXED; in forward-only mode two or
     * more users mean FORWARD; otherwise one user is SELF, two are FORWARD and three or more
     * MIXED.
     */
    private synchronized void changeGroupVideoType(int userCount, boolean hasScreenStream) {
        GroupVideoType type;
        if (hasScreenStream) {
            type = GroupVideoType.SCREEN;
        } else if (mUseForwardMode) {
            if (mOnlyForwardMode) {
                if (userCount <= 1) {
                    type = GroupVideoType.SELF;
                } else {
                    type = GroupVideoType.FORWARD;
                }
            } else if (userCount <= 1) {
                type = GroupVideoType.SELF;
            } else if (userCount == 2) {
                type = GroupVideoType.FORWARD;
            } else {
                type = GroupVideoType.MIXED;
            }
        } else {
            type = GroupVideoType.MIXED;
        }
        LogUtil.d("VideoConf", "RTCGroupCallManager",
                "GroupVideoType : old type = " + mGroupVideoType + ", new type = " + type);
        LogUtil.d("VideoConf", "RTCGroupCallManager",
                "changeGroupVideoType : UseForwardMode=" + mUseForwardMode + ", subscribeState="
                        + Integer.toBinaryString(subscribeState));
        // Nothing runs when the type is unchanged, so a call made after a subscription completes
        // must see a different type to switch the view; a repeat with the same type is ignored.
        if (type != mGroupVideoType) {
            mGroupVideoType = type;
            // Subscribe the needed stream first; once subscribed, switch the view to it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Reads the field at run time rather than the captured local, so a later
                    // change made before this runnable runs decides which branch is taken.
                    switch (mGroupVideoType) {
                        case SELF:
                            // In forward-only mode SELF switches at once without needing the mixed
                            // stream.
                            if (mOnlyForwardMode) {
                                switchToSelfMode();
                                break;
                            }
                            // SELF outside forward-only mode still needs the mixed stream
                            // subscribed (bit 0x1) before switching; until then only the
                            // subscription is started, and an empty list does nothing.
                            if ((subscribeState & 1) == 0) {
                                if (mixedStreamLists != null && mixedStreamLists.size() > 0) {
                                    subscribeStream(mixedStreamLists.get(0));
                                }
                                break;
                            }
                            switchToSelfMode();
                            break;
                        case MIXED:
                            if ((subscribeState & 1) == 0) {
                                if (mixedStreamLists != null && mixedStreamLists.size() > 0) {
                                    subscribeStream(mixedStreamLists.get(0));
                                }
                                break;
                            }
                            switchToMixedMode();
                            break;
                        case FORWARD:
                            // Same pattern with the forward bit 0x10: only the first forward
                            // stream in the list is ever subscribed here.
                            if ((subscribeState & 0x10) == 0) {
                                if (forwardStreamLists != null && forwardStreamLists.size() > 0) {
                                    subscribeStream(forwardStreamLists.get(0));
                                }
                                break;
                            }
                            switchToForwardMode();
                            break;
                        case SCREEN:
                            // Screen layout requires bit 0x100; with no screen stream listed the
                            // view stays as it was.
                            if ((subscribeState & 0x100) == 0) {
                                if (screenStreamLists != null && screenStreamLists.size() > 0) {
                                    subscribeStream(screenStreamLists.get(0));
                                }
                                break;
                            }
                            switchToScreenMode();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    private boolean checkNetType() {
        int netType = NetTypeUtils.GetNetType(context);
        // Types 0 and -1 from NetTypeUtils count as no usable network.
        return netType != 0 && netType != -1;
    }

    /**
     * Assumes min <= max; if not, values above max return max even when below min.
     */
    private static int clamp(int x, int min, int max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }

    private void closeDataLogger() {
        if (groupDataLogger != null) {
            groupDataLogger.close();
            groupDataLogger = null;
        }
    }

    /**
     * Token creation is handed to the room handler thread as message 97 rather than done inline.
     */
    private void createToken() {
        Message msg = new Message();
        msg.what = 97;
        roomHandler.sendMessage(msg);
    }

    private void drawForwardRenderNoFrameImage(Uri uri) {
        LogUtil.d("VideoConf", "RTCGroupCallManager",
                "drawForwardRenderNoFrameImage: forwardStreamRenderer = " + forwardStreamRenderer);
        if (forwardStreamRenderer != null && uri != null) {
            forwardStreamRenderer.setmBackgroundImageUri(uri);
            forwardStreamRenderer.makeBackgroundImage();
        }
    }

    private void drawLocalRenderNoFrameImage(Uri uri) {
        LogUtil.d("VideoConf", "RTCGroupCallManager",
                "drawLocalRenderNoFrameImage: localStreamRenderer = " + localStreamRenderer);
        if (localStreamRenderer != null && uri != null) {
            localStreamRenderer.setmBackgroundImageUri(uri);
            localStreamRenderer.makeBackgroundImage();
        }
    }

    /**
     * Rescheduling always cancels the previous timer first so two timers never poll stats at once.
     * The first poll runs immediately (delay 0), then every period milliseconds; a period of zero
     * or less makes schedule throw, which is caught and logged, leaving no timer running.
     */
    private void enableStatsEvents(boolean enable, int period) {
        LogUtil.i("VideoConf", "RTCGroupCallManager", "enableStatsEvents");
        if (enable) {
            try {
                if (statsTimer != null) {
                    statsTimer.cancel();
                    statsTimer = null;
                }
                statsTimer = new Timer();
                statsTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        getStats();
                    }
                }, 0L, period);
            } catch (Exception e) {
                LogUtil.e("VideoConf", "RTCGroupCallManager",
                        "Can not schedule statistics timer : " + e.getMessage());
            }
        } else if (statsTimer != null) {
            statsTimer.cancel();
            statsTimer = null;
        }
    }

    private void fetchQueuedSipMessage() {
        if (channel != null) {
            // The queue is read and then cleared before processing, so messages queued while the
            // loop runs stay for the next fetch rather than being cleared unread.
            List<Pair<String, String>> queuedGroupSipMessages = channel.getQueuedGroupSipMessages();
            channel.clearQueuedSipMessage();
            for (Pair<String, String> pair : queuedGroupSipMessages) {
                processReceivedSipMessage(pair.first, pair.second);
            }
        }
    }

    private void generateCallId(String prefix) {
        // The call id is set only once per manager; later calls keep the first id until mCallId is
        // reset. E.g. prefix "grp" at 1700000000000 ms gives "grp_1700000000000".
        if (channel != null && mCallId == null) {
            mCallId = prefix + "_" + System.currentTimeMillis();
            channel.setGroupChatCallId(mCallId);
            LogUtil.d("VideoConf", "RTCGroupCallManager", "set call-id: " + mCallId);
        }
    }

    private void getStats() {
        LogUtil.i("VideoConf", "RTCGroupCallManager", "getStats");
        q remoteStream;
        // The mixed stream is preferred for downlink stats; the forward stream is used only when
        // no mixed stream is known.
        if (lastMixedStream != null) {
            remoteStream = lastMixedStream;
        } else {
            remoteStream = lastForwardStream;
        }
        // Stats need a remote stream, a local stream and the room; otherwise the quality manager
        // is fed null so it still sees each tick.
        if (mRoom != null && remoteStream != null && localStream != null) {
            mRoom.a((r) remoteStream, new com.intel.webrtc.base.a_2<ConnectionStats>() {
                @Override
                public void onFailure(t error) {
                    LogUtil.w("VideoConf", "RTCGroupCallManager", "getStats fails to get remote stream info");
                }

                @Override
                public void onSuccess(final ConnectionStats connectionStats) {
                    // Downlink and uplink results arrive independently; logging and pingback
                    // happen only in the uplink callback, pairing it with whatever downlink value
                    // was stored last, which may come from an earlier tick.
                    downlinkStats = connectionStats;
                    if (qualityDegreeManager != null) {
                        qualityDegreeManager.updateStats(connectionStats, mIsAudioOnly);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null && connectionStats != null) {
                                // The boolean is false for downlink stats and true for uplink
                                // stats.
                                listener.onConnectionStatus(connectionStats, false);
                            }
                        }
                    });
                }
            });
            mRoom.a((r) localStream, new com.intel.webrtc.base.a_2<ConnectionStats>() {
                @Override
                public void onFailure(t error) {
                    LogUtil.w("VideoConf", "RTCGroupCallManager", "getStats fails to get local stream info");
                }

                @Override
                public void onSuccess(final ConnectionStats connectionStats) {
                    uplinkStats = connectionStats;
                    if (groupDataLogger != null && uplinkStats != null && downlinkStats != null) {
                        groupDataLogger.writeStats(uplinkStats, downlinkStats);
                    }
                    if (groupPingBack != null && uplinkStats != null && downlinkStats != null) {
                        groupPingBack.collectStats(uplinkStats, downlinkStats);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null && connectionStats != null) {
                                listener.onConnectionStatus(connectionStats, true);
                            }
                        }
                    });
                }
            });
        } else {
            LogUtil.i("VideoConf", "RTCGroupCallManager", "getStats return");
            if (qualityDegreeManager != null) {
                qualityDegreeManager.updateStats((ConnectionStats) null, mIsAudioOnly);
            }
        }
    }

    /**
     * Returns "" both for an empty id and for an id not found in the history list, so callers
     * cannot tell the two apart.
     */
    private synchronized String getUserNameByChannelId(String channelId) {
        if (TextUtils.isEmpty(channelId) || historyUserLists == null) {
            return "";
        }
        for (o participant : historyUserLists) {
            if (channelId.equals(participant.c())) {
                return participant.b();
            }
        }
        return "";
    }

    /**
     * Members with role "control_subscribe" are excluded. Duplicates are collapsed by the o type's
     * own equals/hashCode, so the count depends on how o defines equality.
     */
    private synchronized int getValidUserCounts(List<o> list) {
        HashSet<o> userSet = new HashSet<>();
        for (o item : list) {
            LogUtil.d("VideoConf", "RTCGroupCallManager", "getValidUserCounts role: " +
                    item.a() + "(" + item.b() + ", " +
                    item.c() + ", " + item.e() + ")");
            if ("control_subscribe".equals(item.a())) {
                LogUtil.w("VideoConf", "RTCGroupCallManager", "Unsupported role " + item.a());
            } else {
                userSet.add(item);
            }
        }
        return userSet.size();
    }

    /**
     * On failure the partly built stream is released and cleared so callers see null, not a
     * half-initialised stream.
     */
    private synchronized void initExternalCameraStream() {
        try {
            localStream = new g_2(mCustomizedVideoFrameGenerator, true);
            localStream.a(localStreamRenderer);
        } catch (v | u e) {
            LogUtil.e("VideoConf", "RTCGroupCallManager", "create LocalCustomizedStream failed: " + e.getMessage());
            e.printStackTrace();
            if (localStream != null) {
                localStream.d();
                localStream = null;
            }
        }
    }

    private synchronized void initLocalCameraStream() {
        try {
            f_2.a_2[] cameraArray = f_2.a();
            boolean hasCamera = cameraArray.length > 0 ? true : false;
            // Video is off when audio-only is requested or the device reports no camera; the
            // capture is then built for audio only.
            boolean hasVideo = (mIsAudioOnly || !hasCamera) ? false : true;
            isLocalVideoOn = hasVideo;
            useCamera = hasVideo;

            LogUtil.i("VideoConf", "RTCGroupCallManager", "LocalCameraStreamParameters hasVideo = " + hasVideo
                    + ", captureToTexture = " + bCaptureToTexture);

            f_2 localCapture = new f_2(hasVideo, true, bCaptureToTexture,
                    new CameraVideoCapturer.CameraEventsHandler() {

                @Override
                public void onCameraDisconnected() {
                    LogUtil.d("VideoConf", "RTCGroupCallManager", "onCameraDisconnected");
                    mCameraOpenStatus = false;
                }

                @Override
                public void onCameraError(String error) {
                    mCameraOpenStatus = false;
                    LogUtil.d("VideoConf", "RTCGroupCallManager", "onCameraError : " + error);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onError(402);
                            }
                        }
                    });
                }

                @Override
                public void onCameraFreezed(String error) {
                    LogUtil.d("VideoConf", "RTCGroupCallManager", "onCameraFreezed");
                    mCameraOpenStatus = false;
                }

                @Override
                public void onCameraOpening(String cameraName) {
                    LogUtil.d("VideoConf", "RTCGroupCallManager", "onCameraOpening");
                }

                @Override
                public void onFirstFrameAvailable() {
                    LogUtil.d("VideoConf", "RTCGroupCallManager", "onFirstFrameAvailable local stream");
                    mCameraOpenStatus = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onFirstFrameAvailable(0);
                            }
                        }
                    });
                    // With delayed video, the very first frame only proves the camera opens: video
                    // is turned off at once and the background image is drawn. Later first frames
                    // reattach the stream to whichever renderer is currently showing local video.
                    if (mVideoOpenDelay) {
                        if (mCameraOpenCount == 0) {
                            LogUtil.d("VideoConf", "RTCGroupCallManager", "initLocalStream: mVideoOpenDelay");
                            localStream.j();
                            isLocalVideoOn = false;
                            drawLocalRenderNoFrameImage(mLocalRenderBgImageUri);
                        } else {
                            try {
                                if (bRenderSwitched)
                                    localStream.a(forwardStreamRenderer);
                                else
                                    localStream.a(localStreamRenderer);
                            } catch (u e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Counted after the check above, so the count is 0 only on the first frame
                    // ever delivered.
                    mCameraOpenCount++;
                }

                @Override
                public void onCameraClosed() {
                    mCameraOpenStatus = false;
                    LogUtil.d("VideoConf", "RTCGroupCallManager", "onCameraClosed");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onCameraClosed(mIsUserDisconnect);
                            }
                        }
                    });
                }
            });

            if (hasVideo) {
                // A single camera is used whatever its facing; otherwise the front/back choice
                // follows isFrontCamera.
                if (cameraArray.length == 1) {
                    f_2.a(cameraArray[0]);
                } else if (isFrontCamera) {
                    f_2.a(f_2.a_2.FRONT);
                } else {
                    f_2.a(f_2.a_2.BACK);
                }

                // Zero width or height means the encoder size from MediaInfoUtils; a missing fps
                // (zero or less) falls back to 15.
                int width =
                        (videoOutWidth == 0) ? MediaInfoUtils.getGroupEncoderWidth(context)
                                : videoOutWidth;
                int height =
                        (videoOutHeight == 0) ? MediaInfoUtils.getGroupEncoderHeight(context)
                                : videoOutHeight;
                int maxfps = (videoOutMaxFps <= 0) ? 15 : videoOutMaxFps;
                f_2.a(width, height);
                f_2.a(maxfps);
                f_2.a(mEnableAudioProcessing);

                LogUtil.i("VideoConf", "RTCGroupCallManager", "LocalCameraStreamParameters width = " + width
                        + " height = " + height + ", fps = " + maxfps
                        + ", enableAudioProcessing = " + mEnableAudioProcessing);
            }

            localStream = new com.intel.webrtc.base.e_2(localCapture);
            localStream.a(localStreamRenderer);
        } catch (Exception e) {
            if (localStream != null) {
                localStream.d();
                localStream = null;
            }
            e.printStackTrace();
        }
    }
}
