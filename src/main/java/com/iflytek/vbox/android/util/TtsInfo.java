/*
 * Holds one voice, mapped by Gson from the JSON keys in the SerializedName annotations, and can be
 * Serializable when passed between screens.
 */
package com.iflytek.vbox.android.util;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A voice of the speaker's speech: its id, name and text shown for it, sex (1 female, 0 male),
 * type ("cloud" or local), and speed and pitch as the speaker takes them.
 */
public class TtsInfo implements Serializable {
	/**
	 * Only the fields marked Expose take part when Gson is set to exclude fields without Expose.
	 * speaker, volume and state then stay out of the JSON.
	 */
	@Expose
	@SerializedName("id")
	public String id;

	@Expose
	@SerializedName("name")
	public String name;

	@Expose
	@SerializedName("showtext")
	public String showtext;

	@Expose
	@SerializedName("sex")
	public int sex;

	@Expose
	@SerializedName("type")
	public String type;

	/**
	 * speed and pitch are strings, passed on as they come, not numbers.
	 */
	@Expose
	@SerializedName("speed")
	public String speed;

	@Expose
	@SerializedName("pitch")
	public String pitch;

	/** A Bluetooth headset's local voice: the engine's voice name, volume and state. */
	public String speaker;
	public String volume;
	public int state;

	/**
	 * Gson and Java serialization leave every field at its default until it is read in.
	 */
	public TtsInfo() {
	}

	/** A voice known by id and name. */
	public TtsInfo(String id, String name) {
		this.id = id;
		this.name = name;
	}

	/**
	 * Fills both the fields that go into the JSON and the headset fields. sex is given last, after
	 * state.
	 */
	public TtsInfo(String id, String type, String name, String speaker, String speed, String pitch, String volume,
			int state, int sex) {
		this(id, name);
		this.type = type;
		this.speaker = speaker;
		this.speed = speed;
		this.pitch = pitch;
		this.volume = volume;
		this.state = state;
		this.sex = sex;
	}

	/** A voice known only by its name (the speaker's default). */
	public TtsInfo(String name) {
		// Every other field keeps its default: id is null and sex is 0.
		this.name = name;
	}
}
