/*
 * Lists attendees and, as an autocomplete source, narrows them to the names that hold the text
 * typed after a mention sign. The adapter shows a copy of the list, while the filter always
 * searches the full original list. Each query therefore starts again from every attendee, not from
 * the last result, and publishResults swaps in the new matches.
 */
package ws.e2m.main.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;

import ws.e2m.main.appinterface.attendeeSelectListner;
import ws.e2m.main.models.Attendee;

/**
 * Attendees by name, in the event's name format ("1" last name first, "2" first name first). As a
 * mention drop-down (isAutoComplete) it shows those whose name holds the text typed after the "@" at
 * startIndex, and a tap hands the attendee to the listener.
 */
public class AttendeeAdapter extends ArrayAdapter<Attendee> {
	/** The end of the typed mention, which a picked name replaces. */
	public static int mEndIndex;
	private final boolean isAutoComplete;
	private final int startIndex;
	private final String nameFormat;
	private final ArrayList<Attendee> attendees;
	private attendeeSelectListner listner;

	public AttendeeAdapter(boolean isAutoComplete, int startIndex, Activity activity, String nameFormat, ArrayList<Attendee> attendees) {
		// The shown list is a copy, so clear and addAll in publishResults never empty the caller's
		// list or the list that searches run over.
		super(activity, android.R.layout.simple_list_item_1, attendees == null ? new ArrayList<Attendee>() : new ArrayList<Attendee>(attendees));
		this.isAutoComplete = isAutoComplete;
		this.startIndex = startIndex;
		this.nameFormat = nameFormat;
		this.attendees = attendees == null ? new ArrayList<Attendee>() : attendees;
	}

	public void setAttendeeListner(attendeeSelectListner listner) {
		this.listner = listner;
	}

	String getName(Attendee a) {
		// trim drops the space left by an empty part: last name "Lee" and an empty first name give
		// "Lee".
		if ("1".equals(nameFormat))
			return (a.lastName + " " + a.firstName).trim();
		if ("2".equals(nameFormat))
			return (a.firstName + " " + a.lastName).trim();
		// Any other format, including null, falls back to the stored full name.
		return a.attendeeName;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) super.getView(position, convertView, parent);
		final Attendee attendee = getItem(position);
		view.setText(getName(attendee));
		// Only drop-down rows report taps; in a plain list no tap listener is set.
		if (isAutoComplete)
			view.setOnClickListener(v -> {
				if (listner != null)
					listner.onAttendeeSelected(attendee);
			});
		return view;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				String text = constraint == null ? "" : constraint.toString();
				// The typed text begins one character past startIndex, which skips the sign. With
				// startIndex 4 and "Hi, @jo" it is "jo". A text too short for that gives "", which
				// every name contains, so every attendee matches.
				String typed = text.length() > startIndex + 1 ? text.substring(startIndex + 1).toLowerCase() : "";
				ArrayList<Attendee> found = new ArrayList<Attendee>();
				for (Attendee a : attendees)
					if (getName(a).toLowerCase().contains(typed))
						found.add(a);
				FilterResults results = new FilterResults();
				results.values = found;
				results.count = found.size();
				return results;
			}

			@Override
			@SuppressWarnings("unchecked")
			protected void publishResults(CharSequence constraint, FilterResults results) {
				clear();
				addAll((ArrayList<Attendee>) results.values);
			}

			@Override
			public CharSequence convertResultToString(Object resultValue) {
				// The picked name goes in as one token, with spaces made underscores: "Ann Lee"
				// becomes "@Ann_Lee".
				return "@" + getName((Attendee) resultValue).replace(" ", "_");
			}
		};
	}
}
