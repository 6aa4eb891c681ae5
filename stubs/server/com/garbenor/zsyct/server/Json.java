// Backend replacement: the reply shapes the app reads (code "0" success, else code "1" and message).
package com.garbenor.zsyct.server;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Json {
	private Json() {
	}

	public static JSONObject ok() {
		return put(new JSONObject(), "code", "0");
	}

	public static JSONObject ok(String k, Object v) {
		return put(ok(), k, v);
	}

	public static JSONObject fail(String message) {
		return put(put(new JSONObject(), "code", "1"), "message", message);
	}

	/** One page of rows as viewlist, after pageno (1-based, default 1) and pagesize (default 10). */
	public static JSONObject page(List<?> rows, Map<String, String> p) {
		int no = num(p.get("pageno"), 1), size = num(p.get("pagesize"), 10);
		JSONArray a = new JSONArray();
		for (int i = Math.max(0, (no - 1) * size); i < rows.size() && i < no * size; i++)
			a.put(rows.get(i));
		return ok("viewlist", a);
	}

	/** A JSONObject from key, value pairs. */
	public static JSONObject of(Object... kv) {
		JSONObject o = new JSONObject();
		for (int i = 0; i + 1 < kv.length; i += 2)
			put(o, (String) kv[i], kv[i + 1]);
		return o;
	}

	public static JSONObject put(JSONObject o, String k, Object v) {
		try {
			return o.put(k, v == null ? JSONObject.NULL : v);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** Puts a seed array's objects into a state list (the seed an area gets is already its own copy). */
	public static void fill(JSONArray a, List<JSONObject> to) {
		to.clear();
		for (int i = 0; a != null && i < a.length(); i++)
			to.add(a.optJSONObject(i));
	}

	/** A deep copy, e.g. of a seed object, so that state changes leave the seed alone. */
	public static JSONObject copy(JSONObject o) {
		try {
			return new JSONObject(o.toString());
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	static int num(String s, int dflt) {
		try {
			return s == null || s.isEmpty() ? dflt : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}
}
