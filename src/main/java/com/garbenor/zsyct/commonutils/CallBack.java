/*
 * Implemented by callers of MyHttpUtils, which calls onResult once per request on the main thread.
 */
package com.garbenor.zsyct.commonutils;

/**
 * 网络请求回调：isError为true时data为错误提示，否则为服务器返回的JSONObject
 */
public interface CallBack {
	public void onResult(boolean isError, Object data);
}
