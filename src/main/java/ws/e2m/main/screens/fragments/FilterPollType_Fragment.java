/*
 * Lets the user choose which poll source types (event, session, meeting) to filter by, in a
 * full-screen panel. onCreateView takes the host activity's shared util and database handler.
 * initData then builds the option list from per-event settings, ticks the options already saved in
 * util.filterPollType and puts an aggregate "All" row first. Apply rewrites util.filterPollType
 * from the ticked rows and goes back, while cancel goes back without changing it. While this
 * fragment is resumed, the host's banner, header and footer are hidden, and onPause shows them
 * again.
 */
package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.adapters.PollFilterAdapter;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.PollFilterType;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

public class FilterPollType_Fragment extends Fragment implements View.OnClickListener, ChangeBrand {
    private Activity m_activity;
    private DataBaseHandler databaseHandler;
    private LinearLayout ll_cross, ll_done;
    private RelativeLayout rl_filter_poll_list, rl_title, include_banner, include_header;
    private LinearLayout include_footer;
    private ListView lv_filter_poll;
    private MainHome_Activity activity;
    private UtilClass util;

    /**
     * Option rows for the list, rebuilt on each onCreateView and passed to the adapter; onClick
     * reads the selections back through the adapter.
     */
    private ArrayList<PollFilterType> pollFilterTypes;

    public FilterPollType_Fragment() {
    }

    @Override
    public void onAttach(Context m_activity) {
        super.onAttach(m_activity);
        // Only an Activity context sets these fields. onCreateView reads activity.util straight
        // away, so the host must be a MainHome_Activity.
        if (m_activity instanceof Activity) {
            this.m_activity = (Activity) m_activity;
            activity = (MainHome_Activity) getActivity();
        }
    }

    @Override
    @SuppressLint("NewApi")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.filter_poll_list, container, false);
        util = activity.util;
        databaseHandler = activity.databaseHandler;

        include_banner = (RelativeLayout) getActivity().findViewById(R.id.include_banner);
        include_header = (RelativeLayout) getActivity().findViewById(R.id.include_header);
        include_footer = (LinearLayout) getActivity().findViewById(R.id.include_footer);

        rl_filter_poll_list = (RelativeLayout) v.findViewById(R.id.rl_filter_poll_list);
        ll_cross = (LinearLayout) v.findViewById(R.id.ll_cross);
        ll_done = (LinearLayout) v.findViewById(R.id.ll_done);
        ll_cross.setContentDescription("Cancel");
        ll_done.setContentDescription("Apply");
        ll_cross.setOnClickListener(this);
        ll_done.setOnClickListener(this);

        rl_title = (RelativeLayout) v.findViewById(R.id.rl_title);
        lv_filter_poll = (ListView) v.findViewById(R.id.lv_filter_poll);

        activity.setBackground(rl_filter_poll_list);
        // branding colours rl_title, so it must run after rl_title is looked up above.
        branding(v);
        initData();

        return v;
    }

    private void initData() {
        // Each setting is read for the current event. A type is offered only when its value equals
        // "true" ignoring case, so a missing, blank or other value hides that type.
        String enableEvents = activity.databaseHandler.getSettingValuebyName(String.valueOf("poll_EventMappedPolls_Enable"), util.currentevents.eventID);
        String enableSessions = activity.databaseHandler.getSettingValuebyName(String.valueOf("poll_SessionMappedPolls_Enable"), util.currentevents.eventID);
        String enableMeetings = activity.databaseHandler.getSettingValuebyName(String.valueOf("poll_MeetingMappedPolls_Enable"), util.currentevents.eventID);

        pollFilterTypes = new ArrayList<>();

        // Rows are added in the fixed order Event ("2"), Sessions ("1"), Meeting ("3"), not sorted
        // by id.
        PollFilterType pollFilterType_Event = new PollFilterType();
        pollFilterType_Event.entityTypeId = "2";
        pollFilterType_Event.entityTypeName = "Event";
        if (!UtilClass.isNullOrBlank(enableEvents) && enableEvents.equalsIgnoreCase("true")) {
            pollFilterTypes.add(pollFilterType_Event);
        }

        PollFilterType pollFilterType_Session = new PollFilterType();
        pollFilterType_Session.entityTypeId = "1";
        pollFilterType_Session.entityTypeName = "Sessions";
        if (!UtilClass.isNullOrBlank(enableSessions) && enableSessions.equalsIgnoreCase("true")) {
            pollFilterTypes.add(pollFilterType_Session);
        }

        PollFilterType pollFilterType_Meeting = new PollFilterType();
        pollFilterType_Meeting.entityTypeId = "3";
        pollFilterType_Meeting.entityTypeName = "Meeting";
        if (!UtilClass.isNullOrBlank(enableMeetings) && enableMeetings.equalsIgnoreCase("true")) {
            pollFilterTypes.add(pollFilterType_Meeting);
        }

        // Restores the previous choice: an offered type is ticked when its id matches, ignoring
        // case, any entry of the saved filter. Saved ids that are no longer offered are ignored.
        if (util.filterPollType != null && !util.filterPollType.isEmpty()) {
            for (PollFilterType pollFilterType : util.filterPollType) {
                for (PollFilterType pollFilterTypes : pollFilterTypes) {
                    if (pollFilterType.entityTypeId.equalsIgnoreCase(pollFilterTypes.entityTypeId)) {
                        pollFilterTypes.selected = "true";
                    }
                }
            }
        }

        // "All" is added only when at least one type is offered, and it starts ticked only if
        // every offered type is ticked. Example: Event and Meeting are offered and the saved
        // filter holds only "3", so Meeting is ticked, Event is left as created and All gets
        // "false". With both "2" and "3" saved, All gets "true".
        if (pollFilterTypes != null && !pollFilterTypes.isEmpty()) {
            String selected = "true";
            for (PollFilterType pollFilterTypes : pollFilterTypes) {
                if (!pollFilterTypes.selected.equalsIgnoreCase("true")) {
                    selected = "false";
                    break;
                }
            }
            PollFilterType pollFilterType_All = new PollFilterType();
            pollFilterType_All.entityTypeId = "-1";
            pollFilterType_All.entityTypeName = "All";
            pollFilterType_All.selected = selected;

            pollFilterTypes.add(0, pollFilterType_All);
        }

        // The adapter receives the fragment itself and the event's branded font. Multiple-choice
        // mode lets several rows be checked at once.
        lv_filter_poll.setAdapter(new PollFilterAdapter(this, android.R.layout.simple_list_item_multiple_choice, pollFilterTypes, util.currentevents.Branding.getFont()));
        lv_filter_poll.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_cross) {
            // Cancel leaves util.filterPollType exactly as it was.
            activity.onBackPressed();
        } else if (id == R.id.ll_done) {
            // Apply replaces the shared filter with a new list holding every ticked row except
            // "All" ("-1"). If nothing is ticked, the filter ends up empty, and initData then
            // treats it like no saved filter.
            util.filterPollType = new ArrayList<>();
            int itemCount = lv_filter_poll.getAdapter().getCount();
            for (int i = 0; i < itemCount; i++) {
                PollFilterType item = (PollFilterType) lv_filter_poll.getAdapter().getItem(i);
                if (item != null && item.selected.equalsIgnoreCase("true")
                        && !item.entityTypeId.equalsIgnoreCase("-1")) {
                    util.filterPollType.add(item);
                }
            }

            activity.onBackPressed();
        }
    }

    @Override
    public void branding(View v) {
        rl_title.setBackgroundColor(util.currentevents.Branding.getTopBar());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Restores the host chrome for the screen underneath. The banner comes back only when the
        // app-wide isShowBanner flag is set.
        if (UtilClass.isShowBanner) {
            include_banner.setVisibility(View.VISIBLE);
        } else {
            include_banner.setVisibility(View.GONE);
        }
        include_header.setVisibility(View.VISIBLE);
        include_footer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // These host views were looked up in onCreateView, which runs before onResume, so they are
        // set when hidden here.
        include_banner.setVisibility(View.GONE);
        include_header.setVisibility(View.GONE);
        include_footer.setVisibility(View.GONE);
    }
}
