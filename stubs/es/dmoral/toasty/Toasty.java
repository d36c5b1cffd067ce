// Stand-in for Toasty: plain platform toasts.
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

public class Toasty {

	/**
	 * A plain toast with withIcon ignored; Toasty's own is colored and carries an icon.
	 */
	public static Toast info(Context context, CharSequence message, int duration, boolean withIcon) {
		return Toast.makeText(context, message, duration);
	}

	public static Toast error(Context context, CharSequence message, int duration) {
		return Toast.makeText(context, message, duration);
	}
}
