// Stand-in for HoloGraphLibrary's PieSlice.
package com.echo.holographlibrary;

/**
 * Keeps only the colour and value, with no getters or title, unlike HoloGraphLibrary's PieSlice.
 */
public class PieSlice {

	int color;
	float value;

	public void setColor(int color) {
		this.color = color;
	}

	public void setValue(float value) {
		this.value = value;
	}
}
