// Stand-in for the Testin crash agent: the agent's settings and application context, set by TestinAgent.init.
package com.testin.agent.a;

import android.content.Context;

import com.testin.agent.TestinAgentConfig;

public class h {
	public static TestinAgentConfig a;
	public static Context b;
}
