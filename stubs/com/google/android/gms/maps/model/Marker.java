// Stand-in for Google Maps' Marker (Play services): kept in its map's marker list, never drawn.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

	private final MarkerOptions options;
	private final List<Marker> markers;
	private boolean visible = true;

	public Marker(MarkerOptions options, List<Marker> markers) {
		this.options = options;
		this.markers = markers;
	}

	public String getTitle() {
		return options.title;
	}

	public boolean isVisible() {
		return visible;
	}

	public void remove() {
		visible = false;
		markers.remove(this);
	}

	public void showInfoWindow() {
	}
}
