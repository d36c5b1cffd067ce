package ws.e2m.main.models;

import android.graphics.Color;

/** An event's branding colours ("#RRGGBB" strings) as colour ints for the views. */
public class EventBranding {

	public String font, headerBar, topBar, iconback;

	public EventBranding(String font, String headerBar, String topBar, String iconback){
		this.font=font;
		this.headerBar=headerBar;
		this.topBar=topBar;
		this.iconback=iconback;
	}

	private static int color(String value, int fallback){
		if(value==null || value.trim().length()==0)
			return fallback;
		try{
			return Color.parseColor(value.trim());
		}catch(IllegalArgumentException e){
			return fallback;
		}
	}

	public int getFont(){
		return color(font, Color.BLACK);
	}

	/** The font colour with the given alpha in hex, e.g. "ff" for opaque. */
	public int getFont(String alpha){
		String rgb=font==null ? "" : font.trim().replace("#", "");
		return color(rgb.length()==6 ? "#"+alpha+rgb : font, Color.BLACK);
	}

	public int getHeaderBar(){
		return color(headerBar, Color.DKGRAY);
	}

	public int getTopBar(){
		return color(topBar, Color.DKGRAY);
	}

	public int getIconback(){
		return color(iconback, Color.GRAY);
	}

	/** The colour of icons that are not active, and of their words (#757575 reads on white). */
	public int getIconGrayback(){
		return 0xFF757575;
	}
}
