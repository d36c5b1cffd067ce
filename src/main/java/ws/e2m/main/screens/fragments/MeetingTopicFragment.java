package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ws.e2m.main.util.UtilClass;

/**
 * The topics an expert meeting can be set up on: the topic chooser that starts that flow, as
 * Meeting_Topic_Fragment shows it.
 */
public class MeetingTopicFragment extends Meeting_Topic_Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		UtilClass.showMenuButton(getActivity());
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
