// Stand-in for the Testin crash agent: one upload entry (kind and payload).
package com.testin.agent.c;

import org.json.JSONException;
import org.json.JSONObject;

public class m {
	private String type;
	private Object data;

	public void a(String type) {
		this.type = type;
	}

	public void b(Object data) {
		this.data = data;
	}

	public JSONObject a() {
		JSONObject json = new JSONObject();
		try {
			json.put("type", type).put("data", data);
		} catch (JSONException e) {
		}
		return json;
	}
}
