/*
 * Runs a keyword search over the current event's local database and shows the hits in one
 * RecyclerView, grouped under category header strings, with a multi-choice dialog that narrows the
 * list to chosen categories. A query arrives either as the SEARCHKEY argument or from submitting
 * at least three characters in the activity's header SearchView. performSearch loads sessions,
 * papers, authors and organizers on a background task and sorts the last three; showSearchResult
 * then rebuilds the shared searchResultList that the adapter draws from. Results, categories and
 * filter choices live in fields, so onActivityCreated can rebuild the display from them after a
 * detail screen instead of querying again. Tapping a row opens a detail fragment chosen by the
 * item's type; on tablets this first clears the back stack and uses a details pane.
 */
package ws.e2m.main.screens.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ws.e2m.main.R;
import ws.e2m.main.adapters.GlobalSearchRecycleViewAdapter;
import ws.e2m.main.models.AsmeOrganizer;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.Author;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.Exhibitor;
import ws.e2m.main.models.Paper;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.models.Session;
import ws.e2m.main.models.Speaker;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * Implements ChangeBrand so that branding(View) can recolor the headers with the current event's
 * top bar color.
 */
public class GlobalSearchFragment extends Fragment implements ChangeBrand {

    private RecyclerView rv_globalsearch;
    GlobalSearchRecycleViewAdapter adapter;
    MainHome_Activity activity;
    private ImageView filter, homebtn;
    private SearchView mSearchView;
    TextView tvSearch, tvSearchcount;
    /**
     * Current query. It stays null until a non-empty SEARCHKEY argument or a valid submit sets it,
     * and onActivityCreated does nothing while it is null.
     */
    private String mSearchKey = null;
    /**
     * Per-category result lists, kept in fields so a rebuild needs no new query. performSearch
     * assigns the session, paper, author and organizer lists, and each populate method skips its
     * list when it is null or empty.
     */
    private ArrayList<Session> mSessionList;
    private ArrayList<Speaker> mSpeakerlist;
    private ArrayList<Attendee> mAttendeeList;
    private ArrayList<Exhibitor> mExibitorList;
    private ArrayList<Paper> mPaperList;
    private ArrayList<Author> mAuthorList;

    private ArrayList<AsmeOrganizer> mOrganizerList;

    /**
     * Number of result items in the last build, header rows excluded. showSearchResult resets it
     * to 0, and the filter button opens the dialog only when it is above 0.
     */
    private int mCount = 0;
    /**
     * Mixed list given to the adapter: String category headers, each followed by that category's
     * model objects. It is cleared and refilled in place and is not reassigned after onCreateView,
     * so the instance handed to the adapter constructor is the one being edited.
     */
    List<Object> searchResultList;
    /**
     * Set before every navigation to a detail screen. onActivityCreated reads it to rebuild from
     * stored lists instead of running the query again.
     */
    boolean isDetailClick = false;
    private InputMethodManager imm;
    /**
     * Each label has three roles: header row text in the result list, choice text in the filter
     * dialog, and the key that showSearchResult looks for in mSelecteditem. Changing a label's
     * text changes all three.
     */
    private final String CATEGORY_SCHEDULE = "Schedule";
    private final String CATEGORY_SPEAKERS = "Speakers";
    private final String CATEGORY_ATTENDEE = "Attendee";
    private final String CATEGORY_EXIBITORS = "Exibitors";
    private final String CATEGORY_PAPER = "Paper";
    private final String CATEGORY_AUTHOR = "Author";
    private final String CATEGORY_ORGANIZER = "Organizer";
    /**
     * Categories that had results in the last unfiltered build. Because it is a HashSet, the
     * filter dialog lists them in hash iteration order, not in result order.
     */
    private Set<String> mSearchcategorySet = new HashSet<String>();
    /**
     * Labels ticked in the filter dialog. A non-empty list puts the screen in filtered mode, both
     * on Apply and when the view is rebuilt.
     */
    private ArrayList<String> mSelecteditem = new ArrayList<String>();
    /**
     * Checked flags passed to the dialog. displayFilter rebuilds it each time with one slot per
     * element of mSearchcategorySet.
     */
    private boolean[] mSelection;
    private TextView txt_topHeading;

    ImageLoader imageLoader;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only a non-null, non-empty SEARCHKEY is taken. Otherwise mSearchKey stays null and no
        // search runs when the view appears.
        Bundle bn = this.getArguments();
        if (bn != null) {
            if (bn.containsKey("SEARCHKEY")) {
                if (bn.getString("SEARCHKEY") != null && bn.getString("SEARCHKEY").length() > 0) {
                    mSearchKey = bn.getString("SEARCHKEY");
                }
            }
        }
        // Shared image loader singleton, passed to the adapter for row images.
        imageLoader = ImageLoader.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_global_search, container,
                false);
        // The host is cast to MainHome_Activity because this fragment uses its util,
        // databaseHandler, currentAttendee and toggle(). It therefore works only inside that
        // activity.
        activity = (MainHome_Activity) getActivity();
        imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        tvSearch = (TextView) view.findViewById(R.id.tv_search_text);
        tvSearchcount = (TextView) view.findViewById(R.id.tv_search_count);
        // This heading and the home, filter and search views below are looked up in the activity's
        // layout, not the fragment's view, so other screens share them. onPause and onResume
        // switch their visibility back and forth.
        txt_topHeading = (TextView) getActivity().findViewById(R.id.txt_topHeading);
        txt_topHeading.setVisibility(View.GONE);

        homebtn = (ImageView)getActivity().findViewById(R.id.btn_home);
        // The home button is visible only when the sliding side menu is enabled. A tap toggles
        // that menu.
        if (UtilClass.isShowSlidingSideMenu) {
            homebtn.setVisibility(View.VISIBLE);
        } else {
            homebtn.setVisibility(View.GONE);


        }
        homebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.toggle();

            }
        });
        filter = (ImageView) getActivity().findViewById(R.id.btn_right3);
        filter.setVisibility(View.VISIBLE);
        filter.setContentDescription("Filter");
        filter.setImageResource(R.drawable.filter_photowall);
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keyboard and drops focus from the search field first. It then opens
                // the filter only when the last build produced at least one result item.
                if (activity.getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(activity
                            .getCurrentFocus().getWindowToken(), 0);
                }
                mSearchView.clearFocus();
                if (mCount > 0) {
                    displayFilter();
                }


            }
        });
        mSearchView = (SearchView) getActivity().findViewById(R.id.globalSearchViewhead);
        mSearchView.setVisibility(View.VISIBLE);
        mSearchView.clearFocus();
        mSearchView.setQueryHint("Search");
        // The SearchView's inner text field, magnifier icon and close button are reached through
        // platform ids looked up by name, and each is tinted white. The two icons are null-checked
        // before use.
        int searchTextId = getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView searchText = (TextView) mSearchView.findViewById(searchTextId);
        searchText.setTextColor(Color.WHITE);
        searchText.setHintTextColor(Color.WHITE);

        int searchIconId = getResources().getIdentifier("android:id/search_mag_icon", null, null);
        ImageView searchIcon = (ImageView) mSearchView.findViewById(searchIconId);
        if (searchIcon != null) {
            searchIcon.setColorFilter(Color.parseColor("#FFFFFF"));
        }


        int searchcloseIconId = getResources().getIdentifier("android:id/search_close_btn", null, null);
        ImageView searchcloseIcon = (ImageView) mSearchView.findViewById(searchcloseIconId);
        if (searchcloseIcon != null) {
            searchcloseIcon.setColorFilter(Color.parseColor("#FFFFFF"));
            searchcloseIcon.setContentDescription("Cancel");
        }


        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // The trimmed text must have at least three characters. "  ab " trims to "ab",
                // length 2, and only shows a toast. "abc" is stored in mSearchKey and searched.
                // Returning false leaves SearchView's own submit handling in place.
                if (s.trim().length() >= 3) {
                    if (activity.getCurrentFocus() != null) {
                        imm.hideSoftInputFromWindow(activity
                                .getCurrentFocus().getWindowToken(), 0);
                    }
                    mSearchView.clearFocus();
                    mSearchKey = s.trim();
                    performSearch(mSearchKey);
                } else {
                    Toast.makeText(getActivity(), "Please enter at least three characters", Toast.LENGTH_SHORT).show();
                }

                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });
        RelativeLayout rlView = (RelativeLayout) view.findViewById(R.id.rl_global_search);
        ((MainHome_Activity) getActivity()).setBackground(rlView);
        // Starts empty with capacity 0. showSearchResult fills it once results exist.
        searchResultList = new ArrayList<Object>(0);
        rv_globalsearch = (RecyclerView) view.findViewById(R.id.rv_globalsearch);

        adapter = new GlobalSearchRecycleViewAdapter(activity.util, activity.databaseHandler,
                searchResultList, imageLoader, activity, new RecycleViewAdapterItemClickListener() {
            @Override
            public void onItemClick(View v, final int position, final Object item) {
                if (position > -1) {
                    if (item instanceof Session) {
                        isDetailClick = true;
                        Session session = (Session) item;
                        Bundle b = new Bundle();

                        // The database is opened only around this lookup, the same open/close
                        // pairing that performSearch uses.
                        activity.databaseHandler.open();
                        Session parentSession =activity.databaseHandler.getSessionByID(activity.util.currentevents.eventID,session.parentID);
                        activity.databaseHandler.close();

                        String parentTitle = "";
                        if(parentSession!=null) {
                            parentTitle = parentSession.title;
                        }

                        // isSession is compared with "true", ignoring case. Any other value, e.g.
                        // "false", opens the track's session list keyed by instanceId. "true" or
                        // "TRUE" opens the session detail with the parent's title, or with "" when
                        // getSessionByID finds no parent.
                        if(!session.isSession.equalsIgnoreCase("true")){

                            b.putString("TrackID",session.instanceId);
                            b.putString("TrackName",session.title);

                            activity.util.startFragment(GlobalSearchFragment.this,
                                    new TrackSessionFragment(),
                                    "TrackSessionFragment", b);

                        }else {

                            b.putString("SESSIONID", session.instanceId);
                            b.putString("SESSIONTRACKNAME", parentTitle);

                            activity.util.startFragment(GlobalSearchFragment.this,
                                    new SessionInfo_Fragment(),
                                    "SessionInfo_Fragment", b);
                        }
                    } else if (item instanceof Speaker) {
                        isDetailClick = true;
                        Speaker speaker = (Speaker) item;
                        Bundle bundle = new Bundle();
                        bundle.putString("SpeakerId", speaker.instanceId);
                        SpeakerDetail_Fragment speakerDetailFragment = new SpeakerDetail_Fragment();
                        speakerDetailFragment.setArguments(bundle);
                        // On tablets the whole back stack is popped and the detail opens in the
                        // tablet details pane. On phones the detail is started from this fragment.
                        if (((MainHome_Activity) getActivity()).util.isTablet) {
                            getActivity().getSupportFragmentManager().popBackStack(null,
                                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            ((MainHome_Activity) getActivity()).util.startTabletDetailsFragment(
                                    (MainHome_Activity) getActivity(), speakerDetailFragment,
                                    "SpeakerDetail_Fragment", true, true);
                        } else {
                            activity.util.startFragment(GlobalSearchFragment.this,
                                    speakerDetailFragment,
                                    "SpeakerDetail_Fragment");
                        }
                    } else if (item instanceof Attendee) {
                        isDetailClick = true;
                        Attendee attendee = (Attendee) item;
                        // The chosen attendee is stored on the activity before navigating.
                        // AttendeeProfileFragment receives no arguments in this code.
                        activity.currentAttendee = attendee;
                        // When a signed-in user has a non-blank ID equal to the attendee's ID,
                        // ignoring case, the user's own profile opens instead of the attendee
                        // profile.
                        if (activity.util.user != null &&
                                activity.util.user.userID.trim().length() > 0 &&
                                activity.util.user.userID
                                        .equalsIgnoreCase(attendee.attendeeID)) {
                            if (((MainHome_Activity) getActivity()).util.isTablet) {
                                getActivity().getSupportFragmentManager().popBackStack(null,
                                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                ((MainHome_Activity) getActivity()).util
                                        .startTabletDetailsFragment(
                                                (MainHome_Activity) getActivity(),
                                                new MyProfileFragment(),
                                                "MyProfile_Fragment", true, true);
                            } else {
                                activity.util.startFragment(GlobalSearchFragment.this,
                                        new MyProfileFragment(), "MyProfile_Fragment");
                            }
                        } else {
                            AttendeeProfileFragment attendeeProfile = new AttendeeProfileFragment();

                            if (((MainHome_Activity) getActivity()).util.isTablet) {
                                getActivity().getSupportFragmentManager().popBackStack(null,
                                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                ((MainHome_Activity) getActivity()).util
                                        .startTabletDetailsFragment(
                                                (MainHome_Activity) getActivity(), attendeeProfile,
                                                "AttendeeProfileFragment", true, true);
                            } else {
                                activity.util.startFragment(GlobalSearchFragment.this,attendeeProfile, "AttendeeProfileFragment");
                            }
                        }
                    } else if (item instanceof Exhibitor) {
                        isDetailClick = true;
                        Exhibitor exhibitor = (Exhibitor) item;
                        Bundle b = new Bundle();
                        b.putString("EXHIBITORID", exhibitor.instanceId);
                        // Exhibitor details take the startFragment overload with a Bundle and have
                        // no separate tablet path.
                        Exhibitor_Sponsor_Details_Fragment_new details = new Exhibitor_Sponsor_Details_Fragment_new();
                        activity.util.startFragment(GlobalSearchFragment.this,details,"exhibitor_Sponsor_Details_Fragment",b);
                    } else if (item instanceof Paper) {
                        Paper paper = (Paper) item;
                        isDetailClick = true;
                        Bundle b = new Bundle();
                        b.putString("PAPERID", paper.PaperID);
                        PaperDetails_Fragment details = new PaperDetails_Fragment();
                        details.setArguments(b);
                        if (activity.util.isTablet) {
                            getActivity().getSupportFragmentManager().popBackStack(null,
                                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            activity.util
                                    .startTabletDetailsFragment(activity,
                                            details, "PaperDetails_Fragment", true, true);
                        } else {
                            // On phones this uses the startFragment overload that takes the
                            // activity and a boolean flag, rather than this fragment.
                            activity.util
                                    .startFragment(activity, details, "PaperDetails_Fragment",true);
                        }
                    } else if (item instanceof Author) {
                        isDetailClick = true;
                        Author author = (Author) item;
                        Bundle b = new Bundle();
                        b.putString("AUTHORID", author.AuthorID);
                        AuthorDetails_Fragment details = new AuthorDetails_Fragment();
                        details.setArguments(b);
                        if (activity.util.isTablet) {
                            getActivity().getSupportFragmentManager().popBackStack(null,
                                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            activity.util
                                    .startTabletDetailsFragment((MainHome_Activity) getActivity(),
                                            details, "AuthorDetails_Fragment", true, true);
                        } else {
                            activity.util
                                    .startFragment(activity, details, "AuthorDetails_Fragment",true);
                        }
                    } else if (item instanceof AsmeOrganizer) {
                        AsmeOrganizer organizer = (AsmeOrganizer) item;
                        String sessionIDs = "";
                        activity.databaseHandler.open();
                        // Organizers can be opened only through their sessions. The database
                        // returns those as a single string of session IDs for this event.
                        sessionIDs = activity.databaseHandler.getSessionFromSessionOrganizer(activity.util.currentevents.eventID, organizer.OrganizerId);
                        activity.databaseHandler.close();

                        // A null or blank ID string shows a toast, and isDetailClick is left
                        // unchanged because nothing is opened.
                        if (sessionIDs != null && sessionIDs.trim().length() > 0) {

                            isDetailClick = true;
                            String title = "";

                            // The title is an optional salutation followed by the first and last
                            // name. Salutation "Dr", FirstName "A", LastName "B" gives "Dr A B". A
                            // null or empty salutation gives "A B".
                            if (organizer.Salutation != null && !organizer.Salutation.isEmpty()) {
                                title = title + organizer.Salutation + " ";
                            }

                            Bundle b = new Bundle();
                            b.putString("SESSIONIDS", sessionIDs);
                            b.putString("TITLE", title + organizer.FirstName + " " + organizer.LastName);

                            OrganizerSessionList_Fragment details = new OrganizerSessionList_Fragment();
                            details.setArguments(b);
                            if (activity.util.isTablet) {
                                GlobalSearchFragment.this.getActivity().getSupportFragmentManager().popBackStack(null,
                                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                activity.util
                                        .startTabletDetailsFragment(activity,
                                                details, "OrganizerSessionList_Fragment", true, true);
                            } else {
                                activity.util
                                        .startFragment(activity, details, "OrganizerSessionList_Fragment",true);
                            }
                        } else {
                            Toast.makeText(GlobalSearchFragment.this.getActivity(), "No session associated with this organizer" , Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            }
        });
        // A vertical linear list. Header rows and item rows share it, and the adapter tells them
        // apart.
        rv_globalsearch.setLayoutManager(new LinearLayoutManager(activity));
        rv_globalsearch.setAdapter(adapter);

                // Applies the event colors once the view exists, since branding looks up the
                // header inside this view.
                branding(view);

        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Chooses how to fill the list. With categories ticked, it re-applies that filter. With
        // none ticked, it rebuilds everything from stored lists after a detail visit, or on first
        // display runs the database search.
        if (mSearchKey != null) {
            if (mSelecteditem != null && mSelecteditem.size()>0) {
                // The flag is cleared in the filtered branch as well, so it only ever describes
                // the most recent trip to a detail screen.
                if (isDetailClick) {
                    isDetailClick = false;
                }
                showSearchResult(true);
            }else{
                if (isDetailClick) {
                    isDetailClick = false;
                    showSearchResult(false);
                } else {
                    // Passing false writes the text without submitting, so the query listener does
                    // not start a second search alongside performSearch.
                    mSearchView.setQuery(mSearchKey, false);
                    performSearch(mSearchKey);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the shared header for this screen: title hidden, filter and search view shown.
        txt_topHeading.setVisibility(View.GONE);
        filter.setVisibility(View.VISIBLE);
        mSearchView.setVisibility(View.VISIBLE);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes onResume so the next screen gets the shared header back with its title and
        // without search or filter.
        filter.setVisibility(View.GONE);
        mSearchView.setVisibility(View.GONE);
        txt_topHeading.setVisibility(View.VISIBLE);


    }

    /**
     * Runs the queries on an AsyncTask so the database work stays off the UI thread. Results land
     * in the list fields, and onPostExecute rebuilds the full, unfiltered list from them, which
     * also clears any filter selection.
     */
    private void performSearch(final String pSearchkey) {
        new AsyncTask<Void, Void, Void>() {
            ProgressDialog mProgDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The custom layout is set after show(), and its tv_text view carries the message.
                // Making the dialog non-cancelable keeps back presses and outside touches from
                // closing it before onPostExecute dismisses it.
                mProgDialog = new ProgressDialog(activity);
                mProgDialog.show();
                mProgDialog.setContentView(R.layout.customdialog);
                TextView tv = (TextView) mProgDialog.findViewById(R.id.tv_text);
                tv.setText("Please wait..");
                mProgDialog.setIndeterminate(false);
                mProgDialog.setCancelable(false);
                mProgDialog.setCanceledOnTouchOutside(false);
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // A null or empty key skips all queries and keeps the lists as they were, so the
                // rebuild that follows shows the previous results again.
                if(pSearchkey!= null && pSearchkey.length()>0){
                    activity.databaseHandler.open();
                    // Every query is scoped to the current event's ID. Sessions keep the order the
                    // database returns; papers, authors and organizers are sorted below.
                    mSessionList = activity.databaseHandler.getAllSearchSession(activity.util.currentevents.eventID, pSearchkey);
                    mPaperList = activity.databaseHandler.getAllSearchPaper(activity.util.currentevents.eventID, pSearchkey);
                    mAuthorList = activity.databaseHandler.getAllSearchAuthor(activity.util.currentevents.eventID, pSearchkey);
                    mOrganizerList = activity.databaseHandler.getAllSearchOrganizer(activity.util.currentevents.eventID, pSearchkey);
                    activity.databaseHandler.close();

                    if (mPaperList != null && !mPaperList.isEmpty()) {
                        // Sorts by numeric displayOrder ascending, with a blank value counting as
                        // 0, then breaks ties by title using case-sensitive String.compareTo.
                        // Orders "2" and "5" give 2 - 5 = -3, so the first paper comes first. "3"
                        // against a blank gives 3, so the blank one sorts ahead.
                        Collections.sort(mPaperList, new Comparator<Paper>() {
                            @Override
                            public int compare(Paper paper, Paper otherPaper) {
                                int sequence = 0;
                                int otherSequence = 0;
                                try {
                                    if (paper.displayOrder.trim().length() > 0) {
                                        sequence = Integer
                                                .parseInt(paper.displayOrder);
                                    }
                                    if (otherPaper.displayOrder.trim().length() > 0) {
                                        otherSequence = Integer
                                                .parseInt(otherPaper.displayOrder);
                                    }
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                                int result = sequence - otherSequence;
                                // Only equal order numbers fall back to the title. An exception
                                // during that comparison leaves the result at 0, so the pair
                                // counts as equal.
                                if (result == 0) {
                                    try {
                                        result = paper.PaperTitle
                                                .compareTo(otherPaper.PaperTitle);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                return result;
                            }
                        });
                    }
                    if (mAuthorList != null && !mAuthorList.isEmpty()) {
                        // Authors follow the same displayOrder rule as papers, with LastName as
                        // the tie-breaker.
                        Collections.sort(mAuthorList, new Comparator<Author>() {
                            @Override
                            public int compare(Author author, Author otherAuthor) {
                                int sequence = 0;
                                int otherSequence = 0;
                                try {
                                    if (author.displayOrder.trim().length() > 0) {
                                        sequence = Integer
                                                .parseInt(author.displayOrder);
                                    }
                                    if (otherAuthor.displayOrder.trim().length() > 0) {
                                        otherSequence = Integer
                                                .parseInt(otherAuthor.displayOrder);
                                    }
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                                int result = sequence - otherSequence;
                                if (result == 0) {
                                    try {
                                        result = author.LastName
                                                .compareTo(otherAuthor.LastName);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                return result;
                            }
                        });
                    }
                    if (mOrganizerList != null && !mOrganizerList.isEmpty()) {
                        // Organizers use the same displayOrder rule, also tied by LastName.
                        Collections.sort(mOrganizerList, new Comparator<AsmeOrganizer>() {
                            @Override
                            public int compare(AsmeOrganizer organizer, AsmeOrganizer otherOrganizer) {
                                int sequence = 0;
                                int otherSequence = 0;
                                try {
                                    if (organizer.displayOrder.trim().length() > 0) {
                                        sequence = Integer
                                                .parseInt(organizer.displayOrder);
                                    }
                                    if (otherOrganizer.displayOrder.trim().length() > 0) {
                                        otherSequence = Integer
                                                .parseInt(otherOrganizer.displayOrder);
                                    }
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                                int result = sequence - otherSequence;
                                if (result == 0) {
                                    try {
                                        result = organizer.LastName
                                                .compareTo(otherOrganizer.LastName);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                return result;
                            }
                        });
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Runs on the UI thread. It rebuilds the list from the freshly assigned fields,
                // then closes the progress dialog only if it is still showing.
                showSearchResult(false);
                if (mProgDialog != null && mProgDialog.isShowing()) {
                    mProgDialog.dismiss();
                }
            }
        }.execute();
    }

    /**
     * Each populate method appends one header string and then every item of its list, adds the
     * item count to mCount, and records the category for the filter dialog. A null or empty list
     * adds nothing, so a header never appears without items. Three sessions add four rows and
     * raise mCount by 3.
     */
    void populateSessionList() {
        if (mSessionList != null && !mSessionList.isEmpty()) {
            mSearchcategorySet.add(CATEGORY_SCHEDULE);
            searchResultList.add(CATEGORY_SCHEDULE);
            searchResultList.addAll(mSessionList);
            mCount+=mSessionList.size();
        }
    }

    /**
     * Same pattern for speakers. It is placed second in every build because showSearchResult calls
     * it second.
     */
    void populateSpeakerList() {
        if (mSpeakerlist != null && !mSpeakerlist.isEmpty()) {
            mSearchcategorySet.add(CATEGORY_SPEAKERS);
            searchResultList.add(CATEGORY_SPEAKERS);
            searchResultList.addAll(mSpeakerlist);
            mCount+=mSpeakerlist.size();

        }
    }

    /**
     * Same pattern for attendees, the third block when present.
     */
    void populateAttendeeList() {
        if (mAttendeeList != null && !mAttendeeList.isEmpty()) {
            mSearchcategorySet.add(CATEGORY_ATTENDEE);
            searchResultList.add(CATEGORY_ATTENDEE);
            searchResultList.addAll(mAttendeeList);
            mCount+=mAttendeeList.size();
        }
    }

    /**
     * Same pattern for exhibitors, under the "Exibitors" label used throughout this screen.
     */
    void populateExhibitorList() {
        if (mExibitorList != null && !mExibitorList.isEmpty()) {
            mSearchcategorySet.add(CATEGORY_EXIBITORS);
            searchResultList.add(CATEGORY_EXIBITORS);
            searchResultList.addAll(mExibitorList);
            mCount+=mExibitorList.size();
        }
    }

    /**
     * Same pattern for papers, which arrive already sorted by performSearch.
     */
    void populatePaperList() {
        if (mPaperList != null && !mPaperList.isEmpty()) {
            mSearchcategorySet.add(CATEGORY_PAPER);
            searchResultList.add(CATEGORY_PAPER);
            searchResultList.addAll(mPaperList);
            mCount+=mPaperList.size();
        }
    }

    /**
     * Same pattern for authors, sorted by display order and last name.
     */
    void populateAuthorList() {
        if (mAuthorList != null && !mAuthorList.isEmpty()) {
            mSearchcategorySet.add(CATEGORY_AUTHOR);
            searchResultList.add(CATEGORY_AUTHOR);
            searchResultList.addAll(mAuthorList);
            mCount+=mAuthorList.size();
        }
    }

    /**
     * Same pattern for organizers, the last block in every build.
     */
    void populateOrganizerList() {
        if (mOrganizerList != null && !mOrganizerList.isEmpty()) {
            mSearchcategorySet.add(CATEGORY_ORGANIZER);
            searchResultList.add(CATEGORY_ORGANIZER);
            searchResultList.addAll(mOrganizerList);
            mCount+=mOrganizerList.size();
        }
    }

    private void displayFilter() {
        // Builds the dialog's choices from mSearchcategorySet and pre-ticks the ones stored in
        // mSelecteditem, so reopening the dialog shows the current filter. A tick changes
        // mSelecteditem at once, but nothing is rebuilt until Apply.
        ArrayList<String> items = new ArrayList<>();
        if (mSearchcategorySet != null && mSearchcategorySet.size() > 0) {
            mSelection = new boolean[mSearchcategorySet.size()];
            int i = 0;
            for (String category : mSearchcategorySet) {
                items.add(category);
                mSelection[i]=false;
                i++;
            }
        }
        if (mSelecteditem != null && mSelecteditem.size() > 0) {
            for (int i =0;i<mSelecteditem.size();i++) {
                // indexOf finds the stored label's position among the choices, whose order follows
                // the set iteration above. That position is the slot of mSelection to mark as
                // checked.
                int index = items.indexOf(mSelecteditem.get(i));
                if (mSelection != null && mSelection.length > index) {
                    mSelection[index] = true;
                }
            }
        }
        final String[] categoryElements = items.toArray(new String[items.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Select Category");
        builder.setMultiChoiceItems(categoryElements, mSelection,
                new DialogInterface.OnMultiChoiceClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which, boolean isChecked) {
                        // which is the row position in the dialog, which matches the index in
                        // categoryElements. Checking adds the label; unchecking removes it if
                        // present.
                        String select = categoryElements[which];
                        if (isChecked) {
                            mSelecteditem.add(select);
                        } else if (mSelecteditem.contains(select)) {
                            mSelecteditem.remove(select);
                        }

                    }
                });
        // Both buttons get null listeners here and real ones after show(). Replacing a button's
        // click listener after show() stops that click from closing the dialog on its own. This
        // lets Reset clear the ticks while the dialog stays open.
        builder.setNegativeButton("Reset", null);
        builder.setPositiveButton("Apply", null);
        final AlertDialog dialog = builder.create();
        dialog.show();

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset clears the stored labels, the flag array and the visible checks in the
                // dialog's list, but does not rebuild the result list.
                mSelecteditem.clear();
                if (mSelection != null && mSelection.length > 0) {
                    for (int i = 0;i<mSelection.length;i++) {
                        mSelection[i] = false;
                        dialog.getListView().setItemChecked(i, false);

                    }
                }

            }
        });

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Apply closes the dialog. It then shows only the ticked categories, or everything
                // when nothing is ticked; that unfiltered path also clears and rebuilds
                // mSearchcategorySet.
                dialog.dismiss();
                if(mSelecteditem!=null && mSelecteditem.size()>0){
                    showSearchResult(true);
                }else {
                    showSearchResult(false);
                }
            }
        });

    }

    void showSearchResult(boolean isFilter){
        // Rebuilds the displayed rows and mCount from the stored lists. Filtered mode leaves
        // mSearchcategorySet untouched, so the dialog keeps offering every category of the last
        // full build.
        searchResultList.clear();
        mCount=0;
        if (isFilter) {
            if (mSelecteditem != null && mSelecteditem.size()>0) {
                // Blocks always appear in the fixed order of these calls, not in the order they
                // were ticked. With Paper ticked before Schedule, sessions still come first.
                if(mSelecteditem.contains(CATEGORY_SCHEDULE)) {
                    populateSessionList();
                }
                if(mSelecteditem.contains(CATEGORY_SPEAKERS)) {
                    populateSpeakerList();
                }
                if(mSelecteditem.contains(CATEGORY_ATTENDEE)) {
                    populateAttendeeList();
                }
                if(mSelecteditem.contains(CATEGORY_EXIBITORS)) {
                    populateExhibitorList();
                }
                if(mSelecteditem.contains(CATEGORY_PAPER)) {
                    populatePaperList();
                }
                if(mSelecteditem.contains(CATEGORY_AUTHOR)) {
                    populateAuthorList();
                }
                if(mSelecteditem.contains(CATEGORY_ORGANIZER)) {
                    populateOrganizerList();
                }
            }
        }else {
            // Unfiltered mode drops any selection and category record before re-adding every
            // non-empty category, so both match the current lists.
            mSelecteditem.clear();
            mSearchcategorySet.clear();
            populateSessionList();
            populateSpeakerList();
            populateAttendeeList();
            populateExhibitorList();
            populatePaperList();
            populateAuthorList();
            populateOrganizerList();
        }

        // The adapter is notified after the in-place edit. Scrolling to 0 brings the first header
        // into view.
        adapter.notifyDataSetChanged();
        rv_globalsearch.scrollToPosition(0);
        // mCount excludes header rows. Three sessions and two papers fill seven rows but display
        // "5 Results".
        tvSearchcount
                .setText(mCount + " Results");
        tvSearch.setText("You searched for "
                + "\"" + mSearchKey
                + "\" in All.");

        // On tablets the first result opens automatically, but only while the fragment is
        // attached. The item count includes header rows, so any non-empty build passes the check.
        if(isAdded() && activity.util.isTablet){
            if(adapter.getItemCount()>0){
                showFirstItem();
            }
        }
    }

    @Override
    public void branding(View view) {

        // The same top bar color goes to the header inside this fragment's view and to the header
        // with the same id in the activity's layout.
        RelativeLayout header = (RelativeLayout) view.findViewById(R.id.include_header);
        header.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());

        RelativeLayout headerlayout = (RelativeLayout) getActivity().findViewById(R.id.include_header);
        headerlayout.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());
    }

    /**
     * The short delay posted on the main thread gives the RecyclerView time to lay out the rebuilt
     * rows. The click happens only when the back stack is empty, and nothing is clicked when
     * position 1 has no view holder.
     */
    void showFirstItem(){
        if(isAdded() && (((MainHome_Activity) getActivity()).util.isTablet)){
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Position 0 holds the category header, so the first result is at position 1.
                    if(activity.getSupportFragmentManager().getBackStackEntryCount()==0) {
                        if(rv_globalsearch.findViewHolderForAdapterPosition(1)!=null) {
                            // performClick runs the row's click handling as if the user had tapped
                            // the first result.
                            rv_globalsearch.findViewHolderForAdapterPosition(1).itemView.performClick();
                        }
                    }
                }
            }, 10);
        }
    }
}
