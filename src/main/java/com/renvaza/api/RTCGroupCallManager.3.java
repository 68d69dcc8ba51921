package com.renvaza.api;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import com.rtc.sdk.res.AppResources;
import com.renvaza.quality.QualityDegreeManager;
import com.renvaza.utils.Cons;
import com.renvaza.utils.ImageUtils;
import com.renvaza.utils.PPPrefHelper;
import com.renvaza.utils.SdkUtils;
import com.intel.webrtc.signaling.a_2;
import com.intel.webrtc.signaling.b_2;
import com.intel.webrtc.base.VideoFrameGeneratorInterface;
import com.intel.webrtc.base.c_2;
import com.intel.webrtc.base.g_2;
import com.intel.webrtc.base.i;
import com.intel.webrtc.base.t;
import com.intel.webrtc.base.u;
import com.intel.webrtc.base.v;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.bradarex.apprtc.util.LogUtil;
import org.webrtc.EglBase;
import org.webrtc.Logging;
import org.webrtc.PeerConnection;
import org.webrtc.RendererCommon;
import org.webrtc.VideoCapturer;
import org.webrtc.voiceengine.WebRtcAudioRecord;

public class RTCGroupCallManager extends RTCBaseManager implements QualityDegreeManager.ConferenceEventListener, a_2.a_3, WebRtcAudioRecord.WebRtcAudioRecordDataCallback {

    private Listener listener;
	private String mMyId;
	private String mRoomId;

	private a_2 mRoom;
	private EglBase.Context eglShareContext;
	private EglBase rootEglBase;

	private WoogeenSurfaceRenderer localStreamRenderer;
	private WoogeenSurfaceRenderer forwardStreamRenderer;
	private WoogeenSurfaceRenderer mixedStreamRenderer;
	private WoogeenSurfaceRenderer remoteScreenRenderer;

    private FrameLayout localRenderContainer;
    private FrameLayout forwardRenderContainer;
    private FrameLayout mixedRenderContainer;
	private FrameLayout screenRenderContainer;
	private int localRenderScaleType;
	private int forwardRenderScaleType;
	private int mixRenderScaleType;
	private int localBackgroundColor;
	private int forwardBackgroundColor;
	private int mixedBackgroundColor;
	private int remoteBackgroundColor;
	private int renderZorderType;

    private boolean mUseFakeCamera;
    private Uri mLocalFakeCameraImageUri;

	private i localStream;

	private Handler mRenderThreadHandler;
	private HandlerThread mRenderThread;

	private HandlerThread roomThread;
    private RoomHandler roomHandler;
	
	private VideoFrameGeneratorInterface mCustomizedVideoFrameGenerator;
	
    private boolean isFrontCamera;

	private void initLocalFakeStream() {
		// Prepare bitmap and check.
		Bitmap bitmap = ImageUtils.getBitmapFromUri(context, mLocalFakeCameraImageUri);
		// A null bitmap leaves localStream unset, so the call goes on without local video rather
		// than failing.
		if (bitmap == null) {
			LogUtil.e("VideoConf", "RTCGroupCallManager", "initLocalFakeStream failed, invalid bitmap res.");
			return;
		}
		final int originalWidth = bitmap.getWidth();
		final int originalHeight = bitmap.getHeight();
		// Frame size rounded down to a multiple of 16.
		final int width = bitmap.getWidth() / 16 * 16;
		final int height = bitmap.getHeight() / 16 * 16;
		// The NV21 buffer is built once, before the bitmap is recycled, and then reused for every
		// frame. The bitmap must not be read after this point.
		final byte[] byteArrayNV21 = ImageUtils.getYUVByBitmap(bitmap, width, height, originalWidth, originalHeight);
		if (!bitmap.isRecycled()) {
			bitmap.recycle();
		}
		
		LogUtil.i("VideoConf", "RTCGroupCallManager", "initLocalFakeStream w=" + width + ", h=" + height);
		LogUtil.i("VideoConf", "RTCGroupCallManager", "initLocalFakeStream oriW=" + originalWidth + ", oriH=" + originalHeight);
		
		VideoFrameGeneratorInterface generator = new VideoFrameGeneratorInterface() {
			
			public void dispose() {
				
			}
			
			@Override
			public VideoCapturer.ColorFormat getColorFormat() {
				return VideoCapturer.ColorFormat.NV21;
			}
			
			@Override
			public byte[] generateNextFrame() {
				// The same array is returned every time, so the fake camera sends one still image
				// at the fixed rate below. Writing into this array would change every later frame.
				return byteArrayNV21;
			}
			
			@Override
			public int getWidth() {
				return width;
			}
			
			@Override
			public int getHeight() {
				return height;
			}
			
			@Override
			public int getFps() {
				return 15;
			}
		};
		
		try {
			localStream = new g_2(generator, true);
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
    /**
     * Synchronized so that two callers cannot build two local streams at once. An external frame
     * generator takes priority over the fake camera, and the fake camera over the real one.
     */
    private synchronized void initLocalStream() {
        if (mCustomizedVideoFrameGenerator != null) {
            initExternalCameraStream();
        } else if (mUseFakeCamera) {
            initLocalFakeStream();
        } else {
            initLocalCameraStream();
        }
    }
    private void initializeConferenceClient() {
		b_2 config = new b_2();
		List<PeerConnection.IceServer> iceServers = new ArrayList<>();
		// STUN and TURN share one host taken from preferences, falling back to the default when
		// the key is not set. Only the scheme prefix differs between the two.
		String stun =  "stun:" + PPPrefHelper.getString(context, "turnServerUrl", "turn.rtc.example");
		String turn =  "turn:" + PPPrefHelper.getString(context, "turnServerUrl", "turn.rtc.example");
		iceServers.add(new PeerConnection.IceServer(stun));
		// TURN needs credentials, so it is added only when both uid and token are non-empty.
		// Otherwise the client has STUN only.
		if (!TextUtils.isEmpty(RTCConfig.getInstance().getUid()) && !TextUtils.isEmpty(RTCConfig.getInstance().getServerToken())) {
			iceServers.add(new PeerConnection.IceServer(turn,
					RTCConfig.getInstance().getUid(), RTCConfig.getInstance().getServerToken()));
		}
		// If the ICE server list is rejected, the failure is only printed and the room is still
		// built from the config as it stands.
		try {
			config.a(iceServers);
		} catch (t e) {
			e.printStackTrace();
		}
		mRoom = new a_2(config);
		// The listener is registered before the room thread starts and before any token request.
		// Room events that arrive early therefore still reach this manager.
		mRoom.a(this);
		roomThread = new HandlerThread("Room Thread");
		roomThread.start();
		roomHandler = new RoomHandler(roomThread.getLooper());
        // A token is requested only when a room id is already known. Without one, joining has to
        // be started some other way.
        if (!TextUtils.isEmpty(mRoomId)) {
            createToken();
        }

        LogUtil.d("VideoConf", "RTCGroupCallManager", "initializeConferenceClient, mcu = " + RTCConfig.getInstance().getMcuServerUrl());
	}

    private void initializeLogger() {
        // The timestamp is digits only, so the locale does not change its text. It keeps each
        // run's log file name unique to the second.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE);
        String logFileName = format.format(new Date());
        String rootFolderPath = Cons.ROOT_STORAGE_DIR + File.separator + RTCConfig.getInstance().getLogRootdir()  + File.separator + "hydra_log";
        String logFilePath = rootFolderPath + File.separator + "GV_" + mMyId + "_" + mRoomId + "_" + logFileName
                + "." + RTCConfig.getInstance().getAppId() + ".txt";
		// mkdir creates only the last directory and does not create missing parents. If the parent
		// does not exist, the folder is not made and logging may fail to open the file.
		if (!new File(rootFolderPath).exists()) {
			File logFolderPath = new File(rootFolderPath);
			logFolderPath.mkdir();
		}
		LogUtil.initLog4jConfigur();
		LogUtil.configureLog(logFilePath, "VideoConf", RTCConfig.getInstance().getLog4jLevel());
		Logging.enableLogRegister();
        LogUtil.d("VideoConf", "RTCGroupCallManager", "Start group video call log : <" + mRoomId + ">.");
		LogUtil.d("VideoConf", "RTCGroupCallManager", "Hydra SDK Info : " + SdkUtils.getSdkVersion() + "(" + SdkUtils.getSdkBuildTime() + ")");
		if (channel != null) {
			LogUtil.d("VideoConf", "RTCGroupCallManager", "Sip Stack Info : " + channel.sipStackInfo());
		}
	}
    private void initializeRenders(){
        localStreamRenderer = new WoogeenSurfaceRenderer(context.getApplicationContext());
        localStreamRenderer.setId(AppResources.ViewIds.group_local_surface_render);
        localStreamRenderer.setRenderScaleType(localRenderScaleType);
        localStreamRenderer.setRenderType(WoogeenSurfaceRenderer.RenderType.LOCAL);
		forwardStreamRenderer = new WoogeenSurfaceRenderer(context.getApplicationContext());
		forwardStreamRenderer.setId(AppResources.ViewIds.group_forward_surface_render);
		forwardStreamRenderer.setRenderScaleType(forwardRenderScaleType);
        forwardStreamRenderer.setRenderType(WoogeenSurfaceRenderer.RenderType.FORWARD);
		mixedStreamRenderer = new WoogeenSurfaceRenderer(context.getApplicationContext());
		mixedStreamRenderer.setId(AppResources.ViewIds.group_mixed_surface_render);
		mixedStreamRenderer.setRenderScaleType(mixRenderScaleType);
        mixedStreamRenderer.setRenderType(WoogeenSurfaceRenderer.RenderType.MIX);
		remoteScreenRenderer = new WoogeenSurfaceRenderer(context.getApplicationContext());
		remoteScreenRenderer.setId(AppResources.ViewIds.group_screen_surface_render);
        remoteScreenRenderer.setRenderType(WoogeenSurfaceRenderer.RenderType.SCREEN);
		// This thread is started before the renderers are initialised, so render operations can be
		// posted to it from then on.
		mRenderThread = new HandlerThread("Render Operation Thread");
		mRenderThread.start();
		mRenderThreadHandler = new Handler(mRenderThread.getLooper());
        // A colour of 0 means "not set", so a fully transparent black cannot be chosen as a clear
        // colour here.
        if (localBackgroundColor != 0) {
            localStreamRenderer.setClearColor(localBackgroundColor);
        }
        if (forwardBackgroundColor != 0) {
            forwardStreamRenderer.setClearColor(forwardBackgroundColor);
        }
        if (mixedBackgroundColor != 0) {
            mixedStreamRenderer.setClearColor(mixedBackgroundColor);
        }
        if (remoteBackgroundColor != 0) {
            remoteScreenRenderer.setClearColor(remoteBackgroundColor);
        }

        // When an EGL context is supplied, the renderers share it, so their textures can be used
        // by the caller's GL code. Otherwise a private context is created.
        if (eglShareContext != null) {
			rootEglBase = EglBase.create(eglShareContext);
		} else {
			rootEglBase = EglBase.create();
		}

        c_2.a(context.getApplicationContext());
        // The same root context is passed for both arguments and must be set before any renderer
        // init below. All four renderers therefore share one EGL context.
        c_2.a(rootEglBase.getEglBaseContext(), rootEglBase.getEglBaseContext());
        //localStream render
        localStreamRenderer.init(rootEglBase.getEglBaseContext(), new RendererCommon.RendererEvents() {
            @Override
            public void onFirstFrameRendered() {

            }

            @Override
            public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {

            }
        }, new WoogeenSurfaceRenderer.FrameEvent() {
            @Override
            public void onFirstFrameAvailable(final WoogeenSurfaceRenderer.RenderType type) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null && type == WoogeenSurfaceRenderer.RenderType.FORWARD) {
                            LogUtil.d("VideoConf", "RTCGroupCallManager", "onFirstFrameAvailable stream type = " + type);
                            listener.onFirstFrameAvailable(2);
                        }
                    }
                });
            }

            @Override
            public void onFirstFrameRendered(final WoogeenSurfaceRenderer.RenderType type) {
                LogUtil.d("VideoConf", "RTCGroupCallManager", "onFirstFrameRendered stream type = " + type);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            // Codes passed to the listener are 0 for local, 2 for forward, 1 for
                            // mixed and 3 for screen. Any other type falls through this switch
                            // without a callback.
                            switch (type) {
                                case LOCAL:
                                    listener.onFirstFrameRendered(0);
                                    break;
                                case FORWARD:
                                    listener.onFirstFrameRendered(2);
                                    break;
                            }
                        }
                    }
                });
            }
        });

        //forwardStream render
		forwardStreamRenderer.init(rootEglBase.getEglBaseContext(), new RendererCommon.RendererEvents() {
			@Override
			public void onFirstFrameRendered() {

			}

			@Override
			public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {

			}
		}, new WoogeenSurfaceRenderer.FrameEvent() {
            @Override
            public void onFirstFrameAvailable(final WoogeenSurfaceRenderer.RenderType type) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null && type == WoogeenSurfaceRenderer.RenderType.FORWARD) {
                            LogUtil.d("VideoConf", "RTCGroupCallManager", "onFirstFrameAvailable stream type = " + type);
                            listener.onFirstFrameAvailable(2);
                        }
                    }
                });
            }

            @Override
            public void onFirstFrameRendered(final WoogeenSurfaceRenderer.RenderType type) {
                LogUtil.d("VideoConf", "RTCGroupCallManager", "onFirstFrameRendered stream type = " + type);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            switch (type) {
                                case LOCAL:
                                    listener.onFirstFrameRendered(0);
                                    break;
                                case FORWARD:
                                    listener.onFirstFrameRendered(2);
                                    break;
                            }
                        }
                    }
                });
            }
        });
        //mixStream render
        mixedStreamRenderer.init(rootEglBase.getEglBaseContext(), new RendererCommon.RendererEvents() {
            @Override
            public void onFirstFrameRendered() {
            }

            @Override
            public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {

            }
        }, new WoogeenSurfaceRenderer.FrameEvent() {
            @Override
            public void onFirstFrameAvailable(final WoogeenSurfaceRenderer.RenderType type) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            LogUtil.d("VideoConf", "RTCGroupCallManager", "onFirstFrameAvailable stream type = " + type);
                            listener.onFirstFrameAvailable(1);
                        }
                    }
                });
            }

            @Override
            public void onFirstFrameRendered(WoogeenSurfaceRenderer.RenderType type) {
                LogUtil.d("VideoConf", "RTCGroupCallManager", "onFirstFrameRendered stream type = " + type);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFirstFrameRendered(1);
                        }
                    }
                });
            }
        });
        //screenStream render
        remoteScreenRenderer.init(rootEglBase.getEglBaseContext(), new RendererCommon.RendererEvents() {
            @Override
            public void onFirstFrameRendered() {

            }

            @Override
            public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {

            }
        }, new WoogeenSurfaceRenderer.FrameEvent() {
            @Override
            public void onFirstFrameAvailable(WoogeenSurfaceRenderer.RenderType type) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            LogUtil.d("VideoConf", "RTCGroupCallManager", "onFirstFrameAvailable screen stream");
                            listener.onFirstFrameAvailable(3);
                        }
                    }
                });
            }

            @Override
            public void onFirstFrameRendered(WoogeenSurfaceRenderer.RenderType type) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFirstFrameRendered(3);
                        }
                    }
                });
            }
        });

		//make mixRender a square sized to the shorter screen side
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		// On a 1080x1920 screen the side is 1080, so the mixed view becomes 1080x1080.
		int height = displayMetrics.heightPixels;
		int width = displayMetrics.widthPixels;
		int side = width > height? height : width;
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(side, side);
		mixedStreamRenderer.setLayoutParams(lp);

		// Mirroring is applied only to the real camera, and only when the front camera is used. A
		// fake image is never mirrored.
		if (!mUseFakeCamera) {
            localStreamRenderer.setMirror(isFrontCamera);
        }
		// Only one surface can be the media overlay. Type 0 lifts the local view and type 1 the
		// forward view; any other value leaves both at the default.
		if(renderZorderType == 0)
			localStreamRenderer.setZOrderMediaOverlay(true);
		else if(renderZorderType == 1)
			forwardStreamRenderer.setZOrderMediaOverlay(true);
		
        // Each container is emptied before its renderer is added. A second call therefore replaces
        // the old views instead of stacking them, and a null container simply leaves that stream
        // without a view.
        if (localRenderContainer != null) {
            localRenderContainer.removeAllViews();
			localRenderContainer.addView(localStreamRenderer);
		}
        if (forwardRenderContainer != null) {
            forwardRenderContainer.removeAllViews();
			forwardRenderContainer.addView(forwardStreamRenderer);
		}
        if (mixedRenderContainer != null) {
			mixedRenderContainer.removeAllViews();
			mixedRenderContainer.addView(mixedStreamRenderer);
		}
		if (screenRenderContainer != null) {
            screenRenderContainer.removeAllViews();
			screenRenderContainer.addView(remoteScreenRenderer);
		}
	}
	
}
