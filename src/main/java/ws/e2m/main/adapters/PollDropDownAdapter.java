/*
 * Binds PollAnswer titles, parsed as HTML, into android.R.layout.simple_list_item_1 rows with
 * black text. getView reads from its own objects field, the same list that was passed to
 * ArrayAdapter.
 */
package ws.e2m.main.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import ws.e2m.main.models.PollAnswer;

/**
 * The options of a drop-down poll question, one title (HTML) a row, in a choice dialog.
 */
public class PollDropDownAdapter extends ArrayAdapter<PollAnswer> {
	private ArrayList<PollAnswer> objects;
	private Activity context;

	public PollDropDownAdapter(Fragment fragment, int textViewResourceId, ArrayList<PollAnswer> objects) {
		super(fragment.getActivity(), textViewResourceId, objects);
		this.objects = objects;
		this.context = fragment.getActivity();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null)
			v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(android.R.layout.simple_list_item_1, null);
		TextView tv_text = (TextView) v.findViewById(android.R.id.text1);
		tv_text.setText(Html.fromHtml(objects.get(position).title));
		// The colour is set on every row, so all options show in black.
		tv_text.setTextColor(Color.BLACK);
		return v;
	}
}
