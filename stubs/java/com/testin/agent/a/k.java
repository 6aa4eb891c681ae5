// Stand-in for the Testin crash agent: the upload; there is no reporting server here, so it answers nothing.
package com.testin.agent.a;

class k {
	static String a(String url, String body, String type, int timeout) {
		return "";
	}
}
