package com.renvaza.api;

import android.hardware.Camera;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import com.renvaza.quality.QualityDegreeManager;
import com.intel.webrtc.signaling.a_2;
import com.intel.webrtc.base.VideoFrameFilterInterface;
import com.intel.webrtc.base.e_2;
import com.intel.webrtc.base.i;
import com.intel.webrtc.base.t;
import java.util.List;

import org.bradarex.apprtc.util.LogUtil;
import org.webrtc.CustomCapturerTextureHelper;
import org.webrtc.voiceengine.WebRtcAudioRecord;

public class RTCGroupCallManager extends RTCBaseManager implements QualityDegreeManager.ConferenceEventListener, a_2.a_3, WebRtcAudioRecord.WebRtcAudioRecordDataCallback {
    private boolean bCaptureToTexture;
    private boolean bRenderSwitched;
    private org.bradarex.apprtc.a_2 audioManager;
    private Uri mForwardRenderBgImageUri;
    private Uri mLocalRenderBgImageUri;
    private ConnectStatus mConnectStatus;
    private boolean mCustomEncodeMirror;
    private boolean mAutoMirror;
    private boolean isFrontCamera;
    private WoogeenSurfaceRenderer forwardStreamRenderer;
    private WoogeenSurfaceRenderer localStreamRenderer;
    private WoogeenSurfaceRenderer mixedStreamRenderer;
    private WoogeenSurfaceRenderer remoteScreenRenderer;
    private i localStream;
    private Handler mRenderThreadHandler;
    private RoomHandler roomHandler;
    private boolean mVideoOpenDelay;
    private boolean mForwardTelveLiaOn;
    private boolean mForwardLarge;
    private RTCActionCallback mRecordEventCallback;
    private float mScaleFactor;
    private float mLastScaleFactor;
    private FrameLayout mixedRenderContainer;
    private FrameLayout screenRenderContainer;
    private int mixRenderScaleType;
    private int forwardRenderScaleType;
    private int localRenderScaleType;
    private GroupVideoType mGroupVideoType;
    private boolean isLocalVideoOn;
    private Listener listener;
    private ExtraListener extraListener;
    private final Object pendingCameraOperationLock;
    private volatile boolean pendingCameraOperation;
    private final Object pendingRenderSwitchLock;
    private volatile boolean pendingRenderSwitch;

    enum GroupVideoType {
        SELF,
        MIXED,
        FORWARD,
        SCREEN,
        NONE,
    }

    private enum ConnectStatus {
        DISCONNECTED,
        CONNECTING,
        CONNECTED
    }

    /**
     * The mixed renderer is sized as a square of the shorter screen side. For example, a 1080x2340
     * display gives 1080x1080. The old container releases the renderer first because an Android
     * view can have only one parent, and addView throws if it still has one.
     */
    public void resetMixedRenderContainer(FrameLayout container) {
        if (container != null) {
            if (this.mixedRenderContainer != null) {
                this.mixedRenderContainer.removeAllViews();
                this.mixedRenderContainer = null;
            }

            DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            int min = screenHeight > screenWidth ? screenWidth : screenHeight;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(min,min);

            if (this.mixedStreamRenderer != null) {
                this.mixedStreamRenderer.setLayoutParams(params);
            }
            this.mixedRenderContainer = container;
            if (this.mixedRenderContainer != null) {
                this.mixedRenderContainer.removeAllViews();
                this.mixedRenderContainer.addView(this.mixedStreamRenderer);
            }
        }
    }


    /**
     * This is the same as the other overload, except the square comes from the shorter video side
     * and is centered. For example, 640x360 gives 360x360. A null container leaves the current
     * layout untouched.
     */
    public void resetMixedRenderContainer(FrameLayout container,int videoWidth, int videoHeight) {
        if (container != null) {
            if (this.mixedRenderContainer != null) {
                this.mixedRenderContainer.removeAllViews();
                this.mixedRenderContainer = null;
            }

            int min = videoHeight > videoWidth ? videoWidth : videoHeight;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(min,min);
            params.gravity = Gravity.CENTER;
            if (this.mixedStreamRenderer != null) {
                this.mixedStreamRenderer.setLayoutParams(params);
            }
            this.mixedRenderContainer = container;
            if (this.mixedRenderContainer != null) {
                this.mixedRenderContainer.removeAllViews();
                this.mixedRenderContainer.addView(this.mixedStreamRenderer);
            }
        }
    }

    /**
     * The renderer is detached from the previous container before it is added to the new one,
     * because a view cannot have two parents.
     */
    public void resetScreenRenderContainer(FrameLayout container) {
        if(container != null) {
            if(this.screenRenderContainer != null){
                this.screenRenderContainer.removeAllViews();
                this.screenRenderContainer = null;
            }

            this.screenRenderContainer = container;
            if (this.screenRenderContainer != null) {
                this.screenRenderContainer.removeAllViews();
                this.screenRenderContainer.addView(this.remoteScreenRenderer);
            }
        }
    }

    public void sendCustomMessage(String message, List<String> to) {
        sendCustomMessageInternal(message, to);
    }

    public void setFilter(VideoFrameFilterInterface filter) {
        // filter type 102 works on byte buffers instead of textures
        if (filter != null && filter.filterType() == 102) {
            this.bCaptureToTexture = false;
            LogUtil.i("VideoConf", "RTCGroupCallManager", "VideoFrameFilterInterface use byte buffer, CaptureToTexture=" + this.bCaptureToTexture);
        }
        e_2.a(filter);
    }

    public void setForwardRenderBgImage(Uri uri) {
        this.mForwardRenderBgImageUri = uri;
    }

    /**
     * While bRenderSwitched is true, the forward stream is drawn by localStreamRenderer. The scale
     * type is stored either way and goes to whichever renderer currently shows the forward stream.
     */
    public synchronized void setForwardRenderScaleType(int type) {
        this.forwardRenderScaleType = type;
        if (this.bRenderSwitched) {
            if (this.localStreamRenderer != null) {
                this.localStreamRenderer.setRenderScaleType(this.forwardRenderScaleType);
            }
        } else if (this.forwardStreamRenderer != null) {
            this.forwardStreamRenderer.setRenderScaleType(this.forwardRenderScaleType);
        }
    }

    public void setForwardTelveLiaOn(boolean isForwardTelveLiaOn) {
        setForwardTelveLiaOn(isForwardTelveLiaOn, true);
    }

    /**
     * AI zoom is applied only when the forward stream is in the large position. Without a switch
     * that is forwardStreamRenderer with isForwardLarge true. After a switch it is
     * localStreamRenderer with isForwardLarge false. Both flags are stored in every case.
     */
    public void setForwardTelveLiaOn(boolean isForwardTelveLiaOn, boolean isForwardLarge) {
        LogUtil.d("VideoConf", "RTCGroupCallManager", "setForwardTelveLiaOn telveLiaOn = " + isForwardTelveLiaOn);
        LogUtil.d("VideoConf", "RTCGroupCallManager", "setForwardTelveLiaOn isForwardLarge = " + isForwardLarge);
        LogUtil.d("VideoConf", "RTCGroupCallManager", "setForwardTelveLiaOn bRenderSwitched = " + bRenderSwitched);
        mForwardLarge = isForwardLarge;
        mForwardTelveLiaOn = isForwardTelveLiaOn;
        if (!bRenderSwitched) {
            if (mForwardLarge && forwardStreamRenderer != null) {
                forwardStreamRenderer.setTelveLiaOn(isForwardTelveLiaOn);
            }
        } else {
            if (mForwardLarge == false && localStreamRenderer != null) {
                localStreamRenderer.setTelveLiaOn(isForwardTelveLiaOn);
            }
        }
    }

    public void setLocalRenderBgImage(Uri uri) {
        this.mLocalRenderBgImageUri = uri;
    }

    /**
     * This mirrors setForwardRenderScaleType: after a switch, the local stream is drawn by
     * forwardStreamRenderer.
     */
    public synchronized void setLocalRenderScaleType(int type) {
        this.localRenderScaleType = type;
        if (this.bRenderSwitched) {
            if (this.forwardStreamRenderer != null) {
                this.forwardStreamRenderer.setRenderScaleType(this.localRenderScaleType);
            }
        } else if (this.localStreamRenderer != null) {
            this.localStreamRenderer.setRenderScaleType(this.localRenderScaleType);
        }
    }

    /**
     * Ignored in auto mirror mode. The value is stored so that a later camera switch can apply it
     * again. The flag passed to the helper is the inverse of the requested mirror.
     */
    public void setLocalVideoEncodeMirror(boolean mirror) {
        if (this.mAutoMirror) {
            LogUtil.w("VideoConf", "RTCGroupCallManager", "Fail to setLocalVideoEncodeMirror, in auto mirror mode.");
            return;
        }
        this.mCustomEncodeMirror = mirror;
        CustomCapturerTextureHelper.setTextureEncodeMirror(!mirror);
    }

    /**
     * The renderer gets the inverse of the requested value. It has no effect in auto mirror mode.
     */
    public void setLocalVideoPreviewMirror(boolean mirror) {
        if (this.mAutoMirror) {
            LogUtil.w("VideoConf", "RTCGroupCallManager", "Fail to setLocalVideoPreviewMirror, in auto mirror mode.");
        } else if (this.localStreamRenderer != null) {
            this.localStreamRenderer.setMirror(!mirror);
        }
    }

    public synchronized void setMixedRenderScaleType(int type) {
        this.mixRenderScaleType = type;
        if (this.mixedStreamRenderer != null) {
            this.mixedStreamRenderer.setRenderScaleType(this.mixRenderScaleType);
        }
    }

    public void setMixedTelveLiaOn(boolean isMixedTelveLiaOn) {
        if (this.mixedStreamRenderer != null) {
            this.mixedStreamRenderer.setTelveLiaOn(isMixedTelveLiaOn);
        }
    }

    /**
     * Does nothing if there is no audio manager. Both routes pass false to the same second call.
     */
    public void setSpeakerphoneOn(boolean on) {
        if (this.audioManager != null) {
            if (on) {
                this.audioManager.a(org.bradarex.apprtc.a_2.a_3.SPEAKER_PHONE);
                this.audioManager.b(false);
            } else {
                this.audioManager.a(org.bradarex.apprtc.a_2.a_3.EARPIECE);
                this.audioManager.b(false);
            }
        }
    }

    public void setVideoOpenDelay(boolean delay) {
        this.mVideoOpenDelay = delay;
    }

    /**
     * The audio manager is updated on the calling thread, and the stream change is queued on
     * roomHandler.
     */
    public void startAudio() {
        if (this.audioManager != null) {
            this.audioManager.d(false);
        }
        Message msg = new Message();
        msg.what = 113;
        this.roomHandler.sendMessage(msg);
    }

    /**
     * The callback is stored after the message is queued. Results for this request are reported
     * through mRecordEventCallback, and any later start or stop call replaces it.
     */
    public void startRecord(RTCActionCallback<String> callback) {
        Message msg = new Message();
        msg.what = 108;
        this.roomHandler.sendMessage(msg);
        this.mRecordEventCallback = callback;
    }

    public void startRemoteAudio() {
        Message msg = new Message();
        msg.what = 111;
        this.roomHandler.sendMessage(msg);
    }

    /**
     * When connected, the request goes through roomHandler. Before that, the local stream is
     * enabled directly and frames start showing in whichever renderer currently holds the local
     * view.
     */
    public void startVideo() {
        LogUtil.d("VideoConf", "RTCGroupCallManager", "startVideo: mConnectStatus = " + this.mConnectStatus);
        if (this.mConnectStatus == ConnectStatus.CONNECTED) {
            Message msg = new Message();
            msg.what = 107;
            this.roomHandler.sendMessage(msg);
        } else if (this.localStream != null) {
            this.localStream.b();
            this.isLocalVideoOn = true;
            if (this.bRenderSwitched) {
                this.forwardStreamRenderer.enableFrameRender();
            } else {
                this.localStreamRenderer.enableFrameRender();
            }
        }
    }

    public void stopAudio() {
        if (this.audioManager != null) {
            this.audioManager.d(true);
        }
        Message msg = new Message();
        msg.what = 112;
        this.roomHandler.sendMessage(msg);
    }

    public void stopRecord(RTCActionCallback<String> callback) {
        Message msg = new Message();
        msg.what = 109;
        this.roomHandler.sendMessage(msg);
        this.mRecordEventCallback = callback;
    }

    public void stopRemoteAudio() {
        Message msg = new Message();
        msg.what = 110;
        this.roomHandler.sendMessage(msg);
    }

    /**
     * Before a connection exists, the local stream is stopped here. If a background image is set,
     * it is drawn in the renderer currently showing the local view, so that renderer is not left
     * with a stale frame.
     */
    public void stopVideo() {
        LogUtil.d("VideoConf", "RTCGroupCallManager", "stopVideo: mConnectStatus = " + this.mConnectStatus);
        if (this.mConnectStatus == ConnectStatus.CONNECTED) {
            Message msg = new Message();
            msg.what = 106;
            this.roomHandler.sendMessage(msg);
        } else if (this.localStream != null) {
            this.localStream.c();
            this.isLocalVideoOn = false;
            LogUtil.d("VideoConf", "RTCGroupCallManager", "stopVideo: mLocalRenderBgImageUri = " + this.mLocalRenderBgImageUri + ", bRenderSwitched = " + this.bRenderSwitched);
            if (this.mLocalRenderBgImageUri != null) {
                if (this.bRenderSwitched) {
                    drawForwardRenderNoFrameImage(this.mLocalRenderBgImageUri);
                } else {
                    drawLocalRenderNoFrameImage(this.mLocalRenderBgImageUri);
                }
            }
        }
    }

    public void switchCamera() {
        switchCamera(null);
    }

    /**
     * pendingCameraOperation is set before any check runs and is cleared only in onSuccess below.
     */
    public void switchCamera(final RTCActionCallback<Boolean> callback) {
        synchronized (this.pendingCameraOperationLock) {
            this.pendingCameraOperation = true;
        }
        if (this.localStream == null || !(this.localStream instanceof e_2)) {
            LogUtil.d("VideoConf", "RTCGroupCallManager", "Fail to switchCamera : no local stream");
            if (callback != null) {
                callback.onFailure("Camera not open");
                return;
            }
            return;
        }
        e_2.a(new com.intel.webrtc.base.a_2<Boolean>() {
            public void onFailure(t exception) {
                LogUtil.d("VideoConf", "RTCGroupCallManager", "Fail to switchCamera : " + exception.getMessage());
                exception.printStackTrace();
                if (callback != null) {
                    callback.onFailure(exception.getMessage());
                }
            }

            public void onSuccess(Boolean isFront) {
                LogUtil.d("VideoConf", "RTCGroupCallManager", "switchCamera: " + isFront);
                if (callback != null) {
                    callback.onSuccess(isFront);
                }
                synchronized (RTCGroupCallManager.this.pendingCameraOperationLock) {
                    RTCGroupCallManager.this.pendingCameraOperation = false;
                }
                RTCGroupCallManager.this.isFrontCamera = isFront.booleanValue();
                // Once views are switched, the local camera is drawn by forwardStreamRenderer, so
                // the preview mirror has to follow whichever renderer currently shows it. A front
                // camera is mirrored and a rear camera is not.
                if (RTCGroupCallManager.this.bRenderSwitched) {
                    if (RTCGroupCallManager.this.forwardStreamRenderer != null) {
                        RTCGroupCallManager.this.forwardStreamRenderer.setMirror(RTCGroupCallManager.this.isFrontCamera);
                    }
                } else if (RTCGroupCallManager.this.localStreamRenderer != null) {
                    RTCGroupCallManager.this.localStreamRenderer.setMirror(RTCGroupCallManager.this.isFrontCamera);
                }
                // The encoded stream is never mirrored in auto mode or with the rear camera. Only
                // a front camera in manual mode uses the user's choice. The helper takes the
                // inverse of that choice, the same way setLocalVideoEncodeMirror does.
                if (RTCGroupCallManager.this.mAutoMirror || !RTCGroupCallManager.this.isFrontCamera) {
                    CustomCapturerTextureHelper.setTextureEncodeMirror(false);
                    return;
                }
                CustomCapturerTextureHelper.setTextureEncodeMirror(!RTCGroupCallManager.this.mCustomEncodeMirror);
            }
        });
    }

    public void switchVideoViews() {
        switchVideoViews(null);
    }


    /**
     * A switch that is already pending is rejected at once with "pending". Otherwise the work runs
     * on the render thread and only in FORWARD mode. If mRenderThreadHandler is null, nothing runs
     * and the callback is never called.
     */
    public void switchVideoViews(final RTCActionCallback<Boolean> callback) {
        synchronized (this.pendingRenderSwitchLock) {
            if (this.pendingRenderSwitch) {
                if (callback != null) {
                    callback.onFailure("pending");
                }
                LogUtil.w("VideoConf", "RTCGroupCallManager", "Switch video views failed: pending.");
                return;
            }
        }

        if (this.mRenderThreadHandler != null) {
            this.mRenderThreadHandler.post(new Runnable() {
                public void run() {
                    LogUtil.d("VideoConf", "RTCGroupCallManager", "switchVideoViews start.");
                    if (RTCGroupCallManager.this.mGroupVideoType == GroupVideoType.FORWARD) {
                        RTCGroupCallManager.this.switchVideoViewInternal(callback);
                    } else {
                        if (callback != null) {
                            callback.onFailure("wrong state");
                        }
                        LogUtil.w("VideoConf", "RTCGroupCallManager", "Switch video views failed: wrong video modes.");
                    }
                    LogUtil.d("VideoConf", "RTCGroupCallManager", "switchVideoViews end.");
                }
            });
        }
    }

    /**
     * Clears both listeners, so no further events reach the caller.
     */
    public void unregisterListener() {
        LogUtil.d("VideoConf", "RTCGroupCallManager", "unregisterListener");
        this.listener = null;
        this.extraListener = null;
    }

    public void zoomLocalRenderer(int zoom) {
        // Zoom is applied only when the local stream is a camera stream. Negative values become 0
        // and values above the camera's maximum are capped, so setZoom always gets a value in
        // range.
        if (this.localStream != null && (this.localStream instanceof e_2)) {
            LogUtil.i("VideoConf", "RTCGroupCallManager", "zoom camera: " + zoom);
            if (zoom < 0) {
                zoom = 0;
            }
            Camera.Parameters parameter = e_2.e();
            if (parameter != null && parameter.isZoomSupported()) {
                int maxZoom = getCameraMaxZoomFactor();
                if (zoom > maxZoom) {
                    zoom = maxZoom;
                }
                parameter.setZoom(zoom);
                e_2.a(parameter);
            }
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        public boolean onScale(ScaleGestureDetector detector) {
            // The gesture factor is multiplied into a running total, so each pinch continues from
            // where the last one ended instead of starting again at 1.
            RTCGroupCallManager.this.mScaleFactor = RTCGroupCallManager.this.mScaleFactor * detector.getScaleFactor();
            // There are two clamps. This one keeps the value within 0.1 to 5, and the next lines
            // narrow it to 1 to 3. The lower bound of 1 means the renderer can never zoom out past
            // the unzoomed view.
            RTCGroupCallManager.this.mScaleFactor = Math.max(0.1f, Math.min(RTCGroupCallManager.this.mScaleFactor, 5.0f));
            if (RTCGroupCallManager.this.mScaleFactor < 1.0f) {
                RTCGroupCallManager.this.mScaleFactor = 1.0f;
            } else if (RTCGroupCallManager.this.mScaleFactor > 3.0f) {
                RTCGroupCallManager.this.mScaleFactor = 3.0f;
            }
            // The camera zoom only changes once the factor has moved at least 0.2 from the last
            // applied value, which limits how often the parameters are updated. The zoom step is
            // (factor - 1) * 30, so 1.5 gives 15, 2.0 gives 30 and 3.0 gives 60. zoomLocalRenderer
            // then caps that at the camera maximum.
            if (((double) Math.abs(RTCGroupCallManager.this.mScaleFactor - RTCGroupCallManager.this.mLastScaleFactor)) >= 0.2d) {
                RTCGroupCallManager.this.zoomLocalRenderer((int) ((RTCGroupCallManager.this.mScaleFactor - 1.0f) * 30));
                RTCGroupCallManager.this.mLastScaleFactor = RTCGroupCallManager.this.mScaleFactor;
            } else if (Math.abs(RTCGroupCallManager.this.mScaleFactor - 1.0f) < 1e-05 && detector.getScaleFactor() < 1.0f) {
                RTCGroupCallManager.this.mScaleFactor = 1.0f;
                RTCGroupCallManager.this.zoomLocalRenderer((int) ((RTCGroupCallManager.this.mScaleFactor - 1.0f) * 30));
                RTCGroupCallManager.this.mLastScaleFactor = RTCGroupCallManager.this.mScaleFactor;
            }
            RTCGroupCallManager.this.localStreamRenderer.invalidate();
            return true;
        }
    }


    private interface RoomEventCallback {
        void onJoinSuccess();

        void onPublishSuccess();

        void onSubscribeSuccess();
    }

    private class RoomHandler extends Handler {
        RoomHandler(Looper looper) {
            super(looper);
        }
    }
}
