/*
 * Lists game titles as plain strings, each drawn by ArrayAdapter's default text row from the given
 * resource.
 */
package ws.e2m.main.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/** The games offered, by their titles. */
public class GamesAdapter extends ArrayAdapter<String> {

	public GamesAdapter(Context context, int resource, ArrayList<String> games) {
		super(context, resource, games);
	}
}
