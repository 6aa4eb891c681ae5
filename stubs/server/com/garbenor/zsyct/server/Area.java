// Backend replacement: a group of endpoints with its own state, seeded from stubs/server/seed/<name>.json.
package com.garbenor.zsyct.server;

import org.json.JSONObject;

public interface Area {
	void register(Backend b);

	void reset(JSONObject seed);
}
