/*
 * Callback for a click in the personal-center wallet, passing the clicked position.
 */
package com.garbenor.zsyct.commonutils;

/**
 * 个人中心钱包回调
 */
public interface MyWalletCallBack {
	public void onclik(int position);
}
