package ws.e2m.main.adapters;

import android.graphics.Color;
import android.support.v4.graphics.ColorUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.Session;
import ws.e2m.main.screens.fragments.SessionListFragment;
import ws.e2m.main.util.UtilClass;

/**
 * The agenda's tracks, one row each with the track title, marked in the track's colour when it
 * has one.
 */
public class TrackAdapter extends ArrayAdapter<Session> {

	public TrackAdapter(SessionListFragment fragment, int resource, ArrayList<Session> tracks) {
		super(fragment.getActivity(), resource, tracks);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_agenda_item, parent, false);
		Session track = getItem(position);
		TextView title = (TextView) convertView.findViewById(R.id.tv_agenda_title);
		title.setText(track.title);
		String color = UtilClass.isNullOrBlank(track.TrackBackgroundColor) ? "" : track.TrackBackgroundColor.trim();
		int background = color.matches("#[0-9A-Fa-f]{6}([0-9A-Fa-f]{2})?") ? Color.parseColor(color) : Color.TRANSPARENT;
		convertView.setBackgroundColor(background);
		// the title in black or white, whichever reads better on the track's colour (black on no colour)
		title.setTextColor(background != Color.TRANSPARENT && ColorUtils.calculateLuminance(background) < 0.179 ? Color.WHITE : Color.BLACK);
		return convertView;
	}
}
