package ws.e2m.main.adapters;

import android.graphics.Bitmap;

import com.caverock.androidsvg.SVG;

/** One header of the side menu: its name, icon (bitmap or SVG) and id. */
public class MainMoreItem {

	public String arr_name;
	public Bitmap arr_img;
	public SVG svg_menu;
	public int id;

	public MainMoreItem(String arr_name, Bitmap arr_img, int id, SVG svg_menu) {
		this.arr_name = arr_name;
		this.arr_img = arr_img;
		this.id = id;
		this.svg_menu = svg_menu;
	}
}
