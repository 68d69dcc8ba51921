/*
 * Carries a wake-up time as the generic payload of a BaseResultResponse.
 */
package com.iflytek.vbox.android.util;

import com.google.gson.reflect.TypeToken;
import com.iflytek.vbox.embedded.cloudcmd.BaseResultResponse;

/** The speaker's automatic wake-up time, as its GET_WAKE_TIME answer carries it. */
public class TimeWake {

	/**
	 * The anonymous subclass keeps the full generic type, BaseResultResponse of TimeWake, at run
	 * time. Gson needs it to parse the payload as a TimeWake rather than a map.
	 */
	public static TypeToken<BaseResultResponse<TimeWake>> getTypeToken() {
		return new TypeToken<BaseResultResponse<TimeWake>>() {
		};
	}
}
