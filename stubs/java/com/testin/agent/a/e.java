// Stand-in for the Testin crash agent: the thread that reports a crash while the crashed thread waits for it.
package com.testin.agent.a;

class e extends Thread {
	private final CrashHandler handler;
	private final com.testin.agent.b.a info;

	e(CrashHandler handler, int type, String status, String mainLogcat) {
		this.handler = handler;
		this.info = new com.testin.agent.b.a(type, status, mainLogcat, com.testin.agent.e.g.a());
	}

	@Override
	public void run() {
		try {
			CrashHandler.sendReport(handler, info);
		} finally {
			// the crashed thread waits for this flag
			handler.reported = true;
		}
	}
}
