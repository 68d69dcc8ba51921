package com.intel.webrtc.signaling;

import android.text.TextUtils;

import com.intel.webrtc.base.WebRtcException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class RoomParticipant {

	private String role="";
	private String name="";
	private String id="";
	private String deviceId="";
	private Permissions permissions;
	private Scenario scenario;
	private Subscriptions subscriptions;
	/**
	 * @hide
	 * @param participant
	 * @throws WebRtcException
	 */
	public RoomParticipant(JSONObject participant) throws WebRtcException{
		// Every key is optional. Missing strings stay "", missing permissions and scenario stay
		// null, and a present key of the wrong type becomes a WebRtcException.
		try {
			if(participant.has("name"))
				this.name = participant.getString("name");
			if(participant.has("role"))
				this.role = participant.getString("role");
			if(participant.has("id"))
				this.id = participant.getString("id");
			if(participant.has("deviceId"))
				this.deviceId = participant.getString("deviceId");
			if(participant.has("permissions"))
				this.permissions = new Permissions(participant.getJSONObject("permissions"));
			// Scenario is built while this.scenario is still null, which its constructor relies on
			// to create params.
			if(participant.has("scenario"))
				this.scenario = new Scenario(participant.getJSONObject("scenario"));
			if(participant.has("subscriptions"))
				this.subscriptions = new Subscriptions(participant.getJSONObject("subscriptions"));
		} catch (JSONException e) {
			throw new WebRtcException(e.getLocalizedMessage());
		}
	}

	/**
	 * Get the role of the participant.
	 * 
	 * @return The role of the participant.
	 */
	public String getRole(){
		return role;
	}
	/**
	 * Get the user name of the participant.
	 * 
	 * @return The user name of the participant.
	 */
	public String getName(){
		return name;
	}
	/**
	 * Get the id of the participant.
	 * 
	 * @return The id of the participant.
	 */
	public String getId(){
		return id;
	}

	/**
	 * Get the scenario of the participant.
	 * 
	 * @return The scenario of the participant.
	 */
	public Scenario getScenario(){
		return scenario;
	}
	
	
	/**
	 * Indicate a RoomParticipant's scenario
	 */
	public final class Scenario{
		private Map<String,String> params;

		/**
		 * @hide
		 * 
		 */
		public Scenario(JSONObject scenario){
			// Inside the RoomParticipant constructor the outer field is still unset here, so
			// params is created.
			if(RoomParticipant.this.scenario == null){
				params = new HashMap<String,String>();
			}
			if(scenario != null && !TextUtils.isEmpty(scenario.toString())){
				Iterator<String> it = scenario.keys();
				String key,value;
				while(it.hasNext()){
					key = String.valueOf(it.next());
					// Every value is stored as its string form, so nested values arrive as text.
					value = scenario.optString(key);
					params.put(key, value);
				}
			}
		}

		/**
		 * @return Key-value pairs of the Scenario.
		 */
		public Map<String,String> getParams(){
			return params;
		}
	}

	/**
	 * Indicate a RoomParticipant's permission.The default value of each permission is false.
	 */
	public final class Permissions{
		private boolean subscribe=false;
		private boolean record=false;
		private boolean publishAudio=false;
		private boolean publishVideo=false;
		private boolean publishScreen=false;
		private boolean publishData=false;
		Permissions(JSONObject perms) throws WebRtcException{
			try {
				if(perms.has("subscribe")){
					this.subscribe = perms.getBoolean("subscribe");
				}
				if(perms.has("record")){
					this.record = perms.getBoolean("record");
				}
				JSONObject publish;
				if(perms.has("publish")){
					// A bare boolean (or the string "true"/"false") sets all four publish rights
					// to that value.
					if(perms.getString("publish").equals("true") || perms.getString("publish").equals("false")){
						publishAudio = perms.getBoolean("publish");
						publishVideo = perms.getBoolean("publish");
						publishScreen = perms.getBoolean("publish");
						publishData = perms.getBoolean("publish");
					}else{
						// In object form, absent kinds default to true. {"audio":false} gives
						// audio false and video, screen and data true. A value that is neither
						// form throws.
						publishAudio = true;
						publishVideo = true;
						publishScreen = true;
						publishData = true;
						publish = perms.getJSONObject("publish");
						if(publish.has("audio")){
							publishAudio = publish.getBoolean("audio");
						}
						if(publish.has("screen")){
							publishScreen = publish.getBoolean("screen");
						}
						if(publish.has("video")){
							publishVideo = publish.getBoolean("video");
						}
						if(publish.has("data")){
							publishData = publish.getBoolean("data");
						}
					}
				}
			} catch (JSONException e) {
				throw new WebRtcException(e.getLocalizedMessage());
			}
		}
	}
	/**
	 * Get the participant's subscriptions (outputs it receives), or null when the server sent none.
	 */
	public Subscriptions getSubscriptions(){
		return subscriptions;
	}

	/**
	 * A RoomParticipant's subscriptions: subscription id to the scenario it serves, e.g. "liveShow".
	 */
	public final class Subscriptions{
		private final Map<String,String> scenarioMap = new HashMap<String,String>();

		Subscriptions(JSONObject subscriptions){
			Iterator<String> it = subscriptions.keys();
			while(it.hasNext()){
				String key = it.next();
				scenarioMap.put(key, subscriptions.optString(key));
			}
		}

		public Map<String,String> getScenarioMap(){
			return scenarioMap;
		}
	}

	/**
	 * Get the device id of the participant.
	 * 
	 * @return The device id of the participant.
	 */
	public String getDeviceId() {
		return deviceId;
	}
	
	/**
	 * Compares the specified object with this RoomParticipant.
	 * Two RoomParticipants are considered equal if and only if they represent the same user.
	 *  
	 * @param o The specified object to be compared with.
	 * @return True if o represents the same user as this, and false otherwise.
	 */
	@Override 
	public boolean equals(Object o){
		if(this == o){
			return true;
		}
		// Identity is deviceId plus name; id, role and permissions are ignored.
		return o != null && o instanceof RoomParticipant && ((RoomParticipant)o).deviceId.equals(deviceId) && ((RoomParticipant)o).name.equals(name);
	}
  @Override
  public int hashCode() {
    // Built from the same two fields as equals, so equal participants hash alike.
    return (name + deviceId).hashCode();
  }
}
