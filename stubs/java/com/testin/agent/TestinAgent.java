// Stand-in for the Testin crash agent: installs the crash handler as the default uncaught-exception handler.
package com.testin.agent;

import com.testin.agent.a.CrashHandler;
import com.testin.agent.a.h;

public class TestinAgent {
	public static void init(TestinAgentConfig config) {
		h.a = config;
		h.b = config.getContext();
		Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance(h.b));
	}

	public static void setTestinUncaughtExceptionHandler(TestinUncaughtExceptionHandler handler) {
		CrashHandler.testinHandler = handler;
	}
}
