/*
 * Lists the current event's starred messages in a RecyclerView, adding poster details taken from
 * the attendee table. onCreateView reads the optional nodeID and pplIds arguments, then calls
 * updateData. updateData gets the messages through getData, loads attendees filtered by pplIds,
 * and copies name and image fields from the first matching attendee onto each message. It then
 * binds a new StarredMsgAdapter. The host activity must be a MainHome_Activity, whose
 * databaseHandler is opened and closed around each query.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.adapters.StarredMsgAdapter;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.NodeDetails;
import ws.e2m.main.screens.MainHome_Activity;

public class StarredMsgFragment extends Fragment {

	RecyclerView rv_people;
	private LinearLayoutManager mLayoutManager;
	RelativeLayout search_xml;
	TextView tv_no_result;
	Activity m_activity;
	MainHome_Activity activity;
	/**
	 * Both stay null unless the arguments hold a non-empty string for their key, and that null is
	 * passed to the database queries as is.
	 */
	String nodeID,pplIds=null;
	StarredMsgAdapter starredMsgAdapter;
	ArrayList<NodeDetails> nodeData;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		m_activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		final View view = inflater.inflate(
				R.layout.selection_person, container, false);
		activity = (MainHome_Activity) m_activity;
		search_xml = (RelativeLayout) view.findViewById(R.id.search_xml);
		// The search bar of the shared selection_person layout is hidden on this screen.
		search_xml.setVisibility(View.GONE);
		rv_people = (RecyclerView) view.findViewById(R.id.rv_people);
		rv_people.setHasFixedSize(true);
		mLayoutManager = new LinearLayoutManager(m_activity);
		rv_people.setLayoutManager(mLayoutManager);
		nodeData=new ArrayList<NodeDetails>();
		Bundle bundle=getArguments();
		if(bundle!=null){
			if(bundle.containsKey("nodeID")&& bundle.getString("nodeID")!=null &&bundle.getString("nodeID").length()>0){
				nodeID=bundle.getString("nodeID");
			}
		}
		if(bundle!=null){
			if(bundle.containsKey("pplIds")&& bundle.getString("pplIds")!=null &&bundle.getString("pplIds").length()>0){
				pplIds=bundle.getString("pplIds");
			}
		}
		tv_no_result = (TextView) view.findViewById(R.id.tv_no_result);
		updateData();
		return view;
	}

	/**
	 * Returns null, not an empty list, when no current event is set. updateData treats null and
	 * empty the same way.
	 */
	ArrayList<NodeDetails> getData() {
		ArrayList<NodeDetails> newNodeDetailsArr = null;
		if (activity.util.currentevents != null) {
			activity.databaseHandler.open();
			newNodeDetailsArr = activity.databaseHandler.getAllStarredNodeDetails(activity.util.currentevents.eventID,nodeID);
			activity.databaseHandler.close();
		}
		return newNodeDetailsArr;
	}

	public void updateData() {
		ArrayList<NodeDetails> newNodeDetailsArr = getData();
		ArrayList<Attendee> att = null ;
		if (activity.util.currentevents != null) {
			activity.databaseHandler
					.open();
			att = activity.databaseHandler
					.getAllAttendeeWithSort(
							activity.util.currentevents.eventID,pplIds);
			activity.databaseHandler.close();
		}
		if (newNodeDetailsArr != null && !newNodeDetailsArr.isEmpty()) {
			// Results are appended to nodeData, the list created in onCreateView, which the
			// adapter below is built over.
			nodeData.addAll(newNodeDetailsArr);

		}

		// Fill in poster details from the matching attendee
		if(att!=null){
			for(NodeDetails nd:nodeData){
				for(Attendee c:att){
					// Matching on the ID ignores case, and the break keeps only the first matching
					// attendee. Messages with no match keep their stored poster fields.
					if (nd.UserID.equalsIgnoreCase(c.attendeeID)) {

						nd.UserImg= c.attendeeImage;
						nd.fName = c.firstName;
						nd.lName = c.lastName;
						nd.LastPostedUserName = c.attendeeName;
						break;
					}
				}
			}
		}

			// A new adapter is built on each call and is given this fragment.
			starredMsgAdapter = new StarredMsgAdapter(nodeData,activity,StarredMsgFragment.this);
		rv_people.setAdapter(starredMsgAdapter);
		tv_no_result.setVisibility(View.GONE);
		// The empty-state text is shown only when nothing was found, for example when no current
		// event is set.
		if (nodeData.isEmpty()) {
			tv_no_result.setVisibility(View.VISIBLE);
		}

	}




	@Override
	public void onDetach() {
		super.onDetach();
		// Reset the support library's child fragment manager via reflection
		try {
			// Sets the private child-manager field to null after detaching, and throws a
			// RuntimeException if reflection fails.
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
