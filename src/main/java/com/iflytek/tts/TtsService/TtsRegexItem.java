/*
 * Parses one rule object into three strings and applies it with TtsTextReplacer, choosing the
 * keyword form only when kat is present.
 */
package com.iflytek.tts.TtsService;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * One downloaded replacement rule, {"reg": pattern, "kat": keywords, "repl": replacement}: within each match
 * of reg the keywords ("|"-separated) become repl, or, without kat, the whole match does (see
 * TtsTextReplacer.replace).
 */
public class TtsRegexItem {
	private final String reg;
	private final String kat;
	private final String repl;

	public TtsRegexItem(JsonElement element) {
		// The element must be a JSON object, else Gson throws here; missing or JSON-null fields
		// read as "" through text().
		JsonObject obj = element.getAsJsonObject();
		reg = text(obj, "reg");
		kat = text(obj, "kat");
		repl = text(obj, "repl");
	}

	public String execute(String text) {
		// An item without a pattern is a no-op.
		if (reg.isEmpty()) {
			return text;
		}
		return kat.isEmpty() ? TtsTextReplacer.replace(text, reg, repl) : TtsTextReplacer.replace(text, reg, kat, repl);
	}

	private static String text(JsonObject obj, String name) {
		JsonElement e = obj.get(name);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}
}
