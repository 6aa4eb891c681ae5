/*
 * Splits on '&' and then at the first '=', so values may contain more '=' signs. Pairs with no '='
 * or with an empty key are skipped, a repeated key keeps its last value, and null input gives an
 * empty map.
 */
package com.garbenor.zsyct.commonutils;

import java.util.HashMap;
import java.util.Map;

/**
 * 字符串工具
 */
public class Stringutils {
	/**
	 * 把 k1=v1&k2=v2 形式的字符串拆成Map（值原样保留，如支付宝结果中的引号）
	 */
	public static Map<String, String> getUrlParam(String param) {
		Map<String, String> map = new HashMap<String, String>();
		if (param == null) {
			return map;
		}
		for (String pair : param.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				map.put(pair.substring(0, i), pair.substring(i + 1));
			}
		}
		return map;
	}
}
