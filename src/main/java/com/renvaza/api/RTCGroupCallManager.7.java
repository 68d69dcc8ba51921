package com.renvaza.api;

import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.renvaza.quality.QualityDegreeManager;
import com.renvaza.utils.NetTypeUtils;
import com.intel.webrtc.signaling.a_2;
import com.intel.webrtc.signaling.k;
import com.intel.webrtc.signaling.o;
import com.intel.webrtc.base.e_2;
import com.intel.webrtc.base.i;
import com.intel.webrtc.base.p;
import com.intel.webrtc.base.q;
import com.intel.webrtc.base.r;
import com.intel.webrtc.base.t;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bradarex.apprtc.util.LogUtil;
import org.webrtc.voiceengine.WebRtcAudioRecord;

public class RTCGroupCallManager extends RTCBaseManager
    implements QualityDegreeManager.ConferenceEventListener,
    a_2.a_3,
    WebRtcAudioRecord.WebRtcAudioRecordDataCallback {

  private String mSubscriptionId;
  private String mMyChannelId;// 群聊我在服务器上的channelId
  private String mMyId;
  private String mDeviceId;
  private a_2 mRoom;
  private RoomHandler roomHandler;

  private q lastForwardStream; // cache current shown forward stream
  private q lastScreenStream; // cache current shown screen stream
  private q lastMixedStream; // cache current shown mixed stream
  private List<q> forwardStreamLists = new CopyOnWriteArrayList<>();// cache current forward stream list
  private List<q> screenStreamLists = new CopyOnWriteArrayList<>();// cache current screen stream list
  private List<q> mixedStreamLists = new CopyOnWriteArrayList<>();// cache current mixed stream list
  private List<String> selfForwardStreamIdLists = new CopyOnWriteArrayList<>();// cache self forward stream id lists
  private List<o> historyUserLists = new CopyOnWriteArrayList<>();

  enum GroupVideoType {
    SELF,
    MIXED,
    FORWARD,
    SCREEN,
    NONE
  }
  private GroupVideoType mGroupVideoType;
  private i localStream;

  private int subscribeState;

  // ---------- Callback Listeners ----------
  private Listener listener;
  private Timer statsTimer;
  private WoogeenSurfaceRenderer localStreamRenderer;
  private WoogeenSurfaceRenderer forwardStreamRenderer;
  private FrameLayout localRenderContainer;
  private ExtraListener extraListener;

  public interface ExtraListener {
    void onGotSessionId(String sessionId, int participantId);

    void onLiveShowStarted();

    void onLiveShowEnded();

    void onGotRecordAudioData(byte[] bytes, int i, int i1, int i2, int i3);

    void onQualityUpdate(int quality);

    void onEtherpadOpened();

    void onStreamChanged(String uid, int status);
  }

  private boolean bRenderSwitched; //对方视频不可用时显示背景图，调换Renderer
  private boolean bUserDenyUseMobile;
  private boolean mOnlyForwardMode;
  private boolean mIsUserDisconnect;
  private boolean mWaitNetRecover;
  private boolean mShareScreenMode;
  private boolean mHasStartSelfVideo;
  private boolean mServerReconnectRequest;
  private boolean mEnableAutoReconnect;
  private boolean isLocalVideoOn;
  private boolean useCamera;
  private boolean mCameraOpenStatus;
  private Uri mForwardRenderBgImageUri;

  @Override
  public void onServerDisconnected() {
    LogUtil.d("VideoConf", "RTCGroupCallManager", "onServerDisconnected lastStatus=" + mConnectStatus);
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        LogUtil.d("VideoConf", "RTCGroupCallManager", "onRoomDisconnected ConnectStatus=" + mConnectStatus);
        // Only a drop from CONNECTED is handled, so a repeated disconnect event, or one during
        // connecting, changes no state and does not start a second reconnect.
        if (mConnectStatus == ConnectStatus.CONNECTED) {
          if (statsTimer != null) {// if disconnect however stat is running, clear it.
            statsTimer.cancel();
            statsTimer = null;
          }
          // The cached shown streams are cleared so that a rejoin does not treat stale streams as
          // still shown.
          lastScreenStream = null;
          lastMixedStream = null;
          lastForwardStream = null;
          mConnectStatus = ConnectStatus.DISCONNECTED;
          mHasStartSelfVideo = false;
          if (listener != null) {
            LogUtil.d("VideoConf", "RTCGroupCallManager", "listener.onRoomDisconnected userAction="
                    + mIsUserDisconnect + ", cameraStatus=" + (useCamera && mCameraOpenStatus));
            listener.onRoomDisconnected(mIsUserDisconnect, useCamera && mCameraOpenStatus);
          }
          if (!mIsUserDisconnect && mEnableAutoReconnect) {
            if (extraListener != null) {
              // Quality is reported as 0 while the call tries to reconnect.
              extraListener.onQualityUpdate(0);
            }
            // A reconnect asked for by the server rejoins at once and clears the flag, so it is
            // used for one reconnect only. Otherwise mWaitNetRecover is set whether or not a
            // network is present; with no network nothing more is done here.
            if (mServerReconnectRequest) {
              mServerReconnectRequest = false;
              joinRoom(null);//重连流程
            } else {
              if (NetTypeUtils.GetNetType(context) == 0) {
                // no network
                LogUtil.d("VideoConf", "RTCGroupCallManager", "server disconnect and wait reconnect.");
                mWaitNetRecover = true;
              } else {
                networkCheckBeforeConnect();
                mWaitNetRecover = true;
              }
            }
          } else {
            // A disconnect by the user, or with auto reconnect off, is final, so the local stream
            // is released. A reconnect keeps it.
            if (localStream != null) {
              localStream.d();
              localStream = null;
            }
          }
        }
      }
    });
  }

  @Override
  public void onStatusReported(String code, String scenario, String message, String event, String callId) {
    LogUtil.e("VideoConf", "RTCGroupCallManager", "Receive statusReport code=" + code + " scenario=" + scenario
        + " message=" + message + " event=" + event + " callId=" + callId);
  }

  private ConnectStatus mConnectStatus;

  private enum ConnectStatus {
    DISCONNECTED,
    CONNECTING,
    CONNECTED
  }

  @Override
  public synchronized void onStreamAdded(final q stream) {
    // Once the user has declined mobile data, stream and user events are ignored.
    if (bUserDenyUseMobile) {
      return;
    }
    boolean needSubscribe = true;
    LogUtil.d("VideoConf", "RTCGroupCallManager", "onStreamAdded: streamId = " + stream.f() + ", from " + stream.a());
    if (stream instanceof p) {
      LogUtil.d("VideoConf", "RTCGroupCallManager", "onStreamAdded event: RemoteScreenStream");
      screenStreamLists.add(stream);
    } else if (stream instanceof k) {
      LogUtil.d("VideoConf", "RTCGroupCallManager", "onStreamAdded event: RemoteMixedStream");
      mixedStreamLists.add(stream);
      // Mixed streams are always cached, but they are not subscribed while forward-only mode is
      // set or forward streams are being shown.
      if (mOnlyForwardMode || mGroupVideoType == GroupVideoType.FORWARD) {
        LogUtil.i("VideoConf", "RTCGroupCallManager", "onStreamAdded event: RemoteMixedStream no need to subscribe."
            + " Reason: mOnlyForwardMode=" + mOnlyForwardMode + ", mGroupVideoType=" + mGroupVideoType);
        needSubscribe = false;
      }
    } else {// forward stream
      // A forward stream from this client's own channel is not subscribed. Its id is saved so a
      // later add of the same stream is still skipped, the listener learns the id, and the local
      // video state is re-applied to it.
      if (!TextUtils.isEmpty(stream.a()) && stream.a().equals(mMyChannelId)) {//self forward stream
        LogUtil.i("VideoConf", "RTCGroupCallManager", "onStreamAdded self forward stream, ignore it");
        final String localStreamId = stream.f();
        selfForwardStreamIdLists.add(stream.f());
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            if (listener != null) {
              listener.onLocalStreamPublished(localStreamId);
            }
          }
        });
        if (isLocalVideoOn) {
          startVideo();
        } else {
          stopVideo();
        }
        return;
      }
      // Matches ids saved by the self-stream branch above, so a stream this client published
      // earlier stays ignored after mMyChannelId has changed.
      if (selfForwardStreamIdLists.contains(stream.f())) {
        LogUtil.i("VideoConf", "RTCGroupCallManager", "onStreamAdded self history forward stream, ignore it");
        return;
      }
      LogUtil.d("VideoConf", "RTCGroupCallManager", "onStreamAdded event: RemoteForwardStream");
      forwardStreamLists.add(stream);
      String currentStreamUserName = "";//上一条流旗帜用户名
      if (lastForwardStream != null) {
        currentStreamUserName = getUserNameByChannelId(lastForwardStream.a());
      }
      String sameUserUsername = getUserNameByChannelId(stream.a());
      // A new forward stream from the user whose stream is shown now is subscribed even if bit
      // 0x10 of subscribeState is set, so the shown view can move to the user's new stream. Both
      // names must be non-empty, so two streams whose users cannot be resolved never count as the
      // same user.
      if (mGroupVideoType == GroupVideoType.FORWARD
              && !TextUtils.isEmpty(currentStreamUserName)
              && !TextUtils.isEmpty(sameUserUsername)
              && currentStreamUserName.equals(sameUserUsername)) { //是同一个用户
        LogUtil.i("VideoConf", "RTCGroupCallManager", "onStreamAdded " + lastForwardStream.a() + " update stream");
      } else if (mGroupVideoType != GroupVideoType.FORWARD
              || (subscribeState & 0x10) != 0) {
        LogUtil.i("VideoConf", "RTCGroupCallManager", "onStreamAdded event: RemoteForwardStream no need to subscribe."
            + " Reason: mGroupVideoType=" + mGroupVideoType + ", subscribeState=" + subscribeState);
        needSubscribe = false;
      }
    }
    if (needSubscribe) {
      subscribeStream(stream);
    }
  }

  @Override
  public void onStreamError(r stream, t exception) {
    LogUtil.d("VideoConf", "RTCGroupCallManager", "onStreamError, streamId=" + (stream != null ? stream.f() : "null"));
  }

  @Override
  public void onStreamOnOff(q stream, String key) {
    LogUtil.d("VideoConf", "RTCGroupCallManager", "onStreamOnOff streamId=" + stream.f());
    final String uid;
    String uid_status = "";
    String devId = "";
    String devId_status = "";
    String channelId = stream.a();
    if (mRoom != null) {
      // uid and devId stay empty when no room user has this stream's channel, and then the event
      // is still sent with an empty uid.
      for (o user : mRoom.a()) {
        if (user.c().equals(channelId)) {
          uid_status = user.b();
          devId_status = user.e();
          break;
        }
      }
      uid = uid_status;
      devId = devId_status;
      // Only a stream from this same user on this same device is skipped. The same user on another
      // device still produces events.
      if (uid.equals(mMyId) && !TextUtils.isEmpty(devId) && devId.equals(mDeviceId)) {// skip my own device
        return;
      }
    } else {
      return;
    }
    if ("video".equals(key)) {
      LogUtil.d("VideoConf", "RTCGroupCallManager", "onStreamOnOff uid=" + uid + ", video_status=" + stream.h());
      final boolean on = stream.h();
      // Statistics are reset only when the shown forward stream turns its video back on. The
      // renderer to reset depends on bRenderSwitched, since the two renderers can trade places.
      if (on && lastForwardStream != null && lastForwardStream.f().equals(stream.f())) {
        if (bRenderSwitched) {
          if (localStreamRenderer != null) {
            localStreamRenderer.resetStatistics();
          }
        } else {
          if (forwardStreamRenderer != null) {
            forwardStreamRenderer.resetStatistics();
          }
        }
      }
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (extraListener != null) {
            // Status codes sent to onStreamChanged: 0 video on, 1 video off, 2 audio on, 3 audio
            // off.
            extraListener.onStreamChanged(uid, on ? 0 : 1);
          }
        }
      });

      if (on) {
        if (bRenderSwitched) {
          if (localStreamRenderer != null) {
            localStreamRenderer.setDisableFrameRender(false);
          }
        } else {
          if (forwardStreamRenderer != null) {
            forwardStreamRenderer.setDisableFrameRender(false);
          }
        }
      } else {
        // With video off, the background image is drawn on whichever renderer now shows the
        // forward stream.
        if (bRenderSwitched) {
          drawLocalRenderNoFrameImage(mForwardRenderBgImageUri);
        } else {
          drawForwardRenderNoFrameImage(mForwardRenderBgImageUri);
        }
      }
    } else if ("audio".equals(key)) {
      LogUtil.d("VideoConf", "RTCGroupCallManager", "onStreamOnOff uid=" + stream.a() + ", audio_status=" + stream.i());
      final boolean on = stream.i();
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (extraListener != null) {
            extraListener.onStreamChanged(uid, on ? 2 : 3);
          }
        }
      });

    }
  }

  @Override
  public synchronized void onStreamRemoved(q stream) {
    if (bUserDenyUseMobile) {
      return;
    }
    LogUtil.d("VideoConf", "RTCGroupCallManager", "onStreamRemoved: streamId = " + stream.f());
    if (stream instanceof p) {
      LogUtil.d("VideoConf", "RTCGroupCallManager", "onStreamRemoved event: RemoteScreenStream");
      // Any removed screen stream ends screen-share mode before the video type is worked out
      // again.
      mShareScreenMode = false;
      // CopyOnWriteArrayList iterates over a snapshot, so removing inside the loop throws no
      // ConcurrentModificationException, and every entry with a matching id is removed.
      for (q localStream : screenStreamLists) {// remove record
        if (localStream.f().equals(stream.f())) {
          screenStreamLists.remove(localStream);
        }
      }
      // The video type is worked out again only when the removed stream is the one shown; removing
      // a stream that is only cached changes nothing on screen.
      if (null != lastScreenStream
              && !TextUtils.isEmpty(stream.f())
              && stream.f().equals(lastScreenStream.f())) {
        changeGroupVideoType(mRoomUserCount, mShareScreenMode);
      }
    } else if (stream instanceof k) {
      LogUtil.d("VideoConf", "RTCGroupCallManager", "onStreamRemoved event: RemoteMixedStream");
      for (q localStream : mixedStreamLists) {// remove record
        if (localStream.f().equals(stream.f())) {
          mixedStreamLists.remove(localStream);
        }
      }
      if (null != lastMixedStream
              && !TextUtils.isEmpty(stream.f())
              && stream.f().equals(lastMixedStream.f())) {
        changeGroupVideoType(mRoomUserCount, mShareScreenMode);
      }
    } else {
      LogUtil.d("VideoConf", "RTCGroupCallManager", "onStreamRemoved event: RemoteForwardStream");
      for (q localStream : forwardStreamLists) {// remove record
        if (localStream.f().equals(stream.f())) {
          forwardStreamLists.remove(localStream);
        }
      }
      if (null != lastForwardStream
              && !TextUtils.isEmpty(stream.f())
              && stream.f().equals(lastForwardStream.f())) {
        changeGroupVideoType(mRoomUserCount, mShareScreenMode);
      }
    }
  }

  private int mRoomUserCount;

  @Override
  public void onUserJoined(final o participant, int userCount, List<o> participants) {
    if (bUserDenyUseMobile) {
      return;
    }
    // Every joined participant is added, with no check for duplicates, and leaving never removes
    // one.
    historyUserLists.add(participant);
    // A userCount of 0 falls back to the room's list size. A non-empty participants list overrides
    // both, counted by getValidUserCounts.
    if (userCount != 0) {
      mRoomUserCount = userCount; // save the roomUserCount value
    } else {
      mRoomUserCount = mRoom.a().size();
    }

    if (participants != null && participants.size() > 0) {
      mRoomUserCount = getValidUserCounts(participants);
    }
    LogUtil.d("VideoConf", "RTCGroupCallManager", "onUserJoined name=" + participant.b() + ", role=" + participant.a()
        + ", userCount=" + mRoomUserCount);
    changeGroupVideoType(mRoomUserCount, mShareScreenMode);
    // Joins and leaves from the control_subscribe role still update the count and video type, but
    // are not passed to the listener.
    if (!"control_subscribe".equals((participant.a()))) {//控制服务器的不要显示
      final String uid = participant.b();
      final String s_devId = participant.e();
      if (uid.equals(mMyId) && !TextUtils.isEmpty(s_devId) && s_devId.equals(mDeviceId)) {// skip my own device
        return;
      }
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (!TextUtils.isEmpty(uid) && listener != null) {
            listener.onGroupCallUserJoined(uid);
          }
        }
      });
    }
  }

  @Override
  public void onUserLeft(final o participant, int userCount, List<o> participants) {
    if (bUserDenyUseMobile) {
      return;
    }
    if (userCount != 0) {
      mRoomUserCount = userCount;
    } else {
      mRoomUserCount = mRoom.a().size();
    }
    if (participants != null && participants.size() > 0) {
      mRoomUserCount = getValidUserCounts(participants);
    }
    LogUtil.d("VideoConf", "RTCGroupCallManager", "onUserLeft name=" + participant.b() + ", role=" + participant.a()
        + ", userCount=" + mRoomUserCount);
    changeGroupVideoType(mRoomUserCount, mShareScreenMode);
    if (!"control_subscribe".equals((participant.a()))) {// filter the controller
      final String uid = participant.b();
      final String s_devId = participant.e();
      if (uid.equals(mMyId) && !TextUtils.isEmpty(s_devId) && s_devId.equals(mDeviceId)) {// skip my own device
        return;
      }
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (!TextUtils.isEmpty(uid)) {
            if (listener != null) {
              listener.onGroupCallUserLeft(uid);
            }
            // The empty-room event is sent only when the user who left is another user, or this
            // user on this same device, and the count is 1, meaning only this client is left.
            if ((!uid.equals(mMyId))
              || (uid.equals(mMyId) && !TextUtils.isEmpty(s_devId) && s_devId.equals(mDeviceId))
              ) {
              if (mRoomUserCount == 1) { // ONLY ME IN ROOM.
                LogUtil.d("VideoConf", "RTCGroupCallManager", "Room only has one person : ME.");
                if (listener != null) {
                  listener.onRoomEmpty();
                }
              }
            }
          }
        }
      });
    }
  }

  @Override
  public void onWebRtcAudioRecordDataReady(byte[] bytes, int i, int i1, int i2, int i3) {
    if (null != extraListener) {
      extraListener.onGotRecordAudioData(bytes, i, i1, i2, i3);
    }
  }

  @Override
  public void onRecordStoped(final String error) {
    LogUtil.d("VideoConf", "RTCGroupCallManager", "onRecordStoped by " + error);
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (listener != null) {
          listener.onRecordStoped(error);
        }
      }
    });
  }

  public void registerExtraListener(ExtraListener extraListener) {
    this.extraListener = extraListener;
  }

  // ---------- Public Method ----------
  public void registerListener(Listener listener) {
    this.listener = listener;
    // Messages queued while no listener was set are handed over once a listener is registered.
    fetchQueuedSipMessage();
  }

  public void reject(String userName) {
    reject(userName, null);
  }

  public void reject(String userName, final String sipSipInfoMsg) {
    LogUtil.d("VideoConf", "RTCGroupCallManager", "User choose reject.");
    sendDenyMessage(userName, sipSipInfoMsg);
  }

  /**
   * Asks the room handler, with message code 105, to drop the external output for mSubscriptionId.
   */
  public void removeExernalOutput() {
    Message msg = new Message();
    msg.what = 105;
    msg.obj = mSubscriptionId;
    roomHandler.sendMessage(msg);
  }

  public void removeFilter() {
    e_2.g();
  }

  /**
   * 设置localrendercontainer
   */
  public void resetLocalRenderContainer(FrameLayout newContainer, int marginTop, int marginRight) {
    // A null container leaves the current container and layout unchanged. Otherwise the old
    // container is emptied first, because the renderer view can have only one parent when it is
    // added to the new container.
    if (newContainer != null) {
      if (localRenderContainer != null) {
        localRenderContainer.removeAllViews();
        localRenderContainer = null;
      }
      FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) localStreamRenderer.getLayoutParams();
      params.topMargin = marginTop;
      params.rightMargin = marginRight;
      if (localStreamRenderer != null) {
        localStreamRenderer.setLayoutParams(params);
        // Media-overlay Z order keeps the small local preview surface drawn above the full-size
        // video surface.
        localStreamRenderer.setZOrderMediaOverlay(true);
      }
      localRenderContainer = newContainer;
      if (localRenderContainer != null) {
        localRenderContainer.removeAllViews();
        localRenderContainer.addView(localStreamRenderer);
      }
    }
  }
}
