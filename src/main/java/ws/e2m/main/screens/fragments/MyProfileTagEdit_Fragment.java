/*
 * Lets the user edit match-making tags for the current event in a sectioned list. onCreateView
 * takes over the activity's shared header: it sets the title, turns the right-hand header text
 * into a "Done" button and shows the home button only when the side menu is enabled. It then fills
 * an AmazingListView with categories and a category map, both read from DataBaseHandler for the
 * current eventID. Pressing Done runs MatchUserKeysCollectionTask and goes back when the task
 * completes.
 */
package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

import ws.e2m.main.R;
import ws.e2m.main.adapters.MatchMakingCatAdapter;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.MatchUserKeysCollectionTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.AmazingListView;
import ws.e2m.main.util.UtilClass;

public class MyProfileTagEdit_Fragment extends Fragment implements
		View.OnClickListener, ChangeBrand {
	private DataBaseHandler databaseHandler;
	private AmazingListView amazlv_taglist;
	Activity m_activity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		m_activity = activity;
	}

	private ImageView homebtn;
	private TextView txt_topHeading;
	private TextView tv_addPostComment;

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		/* Initialize Some Variables */
		View rootView = inflater.inflate(R.layout.fragment_my_profile_edit_tag,
				container, false);

		// Both database reads below use this handler and the host's current event id.
		databaseHandler = DataBaseHandler.getInstance(m_activity);
		homebtn = (ImageView) m_activity.findViewById(R.id.btn_home);

		if (UtilClass.isShowSlidingSideMenu) {
			homebtn.setVisibility(View.VISIBLE);
		} else {
			homebtn.setVisibility(View.GONE);
		}
		homebtn.setOnClickListener(this);

		txt_topHeading = (TextView) m_activity.findViewById(R.id.txt_topHeading);
		txt_topHeading.setText("Edit Tags");
		tv_addPostComment = (TextView) m_activity
				.findViewById(R.id.tv_rightButton);
		tv_addPostComment.setText("Done");
		tv_addPostComment.setOnClickListener(this);
		amazlv_taglist = (AmazingListView) rootView
				.findViewById(R.id.amazlv_taglist);
		// The pinned header is inflated against the list without being attached, then colored with
		// the event's header bar color.
		View pinnedHeader = LayoutInflater.from(m_activity).inflate(
				R.layout.item_composer_header, amazlv_taglist, false);
		pinnedHeader.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding
				.getHeaderBar());
		amazlv_taglist.setPinnedHeaderView(pinnedHeader);
		// The adapter receives this fragment along with the headed category list and the category
		// collection map, both keyed by util.currentevents.eventID.
		amazlv_taglist.setAdapter(new MatchMakingCatAdapter(this,
				databaseHandler
						.getAllAttendeeCatWithHeader(((MainHome_Activity) m_activity).util.currentevents.eventID),
				databaseHandler
						.getTableMatchCategoryCollectionTxnmyHashMap(((MainHome_Activity) m_activity).util.currentevents.eventID)));
		branding(rootView);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		// The home button and the Done text both register this fragment as their listener, so a
		// single switch on the view id handles both.
		switch (v.getId()) {
		case R.id.btn_home:
			((MainHome_Activity) m_activity).toggle();
			break;
		case R.id.tv_rightButton:
			// Done saves in the background; the completion callback checks isAdded so that back is
			// pressed only while the fragment is still attached.
			new MatchUserKeysCollectionTask(m_activity, databaseHandler,
					new CompleteTask() {
						@Override
						public void completeTask(Object result) {
							if (isAdded()) {
								m_activity.onBackPressed();
							}
						}
					}).execute();
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The Done view belongs to the activity's shared header, so it is shown on resume and
		// hidden again in onStop, which keeps it off other screens.
		tv_addPostComment.setVisibility(View.VISIBLE);
	}

	@Override
	public void onStop() {
		super.onStop();
		tv_addPostComment.setVisibility(View.GONE);
	}

	@Override
	public void branding(View v) {
		RelativeLayout header = (RelativeLayout) m_activity
				.findViewById(R.id.include_header);
		header.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding
				.getTopBar());
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
