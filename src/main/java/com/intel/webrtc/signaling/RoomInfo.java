package com.intel.webrtc.signaling;

import com.intel.webrtc.base.WebRtcException;

import org.json.JSONException;
import org.json.JSONObject;

public final class RoomInfo {
	private String id;
	private String name;
	/**
	 * @hide
	 * @param roomInfo
	 * @throws WebRtcException
	 */
	public RoomInfo(JSONObject roomInfo) throws WebRtcException{
		// Both "_id" and "name" are required; a missing key becomes a WebRtcException with the
		// JSON message.
		try {
			this.id = roomInfo.getString("_id");
			this.name = roomInfo.getString("name");
		} catch (JSONException e) {
			throw new WebRtcException(e.getLocalizedMessage());
		}
	}
	/**
	 * Get the id of the room.
	 * 
	 * @return The id of the room.
	 */
	public String getId(){
		return id;
	}
}
