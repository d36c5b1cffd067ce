/*
 * Binds Note date and description into row_notes rows, with the date in the branding font colour.
 * The layout is inflated here, so the resource passed to the constructor is only handed on to
 * ArrayAdapter.
 */
package ws.e2m.main.adapters;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.Note;
import ws.e2m.main.screens.MainHome_Activity;

/**
 * A session's notes, one row each with the note's date and text.
 */
public class NoteAdapter extends ArrayAdapter<Note> {

	public NoteAdapter(Fragment fragment, int resource, ArrayList<Note> notes) {
		super(fragment.getActivity(), resource, notes);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows get both texts and the colour set again.
		if (convertView == null)
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_notes, parent, false);
		Note note = getItem(position);
		TextView date = (TextView) convertView.findViewById(R.id.tv_note_date);
		date.setText(note.date);
		// getContext() is the fragment's activity, which must be a MainHome_Activity or this cast
		// fails.
		date.setTextColor(((MainHome_Activity) getContext()).util.currentevents.Branding.getFont());
		((TextView) convertView.findViewById(R.id.tv_note_message)).setText(note.description);
		return convertView;
	}
}
