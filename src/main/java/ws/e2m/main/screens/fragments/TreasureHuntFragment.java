/*
 * Runs the beacon treasure hunt screen, which has three panels: a how-to-play text, a grid of the
 * event's game beacons with the user's points, and an empty-record view. A stored preference flag
 * decides at start whether the text or the grid shows, and the OK button sets that flag and, when
 * Bluetooth is on, starts the activity's beacon service. The activity then reports each detected
 * beacon to updateTreasurHuntBeacons, which records it, marks it as current and starts
 * SendTreasure to register the visit with the server. When that task finishes on the UI thread, it
 * shows a congratulation dialog and reloads the grid, unless the beacon's stored points already
 * equal its treasure points. allGameBeacons, currentBeaconId and mBeaconAdapter are shared by
 * these paths, and onCreateView must set the views before onActivityCreated runs setPagination.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.BeaconSensorGameSetting;
import ws.e2m.main.models.BeaconSensorUserGamePoints;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * This fragment is used to display the beacon treasure hunt game.
 */
public class TreasureHuntFragment extends Fragment implements ChangeBrand, MainHome_Activity.TreasureHuntInterface, View.OnClickListener {

    /**
     * Host activity cast to MainHome_Activity in onCreateView; it supplies the database handler,
     * util, beacon manager and interface registration.
     */
    private MainHome_Activity activity;
    private LinearLayout ll_main_treasure_hunt;
    /**
     * Handler borrowed from the activity; every use here wraps its queries in open() and close().
     */
    private DataBaseHandler dataBaseHandler;

    private GridView mLvBeacons;
    //Adapter used for beacon list
    private BeaconAdapter mBeaconAdapter;

    /**
     * ParentID of the beacon shown as opened in the grid; an empty value means no row is
     * highlighted.
     */
    private String currentBeaconId = "";
    /**
     * Null until updateGrid runs; each reload replaces it, and the current adapter wraps the same
     * list instance.
     */
    private ArrayList<BeaconSensorGameSetting> allGameBeacons;
    /**
     * The visibility of beaconLinear doubles as the "game started" state that most methods check
     * before changing panels.
     */
    private LinearLayout textLinear, beaconLinear;
    private LinearLayout noRecord;
    private RelativeLayout relativeView;
    private TextView textOK_id;
    private Dialog dialogError;
    private AppPreferences pref;
    /**
     * Raw activity kept from onAttach; the background task uses it for the device id, the request
     * header and the refresh call.
     */
    Activity m_activity;
    /**
     * Kept so that a new success dialog can cancel one that is still showing.
     */
    private Dialog gameSucessdialog;

    private ImageView homebtn;
    ImageView ibtn;
    private RelativeLayout bell_rell;
    private UtilClass util;


    public TreasureHuntFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the activity before any view exists, so later code, including the background task,
     * can reach it.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.m_activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.treasure_hunt, container, false);
        // Assumes the host is MainHome_Activity; any other host makes this cast throw
        // ClassCastException.
        activity = ((MainHome_Activity) getActivity());
        dataBaseHandler = activity.databaseHandler;
        util = activity.util;
        pref = new AppPreferences(getActivity());


        // The home button lives in the activity's layout, not the fragment's; its click goes to
        // this fragment's onClick.
        homebtn = (ImageView) getActivity().findViewById(R.id.btn_home);

        if (UtilClass.isShowSlidingSideMenu) {
            homebtn.setVisibility(View.VISIBLE);
        } else {
            homebtn.setVisibility(View.GONE);
        }
        homebtn.setOnClickListener(this);

        // The header caption is looked up for the current event with the fixed value 34, and the
        // database is closed right after.
        dataBaseHandler.open();
        TextView txt_header = (TextView) getActivity().findViewById(R.id.txt_topHeading);
        txt_header.setText(dataBaseHandler.getHeaderCaptionforList(util.currentevents.eventID, String.valueOf(34)));
        dataBaseHandler.close();

        // The activity's right-hand button is reused here as the info button; its click brings
        // back the how-to-play panel.
        ibtn = (ImageView) getActivity().findViewById(R.id.btn_right);
        ibtn.setImageResource(R.drawable.about_i);
        ibtn.setContentDescription("How to play");

        noRecord = (LinearLayout) view.findViewById(R.id.no_record);

        relativeView = (RelativeLayout) view.findViewById(R.id.relativeView);
        textLinear = (LinearLayout) view.findViewById(R.id.textLinear);
        beaconLinear = (LinearLayout) view.findViewById(R.id.beaconLinear);
        ll_main_treasure_hunt = (LinearLayout) view.findViewById(R.id.ll_main_treasure_hunt);
        activity.setBackground(ll_main_treasure_hunt);

        bell_rell = (RelativeLayout) getActivity().findViewById(R.id.bell_rell);
        bell_rell.setVisibility(View.VISIBLE);

        textOK_id = (TextView) view.findViewById(R.id.textOK_id);
        // The OK button takes the event branding's top bar colour.
        textOK_id.setBackgroundColor(util.currentevents.Branding.getTopBar());

        mLvBeacons = (GridView) view.findViewById(R.id.xLVIbeacons);

        // Show the "how to play" text again
        ibtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Leaves the stored flag unchanged, so the next setPagination still opens on the
                // grid if the flag is "1".
                noRecord.setVisibility(View.GONE);
                textLinear.setVisibility(View.VISIBLE);
                beaconLinear.setVisibility(View.GONE);
                ibtn.setVisibility(View.GONE);

            }
        });

        textOK_id.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {


                try {
                    // The flag is saved before any Bluetooth check, so even a device without
                    // Bluetooth skips the intro text on its next visit.
                    pref.SavePreferences(AppPreferences.Storage.CS_DISPLAY_TREASURE.name(), "1");

                    // Check for device bluetooth
                    if (activity.beaconManager.hasBluetooth()) {
                        // Only with Bluetooth on does the beacon service start and the intro panel
                        // close; otherwise the intro stays and the enable dialog opens.
                        if (activity.beaconManager.isBluetoothEnabled()) {
                            activity.connectToService();
                            // An empty list shows the no-record panel; a null list (updateGrid not
                            // yet run) falls to the grid branch.
                            if (allGameBeacons != null && allGameBeacons.size() <= 0) {

                                textLinear.setVisibility(View.GONE);
                                noRecord.setVisibility(View.VISIBLE);
                                beaconLinear.setVisibility(View.GONE);
                                ibtn.setVisibility(View.VISIBLE);

                            } else {
                                textLinear.setVisibility(View.GONE);
                                beaconLinear.setVisibility(View.VISIBLE);
                                noRecord.setVisibility(View.GONE);
                                ibtn.setVisibility(View.VISIBLE);

                            }
                        } else {

                            // Both a disabled adapter and any exception in the checks above lead
                            // to the same enable-Bluetooth dialog.
                            showBluetoothMessage();
                        }


                    } else {
                        Toast.makeText(getActivity(), "Device does not have Bluetooth Low Energy", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    //show error
                    showBluetoothMessage();
                }


            }
        });
        // Registers this fragment as the receiver of beacon detections from the activity.
        activity.setTreasureHuntInterfaceListener(this);


        branding(view);

        // Send Google Analytics screen name
        MyApplication.setScreenNameGa((MainHome_Activity) m_activity, UtilClass.CURRENT_EVENT_NAME_GA + ": " + "Treasure Hunt");
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreate because setPagination needs the views and pref that
        // onCreateView assigns.
        setPagination();
    }


    @Override
    public void onStart() {
        super.onStart();

        // onPause hides the info button while the grid shows; onStart and onResume show it again.
        if (beaconLinear.getVisibility() == View.VISIBLE) {
            ibtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set notification layout active if new notification is available.
        ((MainHome_Activity) getActivity()).setNotificationLayout(28);

        // The notification layout is switched on with the value 28 above, and onPause sets it back
        // to 0.
        if (beaconLinear.getVisibility() == View.VISIBLE) {
            ibtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps the stored flag to panels: "1" shows the grid, "0" shows the intro text, and no value
     * saves "0" and shows the intro; any other value leaves the panels as inflated. updateGrid
     * runs afterwards in every case, even after an exception.
     */
    private void setPagination() {
        try {
            if (pref.LoadPreferences(AppPreferences.Storage.CS_DISPLAY_TREASURE.name()) != null) {
                if (pref.LoadPreferences(AppPreferences.Storage.CS_DISPLAY_TREASURE.name()).equalsIgnoreCase("1")) {
                    pref.SavePreferences(AppPreferences.Storage.CS_DISPLAY_TREASURE.name(), "1");
                    textLinear.setVisibility(View.GONE);
                    beaconLinear.setVisibility(View.VISIBLE);
                    ibtn.setVisibility(View.VISIBLE);

                } else if (pref.LoadPreferences(AppPreferences.Storage.CS_DISPLAY_TREASURE.name()).equalsIgnoreCase("0")) {
                    pref.SavePreferences(AppPreferences.Storage.CS_DISPLAY_TREASURE.name(), "0");
                    textLinear.setVisibility(View.VISIBLE);
                    beaconLinear.setVisibility(View.GONE);
                    ibtn.setVisibility(View.GONE);

                }
            } else {
                // First visit: show the "how to play" text
                pref.SavePreferences(AppPreferences.Storage.CS_DISPLAY_TREASURE.name(), "0");
                textLinear.setVisibility(View.VISIBLE);
                beaconLinear.setVisibility(View.GONE);
                ibtn.setVisibility(View.GONE);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        updateGrid();


    }

    /**
     * Reads the event's game beacons and only goes on to rebuild the grid when at least one
     * exists, so an empty or null result leaves the grid without a new adapter.
     */
    public void updateGrid() {
        // Read cached game beacons
        dataBaseHandler.open();
        allGameBeacons = new ArrayList<>();
        allGameBeacons = dataBaseHandler.getAllBeaconSensorGameSettings(util.currentevents.eventID, "", "");

        if (allGameBeacons != null) {
            if (allGameBeacons.size() > 0) {
                System.out.println("All Game Beacons = " + allGameBeacons.toString());
                dataBaseHandler.close();

                // While the grid panel is shown, this keeps the grid visible and the intro and
                // no-record panels hidden.
                if (beaconLinear.getVisibility() == View.VISIBLE) {
                    if (allGameBeacons.size() > 0) {
                        textLinear.setVisibility(View.GONE);
                        beaconLinear.setVisibility(View.VISIBLE);
                        noRecord.setVisibility(View.GONE);
                        ibtn.setVisibility(View.VISIBLE);
                    } else {
                        textLinear.setVisibility(View.GONE);
                        noRecord.setVisibility(View.VISIBLE);
                        beaconLinear.setVisibility(View.GONE);
                        ibtn.setVisibility(View.VISIBLE);

                    }
                }
                // updateBeaconList queries the database again and attaches the points for each
                // beacon.
                updateBeaconList();
            }
        }

    }

    /*
     * Update the beacon grid
     */
    private void updateBeaconList() {
        reloadBeaconData();
    }

    /**
     * Rebuilds the grid: clears the old list, reads the settings again, sets each setting's Points
     * from the user's stored points for its ParentID or "0" when none exist, then wraps the list
     * in a new adapter. For example, with three settings and stored points "5" only for the
     * second, the rows show 0, 5 and 0. allGameBeacons must be non-null on entry because clear()
     * is called first.
     */
    private void reloadBeaconData() {
        {
            // This empties the list the old adapter still holds, but a new adapter replaces it a
            // few lines below.
            allGameBeacons.clear();
            System.out.println("== size == mALIbeacon " + "" + " " + allGameBeacons.size());
            dataBaseHandler.open();
            allGameBeacons = dataBaseHandler.getAllBeaconSensorGameSettings(util.currentevents.eventID, "", "");
            System.out.println("== size == mALIbeacon =+new+= " + allGameBeacons);
            // A null or empty result skips the points loop and still reaches the adapter step.
            if (allGameBeacons != null && !allGameBeacons.isEmpty())
                for (BeaconSensorGameSetting beaconSensorGameSetting : allGameBeacons) {
                    if (beaconSensorGameSetting != null) {
                        BeaconSensorUserGamePoints gamePoint = dataBaseHandler.getBeaconSensorsUserGameSensorsPoint(activity.util.currentevents.eventID, beaconSensorGameSetting.ParentID, activity.util.user.userID);
                        if (gamePoint != null) {
                            beaconSensorGameSetting.Points = gamePoint.Points;
                        } else {
                            beaconSensorGameSetting.Points = "0";
                        }
                    }
                }
            dataBaseHandler.close();
            try {
                // Any failure here, such as getActivity() returning null after detach, is
                // swallowed and leaves the previous adapter in place.
                mBeaconAdapter = new BeaconAdapter(allGameBeacons, getActivity().getLayoutInflater());
                mLvBeacons.setAdapter(mBeaconAdapter);
                mBeaconAdapter.notifyDataSetChanged();
            } catch (Exception e) {
            }
        }

        // After the reload, an empty list swaps the grid for the no-record panel, but only if the
        // grid was shown.
        if (beaconLinear.getVisibility() == View.VISIBLE) {
            if (allGameBeacons.size() > 0) {
                textLinear.setVisibility(View.GONE);
                beaconLinear.setVisibility(View.VISIBLE);
                noRecord.setVisibility(View.GONE);
                ibtn.setVisibility(View.VISIBLE);
            } else {
                textLinear.setVisibility(View.GONE);
                noRecord.setVisibility(View.VISIBLE);
                beaconLinear.setVisibility(View.GONE);
                ibtn.setVisibility(View.VISIBLE);

            }
        }
    }

    @Override
    public void updateTreasurHuntBeacons(final String UID, final String major, final String minor, final String sensorTitle) {

        // Clears the highlighted beacon first, so a call that fails any check below leaves no
        // beacon shown as opened. A hunt the user has left does nothing.
        currentBeaconId = "";
        // Requires the fragment to be attached and the network to be up; otherwise the only effect
        // is the reset of currentBeaconId above.
        if (isAdded() && UtilClass.isNetworkAvailable(getActivity())) {
            // A blank UID only redraws the grid, so the highlight cleared above disappears from
            // the screen.
            if (!UtilClass.isNullOrBlank(UID)) {
                if (this.isVisible()) {
                    // Only a started game, with the grid panel visible, records the visit and
                    // calls the server; in any other state the rows are just redrawn.
                    if (beaconLinear.getVisibility() == View.VISIBLE) {
                        dataBaseHandler.open();
                        // The popup record, keyed by major and minor with the current time, is
                        // stored before the network request starts.
                        DataBaseHandler.insertorupdateBEACONPopUp(activity.util.currentevents.eventID, activity.util.user.userID, major, minor, String.valueOf(UtilClass.getCurrentDateTime()), sensorTitle);
                        dataBaseHandler.close();

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // Set on the UI thread before the task starts, so the adapter and
                                // onPostExecute both see this UID.
                                currentBeaconId = UID;

                                // The thread pool executor lets a request for a new detection run
                                // without waiting for earlier ones. The mode "3" is sent to the
                                // server as given.
                                new SendTreasure().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, major, minor, "3");

                                if (beaconLinear.getVisibility() == View.VISIBLE) {
                                    if (allGameBeacons.size() > 0) {
                                        textLinear.setVisibility(View.GONE);
                                        beaconLinear.setVisibility(View.VISIBLE);
                                        noRecord.setVisibility(View.GONE);
                                        ibtn.setVisibility(View.VISIBLE);

                                    } else {
                                        textLinear.setVisibility(View.GONE);
                                        noRecord.setVisibility(View.VISIBLE);
                                        beaconLinear.setVisibility(View.GONE);
                                        ibtn.setVisibility(View.VISIBLE);

                                    }
                                }

                            }
                        });

                    } else {

                        // The grid is hidden, so nothing is recorded; the existing adapter is only
                        // refreshed when there are beacons to show.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (allGameBeacons != null && allGameBeacons.size() > 0) {
                                    if (mBeaconAdapter != null)
                                        mBeaconAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                }
            } else {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (allGameBeacons != null && allGameBeacons.size() > 0) {
                            if (mBeaconAdapter != null) {
                                mBeaconAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onPause() {
        // Reverses what onResume set up: the notification layout goes back to 0, the bell is
        // hidden and the info button is hidden while the grid shows.
        super.onPause();
        ((MainHome_Activity) getActivity()).setNotificationLayout(0);
        bell_rell.setVisibility(View.GONE);

        if (beaconLinear.getVisibility() == View.VISIBLE) {
            ibtn.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new dialog on each call and cancels the previous one if it is still showing, so
     * only one success dialog is on screen at a time. The OK button takes the branding font colour
     * and closes the dialog.
     */
    public void customDialog(Context mContext, String title, String message, boolean isBadge) {
        if (gameSucessdialog != null) {
            if (gameSucessdialog.isShowing()) {
                gameSucessdialog.cancel();
                gameSucessdialog = new Dialog(mContext);
            } else
                gameSucessdialog = new Dialog(mContext);
        } else
            gameSucessdialog = new Dialog(mContext);


        gameSucessdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background means only the custom layout's own content is drawn.
        gameSucessdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        gameSucessdialog.setContentView(R.layout.custom_dialog);

        ((TextView) gameSucessdialog.findViewById(R.id.tv_title)).setText(title);
        ((TextView) gameSucessdialog.findViewById(R.id.tv_dialog_text)).setText(message);
        TextView dialogButton = (TextView) gameSucessdialog.findViewById(R.id.btn_ok);
        dialogButton.setTextColor(util.currentevents.Branding.getFont());
        dialogButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gameSucessdialog.cancel();
            }
        });
        gameSucessdialog.show();
    }

    /**
     * Takes major, minor and mode as parameters in that order. In the background it posts the
     * visit as JSON, stores any RefreshToken response header as the access token, and on success
     * runs an incremental refresh before onPostExecute updates the UI.
     */
    class SendTreasure extends AsyncTask<String, Void, Void> {
        /**
         * A new 16-character random key per task, passed to the custom header builder.
         */
        String encKey = EncryptionDecryption.RandomString(16);
        String response;
        String major, minor, mode;

        @Override
        protected Void doInBackground(String... arg) {


            // The order must match the executeOnExecutor call in updateTreasurHuntBeacons: major,
            // minor, then mode.
            major = arg[0];
            minor = arg[1];
            mode = arg[2];

            HttpManager httpManager = new HttpManager();

            try {
                JSONObject jobj = new JSONObject();
                Log.d("util.user.userID == ", util.user.userID);
                jobj.put("UserID", util.user.userID);
                jobj.put("DeviceID", util.getDeviceID(m_activity));
                jobj.put("DeviceTypeID", String.valueOf(2));
                jobj.put("RegionMinor", minor);
                jobj.put("RegionMajor", major);
                jobj.put("Mode", mode);
                jobj.put("EventID", String.valueOf(util.currentevents.eventID));
                jobj.put("visitDate", String.valueOf(util.getDateTime()));
                jobj.put("requestID", "default");

                httpManager.setRequestEntity(jobj);
                Log.d("++ jobj ++== ", jobj.toString());
                System.out.println("jobj:" + jobj.toString());


            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Header identity is the user's email and the event id, or empty strings when the
            // shared UtilClass has no user or event.
            String userid = "", eventid = "";
            if (UtilClass.getInstance().user != null)
                userid = UtilClass.getInstance().user.email;
            if (UtilClass.getInstance().currentevents != null)
                eventid = UtilClass.getInstance().currentevents.eventID;
            httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(m_activity, encKey, pref, userid, eventid, "YOUR_CONSUMER_KEY"));
            try {
                String methodName = "/E2MService.svc/RegisterWithSensors";
                // The response body is kept in a field so the parsing block below can read it
                // after this try block ends.
                response = httpManager.sendHttpRequest(methodName, 1);
                Log.e("+responseInputStream= ", "" + response.toString());
                // A non-empty RefreshToken header replaces the stored access token, so later
                // requests use the new one.
                String refreshToken = httpManager.getResponseHeader().get("RefreshToken");
                if (refreshToken != null && !refreshToken.isEmpty()) {
                    pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), refreshToken);

                }
                System.out.println(" SendTreasure: " + response);

            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                // If the request threw above, response is still null and parsing it
                // throws. The catch below takes that, so no refresh runs for a failed request.
                JSONObject jobj = new JSONObject(response);
                jobj = jobj.getJSONObject("RegistrationResponse");
                if (jobj.optString("IsSuccess") != null) {
                    // Only an IsSuccess of "1", in any letter case, triggers the incremental
                    // refresh of type 1 into the local database.
                    if (jobj.getString("IsSuccess").equalsIgnoreCase("1")) {
                        util.refreshIncrementalServiceByType(dataBaseHandler, 1, m_activity, new AppPreferences(m_activity));
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);


            // Runs on the UI thread after the request. It uses currentBeaconId as set when the
            // task was started, so a newer detection can change which beacon is checked here.
            // Nothing is shown once the user has left the hunt.
            if (isAdded() && !isMaxScoreReached(currentBeaconId)) {

                // The dialog and reload only happen while the grid panel is shown, so a player on
                // the intro text sees nothing.
                if (beaconLinear.getVisibility() == View.VISIBLE) {

                    customDialog(getActivity(), getString(R.string.app_name), getString(R.string.congratulations), false);
                    reloadBeaconData();
                }

            }
        }
    }

    /**
     * Returns true when the user's stored points for this ParentID are exactly equal, as text
     * compared without case, to that beacon's TreasurePoints. For example, TreasurePoints "10"
     * with stored "10" gives true and no dialog, while stored "5" gives false and a
     * congratulation. An empty list, a blank UID or no stored points all give false. Text such as
     * "10" and "10.0" counts as different.
     */
    private boolean isMaxScoreReached(String UID) {

        String maxTreasurePoints = "";
        if (allGameBeacons != null && !allGameBeacons.isEmpty() && !UtilClass.isNullOrBlank(UID)) {

            BeaconSensorUserGamePoints gamePoint = dataBaseHandler.getBeaconSensorsUserGameSensorsPoint(activity.util.currentevents.eventID, UID, activity.util.user.userID);
            if (gamePoint != null) {
                maxTreasurePoints = gamePoint.Points;
            }
            if (!UtilClass.isNullOrBlank(maxTreasurePoints)) {
                for (BeaconSensorGameSetting beaconSensorGameSetting : allGameBeacons) {
                    if (beaconSensorGameSetting != null && beaconSensorGameSetting.ParentID.equalsIgnoreCase(UID)) {
                        if (beaconSensorGameSetting.TreasurePoints.equalsIgnoreCase(maxTreasurePoints)) {
                            return true;
                        }
                    }
                }
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Each call builds a new dialog and replaces the field. OK closes it and opens the system
     * Bluetooth settings, Cancel only closes it, and the text, separator and buttons take the
     * branding font colour.
     */
    public void showBluetoothMessage() {
        dialogError = new Dialog(getActivity());
        dialogError.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialogError.setContentView(R.layout.custom_bluetooth_dialog);

        ((TextView) dialogError.findViewById(R.id.tv_dialog_text)).setText("Please enable bluetooth to access this feature");
        TextView dialogButton = (TextView) dialogError.findViewById(R.id.text_ok);
        TextView dialogCancelButton = (TextView) dialogError.findViewById(R.id.text_cancel);
        dialogCancelButton.setTextColor(util.currentevents.Branding.getFont());
        dialogButton.setTextColor(util.currentevents.Branding.getFont());
        ((TextView) dialogError.findViewById(R.id.tv_app_name)).setTextColor(util.currentevents.Branding.getFont());
        dialogError.findViewById(R.id.v_sep).setBackgroundColor(util.currentevents.Branding.getFont());
        dialogButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    // Skips closing the dialog and opening settings when the activity is already
                    // finishing.
                    if (dialogError != null && !getActivity().isFinishing()) {
                        dialogError.cancel();
                        Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                        startActivity(intent);
                    }

                } catch (Exception e) {
                }

            }
        });

        dialogCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    if (dialogError != null && !getActivity().isFinishing()) {
                        dialogError.cancel();
                    }
                } catch (Exception e) {
                    // If the guarded cancel throws, the dialog is cancelled here directly instead.
                    dialogError.cancel();
                }

            }
        });
        dialogError.show();

    }


    @Override
    public void branding(View rootView) {
    }

    /**
     * Grid adapter over the caller's list, with no copy made, so it shows whatever allGameBeacons
     * holds when the grid redraws. Rows are inflated from list_item_treasure and reused through a
     * ViewHolder stored as the view's tag.
     */
    public class BeaconAdapter extends BaseAdapter {
        public class ViewHolder {

            private TextView tresureName;
            private ImageView tresureImg;
            private TextView tresurePoint;

        }

        ViewHolder mholder = null;
        private ArrayList<BeaconSensorGameSetting> mALSelectedItems = new ArrayList<BeaconSensorGameSetting>();
        /**
         * Inflated Layout Inflater
         */
        private LayoutInflater minflater;
        BeaconSensorGameSetting msBeacon;

        /**
         * In build constructer
         *
         * @param mlistBeacons
         * @param minflater
         */
        public BeaconAdapter(ArrayList<BeaconSensorGameSetting> mlistBeacons, LayoutInflater minflater) {
            if (mALSelectedItems.size() > 0)
                mALSelectedItems.clear();

            // The adapter keeps the passed list itself; any later change to allGameBeacons shows
            // on the next redraw.
            mALSelectedItems = mlistBeacons;
            {
                System.out.println("ABCD =-= " + mALSelectedItems.toString());

                System.out.println("value listMajor =+^^^^+= " + UtilClass.listMajor.toString());
            }

            this.minflater = minflater;
        }


        @Override
        public int getCount() {
            return mALSelectedItems.size();
        }

        @Override
        public Object getItem(int arg0) {
            return mALSelectedItems.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            // Row ids are just positions, so they do not stay fixed when the list changes.
            return arg0;
        }

        @Override
        public View getView(int arg0, View convertView, ViewGroup parent) {
            View v = convertView;
            // mholder and msBeacon are fields overwritten on each call; they only hold values for
            // the row being drawn.
            mholder = null;
            msBeacon = mALSelectedItems.get(arg0);
            try {
                if (v != null) {
                    mholder = (ViewHolder) v.getTag();
                } else {
                    final ViewGroup nullParent = null;
                    v = minflater.inflate(R.layout.list_item_treasure, nullParent);

                    mholder = new ViewHolder();
                    mholder.tresureName = (TextView) v.findViewById(R.id.tresureName);
                    mholder.tresurePoint = (TextView) v.findViewById(R.id.tresurePoint);
                    mholder.tresureImg = (ImageView) v.findViewById(R.id.tresureImg);
                    v.setTag(mholder);
                }
                System.out.println("title == " + msBeacon.Name);

                mholder.tresureName.setText(msBeacon.Name);
                System.out.println("value listMajor =++= " + UtilClass.listMajor.toString());

                // The beacon just found is shown as opened
                Log.d("currentBeaconId", currentBeaconId);
                // The comparison ignores case. Both the open and lock badges show the same Points
                // text, so only the image tells the found beacon apart.
                if (!UtilClass.isNullOrBlank(currentBeaconId) && currentBeaconId.equalsIgnoreCase(msBeacon.ParentID)) {
                    mholder.tresureImg.setImageResource(R.drawable.badge_open);
                    mholder.tresurePoint.setText(msBeacon.Points);
                } else {
                    mholder.tresureImg.setImageResource(R.drawable.badge_lock);
                    mholder.tresurePoint.setText(msBeacon.Points);
                }

            } catch (Exception e) {
            }

            return v;

        }

        @Override
        public void notifyDataSetChanged() {

            super.notifyDataSetChanged();
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Reset the child fragment manager so it is not reused after detach
        try {
            // The private field is looked up on the support Fragment class by name. If it is
            // missing or cannot be set, a RuntimeException is thrown out of onDetach.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }

    }

    @Override
    public void onClick(View v) {
        // Only the home button is handled here; it calls the host activity's toggle().
        if (v.getId() == R.id.btn_home) {
            ((MainHome_Activity) m_activity).toggle();
        }
    }

}
