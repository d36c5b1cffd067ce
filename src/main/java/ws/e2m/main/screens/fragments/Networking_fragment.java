/*
 * Shows the event's attendees in tabs: an All tab paged from the local database, an Around me tab
 * built from beacons, and one tab for each beacon sensor stored for the event. Selecting a tab
 * goes through setTab and populateAttendeList. These either query the database directly or start
 * background NearbyAppUsers requests, whose returned beacon users are then mapped to attendees
 * through the database. One RecyclerView shows every result, and a new adapter is built for each
 * data set; each adapter receives the match percentages and tags that generateHashmap loads, so
 * those maps must be filled first. The fragment also owns a visibility toggle that sends a profile
 * update, a text search over the loaded rows, and the Bluetooth setup done through the host
 * activity, which it casts to MainHome_Activity throughout.
 */
package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.estimote.sdk.Beacon;
import com.estimote.sdk.BeaconManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.NetworkingRecycleviewAdapter;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.DemoUserProfileUpdateTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.AroundMeBeacon;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.AttendeeGroup;
import ws.e2m.main.models.BeaconSensor;
import ws.e2m.main.models.BeaconUser;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.MatchCategoryCollection;
import ws.e2m.main.models.MatchingAttendees;
import ws.e2m.main.models.ProfileUser;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.models.RowLayoutFilter;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseUser;
import ws.e2m.main.parser.ParserBeaconUser;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.MainHome_Activity.AttendeeInterface;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Implements OnClickListener for the home button and the letter-filter label, and ChangeBrand so
 * that branding(View) can recolor its headers and tabs from the current event's branding.
 */
public class Networking_fragment extends Fragment implements OnClickListener, ChangeBrand {

    View btnDateBackView, btnCatBackView;

    public TextView tv_Category;

    private EditText edtxt_search;
    private LinearLayoutManager layoutManager;
    private RelativeLayout include_search, bell_rell;
    private ListView lv_attendes_group_list;
    private LinearLayout ll_no_result;
    private ImageView iv_filter;
    private TextView txt_abc;
    /**
     * Filled only by getBeaconname, which appends All, Around me and one entry per beacon without
     * clearing first, so each call adds another full set of titles.
     */
    public List<Map<String, Object>> listTitle;
    /**
     * One map per tab, in tab order: index 0 is All, index 1 is Around me, and each later index is
     * a beacon sensor holding title_name, major and minor as strings. populateAttendeList reads
     * major and minor back by tab position.
     */
    public List<Map<String, Object>> tabNametitles;
    Dialog discoverDialog;
    /**
     * The most recent profile-update task. A new toggle tap, a tab switch and onResume each cancel
     * it, if it is still running, before doing anything else.
     */
    public DemoUserProfileUpdateTask task;
    private InputMethodManager imm;
    private RelativeLayout mLayout_Main;
    private ViewGroup mViewGroup;
    public ImageView iv_makemeVisible;
    private TabLayout networktabs;
    private ProfileUser user;

    Activity m_activity;

    Beacon beacon;
    private ImageLoader imageLoader;
    DisplayImageOptions options;
    int selectedTab = 0;

    ArrayList<AttendeeGroup> attengroupData;
    ArrayList<Attendee> attenData, groupedAttende;
    ArrayList<BeaconSensor> allbeaconsensors;
    ArrayList<ws.e2m.main.models.Beacon> beaconData;

    NetworkingRecycleviewAdapter networkAdapter;
    ArrayList<MatchingAttendees> attenMatchData;
    HashMap<String, ArrayList<MatchCategoryCollection>> hmTag;
    private ImageView my_profile_img, homebtn;
    private TextView my_profile_name, txt_topHeading, txt_noimg;
    private RelativeLayout rl_make_me;
    private RecyclerView rv_attendelist;
    public Context nContext;
    UtilClass util = UtilClass.getInstance();
    int selectedfilterIndex = -1;
    int Devwidth, Devheight;
    int scrollindex = 0;
    int top = 0;
    private DataBaseHandler databaseHandler;

    public Hashtable<String, com.estimote.sdk.Beacon> arrayBeaconAround = new Hashtable<String, com.estimote.sdk.Beacon>();

    /**
     * Shared by both lookup task types. Each task's onPreExecute replaces it with a fresh parser,
     * and each onPostExecute parses into whichever instance is current, then reads the result
     * within that same main-thread call.
     */
    public ParserBeaconUser lBeaconUser;
    public boolean ismeVisible = true;

    public AppPreferences pref;
    public String make_Visible;
    /**
     * Parity drives the visibility toggle: an even value means the next tap turns visibility off,
     * and an odd value means it turns visibility on. createAroundMeTab and callDB reset it to 1
     * (hidden) or 2 (visible) from the stored user.
     */
    public int k = 0;

    private ArrayList<AroundMeBeacon> listbeacon;
    /**
     * Index of the tab last passed to setTab. ArroundMeDetailsTask copies it when the task is
     * created and drops its result if the value has changed since; the activity's attendee
     * callback acts only while it is 1.
     */
    public int newTabType = 0;
    /**
     * Maps each attendee ID to its match percentage. generateHashmap rebuilds it, and every
     * adapter instance receives it.
     */
    HashMap<String, String> matchID = new HashMap<String, String>();
    View rowBackView;
    boolean isPullRefresh = false;
    String mSortBy;
    /**
     * Collects the results of the per-sensor requests for the current tab selection. onTabSelected
     * replaces it with an empty list, so results from an earlier selection are not merged in.
     */
    ArrayList<Attendee> aroundMeAttendees = null;
    public ArroundMeDetails arroundMeDetails;
    public ArroundMeDetailsTask arroundMeDetailstask;
    /**
     * offset is the first row of the most recently fetched page and limit is the page size.
     * createAttendeList and the detail-return path of createAttendeeData load rows 0 to
     * offset+limit, so every page fetched so far is loaded again.
     */
    int selectedNodeTab = 0, offset = 0, limit = 50;
    boolean isSearchClick = false;
    /**
     * Guards the scroll listener. It is cleared as soon as a page load starts and set again only
     * when doLoadMore actually fetches, so once the database count has been reached no further
     * loads are attempted.
     */
    boolean isLoadMore = true;

    View v_CatBackView;

    /**
     * Set when an attendee is opened and cleared by populateAttendeList. createAttendeeData checks
     * it to reload every page fetched so far, instead of only the first page, when the view is
     * recreated.
     */
    public boolean isDetailClick = false;

    private LayoutInflater li;

    int count = 0;

    /**
     * Keeps the activity for the listeners and tasks that run later; most of the code casts this
     * activity, or getActivity(), to MainHome_Activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.m_activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        listbeacon = new ArrayList<AroundMeBeacon>();
        // Image options for profile pictures. The placeholder drawable stands in for an empty or
        // failing URI. Images are cached in memory and on disk, decoded with power-of-two
        // subsampling in RGB_565 (two bytes per pixel instead of four), and faded in over 300 ms.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.no_speaker_attende)
                .showImageOnFail(R.drawable.no_speaker_attende).cacheOnDisk(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300)).build();
        imageLoader = ImageLoader.getInstance();
        // The loader is a singleton, so it is initialised here, with the default configuration
        // built from the host activity, before any displayImage call.
        imageLoader.init(ImageLoaderConfiguration
                .createDefault(((MainHome_Activity) getActivity())));
    }

    @Override
    @SuppressLint("NewApi")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the screen in a fixed order: header widgets, the visibility toggle, search, the
        // filter dialog and Bluetooth. generateHashmap runs next, ahead of all list loading, so
        // the match maps exist when the tab selection in customsetTab leads to the first adapter.
        // nContext is set here because showBluetoothMessage builds its dialog from it.
        View view = inflater.inflate(R.layout.networking_amaze_list_screen, container, false);

        nContext = getActivity();
        tabNametitles = new ArrayList<Map<String, Object>>();
        listTitle = new ArrayList<Map<String, Object>>();
        mLayout_Main = (RelativeLayout) view.findViewById(R.id.LAYOUT_MAIN);

        homebtn = (ImageView) getActivity().findViewById(R.id.btn_home);
        // The activity's home button shows only when the sliding side menu is enabled globally;
        // taps on it arrive at this fragment's onClick.
        if (UtilClass.isShowSlidingSideMenu) {
            homebtn.setVisibility(View.VISIBLE);
        } else {
            homebtn.setVisibility(View.GONE);
        }
        homebtn.setOnClickListener(this);

        txt_noimg = (TextView) view.findViewById(R.id.txt_noimg);
        networktabs = (TabLayout) view.findViewById(R.id.networktabs);
        // Empties the shared letter index before this screen builds its list and the letter dialog
        // reads it.
        UtilClass.quicKScroll.clear();

        LinearLayout m_layout = (LinearLayout) view.findViewById(R.id.ll_main_networking_list);
        ((MainHome_Activity) getActivity()).setBackground(m_layout);


        bell_rell = (RelativeLayout) getActivity().findViewById(R.id.bell_rell);
        bell_rell.setVisibility(View.VISIBLE);
        iv_makemeVisible = (ImageView) view.findViewById(R.id.iv_makemeVisible);
        // Tap handler for the visibility toggle. If k is even (for example 2, visible), the icon
        // switches to off, k becomes 3 and "0" is sent. If k is odd (for example 1, hidden), the
        // icon switches to on, k becomes 2 and "1" is sent. Any running update is cancelled first,
        // so only the latest choice is submitted. The icon changes before the server answers; if
        // the update is rejected, newInit's callback restores the icon through callDB.
        iv_makemeVisible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println(" == value of K == " + k);
                if (k % 2 == 0) {
                    k++;
                    iv_makemeVisible.setImageResource(R.drawable.off_btn);
                    // The content description names what the next tap will do, not the current
                    // state.
                    iv_makemeVisible.setContentDescription("Make me visible on");

                    if ((task != null) && !task.isCancelled()) {
                        task.cancel(true);
                    }

                    executeDB("0");
                } else {
                    k++;
                    iv_makemeVisible.setImageResource(R.drawable.on_btn);
                    iv_makemeVisible.setContentDescription("Make me visible off");
                    if ((task != null) && !task.isCancelled()) {
                        task.cancel(true);
                    }
                    executeDB("1");
                }
            }

        });
        my_profile_img = (ImageView) view.findViewById(R.id.my_profile_img);
        my_profile_name = (TextView) view.findViewById(R.id.my_profile_name);
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        rl_make_me = (RelativeLayout) view.findViewById(R.id.rl_make_me);

        txt_topHeading = (TextView) getActivity().findViewById(R.id.txt_topHeading);
        rv_attendelist = (RecyclerView) view.findViewById(R.id.rv_attendelist);
        initRecyclerView();

        include_search = (RelativeLayout) view.findViewById(R.id.include_search);
        btnDateBackView = view.findViewById(R.id.btnDateBackView);
        btnCatBackView = view.findViewById(R.id.btnCatBackView);
        lv_attendes_group_list = (ListView) view.findViewById(R.id.lv_attendes_group_list);
        li = LayoutInflater.from(getActivity());

        ll_no_result = (LinearLayout) view.findViewById(R.id.ll_no_result);
        edtxt_search = (EditText) view.findViewById(R.id.edtxt_search);
        iv_filter = (ImageView) view.findViewById(R.id.iv_filter);
        iv_filter.setVisibility(View.GONE);
        iv_filter.setOnClickListener(this);
        txt_abc = (TextView) view.findViewById(R.id.txt_abc);
        txt_abc.setVisibility(View.VISIBLE);
        txt_abc.setOnClickListener(this);

        // Built once here and refilled by openSlidingFilter each time it opens; the tab handler
        // and the home handler both dismiss it.
        discoverDialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
        discoverDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        discoverDialog.setContentView(R.layout.demo);
        discoverDialog.setCancelable(true);

        if (edtxt_search != null) {
            edtxt_search.setText("");
        }

        include_search.setVisibility(View.VISIBLE);

        // mutate() gives the search field its own copy of the background drawable, so tinting it
        // black does not recolor other views that share that drawable.
        Drawable drawable = edtxt_search.getBackground();
        drawable = drawable.mutate();
        drawable.setColorFilter(ContextCompat.getColor(getContext(), R.color.black), PorterDuff.Mode.SRC_ATOP);
        edtxt_search.requestFocus();
        edtxt_search.setFocusableInTouchMode(true);
        imm.showSoftInput(edtxt_search, InputMethodManager.SHOW_FORCED);

        // Touching the search box while the letter dialog is open closes the dialog and refocuses
        // the box. Returning false lets the EditText still handle the touch as usual.
        edtxt_search.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((discoverDialog != null) && discoverDialog.isShowing()) {
                    discoverDialog.dismiss();
                    edtxt_search.requestFocus();
                    edtxt_search.setFocusableInTouchMode(true);
                    imm.showSoftInput(edtxt_search, InputMethodManager.SHOW_FORCED);
                }
                return false;
            }
        });

        edtxt_search
                .setOnEditorActionListener(new OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        // The search key only hides the keyboard and consumes the action, because
                        // the TextWatcher below already filters on every keystroke.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            if (getActivity().getCurrentFocus() != null) {
                                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                            }
                            return true;
                        }

                        return false;

                    }
                });


        // The activity owns the database handler; the methods here open it before their queries
        // and close it afterwards.
        databaseHandler = ((MainHome_Activity) getActivity()).databaseHandler;

        // Creates the beacon manager on the activity. If Bluetooth LE is present but switched off,
        // the enable dialog is shown; if it is on, the activity connects to its scanning service;
        // if it is absent, a toast is shown. Any exception here also falls back to the enable
        // dialog.
        try {
            ((MainHome_Activity) getActivity()).beaconManager = new BeaconManager(getActivity());

            if (((MainHome_Activity) getActivity()).beaconManager.hasBluetooth()) {
                if (!((MainHome_Activity) getActivity()).beaconManager.isBluetoothEnabled()) {
                    showBluetoothMessage();
                } else {
                    ((MainHome_Activity) getActivity()).connectToService();
                }
            } else {
                Toast.makeText(getActivity(), "Device does not have Bluetooth Low Energy", Toast.LENGTH_LONG).show();
            }
        } catch (Exception either) {
            showBluetoothMessage();
        }

        // Must run before any adapter is built, because matchID and hmTag are passed into every
        // NetworkingRecycleviewAdapter.
        generateHashmap();

        edtxt_search.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Filters only the rows already loaded into attenData, not the whole table. A blank
            // query shows all loaded rows. Otherwise the lower-cased, trimmed query is matched as
            // a substring of the name, then the company, then the designation. Because the checks
            // form an else-if chain, each attendee is added at most once. For example, "ac"
            // matches a name "Jack" or a company "Acme". An empty result hides the list and shows
            // the no-result panel.
            public void onTextChanged(CharSequence searchText, int start,
                                      int before, int count) {
                String text = searchText.toString();
                ArrayList<Attendee> tempList = new ArrayList<Attendee>();
                if (UtilClass.isNullOrBlank(text)) {

                    if (attenData != null) {
                        tempList.addAll(attenData);
                    }

                } else {
                    String search = text.toLowerCase().trim();
                    if (attenData != null) {
                        rv_attendelist.setVisibility(View.VISIBLE);
                        ll_no_result.setVisibility(View.GONE);
                        for (int k = 0; k < attenData.size(); k++) {
                            Attendee attendee = attenData.get(k);

                            if ((attendee.attendeeName.toLowerCase()).indexOf(search) > -1) {
                                tempList.add(attendee);
                            } else if ((attendee.company != null) && ((attendee.company.toLowerCase()).indexOf(search) > -1)) {
                                tempList.add(attendee);
                            } else if ((attendee.designation != null) && ((attendee.designation.toLowerCase()).indexOf(search) > -1)) {
                                tempList.add(attendee);
                            }
                        }

                    }
                }

                // Matching rows go to the current adapter through refreshData, while attenData
                // itself stays unfiltered, so clearing the query brings every loaded row back.
                if (!tempList.isEmpty()) {
                    rv_attendelist.setVisibility(View.VISIBLE);
                    lv_attendes_group_list.setVisibility(View.GONE);
                    ll_no_result.setVisibility(View.GONE);
                    networkAdapter.refreshData(tempList);
                } else {
                    rv_attendelist.setVisibility(View.GONE);
                    ll_no_result.setVisibility(View.VISIBLE);
                }

            }
        });

        // Opens the attendees of the tapped group, passing GROUPID and GROUP_NAME in a Bundle. On
        // tablets the Bundle is attached to the fragment, which is shown in the detail pane; on
        // phones startFragment receives the Bundle separately.
        lv_attendes_group_list
                .setOnItemClickListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        if (position > -1) {

                            if (getActivity().getCurrentFocus() != null) {
                                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                            }
                            AttendeeGroup group = (AttendeeGroup) lv_attendes_group_list
                                    .getAdapter().getItem(position);
                            if (group != null) {
                                Bundle args = new Bundle();
                                args.putString("GROUPID", group.id);
                                System.out.println("----------GROUPD ID:-----" + group.id);
                                args.putString("GROUP_NAME", group.name);
                                System.out.println("----------GROUP_NAME:-----" + group.name);
                                GroupedAttendeList_Fragment networking_frag = new GroupedAttendeList_Fragment();
                                if (((MainHome_Activity) m_activity).util.isTablet) {
                                    networking_frag.setArguments(args);
                                    ((MainHome_Activity) m_activity).util.startTabletDetailsFragment((MainHome_Activity) m_activity, networking_frag, "GroupedAttendeList_Fragment", true, true);
                                } else {
                                    ((MainHome_Activity) getActivity()).util.startFragment(Networking_fragment.this, networking_frag, "GroupedAttendeList_Fragment", args);
                                }
                            }
                        }
                    }
                });


        databaseHandler.open();
        txt_topHeading.setText(databaseHandler.getHeaderCaptionforList(((MainHome_Activity) getActivity()).util.currentevents.eventID, String.valueOf(36)));
        databaseHandler.close();

        // Loads the first page of attendees and the group list before the tabs exist, so the
        // search box has rows to filter from the start.
        createAttendeeData();
        createAttendeGroupList();

        selectedfilterIndex = -1;
        MyApplication.setScreenNameGa((MainHome_Activity) m_activity, UtilClass.CURRENT_EVENT_NAME_GA + ": Networking-All");

        // The alphabet column is added to the main layout but starts hidden.
        mViewGroup = createAlphabetTrackNew();
        mLayout_Main.addView(mViewGroup);
        mViewGroup.setVisibility(View.GONE);

        // Builds the tabs and selects the remembered one. The tab listener is attached before that
        // selection, so the initial list is loaded through setTab.
        customsetTab();

        // After a state restore, the tab index goes back to All, so onResume does not reload a
        // beacon tab.
        if (savedInstanceState != null) {
            try {
                newTabType = 0;
            } catch (Exception either) {
            }
        }

        ((MainHome_Activity) getActivity())
                .setAttendeeListener(new AttendeeInterface() {
                    @Override
                    public void updateAttendeeList(String Response) {
                        try {
                            // The activity calls this when the beacons in range change, and it
                            // acts only on the Around me tab. The work is posted to the UI thread,
                            // where it cancels the previous beacon lookup, records how many
                            // beacons are in range and restarts the lookups through updateList.
                            if (newTabType == 1) {
                                getActivity().runOnUiThread(new Runnable() {

                                    public void run() {

                                        if ((arroundMeDetails != null) && !arroundMeDetails.isCancelled()) {
                                            arroundMeDetails.cancel(true);
                                        }
                                        count = UtilClass.arrayAroundBeaconInrange.size();
                                        updateList();

                                    }
                                });
                            }

                        } catch (Exception either) {
                        }
                    }

                });

        branding(view);
        // On tablets this opens the first attendee in the detail pane shortly after the list
        // appears.
        showFirstItem();

        return view;
    }


    /**
     * Sets up the vertical list together with the scroll listener that pages more rows into the
     * All tab.
     */
    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(m_activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_attendelist.setLayoutManager(layoutManager);
        rv_attendelist.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int itemCount = 0;
                int pos = layoutManager.findLastCompletelyVisibleItemPosition();
                itemCount = layoutManager.getItemCount();

                // Starts paging only on the All tab, with an empty search box, when the last item
                // is fully visible. ++pos turns the last index into a count: with 50 rows loaded
                // and position 49 fully visible, 50 == 50 and a load starts. isLoadMore is cleared
                // at once, so further scroll events cannot start a second load.
                if ((selectedNodeTab == 0) && (edtxt_search.getText().toString().length() == 0) && (pos > -1) && itemCount == ++pos && isLoadMore) {
                    isLoadMore = false;
                    doLoadMore();
                }
            }
        });
    }

    /**
     * Posts to a Handler on the calling thread, which is the main thread because scroll callbacks
     * run there, so the count query and the page query run on it. If the database holds more rows
     * than the adapter shows, offset advances by limit (for example from 0 to 50), the next page
     * is read and its rows are appended before the adapter refresh.
     */
    void doLoadMore() {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            public void run() {
                long totalItem = databaseHandler.fetchAttendeesCount(util.currentevents.eventID);
                int fentsize = networkAdapter.getItemCount();

                if (totalItem > fentsize) {
                    // A null entry is inserted at the end and announced to the adapter, then
                    // removed at that same index before the new rows are appended, so no null
                    // remains in attenData afterwards.
                    attenData.add(fentsize, null);
                    networkAdapter.notifyItemInserted(fentsize);
                    rv_attendelist.smoothScrollToPosition(fentsize + 1);

                    System.out.println("-------------MORE-----------------");
                    offset += limit;
                    ArrayList<Attendee> moreAttendees = databaseHandler.getAllOffline50Attendee(util.currentevents.eventID, offset, limit, mSortBy);
                    attenData.remove(fentsize);

                    if (moreAttendees != null) {
                        attenData.addAll(moreAttendees);
                    }
                    networkAdapter.refreshData(attenData);
                    isLoadMore = true;
                }
            }
        });
    }

    /**
     * Refills and shows the bottom letter dialog. Each of the 26 letters becomes a circle
     * deviceWidth/12 pixels across, so a 1080-pixel-wide screen gives 90-pixel circles. Letters
     * that have an entry in UtilClass.quicKScroll get a stroke and text in the event's icon color;
     * all other letters are drawn faded in light grey. The clear icon is appended last.
     */
    @SuppressLint("NewApi")
    protected void openSlidingFilter() {
        String[] alphabet = new String[]{"A", "B", "C", "D", "E", "F", "G", "H",
                "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
                "V", "W", "X", "Y", "Z",};
        RowLayoutFilter main = (RowLayoutFilter) discoverDialog.findViewById(R.id.row_main);
        // Old letter views are removed first, because the dialog is reused and this method runs
        // every time it opens.
        main.removeAllViews();
        int deviceWidth = UtilClass.getDeviceWidth(getActivity().getApplicationContext());
        int deviceHeight = deviceWidth / 12;
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(deviceHeight, deviceHeight);
        ImageView iv_clear_filter = new ImageView(getActivity());
        iv_clear_filter.setLayoutParams(param);
        iv_clear_filter.setImageResource(R.drawable.clear_filter);
        iv_clear_filter.setContentDescription("Clear filter");
        iv_clear_filter.setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding.getIconback());
        iv_clear_filter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                discoverDialog.dismiss();

            }
        });
        // i advances in step with j, so alphabet[i] is always the same letter as alphabet[j].
        int i = 0;
        for (int j = 0; j < alphabet.length; j++) {
            LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(deviceHeight, deviceHeight);
            final TextView tv_Itemlist = new TextView(getActivity());
            tv_Itemlist.setLayoutParams(param1);
            tv_Itemlist.setGravity(Gravity.CENTER);
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(270);
            gd.setStroke(5, ((MainHome_Activity) getActivity()).util.currentevents.Branding.getIconback());

            if (UtilClass.quicKScroll.get(alphabet[i]) != null) {
                tv_Itemlist.setBackground(gd);
                tv_Itemlist.setText(alphabet[i]);
                tv_Itemlist.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getIconback());
            } else {
                tv_Itemlist.setBackground(ContextCompat.getDrawable(m_activity, R.drawable.circullar_fade));
                tv_Itemlist.setText(alphabet[i]);
                tv_Itemlist.setTextColor(ContextCompat.getColor(getContext(), R.color.greylight));
            }

            tv_Itemlist.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped letter is looked up by its text, so only letters present in the
                    // index close the dialog; taps on faded letters do nothing.
                    if (UtilClass.quicKScroll.get(tv_Itemlist.getText()) != null) {
                        discoverDialog.dismiss();
                    }
                }
            });

            main.addView(tv_Itemlist);
            i = i + 1;
        }
        main.addView(iv_clear_filter);
        TextView btnSDCancel = (TextView) discoverDialog.findViewById(R.id.filter_cancel);
        btnSDCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                discoverDialog.dismiss();
            }
        });
        // Places the dialog at the bottom, full width, with no dimming behind it and with its own
        // enter and exit animation.
        Window window = discoverDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        wlp.dimAmount = 0f;
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);
        // Set popup animation
        discoverDialog.getWindow().setWindowAnimations(R.style.dialog_animation);
        discoverDialog.show();
    }

    /**
     * Copies the current in-range beacons from the shared UtilClass table into listbeacon, in the
     * table's enumeration order, then starts one lookup per beacon.
     */
    public void updateList() {
        Enumeration<AroundMeBeacon> enumASTelements = UtilClass.arrayAroundBeaconInrange.elements();
        listbeacon.clear();
        while (enumASTelements.hasMoreElements()) {
            AroundMeBeacon astElement = enumASTelements.nextElement();
            listbeacon.add(astElement);

        }
        initListItem();
    }

    /**
     * Reads the current user's match list for the event, indexes the percentages by attendee ID in
     * matchID, and loads the tag collections for the same list into hmTag. Both fields are first
     * set to null, so on an SQLException they stay null; matchID keeps its old entries if the
     * failure comes before the clear. The finally block closes the database.
     */
    public void generateHashmap() {
        attenMatchData = null;
        hmTag = null;
        try {
            databaseHandler.open();
            attenMatchData = databaseHandler.getAllMatchingAttendee(((MainHome_Activity) getActivity()).util.currentevents.eventID, ((MainHome_Activity) getActivity()).util.user.userID); //getting all matchattendee ID's;
            matchID.clear();
            for (int i = 0; i < attenMatchData.size(); i++) {

                matchID.put(attenMatchData.get(i).attendeeID, attenMatchData.get(i).percentage);
            }
            hmTag = databaseHandler.getTag(((MainHome_Activity) getActivity()).util.currentevents.eventID, attenMatchData);

        } catch (SQLException either) {

        } finally {
            if (databaseHandler != null) {
                databaseHandler.close();
            }
        }
    }


    /**
     * Rebuilds tabNametitles with All and Around me first, then one entry per beacon sensor of the
     * event in database order, and inflates a custom tab view for each entry in the header-bar
     * color. Tab positions therefore match tabNametitles indices, which populateAttendeList relies
     * on to find a sensor's major and minor.
     */
    public void customsetTab() {

        tabNametitles = new ArrayList<Map<String, Object>>();
        allbeaconsensors = new ArrayList<BeaconSensor>();
        databaseHandler.open();
        allbeaconsensors = databaseHandler.getAllBeaconSensors(util.currentevents.eventID);
        databaseHandler.close();
        Map<String, Object> tabName = new HashMap<>();
        tabName.put("title_name", getResources().getString(
                R.string.all));
        tabNametitles.add(tabName);

        Map<String, Object> tabName1 = new HashMap<>();
        tabName1.put("title_name", getResources().getString(
                R.string.around_me));

        tabNametitles.add(tabName1);

        if (allbeaconsensors != null && !allbeaconsensors.isEmpty()) {
            for (BeaconSensor beaconsensor : allbeaconsensors) {
                Map<String, Object> beaconName = new HashMap<>();
                beaconName.put("title_name", String.valueOf(beaconsensor.Name));
                beaconName.put("major", String.valueOf(beaconsensor.Major));
                beaconName.put("minor", String.valueOf(beaconsensor.Minor));

                tabNametitles.add(beaconName);
            }
        }
        for (int i = 0; i < tabNametitles.size(); i++) {
            // Passing false keeps each new tab unselected, so the explicit select further down is
            // what fires the listener.
            networktabs.addTab(networktabs.newTab(), false);
            LinearLayout tab = (LinearLayout) LayoutInflater.from(m_activity).inflate(R.layout.row_attendee_title, null);
            TextView tv_tab = (TextView) tab.findViewById(R.id.tv_Category);

            tv_tab.setText(String.valueOf(tabNametitles.get(i).get("title_name")));

            rowBackView = tab.findViewById(R.id.v_CatBackView);
            rowBackView.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getHeaderBar());
            tab.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getHeaderBar());

            networktabs.getTabAt(i).setCustomView(tab);

        }

        // On selection the whole back stack is popped, which also clears any tablet detail pane.
        // The around-me list is then reset, the letter dialog and keyboard are closed, and the
        // list for the new position is loaded.
        networktabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab != null) {
                    ((MainHome_Activity) m_activity).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

                    selectedNodeTab = tab.getPosition();
                    aroundMeAttendees = new ArrayList<>();

                    if (discoverDialog.isShowing()) {
                        discoverDialog.dismiss();
                    }
                    imm.hideSoftInputFromWindow(edtxt_search.getWindowToken(), 0);
                    setTab(selectedNodeTab);

                    showFirstItem();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Selects the remembered tab, which starts at 0; of the indices checked, only the one
        // equal to selectedNodeTab is selected.
        for (int i = 0; i < networktabs.getTabCount(); i++) {
            if (i == selectedNodeTab) {
                networktabs.getTabAt(selectedNodeTab).select();
            }
        }

        if (networktabs.getTabCount() == 1) {
            networktabs.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the event's beacons and appends All, Around me and one title map per beacon (name,
     * major and minor) to listTitle.
     */
    public void getBeaconname() {
        databaseHandler.open();
        ArrayList<ws.e2m.main.models.Beacon> beacon = databaseHandler.getAllBEACONtab(util.currentevents.eventID);
        databaseHandler.close();
        Map<String, Object> tabName = new HashMap<>();
        tabName.put("title_name", getResources().getString(R.string.all));
        listTitle.add(tabName);
        Map<String, Object> tabName1 = new HashMap<>();
        tabName1.put("title_name", getResources().getString(R.string.around_me));
        listTitle.add(tabName1);
        if (beacon != null && beacon.size() > 0) {
            for (int i = 0; i < beacon.size(); i++) {
                Map<String, Object> beaconName = new HashMap<>();
                beaconName.put("title_name", String.valueOf(beacon.get(i).Name));
                beaconName.put("major", String.valueOf(beacon.get(i).Major));
                beaconName.put("minor", String.valueOf(beacon.get(i).Minor));

                listTitle.add(beaconName);
            }
        }
    }

    /**
     * Reads the sort setting and loads attenData. After an attendee has been opened
     * (isDetailClick), it reloads from row 0 through offset+limit so every page fetched earlier
     * returns; for example, offset 100 with limit 50 gives 150 rows. Otherwise only the first
     * limit rows are loaded.
     */
    private void createAttendeeData() {
        databaseHandler.open();
        mSortBy = databaseHandler.getSettingValuebyName(String.valueOf("settings_sortinggrouping_attendees_sortby"), util.currentevents.eventID);

        if (isDetailClick) {
            attenData = databaseHandler.getAllOffline50Attendee(util.currentevents.eventID, 0, offset + limit, mSortBy);
        } else {
            attenData = databaseHandler.getAllOffline50Attendee(util.currentevents.eventID, 0, limit, mSortBy);
        }

        databaseHandler.close();
    }

    /**
     * Loads rows 0 to offset+limit and builds a new adapter around attenData, passing the match
     * maps, the name display format and the matching flag from settings; item taps go to
     * callAttendeeDetails. If the query returns null, the previous adapter stays in place but the
     * no-result panel is shown.
     */
    private void createAttendeList() {
        try {
            databaseHandler.open();
            mSortBy = databaseHandler.getSettingValuebyName(String.valueOf("settings_sortinggrouping_attendees_sortby"), util.currentevents.eventID);
            attenData = databaseHandler.getAllOffline50Attendee(util.currentevents.eventID, 0, offset + limit, mSortBy);
            if (attenData != null) {
                ((MainHome_Activity) getActivity()).databaseHandler.getSettingValuebyName(String.valueOf("settings_sortinggrouping_attendees_sortby"), ((MainHome_Activity) getActivity()).util.currentevents.eventID);
                String googleFormatPref = ((MainHome_Activity) getActivity()).databaseHandler.getSettingValuebyName(String.valueOf("Settings_SortingGrouping_Attendees_NameDisplayFormat"), ((MainHome_Activity) getActivity()).util.currentevents.eventID);
                String MTCH_ENABLED = ((MainHome_Activity) getActivity()).databaseHandler.getSettingValuebyName(String.valueOf("mtch_enabled"), ((MainHome_Activity) getActivity()).util.currentevents.eventID);

                networkAdapter = new NetworkingRecycleviewAdapter(this, m_activity, attenData, matchID, newTabType, hmTag, googleFormatPref, MTCH_ENABLED, new RecycleViewAdapterItemClickListener() {
                    @Override
                    public void onItemClick(View clickedView, int position, Object item) {
                        if (item instanceof Attendee) {
                            Attendee obj = (Attendee) item;
                            callAttendeeDetails(obj);
                        }
                    }
                });
                rv_attendelist.setAdapter(networkAdapter);
            }

            if ((attenData != null) && (attenData.size() > 0)) {
                rv_attendelist.setVisibility(View.VISIBLE);
                ll_no_result.setVisibility(View.GONE);
            } else {
                rv_attendelist.setVisibility(View.GONE);
                ll_no_result.setVisibility(View.VISIBLE);
            }
        } catch (SQLException either) {

        } finally {
            if (databaseHandler != null) {
                databaseHandler.close();
            }
        }
    }

    /**
     * Stores the tapped attendee on the activity for the detail screen and sets isDetailClick so
     * the list reloads all its pages when this view is recreated. If the attendee ID matches the
     * logged-in user's ID, ignoring case, the user's own profile opens instead of the attendee
     * profile. On tablets the back stack is cleared before the detail pane is replaced; on phones
     * the new fragment is pushed from this one.
     */
    void callAttendeeDetails(Attendee attendee) {

        if (getActivity().getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }

        ((MainHome_Activity) getActivity()).currentAttendee = attendee;
        System.out.println("----------ATTENDEE ID:-----" + attendee.toString());
        isDetailClick = true;
        if ((((MainHome_Activity) getActivity()).util.user != null) && (((MainHome_Activity) getActivity()).util.user.userID.trim().length() > 0) && ((MainHome_Activity) getActivity()).util.user.userID.equalsIgnoreCase(attendee.attendeeID)) {
            if (((MainHome_Activity) getActivity()).util.isTablet) {
                getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ((MainHome_Activity) getActivity()).util.startTabletDetailsFragment((MainHome_Activity) getActivity(), new MyProfileFragment(), "MyProfile_Fragment", true, true);
            } else {
                ((MainHome_Activity) getActivity()).util.startFragment(this, new MyProfileFragment(), "MyProfile_Fragment");
            }
        } else {
            AttendeeProfileFragment frag = new AttendeeProfileFragment();
            if (((MainHome_Activity) getActivity()).util.isTablet) {
                getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ((MainHome_Activity) getActivity()).util.startTabletDetailsFragment((MainHome_Activity) getActivity(), frag, "AttendesDetail_Fragment", true, true);
            } else {
                ((MainHome_Activity) getActivity()).util.startFragment(this, frag, "AttendesDetail_Fragment");
            }
        }
    }

    /**
     * Loads attengroupData for the event. On an SQLException no assignment happens, so the field
     * keeps its previous value.
     */
    private void createAttendeGroupList() {
        try {
            databaseHandler.open();
            attengroupData = databaseHandler.getAllAttendeGroup(((MainHome_Activity) getActivity()).util.currentevents.eventID);

        } catch (SQLException either) {

        } finally {
            if (databaseHandler != null) {
                databaseHandler.close();
            }
        }
    }

    /**
     * The home button toggles the side menu and closes the letter dialog; the letter label opens
     * that dialog and hides the keyboard.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_home:
                ((MainHome_Activity) m_activity).toggle();
                discoverDialog.dismiss();
                break;
            case R.id.txt_abc:
                openSlidingFilter();
                imm.hideSoftInputFromWindow(edtxt_search.getWindowToken(), 0);
                break;
        }
    }

    /**
     * Records the tab first, so that in-flight ArroundMeDetailsTask results for another tab are
     * dropped, and cancels any pending profile update. It shows the visibility row only on Around
     * me, reports the screen name for All and Around me, then loads the list. On Around me, the
     * list or the no-result panel follows aroundMeAttendees, which is empty right after a tab
     * selection, so the panel shows until lookups return.
     */
    void setTab(int tabType) {
        newTabType = tabType;
        if ((task != null) && !task.isCancelled()) {
            task.cancel(true);
        }

        selectedTab = tabType;
        if (tabType == 0) {
            rl_make_me.setVisibility(View.GONE);
            MyApplication.setScreenNameGa((MainHome_Activity) m_activity, UtilClass.CURRENT_EVENT_NAME_GA + ": Networking-All");
            txt_abc.setVisibility(View.GONE);
        } else if (tabType == 1) {
            rl_make_me.setVisibility(View.VISIBLE);
            MyApplication.setScreenNameGa((MainHome_Activity) m_activity, UtilClass.CURRENT_EVENT_NAME_GA + ": Networking-Around Me");
            txt_abc.setVisibility(View.GONE);

            if ((aroundMeAttendees != null) && (aroundMeAttendees.size() > 0)) {
                rv_attendelist.setVisibility(View.VISIBLE);
                ll_no_result.setVisibility(View.GONE);
            } else {
                rv_attendelist.setVisibility(View.GONE);
                ll_no_result.setVisibility(View.VISIBLE);
            }
        } else {
            rl_make_me.setVisibility(View.GONE);
            txt_abc.setVisibility(View.GONE);
        }

        populateAttendeList(tabType);
    }

    /**
     * Dispatches by tab position. Position 0 cancels any beacon-driven lookup and reloads the
     * database list. Position 1 clears the shown rows, fills the user header and queries every
     * sensor. Positions 2 and above query only their own sensor, using the major and minor stored
     * in tabNametitles at the same index.
     */
    private void populateAttendeList(int position) {
        isDetailClick = false;
        if (position == 0) {
            if ((arroundMeDetails != null) && !arroundMeDetails.isCancelled()) {
                arroundMeDetails.cancel(true);
            }

            rv_attendelist.setVisibility(View.GONE);
            lv_attendes_group_list.setVisibility(View.GONE);
            createAttendeList();
        } else if (position == 1) {
            rv_attendelist.setVisibility(View.GONE);
            lv_attendes_group_list.setVisibility(View.GONE);

            // Clearing attenData and notifying the adapter empties the All rows at once, before
            // any around-me results arrive.
            if (attenData != null) {
                attenData.clear();

                if (networkAdapter != null) {
                    networkAdapter.notifyDataSetChanged();
                }
            }

            createAroundMeTab();
            createAroundmeAttendees("", "");
        } else {
            rl_make_me.setVisibility(View.GONE);
            if ((arroundMeDetails != null) && !arroundMeDetails.isCancelled()) {
                arroundMeDetails.cancel(true);
            }

            createAroundmeAttendees(String.valueOf(tabNametitles.get(position).get("major")), String.valueOf(tabNametitles.get(position).get("minor")));

        }

    }

    /**
     * With both values blank, one request starts for each sensor of the event and their results
     * are merged into aroundMeAttendees; without a network, a toast is shown once per sensor
     * instead. With values given, a single request runs for that one sensor without a network
     * check.
     */
    private void createAroundmeAttendees(String major, String minor) {
        if (UtilClass.isNullOrBlank(major) && UtilClass.isNullOrBlank(minor)) {
            allbeaconsensors = new ArrayList<BeaconSensor>();
            allbeaconsensors = databaseHandler.getAllBeaconSensors(util.currentevents.eventID);
            aroundMeAttendees = new ArrayList<>();

            if (allbeaconsensors != null && !allbeaconsensors.isEmpty()) {
                for (BeaconSensor beaconsensor : allbeaconsensors) {
                    if (UtilClass.isNetworkAvailable(getActivity())) {
                        arroundMeDetailstask = new ArroundMeDetailsTask();
                        arroundMeDetailstask.execute(new String[]{String.valueOf(beaconsensor.Major), String.valueOf(beaconsensor.Minor)});
                    } else {
                        Toast.makeText(getActivity(), R.string.nonet, Toast.LENGTH_LONG).show();
                    }
                }
            }
        } else {
            arroundMeDetailstask = new ArroundMeDetailsTask();
            arroundMeDetailstask.execute(new String[]{String.valueOf(major), String.valueOf(minor)});
        }

    }

    /**
     * Fills the user header on the Around me tab. The name display setting decides the order: "1"
     * gives last name then first name, "2" gives first then last, and any other value leaves the
     * name empty. With no image path, the initials badge replaces the photo. Stored MakeMeVisible
     * "false" or "0" sets k to 1 and the off icon; any other value sets k to 2 and the on icon.
     */
    private void createAroundMeTab() {
        MainHome_Activity m_acty = ((MainHome_Activity) getActivity());

        m_acty.databaseHandler.open();
        user = m_acty.databaseHandler.getUserByID(m_acty.util.user.userID, null);
        m_acty.databaseHandler.close();

        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(270);

        gd.setColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
                .getIconback());
        txt_noimg.setBackground(gd);
        txt_noimg.setVisibility(View.GONE);
        if (user != null) {

            String userName = "";
            String googleFormatPref = ((MainHome_Activity) getActivity()).databaseHandler.getSettingValuebyName(String.valueOf("Settings_SortingGrouping_Attendees_NameDisplayFormat"), ((MainHome_Activity) getActivity()).util.currentevents.eventID);

            if (googleFormatPref.equalsIgnoreCase("1")) {
                userName = user.lastName + " " + user.firstName;
                txt_noimg.setText(UtilClass.manipulateStringNoImage(user.lastName, user.firstName));
            } else if (googleFormatPref.equalsIgnoreCase("2")) {
                userName = user.firstName + " " + user.lastName;
                txt_noimg.setText(UtilClass.manipulateStringNoImage(user.firstName, user.lastName));
            }

            my_profile_name.setText(userName);

            if (user.imagePath != null && user.imagePath.trim().length() > 0) {
                imageLoader.displayImage(user.imagePath, my_profile_img);
            } else {
                my_profile_img.setVisibility(View.GONE);
                txt_noimg.setVisibility(View.VISIBLE);
            }

            if (user.MakeMeVisible.equalsIgnoreCase("false") || user.MakeMeVisible.equalsIgnoreCase("0")) {
                k = 1;
                iv_makemeVisible.setImageResource(R.drawable.off_btn);
                iv_makemeVisible.setContentDescription("Make me visible on");
            } else {
                k = 2;

                iv_makemeVisible.setImageResource(R.drawable.on_btn);
                iv_makemeVisible.setContentDescription("Make me visible off");
            }
        }

    }

    /**
     * Starts one ArroundMeDetails per in-range beacon. Each start replaces the arroundMeDetails
     * field, so only the newest lookup can be cancelled, and each result replaces the list shown
     * by the previous one. With no beacons, the current rows are cleared and the no-result panel
     * is shown.
     */
    private void initListItem() {
        if ((listbeacon != null) && (listbeacon.size() > 0)) {
            System.out.println(listbeacon.toString());
            for (int i = 0; i < listbeacon.size(); i++) {
                Beacon mBeacon = listbeacon.get(i).mBeacon;
                System.out.println(mBeacon.getMajor());
                System.out.println(mBeacon.getMinor());

                if (UtilClass.isNetworkAvailable(getActivity())) {
                    arroundMeDetails = new ArroundMeDetails();
                    arroundMeDetails.execute(new String[]{String.valueOf(mBeacon.getMajor()), String.valueOf(mBeacon.getMinor())});
                } else {
                    Toast.makeText(getActivity(), R.string.nonet, Toast.LENGTH_LONG).show();
                }
            }

        } else {
            if (attenData != null) {
                attenData.clear();

                if (networkAdapter != null) {
                    networkAdapter.notifyDataSetChanged();
                }
            }

            if ((attenData != null) && (attenData.size() > 0)) {
                rv_attendelist.setVisibility(View.VISIBLE);
                ll_no_result.setVisibility(View.GONE);
            } else {
                rv_attendelist.setVisibility(View.GONE);
                ll_no_result.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Maps the parsed beacon users to local attendee records; on an SQLException attenData stays
     * null.
     */
    private void createAroundAttendeList() {
        attenData = null;
        try {
            databaseHandler.open();

            attenData = databaseHandler.getAroundMeAttendee(lBeaconUser.mBeconUser);
            System.out.println("attenData attenData ==" + attenData.toString());


        } catch (SQLException either) {

        } finally {
            if (databaseHandler != null) {
                databaseHandler.close();
            }
        }
    }

    /**
     * Shows a one-button alert saying no records were found; the button cancels the dialog.
     */
    public void showErrorMessage() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_dialog);
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        tv_title.setText("Alert");
        TextView tv_dialog_text = (TextView) dialog.findViewById(R.id.tv_dialog_text);
        tv_dialog_text.setText("No Records Found");
        TextView tv_dialog_text2 = (TextView) dialog.findViewById(R.id.tv_dialog_text2);
        tv_dialog_text2.setText("");
        TextView btn_ok = (TextView) dialog.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.cancel();
                }
            }
        });
        dialog.show();
    }

    /**
     * Lookup driven by beacons seen in range. The request body carries the event ID under
     * DeviceID, plus the major and minor, each encrypted with a fresh 16-character correlation ID
     * that is also passed into the custom headers. Failures are only logged, which leaves response
     * null for the parser.
     */
    class ArroundMeDetails extends AsyncTask<String, Void, Void> {


        String response;
        String ResponseID, major, minor;


        @Override
        protected Void doInBackground(String... param) {
            major = param[0];
            minor = param[1];
            String mCorrelationID = EncryptionDecryption.RandomString(16);
            HttpManager httpManager = new HttpManager();
            JSONObject jobj = new JSONObject();
            try {
                jobj.put("DeviceID", EncryptionDecryption.encryptString(util.currentevents.eventID, mCorrelationID));
                jobj.put("RegionMinor", EncryptionDecryption.encryptString(String.valueOf(minor), mCorrelationID));
                jobj.put("RegionMajor", EncryptionDecryption.encryptString(String.valueOf(major), mCorrelationID));
                jobj.put("requestID", "default");
                httpManager.setRequestEntity(jobj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String AuthToken = "";
            if (UtilClass.getInstance().user != null)
                AuthToken = UtilClass.getInstance().user.email;
            String Location = "";
            if (UtilClass.getInstance().currentevents != null)
                Location = UtilClass.getInstance().currentevents.eventID;

            // The header is built from the user's email as AuthToken and the event ID as Location;
            // each is left empty when the user or event is not set.
            httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(
                    m_activity, mCorrelationID, pref, AuthToken, Location, "SECRET_KEY_PLACEHOLDER"));
            try {
                response = httpManager.sendHttpRequest("/E2MService.svc/NearbyAppUsers", 1);
                Log.e("Around_me response: ", response.toString());
                ResponseID = "Default";

                // A RefreshToken response header, when present and non-empty, is saved as the new
                // access token for later requests.
                Map responseHeaders = httpManager.getResponseHeader();
                String accesstoken = (String) responseHeaders.get("RefreshToken");
                if ((accesstoken != null) && (!accesstoken.isEmpty())) {
                    pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), accesstoken);
                }

            } catch (Exception either) {
                either.printStackTrace();
            }

            return null;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            lBeaconUser = new ParserBeaconUser();

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                lBeaconUser.doParse(response, ResponseID);
                if (!getActivity().isFinishing()) {

                    if ((lBeaconUser.mBeconUser != null) && (lBeaconUser.mBeconUser.size() > 0)) {
                        createAroundAttendeList();
                    } else {
                        attenData = null;
                    }

                    if ((attenData != null) && (attenData.size() > 0)) {
                        rv_attendelist.setVisibility(View.VISIBLE);
                        String googleImagePref = ((MainHome_Activity) getActivity()).databaseHandler.getSettingValuebyName(String.valueOf("settings_sortinggrouping_attendees_sortby"),
                                ((MainHome_Activity) getActivity()).util.currentevents.eventID);
                        String googleFormatPref = ((MainHome_Activity) getActivity()).databaseHandler.getSettingValuebyName(String.valueOf("Settings_SortingGrouping_Attendees_NameDisplayFormat"),
                                ((MainHome_Activity) getActivity()).util.currentevents.eventID);
                        String MTCH_ENABLED = ((MainHome_Activity) getActivity()).databaseHandler.getSettingValuebyName(String.valueOf("mtch_enabled"),
                                ((MainHome_Activity) getActivity()).util.currentevents.eventID);

                        try {
                            // Sort setting "1" orders by last name and any other value by first
                            // name, both ignoring case. For example, Anna Smith comes before Zoe
                            // Brown by first name but after her by last name. An exception during
                            // sorting leaves the list unsorted and is ignored.
                            Collections.sort(attenData, new Comparator<Attendee>() {
                                @Override
                                public int compare(Attendee o1, Attendee o2) {
                                    if (googleImagePref.equalsIgnoreCase("1"))

                                        return o1.lastName.toUpperCase().compareToIgnoreCase(o2.lastName.toUpperCase());
                                    else
                                        return o1.firstName.toUpperCase().compareToIgnoreCase(o2.firstName.toUpperCase());


                                }
                            });

                        } catch (Exception either) {

                            //Dont do anything
                        }

                        networkAdapter = new NetworkingRecycleviewAdapter(Networking_fragment.this, m_activity, attenData, matchID, newTabType, hmTag, googleFormatPref, MTCH_ENABLED,
                                new RecycleViewAdapterItemClickListener() {
                                    @Override
                                    public void onItemClick(View clickedView, int position, Object item) {
                                        if (item instanceof Attendee) {
                                            Attendee obj = (Attendee) item;
                                            callAttendeeDetails(obj);
                                        }
                                    }
                                });
                        rv_attendelist.setAdapter(networkAdapter);
                    } else {
                        rv_attendelist.setVisibility(View.GONE);
                        ll_no_result.setVisibility(View.VISIBLE);

                    }

                    if ((attenData != null) && (attenData.size() > 0)) {
                        rv_attendelist.setVisibility(View.VISIBLE);
                        ll_no_result.setVisibility(View.GONE);
                    } else {
                        rv_attendelist.setVisibility(View.GONE);
                        ll_no_result.setVisibility(View.VISIBLE);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lookup for a known sensor, sent with the plain event ID, major and minor. tabType captures
     * newTabType when the task is created, so a result that arrives after the user switched tabs
     * is discarded.
     */
    class ArroundMeDetailsTask extends AsyncTask<String, Void, Void> {
        final int tabType = newTabType;
        String response;
        String ResponseID, major, minor;

        @Override
        protected Void doInBackground(String... param) {
            major = param[0];
            minor = param[1];
            String correlationId = EncryptionDecryption.RandomString(16);
            HttpManager httpManager = new HttpManager();

            JSONObject jobj = new JSONObject();
            try {
                jobj.put("EventID", util.currentevents.eventID);
                jobj.put("RegionMinor", String.valueOf(minor));
                jobj.put("RegionMajor", String.valueOf(major));
                jobj.put("requestID", "default");

                httpManager.setRequestEntity(jobj);
            } catch (JSONException either) {
                either.printStackTrace();
            }
            String AuthToken = "";

            if (UtilClass.getInstance().user != null) {
                AuthToken = UtilClass.getInstance().user.email;
            }

            String Location = "";

            if (UtilClass.getInstance().currentevents != null) {
                Location = UtilClass.getInstance().currentevents.eventID;
            }

            httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(m_activity, correlationId, pref, AuthToken, Location, "SECRET_KEY_PLACEHOLDER"));
            try {
                response = httpManager.sendHttpRequest("/E2MService.svc/NearbyAppUsers", 1);
                ResponseID = "Default";

                Map responseHeaders = httpManager.getResponseHeader();
                String accesstoken = (String) responseHeaders.get("RefreshToken");

                if ((accesstoken != null) && (!accesstoken.isEmpty())) {
                    pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), accesstoken);
                }
            } catch (Exception either) {
                either.printStackTrace();
            }

            return null;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            lBeaconUser = new ParserBeaconUser();

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {
                lBeaconUser.doParse(response, ResponseID);

                // A result counts only if the activity is alive and the tab is unchanged. Each
                // response is appended to aroundMeAttendees; then duplicates are removed, the list
                // is re-sorted and a new adapter is built over the merged list, so the view grows
                // as each sensor answers.
                if (!getActivity().isFinishing() && (tabType == newTabType)) {

                    if ((lBeaconUser.mBeconUser != null) && !lBeaconUser.mBeconUser.isEmpty()) {
                        if ((aroundMeAttendees != null) && !aroundMeAttendees.isEmpty()) {
                            aroundMeAttendees.addAll(createAroundMeAttendeList(lBeaconUser.mBeconUser));
                        } else {
                            aroundMeAttendees = createAroundMeAttendeList(lBeaconUser.mBeconUser);
                        }
                    }

                    if ((aroundMeAttendees != null) && !aroundMeAttendees.isEmpty()) {
                        removeTheDuplicates(aroundMeAttendees);
                        rv_attendelist.setVisibility(View.VISIBLE);
                        String googleImagePref = ((MainHome_Activity) getActivity()).databaseHandler.getSettingValuebyName(String.valueOf("settings_sortinggrouping_attendees_sortby"),
                                ((MainHome_Activity) getActivity()).util.currentevents.eventID);
                        String googleFormatPref = ((MainHome_Activity) getActivity()).databaseHandler.getSettingValuebyName(String.valueOf("Settings_SortingGrouping_Attendees_NameDisplayFormat"),
                                ((MainHome_Activity) getActivity()).util.currentevents.eventID);
                        String MTCH_ENABLED = ((MainHome_Activity) getActivity()).databaseHandler.getSettingValuebyName(String.valueOf("mtch_enabled"),
                                ((MainHome_Activity) getActivity()).util.currentevents.eventID);

                        try {
                            Collections.sort(aroundMeAttendees, new Comparator<Attendee>() {
                                @Override
                                public int compare(Attendee o1, Attendee o2) {
                                    if (googleImagePref.equalsIgnoreCase("1")) {
                                        return o1.lastName.toUpperCase().compareToIgnoreCase(o2.lastName.toUpperCase());
                                    } else {
                                        return o1.firstName.toUpperCase().compareToIgnoreCase(o2.firstName.toUpperCase());
                                    }
                                }
                            });
                        } catch (Exception either) {
                            //Dont do anything
                        }

                        networkAdapter = new NetworkingRecycleviewAdapter(Networking_fragment.this, m_activity, aroundMeAttendees, matchID, newTabType, hmTag, googleFormatPref, MTCH_ENABLED,
                                new RecycleViewAdapterItemClickListener() {
                                    @Override
                                    public void onItemClick(View clickedView, int position, Object item) {
                                        if (item instanceof Attendee) {
                                            Attendee obj = (Attendee) item;
                                            callAttendeeDetails(obj);
                                        }
                                    }
                                });

                        rv_attendelist.setAdapter(networkAdapter);
                    } else {
                        rv_attendelist.setVisibility(View.GONE);
                        ll_no_result.setVisibility(View.VISIBLE);
                    }

                    if ((aroundMeAttendees != null) && (aroundMeAttendees.size() > 0)) {
                        rv_attendelist.setVisibility(View.VISIBLE);
                        ll_no_result.setVisibility(View.GONE);
                    } else {
                        rv_attendelist.setVisibility(View.GONE);
                        ll_no_result.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clearing the search text fires the TextWatcher, which restores all loaded rows. A pending
     * profile update is cancelled, and any tab other than All is reloaded so its beacon results
     * are current.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainHome_Activity) getActivity()).setNotificationStatus();

        if (edtxt_search != null) {
            edtxt_search.setText("");
        }

        if ((task != null) && !task.isCancelled()) {
            task.cancel(true);
        }

        if (newTabType != 0) {
            rv_attendelist.setVisibility(View.GONE);
            setTab(newTabType);
        }
    }

    /**
     * Hides the activity's bell area, which onCreateView made visible for this screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        bell_rell.setVisibility(View.GONE);
    }

    /**
     * Builds a 30 dp wide column on the right, below the title. Screens at least 1024 pixels tall
     * get all 26 letters with a weight sum of 26. Shorter screens step by two from 'a', giving A,
     * C, E through Y, which is 13 letters with a weight sum of 13, so each letter gets an equal
     * share of the height.
     */
    private ViewGroup createAlphabetTrackNew() {
        LinearLayout sideBarFrameLayout = new LinearLayout(getActivity());
        // Density converts dp to pixels: at a density of 3, the 30 dp width becomes 90 pixels.
        final float scale = getResources().getDisplayMetrics().density;
        // convert the DP into pixel

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (scale * 30), ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.BELOW, R.id.tv_title);
        sideBarFrameLayout.setLayoutParams(params);
        sideBarFrameLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.weight = 1.0f;
        int step;
        if (getResources().getDisplayMetrics().heightPixels >= 1024) {
            sideBarFrameLayout.setWeightSum(26);
            step = 1;
        } else {
            step = 2;
            sideBarFrameLayout.setWeightSum(13);
        }
        for (char l = 'a'; l <= 'z'; l += step) {
            TextView tv = new TextView(getActivity());
            tv.setLayoutParams(params1);
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            tv.setText(Character.toString(l).toUpperCase());
            tv.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());

            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UtilClass.quicKScroll.get(tv.getText());
                }
            });
            sideBarFrameLayout.addView(tv);

        }

        return sideBarFrameLayout;
    }

    /**
     * This method is used for branding the UI.
     */
    @Override
    public void branding(View footerView) {
        // Colors this view's header and the activity's header with the top-bar color, the title
        // container with the font color, and the letter label and tabs with the header-bar color.
        RelativeLayout include_header = (RelativeLayout) footerView.findViewById(R.id.include_header);
        include_header.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());
        RelativeLayout include_header1 = (RelativeLayout) getActivity().findViewById(R.id.include_header);
        include_header1.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());
        RelativeLayout include_header_title = (RelativeLayout) footerView.findViewById(R.id.rl_title_container);
        include_header_title.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
        TextView txt_abc = (TextView) footerView.findViewById(R.id.txt_abc);
        txt_abc.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getHeaderBar());
        networktabs.setBackgroundColor(util.currentevents.Branding.getHeaderBar());
    }

    /**
     * Reloads the current user from the database and then sends the profile update through init.
     */
    private void initDB() {
        MainHome_Activity m_acty = ((MainHome_Activity) getActivity());
        m_acty.databaseHandler.open();
        user = m_acty.databaseHandler.getUserByID(m_acty.util.user.userID, null);
        m_acty.databaseHandler.close();

        init();

    }

    /**
     * Fills the header the same way createAroundMeTab does, then sends a profile update whose
     * visibility flag comes from make_Visible: "false" or "0" sends "0", and anything else sends
     * "1". Its completion callback does nothing.
     */
    private void init() {

        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(270);

        gd.setColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
                .getIconback());

        txt_noimg.setBackground(gd);
        txt_noimg.setVisibility(View.GONE);

        if (user != null) {
            if (user.imagePath != null && user.imagePath.trim().length() > 0) {
                imageLoader.displayImage(user.imagePath, my_profile_img);
            } else {
                my_profile_img.setVisibility(View.GONE);
                txt_noimg.setVisibility(View.VISIBLE);
            }

            String userName = "";
            String googleFormatPref = ((MainHome_Activity) getActivity()).databaseHandler.getSettingValuebyName(String.valueOf("Settings_SortingGrouping_Attendees_NameDisplayFormat"), ((MainHome_Activity) getActivity()).util.currentevents.eventID);

            if (googleFormatPref.equalsIgnoreCase("1")) {
                userName = user.lastName + " " + user.firstName;
                txt_noimg.setText(UtilClass.manipulateStringNoImage(user.lastName, user.firstName));
            } else if (googleFormatPref.equalsIgnoreCase("2")) {
                userName = user.firstName + " " + user.lastName;
                txt_noimg.setText(UtilClass.manipulateStringNoImage(user.firstName, user.lastName));
            }

            my_profile_name.setText(userName);

            String accessToken = ((MainHome_Activity) getActivity()).pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());

            String visibleFlag;
            if (make_Visible.equalsIgnoreCase("false") || make_Visible.equalsIgnoreCase("0")) {
                visibleFlag = "0";
            } else {
                visibleFlag = "1";
            }

            task = new DemoUserProfileUpdateTask(getActivity(), accessToken, ((MainHome_Activity) getActivity()).util.currentevents.eventID, new CompleteTask() {

                @Override
                public void completeTask(Object obj) {
                }
            });

            task.execute(new String[]{user.firstName, user.lastName, user.designation,
                    user.company, user.profile, user.userID, user.isMessagingDisabled,
                    user.facebook, "", user.contactNo, "1", user.isEmailDisabled, user.isPhoneNoDisabled, visibleFlag});
        }
    }

    /**
     * Restores the header and the toggle from the stored user after a rejected update. The name is
     * always shown first name then last name, and k and the icon are reset from MakeMeVisible, so
     * the next tap toggles from the stored state.
     */
    private void callDB() {

        MainHome_Activity m_acty = ((MainHome_Activity) getActivity());
        m_acty.databaseHandler.open();
        user = m_acty.databaseHandler.getUserByID(m_acty.util.user.userID, null);
        m_acty.databaseHandler.close();

        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(270);

        gd.setColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
                .getIconback());
        txt_noimg.setBackground(gd);
        String userName =
                (user != null && !UtilClass.isNullOrBlank(user.firstName) ? user.firstName : "") + " " +
                        (user != null && !UtilClass.isNullOrBlank(user.lastName) ? user.lastName : "");
        if (!UtilClass.isNullOrBlank(userName)) {
            txt_noimg.setText(UtilClass.manipulateStringNoImage(user.firstName, user.lastName));
        }
        txt_noimg.setVisibility(View.GONE);
        if (user != null) {

            if (user.imagePath != null && user.imagePath.trim().length() > 0) {
                imageLoader.displayImage(user.imagePath, my_profile_img);
            } else {
                my_profile_img.setVisibility(View.GONE);
                txt_noimg.setVisibility(View.VISIBLE);
            }
            my_profile_name.setText(user.firstName + " " + user.lastName);
            System.out.println("== user.MakeMeVisible == " + user.MakeMeVisible);
            if (user.MakeMeVisible.equalsIgnoreCase("false") || user.MakeMeVisible.equalsIgnoreCase("0")) {
                k = 1;
                iv_makemeVisible.setImageResource(R.drawable.off_btn);
                iv_makemeVisible.setContentDescription("Make me visible on");
            } else {
                k = 2;
                iv_makemeVisible.setImageResource(R.drawable.on_btn);
                iv_makemeVisible.setContentDescription("Make me visible off");
            }
        }
    }

    /**
     * Reads the current user from the database, so the update carries the stored profile fields
     * with only the visibility flag changed.
     */
    private void executeDB(String follow) {
        MainHome_Activity m_acty = ((MainHome_Activity) getActivity());
        m_acty.databaseHandler.open();
        user = m_acty.databaseHandler.getUserByID(m_acty.util.user.userID, null);
        m_acty.databaseHandler.close();
        newInit(follow);
    }

    /**
     * Sends the 14-value profile array with makeVisible last. The callback runs only while the
     * fragment is attached. Status code 1 replaces the in-memory user and stores it in the
     * database; any other or missing status shows the server message and calls callDB, which
     * resets the toggle from the stored user.
     */
    private void newInit(String makeVisible) {
        String accessToken = ((MainHome_Activity) getActivity()).pref
                .LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());

        task = new DemoUserProfileUpdateTask(getActivity(), accessToken, ((MainHome_Activity) getActivity()).util.currentevents.eventID, new CompleteTask() {

            @Override
            public void completeTask(Object obj) {

                if (isAdded()) {

                    if ((obj != null) && (obj instanceof ParseUser)) {
                        ParseUser user = (ParseUser) obj;

                        if ((user.statusCode != null) && (user.statusCode.length() > 0)) {
                            if (Integer.parseInt(user.statusCode) == 1) {
                                ((MainHome_Activity) getActivity()).util.user = user.user;
                                ((MainHome_Activity) getActivity()).databaseHandler.open();
                                ((MainHome_Activity) getActivity()).databaseHandler
                                        .insertUser(user.user);
                                ((MainHome_Activity) getActivity()).databaseHandler.close();

                            } else {
                                if (user.message != null) {
                                    user.message.trim().length();
                                    Toast.makeText(getActivity(), user.message, Toast.LENGTH_LONG).show();
                                }
                                callDB();
                            }
                        } else {
                            if (user.message != null) {
                                user.message.trim().length();
                                Toast.makeText(getActivity(), user.message, Toast.LENGTH_LONG).show();
                            }
                            callDB();
                        }
                    }
                }
            }
        });

        task.execute(new String[]{user.firstName, user.lastName, user.designation,
                user.company, user.profile, user.userID, user.isMessagingDisabled,
                user.facebook, "", user.contactNo, "1", user.isEmailDisabled, user.isPhoneNoDisabled, makeVisible});
    }

    /**
     * Kept as a field so the dialog's button handlers can cancel it.
     */
    public Dialog dialogError;

    /**
     * OK closes the dialog and opens the system Bluetooth settings, and Cancel only closes it.
     * Both first check that the activity is not finishing.
     */
    public void showBluetoothMessage() {

        // custom dialog
        dialogError = new Dialog(nContext);
        dialogError.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogError.setContentView(R.layout.custom_bluetooth_dialog);
        TextView tv_dialog_text = (TextView) dialogError.findViewById(R.id.tv_dialog_text);
        tv_dialog_text.setText("Please enable bluetooth to access this feature");


        TextView okTextView = (TextView) dialogError.findViewById(R.id.text_ok);
        TextView cancelTextView = (TextView) dialogError.findViewById(R.id.text_cancel);

        cancelTextView.setTextColor(util.currentevents.Branding.getFont());
        okTextView.setTextColor(util.currentevents.Branding.getFont());
        TextView tv_app_name = (TextView) dialogError.findViewById(R.id.tv_app_name);
        tv_app_name.setTextColor(util.currentevents.Branding.getFont());

        View v = (View) dialogError.findViewById(R.id.v_sep);
        v.setBackgroundColor(util.currentevents.Branding.getFont());

        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if ((dialogError != null) && !getActivity().isFinishing()) {
                        dialogError.cancel();
                        Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                }
            }
        });
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if ((dialogError != null) && !getActivity().isFinishing()) {
                        dialogError.cancel();
                    }
                } catch (Exception e) {
                    dialogError.cancel();
                }
            }
        });
        dialogError.show();
    }

    /**
     * Removes an element whenever another equal one (by Attendee.equals) still follows it, so the
     * last copy of each attendee survives; for example, [a, b, a] loses the first a and becomes
     * [b, a]. Collections.frequency scans the whole list for each element, so the cost grows with
     * the square of the list size.
     */
    private void removeTheDuplicates(List<Attendee> attendeeList) {
        ListIterator<Attendee> iter = attendeeList.listIterator();
        while (iter.hasNext()) {
            if (Collections.frequency(attendeeList, iter.next()) > 1) {
                iter.remove();
            }
        }
        System.out.println(attendeeList.toString());
    }

    /**
     * Returns the local attendees that match the given beacon users, or null if the query raised
     * an SQLException; the database is closed in either case.
     */
    private ArrayList<Attendee> createAroundMeAttendeList(ArrayList<BeaconUser> beconUser) {
        ArrayList<Attendee> aroundMeList = null;
        try {
            databaseHandler.open();

            aroundMeList = databaseHandler.getAroundMeAttendee(beconUser);
            System.out.println("attenData attenData ==" + aroundMeList);


        } catch (SQLException either) {

        } finally {
            if (databaseHandler != null) {
                databaseHandler.close();
            }
        }
        return aroundMeList;
    }

    /**
     * Clears the private child fragment manager of the support Fragment once detached.
     */
    @Override
    public void onDetach() {
        // After the normal detach, the support Fragment's mChildFragmentManager field is set to
        // null by reflection. If the field is missing or cannot be written, the checked exception
        // is rethrown unchecked, so detaching then fails.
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

    /**
     * Tablet only. One second later, if the back stack is empty and the list has rows, the first
     * row's view is clicked so the detail pane shows that attendee. If the first row is not laid
     * out yet, findViewHolderForAdapterPosition returns null and nothing happens.
     */
    void showFirstItem() {
        if (isAdded() && ((MainHome_Activity) getActivity()).util.isTablet) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    if ((((MainHome_Activity) m_activity).getSupportFragmentManager().getBackStackEntryCount() == 0) && (rv_attendelist.getAdapter() != null) && (rv_attendelist.getAdapter().getItemCount() > 0)) {
                        RecyclerView.ViewHolder firstHolder = rv_attendelist.findViewHolderForAdapterPosition(0);
                        if (firstHolder != null) {
                            firstHolder.itemView.performClick();
                        }
                    }
                }
            }, 1000);
        }
    }

}
