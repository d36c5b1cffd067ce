package ws.e2m.main.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import ws.e2m.main.R;

/** A list of plain labels, each shown in the row's tv_me_value. */
public class MeListAdapter extends ArrayAdapter<String> {

	public MeListAdapter(Context context, int layout, ArrayList<String> items) {
		super(context, layout, R.id.tv_me_value, items);
	}
}
