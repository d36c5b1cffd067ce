/*
 * Shows one event location on its floor map, together with the upcoming sessions held at that
 * location. onCreateView reads the session, floor, floor map, start date and location IDs from the
 * arguments. It loads upcoming sessions only when a session ID is given, then wires the session
 * list, a collapsible list panel, the full-screen button and the way-finding button.
 * createFloorMapView decodes the floor map image from a path built from the database record.
 * setImageBitmap places a zoomable map of the location's booths and later zooms to the first
 * booth. Taps lead to the full-screen map, the way-finder form or session details, using tablet or
 * phone navigation helpers.
 */
package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.UpcomingSessionsAdapter;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.DynamicBooth;
import ws.e2m.main.models.DynamicFloorMap;
import ws.e2m.main.models.Session;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.FloorMapTouchImageView;
import ws.e2m.main.uielements.RecyclerViewTouchListener;
import ws.e2m.main.util.UtilClass;

public class LocationDetails_Fragment extends Fragment implements View.OnClickListener, ChangeBrand {

    private static String DATE_FORMAT = "yyyy-MM-dd";
    /**
     * Stored in onAttach; later methods cast it to MainHome_Activity to reach its database handler
     * and navigation.
     */
    private Activity activity;

    private DataBaseHandler dbHandler;
    private UtilClass util;

    private ImageLoader imageLoader; // Declare Universal Image Loader
    private DisplayImageOptions options;

    private ImageView homebtn;
    private ImageView ivFullScreen;
    private RelativeLayout rlImageView;
    private TextView tvButtonFindYourWay;

    private String assetPath = "";
    private Bitmap bmp = null;
    private TextView tvLocationName;
    private TextView tv_topheading;
    private String sessionID = "";
    private String eventID = "";
    private String floorName = "";
    private String floorMapID = "";
    private String locationID = "";
    private String startDate = "";

    private RecyclerView rvUpcomingSessionList;
    private ArrayList<DynamicBooth> thisDBooth;
    private DynamicFloorMap thisDFloormap;
    private FloorMapTouchImageView imageView;

    private UpcomingSessionsAdapter mUpcomingSessionAdapter;

    private ArrayList<Session> upcomingSessionList;

    private FrameLayout fr_popup;
    private FrameLayout fr_hide_button;
    private ImageView ivPopupButtonUp;
    private FrameLayout frUpcomingSessionHeaderBlock;
    private View viewUpcomingSessionSupportBlock;

    /**
     * Starts true and is flipped only by the hide button. The field survives when the view is
     * rebuilt on the same instance, so a panel collapsed before leaving stays collapsed.
     */
    private boolean isupcomingListBlockShown = true;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Display options fall back to no_img for empty or failed images and cache on disk and in
        // memory. RGB_565 stores two bytes per pixel instead of four, and images fade in over 300
        // ms.
        super.onCreate(savedInstanceState);
        //Universal Image Loader setup
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.no_img)
                .showImageOnFail(R.drawable.no_img)
                .cacheOnDisk(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300)).build();

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault((MainHome_Activity) getActivity()));
        System.out.println("Location Details Fragment");
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.locationdetails_screen, container, false);
        dbHandler = DataBaseHandler.getInstance(getActivity());
        util = ((MainHome_Activity) getActivity()).util;

        // Touching the background outside an input field closes the soft keyboard.
        UtilClass.setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(activity, view);

        ((MainHome_Activity) getActivity()).sm.setTouchModeAbove(2);

        homebtn = (ImageView) getActivity().findViewById(R.id.btn_home);

        // The home button lives in the activity's header and is shown only when the sliding side
        // menu is enabled.
        if (UtilClass.isShowSlidingSideMenu) {
            homebtn.setVisibility(View.VISIBLE);
        } else {
            homebtn.setVisibility(View.GONE);
        }
        homebtn.setOnClickListener(this);

        tv_topheading = (TextView) getActivity().findViewById(R.id.txt_topHeading);
        tv_topheading.setVisibility(View.VISIBLE);
        tv_topheading.setText("Location Details");

        // Must be set before the session and settings queries below, which are all filtered by
        // this event.
        eventID = util.currentevents.eventID;

        // Initiate variables.
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Each argument is copied only when it is non-empty, so missing keys leave the field
            // at its "" default.
            if (bundle.containsKey("SESSIONID") && bundle.getString("SESSIONID") != null && bundle.getString("SESSIONID").length() > 0)
                sessionID = bundle.getString("SESSIONID");
            if (bundle.containsKey("FLOOR_NAME") && bundle.getString("FLOOR_NAME") != null && bundle.getString("FLOOR_NAME").length() > 0)
                floorName = bundle.getString("FLOOR_NAME");
            if (bundle.containsKey("DFLOORMAPID") && bundle.getString("DFLOORMAPID") != null && bundle.getString("DFLOORMAPID").length() > 0)
                floorMapID = bundle.getString("DFLOORMAPID");
            if (bundle.containsKey("STARTDATE") && bundle.getString("STARTDATE") != null && bundle.getString("STARTDATE").length() > 0)
                startDate = bundle.getString("STARTDATE");
            if (bundle.containsKey("LOCATION_ID") && bundle.getString("LOCATION_ID") != null && bundle.getString("LOCATION_ID").length() > 0)
                locationID = bundle.getString("LOCATION_ID");
        }

        // Without a session ID the list is empty but non-null, so the adapter and the click
        // handler below can use it directly.
        if (sessionID != null && !sessionID.isEmpty()) {
            upcomingSessionList = dbHandler.getUpcomingSessionsByLocation(sessionID, eventID, locationID);
        } else {
            upcomingSessionList = new ArrayList<Session>();
        }

        tvLocationName = (TextView) view.findViewById(R.id.tv_location_name);

        rlImageView = (RelativeLayout) view.findViewById(R.id.rl_imageView);

        tvButtonFindYourWay = (TextView) view.findViewById(R.id.tv_button_find_your_way);
        tvButtonFindYourWay.setOnClickListener(this);
        // Only a setting of "true", in any letter case, shows the way-finding button; any other
        // value hides it.
        if (((MainHome_Activity) activity).databaseHandler.getSettingValuebyName("floormap_route_enabled", eventID).equalsIgnoreCase("true")) {
            tvButtonFindYourWay.setVisibility(View.VISIBLE);
        } else {
            tvButtonFindYourWay.setVisibility(View.GONE);
        }

        ivFullScreen = (ImageView) view.findViewById(R.id.iv_full_screen);
        ivFullScreen.setOnClickListener(this);

        fr_popup = (FrameLayout) view.findViewById(R.id.fr_popup);
        fr_hide_button = (FrameLayout) view.findViewById(R.id.fr_hide_button);
        fr_hide_button.setOnClickListener(this);
        ivPopupButtonUp = (ImageView) view.findViewById(R.id.iv_popup_button_up);
        frUpcomingSessionHeaderBlock = (FrameLayout) view.findViewById(R.id.fr_upcoming_session_header_block);
        viewUpcomingSessionSupportBlock = (View) view.findViewById(R.id.view_upcoming_session_support_block);
        rvUpcomingSessionList = (RecyclerView) view.findViewById(R.id.rv_upcoming_session_list);
        // Applies the remembered panel state: expanded shows the list, support block, down arrow
        // and, if routing is enabled, the way-finding button.
        if (isupcomingListBlockShown) {
            rvUpcomingSessionList.setVisibility(View.VISIBLE);

            if (((MainHome_Activity) activity).databaseHandler.getSettingValuebyName("floormap_route_enabled", eventID).equalsIgnoreCase("true")) {
                tvButtonFindYourWay.setVisibility(View.VISIBLE);
            } else {
                tvButtonFindYourWay.setVisibility(View.GONE);
            }

            viewUpcomingSessionSupportBlock.setVisibility(View.VISIBLE);
            ivPopupButtonUp.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.arrow_map_down));
            ivPopupButtonUp.setContentDescription("Popup button down");
        } else {
            rvUpcomingSessionList.setVisibility(View.GONE);
            tvButtonFindYourWay.setVisibility(View.GONE);
            viewUpcomingSessionSupportBlock.setVisibility(View.GONE);
            ivPopupButtonUp.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.arrow_map_up));
            ivPopupButtonUp.setContentDescription("Popup button up");
        }

        mUpcomingSessionAdapter = new UpcomingSessionsAdapter(getActivity(), upcomingSessionList);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity.getApplicationContext());
        rvUpcomingSessionList.setLayoutManager(mLayoutManager);
        rvUpcomingSessionList.setItemAnimator(new DefaultItemAnimator());
        rvUpcomingSessionList.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        rvUpcomingSessionList.setAdapter(mUpcomingSessionAdapter);
        // The tapped position indexes straight into upcomingSessionList, which is the same list
        // the adapter was built with.
        rvUpcomingSessionList.addOnItemTouchListener(
                new RecyclerViewTouchListener(getActivity(), rvUpcomingSessionList, new RecyclerViewTouchListener.ClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                        Session sessions = upcomingSessionList.get(position);
                        callDetailsPage(sessions);
                    }

                    @Override
                    public void onLongClick(View view, int position) {
                    }
                }));


        // Runs after the panel-state block and overrides it for the list. For example, with no
        // session ID the list is empty, so the list, its header and support block are hidden even
        // while isupcomingListBlockShown is true.
        if (upcomingSessionList != null && !upcomingSessionList.isEmpty()) {
            rvUpcomingSessionList.setVisibility(View.VISIBLE);
            frUpcomingSessionHeaderBlock.setVisibility(View.VISIBLE);
            viewUpcomingSessionSupportBlock.setVisibility(View.VISIBLE);
        } else {
            rvUpcomingSessionList.setVisibility(View.GONE);
            frUpcomingSessionHeaderBlock.setVisibility(View.GONE);
            viewUpcomingSessionSupportBlock.setVisibility(View.GONE);
        }


        if (floorName != null) {
            tvLocationName.setText(floorName);
        }

        // The map is built before branding, and branding relies on the views found above.
        createFloorMapView();
        branding(view);
        MyApplication.setScreenNameGa((MainHome_Activity) getActivity(), "Location Details Viewed");
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_home:
                ((MainHome_Activity) activity).toggle();
                break;
            // Passes location, floor map and floor name on. On tablets the arguments are set on
            // the fragment here; on phones the bundle goes to util.startFragment with a fresh
            // fragment.
            case R.id.iv_full_screen:
                Bundle bundle = new Bundle();
                bundle.putString("LOCATION_ID", locationID);
                bundle.putString("DFLOORMAPID", floorMapID);
                bundle.putString("FLOOR_NAME", floorName);
                if (util.isTablet) {
                    FullScreen_Floormap_Fragment myFragment = new FullScreen_Floormap_Fragment();
                    myFragment.setArguments(bundle);
                    util.startTabletListFragmentAdd((MainHome_Activity) activity, myFragment, "FullScreenFloorMap_Fragment", false,
                            null, null);
                } else {
                    util.startFragment(this, new FullScreen_Floormap_Fragment(), "FullScreenFloorMap_Fragment", bundle);
                }
                break;
            case R.id.tv_button_find_your_way:


                // Same keys as the full-screen case, plus IS_NAV_FROM_LOC_DETAILS for the
                // way-finder form.
                bundle = new Bundle();
                bundle.putBoolean("IS_NAV_FROM_LOC_DETAILS", true);
                bundle.putString("LOCATION_ID", locationID);
                bundle.putString("DFLOORMAPID", floorMapID);
                bundle.putString("FLOOR_NAME", floorName);
                WayFinderForm_Fragment1 fragment = new WayFinderForm_Fragment1();

                if (util.isTablet) {
                    fragment.setArguments(bundle);
                    util.startTabletListFragmentAdd(
                            (MainHome_Activity) activity,
                            fragment,
                            "WayFinderForm_Fragment1",
                            false, null, null
                    );
                } else {
                    util.startFragment(this, fragment, "WayFinderForm_Fragment1", bundle);
                }

                break;

            case R.id.fr_hide_button:
                // Collapsing hides the list, the way-finding button and the support block and
                // shows the up arrow. Expanding reverses this and checks the routing setting again
                // for the button.
                if (isupcomingListBlockShown) {

                    isupcomingListBlockShown = false;
                    rvUpcomingSessionList.setVisibility(View.GONE);
                    tvButtonFindYourWay.setVisibility(View.GONE);

                    viewUpcomingSessionSupportBlock.setVisibility(View.GONE);
                    ivPopupButtonUp.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.arrow_map_up));
                    ivPopupButtonUp.setContentDescription("Popup button up");
                } else {

                    isupcomingListBlockShown = true;
                    rvUpcomingSessionList.setVisibility(View.VISIBLE);
                    tvButtonFindYourWay.setVisibility(((MainHome_Activity) activity).databaseHandler.getSettingValuebyName("floormap_route_enabled", eventID).equalsIgnoreCase("true") ? View.VISIBLE : View.GONE);
                    viewUpcomingSessionSupportBlock.setVisibility(View.VISIBLE);
                    ivPopupButtonUp.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.arrow_map_down));
                    ivPopupButtonUp.setContentDescription("Popup button down");
                }
                break;

        }

    }

    private void createFloorMapView() {

        // Stops early when the fragment is no longer attached, since the database and image steps
        // need the activity.
        if (getActivity() == null)
            return;

        // The database is opened only for the two lookups and closed right after; booths are read
        // only when the floor map record exists.
        dbHandler.open();
        thisDFloormap = dbHandler.getDynamicFloorMapByName(eventID, "", floorMapID);
        if (thisDFloormap != null) {
            thisDBooth = dbHandler.getDynamicBooth(thisDFloormap.EventId, "", thisDFloormap.FloorMapID);
        }
        dbHandler.close();

        if (thisDFloormap != null) {
            // Path is directory + EventId_FloorMapID/FloorMapName.extension, taking the text after
            // the last '.' of ImageFilePath. For example, event "12", floor map "7", name "Hall A"
            // and file "maps/hall.png" give "<dir>12_7/Hall A.png". A file path without a dot
            // gives index 0, so the whole path becomes the extension.
            assetPath = UtilClass.getInstance().getCSDirpath("") + thisDFloormap.EventId + "_" + thisDFloormap.FloorMapID + "/"
                    + thisDFloormap.FloorMapName + "." + thisDFloormap.ImageFilePath.substring(thisDFloormap.ImageFilePath.lastIndexOf(".") + 1).trim();
            System.out.println("assetPath: " + assetPath.toString());
            if (assetPath != null && assetPath.length() > 0) {
                bmp = BitmapFactory.decodeFile(assetPath);
                // If the file is missing or cannot be decoded, only a log line is written and no
                // map view is added.
                if (bmp != null) {
                    setImageBitmap(bmp);
                } else {
                    Log.e("", "floormap bitmap is null");

                }
            }

        }
    }

    @SuppressLint("NewApi")
    private void setImageBitmap(Bitmap bitmap) {
        // Booths of this location on this floor map; the first one supplies the room ID and the
        // zoom target, and an empty list leaves roomId as "".
        ArrayList<DynamicBooth> bList = dbHandler.getBoothsbyLocationID(locationID, floorMapID);
        String roomId = "";

        if (bList.size() > 0) {
            roomId = bList.get(0).RoomID;
        }

        imageView = new FloorMapTouchImageView(this);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setImageBitmap(bitmap);
        // Matrix scaling lets the touch view pan and zoom the image itself instead of using a
        // fixed fit.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);

        imageView.setFloorId(floorMapID);
        imageView.setRoomID(roomId);
        imageView.setDrawPinReq(true);

        imageView.setLocationBoothList(bList);

        rlImageView.addView(imageView);

        // Zoom to the first booth of the location once the view is laid out
        imageView.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Skips when there are no booths or the fragment has detached. Zoom is turned off
                // only when the setting equals "False" in any case, so any other value enables it.
                // Left and Top must be integer strings for parseInt, and the zoom factor is 4.
                if (bList.size() > 0 && getActivity() != null)
                    if (!((MainHome_Activity) getActivity()).databaseHandler.getSettingValuebyName("event_floormap_IsEnableLocationZoom", ((MainHome_Activity) getActivity()).util.currentevents.eventID).equalsIgnoreCase("False")) {
                        imageView.zoomExhibitor(Integer.parseInt(bList.get(0).Left), Integer.parseInt(bList.get(0).Top), 4.0f);
                    }
            }
        }, 500);
    }

    private void callDetailsPage(Session sessions) {
        // The track name comes from the session's parent; if no track is found it is sent as an
        // empty string.
        if (sessions != null) {
            Bundle bundle = new Bundle();
            bundle.putString("SESSIONID", sessions.instanceId);
            Session sessionTrackDetails = dbHandler.getSessionTrack(sessions.parentID, util.currentevents.eventID);
            bundle.putString("SESSIONTRACKNAME", (sessionTrackDetails != null) ? sessionTrackDetails.title : "");

            MyApplication.setScreenNameGa((MainHome_Activity) getActivity(), "Session Info");

            // Tablets show session info in the details pane; phones replace the current fragment.
            if (util.isTablet) {
                SessionInfo_Fragment mSessionInfo_Fragment = new SessionInfo_Fragment();
                mSessionInfo_Fragment.setArguments(bundle);
                util.startTabletDetailsFragment((MainHome_Activity) getActivity(), mSessionInfo_Fragment, "SessionInfo_Fragment", true, true);
            } else {
                util.startFragment(
                        LocationDetails_Fragment.this,
                        new SessionInfo_Fragment(),
                        "SessionInfo_Fragment", bundle
                );
            }
        }
    }

    @Override
    public void branding(View view) {

        TextView tv_feedsHeaderLabel = (TextView) view.findViewById(R.id.tv_upcoming_sessions);
        tv_feedsHeaderLabel.setBackgroundColor(util.currentevents.Branding.getTopBar());
        ivFullScreen.setColorFilter(
                util.currentevents.Branding.getTopBar(), PorterDuff.Mode.MULTIPLY
        );
        tvLocationName.setTextColor(
                util.currentevents.Branding.getFont()
        );

        tvButtonFindYourWay.setBackgroundColor(util.currentevents.Branding.getTopBar());
        ivPopupButtonUp.setColorFilter(util.currentevents.Branding.getTopBar());
    }
}
