/*
 * Resolves the ICE servers for a call from one TURN host. A host cached in preferences is reused
 * if it was stored less than 30 seconds ago; otherwise the host is fetched by HTTP GET, must be a
 * bare IP address, and is cached with the current time. Each host yields a TURN entry with
 * RTCConfig credentials and a STUN entry on the same address. If the request fails, any cached
 * host is used regardless of age, and onError fires only when nothing is cached. All work runs on
 * the caller's thread, and the callback fires before startTurnRequest returns.
 */
package org.bradarex.apprtc;

import android.content.Context;
import android.text.TextUtils;

import com.renvaza.api.RTCConfig;
import com.renvaza.utils.PPPrefHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;

import org.bradarex.apprtc.util.IPUtils;
import org.bradarex.apprtc.util.LogUtil;
import org.webrtc.PeerConnection;

/** Fetches TURN/STUN ICE server information from a TURN URL. */
public class TurnRTCClient{

	public interface TurnCallback{
		public void onParametersReady(final SignalingClient.SignalingParameters params);
		public void onError(final String errorMessage);
	}
	
	private final String turnRequestUrl;
	private final TurnCallback callback;
	
	public TurnRTCClient(String turnUrl , TurnCallback callback){
		this.turnRequestUrl = turnUrl;
		this.callback = callback;
	}
	
	private LinkedList<PeerConnection.IceServer> requestTurnServers(Context context, final String postUrl) throws IOException{
		LinkedList<PeerConnection.IceServer> turnServers = new LinkedList<PeerConnection.IceServer>();
        String cachedTurnServer= PPPrefHelper.getString(context, "turnServerUrl", null);
        if(!TextUtils.isEmpty(cachedTurnServer)){
            // A missing timestamp defaults to 0, which always makes the age too large and forces a
            // new request.
            long timestamp = PPPrefHelper.getLong(context, "turnServerUpdateTime", 0L);
            // reuse the cached server if it was stored less than 30 seconds ago
            if(System.currentTimeMillis() - timestamp < 30000L){
                LogUtil.d("VideoConf", "TurnRTCClient", "Request TURN : use original server");
				turnServers.add(new PeerConnection.IceServer("turn:"+cachedTurnServer , RTCConfig.getInstance().getUid(), RTCConfig.getInstance().getServerToken()));
				turnServers.add(new PeerConnection.IceServer("stun:"+cachedTurnServer));
				return turnServers;
            }
        }
		//request new ip
		LogUtil.d("VideoConf", "TurnRTCClient", "Request TURN from: " + postUrl);
		HttpURLConnection connection = (HttpURLConnection)new URL(postUrl).openConnection();
		// Connecting and reading each time out after 5000 ms, and the IOException thrown sends
		// control to the cached fallback in fetchTurnServers.
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(5000);
		int responseCode = connection.getResponseCode();
		if (responseCode != 200) {
			// getHeaderField(null) returns the HTTP status line, which is included in the error
			// message.
			throw new IOException("Non-200 response when requesting TURN server from " + postUrl + " : " + connection.getHeaderField(null));
		}
		String response = "";
		
		BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
		for (String line = reader.readLine(); line != null; line = reader.readLine()) {
			// Lines are joined without separators, so the whole body must form one IP address for
			// the check below to pass.
			response+=line;
		}
		connection.disconnect();
		
		LogUtil.d("VideoConf", "TurnRTCClient", "TURN response: " + response);
		
		// the response must be a plain IP address
		if(!IPUtils.checkIsIP(response)){
			throw new IOException("Err response when requesting TURN server from " + postUrl);
		}
		
		// cache ip & time
		String url = response;
		// The host and its time are stored together, and that time is what the 30-second reuse
		// check compares against.
		PPPrefHelper.putString(context, "turnServerUrl", url);
		PPPrefHelper.putLong(context, "turnServerUpdateTime", System.currentTimeMillis());
	    
		turnServers.add(new PeerConnection.IceServer("turn:"+url , RTCConfig.getInstance().getUid(), RTCConfig.getInstance().getServerToken()));
		turnServers.add(new PeerConnection.IceServer("stun:"+url));
		
		return turnServers;
	}

    private void fetchTurnServers(Context context , final String turnUrl, final boolean isInitiator){
    	LinkedList<PeerConnection.IceServer> iceServers = new LinkedList<>();
    	LinkedList<PeerConnection.IceServer> turnServers = new LinkedList<>();
		boolean initSuccess = true;
        try {
        	turnServers = requestTurnServers(context , turnUrl);
			for (PeerConnection.IceServer server : turnServers) {
				LogUtil.d("VideoConf", "TurnRTCClient", "TurnServer: "+ server);
			    iceServers.add(server);
			}
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.w("VideoConf", "TurnRTCClient", "TurnServer request failure: " + e.getMessage());
            // request failed, fall back to the cached turn ip if there is one
            String cachedTurnServer= PPPrefHelper.getString(context, "turnServerUrl", null);
            // This fallback ignores the cache age, so an old host is preferred over reporting an
            // error.
            if(!TextUtils.isEmpty(cachedTurnServer)){
				iceServers.add(new PeerConnection.IceServer("turn:"+cachedTurnServer , RTCConfig.getInstance().getUid(), RTCConfig.getInstance().getServerToken()));
				iceServers.add(new PeerConnection.IceServer("stun:"+cachedTurnServer));
            }else{
				initSuccess = false;
			}
        }finally{
        	// Exactly one callback is invoked per request, chosen by whether any server list could
        	// be built.
        	if(initSuccess){
        		SignalingClient.SignalingParameters params = new SignalingClient.SignalingParameters(iceServers, isInitiator, null);
        		callback.onParametersReady(params);
        	}else{
        		callback.onError("No turn server found.");
        	}
        }
    }
    
    public void startTurnRequest(Context context, boolean isInitiator){
		fetchTurnServers(context, turnRequestUrl, isInitiator);
    }
}
