/*
 * Bridges the agent's uncaught-exception callback to TApplication.exit(), so the app shuts down
 * through the application object handed in at construction.
 */
package com.garbenor.zsyct.Exception;

import com.garbenor.zsyct.context.TApplication;
import com.testin.agent.TestinUncaughtExceptionHandler;

/**
 * 崩溃上报之后结束应用
 */
public class MyUncaughtExceptionHandler implements TestinUncaughtExceptionHandler {
	private TApplication mTApplication;

	public MyUncaughtExceptionHandler(TApplication application) {
		mTApplication = application;
	}

	@Override
	public void testinUncaughtException() {
		mTApplication.exit();
	}
}
