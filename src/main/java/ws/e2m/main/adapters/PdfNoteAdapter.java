/*
 * Shows each PdfNote in a row whose text1 view holds the note text followed by its date on a
 * second line. The date is converted from "yyyy-MM-dd HH:mm" to the current event's date format.
 * ArrayAdapter inflates and recycles the row, and getView only overwrites text1.
 */
package ws.e2m.main.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import ws.e2m.main.models.PdfNote;
import ws.e2m.main.util.UtilClass;

/** The notes of a PDF page: each row shows the note and, below it, when it was written. */
public class PdfNoteAdapter extends ArrayAdapter<PdfNote> {

	public PdfNoteAdapter(Activity context, int layout, ArrayList<PdfNote> notes) {
		super(context, layout, android.R.id.text1, notes);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		PdfNote note = getItem(position);
		String date = note.date;
		// Without a current event the stored date is shown unchanged; a blank date drops the
		// second line entirely.
		if (UtilClass.getInstance().currentevents != null && !UtilClass.isNullOrBlank(date))
			date = UtilClass.convertDateFormat(date, "yyyy-MM-dd HH:mm", UtilClass.getInstance().currentevents.dateFormat);
		((TextView) view.findViewById(android.R.id.text1)).setText(note.description + (UtilClass.isNullOrBlank(date) ? "" : "\n" + date));
		return view;
	}
}
