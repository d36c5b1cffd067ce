// Stand-in for Google Maps' UiSettings (Play services).
package com.google.android.gms.maps;

public final class UiSettings {

	private boolean gesturesEnabled = true;
	private boolean myLocationButtonEnabled = true;
	private boolean mapToolbarEnabled = true;

	UiSettings() {
	}

	public void setAllGesturesEnabled(boolean enabled) {
		gesturesEnabled = enabled;
	}

	/**
	 * Fixed at false here, with no setter; in Maps it follows the setting.
	 */
	public boolean isZoomControlsEnabled() {
		return false;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}

	public void setMapToolbarEnabled(boolean enabled) {
		mapToolbarEnabled = enabled;
	}
}
