// Stand-in for Google Maps' BitmapDescriptorFactory (Play services).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Needs no maps initialization first, unlike Play services.
 */
public final class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(null, resourceId);
	}

	public static BitmapDescriptor fromBitmap(Bitmap image) {
		return new BitmapDescriptor(image, 0);
	}
}
