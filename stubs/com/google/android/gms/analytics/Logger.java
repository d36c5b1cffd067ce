// Stand-in for Google Analytics' Logger (Play services): there is nothing to log.
package com.google.android.gms.analytics;

public class Logger {

	Logger() {
	}

	public void setLogLevel(int level) {
	}
}
