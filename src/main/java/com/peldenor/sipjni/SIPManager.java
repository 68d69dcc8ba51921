/*
 * Bridges a native SIP stack to the app's event emitter. Native callbacks arrive in onEvent and
 * onMessage, become Handler messages, and SipEventHandler re-emits them as "sip_event" or
 * "sip_message" on the looper of the thread that first called getInstance. Credentials and
 * intervals must be set through the setters before startStack. startStack runs SipStackThread,
 * which builds and initialises the native stack and schedules registration 0.5 s later, and
 * HeartbeatThread, which re-registers whenever the heartbeat interval has elapsed. A broadcast
 * receiver forwards connectivity changes to the native heartbeat strategy and applies
 * protocol-change broadcasts. Register failures are counted so the transport can flip between UDP
 * and TCP; sipJni, protocol and that counter are shared by the stack thread, the handler, the
 * receiver and the heartbeat thread.
 */
package com.peldenor.sipjni;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.renvaza.api.RTCConfig;
import com.renvaza.api.RTCEmitter;
import com.renvaza.api.RTCSignalChannel;
import com.renvaza.utils.NetTypeUtils;
import com.renvaza.utils.PPPrefHelper;
import com.renvaza.utils.SdkUtils;

import org.bradarex.apprtc.util.LogUtil;

/**
 * Registered with SipJni as the native listener, so the stack calls onEvent and onMessage on this
 * object from its own thread, never directly on the handler's looper.
 */
public class SIPManager extends RTCEmitter implements SipJni.SipNativeStackListener {
	
	/**
	 * Created lazily by the first getInstance call; later calls return it and ignore their context
	 * argument.
	 */
	private static SIPManager instance = null;

	/**
	 * Defined sip event message code
	 */
	public static final int UAS_RECIEVE_AUDIO_CALL = 0;
    public static final int UAS_RECIEVE_VIDEO_CALL = 1;
    public static final int UAS_RECIEVE_SCREEN_CALL = 2;
    public static final int UAS_RECEIVE_CANCEL_CALL = 3;
    public static final int UAC_RECIEVE_AUDIO_ANSWER = 4;
    public static final int UAC_RECIEVE_VIDEO_ANSWER= 5;
    public static final int UAC_RECIEVE_REJECT = 6;
    public static final int UA_RECIEVE_HANGUP = 7;
    public static final int UAC_CALL_PROCEEDING = 8;
    public static final int UAS_RECIEVE_ANSWER_ACK = 9;
    public static final int UAS_RECIEVE_MESSAGE = 10;
    public static final int UAC_RECIEVE_BUSY = 11;
    public static final int UA_INIT_FAILURE = 12;
    public static final int UA_REGISTER_SUCC = 13;
    public static final int UA_REGISTER_FAILURE = 14;
    public static final int UAC_RECIEVE_RINGING = 15;
    public static final int UAS_REMOTE_HANDLE = 16;
    public static final int UA_REQUEST_LANDSCAPE = 17;
    public static final int UA_REGISTER_STRATEGY_CHANGED = 18;
    public static final int UAC_RECEIVE_CALLFAILURE = 19;
    public static final int UA_CHECK_SERVER_EVENT = 20;
    public static final int UAS_RECEIVE_INCALL_INVITE = 21;
    /**
     * UNKNOW_EVENT is never posted, because onEvent drops it; UA_INIT_FAILURE is posted but falls
     * into the handler's default case and emits nothing.
     */
    public static final int UNKNOW_EVENT = 22;
    
    /**
     * Carries an onEvent payload across threads as msg.obj; the handler reads both fields for most
     * codes, but only data for a register failure.
     */
    private class SipEventData {
    	String data;
    	String detail;
    }
    
    /**
     * Carries an onMessage payload for UAS_RECIEVE_MESSAGE, whose fields are emitted in the order
     * sender, target, content, isGroup.
     */
    private class SipMessageData {
    	String content;
    	String sender;
    	String target;
    	boolean isGroup;
    }
    
    /**
     * Created on SipStackThread and set back to null by stopStack, so most callers test it for
     * null before use.
     */
    private SipJni sipJni;
    
	private String username;
	private String displayName;
	private String password;
	private String realm;
	private String deviceId;
	private String sipPlatform;
	private String sipVersion;
	private boolean tcpOnly = false;
	private long registerExpiry;
	private long heartbeatMinInterval;
	private long heartbeatMaxInterval;
	private String peerId;
	private volatile SipStackThread  stackThread;
	/**
	 * The heartbeat loop compares this field with its own thread object, so clearing or replacing
	 * it is what ends a running loop.
	 */
	private volatile HeartbeatThread heartbeatThread;
	private String sipServerUrl;
	private String lastEventData;
	private Context context;
	/**
	 * Written by handleStrategyCommand and read on the heartbeat thread, hence volatile; true pins
	 * the interval at 10 s.
	 */
	private volatile boolean fixedHeartbeat = false;
	/**
	 * Refreshed on each connectivity broadcast; 1 is handled as Wi-Fi, and 0 makes
	 * handleRegisterFailure reset its counter instead of counting.
	 */
	private int networkType;
	
	/**
	 * Only 0 and 1 are used, and the switch flips it with 1 - protocol, so 0 becomes 1 and 1
	 * becomes 0.
	 */
	private int protocol = 0; //UDP default
	/**
	 * Consecutive register failures; a register success sets it back to zero.
	 */
	private int registerFailures = 0;
	/**
	 * Stays false until the first automatic transport switch, and protocol-change broadcasts are
	 * ignored while it is false.
	 */
	private boolean protocolSwitchable = false;
	/**
	 * Used both in the receiver's intent filter and to tell the two broadcast kinds apart in
	 * onReceive.
	 */
	public static String protocolChangeAction = "com.peldenor.sipjni.sipmanager.sipprotocol";
	
	public SipEventHandler eventHandler;
	
	static {
        // A load failure is swallowed here, so the native methods declared below would only fail,
        // with UnsatisfiedLinkError, when they are first called.
        try {
            // Load all native stuff
            System.loadLibrary("heartbeat");
            System.loadLibrary("HeartbeatStrategy");
        }
        catch (Throwable t) {
        }
    }
	
	private SIPManager(Context context){
		if (eventHandler == null) {
			eventHandler = new SipEventHandler(this);
		}
		
		this.context = context;
		
		// Restores the stored transport choice, with 0 as the default when nothing is stored under
		// "enableTcp".
		protocol = PPPrefHelper.getInt(context, "enableTcp", 0);
		networkType = NetTypeUtils.GetNetType(this.context);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(protocolChangeAction);

		// The receiver is registered on the application context, which is distinct from the
		// context later used by stopStack to unregister it.
		context.getApplicationContext().registerReceiver(networkReceiver, filter);
    }
	
	/**
	 * No locking here, so the lazy creation relies on callers reaching it from one thread.
	 */
	public static SIPManager getInstance(Context context) {
		if(instance == null) {
			instance = new SIPManager(context);
		}
		return instance;
	}
	
	/**
	 * Each case casts msg.obj to the type onEvent or onMessage put there, so a message posted with
	 * another payload type would throw ClassCastException.
	 */
	public class SipEventHandler extends Handler {
		SIPManager owner;
		SipEventHandler(SIPManager manager){
			owner = manager;
		}
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UAS_RECIEVE_AUDIO_CALL: {
				SipEventData ed = (SipEventData)msg.obj;
				owner.emit("sip_event", UAS_RECIEVE_AUDIO_CALL, ed.data,ed.detail);
				break;
			}
			case UAS_RECIEVE_VIDEO_CALL: {
				SipEventData ed = (SipEventData)msg.obj;
				owner.emit("sip_event", UAS_RECIEVE_VIDEO_CALL, ed.data,ed.detail);
				break;
			}
			case UAS_RECIEVE_SCREEN_CALL: {
				SipEventData ed = (SipEventData)msg.obj;
				owner.emit("sip_event", UAS_RECIEVE_SCREEN_CALL, ed.data,ed.detail);
				break;
			}
			case UAS_RECEIVE_CANCEL_CALL: {
				SipEventData ed = (SipEventData)msg.obj;
				owner.emit("sip_event", UAS_RECEIVE_CANCEL_CALL, ed.data,ed.detail);
				break;
			}
			case UAC_RECIEVE_AUDIO_ANSWER: {
				SipEventData ed = (SipEventData)msg.obj;
				owner.emit("sip_event", UAC_RECIEVE_AUDIO_ANSWER, ed.data,ed.detail);
				break;
			}
			case UAC_RECIEVE_VIDEO_ANSWER: {
				SipEventData ed = (SipEventData)msg.obj;
				owner.emit("sip_event", UAC_RECIEVE_VIDEO_ANSWER, ed.data,ed.detail);
				break;
			}
			case UAC_RECIEVE_REJECT: {
				SipEventData ed = (SipEventData)msg.obj;
				owner.emit("sip_event", UAC_RECIEVE_REJECT, ed.data,ed.detail);
				break;
			}
			case UA_RECIEVE_HANGUP: {
				SipEventData ed = (SipEventData)msg.obj;
				owner.emit("sip_event", UA_RECIEVE_HANGUP, ed.data,ed.detail);
				break;
			}
			case UAC_CALL_PROCEEDING: {
				SipEventData ed = (SipEventData)msg.obj;
				owner.emit("sip_event", UAC_CALL_PROCEEDING, ed.data,ed.detail);
				break;
			}
			case UAS_RECIEVE_ANSWER_ACK: {
				SipEventData ed = (SipEventData)msg.obj;
				owner.emit("sip_event", UAS_RECIEVE_ANSWER_ACK, ed.data,ed.detail);
				break;
			}
			case UAC_RECIEVE_BUSY: {
				SipEventData ed = (SipEventData)msg.obj;
				owner.emit("sip_event", UAC_RECIEVE_BUSY, ed.data,ed.detail);
				break;
			}
			case UAC_RECIEVE_RINGING: {
				SipEventData ed = (SipEventData)msg.obj;
				owner.emit("sip_event", UAC_RECIEVE_RINGING, ed.data,ed.detail);
				break;
			}
			case UAS_RECIEVE_MESSAGE: {
				SipMessageData md = (SipMessageData)msg.obj;
				owner.emit("sip_message", md.sender, md.target, md.content, md.isGroup);
				break;
			}
			// Only an UNREGISTERED status is moved to IDLE, so a status such as GROUPBUSY survives
			// a re-registration; the failure streak also restarts at zero.
			case UA_REGISTER_SUCC: {

				if(SipStatusManager.getInstance().getStatus() == SipStatusManager.SipStatus.UNREGISTERED){
					SipStatusManager.getInstance().setStatus(SipStatusManager.SipStatus.IDLE);
				}

				registerFailures = 0;
				owner.emit("sip_event",UA_REGISTER_SUCC,"","");
				break;
			}
			// Status is set before handleRegisterFailure, which may flip the transport, and only
			// ed.data is emitted, with an empty detail.
			case UA_REGISTER_FAILURE: {

				SipStatusManager.getInstance().setStatus(SipStatusManager.SipStatus.UNREGISTERED);
				handleRegisterFailure();
				SipEventData ed = (SipEventData)msg.obj;
				owner.emit("sip_event",UA_REGISTER_FAILURE,ed.data,"");
				break;
			}
			case UAS_REMOTE_HANDLE: {
				SipEventData ed = (SipEventData)msg.obj;
				owner.emit("sip_event", UAS_REMOTE_HANDLE, ed.data,ed.detail);
				break;
			}
			case UA_REQUEST_LANDSCAPE: {
				SipEventData ed = (SipEventData)msg.obj;
				owner.emit("sip_event", UA_REQUEST_LANDSCAPE, ed.data,ed.detail);
				break;
			}
			case UA_REGISTER_STRATEGY_CHANGED: {
				boolean isWifi = false;
				String ssid = "";
				
				// Network type 1 counts as Wi-Fi, and the SSID is fetched only in that case;
				// otherwise an empty SSID is sent.
				if(NetTypeUtils.GetNetType(context) == 1) {
					isWifi = true;
				}
				
				if(isWifi) {
					ssid = NetTypeUtils.getSSID(context);
				}
				
				SipEventData ed = (SipEventData)msg.obj;
				// Only the exact string "true" counts as success; any other value, including null,
				// is reported to the native strategy as a failed registration.
				if("true".equals(ed.data)){
					LogUtil.i("Sip", "SIPManager", "UA_REG_STRATEGY_CHANGED: true");
					SIPManager.this.onRegisterFeedback(System.currentTimeMillis(), isWifi, ssid, true);
				}else
				{
					LogUtil.i("Sip", "SIPManager", "UA_REG_STRATEGY_CHANGED: false");
					SIPManager.this.onRegisterFeedback(System.currentTimeMillis(), isWifi, ssid, false);
				}
				break;
			}
			case UAC_RECEIVE_CALLFAILURE: {
				SipEventData ed = (SipEventData)msg.obj;
				owner.emit("sip_event",UAC_RECEIVE_CALLFAILURE, ed.data, ed.detail);
				break;
			}
			case UA_CHECK_SERVER_EVENT: {
				SipEventData ed = (SipEventData)msg.obj;
				owner.emit("sip_event",UA_CHECK_SERVER_EVENT, ed.data, ed.detail);
				break;
			}
			case UAS_RECEIVE_INCALL_INVITE: {
				SipEventData ed = (SipEventData)msg.obj;
				owner.emit("sip_event",UAS_RECEIVE_INCALL_INVITE, ed.data, ed.detail);
				break;
			}
			default: {
				break;
			}
			}
		}
	}
   
	/**
	 * Runs once per startStack and owns the sipJni lifecycle; the listener it registers is the
	 * SIPManager itself.
	 */
	public class SipStackThread extends Thread {
		private SipJni.SipNativeStackListener listener;
		public SipStackThread(SipJni.SipNativeStackListener l){
			listener = l;
		}
		/**
		 * Quits the native stack and detaches the listener before dropping the reference, so later
		 * null checks treat the stack as gone.
		 */
		public void stopStack(){
			if(sipJni != null){
				sipJni.sipStackQuit();
				sipJni.unregisterNativeStackListener();
				sipJni = null;
			}
		}
		
		@Override  
	    public void run() {
			if(sipJni != null) {
				stopStack();
			}
			
			if(sipJni == null) {
				sipJni = new SipJni();
			}	
			sipPlatform = sipJni.sipPlatform();
			sipVersion = sipJni.sipVersion();
			LogUtil.i("Sip", "SIPManager", "Sip Stack Info : Platform-" + sipPlatform + ", Version-" + sipVersion);
			sipJni.registerNativeStackListener(listener);
			
			// 注册到Sip服务器
			if(eventHandler != null) {
				// The posted task runs on the handler's looper 0.5 s after posting, while
				// sipStackInit below runs on this thread at once; registration is sent before the
				// saved protocol is applied.
				eventHandler.postDelayed(new Runnable() {
					// Do register after 0.5 second
					@Override
					public void run() {
						registerSip();
						LogUtil.d("Sip", "SIPManager", "init sip protocol: " + (protocol == 1?"TCP":"UDP"));
						if(sipJni != null){
							sipJni.setProtocol(protocol);
						}else{
							LogUtil.i("Sip", "SIPManager", "cannot set protocol because sipJniClient is null");
						}
					}
				}, 500);
			}
			
			// Each null credential is reset to an empty string, so the native init never receives
			// a null for these.
			if(username == null) {
				username = "";
			}
			if(password == null) {
				password = "";
			}
			if(deviceId == null) {
				deviceId = "";
			}
			
			// realm is passed as is and may still be null, unlike the three fields normalised
			// above.
			sipJni.sipStackInit(username, password, realm, deviceId, tcpOnly);
	    }
	 }
	
	public BroadcastReceiver networkReceiver = new BroadcastReceiver() {   
		@Override  
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();  
	        // Forwarding happens only for types 1 and 2; with type 0 the networkType field is
	        // still updated, which affects the failure counter.
	        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {  
	        	String ssid = "";
       			boolean isWifi = false;
       			
       			// networkType is read again on every connectivity broadcast. Types other than 1 or
       			// 2 never reach the native strategy.
       			networkType = NetTypeUtils.GetNetType(SIPManager.this.context);
       			if(networkType == 1) {
       				isWifi = true;
       				ssid = NetTypeUtils.getSSID(SIPManager.this.context);
       			}
	        	
	        	LogUtil.d("Sip", "SIPManager", "mNetType: " + networkType);
	        	
	        	if(networkType == 1 
	        			|| networkType == 2) {
	        		onNetworkTypeChanged(isWifi, ssid);
	        	}
	        }else if(action.equals(protocolChangeAction)){
	        	if(protocolSwitchable){
	        		// The extra defaults to 0 (UDP) when absent, and the new value is applied only
	        		// if a stack exists; otherwise it waits for the next stack start.
	        		protocol = intent.getIntExtra("enableTcp", 0);
		        	
		        	if(sipJni != null){
		        		LogUtil.d("Sip", "SIPManager", "receive protocol change and set sip protocol: " + (protocol == 1?"TCP":"UDP"));
		        		sipJni.setProtocol(protocol);
		        	}
	        	}
	        }
		}
	};
	
	/**
	 * Passed to sipRegister on every registration, including those triggered by the heartbeat.
	 */
	public void setRegisterExpiry(long e){
		registerExpiry = e;
	}
	
	/**
	 * Both heartbeat bounds are read once when HeartbeatThread starts, so changes after startStack
	 * have no effect until the next start.
	 */
	public void setHeartbeatMinInterval(long iv){
		heartbeatMinInterval = iv;
	}
	
	public void setHeartbeatMaxInterval(long iv){
		heartbeatMaxInterval = iv;
	}
	
	public void setUsername(String u){
		username = u;
	}
	
	public void setPassword(String p){
		password = p;
	}
	
	public void setDisplayName(String d){
		displayName = d;
	}
	
	public void setRealm(String r){
		realm = r;
	}
	
	/**
	 * A null or empty id falls back to the id from SdkUtils.getDeviceId, so deviceId is normally
	 * non-empty after this call.
	 */
	public void setDeviceId(String id){
		if(TextUtils.isEmpty(id)){
			deviceId = SdkUtils.getDeviceId(context);
		}else{
			deviceId = id;
		}
	}
	
	/**
	 * Passing false leaves protocol unchanged rather than restoring UDP.
	 */
	public void setTcpOnly(boolean tcp){
		tcpOnly = tcp;
		if(tcpOnly){
			protocol = 1; //TCP
		}
	}
	
	/**
	 * Calling it again starts a new pair of threads: the new HeartbeatThread replaces the field,
	 * so the old loop exits after its current sleep, and the new stack thread tears down the old
	 * stack.
	 */
	public void startStack(){
		// 用户名或密码为空，直接返回
		if((TextUtils.isEmpty(username)) ||
			(TextUtils.isEmpty(password))){
			LogUtil.e("Sip", "SIPManager", "Can't start sipStack: invalid username or password set!");
			return;
		};
		
		stackThread = new SipStackThread(this);
		stackThread.start();
		
		heartbeatThread = new HeartbeatThread(eventHandler);
		heartbeatThread.start();
	}
	
	/**
	 * The heartbeat field is cleared first so its loop stops after at most one more 10 s sleep,
	 * and the IllegalArgumentException thrown for an unregistered receiver is swallowed.
	 */
	public void stopStack(){
		if(stackThread != null){
			heartbeatThread = null;
			stackThread.stopStack();
			stackThread = null;
		}
		
		if(networkReceiver != null){
			try{
				context.unregisterReceiver(networkReceiver);
			}catch(IllegalArgumentException e) {}
		}
	}
	
	/**
	 * Any status other than UNREGISTERED, IDLE and GROUPBUSY included, counts as registered.
	 */
	public boolean isRegistered() {
		if (SipStatusManager.getInstance().getStatus() == SipStatusManager.SipStatus.UNREGISTERED){
			LogUtil.e("Sip", "SIPManager", "Not register sip yet.");
			return false;
		}
		return true;
	}
	
	/**
	 * The server address comes from the stored "sipServerUrl" preference; only when that is null
	 * or empty is a built-in address chosen by a case-insensitive app-id comparison.
	 */
	public void registerSip() {
		LogUtil.d("Sip", "SIPManager", "sip register: username = " + username);
		if(sipJni != null && !TextUtils.isEmpty(username)){	
			// The group-busy flag is computed at each call, so a heartbeat re-registration carries
			// the current status to the server.
			boolean isGroupBusy = (SipStatusManager.getInstance().getStatus() == SipStatusManager.SipStatus.GROUPBUSY);
			sipServerUrl =PPPrefHelper.getString(context,"sipServerUrl",null);
			if(!TextUtils.isEmpty(sipServerUrl)){
                LogUtil.d("Sip", "SIPManager", "sip register: sipServerUrl = " + sipServerUrl);
			}else {
                if( RTCConfig.getInstance().getAppId().equalsIgnoreCase("dumi")) {
                	sipServerUrl = "203.0.113.10";
                } else {
                	sipServerUrl = "203.0.113.11";
                }
				LogUtil.w("Sip", "SIPManager", "sip register: sipServerUrl is null, use default: " + sipServerUrl);
			}
			
			sipJni.sipRegister(sipServerUrl, username, displayName, password, realm, deviceId, registerExpiry, isGroupBusy);
		}else{
			LogUtil.e("Sip", "SIPManager", "Cannot get SipJni instance to do sip register!");
		}
	}
	
	public void unregisterSip() {
		LogUtil.d("Sip", "SIPManager", "sip unregister : username = " + username);
		if(sipJni != null){
			sipJni.sipUnRegister();
		}else{
			LogUtil.e("Sip", "SIPManager", "Cannot get SipJni instance to do sip unRegister!");
		}
	}

	/**
	 * A non-empty cached value is returned without a native call; if the native call returns
	 * empty, the next call asks again, and "Unknow" is returned while no stack exists.
	 */
	public String getSipVersion() {
		if(!TextUtils.isEmpty(sipVersion)) {
			return sipVersion;
		}
		else {
			if(sipJni != null){
				sipVersion = sipJni.sipVersion();
			}else{
				LogUtil.e("Sip", "SIPManager", "Cannot get SipJni instance to get sipVersion!");
				return "Unknow";
			}
		}
		return sipVersion;
	}
	
	public String getSipPlatform() {
		if(!TextUtils.isEmpty(sipPlatform)) {
			return sipPlatform;
		}
		else {
			if(sipJni != null){
				sipPlatform = sipJni.sipPlatform();
			}else{
				LogUtil.e("Sip", "SIPManager", "Cannot get SipJni instance to get sipPlatform!");
				return "Unknow";
			}
		}
		return sipPlatform;
	}
	
	/**
	 * peerId is saved before the registration check, so a later cancelCall targets this peer even
	 * when the invite was never sent.
	 */
	public boolean inviteCall(String peerID, String deviceFilter, boolean isVideo) {
		LogUtil.d("Sip", "SIPManager", "sipUacCallInvite peerID: " + peerID + " deviceFilter: " + deviceFilter);
		peerId = peerID;
		if(isRegistered()) {
			if(sipJni != null){
				sipJni.sipUACCallInvite(peerId, isVideo,deviceFilter);
				return true;
			}
			else
			{
				LogUtil.e("Sip", "SIPManager", "Cannot get SipJni instance to do sip invite!");
			}
		}
		return false;
	}
	
	public boolean answerCall(boolean isVideo) {
		if(isRegistered()) {
			if(sipJni != null){
				sipJni.sipUASCallAnswer(isVideo);
				return true;
			}
			else {
				LogUtil.e("Sip", "SIPManager", "Cannot get SipJni instance to do sip answer!");
			}
		}
		return false;
	}
	
	/**
	 * When not registered, reject, cancel and both hangups all fall back to forceHangup, which
	 * returns true whenever a stack exists.
	 */
	public boolean rejectCall() {
		if(!isRegistered()) {
			return forceHangup();
		}
		else{
			if(sipJni != null){
				sipJni.sipUASCallReject();
				return true;
			}
			else {
				LogUtil.e("Sip", "SIPManager", "Cannot get SipJni instance to do sip reject!");
			}
		}
		return false;
	}
	
	/**
	 * Uses the peer stored by the last inviteCall, so it is null if no invite was attempted.
	 */
	public boolean cancelCall() {
		if(!isRegistered()) {
			return forceHangup();
		}
		else {
			if(sipJni != null){
				sipJni.sipUACCallCancel(peerId);
				return true;
			}
			else {
				LogUtil.e("Sip", "SIPManager", "Cannot get SipJni instance to do sip cancel call!");
			}
		}
		return false;
	}
	
	public boolean hangupUasCall() {
		if(!isRegistered()) {
			return forceHangup();
		}
		else { 	
			if(sipJni != null){
				sipJni.sipUASCallHangup();
				return true;
			}
			else {
				LogUtil.e("Sip", "SIPManager", "Cannot get SipJni instance to do sip uas hangup!");
			}
		}
		return false;
	}
	
	public boolean hangupUacCall() {
		if(!isRegistered()) {
			return forceHangup();
		}
		else { 	
			if(sipJni != null){
				sipJni.sipUACCallHangup();
				return true; 
			}
			else {
				LogUtil.e("Sip", "SIPManager", "Cannot get SipJni instance to do sip uac hangup!");
			}
		}
		return false;	
	}
	
	public boolean sendMessage(String peerId, String msg, boolean isGroup, String grpId){
		if(isRegistered()){
			if(sipJni != null){
				sipJni.sipUACRunMessage(peerId, msg, isGroup, grpId);	
				return true;
			}
			else {
				LogUtil.e("Sip", "SIPManager", "Cannot get SipJni instance to do sip message!");
			}
		}
		return false;	
	}
	
	/**
	 * These five pass-throughs call sipJni without a null check, so they require a started stack
	 * and throw NullPointerException before SipStackThread has created one or after stopStack.
	 */
	public String getCallAsid() {
		return sipJni.getCallASID();
	}
	
    public boolean setGroupChatAsId(String sid){
		return sipJni.setGroupChatASID(sid);
	}
    
    public boolean setGroupChatCallId(String sid){
		return sipJni.setGroupChatCallId(sid);
	}
	
    public boolean clearAllSipStatus(){
		return sipJni.clearAllSipStatus();
	}
	
	public boolean clearSipStatus(String sid){
		return sipJni.clearSipStatus(sid);
	}
    
	/**
	 * Always uses the UAS hangup, whichever side the call was on, to reset the native call state
	 * while unregistered.
	 */
	private boolean forceHangup()
	{
		if(sipJni != null){
			LogUtil.w("Sip", "SIPManager", "Sip not register, do fack hungup to clear sip status to IDLE.");
			sipJni.sipUASCallHangup();
			return true; 
		}
		else {
			LogUtil.e("Sip", "SIPManager", "Cannot get SipJni instance to do sip cancel call!");
		}
		return false;
	}
	
	/*
	 * Sip event message code
	 */
	@Override
	public void onEvent(String event, String data, String detail) {
		// Runs on the native callback thread; each known event string becomes one message code,
		// uaInitFailure and uaRegisterSuccess carry no payload, and unknown strings are logged and
		// dropped.
		LogUtil.d("Sip", "SIPManager", "onEvent : " + event );
		
		Message m = Message.obtain();
		SipEventData ed = new SipEventData();
		ed.data = data;
		ed.detail = detail;
		lastEventData = data;
		
		if(event.equals("uasRecieveAudioCall"))  {
			LogUtil.i("Sip", "SIPManager", "uasRecieveAudioCall");
			m = new Message();
			m.what = UAS_RECIEVE_AUDIO_CALL;
			m.obj = ed;
		}else if(event.equals("uasRecieveVideoCall"))  {
			LogUtil.i("Sip", "SIPManager", "uasRecieveVideoCall");
			m = new Message();
			m.what = UAS_RECIEVE_VIDEO_CALL;
			m.obj = ed;
		}else if(event.equals("uasRecieveShareScreenCall")) {
			LogUtil.i("Sip", "SIPManager", "uasRecieveShareScreenCall");
			m = new Message();
			m.what = UAS_RECIEVE_SCREEN_CALL;
			m.obj = ed;
		}else if(event.equals("uasReceiveCancelCall")) {
			LogUtil.i("Sip", "SIPManager", "uasReceiveCancelCall");
			m = new Message();
			m.what = UAS_RECEIVE_CANCEL_CALL;
			m.obj = ed;
		}else if(event.equals("uacRecieveAudioAnswer")) {
			LogUtil.i("Sip", "SIPManager", "uacRecieveAudioAnswer");
		  	m = new Message();
		  	m.what = UAC_RECIEVE_AUDIO_ANSWER;
		  	m.obj = ed;
		}else if(event.equals("uacRecieveVideoAnswer")) {
			LogUtil.i("Sip", "SIPManager", "uacRecieveVideoAnswer");
		  	m = new Message();
		  	m.what = UAC_RECIEVE_VIDEO_ANSWER;
		  	m.obj = ed;
		}else if(event.equals("uacRecieveReject")) {
			LogUtil.i("Sip", "SIPManager", "uacRecieveReject");
		  	m = new Message();
		  	m.what = UAC_RECIEVE_REJECT;
		  	m.obj = ed;
		}else if(event.equals("uaRecieveHangup")) {
			LogUtil.i("Sip", "SIPManager", "uaRecieveHangup");
		  	m = new Message();
		  	m.what = UA_RECIEVE_HANGUP;
		  	m.obj = ed;
		}else if(event.equals("uacCallProceeding")) {
			LogUtil.i("Sip", "SIPManager", "uacCallProceeding");
		  	m = new Message();
		  	m.what = UAC_CALL_PROCEEDING;
		  	m.obj = ed;
		}else if(event.equals("uacRecieveRinging")) {
			LogUtil.i("Sip", "SIPManager", "uacRecieveRinging");
			m = new Message();
			m.what = UAC_RECIEVE_RINGING;
			m.obj = ed;
		}else if(event.equals("uasReceiveAnswerAck")) {
			LogUtil.i("Sip", "SIPManager", "uasReceiveAnswerAck");
		  	m = new Message();
		  	m.what = UAS_RECIEVE_ANSWER_ACK;
		  	m.obj = ed;
		}else if(event.equals("uacRecieveBusy")) {
			LogUtil.i("Sip", "SIPManager", "uacRecieveBusy");
		  	m = new Message();
		  	m.what = UAC_RECIEVE_BUSY;
		  	m.obj = ed;
		}else if(event.equals("uaInitFailure")) {
			LogUtil.e("Sip", "SIPManager", "uaInitFailure");
			m = new Message();
			m.what = UA_INIT_FAILURE;
		}else if(event.equals("uaRegisterSuccess")) {
			LogUtil.i("Sip", "SIPManager", "uaRegisterSuccess");
			m = new Message();
			m.what = UA_REGISTER_SUCC;
		}else if(event.equals("uaRegisterFailure")) {
			LogUtil.e("Sip", "SIPManager", "uaRegisterFailure");
			m = new Message();
			m.what = UA_REGISTER_FAILURE;
			m.obj = ed;
		}else if(event.equals("uasRemoteHandle")) {
			LogUtil.e("Sip", "SIPManager", "uasRemoteHandle");
			m = new Message();
			m.what = UAS_REMOTE_HANDLE;
			m.obj = ed;
		}else if(event.equals("uaRequestLandscape")) {
			LogUtil.e("Sip", "SIPManager", "uaRequestLandscape");
			m = new Message();
			m.what = UA_REQUEST_LANDSCAPE;
			m.obj = ed;
		}
		else if(event.equals("uaRegisterStrategyChanged")) 
		{
			LogUtil.i("Sip", "SIPManager", "uaRegisterStrategyChanged");
			m = new Message();
			m.what = UA_REGISTER_STRATEGY_CHANGED;
			m.obj = ed;
		}
		else if(event.equals("uacReceiveCallFailure"))
		{
			LogUtil.i("Sip", "SIPManager", "uacReceiveCallFailure");
			m = new Message();
			m.what = UAC_RECEIVE_CALLFAILURE;
			m.obj = ed;
		}
		else if(event.equals("uaReceiveServerEvent"))
		{
			LogUtil.i("Sip", "SIPManager", "uaReceiveServerEvent");
			m = new Message();
			m.what = UA_CHECK_SERVER_EVENT;
			m.obj = ed;
		}
		else if(event.equals("uasReceiveInCallInvite")) 
		{
			LogUtil.i("Sip", "SIPManager", "uasReceiveInCallInvite");
			m = new Message();
			m.what = UAS_RECEIVE_INCALL_INVITE;
			m.obj = ed;
		}
		else {
			LogUtil.i("Sip", "SIPManager", "Unknow Event");
			m = new Message();
			m.what = UNKNOW_EVENT;
			m.obj = ed;
		}
		
		// Messages are only queued here; emitting happens later on the handler's looper in the
		// order the native stack reported them.
		if(eventHandler != null && m.what != UNKNOW_EVENT){
			eventHandler.sendMessage(m);
		}
	}
	
	/*
	 * Forwards a received sip message to the event handler
	 */
	@Override
	public void onMessage(String srcASID, String targetASID, String msg, boolean isGroup) {
		// Unlike onEvent, no event-name mapping is needed; the message is logged with its content
		// and is silently lost if no handler exists.
		Message m = new Message();
	  	m.what = UAS_RECIEVE_MESSAGE;
	  	
	  	SipMessageData msgData = new SipMessageData();
	  	msgData.content = msg;
	  	msgData.sender = srcASID;
	  	msgData.target = targetASID;
	  	msgData.isGroup = isGroup;
	  	m.obj = msgData;
	  		
		if(eventHandler != null){
			LogUtil.i("Sip", "SIPManager", "uasRecieveMessage[" + srcASID + "][" + isGroup + "] : " + msg);
			eventHandler.sendMessage(m);
		}
	}
	
	/**
	 * Optimal heartbeat interval from the native strategy;
	 * getHeartbeatInterval() also honours the fixed interval mode
	 */
	public native long getOptimalHeartbeatInterval();
	
	/**
	 * 配置心跳间隔的上下限
	 * @param intervalMin
	 * @param intervalMax
	 */
	public native boolean setHeartbeatIntervalBounds(long intervalMin, long intervalMax);
	
	/**
	 * Called from the receiver only for network types 1 and 2.
	 */
	public native void onNetworkTypeChanged(boolean isWiFi, String ssid);
	/**
	 * Called from the handler when the native stack reports a register-strategy change, with the
	 * current time and Wi-Fi state.
	 */
	public native void onRegisterFeedback(long timestamp, boolean isWiFi, String ssid, boolean success);
	/**
	 * Called once at the start of each HeartbeatThread, before the interval bounds are set.
	 */
	public native void init(long timestamp, boolean isWiFi);
	
	/**
	 * Toggled by handleStrategyCommand together with fixedHeartbeat, so the native strategy is off
	 * exactly while the fixed 10 s interval is in use.
	 */
	public native void setStrategyEnabled(boolean enabled, long timestamp);
	
	/**
	 * Handle register failures: after more than five failures in a row
	 * while a network is available, switch between UDP and TCP
	 */
	private void handleRegisterFailure() {
		// Example: with protocol 0 and network type 2, failures count 1 to 6; the sixth gives 6 >
		// 5, so protocol becomes 1, broadcasts are honoured from then on, and the count restarts
		// at 0. Any failure seen while the type is 0 resets the streak.
		if(networkType != 0) {
			registerFailures ++;
		}else {
			registerFailures = 0;
		}
		
		LogUtil.d("Sip", "SIPManager", "network type: " + networkType + ", failure count: " + registerFailures);
		if(registerFailures > 5 && sipJni != null){
		    LogUtil.d("Sip", "SIPManager", "fail to register and switch from " + (protocol == 1?"TCP":"UDP") + " to " + (protocol == 1?"UDP":"TCP"));
			protocol = 1 - protocol;
			protocolSwitchable = true;
			sipJni.setProtocol(protocol);
			registerFailures = 0;
		}
	}
	/**
	 * 获取需要的心跳间隔，单位为毫秒
	 */
	public long getHeartbeatInterval() {
		// With the fixed mode on, the 10 s value is close to the loop's 10 s sleep, so a
		// re-registration is usually posted on each wake-up.
		return fixedHeartbeat ? 10 * 1000L : getOptimalHeartbeatInterval();
	}
	
	/**
	 * Values other than the two handled constants leave both the native strategy and the fixed
	 * mode unchanged.
	 */
	public void handleStrategyCommand(int xid){
		switch(xid){
		case RTCSignalChannel.RTC_SIP_HEARTBEAT_IDLE:
			setStrategyEnabled(true,System.currentTimeMillis());
			fixedHeartbeat = false;
		   break;
		case RTCSignalChannel.RTC_SIP_HEARTBEAT_CALLING:
			setStrategyEnabled(false,System.currentTimeMillis());
			fixedHeartbeat = true;
			break;
		}
	}
	
	/**
	 * Polls every 10 s rather than sleeping for the interval itself, so an interval change or
	 * strategy switch takes effect at the next wake-up.
	 */
	public class HeartbeatThread extends Thread {
		private long lastPingTime;
		private Handler handler;
		
		public HeartbeatThread(Handler handler) {
			this.handler = handler;
			lastPingTime = System.currentTimeMillis();
		}
		
		@Override
		public void run() {
			init(System.currentTimeMillis(),
					NetTypeUtils.GetNetType(context) == 1);
			
			setHeartbeatIntervalBounds(heartbeatMinInterval, heartbeatMaxInterval);
			
			// The loop runs until heartbeatThread is set to null or replaced. stopStack() clears
			// it, and startStack() replaces it, which makes an older loop exit after its current
			// sleep because it compares the field against itself.
			while(heartbeatThread == this) {
				long curTime = System.currentTimeMillis();
				long delta = curTime - lastPingTime;
				LogUtil.i("Sip", "SIPManager", "Heart beat thread: " + delta + " ms has passed since last ping");
				// Example: with a 60000 ms interval, the wake-up about 60 s after the last ping
				// sees a delta just over 60000 and posts a registration; nothing is posted while
				// username is empty.
				if(delta > getHeartbeatInterval() && !TextUtils.isEmpty(username)) {
					LogUtil.i("Sip", "SIPManager", "current heartbeat interval is " + getHeartbeatInterval() + "ms");
					if(handler != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								LogUtil.i("Sip", "SIPManager", "Heart beat timeout, start to registerSIP...");
								registerSip();
							}
						});
					}
					// The timestamp moves forward even when no handler exists, and the
					// registration itself runs on the handler's looper, not on this thread.
					lastPingTime = curTime;
				}
				try {
					// An interrupt only logs and the loop keeps running, so interrupting this
					// thread does not stop it; only changing heartbeatThread does.
					Thread.sleep(10 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			LogUtil.i("Sip", "SIPManager", "Exit the heart beat thread...");
		}
	}
}
