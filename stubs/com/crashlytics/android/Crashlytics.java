// Stand-in for Crashlytics: no crash reporting service here.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

	public static class Builder {

		public Builder disabled(boolean disabled) {
			return this;
		}

		public Crashlytics build() {
			return new Crashlytics();
		}
	}
}
