package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ws.e2m.main.R;
import ws.e2m.main.models.AppContent;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.HtmlTextView;
import ws.e2m.main.util.UtilClass;

/** The app's help: the "Help" content of the event, shown as HTML. */
public class Help_Fragment extends Fragment {

	/**
	 * Opens the database just around the one getAppContent read, then closes it before any view is
	 * filled.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.help_fragment, container, false);
		MainHome_Activity activity = (MainHome_Activity) getActivity();
		UtilClass.showMenuButton(activity);
		activity.databaseHandler.open();
		AppContent help = activity.databaseHandler.getAppContent("Help", "");
		activity.databaseHandler.close();
		((TextView) activity.findViewById(R.id.txt_topHeading)).setText(help == null ? getString(R.string.help) : help.Name);
		HtmlTextView content = (HtmlTextView) view.findViewById(R.id.tv_help_content);
		if (help == null)
			content.setText(R.string.no_record_found);
		else
			content.setHtmlFromString(help.Content, false);
		return view;
	}
}
