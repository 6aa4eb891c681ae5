// Stand-in for the Testin crash agent: its settings (only "report only on Wi-Fi" changes what the stand-in does).
package com.testin.agent;

import android.content.Context;

public class TestinAgentConfig {
	private final Context context;
	private final boolean reportOnlyWifi;

	private TestinAgentConfig(Builder builder) {
		context = builder.context;
		reportOnlyWifi = builder.reportOnlyWifi;
	}

	public Context getContext() {
		return context;
	}

	public boolean isReportOnlyWifi() {
		return reportOnlyWifi;
	}

	public static class Builder {
		private final Context context;
		private boolean reportOnlyWifi;

		public Builder(Context context) {
			this.context = context.getApplicationContext();
		}

		public Builder withDebugModel(boolean debug) {
			return this;
		}

		public Builder withErrorActivity(boolean errorActivity) {
			return this;
		}

		public Builder withCollectNDKCrash(boolean collectNDKCrash) {
			return this;
		}

		public Builder withOpenCrash(boolean openCrash) {
			return this;
		}

		public Builder withReportOnlyWifi(boolean reportOnlyWifi) {
			this.reportOnlyWifi = reportOnlyWifi;
			return this;
		}

		public Builder withReportOnBack(boolean reportOnBack) {
			return this;
		}

		public Builder withLogCat(boolean logCat) {
			return this;
		}

		public Builder withUserInfo(String userInfo) {
			return this;
		}

		public TestinAgentConfig build() {
			return new TestinAgentConfig(this);
		}
	}
}
