// Backend replacement: one endpoint's handler; p holds the request's fields (URL-decoded).
package com.garbenor.zsyct.server;

import java.util.Map;

import org.json.JSONObject;

public interface Api {
	JSONObject handle(Map<String, String> p) throws Exception;
}
