package ws.e2m.main.models;

import android.content.Context;
import android.util.AttributeSet;

/** The wrapping row layout of the filter dialogs and the date/time choosers. */
public class RowLayoutFilter extends RowLayout {

	public RowLayoutFilter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
