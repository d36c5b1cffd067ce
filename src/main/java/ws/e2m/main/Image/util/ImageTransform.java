package ws.e2m.main.Image.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Hands a picked or cropped picture from one screen to the next.
 */
public class ImageTransform {

	/** The request code of the picture chooser. */
	public static final int SELECT_PHOTO = 100;
	/** The picture just picked or taken; the screen that takes it clears it. */
	public static Bitmap thePic;
	/** The file of the picture to crop. */
	public static Uri cropUri;

	/** A copy of bitmap scaled to fit the screen's width, so the original can be recycled. */
	public static Bitmap createNewBitmap(Context context, Bitmap bitmap) {
		int width = context.getResources().getDisplayMetrics().widthPixels;
		if (bitmap.getWidth() <= width)
			return bitmap.copy(Bitmap.Config.ARGB_8888, true);
		return Bitmap.createScaledBitmap(bitmap, width, bitmap.getHeight() * width / bitmap.getWidth(), true);
	}
}
