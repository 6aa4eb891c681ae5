/*
 * Detaches a view from its parent so it can be added elsewhere. A null view, or a parent that is
 * not a ViewGroup, is left untouched.
 */
package com.garbenor.zsyct.activity.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * 视图工具
 */
public class BaseViewUtil {

	/**
	 * 把视图从它的父视图中移除
	 */
	public static void removeSelfFromParent(View view) {
		if (view == null) {
			return;
		}
		ViewParent parent = view.getParent();
		if (parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(view);
		}
	}
}
