// Stand-in for Fabric: starts the kits it is given once; they report nowhere.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

	private static Fabric singleton;

	public static synchronized Fabric with(Context context, Kit... kits) {
		if (singleton == null)
			singleton = new Fabric();
		return singleton;
	}
}
