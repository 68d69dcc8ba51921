/*
 * Gson-serialisable pair of a song list's old and new names, written under the JSON keys oldname
 * and newname.
 */
package com.solvirio.android.collector;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SongMenuEditRemark {

	public SongMenuEditRemark(String oldname, String newname) {
		super();
		this.oldname = oldname;
		this.newname = newname;
	}
	@Expose
	@SerializedName("oldname")
	private String oldname = "";
	
	@Expose
	@SerializedName("newname")
	private String newname = "";
}
