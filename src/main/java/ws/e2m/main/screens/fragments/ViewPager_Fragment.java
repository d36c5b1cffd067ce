/*
 * Shows image URLs as zoomable pages, opened at a chosen page. onCreateView wraps each URL from
 * images() in a ProfileImage for the pager adapter, then moves to startAt(). Both methods are
 * protected so subclasses can take the URLs and the start index from other arguments.
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.adapters.ZoomImagePagerAdapter;
import ws.e2m.main.models.ProfileImage;
import ws.e2m.main.uielements.CustomViewPager;
import ws.e2m.main.util.ListSerializableClass;
import ws.e2m.main.util.UtilClass;

/** Zoomable pages of the picture URLs in "PAGERDETAILS", opened at "POSITION". */
public class ViewPager_Fragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_people_image_pager, container, false);
		UtilClass.showMenuButton(getActivity());
		CustomViewPager pager = (CustomViewPager) view.findViewById(R.id.vp_images);
		ZoomImagePagerAdapter adapter = new ZoomImagePagerAdapter(getActivity());
		ArrayList<ProfileImage> pages = new ArrayList<ProfileImage>();
		// Each URL becomes one page in list order, so index n of images() is page n.
		for (String url : images()) {
			ProfileImage page = new ProfileImage();
			page.ImageUrl = url;
			pages.add(page);
		}
		adapter.addAll(pages);
		pager.setAdapter(adapter);
		// This is set after the adapter holds the pages, so the index refers to pages that exist.
		pager.setCurrentItem(startAt());
		return view;
	}

	protected ArrayList<String> images() {
		ListSerializableClass list = getArguments() == null ? null : (ListSerializableClass) getArguments().getSerializable("PAGERDETAILS");
		// Missing arguments, a missing "PAGERDETAILS" entry or a null picture list all give an
		// empty list, and so a pager with no pages.
		return list == null || list.getlistPicVal() == null ? new ArrayList<String>() : list.getlistPicVal();
	}

	protected int startAt() {
		// Without arguments, or without a "POSITION" key, this gives the first page, since getInt
		// defaults to 0.
		return getArguments() == null ? 0 : getArguments().getInt("POSITION");
	}
}
