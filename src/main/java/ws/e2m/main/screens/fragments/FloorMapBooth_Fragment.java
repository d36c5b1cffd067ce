/*
 * Shows the booths linked to one exhibitor for the current event. onCreateView reads the
 * exhibitorId argument and an optional isShowLocationBooth flag, and sets up the host's heading
 * and home button. populateListView then loads the dynamic mappings for that event and exhibitor
 * and resolves each mapping's room and floor map to a booth. It either fills the list or shows the
 * no-data text. The database handler is opened and closed around each group of reads. On detach,
 * the fragment clears the support Fragment's child-manager field by reflection.
 */
package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.FloorMapBoothListAdapter;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.DynamicBooth;
import ws.e2m.main.models.DynamicMapping;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class FloorMapBooth_Fragment extends Fragment implements
        View.OnClickListener, ChangeBrand {

    boolean isDetail = false;
    public String exhibitorId = "";
    /**
     * Passed to the list adapter; it stays false unless the arguments carry this key.
     */
    boolean isShowLocationBooth = false;

    LayoutInflater li;
    private TextView tv_topheading;
    private ImageView homebtn;
    Activity m_activity;
    DataBaseHandler dbHandler;
    private RelativeLayout bell_rell;
    String eventID;
    private ListView lv_floormapbooth_list;
    private TextView tv_title, tv_nodata;
    private View footerView;

    private ArrayList<DynamicMapping> dynamicMappings_list;
    private ArrayList<DynamicBooth> maps_list;
    public AppPreferences pref;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host is kept as a plain Activity, and every later use casts it to MainHome_Activity.
        m_activity = activity;
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View parentView = inflater.inflate(R.layout.floormap_booth_list,
                container, false);
        homebtn = (ImageView) m_activity.findViewById(R.id.btn_home);

        // The home button is shown only when the sliding side menu is enabled app-wide, and its
        // clicks are handled in onClick.
        if (UtilClass.isShowSlidingSideMenu) {
            homebtn.setVisibility(View.VISIBLE);
        } else {
            homebtn.setVisibility(View.GONE);
        }

        homebtn.setOnClickListener(this);

        Bundle extras = getArguments();
        // An arguments bundle is required here. exhibitorId has no default, so it is null when the
        // key is absent, and that value reaches getDynamicMapping.
        exhibitorId = extras.getString("exhibitorId");
        if (extras.containsKey("isShowLocationBooth"))
            isShowLocationBooth = extras.getBoolean("isShowLocationBooth");

        tv_topheading = (TextView) m_activity.findViewById(R.id.txt_topHeading);
        tv_topheading.setVisibility(View.VISIBLE);

        RelativeLayout main_layout = (RelativeLayout) parentView
                .findViewById(R.id.rl_main_floormapbooth_list);
        ((MainHome_Activity) m_activity).setBackground(main_layout);
        tv_title = (TextView) parentView.findViewById(R.id.tv_title);
        tv_title.setVisibility(View.GONE);

        tv_nodata = (TextView) parentView.findViewById(R.id.tv_nodata);

        lv_floormapbooth_list = (ListView) parentView
                .findViewById(R.id.lv_floormapbooth_list);
        tv_nodata.setVisibility(View.GONE);
        lv_floormapbooth_list.setVisibility(View.VISIBLE);

        dbHandler = DataBaseHandler.getInstance(m_activity);
        dbHandler.open();

        tv_topheading.setText("Booths");
        dbHandler.close();

        // On tablets the fragment's own header is hidden.
        if (((MainHome_Activity) m_activity).util.isTablet == true) {
            ((RelativeLayout) parentView.findViewById(R.id.include_header)).setVisibility(View.GONE);
        }
        bell_rell = (RelativeLayout) m_activity.findViewById(R.id.bell_rell);

        ((MainHome_Activity) m_activity).setNotificationStatus();

        li = LayoutInflater.from(m_activity);
        footerView = li.inflate(R.layout.footer, null);
        // eventID must be set before populateListView, which uses it for every query.
        eventID = ((MainHome_Activity) m_activity).util.currentevents.eventID;

        populateListView();

        MyApplication.setScreenNameGa((MainHome_Activity) m_activity, "UsefulInfo");

        branding(parentView);
        return parentView;

    }

    public void onResume() {
        super.onResume();
        ((MainHome_Activity) m_activity).setNotificationStatus();

    }

    @Override
    public void onPause() {
        super.onPause();
        // The notification bell is hidden when leaving this screen, and onResume asks the host to
        // refresh its notification status again.
        bell_rell.setVisibility(View.GONE);
    }

    private void init() {
        // If a user with a non-blank ID is present, the stored login access token preference is
        // loaded before the list is rebuilt.
        if (((MainHome_Activity) m_activity).util.user != null
                && !UtilClass.isNullOrBlank(((MainHome_Activity)m_activity).util.user.userID)) {
            ((MainHome_Activity) m_activity).pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN
                    .name());
        }

        populateListView();

    }

    private void populateListView() {

        dbHandler.open();

        // Mappings are filtered by event and exhibitor, and the three middle arguments are passed
        // as empty strings.
        dynamicMappings_list = dbHandler.getDynamicMapping(eventID, "", "", "", exhibitorId);
        maps_list = new ArrayList<>();

        if (dynamicMappings_list != null && !dynamicMappings_list.isEmpty()) {
            for (DynamicMapping mapping : dynamicMappings_list) {
                if (mapping != null) {
                    // Each non-null mapping adds one booth, looked up by event, room ID and
                    // floor-map ID. Two mappings to the same room and floor map therefore give two
                    // rows.
                    DynamicBooth booth = dbHandler.getDynamicBoothByID(eventID, mapping.RoomID, mapping.FloormapID);
                    maps_list.add(booth);
                }
            }
        }
        // The handler is closed before any views are touched, so it is never left open while the
        // list is built.
        dbHandler.close();

        // Example: no mappings gives an empty maps_list, so the no-data text is shown and the list
        // is hidden. Three mappings give three rows in the adapter.
        if (!maps_list.isEmpty()) {
            tv_nodata.setVisibility(View.GONE);
            lv_floormapbooth_list.setVisibility(View.VISIBLE);
            lv_floormapbooth_list.setAdapter(new FloorMapBoothListAdapter(FloorMapBooth_Fragment.this,
                    R.layout.row_useful_info, maps_list, isShowLocationBooth));
        } else {
            tv_nodata.setVisibility(View.VISIBLE);
            lv_floormapbooth_list.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // The home button asks the host activity to toggle.
            case R.id.btn_home:
                ((MainHome_Activity) m_activity).toggle();
                break;

        }

    }

    /**
     * Applies the event's top-bar colour to the fragment's header, the host's header and the
     * fragment's title view. It is called at the end of onCreateView, once the layout is inflated.
     */
    @Override
    public void branding(View v) {

        ((RelativeLayout) v.findViewById(R.id.include_header))
                .setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding
                        .getTopBar());
        ((RelativeLayout) m_activity.findViewById(R.id.include_header))
                .setBackgroundColor(((MainHome_Activity)m_activity).util.currentevents.Branding
                        .getTopBar());
        ((TextView) v.findViewById(R.id.tv_title))
                .setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding
                        .getTopBar());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Reset the support library's child fragment manager by reflection
        try {
            // The lookup is on Fragment.class because getDeclaredField sees only fields declared
            // by that exact class, not by subclasses.
            Field childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            // If the support library lacks this field or blocks access to it, detaching fails with
            // a RuntimeException instead of continuing.
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

}
