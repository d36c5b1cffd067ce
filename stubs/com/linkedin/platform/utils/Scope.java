// Stand-in for the LinkedIn SDK's Scope: the permissions a sign-in asks for.
package com.linkedin.platform.utils;

import java.util.Arrays;
import java.util.List;

/**
 * Keeps the permissions but gives no scope string, unlike the LinkedIn SDK.
 */
public class Scope {

	public static final LIPermission R_BASICPROFILE = new LIPermission("r_basicprofile");
	public static final LIPermission W_SHARE = new LIPermission("w_share");
	public static final LIPermission R_EMAILADDRESS = new LIPermission("r_emailaddress");

	private final List<LIPermission> permissions;

	private Scope(LIPermission... permissions) {
		this.permissions = Arrays.asList(permissions);
	}

	public static Scope build(LIPermission... permissions) {
		return new Scope(permissions);
	}

	public static class LIPermission {
		private final String name;

		LIPermission(String name) {
			this.name = name;
		}
	}
}
