package ws.e2m.main.adapters;

import android.graphics.Bitmap;

import com.caverock.androidsvg.SVG;

/** One menu item of the home grid and the side menu: its name, icon (bitmap or SVG), menu id and parent id. */
public class MoreItemNew {

	public String arr_name;
	public Bitmap arr_img;
	public SVG svg_menu;
	public int id, childId;

	public MoreItemNew(String arr_name, Bitmap arr_img, int id, int childId) {
		this(arr_name, arr_img, id, childId, null);
	}

	public MoreItemNew(String arr_name, Bitmap arr_img, int id, int childId, SVG svg_menu) {
		this.arr_name = arr_name;
		this.arr_img = arr_img;
		this.id = id;
		this.childId = childId;
		this.svg_menu = svg_menu;
	}
}
