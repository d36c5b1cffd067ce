/*
 * Lists the signed-in user's bookmarked papers for the current event in a RecyclerView with
 * pull-to-refresh, and opens a paper's details when an item is tapped. getDataObject reads the
 * bookmark string and fetches and sorts the papers. As a side effect it also loads mAppSettings.
 * populateListView passes the list to the adapter, shows or hides the empty message and stops the
 * refresh spinner. onCreateView calls getDataObject before it builds the adapter, so the adapter
 * receives the settings that getDataObject has just loaded. A pull to refresh repeats the load and
 * populate steps.
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import ws.e2m.main.R;
import ws.e2m.main.adapters.PaperRecycleViewAdapter;
import ws.e2m.main.models.AppSettings;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.Paper;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.GeneralSwipeRefreshLayout;
import ws.e2m.main.util.UtilClass;

public class Me_Interest_Paper_Fragment extends Fragment implements ChangeBrand {

	MainHome_Activity activity;
	AppSettings mAppSettings;
	PaperRecycleViewAdapter adapter;
	ArrayList<Paper> dataObject;
	private ImageView homebtn;
	private TextView txt_topHeading;
    GeneralSwipeRefreshLayout swipeRefreshLayout;
    boolean isDetailClick = false;
	RecyclerView rv_paper;
	TextView tv_no_result;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,  @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_paper, container, false);
        activity = (MainHome_Activity) getActivity();
		txt_topHeading = (TextView) getActivity().findViewById(R.id.txt_topHeading);
		homebtn = (ImageView) getActivity().findViewById(R.id.btn_home);
        if (UtilClass.isShowSlidingSideMenu)
            homebtn.setVisibility(View.VISIBLE);
        else
            homebtn.setVisibility(View.GONE);
		homebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                activity.toggle();
			}
		});

		tv_no_result = (TextView) v.findViewById(R.id.tv_no_result);

		v.findViewById(R.id.include_search).setVisibility(View.GONE);
		// This call must come before the adapter is built, because it is what assigns
		// mAppSettings.
		dataObject = getDataObject();
        RelativeLayout parentLL = (RelativeLayout) v.findViewById(R.id.rl_paper);
		activity.setBackground(parentLL);
        swipeRefreshLayout = (GeneralSwipeRefreshLayout) v.findViewById(R.id.swipe_container);

        //Initialization of recyclerview
		adapter = new PaperRecycleViewAdapter(activity,this, new ArrayList<Paper>(0), new RecycleViewAdapterItemClickListener() {
            @Override
            public void onItemClick(View v, int position, Object mObject) {
                if(mObject instanceof Paper){
					Paper mpaper = (Paper) mObject;
					Bundle b = new Bundle();
					b.putString("PAPERID", mpaper.PaperID);
					PaperDetails_Fragment frag = new PaperDetails_Fragment();
					frag.setArguments(b);
					// Tablets open the details through startTabletDetailsFragment. Phones open
					// them through startFragment on the activity.
					if (activity.util.isTablet)
						activity.util.startTabletDetailsFragment(activity, frag, "PaperDetails_Fragment", true, true);
					else
						activity.util.startFragment(activity, frag, "PaperDetails_Fragment", true);
				}
            }
        }, mAppSettings);

        rv_paper = (RecyclerView) v.findViewById(R.id.rv_paper);
        rv_paper.setLayoutManager(new LinearLayoutManager(activity));
        rv_paper.setAdapter(adapter);

		//swipe refresh
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // getDataObject calls getActivity(), which returns null once the fragment is no
                // longer added, so a late refresh callback is ignored.
                if(isAdded())
                {
                    dataObject = getDataObject();
                    populateListView(dataObject);
                }
            }
        });
        swipeRefreshLayout.setOnChildScrollUpListener(new GeneralSwipeRefreshLayout.OnChildScrollUpListener() {
            @Override
            public boolean canChildScrollUp() {
                // Reports that the list can scroll up, so a pull does not start a refresh. This
                // holds when there is a first child and its top is above the list edge
                // (negative).
                return rv_paper.getChildAt(0) != null &&
                        rv_paper.getChildAt(0).getTop() < 0;
            }
        });

		//load heading and data
        if (activity.util.currentevents != null && activity.util.currentevents.eventID.trim().length() > 0) {
            activity.databaseHandler.open();
			txt_topHeading.setText("Papers");

            activity.databaseHandler.close();
            populateListView(dataObject);
            branding(v);
        }
        return v;
    }

	/**
	 * Returns null when there is no event, no user, a blank user ID or a blank bookmark string, or
	 * when the query gives null. Otherwise it returns the papers in sorted order. populateListView
	 * accepts null.
	 */
	ArrayList<Paper> getDataObject() {
		ArrayList<Paper> m_paper = null;
		if (activity.util.currentevents != null && activity.util.user != null && activity.util.user.userID.trim().length() > 0) {
			activity.databaseHandler.open();
			// The settings are reloaded on every call, including refreshes, for the current event
			// and the fixed type values shown.
			mAppSettings = ((MainHome_Activity) getActivity()).databaseHandler.getSettingsByType(((MainHome_Activity) getActivity()).util.currentevents.eventID, "3", "2", "16", "1");
			String bookmarkInfo = activity.databaseHandler.getBookmarkByEntityID(activity.util.currentevents.eventID,
					"38", activity.util.user.userID);

			if (bookmarkInfo != null && bookmarkInfo.trim().length() > 0) {
				m_paper = activity.databaseHandler.getBookmarkPaper(activity.util.currentevents.eventID, activity.util.user.userID, bookmarkInfo);

				if (m_paper != null && !m_paper.isEmpty()) {
					Comparator<Paper> comparator = new Comparator<Paper>() {
						@Override
						public int compare(Paper lhs, Paper rhs) {
							// Papers sort by numeric displayOrder, then by title. A blank order
							// counts as 0, so orders "3", "", "10" sort as "", "3", "10". A
							// non-numeric order also counts as 0.
							int lhsDisplayOrder = 0;
							int rhsDisplayOrder = 0;
							try {
								if (lhs.displayOrder.trim().length() > 0) {
									lhsDisplayOrder = Integer.parseInt(lhs.displayOrder);
								}
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
							try {
								if (rhs.displayOrder.trim().length() > 0) {
									rhsDisplayOrder = Integer.parseInt(rhs.displayOrder);
								}
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}

							int response = lhsDisplayOrder - rhsDisplayOrder;

							// Equal orders fall back to title order. For example, two papers with
							// order "2" titled "B" and "A" sort as A, B. If comparing the titles
							// throws, the exception is caught and the pair counts as equal.
							if (response == 0) {
								try {
									response = lhs.PaperTitle.compareTo(rhs.PaperTitle);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							return response;

						}
					};
					// Collections.sort is stable, so papers that compare equal keep the order the
					// query returned them in.
					Collections.sort(m_paper, comparator);
				}
			}
			activity.databaseHandler.close();
		}
		return m_paper;
	}

	private void populateListView(ArrayList<Paper> m_paper) {
        // resetData gets the list even when it is null or empty, so a refresh that finds nothing
        // replaces the old items.
        if (adapter != null)
            adapter.resetData(m_paper);
  		if(m_paper == null || m_paper.isEmpty()) {
			tv_no_result.setVisibility(View.VISIBLE);
		}
		else {
			tv_no_result.setVisibility(View.GONE);
		}
        // Stops the refresh spinner after each load, whether a pull or the first load started it.
        if(swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()){
            swipeRefreshLayout.setRefreshing(false);
        }
	}

	@Override
	public void branding(View view) {
		// Colours both include_header views, this fragment's and the activity's, with the event's
		// top-bar colour. Unlike the law-firm list, the title is not coloured.
		RelativeLayout rl_second_topbar = (RelativeLayout) view.findViewById(R.id.include_header);
		rl_second_topbar.setBackgroundColor(((MainHome_Activity)getActivity()).util.currentevents.Branding.getTopBar());
		
		RelativeLayout rl = (RelativeLayout) getActivity().findViewById(R.id.include_header);
		rl.setBackgroundColor(((MainHome_Activity)getActivity()).util.currentevents.Branding.getTopBar());
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Same reflective step as the law-firm list: the support Fragment's private child
			// manager field is set to null after detaching. A missing or inaccessible field is
			// rethrown as a RuntimeException.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
