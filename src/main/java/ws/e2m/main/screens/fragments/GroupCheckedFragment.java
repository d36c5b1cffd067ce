/*
 * Lists the current event's attendee groups as checkable rows with a name search, and produces a
 * comma-separated set of attendee IDs for the checked groups. getData turns each group row from
 * the database into a Department holding the group's members, excluding the current user, as a
 * comma-joined ID string. It refreshes the deptData field, which search and getUsersList read,
 * while the adapter receives a separate list holding the same Department objects. That sharing
 * lets getUsersList read the isChecked flags on the adapter's items.
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import ws.e2m.main.R;
import ws.e2m.main.adapters.DepartmentCheckedAdapter;
import ws.e2m.main.models.Department;
import ws.e2m.main.models.GroupAttendee;
import ws.e2m.main.models.GroupedAttendee;
import ws.e2m.main.screens.MainHome_Activity;

public class GroupCheckedFragment extends Fragment {
    /**
     * Full unfiltered group list; it must be non-null before getData runs, since getData clears
     * and refills it.
     */
    ArrayList<Department> deptData = null;
    MainHome_Activity activity;
    private RecyclerView rvGroup;
    private EditText edtxt_search;
    private LinearLayout ll_filter;
    private LinearLayoutManager mLayoutManager;
    private DepartmentCheckedAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.selection_group, container, false);
        activity = (MainHome_Activity) getActivity();
        rvGroup = (RecyclerView) view.findViewById(R.id.rvGroup);
        edtxt_search = (EditText) view.findViewById(R.id.edtxt_search);
        ll_filter = (LinearLayout) view.findViewById(R.id.ll_filter);
        ll_filter.setVisibility(View.GONE);
        deptData = new ArrayList<>();
        rvGroup.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        rvGroup.setLayoutManager(mLayoutManager);
        updateData();
        edtxt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                computeSearch(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return view;
    }

    /**
     * Builds the list from the database, or an empty list when there is no current event or no
     * group rows, and copies it into the deptData field. The local variable shadows the field, so
     * the returned list and the field are two lists with the same elements.
     */
    ArrayList<Department> getData() {
        ArrayList<Department> deptData = null;
        if (activity.util.currentevents != null) {
            activity.databaseHandler.open();
            ArrayList<GroupAttendee> result = activity.databaseHandler.getAllGroupAttendeData(activity.util.currentevents.eventID);
            if (result != null) {
                deptData = new ArrayList<>(result.size());
                for (GroupAttendee da : result) {
                    Department d = new Department();
                    d.DepartmentID = da.groupID;
                    d.EventID = da.eventID;
                    d.DepartmentName = da.groupName;
                    ArrayList<GroupedAttendee> groupData = activity.databaseHandler.getAllOfflineGroupedAttendee(da.eventID, da.groupID);
                    String userIDS = "";
                    if (groupData != null && !groupData.isEmpty()) {
                        StringBuffer sBuffer = null;
                        for (GroupedAttendee ga : groupData) {
                            // The current user is left out of every group's ID string;
                            // getUsersList adds them back once at the end.
                            if (ga.attendeeID.equalsIgnoreCase(activity.util.user.userID))
                                continue;
                            else if (sBuffer != null) {
                                sBuffer.append(",").append(ga.attendeeID);
                            } else {
                                sBuffer = new StringBuffer();
                                sBuffer.append(ga.attendeeID);
                            }
                        }
                        if (sBuffer != null)
                            userIDS = sBuffer.toString();
                    }
                    d.UserIDs = userIDS;
                    deptData.add(d);
                }
            }
            activity.databaseHandler.close();
        }
        if (deptData == null)
            deptData = new ArrayList<>();
        this.deptData.clear();
        this.deptData.addAll(deptData);
        return deptData;
    }

    public void updateData() {
        mAdapter = new DepartmentCheckedAdapter(getData(), activity, this);
        rvGroup.setAdapter(mAdapter);
    }

    /**
     * Case-insensitive substring match on the group name. An empty query hands the adapter the
     * full deptData list itself rather than a copy.
     */
    void computeSearch(String filterString) {
        filterString = filterString.toLowerCase();
        ArrayList<Department> filteredList = new ArrayList<Department>();
        int textLength = filterString.length();
        if (textLength > 0) {
            if (deptData != null) {
                for (Department group : deptData) {
                    if (group.DepartmentName.toLowerCase().indexOf(filterString) > -1) {
                        filteredList.add(group);
                    }
                }
            }
        } else {
            filteredList = deptData;
        }
        if (mAdapter != null) {
            mAdapter.resetData(filteredList);
        }
    }

    /**
     * Collects the member IDs of every checked group into an insertion-ordered set, so duplicates
     * across groups appear once, then appends the current user if any ID was found. For example,
     * checked groups "a,b" and "b,c" with current user u give "a,b,c,u". Returns null when no
     * group is checked or the checked groups have no members.
     */
    public String getUsersList() {
        LinkedHashSet<String> userIds = new LinkedHashSet<>();
        if (deptData != null && !deptData.isEmpty()) {
            for (Department dept : deptData) {
                if (dept.isChecked) {
                    // Empty pieces from a blank or trailing-comma string are skipped, so a group
                    // with no other members adds nothing.
                    List<String> tempUserIds = new ArrayList<String>(Arrays.asList(dept.UserIDs.trim().split(",")));
                    for (int i = 0; i < tempUserIds.size(); i++)
                        if (!tempUserIds.get(i).isEmpty())
                            userIds.add(tempUserIds.get(i));
                }
            }
            if (userIds.size() > 0)
                userIds.add(activity.util.user.userID);
        }
        if (!userIds.isEmpty()) {
            StringBuilder tempBuilder = new StringBuilder();
            for (String tempId : userIds) {
                tempBuilder.append(tempId).append(",");
            }
            // Drops the trailing comma left by the loop that appends one after each ID.
            return tempBuilder.length() > 0 ? tempBuilder.substring(0, tempBuilder.length() - 1) : "";
        }
        return null;
    }

    /**
     * Clears the support Fragment's private child fragment manager field through reflection; a
     * missing or inaccessible field turns into a RuntimeException during detach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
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
