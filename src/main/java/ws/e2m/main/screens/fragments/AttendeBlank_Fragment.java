package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ws.e2m.main.R;

/**
 * The empty details pane of a tablet, shown beside a list until an item is picked.
 */
public class AttendeBlank_Fragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_attende_blank, container, false);
	}
}
