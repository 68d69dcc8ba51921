package com.renvaza.api;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.renvaza.quality.QualityDegreeManager;
import com.renvaza.bean.SessionIDEntity;
import com.renvaza.pingback.GroupPingBack;
import com.renvaza.room.ReservedRoomService;
import com.renvaza.k.MediaInfoUtils;
import com.renvaza.utils.NetTypeUtils;
import com.intel.webrtc.signaling.a_2;
import com.intel.webrtc.signaling.h_2;
import com.intel.webrtc.signaling.k;
import com.intel.webrtc.signaling.n;
import com.intel.webrtc.signaling.o;
import com.intel.webrtc.base.ConnectionStats;
import com.intel.webrtc.base.i;
import com.intel.webrtc.base.j;
import com.intel.webrtc.base.p;
import com.intel.webrtc.base.q;
import com.intel.webrtc.base.t;
import com.intel.webrtc.base.u;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bradarex.apprtc.util.LogUtil;
import org.webrtc.voiceengine.WebRtcAudioRecord;

/**
 * Runs a group call over a single room object. Room operations are started by message codes
 * handled in RoomHandler, and results that touch listeners or views are posted back through
 * runOnUiThread.
 */
public class RTCGroupCallManager extends RTCBaseManager implements QualityDegreeManager.ConferenceEventListener, a_2.a_3,
        WebRtcAudioRecord.WebRtcAudioRecordDataCallback {
	private a_2 mRoom;

	private org.bradarex.apprtc.a_2 audioManager;
	private boolean useCamera;
	private RoomEventCallback mRoomEventCallback;
	private RTCActionCallback mRecordEventCallback;
	private boolean mHasStartSelfVideo;
	private List<q> mixedStreamLists = new CopyOnWriteArrayList<>();
	private List<o> historyUserLists = new CopyOnWriteArrayList<>();

	private int subscribeState;

	private String mRecorderId;
	private String mSessionId;
	private String mSubscriptionId;
	private q lastMixedStream;
	private q lastForwardStream;
	private q lastScreenStream;

	private boolean bUserDenyUseMobile;

	private boolean mShareScreenMode;
	private WoogeenSurfaceRenderer mixedStreamRenderer;
	private WoogeenSurfaceRenderer forwardStreamRenderer;
	private WoogeenSurfaceRenderer localStreamRenderer;
	private WoogeenSurfaceRenderer remoteScreenRenderer;
	private boolean bRenderSwitched;
	private int mRoomUserCount;
	private String mMyChannelId;
	private int videoOutStartBitrate;
	private int videoOutMaxBitrate;
	private int videoOutMinBitrate;
	private ConnectStatus mConnectStatus;
	private Listener listener;
	private ExtraListener extraListener;
	private boolean mAutoRenderControl;
	/**
	 * The connection state is set to CONNECTED on join and to DISCONNECTED after a successful
	 * leave.
	 */
	private enum ConnectStatus {
		DISCONNECTED, CONNECTING, CONNECTED
	}
	private boolean mIsUserDisconnect;
	private String mRoomId;
	private String mMyId;
	private String mDeviceId;
	private String mEncodeToken;
	private int mRoomType;
	private boolean mIsAudioOnly;
	private i localStream;

	//Group Call Ping Back
	private GroupPingBack groupPingBack;
	private long callStartedTimeMs;
	private long callConnectingTimeMs;

	private boolean isLocalVideoOn;
	private GroupVideoType mGroupVideoType;
	private boolean mCustomCameraRotate;
	private boolean mCameraOpenStatus;
	private Uri mLocalRenderBgImageUri;


	/**
	 * Each message code from 97 to 113 starts one room operation; codes with no case fall through
	 * to the default.
	 */
	private class RoomHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			LogUtil.d("VideoConf", "RTCGroupCallManager", "RoomHandler msg == " + msg.what);
			switch (msg.what) {
			case 97: // refresh token
				// The true argument is passed to the token service in the same way as in the join
				// path.
				mEncodeToken = ReservedRoomService.getToken(context, mRoomId, mMyId, mDeviceId, true);
				LogUtil.d("VideoConf", "RTCGroupCallManager", "get token, empty = " + TextUtils.isEmpty(mEncodeToken));
				break;
			case 98: // leave room
				mRoom.b(new com.intel.webrtc.base.a_2<Void>(){

					@Override
					public void onFailure(t t) {
						t.printStackTrace();

						LogUtil.w("VideoConf", "RTCGroupCallManager", "leave room failed:"
								+ t.getMessage());
						// A failed leave still releases the local stream and reports the
						// disconnect. A successful leave only resets the connect status and the
						// self-video flag.
						runOnUiThread(new Runnable() {
							@Override public void run() {
								boolean cameraStatus = true;
								if (localStream != null) {
									localStream.d();
									localStream = null;
								}
								if (listener != null) {
									LogUtil.d("VideoConf", "RTCGroupCallManager", "listener.onRoomDisconnected cameraStatus="+(useCamera&&mCameraOpenStatus));
									// cameraStatus is true only when the camera is in use and also
									// open.
									if (!useCamera||!mCameraOpenStatus) {
										cameraStatus = false;
									}
									listener.onRoomDisconnected(mIsUserDisconnect, cameraStatus);
								}
							}
						});
					}

					@Override
					public void onSuccess(Void none) {
						LogUtil.d("VideoConf", "RTCGroupCallManager", "leave room success.");
						runOnUiThread(new Runnable() {
							@Override public void run() {
								// Resetting mHasStartSelfVideo lets self video start again on the
								// next join.
								mConnectStatus = ConnectStatus.DISCONNECTED;
								mHasStartSelfVideo = false;
							}
						});
					}

				});
				break;
			case 99: // publish local stream
				if (localStream != null) {
					com.intel.webrtc.a.g_2 opts = new com.intel.webrtc.a.g_2();
					// Defaults are a 300 maximum and a 30 minimum, used when the configured values
					// are 0.
					int videoMaxBitRate = 300;
					if (videoOutMaxBitrate!=0) {
						videoMaxBitRate = videoOutMaxBitrate;
					}
					int videoMinBitRate = 30;
					if (videoOutMinBitrate!=0) {
						videoMinBitRate = videoOutMinBitrate;
					}
					// Zero in any videoOut field means unset, and the default is used instead. The
					// start rate defaults to half the maximum: with no settings it is 300/2 = 150;
					// with only videoOutMaxBitrate = 800 it is 400.
					int videoStartBitRate = videoMaxBitRate/2;
					if (videoOutStartBitrate!=0) {
						videoStartBitRate = videoOutStartBitrate;
					}
					opts.a(videoMaxBitRate);
					opts.b(videoMinBitRate);
					opts.c(videoStartBitRate);
					opts.d(64);
					String videoCodec = MediaInfoUtils.getPublishVideoCodec(context);
					// Any codec name other than exactly "H264" falls back to VP8.
					if (videoCodec.equals("H264")) {
						opts.a(j.b_2.H264);
					}
					else {
						opts.a(j.b_2.VP8);
					}
					LogUtil.d("VideoConf", "RTCGroupCallManager", "Publish rotate="+mCustomCameraRotate);
					opts.a(mCustomCameraRotate);
					mRoom.a(localStream, opts, new com.intel.webrtc.base.a_2<Void>() {
						@Override
						public void onFailure(t t) {
							LogUtil.w("VideoConf", "RTCGroupCallManager", "onStreamPublish failed:"+t.getMessage());
							// Failures whose message starts with "Left conference before" are
							// logged but get no error pingback. A null message also sends none.
							if (t.getMessage()!=null&&!t.getMessage().startsWith("Left conference before")) {
								groupPingBack.sendErrorPingBack(NetTypeUtils.GetNetType(context),callStartedTimeMs,callConnectingTimeMs,mMyId,NetTypeUtils.getNetDetail(context),"205");
							}
							t.printStackTrace();
						}

						@Override
						public void onSuccess(Void arg0) {
							LogUtil.d("VideoConf", "RTCGroupCallManager", "onStreamPublished");
							runOnUiThread(new Runnable() {
								@Override public void run() {
									// Stats events start only after a successful publish, with an
									// interval of 1000.
									enableStatsEvents(true, 1000);
									if (mRoomEventCallback != null) {
										mRoomEventCallback.onPublishSuccess();
									}
								}
							});
							groupPingBack.sendPublishPingBack(NetTypeUtils.GetNetType(context),callStartedTimeMs,callConnectingTimeMs,mMyId,NetTypeUtils.getNetDetail(context));
						}
					});
					break;
				}
				// With no local stream, this returns before super.handleMessage; every other path
				// breaks and reaches it.
				return;
			case 100: // join room
				// A token is fetched at most once per join attempt. If it is still empty, the
				// listener gets 301 with pingback code 202, and no join is attempted.
				if (TextUtils.isEmpty(mEncodeToken)) {
					LogUtil.d("VideoConf", "RTCGroupCallManager", "token is empty");
					mEncodeToken = ReservedRoomService.getToken(context, mRoomId, mMyId, mDeviceId, true);
					LogUtil.d("VideoConf", "RTCGroupCallManager", "get token, empty = " + TextUtils.isEmpty(mEncodeToken));
					if (TextUtils.isEmpty(mEncodeToken)) {
						runOnUiThread(new Runnable() {
							@Override public void run() {
								LogUtil.e("VideoConf", "RTCGroupCallManager", "Error : 105");
								if (listener != null) {
									listener.onError(301);
								}
								groupPingBack.sendErrorPingBack(NetTypeUtils.GetNetType(context),callStartedTimeMs,callConnectingTimeMs,mMyId,NetTypeUtils.getNetDetail(context),"202");
							}
						});
						return;
					}
				}else {
					LogUtil.d("VideoConf", "RTCGroupCallManager", "original token exists");
				}
					
				if (localStream == null) {
					initLocalStream();
				}
				
				
				mRoom.a(mEncodeToken, new com.intel.webrtc.base.a_2<o>() {
					
					@Override
					public void onFailure(t t) {
						LogUtil.e("VideoConf", "RTCGroupCallManager", "join failure: " + t.getMessage());
						mEncodeToken = null;
						runOnUiThread(new Runnable() {
							@Override public void run() {
								LogUtil.e("VideoConf", "RTCGroupCallManager", "Error : 106");
								if (listener != null) {
									listener.onError(301);
								}
								groupPingBack.sendErrorPingBack(NetTypeUtils.GetNetType(context),callStartedTimeMs,callConnectingTimeMs,mMyId,NetTypeUtils.getNetDetail(context),"203");
							}
						});
					}
	
					@Override
					public void onSuccess(o arg0) {
						// The user may have asked to leave while the join was still pending.
						// Leaving again here keeps the room from staying connected after that
						// request.
						if (mIsUserDisconnect) {
							LogUtil.d("VideoConf", "RTCGroupCallManager", "User already disconnect, redo leave");
							leaveRoom(true);
						}else {
							LogUtil.d("VideoConf", "RTCGroupCallManager", "My channel Id: " + arg0.c());
							mMyChannelId = arg0.c();
							mConnectStatus = ConnectStatus.CONNECTED;
							// The token is cleared after both a successful and a failed join. The
							// next join message then fetches a new one, because case 100 only
							// fetches when the token is empty.
							mEncodeToken = null;

							// When the user has refused mobile data, only onJoinSuccess is
							// reported. The participant history, user count, video type, audio
							// manager and self video steps are all skipped.
							if (bUserDenyUseMobile) {
								if (mRoomEventCallback!=null) {
									mRoomEventCallback.onJoinSuccess();
								}
							}else {
								if (mRoom.a()!=null) {
									for(o roomParticipant:mRoom.a()){
										historyUserLists.add(roomParticipant);
									}
								}

								// The user count comes from getValidUserCounts over the room's
								// participant list. Together with mShareScreenMode, it decides the
								// group video type.
								mRoomUserCount = getValidUserCounts(mRoom.a());
								LogUtil.d("VideoConf", "RTCGroupCallManager", "join success, userCount "+mRoomUserCount);
								changeGroupVideoType(mRoomUserCount, mShareScreenMode);
								audioManager.a(true);
								runOnUiThread(new Runnable() {
									@Override public void run() {
										if (listener != null) {
											listener.onRoomConnected();
										}
										if (mRoomEventCallback!=null) {
											mRoomEventCallback.onJoinSuccess();
										}

										startSelfVideo();
									}
								});

								if (RTCConfig.getInstance().getConfIdMappingListener()!=null) {
									RTCConfig.getInstance().getConfIdMappingListener().onRoomIdTransfUniqueId(mRoomId, mIsAudioOnly,
											String.valueOf(mRoomType), new RTCActionCallback<SessionIDEntity>() {
												@Override public void onFailure(String errorMsg) {
													LogUtil.e("VideoConf", "RTCGroupCallManager", "Get session ID failed: "+errorMsg);
												}

												@Override public void onSuccess(SessionIDEntity sessionIDEntity) {
													mSessionId = (sessionIDEntity.getSessionId());
													mRoomType = (sessionIDEntity.getSessionType());
													LogUtil.d("VideoConf", "RTCGroupCallManager", "Get sessionID = "+mSessionId+" sessionType = "+mRoomType);
													runOnUiThread(new Runnable() {
														@Override public void run() {
															if (extraListener!=null) {
																extraListener.onGotSessionId(mSessionId,mRoomType);
															}
														}
													});
												}
											});
								}
							}
						}
					}
				});
				break;
			case 101: // subscribe remote stream
				n subcriptionOption = new n();
				subcriptionOption.a(true);
				subcriptionOption.b(!mIsAudioOnly);
				String videoCodec = MediaInfoUtils.getSubscribeVideoCodec(context);
				if (videoCodec.equals("H264")) {
					subcriptionOption.a(j.b_2.H264);
				} else {
					subcriptionOption.a(j.b_2.VP8);
				}
				// msg.obj must hold the stream to subscribe, since its id is read right away.
				final q remoteStream = (q)msg.obj;
				int width = MediaInfoUtils.getVideoWidth(context);
				int height = MediaInfoUtils.getVideoHeight(context);
				if (remoteStream instanceof k) {
					k mixedStream = (k)remoteStream;
					List<Hashtable<String, Integer>> list = mixedStream.q();
					// A resolution is requested only for a type 1 stream that lists at least one
					// supported resolution, and only when the call is not audio-only.
					if (list.size()!=0) {
						for (int i = 0; i < list.size(); i++) {
							LogUtil.d("VideoConf", "RTCGroupCallManager", "SupportedResolutions["+i+"] width = "+list.get(i).get("width")+" height = "+list.get(i).get("height"));
						}
						if (!mIsAudioOnly) {
							subcriptionOption.a(width, height);
							LogUtil.d("VideoConf", "RTCGroupCallManager", "Require Resolutions width = "+width+" height = "+height);
						}
					}
				}
				groupPingBack.markSubscribeStart();
				LogUtil.d("VideoConf", "RTCGroupCallManager", "Subscribe Stream streamId="+ remoteStream.f());
				mRoom.a(remoteStream, subcriptionOption,
						new com.intel.webrtc.base.a_2<q>() {

							@Override
							public void onFailure(t t) {
								LogUtil.w("VideoConf", "RTCGroupCallManager", "onStreamSubscribe failed streamId="+ remoteStream.f()+", err="+t.getMessage());
								// Besides leaving early, a failure while the stream is still
								// subscribing is not reported either; only other non-null messages
								// send pingback code 204.
								if (t.getMessage()!=null&&!t.getMessage().startsWith("Left conference before")&&!t.getMessage().startsWith("Stream is in subscribing")) {
									groupPingBack.sendErrorPingBack(NetTypeUtils.GetNetType(context),callStartedTimeMs,callConnectingTimeMs,mMyId,NetTypeUtils.getNetDetail(context),"204");
								}
								t.printStackTrace();
							}

							@Override
							public void onSuccess(q remoteStream) {
								LogUtil.d("VideoConf", "RTCGroupCallManager", "onStreamSubscribed streamId="+ remoteStream.f());
								try {
									// A stream whose id equals the local stream's id is skipped,
									// so our own published stream is never attached or reported as
									// a remote stream.
									if (localStream == null
											|| !remoteStream.f().equals(localStream.f())) {
										// 1 = mixed stream, 2 = forward stream, 3 = screen stream
										int finalType = 0;
										if (remoteStream instanceof k) {
											LogUtil.d("VideoConf", "RTCGroupCallManager", "onStreamSubscribed RemoteMixedStream");
											lastMixedStream = remoteStream;
											if (mixedStreamRenderer != null) {
												mixedStreamRenderer.resetStatistics();
												lastMixedStream.a(mixedStreamRenderer);
											}
											finalType = 1;
											// subscribeState keeps one bit per stream kind: 0x1
											// for type 1, 0x10 for type 2 and 0x100 for type 3.
											// Several can be set at once, and each unsubscribe
											// clears only its own bit.
											subscribeState |= 1;
										} else if (remoteStream instanceof p) {
											
											LogUtil.d("VideoConf", "RTCGroupCallManager", "onStreamSubscribed RemoteScreenStream");
											// A type 3 stream turns on share-screen mode and
											// recomputes the video type, so the layout can move to
											// the screen view.
											mShareScreenMode = true;
											lastScreenStream = remoteStream;
											if (remoteScreenRenderer != null) {
												remoteScreenRenderer.resetStatistics();
												lastScreenStream.a(remoteScreenRenderer);
											}
											finalType = 3;
											subscribeState |= 0x100;
											changeGroupVideoType(mRoomUserCount, mShareScreenMode);
										}else {
											LogUtil.d("VideoConf", "RTCGroupCallManager", "onStreamSubscribed ForwardStream");
											lastForwardStream = remoteStream;
											// When bRenderSwitched is set, the forward stream
											// draws into localStreamRenderer instead of
											// forwardStreamRenderer. The unsubscribe branch makes
											// the same choice, so a stream is detached from the
											// renderer it was attached to, provided
											// bRenderSwitched has not changed in between.
											if (bRenderSwitched) {
												if (localStreamRenderer != null) {
													localStreamRenderer.resetStatistics();
													lastForwardStream.a(localStreamRenderer);
												}
											} else {
												if (forwardStreamRenderer != null) {
													forwardStreamRenderer.resetStatistics();
													lastForwardStream.a(forwardStreamRenderer);
												}
											}
											finalType = 2;
											subscribeState |= 0x10;
										}
										LogUtil.d("VideoConf", "RTCGroupCallManager", "Remote stream is attached to a view.");
										final int finalType2 = finalType;
										runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
												if (listener != null) {
													listener.onRemoteStreamSubscribed(remoteStream.f(), finalType2);
												}
												// Switch layout only if the subscribed stream still
												// matches the current mGroupVideoType, because the
												// type can change while a subscribe is in flight.
												// Type 1 fits MIXED or SELF, 2 fits FORWARD and 3
												// fits SCREEN; any other pairing is logged and no
												// mode switch happens.
												if (finalType2 == 1 && (mGroupVideoType == GroupVideoType.MIXED||mGroupVideoType == GroupVideoType.SELF)) {
													
												}else if (finalType2 == 2 && mGroupVideoType == GroupVideoType.FORWARD) {
													
												}
												else if ((finalType2 == 3 && mGroupVideoType == GroupVideoType.SCREEN)) {
													
												}else {
													LogUtil.w("VideoConf", "RTCGroupCallManager", "onStreamSubscribed stream type has changed, "+finalType2+"->"+mGroupVideoType);
													return;
												}
												switch (mGroupVideoType) {
												case FORWARD:
													switchToForwardMode();
													break;
		
												case MIXED:
													switchToMixedMode();
													break;
		
												case SELF:
													switchToSelfMode();
													break;
		
												case SCREEN:
													switchToScreenMode();
													break;
		
												default:
													break;
												}
											}
										});
										
										groupPingBack.sendSubscribePingBack(NetTypeUtils.GetNetType(context),callStartedTimeMs,callConnectingTimeMs,System.currentTimeMillis(),mMyId,NetTypeUtils.getNetDetail(context));
									}
								} catch (t e) {
									e.printStackTrace();
								}
							}
						});
				break;
			case 102: // unsubscribe remote stream
				final q webStream2 = (q)msg.obj;
				LogUtil.d("VideoConf", "RTCGroupCallManager", "UnSubscribe Stream streamId="+ webStream2.f());
				mRoom.b(webStream2, new com.intel.webrtc.base.a_2<java.lang.Void>() {

					@Override
					public void onFailure(t t) {
						LogUtil.d("VideoConf", "RTCGroupCallManager", "onStreamUnSubscribed failed streamId="+ webStream2.f()+", err="+t.getMessage());
						t.printStackTrace();
					}

					@Override
					public void onSuccess(Void none) {
						LogUtil.d("VideoConf", "RTCGroupCallManager", "onStreamUnSubscribed streamId="+ webStream2.f());
						try {
							// The instanceof order here differs from the subscribe path; each
							// branch only clears the matching last* field and subscribeState bit.
							if (webStream2 instanceof p) {
								LogUtil.d("VideoConf", "RTCGroupCallManager", "onStreamUnSubscribed RemoteScreenStream");
								if (remoteScreenRenderer != null) {
									lastScreenStream.b(remoteScreenRenderer);
								}
								lastScreenStream = null;
								subscribeState &= ~0x100;
							}
							else if (webStream2 instanceof k) {
								LogUtil.d("VideoConf", "RTCGroupCallManager", "onStreamUnSubscribed RemoteMixedStream");
								if (mixedStreamRenderer != null) {
									lastMixedStream.b(mixedStreamRenderer);
								}
								lastMixedStream = null;
								subscribeState &= ~1;
							}else {
								LogUtil.d("VideoConf", "RTCGroupCallManager", "onStreamUnSubscribed ForwardStream");
								if (bRenderSwitched) {
									if (localStreamRenderer != null) {
										lastForwardStream.b(localStreamRenderer);
									}
								} else {
									if (forwardStreamRenderer != null) {
										lastForwardStream.b(forwardStreamRenderer);
									}
								}
								lastForwardStream = null;
								subscribeState &= ~0x10;
							}
						} catch (u e) {
							e.printStackTrace();
						}
					}
				});
				break;
			case 103: // unpublish local stream
				if (localStream != null) {
					mRoom.a(localStream,
							new com.intel.webrtc.base.a_2<java.lang.Void>() {

								@Override
								public void onFailure(t t) {
									LogUtil.w("VideoConf", "RTCGroupCallManager", "onStreamUnPublished failed:"+t.getMessage());
									runOnUiThread(new Runnable() {
										@Override public void run() {
										}
									});
								}

								@Override
								public void onSuccess(Void none) {
									LogUtil.d("VideoConf", "RTCGroupCallManager", "onStreamUnPublished");
									// The local stream is released only after unpublish succeeds;
									// on failure it stays in place.
									localStream.d();
									localStream = null;
								}
							});
				}
				break;
			case 105: // remove output
				String rtspoutURL = (String)msg.obj;
				LogUtil.d("VideoConf", "RTCGroupCallManager", "MSG_REMOVE_OUTPUT url = "+rtspoutURL);
				mRoom.b(rtspoutURL, new com.intel.webrtc.base.a_2<Void>() {
					@Override
					public void onFailure(t t0) {}
					@Override
					public void onSuccess(Void v0) {
						runOnUiThread(new Runnable() {
							@Override public void run() {
								if (listener != null) {
									listener.onOutputStreamRemoved();
								}
							}
						});
					}
				});
				break;

			case 104: // add output
				final String rtspUrl = (String)msg.obj;
				// Adding an output needs at least one non-null entry in mixedStreamLists;
				// otherwise the request is dropped without any callback.
				if (mixedStreamLists!=null&&mixedStreamLists.size()>0&&mixedStreamLists.get(0)!=null) {
					LogUtil.d("VideoConf", "RTCGroupCallManager", "MSG_ADD_OUTPUT url = "+rtspUrl+" streamId = "+mixedStreamLists.get(0).f());
					com.intel.webrtc.a.f_2 rtspOption = new com.intel.webrtc.a.f_2();
					// The current time in milliseconds, as a string, is what is passed to the
					// option.
					rtspOption.a(String.valueOf(System.currentTimeMillis()));
					mRoom.a(rtspUrl, rtspOption,
							new com.intel.webrtc.base.a_2<com.intel.webrtc.a.e_2>() {
								@Override
								public void onFailure(t t0) {}
								@Override
								public void onSuccess(com.intel.webrtc.a.e_2 rtspOption) {
									LogUtil.d("VideoConf", "RTCGroupCallManager", "StartRtspOut succeed: "+rtspOption.a());
									// The id is kept from the result for later use with this
									// output.
									mSubscriptionId = rtspOption.b();
									runOnUiThread(new Runnable() {
										@Override public void run() {
											if (listener != null) {
												listener.onOutputStreamAdded();
											}
										}
									});
								}
							});
				}
				break;

			case 106: // pause local video
				LogUtil.d("VideoConf", "RTCGroupCallManager", "MSG_PAUSE_LOCAL_VIDEO pause local video");
				mRoom.b(localStream, new com.intel.webrtc.base.a_2<Void>() {
					
					@Override
					public void onSuccess(Void arg0) {
						LogUtil.d("VideoConf", "RTCGroupCallManager", "pause local video succeed.");
						if (localStream!=null) {
							localStream.c();
						}

						// isLocalVideoOn changes only after the room confirms; a failed pause
						// leaves it unchanged.
						isLocalVideoOn = false;

						runOnUiThread(new Runnable() {
							@Override public void run() {
								// In FORWARD mode with bRenderSwitched set, local video shows in
								// forwardStreamRenderer, so that renderer is hidden or given the
								// background image. Without the switch, localStreamRenderer is
								// used. Views are hidden only when mAutoRenderControl is set and
								// no background image is given.
								if(mGroupVideoType == GroupVideoType.FORWARD) {
									if(bRenderSwitched) {
										if (mLocalRenderBgImageUri ==null) {
											if (forwardStreamRenderer!=null&&mAutoRenderControl) {
												forwardStreamRenderer.setVisibility(View.GONE);
											}
										} else {
											drawForwardRenderNoFrameImage(mLocalRenderBgImageUri);
										}
									} else {
										if (mLocalRenderBgImageUri ==null) {
											if (localStreamRenderer!=null&&mAutoRenderControl) {
												localStreamRenderer.setVisibility(View.GONE);
											}
										} else {
											drawLocalRenderNoFrameImage(mLocalRenderBgImageUri);
										}
									}
								} else {
									// Outside FORWARD mode, nothing is hidden; only the background
									// image is drawn, if one is set.
									if (mLocalRenderBgImageUri !=null) {
										drawLocalRenderNoFrameImage(mLocalRenderBgImageUri);
									}
								}
							}
						});
					}
					
					@Override
					public void onFailure(t arg0) {
						LogUtil.w("VideoConf", "RTCGroupCallManager", "pause local video failed:"+arg0.getMessage());
						
					}
				});
				break;
				
			case 107: // play local video
				LogUtil.d("VideoConf", "RTCGroupCallManager", "MSG_PLAY_LOCAL_VIDEO play local video");
				mRoom.c(localStream, new com.intel.webrtc.base.a_2<Void>() {
					
					@Override
					public void onSuccess(Void arg0) {
						LogUtil.d("VideoConf", "RTCGroupCallManager", "play local video succeed.");

						if (localStream!=null) {
							localStream.b();
						}

						isLocalVideoOn = true;
						runOnUiThread(new Runnable() {
							@Override public void run() {
								// This mirrors the pause path. The renderer that shows local video
								// is made visible when mAutoRenderControl is set, and its frame
								// rendering is turned back on.
								if(mGroupVideoType == GroupVideoType.FORWARD) {
									if(bRenderSwitched) {
										if (forwardStreamRenderer!=null){
											if (mAutoRenderControl) {
												forwardStreamRenderer.setVisibility(View.VISIBLE);
											}
											forwardStreamRenderer.enableFrameRender();
										}
									}
									else {
										if (localStreamRenderer != null){
											if (mAutoRenderControl) {
												localStreamRenderer.setVisibility(View.VISIBLE);
											}
											localStreamRenderer.enableFrameRender();
										}
									}
								}else {
									if (localStreamRenderer != null){
										localStreamRenderer.enableFrameRender();
									}
								}
							}
						});
					}
					
					@Override
					public void onFailure(t arg0) {
						LogUtil.w("VideoConf", "RTCGroupCallManager", "play local video failed:"+arg0.getMessage());
						
					}
				});
				break;
			case 108: // start record
				LogUtil.d("VideoConf", "RTCGroupCallManager", "MSG_START_RECORD");
				mRoom.a(new com.intel.webrtc.base.a_2<h_2>() 
                {
                    @Override
                    public void onSuccess(h_2 option) 
                    {
                        mRecorderId = option.a();
                        LogUtil.d("VideoConf", "RTCGroupCallManager", "startRecorder success, recordId = " + mRecorderId);
                        runOnUiThread(new Runnable() {
							@Override public void run() {
								if(mRecordEventCallback != null)
									mRecordEventCallback.onSuccess(mRecorderId);
							}
						});
                    }
                    @Override
                    public void onFailure(t e) 
                    {
                        LogUtil.d("VideoConf", "RTCGroupCallManager", "startRecorder failed:" + e.getMessage());
                        runOnUiThread(new Runnable() {
							@Override public void run() {
								if(mRecordEventCallback != null)
									mRecordEventCallback.onFailure(e.getMessage());
							}
						});
                    }
                });
				break;
			case 109: // stop record
				LogUtil.d("VideoConf", "RTCGroupCallManager", "MSG_STOP_RECORD");
				// Stopping needs the id kept from a successful start. Without it, the record
				// callback fails with "no record" and the room is not called.
				if(!TextUtils.isEmpty(mRecorderId))
				{
					com.intel.webrtc.a.i opts = new com.intel.webrtc.a.i();
					opts.a(mRecorderId);
					mRoom.b(opts, new com.intel.webrtc.base.a_2<h_2>() 
					{
						@Override
						public void onSuccess(h_2 option) 
						{
							LogUtil.d("VideoConf", "RTCGroupCallManager", "stopRecorder success");
							runOnUiThread(new Runnable() {
								@Override public void run() {
									if(mRecordEventCallback != null)
										mRecordEventCallback.onSuccess(mRecorderId);
								}
							});
						}
						@Override
						public void onFailure(t e) 
						{
							LogUtil.d("VideoConf", "RTCGroupCallManager", "stopRecorder failed:" + e.getMessage());
							runOnUiThread(new Runnable() {
								@Override public void run() {
									if(mRecordEventCallback != null)
										mRecordEventCallback.onFailure(e.getMessage());
								}
							});
						}
					});
				}
				else
				{
					LogUtil.d("VideoConf", "RTCGroupCallManager", "RecorderId is null");
					runOnUiThread(new Runnable() {
						@Override public void run() {
							if(mRecordEventCallback != null)
								mRecordEventCallback.onFailure("no record");
						}
					});
				}				
				break;
			case 110: // pause remote audio
				LogUtil.d("VideoConf", "RTCGroupCallManager", "MSG_PAUSE_REMOTE_AUDIO");
				// Pausing and playing remote audio act only on the last subscribed type 1 stream,
				// and do nothing when there is none.
				if(lastMixedStream != null)
				{
					mRoom.c(lastMixedStream, new com.intel.webrtc.base.a_2<Void>() {

						@Override
						public void onFailure(t arg0) {
							LogUtil.e("VideoConf", "RTCGroupCallManager", "pause remote audio failed:" + arg0.getMessage());
						}

						@Override
						public void onSuccess(Void arg0) {
							LogUtil.d("VideoConf", "RTCGroupCallManager", "pause remote audio success.");
						}
					});
				}
				break;
			case 111: // play remote audio
				LogUtil.d("VideoConf", "RTCGroupCallManager", "MSG_PLAY_REMOTE_AUDIO");
				if(lastMixedStream != null)
				{
					mRoom.d(lastMixedStream, new com.intel.webrtc.base.a_2<Void>() {

						@Override
						public void onFailure(t arg0) {
							LogUtil.e("VideoConf", "RTCGroupCallManager", "play remote audio failed:" + arg0.getMessage());
						}

						@Override
						public void onSuccess(Void arg0) {
							LogUtil.d("VideoConf", "RTCGroupCallManager", "play remote audio success.");
						}
					});
				}
				break;
			case 112: // pause local audio
				LogUtil.d("VideoConf", "RTCGroupCallManager", "MSG_PAUSE_LOCAL_AUDIO");
				// Local audio pause and play are skipped while there is no local stream.
				if(localStream != null)
				{
					mRoom.d(localStream, new com.intel.webrtc.base.a_2<Void>() {

						@Override
						public void onFailure(t arg0) {
							LogUtil.e("VideoConf", "RTCGroupCallManager", "pause local audio failed:" + arg0.getMessage());
						}

						@Override
						public void onSuccess(Void arg0) {
							LogUtil.d("VideoConf", "RTCGroupCallManager", "pause local audio success.");
						}
					});
				}
				break;
			case 113: // play local audio
				LogUtil.d("VideoConf", "RTCGroupCallManager", "MSG_PLAY_LOCAL_AUDIO");
				if(localStream != null)
				{
					mRoom.e(localStream, new com.intel.webrtc.base.a_2<Void>() {

						@Override
						public void onFailure(t arg0) {
							LogUtil.e("VideoConf", "RTCGroupCallManager", "play local audio failed:" + arg0.getMessage());
						}

						@Override
						public void onSuccess(Void arg0) {
							LogUtil.d("VideoConf", "RTCGroupCallManager", "play local audio success.");
						}
					});
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	}

	public interface ExtraListener {
		void onEtherpadOpened();

		void onGotRecordAudioData(byte[] data, int sizeInBytes, int offset, int sampleRate, int channelCount);

		void onGotSessionId(String sessionId, int sessionType);

		void onLiveShowEnded();

		void onLiveShowStarted();

		void onQualityUpdate(int quality);

		void onStreamChanged(String streamId, int streamType);
	}

	public interface Listener {
		void onBusy(String userId);

		void onCameraClosed(boolean closed);

		void onConnectionStatus(ConnectionStats stats, boolean connected);

		void onCustomMessageReceived(String from, String content);

		void onError(int errorCode);

		void onFirstFrameAvailable(int streamType);

		void onFirstFrameRendered(int streamType);

		void onGroupCallAccepted(String roomId, String userId);

		void onGroupCallCancel(String roomId, String userId);

		void onGroupCallRejected(String roomId, String userId);

		void onGroupCallRequestFailure(String userId, int errorCode);

		void onGroupCallUserByeSelf();

		void onGroupCallUserJoined(String userId);

		void onGroupCallUserLeft(String userId);

		void onGroupCallUserWillRejoin(String userId);

		void onGroupCallUsingMobileData(int state, UserCallback callback);

		void onLocalStreamPublished(String streamId);

		void onOutputStreamAdded();

		void onOutputStreamRemoved();

		void onRecordStarted(String recordId);

		void onRecordStoped(String recordId);

		void onRemoteHandle();

		void onRemoteStreamSubscribed(String streamId, int streamType);

		void onRoomConnected();

		void onRoomDisconnected(boolean userDisconnect, boolean cameraOpen);

		void onRoomEmpty();

		void onSwitchToForwardMode();

		void onSwitchToMixedMode();

		void onSwitchToScreenMode();

		void onSwitchToSelfMode();
	}

	/**
	 * NONE is a valid value of the enum, but no switch case handles it, so it falls to default.
	 */
	enum GroupVideoType {
		SELF,
		MIXED,
		FORWARD,
		SCREEN,
		NONE
	}
}
