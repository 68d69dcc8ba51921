/*
 * Gson-serialisable pair of a type and a content string, set by the constructor and written under
 * the keys type and reccontent.
 */
package com.solvirio.android.collector;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SongSearchQARec {

	public SongSearchQARec(String type, String reccontent) {
		super();
		this.type = type;
		this.reccontent = reccontent;
	}

	@Expose
	@SerializedName("type")
	private String type = "";
	
	@Expose
	@SerializedName("reccontent")
	private String reccontent = "";
}
