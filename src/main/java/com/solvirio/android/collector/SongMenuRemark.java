/*
 * Gson-serialisable record of four strings set once by the constructor; the JSON keys come from
 * @SerializedName, not the field names, so sid is written as sgid, sname as sgname, sgid as sgrids
 * and sgname as sgrnames.
 */
package com.solvirio.android.collector;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SongMenuRemark {
	
	public SongMenuRemark(String sid, String sname, String sgid, String sgname) {
		super();
		this.sid = sid;
		this.sname = sname;
		this.sgid = sgid;
		this.sgname = sgname;
	}

	@Expose
	@SerializedName("sgid")
	private String sid = "";
	
	@Expose
	@SerializedName("sgname")
	private String sname = "";
	
	@Expose
	@SerializedName("sgrids")
	private String sgid = "";
	
	@Expose
	@SerializedName("sgrnames")
	private String sgname = "";
}
