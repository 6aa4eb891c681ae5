/*
 * Reads and writes strings in one private preferences file named baseshared. getString returns
 * null for a missing key, and putString writes synchronously through commit.
 */
package com.garbenor.zsyct.commonutils;

import android.content.Context;

/**
 * 本地保存的简单设置
 */
public class BaseSharedUtil {
	private static final String NAME = "baseshared";

	public static String getString(Context context, String key) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, null);
	}

	public static void putString(Context context, String key, String value) {
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
