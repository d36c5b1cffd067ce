// Stand-in for the Estimote SDK's Beacon.
package com.estimote.sdk;

public class Beacon {

	private final int major;
	private final int minor;

	public Beacon(int major, int minor) {
		this.major = major;
		this.minor = minor;
	}

	public int getMajor() {
		return major;
	}

	public int getMinor() {
		return minor;
	}
}
