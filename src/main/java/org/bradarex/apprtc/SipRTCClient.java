/*
 * Relays WebRTC session descriptions and ICE candidates as JSON strings between the local peer
 * connection and a SIP-side channel. Outgoing messages are handed to
 * SignalingEvents.onLocalMessageReady, and incoming ones are decoded into onRemoteDescription and
 * onRemoteIceCandidate calls. connectToRoom starts a TurnRTCClient lookup, whose callback reports
 * onConnectedToRoom with the ICE servers it found. With splitting enabled, outgoing SDP is cut
 * into numbered chunks, and incoming chunks are gathered until the whole description can be
 * rebuilt. On the side where isInitiator is false, the remote offer and candidates are held back
 * until applyRemoteDescription sets remoteReady.
 */
package org.bradarex.apprtc;

import android.content.Context;

import com.renvaza.api.RTCConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.bradarex.apprtc.util.LogUtil;
import org.bradarex.apprtc.util.LooperExecutor;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

/**
 * Signaling client that relays offer, answer and ICE candidate JSON through SignalingEvents
 * instead of a room server. Every handler runs on the LooperExecutor, so state fields are only
 * touched from that thread, except connectToRoom's field writes.
 */
public class SipRTCClient implements SignalingClient{

	/**
	 * NEW is set on construction and again by each connectToPartner, CONNECTED once ICE parameters
	 * arrive, CLOSED after a SIP hangup, and ERROR by reportError, which uses it to report only
	 * one channel error per connection attempt.
	 */
	private enum ConnectionState{NEW , CONNECTED , CLOSED , ERROR};

	private Context appContext;
	private boolean isInitiator;
	private SignalingEvents events;
	private ConnectionParams connectionParams;
	private LooperExecutor executor;
	private ConnectionState connectionState;
	/**
	 * Maximum characters per SDP chunk when sdpSplitEnabled is true; for example, a 1200-character
	 * description becomes chunks of 500, 500 and 200.
	 */
	private int sdpChunkSize = 500;
	private boolean sdpSplitEnabled;

	private SessionDescription localOffer = null;
	private SessionDescription localAnswer = null;
	private SessionDescription remoteOffer = null;
	private SessionDescription remoteAnswer = null;
	private String offerJson = null;
	private String answerJson = null;
	private LinkedList<IceCandidate> sentIceCandidates = null;
	private LinkedList<IceCandidate> remoteIceCandidates = null;
	/**
	 * Read from the RTCConfig singleton once, when the client is constructed, so later config
	 * changes do not affect this instance.
	 */
	private String turnClusterUrl = RTCConfig.getInstance().getTurnClusterUrl();
	/**
	 * Becomes true only in applyRemoteDescription and is reset by clearRemoteState; while it is
	 * false on the non-initiator side, a received offer and candidates are stored but not
	 * forwarded.
	 */
	private boolean remoteReady = false;
	/**
	 * Maps chunk index to chunk text for a description arriving in parts; receiveOffer and
	 * receiveAnswer both fill this one map, and it is emptied only after a full description has
	 * been joined.
	 */
	private Map<Integer, String> pendingSdpChunks = new HashMap<Integer, String>();
	
	public SipRTCClient(Context context , SignalingEvents events , LooperExecutor executor , boolean sdpSplitEnabled){
		appContext = context;
		this.events = events;
		this.executor = executor;
		connectionState = ConnectionState.NEW;
		this.sdpSplitEnabled = sdpSplitEnabled;

		// The executor is started here so that handlers posted before connectToRoom have a thread
		// to run on.
		executor.requestStart();
	}
	
	/**
	 * Walks the string in fixed steps, so every chunk except possibly the last is exactly
	 * sdpSizeLimit long; an empty string yields an empty list.
	 */
	synchronized private List<String> splitIntoChunks(String sdp, int sdpSizeLimit) {
		List<String> list = new ArrayList<>();
		int from = 0;
		int sdpDataSize = sdp.length();
		while (from < sdpDataSize) {
			if (sdpDataSize - from > sdpSizeLimit) {
				String pack = sdp.substring(from, from + sdpSizeLimit);
				list.add(pack);
				from += sdpSizeLimit;
			} else {
				String pack = sdp.substring(from, sdpDataSize);
				list.add(pack);
				from = sdpDataSize;
			}
		}
		return list;
	}

	/**
	 * Runs on the executor; moves the state to CONNECTED before handing the TURN-derived
	 * parameters to the listener.
	 */
	private void handleSignalingParameters(final SignalingParameters params){
		LogUtil.d("VideoConf", "SipRTCClient", "Parameters completed.");
        connectionState = ConnectionState.CONNECTED;
        events.onConnectedToRoom(params);
	}
	
	/**
	 * Converts JSONException into an unchecked exception, so a failed put propagates out of the
	 * executor task instead of being reported through reportError.
	 */
	private static void putJsonField(JSONObject json, String field, Object value) {
		try {
			json.put(field, value);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The keys type, label, id and candidate are the same ones receiveIceCandidate reads back,
	 * with label holding sdpMLineIndex and id holding sdpMid.
	 */
	synchronized private String iceCandidateToJson(IceCandidate candidate) {
		if (candidate == null) {
			LogUtil.e("VideoConf", "SipRTCClient", "No Local ice Candidate!");
			return null;
		}
		JSONObject json = new JSONObject();
		putJsonField(json, "type", "candidate");
		putJsonField(json, "label", Integer.valueOf(candidate.sdpMLineIndex));
		putJsonField(json, "id", candidate.sdpMid);
		putJsonField(json, "candidate", candidate.sdp);
		return json.toString();
	}
	
	/**
	 * Returns null only for a null description; an empty SDP with splitting enabled gives an empty
	 * list, which sendOffer treats as an error.
	 */
	synchronized private List<String> sdpToJsonMessages(SessionDescription sdp) {
		if (sdp == null) {
			LogUtil.e("VideoConf", "SipRTCClient", "No Local offer/answer sdp!");
			return null;
        }
		List<String> messages = new ArrayList<>();
		List<String> datas = new ArrayList<>();
		String sdpString = sdp.description;
		if (sdpSplitEnabled) {
			datas = splitIntoChunks(sdpString, this.sdpChunkSize);
			LogUtil.i("VideoConf", "SipRTCClient", sdp.type + " sdp split to " + (datas != null ? datas.size() : 0) + " parts");
		}else {
			datas.add(sdpString);
			LogUtil.i("VideoConf", "SipRTCClient", "no need to split " + sdp.type + " sdp");
		}
		if (datas!=null && datas.size()>0) {
			for (int i=0;i<datas.size();i++) {
				String data = datas.get(i);
				JSONObject json = new JSONObject();
				// The type field is chosen from isInitiator, not from sdp.type, so every message
				// from the initiator is labeled offer and every other one answer.
				if(isInitiator){
					putJsonField(json, "type", "offer");
					putJsonField(json, "sdp", data);
					if (sdpSplitEnabled) {
						// sdpPackNumber tells the receiver how many chunks to wait for, and
						// sdpIndex gives this chunk's position for reassembly.
						putJsonField(json, "sdpPackNumber", datas.size());
						putJsonField(json, "sdpIndex", i);
					}
				}else{
					putJsonField(json, "type", "answer");
					putJsonField(json, "sdp", data);
					if (sdpSplitEnabled) {
						putJsonField(json, "sdpPackNumber", datas.size());
						putJsonField(json, "sdpIndex", i);
					}
				}
				messages.add(json.toString());
			}
		}
		return messages;
	}

	/**
	 * The TURN request runs synchronously on the executor thread, and both callbacks repost their
	 * work onto the executor, so the state changes happen there.
	 */
	private void connectToPartner(){
		LogUtil.d("VideoConf", "SipRTCClient", "Connect to Parterner: "+connectionParams.roomId);
		connectionState = ConnectionState.NEW;
		TurnRTCClient.TurnCallback turnServerCallback = new TurnRTCClient.TurnCallback() {
			@Override
			public void onParametersReady(final SignalingParameters params){
				LogUtil.d("VideoConf", "SipRTCClient", "onSignalingParametersReady");
				executor.execute(new Runnable() {
                    @Override
                    public void run() {
                    	handleSignalingParameters(params);
                    }
                });
			};
			@Override
			public void onError(final String errorMessage) {
				executor.execute(new Runnable() {
                    @Override
                    public void run() {
                    	reportError("fetch turn url error");
                    }
                });
			}
		};
		TurnRTCClient turnServerClient = new TurnRTCClient(turnClusterUrl, turnServerCallback);
		turnServerClient.startTurnRequest(appContext, isInitiator);
	}
	
	private void reportError(final String errorMessage){
		LogUtil.e("VideoConf", "SipRTCClient", errorMessage);
		// The message is logged right away, but the state check runs as a separate task, so only
		// the first error after the state leaves ERROR reaches onChannelError.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				if (connectionState != ConnectionState.ERROR) {
					connectionState = ConnectionState.ERROR;
					events.onChannelError(errorMessage);
				}
			}
		});
	}

	// Disconnect from room.
    private void handleSipHangUp() {
        // The state is set to CLOSED only after onSipHangUp returns, so the listener still sees
        // the previous state during the callback.
        LogUtil.d("VideoConf", "SipRTCClient", "Disconnect. Peer state: " + connectionState);
        LogUtil.d("VideoConf", "SipRTCClient", "Closing peer connection. Hangup by sip.");
        events.onSipHangUp();
        connectionState = ConnectionState.CLOSED;
    }

	@Override
	public void applyRemoteDescription() {
		executor.execute(new Runnable() {	
			@Override
			public void run() {
				// Replays whatever receiveOffer and receiveIceCandidate stored while remoteReady
				// was false, then opens the gate for later direct delivery.
				if (remoteOffer != null) {	
					events.onRemoteDescription(remoteOffer);							
				}
				if (remoteIceCandidates != null) {
					for (IceCandidate iceCandidate : remoteIceCandidates) {
						LogUtil.d("VideoConf", "SipRTCClient", "#### add candidate: "+iceCandidate.sdp);
						events.onRemoteIceCandidate(iceCandidate);
					}
				}
				remoteReady = true;
			}
		});
	}

	@Override
	public void receiveOffer(final String offer) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				offerJson = offer;
				LogUtil.d("VideoConf", "SipRTCClient", "C->S : Offer: "+offerJson);
				try {
					JSONObject json = new JSONObject(offer);
					// optInt returns 0 when sdpPackNumber is absent, so an unsplit message takes
					// the single-message path below.
					int sdpPackNumber = json.optInt("sdpPackNumber");
					if (sdpPackNumber != 0) {
						int sdpIndex = json.optInt("sdpIndex");
						// A repeated index overwrites its entry without growing the map, so the
						// join waits until the number of distinct indices reaches sdpPackNumber.
						pendingSdpChunks.put(sdpIndex, json.optString("sdp"));
						if (pendingSdpChunks != null && pendingSdpChunks.size() >= sdpPackNumber) {
							LogUtil.i("VideoConf", "SipRTCClient", pendingSdpChunks.size() + " offer sdps joint together");
							StringBuilder builder = new StringBuilder();
							// Chunks are appended in index order no matter when they arrived; for
							// example, arrivals 2, 0, 1 with sdpPackNumber 3 still give
							// chunk0+chunk1+chunk2. An index with no entry is simply skipped.
							for (int i=0;i<sdpPackNumber;i++) {
								for (Map.Entry<Integer, String> entry : pendingSdpChunks.entrySet()) {
									if (i == entry.getKey()) {
										builder.append(entry.getValue());
										break;
									}
								}
							}
							// The type comes from the chunk that completed the set, and the
							// rebuilt text becomes the remote offer.
							remoteOffer = new SessionDescription(SessionDescription.Type.fromCanonicalForm(json.getString("type")), builder.toString());
							pendingSdpChunks.clear();
						} else {
							// While chunks are still missing, remoteOffer stays null, so an
							// applyRemoteDescription in the meantime forwards no offer.
							remoteOffer = null;
						}
					} else {
						LogUtil.i("VideoConf", "SipRTCClient", "no need to joint offer sdp");
						remoteOffer = new SessionDescription(SessionDescription.Type.fromCanonicalForm(json.getString("type")), json.getString("sdp"));
					}
					// The initiator forwards at once; the other side forwards only after
					// applyRemoteDescription, which otherwise replays the stored offer.
					if ((isInitiator || remoteReady) && (remoteOffer != null)) { 
						events.onRemoteDescription(remoteOffer);
					}
				} catch (JSONException e) {
					reportError("Offer JSON parsing error: " + e.toString());
				}
			}
		});
	}

	@Override
	public void connectToRoom(ConnectionParams conParams, boolean waitRecvOffer) {
		// These fields are written on the calling thread before the task is queued, so later tasks
		// on the executor read the values set here.
		connectionParams = conParams;
		isInitiator = waitRecvOffer;
		executor.execute(new Runnable() {
			@Override
			public void run() {
				LogUtil.d("VideoConf", "SipRTCClient", "connectToParterner");
				connectToPartner();
			}
		});
	 }

	@Override
	public void sendIceCandidate(final IceCandidate candidate){ 
		 executor.execute(new Runnable() {
			@Override
			public void run() {
				String json = iceCandidateToJson(candidate);
				if(json==null){
					reportError("ice is null");
				}else{
					if(isInitiator){
						LogUtil.d("VideoConf", "SipRTCClient", "C->S: send message: "+json);
					}else{
						LogUtil.d("VideoConf", "SipRTCClient", "S->C: send message: "+json);
					}
					// Each candidate goes out as its own message tagged with the room id; the list
					// below records what was sent.
					events.onLocalMessageReady(connectionParams.roomId , json);

					if (sentIceCandidates == null) {
						sentIceCandidates = new LinkedList<>();
					}
					sentIceCandidates.add(candidate);
				}
			}
		});
	 }
	
	 @Override  
	public void sendOffer(final SessionDescription sdp){
		executor.execute(new Runnable() {
			@Override
			public void run() {
				LogUtil.d("VideoConf", "SipRTCClient", "sendOfferSdp");
				List<String> jons = sdpToJsonMessages(sdp);
				// An empty list also counts as an error here, which covers a zero-length SDP when
				// splitting is enabled.
				if(jons==null || jons.size()==0){
					reportError("offer sdp is null");
					return;
				}

				for(String json : jons) {
					LogUtil.d("VideoConf", "SipRTCClient", "C->S: send message: " + json);
					events.onLocalMessageReady(connectionParams.roomId, json);
				}
				if(sdp != null){
					localOffer = sdp;
				}
			}
		});
	}

 	
	@Override
	public void disconnectFromRoom(){
		executor.execute(new Runnable() {
			@Override
			public void run() {
				LogUtil.d("VideoConf", "SipRTCClient", "disconnectFromRoom");
				handleSipHangUp();
			}
		});
		// Asks the executor to stop right after queuing the hangup task.
		executor.requestStop();
	}


	@Override
	public void receiveAnswer(final String answer){
		executor.execute(new Runnable() {
			@Override
			public void run() {
				answerJson = answer;
				LogUtil.d("VideoConf", "SipRTCClient", "S->C : Answer: "+answerJson);
				try {
					JSONObject json = new JSONObject(answer);
					int sdpPackNumber = json.optInt("sdpPackNumber");
					// Uses the same chunk reassembly as receiveOffer, sharing pendingSdpChunks,
					// but an answer is forwarded immediately without checking remoteReady.
					if (sdpPackNumber != 0) {
						int sdpIndex = json.optInt("sdpIndex");
						pendingSdpChunks.put(sdpIndex, json.optString("sdp"));
						if (pendingSdpChunks != null && pendingSdpChunks.size() >= sdpPackNumber) {
							LogUtil.i("VideoConf", "SipRTCClient", pendingSdpChunks.size() + " answer sdps joint together");
							StringBuilder builder = new StringBuilder();
							for (int i=0;i<sdpPackNumber;i++) {
								for (Map.Entry<Integer, String> entry : pendingSdpChunks.entrySet()) {
									if (i == entry.getKey()) {
										builder.append(entry.getValue());
										break;
									}
								}
							}
							remoteAnswer = new SessionDescription(SessionDescription.Type.fromCanonicalForm(json.getString("type")), builder.toString());
							pendingSdpChunks.clear();
						} else {
							remoteAnswer = null;
						}
					} else {
						LogUtil.i("VideoConf", "SipRTCClient", "no need to joint answer sdp");
						remoteAnswer = new SessionDescription(SessionDescription.Type.fromCanonicalForm(json.getString("type")), json.getString("sdp"));
					}
					if (remoteAnswer != null) {
						events.onRemoteDescription(remoteAnswer);
					}
				} catch (JSONException e) {
					 reportError("Answer JSON parsing error: " + e.toString());
				}
			}
		});
	 }
	 
	 @Override
	 public void sendAnswer(final SessionDescription answer){
		executor.execute(new Runnable() {
			@Override
			public void run() {
				LogUtil.d("VideoConf", "SipRTCClient","sendAnswerSdp");
				List<String> jsons = sdpToJsonMessages(answer);
				// Only a null list is treated as an error; an empty list sends nothing and still
				// records the answer.
				if(jsons==null){
					reportError("answer sdp is null");
				}else{
					for(String json : jsons) {
						LogUtil.d("VideoConf", "SipRTCClient", "S->C: send message: " + json);
						events.onLocalMessageReady(connectionParams.roomId, json);
					}
					if(answer != null){
						localAnswer = answer;
					}
				}
			}
		});
	}
	
	@Override
	public void clearRemoteState() {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// Clears only the offer, candidates and readiness gate, so the next offer and its
				// candidates are held again until applyRemoteDescription.
				remoteOffer = null;
				remoteIceCandidates = null;
				remoteReady = false;
			}
		});
	}
	
	@Override
	public void receiveIceCandidate(final String iceJson){
		executor.execute(new Runnable() {
			@Override
			public void run() {
				if(remoteIceCandidates==null){
					remoteIceCandidates = new LinkedList<>();
				}

				if(isInitiator){
					LogUtil.d("VideoConf", "SipRTCClient", "S->C: candidate[" + remoteIceCandidates.size() + "]: " + iceJson);
				}else{
					LogUtil.d("VideoConf", "SipRTCClient", "C->S: candidate[" + remoteIceCandidates.size() + "]: " + iceJson);
				}

                try {
                    JSONObject json = new JSONObject(iceJson);
                    // Builds the candidate from the id, label and candidate keys; a missing key
                    // throws JSONException and is reported as a parsing error.
                    IceCandidate iceCandidate = new IceCandidate(json.getString("id"), json.getInt("label"), json.getString("candidate"));
                    // Every parsed candidate is stored, even when it is also forwarded at once,
                    // and applyRemoteDescription forwards this stored list.
                    remoteIceCandidates.add(iceCandidate);
                    if (isInitiator || remoteReady) {
                        LogUtil.d("VideoConf", "SipRTCClient", "#### add candidate: " + iceCandidate.sdp);
                        events.onRemoteIceCandidate(iceCandidate);
                    }
                } catch (JSONException e) {
                    reportError("Ice candidate JSON parsing error: " + e.toString());
                }
            }
        });
	 }

}
