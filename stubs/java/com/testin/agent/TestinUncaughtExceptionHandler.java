// Stand-in for the Testin crash agent: the app's own handler, run after a crash has been reported.
package com.testin.agent;

public interface TestinUncaughtExceptionHandler {
	void testinUncaughtException();
}
