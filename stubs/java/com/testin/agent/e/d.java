// Stand-in for the Testin crash agent: the app key (none is registered here).
package com.testin.agent.e;

import android.content.Context;

public class d {
	public static int j(Context context) {
		return 0;
	}
}
