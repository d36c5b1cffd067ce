package ws.e2m.main.util;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that shows HTML text with clickable links.
 */
public class HtmlTextView extends TextView {

	public HtmlTextView(Context context) {
		super(context);
	}

	public HtmlTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * useLocalDrawables: whether img tags name drawables of the app; images are left out either way.
	 */
	public void setHtmlFromString(String html, boolean useLocalDrawables) {
		setText(html == null ? "" : Html.fromHtml(html));
		setMovementMethod(LinkMovementMethod.getInstance());
	}
}
