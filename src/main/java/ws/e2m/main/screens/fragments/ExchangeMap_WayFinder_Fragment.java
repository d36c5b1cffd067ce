/*
 * Shows one floor map with a walking route between two booths, plus a list of the route's named
 * steps that can be stepped through or reversed. onCreateView copies floor and booth ids from the
 * arguments, binds the header and route controls, then calls createView, which loads the floor
 * map, its booths and the first stored route from the database, fills the step list and places the
 * decoded map in a FloorMapTouchImageView. The list click, Next, Prev and toggle handlers share
 * listWayPoints, displayRouteNames and selectListIndex, and they map a chosen step back to its
 * position in listWayPoints to highlight it on the map. onResume and onPause switch the host
 * activity's header, banner and side-menu state on and off.
 */
package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.lang.reflect.Field;
import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.adapters.WayAdapter;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.DynamicBooth;
import ws.e2m.main.models.DynamicFloorMap;
import ws.e2m.main.models.WayFinder;
import ws.e2m.main.models.WayPoints;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.FloorMapTouchImageView;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

@SuppressWarnings("deprecation")
public class ExchangeMap_WayFinder_Fragment extends Fragment implements ChangeBrand, OnClickListener {

    /**
     * Set only in onAttach, and only when the context is an Activity; onCreateView uses it for
     * keyboard handling and the home-button menu toggle.
     */
    Activity m_activity;
    DisplayImageOptions options;
    DataBaseHandler dbHandler;
    public AppPreferences pref;
    ImageView iv_Next, iv_Prev, iv_routeUP, btn_toggle;
    ImageView homebtn, rightbtn;
    RelativeLayout rl_wayFinder;
    TextView tv_to, tv_from, tvDetailRoute, tvRouteName;
    LinearLayout ll_btn;
    RelativeLayout ll_popup, rl_closeRoute;
    LinearLayout ll_popdown;

    /**
     * Full ordered route taken from the first WayFinder record, named or not; its coordinates feed
     * the map and findRoutePathIndex looks up positions in it.
     */
    ArrayList<WayPoints> listWayPoints;
    String floorName, floorMapID;
    /**
     * Built in createView from the event, floor map id and file extension; it stays empty when no
     * floor map is found, and then no image is decoded.
     */
    String assetPath = "";
    DynamicFloorMap thisDFloormap;
    ArrayList<DynamicBooth> thisDBooth;
    String fromLocation, toLocation;
    String fromBoothID, toBoothID;
    Bitmap bmp = null;

    public RelativeLayout rl_imageView;

    /**
     * When true, setImageBitmap re-adds the existing imageView instead of building a new one, and
     * resets this flag to false.
     */
    public boolean isDetailClick = false;
    ListView lv_route_list;
    /**
     * Only the steps whose routeName is not blank, in the order isReverse selects; this is the
     * list adapter's data.
     */
    ArrayList<WayPoints> displayRouteNames;
    /**
     * Flipped by the toggle button; it reorders only displayRouteNames, never listWayPoints.
     */
    boolean isReverse = false;
    /**
     * Adapter position of the highlighted step; it stays -1 until a row or Next is chosen.
     */
    int selectListIndex = -1;
    private String eventID;
    private FloorMapTouchImageView imageView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other kind of context leaves m_activity null.
        if (context instanceof Activity) {
            this.m_activity = (Activity) context;
        }
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View mLayout = inflater.inflate(R.layout.dynamic_xchangemap, container, false);
        // m_activity comes from onAttach, which runs before onCreateView.
        UtilClass.setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(m_activity, mLayout);

        // The home button belongs to the activity's layout, not this fragment's, so its visibility
        // follows the shared side-menu flag.
        homebtn = (ImageView) getActivity().findViewById(R.id.btn_home);
        if (UtilClass.isShowSlidingSideMenu) {
            homebtn.setVisibility(View.VISIBLE);
        } else {
            homebtn.setVisibility(View.GONE);
        }
        RelativeLayout rl_xchangeMap = (RelativeLayout) mLayout.findViewById(R.id.rl_main_xchng_map);
        homebtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainHome_Activity) m_activity).toggle();
            }
        });

        Bundle bundle = getArguments();
        if (null != bundle) {

            // Each argument is copied only when it is present and non-empty, so a missing key
            // leaves its field null; createView skips the route when either booth id is null or
            // empty.
            if (bundle.containsKey("FLOOR_NAME") && bundle.getString("FLOOR_NAME") != null
                    && bundle.getString("FLOOR_NAME").length() > 0) {
                floorName = bundle.getString("FLOOR_NAME");
            }

            if (bundle.containsKey("DFLOORMAPID") && bundle.getString("DFLOORMAPID") != null
                    && bundle.getString("DFLOORMAPID").length() > 0) {
                floorMapID = bundle.getString("DFLOORMAPID");
            }

            if (bundle.containsKey("From") && bundle.getString("From") != null
                    && bundle.getString("From").length() > 0) {
                fromLocation = bundle.getString("From");
            }

            if (bundle.containsKey("To") && bundle.getString("To") != null && bundle.getString("To").length() > 0) {
                toLocation = bundle.getString("To");
            }

            if (bundle.containsKey("FromBoothID") && bundle.getString("FromBoothID") != null
                    && bundle.getString("FromBoothID").length() > 0) {
                fromBoothID = bundle.getString("FromBoothID");
            }

            if (bundle.containsKey("ToBoothID") && bundle.getString("ToBoothID") != null
                    && bundle.getString("ToBoothID").length() > 0) {
                toBoothID = bundle.getString("ToBoothID");
            }

        }

        TextView tv_floor = (TextView) getActivity().findViewById(R.id.txt_topHeading);
        tv_floor.setText(floorName);

        rl_wayFinder = (RelativeLayout) mLayout.findViewById(R.id.rl_wayFinder);
        rl_wayFinder.setVisibility(View.VISIBLE);

        btn_toggle = (ImageView) mLayout.findViewById(R.id.btn_toggle);
        btn_toggle.setContentDescription("Toggle");
        btn_toggle.setOnClickListener(this);
        // The direction toggle and its button row start hidden; onClick still handles the toggle's
        // id.
        btn_toggle.setVisibility(View.GONE);

        ll_btn = (LinearLayout) mLayout.findViewById(R.id.ll_btn);
        ll_btn.setVisibility(View.GONE);

        rightbtn = (ImageView) getActivity().findViewById(R.id.btn_right);
        rightbtn.setVisibility(View.VISIBLE);
        rightbtn.setImageResource(R.drawable.wayfinder);
        rightbtn.setContentDescription("Wayfinder");
        // The right header button here acts like Back and returns to the previous screen.
        rightbtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainHome_Activity) getActivity()).onBackPressed();

            }
        });

        tv_to = (TextView) mLayout.findViewById(R.id.tv_to);
        // Without a From/To argument the label keeps the text from its layout.
        if (toLocation != null) {
            tv_to.setText(toLocation);
        }

        tv_from = (TextView) mLayout.findViewById(R.id.tv_from);
        if (fromLocation != null) {
            tv_from.setText(fromLocation);
        }

        tvDetailRoute = (TextView) mLayout.findViewById(R.id.tvDetailRoute);
        tvRouteName = (TextView) mLayout.findViewById(R.id.tvRouteName);

        iv_Next = (ImageView) mLayout.findViewById(R.id.iv_Next);
        iv_Next.setContentDescription("Next");
        iv_Next.setOnClickListener(this);
        iv_Prev = (ImageView) mLayout.findViewById(R.id.iv_Prev);
        iv_Prev.setContentDescription("Previous");
        iv_Prev.setOnClickListener(this);

        ll_popup = (RelativeLayout) mLayout.findViewById(R.id.rl_popup);
        ll_popup.setOnClickListener(this);
        iv_routeUP = (ImageView) mLayout.findViewById(R.id.iv_routeUP);

        ll_popdown = (LinearLayout) mLayout.findViewById(R.id.ll_popdown);
        // An empty listener makes the expanded list panel clickable, so taps on it are consumed
        // instead of reaching the views beneath.
        ll_popdown.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        rl_closeRoute = (RelativeLayout) mLayout.findViewById(R.id.rl_closeRoute);
        rl_closeRoute.setOnClickListener(this);
        lv_route_list = (ListView) mLayout.findViewById(R.id.lv_route_list);
        // Choosing a step shows the map, remembers the row, highlights the matching route segment
        // and sets the arrows. With 4 rows, position 0 shows only Next, position 3 shows only
        // Prev, and positions 1 or 2 show both.
        lv_route_list.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                rl_imageView.setVisibility(View.VISIBLE);
                selectListIndex = position;
                WayPoints selectedPoints = (WayPoints) lv_route_list.getAdapter().getItem(position);

                iv_Prev.setVisibility(View.INVISIBLE);
                iv_Next.setVisibility(View.INVISIBLE);
                ll_popdown.setVisibility(View.GONE);
                ll_popup.setVisibility(View.VISIBLE);

                // imageView is null when the map bitmap failed to decode, so only the text
                // updates.
                if (imageView != null) {
                    int routePathIndex = findRoutePathIndex(listWayPoints, selectedPoints);
                    imageView.setSelectedRoutePathIndex(routePathIndex);
                }

                tvDetailRoute.setVisibility(View.GONE);
                tvRouteName.setText(selectedPoints.routeName);
                tvRouteName.setVisibility(View.VISIBLE);

                int listCount = lv_route_list.getAdapter().getCount();
                if (selectListIndex < listCount - 1) {

                    iv_Next.setVisibility(View.VISIBLE);
                } else {
                    iv_Next.setVisibility(View.INVISIBLE);
                }
                if (selectListIndex > 0) {
                    iv_Prev.setVisibility(View.VISIBLE);
                } else {
                    iv_Prev.setVisibility(View.INVISIBLE);
                }
            }
        });

        // On tablets the fragment's own header is hidden; branding still colours it.
        if (((MainHome_Activity) getActivity()).util.isTablet) {
            RelativeLayout rl_header = (RelativeLayout) mLayout.findViewById(R.id.include_header);
            rl_header.setVisibility(View.GONE);
        }

        rl_imageView = (RelativeLayout) mLayout.findViewById(R.id.rl_imageView);

        dbHandler = DataBaseHandler.getInstance(getActivity());

        // Used for the floor map query and for the route setting checked in onResume.
        eventID = ((MainHome_Activity) getActivity()).util.currentevents.eventID;

        // createView needs the views, dbHandler and eventID bound above, and branding needs
        // rl_wayFinder and the arrows, so both run last.
        createView(mLayout);
        branding(mLayout);

        return mLayout;
    }

    // load floor map, booths and route, then show the floor map image
    void createView(View mLayout) {

        // Stops when the fragment is detached, before the database is opened.
        if (getActivity() == null) {
            return;
        }

        // The database is opened once for all three queries and closed below on every path once it
        // has been opened.
        dbHandler.open();
        // The floor map is looked up by event and floor map id, with an empty name argument.
        thisDFloormap = dbHandler.getDynamicFloorMapByName(eventID, "", floorMapID);
        if (thisDFloormap != null) {
            thisDBooth = dbHandler.getDynamicBooth(thisDFloormap.EventId, "", thisDFloormap.FloorMapID);

            // A route is loaded only when both booth ids arrived; otherwise only the map and its
            // booths are shown.
            if (fromBoothID != null && fromBoothID.length() > 0 && toBoothID != null && toBoothID.length() > 0) {
                ArrayList<WayFinder> listWayFinder = dbHandler.getAllWayFinderList(thisDFloormap.EventId,
                        thisDFloormap.FloorMapID, fromBoothID, toBoothID);
                if (listWayFinder != null && !listWayFinder.isEmpty()) {
                    // Only the first matching route is used, even if several are stored for this
                    // booth pair.
                    listWayPoints = listWayFinder.get(0).listWayPoints;
                    // isReverse is still false on first load, so steps are listed from the start
                    // of the route.
                    displayRouteNames = populateRouteNameList(listWayPoints, isReverse);
                    if (displayRouteNames != null) {
                        lv_route_list.setAdapter(new WayAdapter(this, android.R.layout.simple_list_item_1,
                                displayRouteNames));

                        // Arrows stay hidden until a step is chosen.
                        iv_Prev.setVisibility(View.INVISIBLE);
                        iv_Next.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }

        dbHandler.close();

        if (listWayPoints != null && displayRouteNames != null && !displayRouteNames.isEmpty()) {
            // The collapsed bar replaces the list panel only when exactly one waypoint has no
            // name. For example, 5 waypoints with 4 named gives 4 + 1 == 5, so the bar shows; with
            // 3 named, the layout's default panel state stays.
            if (displayRouteNames.size() + 1 == listWayPoints.size()) {
                ll_popdown.setVisibility(View.GONE);
                ll_popup.setVisibility(View.VISIBLE);
            }
        }

        if (thisDFloormap != null) {
            // The path is the content directory, then "EventId_FloorMapID/", then FloorMapName and
            // the text after the last dot of ImageFilePath. For example, "maps/level1.png" gives
            // ".png". With no dot, lastIndexOf is -1 and the whole ImageFilePath is used as the
            // extension.
            assetPath = UtilClass.getInstance().getCSDirpath("") + thisDFloormap.EventId + "_"
                    + thisDFloormap.FloorMapID + "/" + thisDFloormap.FloorMapName + "."
                    + thisDFloormap.ImageFilePath.substring(thisDFloormap.ImageFilePath.lastIndexOf(".") + 1).trim();
            System.out.println("assetPath: " + assetPath.toString());
            if (assetPath != null && assetPath.length() > 0) {
                // decodeFile returns null for a missing or unreadable file; then only an error is
                // logged and no map view is added.
                bmp = BitmapFactory.decodeFile(assetPath);
                if (bmp != null) {
                    setImageBitmap(bmp);
                } else {
                    Log.e("", "floormap bitmap is null");
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainHome_Activity) getActivity()).setNotificationLayout(0);
        ((MainHome_Activity) getActivity()).sm.setTouchModeAbove(2);

        if (((MainHome_Activity) getActivity()).databaseHandler.getSettingValuebyName(
                String.valueOf("floormap_route_enabled"), eventID).equalsIgnoreCase("true")) {
            rightbtn.setVisibility(View.VISIBLE);
        } else {
            rightbtn.setVisibility(View.GONE);
        }

        ((MainHome_Activity) getActivity()).include_banner.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        ((MainHome_Activity) getActivity()).setNotificationLayout(28);
        ((MainHome_Activity) getActivity()).sm.setTouchModeAbove(1);

        rightbtn.setVisibility(View.GONE);
        if (UtilClass.isShowBanner) {
            ((MainHome_Activity) getActivity()).include_banner.setVisibility(View.VISIBLE);
        } else {
            ((MainHome_Activity) getActivity()).include_banner.setVisibility(View.GONE);
        }
    }

    // update route name list according to direction
    ArrayList<WayPoints> populateRouteNameList(ArrayList<WayPoints> listWayPoints, boolean isReverse) {
        // Returns null only when the input is null; otherwise it returns a new list holding the
        // same WayPoints objects. For example, names ["Hall", "", "Lift", "Stand"] give Hall,
        // Lift, Stand forward and Stand, Lift, Hall in reverse.
        ArrayList<WayPoints> listRoutePoints = null;
        if (listWayPoints != null) {
            listRoutePoints = new ArrayList<WayPoints>();
            int count = listWayPoints.size();
            if (isReverse) {
                for (int i = count - 1; i > -1; i--) {
                    WayPoints wayPoints = listWayPoints.get(i);
                    // Blank names, including names of only spaces, are skipped because such points
                    // are path corners and not listed steps.
                    if (wayPoints.routeName.trim().length() > 0) {
                        listRoutePoints.add(wayPoints);
                    }
                }
            } else {
                for (int i = 0; i < count; i++) {
                    WayPoints wayPoints = listWayPoints.get(i);
                    if (wayPoints.routeName.trim().length() > 0) {
                        listRoutePoints.add(wayPoints);
                    }
                }
            }
        }
        return listRoutePoints;
    }

    // get index of route path from route wayPoints
    int findRoutePathIndex(ArrayList<WayPoints> listWayPoints, WayPoints wayPoints) {

        // Returns the first index whose name matches ignoring case and whose x and y are exactly
        // equal. A step taken from listWayPoints finds its own position unless an earlier point
        // has the same name and coordinates. A null list or no match gives -1.
        if (listWayPoints != null) {
            int count = listWayPoints.size();
            for (int i = 0; i < count; i++) {
                WayPoints wayPnt = listWayPoints.get(i);
                if (wayPnt.routeName.equalsIgnoreCase(wayPoints.routeName)) {
                    if (wayPnt.coordinatePointF.x == wayPoints.coordinatePointF.x
                            && wayPnt.coordinatePointF.y == wayPoints.coordinatePointF.y) {
                        return i;
                    }
                }
            }
        }

        return -1;
    }

    // add the floor map image view with its booths and route
    @SuppressLint("NewApi")
    private void setImageBitmap(Bitmap bitmap) {

        // This branch skips all booth and route setup and reuses the view as it was last
        // configured.
        if (isDetailClick) {
            isDetailClick = false;
            rl_imageView.addView(imageView);
        } else {

            imageView = new FloorMapTouchImageView(this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setdBoothList(thisDBooth);
            imageView.setImageBitmap(bitmap);
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
            imageView.setFloorId(thisDFloormap.FloorMapID);

            // Source and destination are marked only when the booth list and both ids exist.
            if (thisDBooth != null && fromBoothID != null && toBoothID != null) {
                DynamicBooth sourceBooth = null;
                DynamicBooth destinationBooth = null;
                // Booth ids are matched ignoring case. Because of the else-if, a booth matching
                // both ids counts only as the source, and with duplicate ids the last match wins.
                for (DynamicBooth tempBooth : thisDBooth) {
                    if (tempBooth.RoomID.equalsIgnoreCase(fromBoothID)) {
                        sourceBooth = tempBooth;
                    } else if (tempBooth.RoomID.equalsIgnoreCase(toBoothID)) {
                        destinationBooth = tempBooth;
                    }
                }

                // listPoints stays null when no route was loaded, and the view receives it as
                // null.
                ArrayList<PointF> listPoints = null;
                if (listWayPoints != null) {
                    // The coordinates are copied in route order, so index i here matches index i
                    // in listWayPoints, which is what findRoutePathIndex returns.
                    listPoints = new ArrayList<PointF>(listWayPoints.size());
                    for (WayPoints wayPoints : listWayPoints) {
                        listPoints.add(wayPoints.coordinatePointF);
                    }
                }
                imageView.setSourceDestinationBooth(sourceBooth, destinationBooth, listPoints);
            }
            rl_imageView.addView(imageView);
            imageView.postDelayed(new Runnable() {

                @Override
                public void run() {
                }
            }, 2000);
        }

    }

    @Override
    public void branding(View mLayout) {
        // The top-bar colour goes on both the fragment's header and the activity's header, so the
        // screen matches whichever one is visible.
        RelativeLayout rl_header = (RelativeLayout) mLayout.findViewById(R.id.include_header);
        rl_header.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());

        RelativeLayout rl_head = (RelativeLayout) getActivity().findViewById(R.id.include_header);
        rl_head.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());

        RelativeLayout rl_title_container = (RelativeLayout) mLayout.findViewById(R.id.rl_title_container);
        // The title strip uses the branding font colour as its background.
        rl_title_container.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
        rl_wayFinder.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getHeaderBar());

        // The arrows and the expand icon are tinted with the top-bar colour.
        iv_Prev.setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());
        iv_Next.setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());
        iv_routeUP.setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());
    }

    // click events of the fragment's views
    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.btn_toggle:

                // The toggle swaps the two labels, reverses the step order and clears any
                // highlight, leaving the arrows hidden until a new step is chosen.
                String toloc = tv_to.getText().toString();
                String fromloc = tv_from.getText().toString();
                tv_to.setText(fromloc);
                tv_from.setText(toloc);

                isReverse = !isReverse;

                displayRouteNames = populateRouteNameList(listWayPoints, isReverse);
                if (displayRouteNames != null) {
                    lv_route_list.setAdapter(new WayAdapter(this, android.R.layout.simple_list_item_1,
                            displayRouteNames));

                    tvDetailRoute.setVisibility(View.VISIBLE);
                }

                iv_Prev.setVisibility(View.INVISIBLE);
                iv_Next.setVisibility(View.INVISIBLE);

                if (imageView != null) {
                    // -1 tells the map to highlight no segment, matching the cleared route name.
                    imageView.setSelectedRoutePathIndex(-1);

                    tvRouteName.setText("");
                    tvRouteName.setVisibility(View.GONE);
                }

                break;
            case R.id.iv_Next:
                if (displayRouteNames != null) {
                    int listCount = lv_route_list.getAdapter().getCount();
                    // Moves forward only when not on the last row; from -1 the first press selects
                    // row 0. With 3 rows and index 1, the index becomes 2, Next hides and Prev
                    // shows.
                    if (selectListIndex < listCount - 1) {
                        selectListIndex++;
                        WayPoints selectedPoints = (WayPoints) lv_route_list.getAdapter().getItem(selectListIndex);
                        tvRouteName.setText(selectedPoints.routeName);
                        if (imageView != null) {

                            int routePathIndex = findRoutePathIndex(listWayPoints, selectedPoints);
                            imageView.setSelectedRoutePathIndex(routePathIndex);
                        }
                    }
                    // Arrow visibility is recomputed even when the index did not move.
                    if (selectListIndex < listCount - 1) {

                        iv_Next.setVisibility(View.VISIBLE);
                    } else {
                        iv_Next.setVisibility(View.INVISIBLE);
                    }
                    if (selectListIndex > 0) {
                        iv_Prev.setVisibility(View.VISIBLE);
                    } else {
                        iv_Prev.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            case R.id.iv_Prev:
                if (displayRouteNames != null) {
                    int listCount = lv_route_list.getAdapter().getCount();

                    // Moves back only when above row 0; at row 0 or -1 nothing changes except the
                    // arrow refresh.
                    if (selectListIndex > 0) {
                        selectListIndex--;
                        WayPoints selectedPoints = (WayPoints) lv_route_list.getAdapter().getItem(selectListIndex);
                        tvRouteName.setText(selectedPoints.routeName);

                        if (imageView != null) {

                            int routePathIndex = findRoutePathIndex(listWayPoints, selectedPoints);
                            imageView.setSelectedRoutePathIndex(routePathIndex);
                        }
                    }
                    if (selectListIndex < listCount - 1) {

                        iv_Next.setVisibility(View.VISIBLE);
                    } else {
                        iv_Next.setVisibility(View.INVISIBLE);
                    }
                    if (selectListIndex > 0) {
                        iv_Prev.setVisibility(View.VISIBLE);
                    } else {
                        iv_Prev.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            case R.id.rl_closeRoute:

                // Closing the list collapses it to the bar and brings the map back.
                ll_popdown.setVisibility(View.GONE);
                ll_popup.setVisibility(View.VISIBLE);
                rl_imageView.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_popup:
                if (displayRouteNames != null) {
                    // Opening the list scrolls it to the first step and hides the map while the
                    // list is shown.
                    lv_route_list.setSelection(0);
                }
                ll_popup.setVisibility(View.GONE);
                ll_popdown.setVisibility(View.VISIBLE);
                rl_imageView.setVisibility(View.GONE);
                break;

        }
    }

    /**
     * By reflection, sets the support Fragment's private child fragment manager field to null
     * after detaching. A missing or inaccessible field is rethrown wrapped in a RuntimeException.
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
