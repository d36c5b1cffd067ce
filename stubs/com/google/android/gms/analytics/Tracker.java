// Stand-in for Google Analytics' Tracker (Play services).
package com.google.android.gms.analytics;

public class Tracker {

	Tracker() {
	}
}
