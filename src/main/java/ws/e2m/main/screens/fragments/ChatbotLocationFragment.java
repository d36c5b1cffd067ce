/*
 * Shows a single-choice list of sessions, booths, attendees or speakers read from the local
 * database for the current event; the CardType argument decides the source and the label used. The
 * activity's right header button becomes a Done button, enabled only while one row is checked.
 * Done pops this fragment, then passes the chosen item, the chat context, the chat ID and the card
 * type to the host through ListDetailsInteractListener. The host must implement that interface,
 * which onAttach enforces, and it is also cast to MainHome_Activity for database and branding
 * access. The list, its adapter and the selection share the same SelectBotObject instances, so
 * checking a row mutates the data the adapter draws.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.appinterface.ListDetailsInteractListener;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.DynamicBooth;
import ws.e2m.main.models.SelectBotObject;
import ws.e2m.main.models.Session;
import ws.e2m.main.models.Speaker;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

public class ChatbotLocationFragment extends Fragment implements View.OnClickListener {

    private MainHome_Activity activity;

    private TextView tv_heading;
    private ImageView iv_back, iv_done;
    private ListView lv_location;
    private LinearLayout include_footer;
    private RelativeLayout include_banner;

    ChatbotLocationFragment.LocationAdapter adapter;
    ArrayList<SelectBotObject> dataObject;
    SelectBotObject selectBotObject;
    int cardType;
    /**
     * chatContext defaults to an empty string and chatID to null when the arguments do not supply
     * a non-empty value.
     */
    String chatID, chatContext = "";


    /**
     * Kept from onAttach because onCreateView needs the activity before the MainHome_Activity cast
     * below.
     */
    Activity m_activity;
    ListDetailsInteractListener interactListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fails at attach time for any host that does not implement
        // ListDetailsInteractListener, and the rethrown exception names the requirement.
        try {
            this.m_activity = activity;
            interactListener = (ListDetailsInteractListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ListDetailsInteractListener");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chatbot_location, container, false);

        UtilClass.setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(m_activity, view);

        iv_back = (ImageView) m_activity.findViewById(R.id.btn_home);
        iv_done = (ImageView) m_activity.findViewById(R.id.btn_right);

        // The activity's right header button is reused as Done; it is made visible in onResume and
        // hidden again in onStop.
        iv_done.setImageResource(R.drawable.done);
        iv_done.setContentDescription("Done");

        iv_back.setOnClickListener(this);
        iv_done.setOnClickListener(this);

        tv_heading = (TextView) m_activity.findViewById(R.id.txt_topHeading);

        lv_location = (ListView) view.findViewById(R.id.lv_location);

        include_banner = (RelativeLayout) m_activity.findViewById(R.id.include_banner);
        include_footer = (LinearLayout) m_activity.findViewById(R.id.include_footer);

        activity = (MainHome_Activity) m_activity;

        Bundle extras = getArguments();
        if (extras != null) {
            // Empty or null strings are ignored, so the defaults above remain in effect.
            if (extras.containsKey("ChatContext") && extras.getString("ChatContext") != null && extras.getString("ChatContext").length() > 0) {
                chatContext = extras.getString("ChatContext");
            }
            if (extras.containsKey("ChatID") && extras.getString("ChatID") != null && extras.getString("ChatID").length() > 0) {
                chatID = extras.getString("ChatID");
            }
            // A missing CardType leaves cardType at 0, which matches no branch below, so the list
            // stays empty and Done never enables.
            if (extras.containsKey("CardType")) {
                cardType = extras.getInt("CardType");
            }
        }

        dataObject = new ArrayList<SelectBotObject>();

        // Every query below runs between this open and the close after the branches, so a new
        // query must sit inside that bracket.
        activity.databaseHandler.open();

        if (cardType == 101) {  // Session List

            tv_heading.setText("Choose Session");

            ArrayList<Session> sessions = activity.databaseHandler.getAllSession(activity.util.currentevents.eventID);
            if (sessions != null) {
                for (Session obj : sessions) {
                    dataObject.add(new SelectBotObject(obj.instanceId, obj.title));
                }
            }
        } else if (cardType == 102 || cardType == 7) {  // Dynamic Booth

            tv_heading.setText("Choose Location");

            ArrayList<DynamicBooth> booths = activity.databaseHandler.getDynamicBooth(activity.util.currentevents.eventID, null, null);
            if (booths != null) {
                for (DynamicBooth obj : booths) {
                    dataObject.add(new SelectBotObject(obj.RoomID, obj.RoomName));
                }
            }
        } else if (cardType == 201 || cardType == 9 || cardType == 11) {    // Attendees

            tv_heading.setText("Choose Attendee");

            // The same attendee query feeds three card types: 11 lists companies and 9 lists
            // designations, skipping attendees where that field is blank, while 201 lists full
            // names.
            ArrayList<Attendee> attendees = activity.databaseHandler.getAllAttendee(activity.util.currentevents.eventID, null);
            if (attendees != null) {
                for (Attendee obj : attendees) {
                    if (cardType == 11) {  // Company
                        if (!UtilClass.isNullOrBlank(obj.company))
                            dataObject.add(new SelectBotObject(obj.attendeeID, obj.company));
                    } else if (cardType == 9) {  // Designation
                        if (!UtilClass.isNullOrBlank(obj.designation))
                            dataObject.add(new SelectBotObject(obj.attendeeID, obj.designation));
                    } else {                     // Name
                        dataObject.add(new SelectBotObject(obj.attendeeID, obj.firstName + " " + obj.lastName));
                    }
                }
            }
        } else if (cardType == 6 || cardType == 8 || cardType == 301) {    // Speaker List

            tv_heading.setText("Choose Speaker");

            // As with attendees, card type 6 lists companies and 8 lists designations, skipping
            // blank values, while 301 lists speaker names.
            ArrayList<Speaker> pojoArrayList = activity.databaseHandler.getAllSpeaker(activity.util.currentevents.eventID);
            if (pojoArrayList != null) {
                for (Speaker obj : pojoArrayList) {
                    if (cardType == 6) {  // Company
                        if (!UtilClass.isNullOrBlank(obj.company))
                            dataObject.add(new SelectBotObject(obj.instanceId, obj.company));
                    } else if (cardType == 8) {  // Designation
                        if (!UtilClass.isNullOrBlank(obj.designation))
                            dataObject.add(new SelectBotObject(obj.instanceId, obj.designation));
                    } else {                     // Name
                        dataObject.add(new SelectBotObject(obj.instanceId, obj.speakerName));
                    }
                }
            }
        }

        activity.databaseHandler.close();
        // The selection is cleared each time the view is built, so Done stays disabled until the
        // user picks a row.
        selectBotObject = null;

        adapter = new ChatbotLocationFragment.LocationAdapter(this, R.layout.row_filter_dialog, dataObject);

        lv_location.setAdapter(adapter);

        lv_location.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (position > -1) {
                    selectBotObject = (SelectBotObject) lv_location.getAdapter().getItem(position);

                    // All flags are cleared before the tapped item is set, keeping at most one row
                    // checked; for example, tapping row 2 after row 0 leaves only row 2 checked.
                    for (int i = 0; i < dataObject.size(); i++) {
                        dataObject.get(i).isChecked = false;
                    }

                    selectBotObject.isChecked = true;

                    // The redraw updates the check marks, and getView also recomputes whether Done
                    // is enabled.
                    adapter.notifyDataSetChanged();
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        iv_back.setImageResource(R.drawable.back);
        iv_back.setContentDescription("Back");
        iv_done.setVisibility(View.VISIBLE);

        include_banner.setVisibility(View.GONE);
        include_footer.setVisibility(View.GONE);
    }

    @Override
    public void onStop() {
        super.onStop();

        iv_back.setImageResource(R.drawable.home);
        iv_back.setContentDescription("Menu");
        // Hides Done and restores the home icon and banner settings, undoing what onResume changed
        // in the shared header.
        iv_done.setVisibility(View.GONE);

        if (UtilClass.isShowBanner)
            include_banner.setVisibility(View.VISIBLE);
        else
            include_banner.setVisibility(View.GONE);

        include_footer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_home:
                activity.onBackPressed();
                break;
            case R.id.btn_right:
                // Nothing happens on Done until a row has been selected; the adapter also makes
                // the button unclickable in that state.
                if (selectBotObject != null) {
                    // The fragment is popped before the callback, so the listener receives this
                    // fragment after it has left the screen, along with the selection and the
                    // values read from its arguments.
                    activity.onBackPressed();
                    if (interactListener != null) {
                        interactListener.doListAction(this, selectBotObject, chatContext, chatID, cardType);
                    }
                }
                break;
        }
    }

    /**
     * Renders each SelectBotObject as a name with a check icon, and updates the Done button's
     * enabled look whenever a row is drawn.
     */
    class LocationAdapter extends ArrayAdapter<SelectBotObject> {

        private ArrayList<SelectBotObject> objects;
        private Fragment context;

        public LocationAdapter(Fragment context, int textViewResourceId,
                               ArrayList<SelectBotObject> objects) {
            super(context.getActivity(), textViewResourceId, objects);
            // This is the same list as dataObject, so isChecked changes made by the click listener
            // show up on the next redraw.
            this.objects = objects;
            this.context = context;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View row;
            final ChatbotLocationFragment.LocationAdapter.ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored in the tag and skip inflation and view
            // lookups.
            if (convertView == null) {
                holder = new ChatbotLocationFragment.LocationAdapter.ViewHolder();
                row = inflater.inflate(R.layout.row_filter_dialog, null);

                holder.tv_select = (TextView) row.findViewById(R.id.tv_select);
                holder.iv_select = (ImageView) row.findViewById(R.id.iv_select);

                row.setTag(holder);
            } else {
                row = convertView;
                holder = (ChatbotLocationFragment.LocationAdapter.ViewHolder) row.getTag();
            }

            final SelectBotObject object = objects.get(position);
            holder.tv_select.setText(object.Name);

            if (object.isChecked) {
                holder.iv_select.setVisibility(View.VISIBLE);
                // The check icon is tinted with the event's icon branding colour.
                holder.iv_select.setColorFilter(activity.util.currentevents.Branding.getIconback());
            } else {
                holder.iv_select.setVisibility(View.GONE);
            }

            // Every row draw scans the whole list for a checked item, so the Done state is correct
            // no matter which rows are currently visible.
            boolean isChecked = false;
            for (SelectBotObject obj : objects) {
                if (obj.isChecked) {
                    isChecked = true;
                    break;
                }
            }

            // Done is fully opaque and clickable when a row is checked; otherwise it is dimmed to
            // 60% opacity and made unclickable.
            if (isChecked) {
                iv_done.setAlpha(1.0f);
                iv_done.setClickable(true);
            } else {
                iv_done.setAlpha(0.6f);
                iv_done.setClickable(false);
            }

            return row;
        }

        private class ViewHolder {
            TextView tv_select;
            ImageView iv_select;
        }
    }
}
