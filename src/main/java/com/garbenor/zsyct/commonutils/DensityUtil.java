/*
 * Reads the width from the display metrics of the context's resources.
 */
package com.garbenor.zsyct.commonutils;

import android.content.Context;

/**
 * 屏幕尺寸工具
 */
public class DensityUtil {

	/** 屏幕宽度（像素） */
	public static int getDeviceWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
