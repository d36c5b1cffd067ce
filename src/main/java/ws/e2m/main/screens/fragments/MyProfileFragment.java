/*
 * Shows the signed-in user's profile from UtilClass's shared user and wires two buttons to the
 * profile editor and the interests editor. Each text field is hidden when its value is blank.
 * Without a user, the layout is returned unfilled.
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ws.e2m.main.R;
import ws.e2m.main.imageloader.ImageLoader;
import ws.e2m.main.models.ProfileUser;
import ws.e2m.main.util.UtilClass;

/**
 * The signed-in user's own profile: picture (or initials), name, position, company, place,
 * contact details and profile text; buttons open the profile and interests editors.
 */
public class MyProfileFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_profile, container, false);
		UtilClass.showMenuButton(getActivity());
		TextView heading = (TextView) getActivity().findViewById(R.id.txt_topHeading);
		if (heading != null)
			heading.setText(R.string.core_my_profile);
		ProfileUser user = UtilClass.getInstance().user;
		// With no user, no fields are filled and neither edit button gets a listener.
		if (user == null)
			return view;
		set(view, R.id.mp_name, (user.firstName + " " + user.lastName).trim());
		set(view, R.id.mp_designation, UtilClass.removeHTML(user.designation));
		set(view, R.id.mp_company, user.company);
		set(view, R.id.mp_location, join(user.city, user.state, user.Country));
		set(view, R.id.mp_email, user.email);
		set(view, R.id.mp_phone, user.contactNo);
		set(view, R.id.mp_profile, UtilClass.removeHTML(user.profile));
		((TextView) view.findViewById(R.id.mp_initials))
				.setText(UtilClass.manipulateStringNoImage(user.firstName, user.lastName));
		// The picture loads only when a path is set; the initials view is filled either way.
		if (!UtilClass.isNullOrBlank(user.imagePath))
			new ImageLoader(getActivity()).DisplayImage(user.imagePath, (ImageView) view.findViewById(R.id.mp_image));
		edit(view, R.id.mp_edit, new MyProfileEdit_Fragment());
		edit(view, R.id.mp_edit_tags, new MyProfileTagEdit_Fragment());
		return view;
	}

	/** The button id opens the editor. */
	private void edit(View view, int id, final Fragment editor) {
		// Each button holds one editor instance, and that same instance is started on every tap,
		// tagged with its class's simple name.
		view.findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UtilClass.getInstance().startFragment(MyProfileFragment.this, editor, editor.getClass().getSimpleName());
			}
		});
	}

	/**
	 * Sets the text and hides the view when the text is null or blank, so missing fields take no
	 * space.
	 */
	private static void set(View view, int id, String text) {
		TextView tv = (TextView) view.findViewById(id);
		tv.setText(text);
		tv.setVisibility(UtilClass.isNullOrBlank(text) ? View.GONE : View.VISIBLE);
	}

	/**
	 * Joins the non-blank parts, trimmed, with ", " between them. For example, (" City ", null,
	 * "Land") gives "City, Land"; all blank gives an empty string.
	 */
	private static String join(String... parts) {
		StringBuilder sb = new StringBuilder();
		for (String p : parts)
			if (!UtilClass.isNullOrBlank(p))
				sb.append(sb.length() > 0 ? ", " : "").append(p.trim());
		return sb.toString();
	}
}
