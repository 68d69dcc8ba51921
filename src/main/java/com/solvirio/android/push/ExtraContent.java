/*
 * Gson holder for one pid string under the JSON key pid, empty by default.
 */
package com.solvirio.android.push;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ExtraContent {

	@Expose
	@SerializedName("pid")
	public String pid = "";
}
