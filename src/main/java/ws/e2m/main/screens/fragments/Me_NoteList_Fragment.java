/*
 * Shows the current event's sessions that have notes for the signed-in user, and opens a note
 * editor for the one the user taps. On creation the fragment either syncs notes through NoteTask
 * and then rebuilds the list from the local database, or rebuilds it straight away when returning
 * from a detail screen, when a background service flag is set, or when offline. createNoteList is
 * the single place that reads sessions, sorts them by start, binds SessionAdapter and toggles the
 * empty-result panel. It is reused by the task callback, by swipe refresh and by
 * doUpdateNotekList. Every call casts the host to MainHome_Activity, so the fragment only works
 * inside that activity.
 */
package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.SQLException;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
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
import android.widget.Toast;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.asynctask.NoteTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.Session;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class Me_NoteList_Fragment extends Fragment implements View.OnClickListener, ChangeBrand, SwipeRefreshLayout.OnRefreshListener {

    private ImageView homebtn;
    private TextView txt_topHeading;
    private SwipeRefreshLayout swipeLayout;
    private LayoutInflater li;
    private View v;
    private TextView tv_taplink, tv_webview;
    private ListView lstNoteView;
    private DataBaseHandler databaseHandler;
    Activity m_activity;
    private RelativeLayout bell_rell;
    /**
     * Set only by the delayed auto-open in createNoteList and never cleared here, so once that
     * click has run, later reloads of a one-item list do not reopen the details.
     */
    private boolean isSingleItemDetailsView = false;
    public AppPreferences pref;
    private LinearLayout ll_no_result;
    String userID;

    /**
     * Set when a row is tapped. If this same instance later gets a new view, onCreateView reloads
     * from the database instead of syncing again.
     */
    boolean isDetailClick = false;

    public Me_NoteList_Fragment() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for every later lookup. The header views, the user, the preferences and the
        // database handler are all read from this activity, not from the fragment's own view.
        this.m_activity = activity;
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.me_note_list, container, false);

        homebtn = (ImageView) m_activity.findViewById(R.id.btn_home);

        // The home button belongs to the activity's shared header, so its visibility is reset each
        // time this view is created.
        if (UtilClass.isShowSlidingSideMenu)
            homebtn.setVisibility(View.VISIBLE);
        else
            homebtn.setVisibility(View.GONE);
        homebtn.setOnClickListener(this);
        txt_topHeading = (TextView) m_activity.findViewById(R.id.txt_topHeading);
        // Read once per view creation and reused by both the note sync and the database query, so
        // both use the same user.
        userID = ((MainHome_Activity) m_activity).util.user.userID;
        ll_no_result = (LinearLayout) rootView.findViewById(R.id.ll_no_result_found);
        RelativeLayout rl_main_me_notes = (RelativeLayout) rootView.findViewById(R.id.rl_main_me_notes);
        ((MainHome_Activity) m_activity).setBackground(rl_main_me_notes);
        bell_rell = (RelativeLayout) m_activity.findViewById(R.id.bell_rell);
        ((MainHome_Activity) m_activity).setNotificationStatus();
        lstNoteView = (ListView) rootView.findViewById(R.id.notelist);

        lstNoteView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                // Opens TakeNote_Fragment with the session's instanceId under "SESSIONID". Tablets
                // show it in the details pane and phones replace this fragment. The 500 ms
                // auto-open in createNoteList also comes through here.
                if (position > -1) {
                    Session session = (Session) lstNoteView.getAdapter().getItem(position);

                    if (session != null) {
                        System.out.println("----------Session ID:-----" + session.instanceId);
                        // Marks that a detail screen is being opened, so the view created on
                        // return skips the network sync.
                        isDetailClick = true;
                        Bundle args = new Bundle();
                        args.putString("SESSIONID", session.instanceId);
                        TakeNote_Fragment fragment = new TakeNote_Fragment();
                        fragment.setArguments(args);
                        if (((MainHome_Activity) m_activity).util.isTablet) {
                            ((MainHome_Activity) m_activity).util.startTabletDetailsFragment((MainHome_Activity) m_activity, fragment, "TakeNote_Fragment", true, true);
                        } else {
                            ((MainHome_Activity) m_activity).util.startFragment(Me_NoteList_Fragment.this, fragment, "TakeNote_Fragment");
                        }
                    }

                }

            }
        });

        li = LayoutInflater.from(m_activity);
        v = li.inflate(R.layout.footer, null);
        tv_taplink = (TextView) v.findViewById(R.id.tv_taplink);
        tv_webview = (TextView) v.findViewById(R.id.tv_webview);
        databaseHandler = DataBaseHandler.getInstance(m_activity);
        // The database is opened only around this one read and closed at once; createNoteList
        // opens it again for its own query.
        databaseHandler.open();
        txt_topHeading.setText(databaseHandler.getHeaderCaptionforList(((MainHome_Activity) m_activity).util.currentevents.eventID, String.valueOf(21)));
        databaseHandler.close();
        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);

        // Branding is applied before any list load, so the header colours are set even if loading
        // fails.
        branding(rootView);
        if (isDetailClick) {
            isDetailClick = false;
            createNoteList();
        } else if (UtilClass.IS_SERVICE_BACKGROUND) {
            createNoteList();
        } else
            init();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainHome_Activity) m_activity).setNotificationStatus();

    }

    @Override
    public void onPause() {
        super.onPause();
        bell_rell.setVisibility(View.GONE);
    }

    private void init() {

        if (UtilClass.isNetworkAvailable(m_activity)) {
            String accessToken = null;
            // A token is looked up only when a user with a non-blank userID exists; otherwise
            // NoteTask receives null.
            if (((MainHome_Activity) m_activity).util.user != null && ((MainHome_Activity) m_activity).util.user.userID.trim().length() > 0) {
                accessToken = ((MainHome_Activity) m_activity).pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
            }
            // On completion the list is rebuilt from the database, but only if the fragment is
            // still attached, because the task can finish after the user has left. The refresh
            // spinner is stopped there as well.
            NoteTask noteTask = new NoteTask(m_activity, accessToken, ((MainHome_Activity) m_activity).databaseHandler, new ProcessTask() {
                @Override
                public void completeTask() {
                    if (isAdded()) {
                        if (swipeLayout.isRefreshing())
                            swipeLayout.setRefreshing(false);
                        createNoteList();

                    }
                }
            }, false);
            noteTask.execute("16", ((MainHome_Activity) m_activity).util.currentevents.eventID, userID);
        } else {
            // Offline, the list shows whatever is already stored locally.
            createNoteList();
        }

        MyApplication.setScreenNameGa((MainHome_Activity) m_activity, "Notes : Session Listing");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Joins startDate and startTime with a space and parses them with the given pattern. It
     * returns null when either part is blank or the text does not parse, so the comparator can
     * place such sessions without throwing.
     */
    private Date parseStart(SimpleDateFormat dateFormat, Session session) {
        if (UtilClass.isNullOrBlank(session.startDate) || UtilClass.isNullOrBlank(session.startTime))
            return null;
        try {
            return dateFormat.parse(session.startDate + " " + session.startTime);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Rebuilds the list from local data only and never calls the network. Callers that need fresh
     * data run NoteTask first, as init does.
     */
    public void createNoteList() {
        // Reset first so a panel shown by an earlier load does not stay visible. Only a null
        // result or a failed query shows it again; an empty list keeps it hidden.
        ll_no_result.setVisibility(View.GONE);
        try {
            databaseHandler.open();
            // A null result and an empty list are handled differently: only null shows the
            // no-result panel.
            ArrayList<Session> sessions = databaseHandler.getNoteSession(((MainHome_Activity) m_activity).util.currentevents.eventID, userID);
            if (sessions != null) {
                Collections.sort(sessions, new Comparator<Session>() {

                    @Override
                    public int compare(Session lhs, Session rhs) {

                        // A new formatter is made for each comparison. The English locale keeps
                        // digit parsing independent of the device language.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", new Locale("en"));
                        try {
                            Date date1 = parseStart(dateFormat, lhs);
                            Date date2 = parseStart(dateFormat, rhs);
                            if (date1 == null || date2 == null)
                                return date1 == date2 ? 0 : (date1 == null ? -1 : 1);
                            return date1.compareTo(date2);
                        } catch (Exception e) {
                        }

                        return -1;
                    }
                });
            }
            if (sessions == null) {
                ll_no_result.setVisibility(View.VISIBLE);
                sessions = new ArrayList<Session>();

            }

            SessionAdapter sessionAdapter = new SessionAdapter(this, android.R.layout.simple_list_item_1, sessions);
            lstNoteView.setAdapter(sessionAdapter);
            // A single session opens its details directly
            if (sessions != null && sessions.size() == 1 && !isSingleItemDetailsView) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isSingleItemDetailsView = true;
                        lstNoteView.performItemClick(lstNoteView.getAdapter().getView(0, null, null), 0, lstNoteView.getItemIdAtPosition(0));
                    }
                }, 500);

            }

        } catch (SQLException e) {
            e.printStackTrace();
            ll_no_result.setVisibility(View.VISIBLE);
            lstNoteView.setAdapter(new SessionAdapter(this, android.R.layout.simple_list_item_1, new ArrayList<Session>()));
        } finally {
            // Runs on success and on a failed query alike, so the handler is closed after every
            // load.
            if (databaseHandler != null)
                databaseHandler.close();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_home:
                ((MainHome_Activity) m_activity).toggle();
                break;

            default:
                break;
        }
    }

    @Override
    public void branding(View view) {
        ((RelativeLayout) view.findViewById(R.id.include_header)).setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getTopBar());
        ((RelativeLayout) (m_activity.findViewById(R.id.include_header))).setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getTopBar());
        ((RelativeLayout) view.findViewById(R.id.rl_title_container)).setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());
        ((TextView) view.findViewById(R.id.tv_title)).setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());
    }

    @Override
    public void onRefresh() {

        // With a network, the spinner is stopped straight away and the list is rebuilt from the
        // database; a pull does not start NoteTask. Offline, only a toast is shown and the spinner
        // is stopped.
        if (UtilClass.isNetworkAvailable(m_activity)) {
            try {

                if (swipeLayout.isRefreshing()) {
                    swipeLayout.setRefreshing(false);
                }
                createNoteList();

            } catch (Exception e) {

                if (swipeLayout.isRefreshing()) {
                    swipeLayout.setRefreshing(false);
                }

            }
        } else {
            Toast.makeText(m_activity, R.string.nonet, Toast.LENGTH_SHORT).show();
            if (swipeLayout.isRefreshing()) {
                swipeLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        try {
            // Uses reflection to set the support Fragment's private mChildFragmentManager field to
            // null after detach. If the field is missing or cannot be written, the checked
            // exception is rethrown unchecked, so detaching fails loudly.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Public entry for other screens to reload the list from the database.
     */
    public void doUpdateNotekList() {
        createNoteList();
    }

    /**
     * Binds sessions to row_notes rows, with the start date and time above the session title. It
     * keeps its own reference to the list so getView can check bounds before reading.
     */
    class SessionAdapter extends ArrayAdapter<Session> {
        private ArrayList<Session> objects;
        private Activity context;

        public SessionAdapter(Fragment f, int resourceId, ArrayList<Session> objects) {
            super(f.getActivity(), resourceId, objects);
            this.objects = objects;
            this.context = f.getActivity();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            ViewHolder holder;
            // New rows get their date colour from the branding once. Recycled rows reuse the
            // holder stored in the tag and keep that colour.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.row_notes, null);

                holder.tv_note_date = (TextView) convertView.findViewById(R.id.tv_note_date);
                holder.tv_note_message = (TextView) convertView.findViewById(R.id.tv_note_message);

                holder.tv_note_date.setTextColor((((MainHome_Activity) context).util.currentevents.Branding.getFont()));
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // If position is beyond the list, the row is returned without new text.
            if (objects != null && objects.size() > position) {
                Session session = objects.get(position);
                String strDate = "";
                try {
                    if (session.startDate != null && session.startDate.trim().length() > 0) {
                        // The output pattern is the event's own dateFormat followed by " h:mm a",
                        // so the time part is always in 12-hour form.
                        SimpleDateFormat sdfDate = new SimpleDateFormat(((MainHome_Activity) context).util.currentevents.dateFormat + " h:mm a");
                        // If startTime is missing, the input becomes the date followed by " null",
                        // which fails to parse. The ParseException is caught and the date text
                        // stays empty.
                        strDate = sdfDate.format(sdf.parse(session.startDate + " " + session.startTime));
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Forces upper-case markers whatever case the locale gives; for example "9:05 am"
                // becomes "9:05 AM".
                strDate = strDate.replace("am", "AM");
                strDate = strDate.replace("pm", "PM");
                holder.tv_note_date.setText(strDate);

                holder.tv_note_message.setText(session.title);

            }
            return convertView;
        }

        /**
         * Input pattern for the stored start values, which are startDate and startTime joined by a
         * space. It uses the default locale, unlike the comparator's formatter.
         */
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        private class ViewHolder {

            TextView tv_note_date;
            TextView tv_note_message;
        }
    }


}
