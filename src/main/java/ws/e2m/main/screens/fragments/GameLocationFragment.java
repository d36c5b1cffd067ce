/*
 * Shows the locations of one badge as a tappable list with a progress bar and the badge icon, and
 * starts the game for a chosen location. On view creation it reads the badge details from the
 * arguments. Then init refreshes scores through BadgeScoreTask when online, and initDB loads
 * locations, counts and messages from the local database to fill the list and the bar. A tap, or a
 * stored index that initDB replays, sets gameLocation; proceed then opens the barcode scanner, a
 * quiz fragment or a code-entry dialog, chosen by gameType. Beacon callbacks from the host
 * activity can start the same games without a tap, and the fragment relies on MainHome_Activity as
 * its host for shared state through its util object.
 */
package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.reflect.Field;
import java.util.ArrayList;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.GamificationListAdapter;
import ws.e2m.main.asynctask.BadgeScoreTask;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.BadgeMessage;
import ws.e2m.main.models.BadgeUserSpecific;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.GameLocation;
import ws.e2m.main.parser.ParseBadgeScore;
import ws.e2m.main.screens.BarcodesScannerActivity;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.CleanableEditText;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Registers itself with the host as the current fragment and as its beacon listener, so
 * MainHome_Activity calls back into proceed-style flows and updateBeaconLocation; branding comes
 * from the ChangeBrand contract.
 */
public class GameLocationFragment extends Fragment implements OnClickListener, ChangeBrand, MainHome_Activity.BeaconLocationListener {
    /**
     * Rows shown in the list, loaded in initDB with an empty filter so it holds every location of
     * the badge.
     */
    ArrayList<GameLocation> gameLocations;
    private ListView gamelist_lv;
    private RelativeLayout module_progress_rl;
    private TextView module_tv;
    private TextView txt_topHeading;
    /**
     * The badge fields below default to empty strings and keep that value unless the arguments
     * carry a non-empty entry for the matching key.
     */
    private String instanceId = "";
    private String badgeType = "";
    private String badgeTitle = "";
    private String badgeIconUrl = "";
    private String badgeDescription = "";
    private ImageView homebtn;
    /**
     * Same object as m_activity, cast once in onCreateView; code before that point, such as
     * onCreate, must use m_activity with its own cast.
     */
    MainHome_Activity activity;
    Activity m_activity;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    ProgressBar spinner;
    private ImageView grid_image;
    private DataBaseHandler databaseHandler;
    LinearLayout ll_loading;
    /**
     * Filled in initDB from two database queries and passed to populateProgress; completedItem
     * counts only rows matching the "true" filter.
     */
    int totalItem = 0, completedItem = 0;
    BadgeUserSpecific mBadgeScore;
    /**
     * Status of the last BadgeScoreTask result; stays empty when offline because the task is
     * skipped.
     */
    String statusCode = "";
    /**
     * Public beacon state read only by updateBeaconLocation, which acts only when this flag is
     * true and the list is non-empty.
     */
    public boolean isBeaconTypeLocation = false;
    public ArrayList<GameLocation> availiablebeaconLocations = new ArrayList<>();
    ScrollView sv_location_message;
    private TextView game_message;
    public boolean isCompleted = false;
    ArrayList<BadgeMessage> mBadgeMessages;
    /**
     * The location the user is acting on; set by a list tap or by initDB's replay of the stored
     * index, and read by proceed, which dereferences it without a prior check.
     */
    GameLocation gameLocation;
    /**
     * Score row used by getBadgeMessagebyType to fill placeholders in message titles.
     */
    GameLocation mGameLocationScore;
    /**
     * Code-entry dialog; kept as a field so the button handlers and onDestroyView can dismiss it.
     */
    private Dialog errorDialog;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Only an Activity host is stored; every later use casts m_activity to MainHome_Activity,
        // so any other host would fail there.
        if (activity instanceof Activity) {
            this.m_activity = ((Activity) activity);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Missing or failed icons fall back to the blank drawable, and images are cached in memory
        // and on disk, decoded at power-of-two sample sizes in RGB_565 and faded in over 300 ms.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.blank).showImageOnFail(R.drawable.blank).cacheOnDisk(true)
                .cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300)).build();
        imageLoader = ImageLoader.getInstance();
        // Needs m_activity, which onAttach sets before onCreate runs; the loader is a process-wide
        // singleton.
        imageLoader.init(ImageLoaderConfiguration.createDefault((MainHome_Activity) m_activity));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gamificationlist_fragment, container, false);
        // Heading and home button belong to the host activity's layout, not this fragment's view,
        // so they are looked up on m_activity.
        txt_topHeading = (TextView) m_activity.findViewById(R.id.txt_topHeading);
        UtilClass.setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(m_activity, view);

        homebtn = (ImageView) m_activity.findViewById(R.id.btn_home);

        // The home button shows only when the sliding side menu is enabled; its clicks go to
        // onClick, which toggles the menu.
        if (UtilClass.isShowSlidingSideMenu)
            homebtn.setVisibility(View.VISIBLE);
        else
            homebtn.setVisibility(View.GONE);
        homebtn.setOnClickListener(this);

        module_tv = (TextView) view.findViewById(R.id.module_tv);
        gamelist_lv = (ListView) view.findViewById(R.id.gamelist_lv);

        module_progress_rl = (RelativeLayout) view.findViewById(R.id.module_progress_rl);
        if (UtilClass.isShowSlidingSideMenu)
            homebtn.setVisibility(View.VISIBLE);
        else
            homebtn.setVisibility(View.GONE);
        homebtn.setOnClickListener(this);

        spinner = (ProgressBar) view.findViewById(R.id.loading);

        activity = (MainHome_Activity) m_activity;
        RelativeLayout rl_gameloc_frag = (RelativeLayout) view.findViewById(R.id.rl_gameloc_frag);
        activity.setBackground(rl_gameloc_frag);

        // Borrows the host's database handler; initDB opens and closes it around each load.
        databaseHandler = activity.databaseHandler;
        txt_topHeading.setText("Locations");
        grid_image = (ImageView) view.findViewById(R.id.grid_image);
        ll_loading = (LinearLayout) view.findViewById(R.id.ll_loading);
        sv_location_message = (ScrollView) view.findViewById(R.id.sv_location_message);
        game_message = (TextView) view.findViewById(R.id.game_message);
        Bundle args = getArguments();
        if (args != null) {
            // Each key is copied only when present, non-null and non-empty, so a missing argument
            // leaves the empty default in place.
            if (args.containsKey("instanceId") && args.getString("instanceId") != null && args.getString("instanceId").length() > 0) {
                instanceId = args.getString("instanceId");
            }
            if (args.containsKey("badgeType") && args.getString("badgeType") != null && args.getString("badgeType").length() > 0) {
                badgeType = args.getString("badgeType");
            }
            if (args.containsKey("badgeTitle") && args.getString("badgeTitle") != null && args.getString("badgeTitle").length() > 0) {
                badgeTitle = args.getString("badgeTitle");
            }
            if (args.containsKey("badgeDescription") && args.getString("badgeDescription") != null && args.getString("badgeDescription").length() > 0) {
                badgeDescription = args.getString("badgeDescription");
            }
            if (args.containsKey("badgeIconUrl") && args.getString("badgeIconUrl") != null && args.getString("badgeIconUrl").length() > 0) {
                badgeIconUrl = args.getString("badgeIconUrl");
            }
        }
        module_tv.setText(badgeTitle);
        // With no icon URL the blank drawable is shown directly; otherwise the loader's callbacks
        // swap between the loading spinner and the image.
        if (!UtilClass.isNullOrBlank(badgeIconUrl)) {
            imageLoader.displayImage(badgeIconUrl, grid_image, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    spinner.setVisibility(View.VISIBLE);
                    ll_loading.setVisibility(View.VISIBLE);
                    grid_image.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    spinner.setVisibility(View.GONE);
                    ll_loading.setVisibility(View.GONE);
                    grid_image.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    spinner.setVisibility(View.GONE);
                    ll_loading.setVisibility(View.GONE);
                    grid_image.setVisibility(View.VISIBLE);
                }
            }, new ImageLoadingProgressListener() {
                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total) {
                    // Converts byte progress to a percentage, e.g. current 512 of total 2048 gives
                    // round(25.0) = 25.
                    spinner.setProgress(Math.round(100.0f * current / total));
                }
            });
        } else {
            grid_image.setVisibility(View.VISIBLE);
            grid_image.setImageResource(R.drawable.blank);
        }
        // Starts the data load; the list adapter and progress bar appear only when initDB runs,
        // possibly after a network round trip.
        init();

        ((MainHome_Activity) m_activity).setCurrentFragment(this);

        gamelist_lv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
                // The position is stored on the shared util before any checks, so initDB can
                // replay this selection the next time the view is built.
                activity.util.gameLocationIndex = position;
                gameLocation = (GameLocation) gamelist_lv.getAdapter().getItem(position);
                if (gameLocation != null) {
                    // Taps are ignored for locations already won, with retries "0", whose
                    // activation comparison is negative, or that are beacon-triggered; only the
                    // remaining ones open the dialog.
                    if (gameLocation.isSuccess != null && gameLocation.isSuccess.equalsIgnoreCase("true")) {
                        return;
                    }
                    else if (gameLocation.retriesLeft != null && gameLocation.retriesLeft.equalsIgnoreCase("0")) {
                        return;
                    } else if (gameLocation.gameActivation != null && activity.util.compareDateWithCurrentDate(gameLocation.gameActivation) < 0) {
                        return;
                    } else if (gameLocation.IsBeaconTypeLocation.equalsIgnoreCase("true")) {
                        return;
                    }

                    // Publishes the chosen location on the host before the dialog opens, so later
                    // steps can read it from there as well as from gameLocation.
                    activity.currentGameLocation = gameLocation;
                    GameMsgLocationDialogFragment dialogFragment = GameMsgLocationDialogFragment.newInstance(8, 4.0f, true, false, GameLocationFragment.this);
                    dialogFragment.show(m_activity.getFragmentManager(), "blur_sample");
                }
            }
        });

        ((MainHome_Activity) m_activity).setBeaconLocationListener(this);
        // Reports the screen name to analytics by appending "Badge Location List" to the current
        // event prefix.
        MyApplication.setScreenNameGa((MainHome_Activity) m_activity,
                ((MainHome_Activity) m_activity).util.CURRENT_EVENT_NAME_GA + "Badge Location List");
        branding(view);
        return view;
    }

    /**
     * Starts the game for gameLocation, which a tap or initDB must have set first. Type "2" opens
     * the scanner with request code 363 when ShowQR is "true", otherwise a quiz fragment; type "3"
     * opens the scanner with code 361, otherwise the code-entry dialog; any other type does
     * nothing.
     */
    public void proceed() {
        ((MainHome_Activity) m_activity).setCurrentFragment(GameLocationFragment.this);
        ((MainHome_Activity) m_activity).util.ISBUSINESS_CARD = false;
        // The intent is built up front but used only in the ShowQR branches.
        Intent intent = new Intent(m_activity, BarcodesScannerActivity.class);

        if (gameLocation.gameType.equalsIgnoreCase("2")) {
            if (gameLocation != null && gameLocation.ShowQR.equalsIgnoreCase("true")) {
                ((Activity) m_activity).startActivityForResult(intent, 363);
            } else {
                Quiz_Fragment mQuiz_Fragment = new Quiz_Fragment();
                // Tablets add the quiz fragment through the tablet helper without a back-stack
                // entry, while phones replace this fragment with the last argument true.
                if (((MainHome_Activity) m_activity).util.isTablet) {
                    ((MainHome_Activity) m_activity).util.startTabletListFragmentAdd(((MainHome_Activity) m_activity), mQuiz_Fragment, "mQuiz_Fragment", false,
                            null, null);
                } else {
                    ((MainHome_Activity) m_activity).util.startFragment(GameLocationFragment.this, mQuiz_Fragment, "mQuiz_Fragment", true);
                }
            }
        } else if (gameLocation.gameType.equalsIgnoreCase("3")) {
            if (gameLocation != null && gameLocation.ShowQR.equalsIgnoreCase("true")) {
                ((Activity) m_activity).startActivityForResult(intent, 361);
            } else {
                showLocationCodeDialog();

            }
        }
    }

    /**
     * Lets the user type a location code by hand. The host window leaves fullscreen while the
     * dialog is up, and fullscreen comes back when a non-blank code is submitted or the cross is
     * tapped.
     */
    private void showLocationCodeDialog() {
        m_activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        m_activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Created anew on each call and stored in errorDialog, replacing the reference to any
        // earlier one.
        errorDialog = new Dialog(getActivity());

        errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        errorDialog.setContentView(R.layout.game_location_code);
        errorDialog.setCancelable(true);
        errorDialog.getWindow().setBackgroundDrawableResource(R.color.black_trans);
        errorDialog.setCanceledOnTouchOutside(true);
        errorDialog.show();
        Button btn_proceed = (Button) errorDialog.findViewById(R.id.btn_proceed);
        ImageView img_cross = (ImageView) errorDialog.findViewById(R.id.img_cross);

        final CleanableEditText et_location_code = (CleanableEditText) errorDialog.findViewById(R.id.et_location_code);

        GradientDrawable drawable = new GradientDrawable();
        // The proceed button takes the event's top-bar colour with rounded corners; below Jelly
        // Bean it keeps its default background, since setBackground needs that API level.
        drawable.setCornerRadius(getResources().getDimension(R.dimen.btn_corner));
        drawable.setColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getTopBar());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            btn_proceed.setBackground(drawable);
        }

        btn_proceed.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String strLocationCode = et_location_code.getText().toString();
                // A blank code keeps the dialog open and shows a toast; a non-blank one goes to
                // the host's addLocation before the dialog closes.
                if (!UtilClass.isNullOrBlank(strLocationCode)) {
                    activity.addLocation(strLocationCode);
                    m_activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    m_activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    errorDialog.dismiss();
                } else {
                    Toast.makeText(getActivity(), "Location code cannot be blank", Toast.LENGTH_SHORT).show();
                }
            }

        });

        img_cross.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                m_activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                m_activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                errorDialog.dismiss();
            }
        });
    }

    /**
     * Chooses the load path: online, the badge score task runs for instanceId and initDB follows
     * in its callback; offline, initDB runs at once from cached data.
     */
    private void init() {
        if (UtilClass.isNetworkAvailable(activity)) {
            String userId = null;
            if (activity.util.user != null && !UtilClass.isNullOrBlank(activity.util.user.userID)) {
                // The login access token is sent as the task's user argument only when a user with
                // a non-blank ID exists; otherwise null is passed.
                userId = activity.pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
            }
            new BadgeScoreTask(activity, userId, activity.databaseHandler, new CompleteTask() {
                @Override
                public void completeTask(Object result) {
                    // The callback can arrive after the user has left the screen; initDB touches
                    // views and the host, so it is skipped once the fragment is no longer added.
                    if (isAdded()) {
                        System.out.println("======BadgeScoreLocationTask completeTask==============");
                        ParseBadgeScore mParseBadgeScore = (ParseBadgeScore) result;
                        statusCode = mParseBadgeScore.statusCode;
                        initDB();
                    }
                }
            }).execute(instanceId);
        } else {
            initDB();
        }
    }

    /**
     * Reads everything the screen needs in one open and close of the database, then builds the
     * adapter and progress bar and, if a location index was stored, replays that selection.
     */
    private void initDB() {
        databaseHandler.open();
        gameLocations = databaseHandler.getAllGameLocationScoreByBadgeId(activity.util.currentevents.eventID, instanceId, "");
        mBadgeScore = databaseHandler.getBadgeUsrSpecific(activity.util.currentevents.eventID, instanceId);
        // The empty filter returns every location of the badge, and "true" returns the completed
        // ones; e.g. 5 rows and 2 matching "true" give a 2/5 bar.
        totalItem = databaseHandler.getAllGameLocationScoreByBadgeId(activity.util.currentevents.eventID, instanceId, "").size();
        completedItem = databaseHandler.getAllGameLocationScoreByBadgeId(activity.util.currentevents.eventID, instanceId, "true").size();
        mBadgeMessages = databaseHandler.getAllMessageByBadge(activity.util.currentevents.eventID, instanceId);
        mGameLocationScore = databaseHandler.getGameLocationScoreById(activity.util.currentevents.eventID, instanceId, "");
        databaseHandler.close();
        populateProgress(totalItem, completedItem);
        GamificationListAdapter fa = new GamificationListAdapter(gameLocations, m_activity);
        gamelist_lv.setAdapter(fa);
        // Once the whole badge is won, the list is hidden and replaced by the message of type "1".
        if (mBadgeScore != null && !UtilClass.isNullOrBlank(mBadgeScore.IsSuccess) && mBadgeScore.IsSuccess.equalsIgnoreCase("true")) {
            gamelist_lv.setVisibility(View.GONE);
            sv_location_message.setVisibility(View.VISIBLE);
            game_message.setText(getBadgeMessagebyType("1"));
        }
        // Replays the index stored by the last tap. The stored index is cleared when that location
        // is no longer playable; a code-entry location (ShowQR "false", type "3") reopens its
        // dialog.
        if (activity.util.gameLocationIndex != -1) {
            int index = activity.util.gameLocationIndex;
            gameLocation = (GameLocation) gamelist_lv.getAdapter().getItem(index);
            if (gameLocation == null)
                return;
            if (gameLocation.isSuccess != null && gameLocation.isSuccess.equalsIgnoreCase("true")) {
                activity.util.gameLocationIndex = -1;
                return;
            }
            else if (gameLocation.retriesLeft != null && gameLocation.retriesLeft.equalsIgnoreCase("0")) {
                activity.util.gameLocationIndex = -1;
                return;
            } else if (gameLocation.gameActivation != null && activity.util.compareDateWithCurrentDate(gameLocation.gameActivation) < 0) {
                activity.util.gameLocationIndex = -1;
                return;
            } else if (gameLocation.IsBeaconTypeLocation.equalsIgnoreCase("true")) {
                activity.util.gameLocationIndex = -1;
                return;
            }
            activity.currentGameLocation = gameLocation;
            if (gameLocation != null && gameLocation.ShowQR.equalsIgnoreCase("false") && gameLocation.gameType.equalsIgnoreCase("3")) {
                showLocationCodeDialog();
            }
        }
    }

    /**
     * Returns the title of the first message whose type matches, with "$$" replaced by the score
     * and "##" by the retries left. For example, "Scored $$, ## tries left" with score "40" and
     * retries "2" becomes "Scored 40, 2 tries left". It returns "" when nothing matches, and the
     * raw title when there is no score row.
     */
    private String getBadgeMessagebyType(String type) {
        String strMsg = "";
        if (mBadgeMessages != null && mBadgeMessages.size() > 0) {
            for (BadgeMessage mBadgMng : mBadgeMessages) {
                if (mBadgMng != null && mBadgMng.messageType.equalsIgnoreCase(type)) {
                    String msgTitle = mBadgMng.messageTitle;
                    if (!UtilClass.isNullOrBlank(msgTitle) && mGameLocationScore != null) {
                        msgTitle = msgTitle.replace("$$", mGameLocationScore.gameScore);
                        msgTitle = msgTitle.replace("##", mGameLocationScore.retriesLeft);
                    }
                    return msgTitle;
                }
            }
        }
        return strMsg;
    }

    @Override
    public void branding(View mView) {
        RelativeLayout include_header = (RelativeLayout) mView.findViewById(R.id.include_header);
        include_header.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getTopBar());

    }

    @SuppressLint("NewApi")
    private void populateProgress(int totalItem, int userCompleteItems) {
        // Held as a float so the division below is fractional; with ints, 2 / 5 would give 0.
        float completedItem = userCompleteItems;
        int w = m_activity.getResources().getInteger(R.integer.progress_width);
        ViewGroup.LayoutParams layoutParams = module_progress_rl.getLayoutParams();
        layoutParams.width = w;

        int completedBarWidth;
        // Scales the resource width by the completed fraction; e.g. if progress_width were 300, 2
        // of 5 done gives (2/5) * 300 = 120.
        completedBarWidth = (int) ((completedItem / totalItem) * m_activity.getResources().getInteger(R.integer.progress_width));
        if (completedItem == 0) {

            TextView txtCount = new TextView(m_activity);
            txtCount.setSingleLine(true);
            txtCount.setText(userCompleteItems + "/" + totalItem);
            LayoutParams cLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            cLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(12);
            drawable.setColor(Color.parseColor("#c8f1f7"));
            txtCount.setLayoutParams(cLayoutParams);
            txtCount.setBackground(drawable);
            txtCount.setGravity(Gravity.CENTER);
            txtCount.setPadding(10, 5, 10, 5);
            module_progress_rl.addView(txtCount);
        } else {
            // Any width under 135 is raised to 135, so the 120 above becomes 135 and the label
            // always fits inside the bar.
            if (completedBarWidth <= 135 && completedBarWidth < 135) {
                completedBarWidth = 135;
            }
            RelativeLayout relTemp = new RelativeLayout(m_activity);
            LayoutParams cLayoutParams = new LayoutParams(completedBarWidth, LayoutParams.MATCH_PARENT);
            cLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            relTemp.setLayoutParams(cLayoutParams);
            relTemp.setPadding(2, 2, 2, 2);
            // Three blues run top to bottom as the fill gradient of the completed part.
            int[] colors = {0xff027bce, 0xff268dd6, 0xff6db2e4};
            GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            drawable.setCornerRadius(12);

            relTemp.setBackground(drawable);

            TextView txtCount = new TextView(m_activity);
            txtCount.setSingleLine(true);
            txtCount.setText(userCompleteItems + "/" + totalItem);
            LayoutParams countLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            countLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            GradientDrawable countBackground = new GradientDrawable();
            countBackground.setCornerRadius(12);
            countBackground.setColor(Color.parseColor("#c8f1f7"));
            txtCount.setLayoutParams(countLayoutParams);
            txtCount.setBackground(countBackground);
            txtCount.setGravity(Gravity.CENTER);
            txtCount.setPadding(10, 5, 10, 5);
            relTemp.addView(txtCount);
            module_progress_rl.addView(relTemp);
        }

    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.btn_home) {
            ((MainHome_Activity) m_activity).toggle();
        }

    }

    @Override
    public void updateBeaconLocation(final String major, final String mMacId, final String mBeaconId, final String mDirection) {

        // Ignores beacon events unless the fragment is visible, and moves the handling to the UI
        // thread because it may start fragments and change host state.
        if (isVisible()) {
            m_activity.runOnUiThread(new Runnable() {

                public void run() {

                    // Every beacon location whose AssociatedBeaconID matches major, ignoring case,
                    // is acted on, since the loop does not stop at the first match.
                    if (isBeaconTypeLocation && availiablebeaconLocations != null && !availiablebeaconLocations.isEmpty()) {

                        for (GameLocation gameLocation : availiablebeaconLocations) {
                            if (gameLocation != null && gameLocation.AssociatedBeaconID.equalsIgnoreCase(major)) {
                                ((MainHome_Activity) m_activity).currentGameLocation = gameLocation;
                                // Logs the beacon pop-up in the database with the current time
                                // before the game starts.
                                databaseHandler.insertorupdateBEACONPopUp(activity.util.currentevents.eventID, activity.util.user.userID, mMacId, mBeaconId,
                                        UtilClass.getCurrentDateTime() + "", mDirection);
                                // Type "2" opens the quiz the same way as proceed; type "3" passes
                                // the location ID to addLocation instead of asking for a code.
                                if (gameLocation.gameType.equalsIgnoreCase("2")) {
                                    Quiz_Fragment mQuiz_Fragment = new Quiz_Fragment();

                                    if (((MainHome_Activity) m_activity).util.isTablet) {
                                        ((MainHome_Activity) m_activity).util.startTabletListFragmentAdd(((MainHome_Activity) m_activity), mQuiz_Fragment, "mQuiz_Fragment", false,
                                                null, null);
                                    } else {
                                        activity.util.startFragment(GameLocationFragment.this, mQuiz_Fragment, "mQuiz_Fragment", true);
                                    }

                                } else if (gameLocation.gameType.equalsIgnoreCase("3")) {
                                    activity.addLocation(gameLocation.gameLocationid);
                                }
                            }
                        }
                    }
                }
            });
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();

        try {
            // Uses reflection to clear the support Fragment's private child fragment manager
            // field, so the detached fragment keeps no child manager. If the field is absent,
            // detaching throws a RuntimeException.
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
    public void onPause() {
        super.onPause();
        // Restores fullscreen on pause in case the code dialog had cleared it.
        m_activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        m_activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    @Override
    public void onDestroyView() {
        // Closes a still-open code dialog before the view goes, so its window does not outlive the
        // fragment's view.
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }
        super.onDestroyView();
    }
}
