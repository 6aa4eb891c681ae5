/*
 * Builds a form body. build starts it with the first pair, and each append adds '&key=value' with
 * only the value URL-encoded as UTF-8. For example, build("a","x y").append("b",null).done() gives
 * "a=x+y&b=".
 */
package com.garbenor.zsyct.commonutils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 拼接请求参数：k1=v1&k2=v2…，值按UTF-8编码，null为空
 */
public class KeyValueAppender {
	private final StringBuilder sb = new StringBuilder();

	public static KeyValueAppender build(String key, String value) {
		return new KeyValueAppender().append(key, value);
	}

	public KeyValueAppender append(String key, String value) {
		// The '&' goes only between pairs, never before the first one.
		if (sb.length() > 0) {
			sb.append('&');
		}
		sb.append(key).append('=').append(encode(value));
		return this;
	}

	public String done() {
		return sb.toString();
	}

	static String encode(String value) {
		try {
			return value == null ? "" : URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch does not occur in practice.
			throw new RuntimeException(e);
		}
	}
}
