/*
 * Adds nothing of its own: the constructor passes context, radios and showNumber straight to the
 * parent.
 */
package com.solvirio.adapter;

import android.content.Context;

import com.iflytek.vbox.embedded.network.http.entity.response.LiveRadioInfo;

import java.util.List;

/** The live broadcasts list: BroadcastListAdapter2 under the name the broadcast screen uses. */
public class BroadCastListAdapter2 extends BroadcastListAdapter2 {

	public BroadCastListAdapter2(Context context, List<LiveRadioInfo> radios, boolean showNumber) {
		super(context, radios, showNumber);
	}
}
