package ws.e2m.main.screens.fragments;

import java.util.ArrayList;

import ws.e2m.main.util.UtilClass;

/**
 * An attendee's profile images (UtilClass.userImages), opened at "currentIndex"; with none listed,
 * the single "IMAGEPATH".
 */
public class UsersProfileImageViewFragment extends ViewPager_Fragment {

	@Override
	protected ArrayList<String> images() {
		ArrayList<String> images = new ArrayList<String>(UtilClass.userImages);
		if (images.isEmpty() && getArguments() != null && !UtilClass.isNullOrBlank(getArguments().getString("IMAGEPATH")))
			images.add(getArguments().getString("IMAGEPATH"));
		return images;
	}

	@Override
	protected int startAt() {
		return getArguments() == null ? 0 : getArguments().getInt("currentIndex");
	}
}
