/*
 * Callback for a click on a take-food field, passing the clicked position.
 */
package com.garbenor.zsyct.commonutils;

/**
 * 取餐字段回调
 */
public interface TakeFoodCallBack {
	public void onclik(int position);
}
