// Stand-in for the Testin crash agent: the thread that reports a crash while the crashed thread waits for it.
package com.testin.agent.a;

class e extends f {

	e(CrashHandler handler, int type, String status, String mainLogcat) {
		super(handler, type, status, mainLogcat);
	}

	@Override
	public void run() {
		try {
			super.run();
		} finally {
			// the crashed thread waits for this flag
			handler.reported = true;
		}
	}
}
