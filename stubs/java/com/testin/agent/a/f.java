// Stand-in for the Testin crash agent: the thread that sends a report in the background.
package com.testin.agent.a;

class f extends Thread {
	final CrashHandler handler;
	private final com.testin.agent.b.a info;

	f(CrashHandler handler, int type, String status, String mainLogcat) {
		this.handler = handler;
		this.info = new com.testin.agent.b.a(type, status, mainLogcat, com.testin.agent.e.g.a());
	}

	@Override
	public void run() {
		CrashHandler.sendReport(handler, info);
	}
}
