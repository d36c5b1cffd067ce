/*
 * Shows the current event's badges in a grid, with per-badge progress counts computed from the
 * local database, and routes the user to a badge's game screen or the leaderboard. Opening the
 * view either refreshes from the server, chaining a general refresh task and then a badge task
 * before reading the database, or reads the database straight away when returning from a badge
 * detail or when offline. populateGameData is the single place that rebuilds mBadgeScores and the
 * grid adapter, and grid clicks index into that same list. It also borrows header views from the
 * hosting MainHome_Activity, so onResume and onPause toggle those shared views and stop the
 * periodic refresh timer.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.GamificationAdapter;
import ws.e2m.main.asynctask.BadgeInfoTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.RefreshTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.BadgeUserSpecific;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.GameLocation;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class Gamification_Fragment extends Fragment implements View.OnClickListener, ChangeBrand, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Raw rows read from the database; they are copied into mBadgeScores and then cleared at the
     * end of each rebuild.
     */
    ArrayList<BadgeUserSpecific> mBadge;
    GridView gridView;
    /**
     * List bound to the grid; its order matches grid positions, so the item click handler can look
     * up a badge by position.
     */
    ArrayList<BadgeUserSpecific> mBadgeScores = new ArrayList<>();
    GameLocation mGameLocationScore;
    ImageView btn_right;
    /**
     * Set by proceed before leaving for a badge screen, so the next onCreateView redraws from
     * local data instead of running the network refresh chain.
     */
    boolean isDetailClick = false;
    MainHome_Activity activity;
    public String accessToken = null;
    private RelativeLayout bell_rell;
    private TextView txt_topHeading;
    private SwipeRefreshLayout swipe_container;
    private boolean isSingleItemDetailsView = false;
    Activity m_activity;
    private ScheduledExecutorService service;
    public boolean isRunningUpdate = false;
    private DataBaseHandler databaseHandler;
    private ImageView homebtn;

    @Override
    public void onAttach(Activity m_activity) {
        super.onAttach(m_activity);
        this.m_activity = m_activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflator.inflate(R.layout.gamification_fragment, container, false);
        // The header title, home button, bell area and right button belong to the activity's
        // layout, not this fragment's view, so they are looked up on m_activity.
        txt_topHeading = (TextView) m_activity.findViewById(R.id.txt_topHeading);
        homebtn = (ImageView) m_activity.findViewById(R.id.btn_home);
        if(UtilClass.isShowSlidingSideMenu)
            homebtn.setVisibility(View.VISIBLE);
        else
            homebtn.setVisibility(View.GONE);
        homebtn.setOnClickListener(this);
        activity = (MainHome_Activity) m_activity;
        RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl_gamification_frag);
        activity.setBackground(rl);
        databaseHandler = activity.databaseHandler;
        databaseHandler.open();
        // The header caption is looked up for the current event under list key 42, with the
        // database opened and closed around the single query.
        txt_topHeading.setText(databaseHandler.getHeaderCaptionforList(((MainHome_Activity) m_activity).util.currentevents.eventID, String.valueOf(42)));
        databaseHandler.close();
        gridView = (GridView) view.findViewById(R.id.grid_view);
        bell_rell = (RelativeLayout) m_activity.findViewById(R.id.bell_rell);
        ((MainHome_Activity) m_activity).setNotificationStatus();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BadgeUserSpecific currentBadge = mBadgeScores.get(position);
                // A negative comparison of the badge's activation date against the current date
                // means the tap is ignored and no dialog opens.
                if (activity.util.compareDateWithCurrentDate(currentBadge.BadgeActivatedOn) < 0) {
                    return;
                }
                FragmentManager fm = m_activity.getFragmentManager();
                SampleDialogFragment.newInstance(8, 4.0f,
                        true, false, Gamification_Fragment.this, currentBadge).show(fm, "blur_sample");
            }
        });
        // Resets the shared game location index so a location screen opened later does not start
        // from a stale selection.
        activity.util.gameLocationIndex = -1;
        btn_right = (ImageView) m_activity.findViewById(R.id.btn_right);
        btn_right.setImageResource(R.drawable.game_leader_icon);
        btn_right.setContentDescription("Leader board");
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setOnClickListener(this);
        // The right button starts hidden and is shown only when menu 18 is available for the
        // current event; onResume repeats the same check.
        btn_right.setVisibility(View.GONE);
        if (databaseHandler.getMenuAvailablity(((MainHome_Activity) m_activity)
                .util.currentevents.eventID, String.valueOf(18))) {
            btn_right.setVisibility(View.VISIBLE);
        }
        swipe_container = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipe_container.setOnRefreshListener(this);
        swipe_container.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Returning from a badge screen skips the network chain and only redraws from the
        // database; the flag is cleared first so the next fresh creation refreshes again.
        if (isDetailClick && (MainHome_Activity) m_activity != null) {
            isDetailClick = false;
            populateGameData();
        } else {
            if ((MainHome_Activity) m_activity != null) {
                // Passing true lets the badge task show its loader; a pull-to-refresh passes false
                // instead.
                init(true);
            }
        }
        MyApplication.setScreenNameGa((MainHome_Activity) m_activity, ((MainHome_Activity) m_activity).util.CURRENT_EVENT_NAME_GA + "Badge list");
        branding(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainHome_Activity) m_activity).setNotificationStatus();
        ((MainHome_Activity) m_activity).setNotificationLayout(32);
        btn_right.setVisibility(View.GONE);
        if (databaseHandler.getMenuAvailablity(((MainHome_Activity) m_activity)
                .util.currentevents.eventID, String.valueOf(18))) {
            btn_right.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ((MainHome_Activity) m_activity).setNotificationLayout(0);
        bell_rell.setVisibility(View.GONE);
        btn_right.setVisibility(View.GONE);
        // Stopping the timer here means no scheduled rebuild can touch the grid while the fragment
        // is not in the foreground.
        shutDownUpdateService();
    }

    /**
     * Creates a scheduler only when none is running, so repeated calls never stack timers. The
     * first run comes after 60 s, then every 60 s. The timer fires on the executor's own thread and
     * hands the rebuild to the main thread.
     */
    public void updateService() {
        if (service == null || service.isTerminated() || service.isShutdown()) {
            service = Executors.newSingleThreadScheduledExecutor();
            service.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    m_activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded())
                                populateGameData();
                        }
                    });
                }
            }, 60, 60, TimeUnit.SECONDS);
        }
    }

    /**
     * Shuts down the executor without waiting for a running tick and drops the reference, so a
     * later updateService call creates a new one.
     */
    public void shutDownUpdateService() {
        if (service != null) {
            try {
                if (!service.isShutdown()) {
                    service.shutdown();
                    service = null;
                    isRunningUpdate = false;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * With a network connection, runs RefreshTask and, when it completes, BadgeInfoTask, then
     * redraws from the database; each callback checks isAdded so nothing touches views after the
     * fragment is removed. Without a network connection it redraws only from local data.
     */
    private void init(final boolean isLoaderEnable) {
        if (UtilClass.isNetworkAvailable(activity)) {
            // The access token is loaded only when a user with a non-blank ID is present;
            // otherwise accessToken keeps its earlier value, null on first use.
            if (activity.util.user != null && !UtilClass.isNullOrBlank(activity.util.user.userID))
                accessToken = activity.pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
            new RefreshTask(activity, new ProcessTask() {
                @Override
                public void completeTask() {
                    if (isAdded())
                        new BadgeInfoTask(activity, accessToken, activity.databaseHandler, new ProcessTask() {
                            @Override
                            public void completeTask() {
                                if (isAdded()) {
                                    // Stops the pull-to-refresh spinner once the badge data has
                                    // arrived, since this chain also serves onRefresh.
                                    if (swipe_container.isRefreshing()) {
                                        swipe_container.setRefreshing(false);
                                    }
                                    populateGameData();
                                }
                            }
                        }, isLoaderEnable).execute("", "", "");
                }
            }, true, "2").execute();
        } else {
            populateGameData();
        }
    }

    /**
     * Packs the badge fields into a bundle, stops the refresh timer and opens the matching badge
     * screen: types 2 and 3 open the location game, type 1 opens the QR scan game. Any other type
     * opens nothing, though the timer is still stopped and isDetailClick is still set. A
     * non-numeric BadgeType makes parseInt throw.
     */
    public void proceed(BadgeUserSpecific badgeUsr) {
        GameLocationFragment gameFragment = null;
        Game_QRScan_Fragment qrfrag = null;
        Bundle data = new Bundle();
        data.putString("instanceId", badgeUsr.InstanceID);
        data.putString("badgeType", badgeUsr.BadgeType);
        data.putString("badgeIconUrl", badgeUsr.BadgeIconUrl);
        data.putString("badgeTitle", badgeUsr.BadgeTitle);
        data.putString("badgeDescription", badgeUsr.BadgeDescription);
        shutDownUpdateService();
        isDetailClick = true;
        switch (Integer.parseInt(badgeUsr.BadgeType)) {
            case 2:
            case 3:
                gameFragment = new GameLocationFragment();
                // On tablets the bundle is attached directly and the fragment is added to the list
                // area; on phones the bundle is handed to startFragment instead.
                if (((MainHome_Activity) m_activity).util.isTablet) {
                    gameFragment.setArguments(data);
                    ((MainHome_Activity) m_activity).util.startTabletListFragmentAdd((MainHome_Activity) m_activity, gameFragment, "GamificationList", false, null, null);
                } else
                    ((MainHome_Activity) m_activity).util.startFragment(Gamification_Fragment.this, gameFragment, "GamificationList", data);
                break;
            case 1:
                qrfrag = new Game_QRScan_Fragment();
                if (((MainHome_Activity) m_activity).util.isTablet) {
                    qrfrag.setArguments(data);
                    ((MainHome_Activity) m_activity).util.startTabletListFragmentAdd((MainHome_Activity) m_activity, qrfrag, "GamificationList", false, null, null);
                } else
                    ((MainHome_Activity) m_activity).util.startFragment(Gamification_Fragment.this, qrfrag, "GamificationList", data);
                break;
        }
    }

    /**
     * Rebuilds mBadgeScores with a total and a completed count for each badge, rebinds the grid,
     * and may open the detail dialog for a pre-selected badge.
     */
    private void populateGameData() {
        int tItem = 0, cItem = 0;
        databaseHandler.open();
        mBadge = databaseHandler.getAllBadgeUsrSpecific(activity.util.currentevents.eventID);
        mBadgeScores.clear();
        if (mBadge != null && mBadge.size() > 0) {
            for (BadgeUserSpecific bus : mBadge) {
                if (bus != null) {
                    tItem = 0;
                    cItem = 0;
                    // Type "1" badges take progress from their single score row: total is
                    // gameAttempt and completed is gameAttempt minus retriesLeft. For example, 5
                    // attempts with 2 retries left gives 3 of 5. A blank retriesLeft leaves
                    // completed at 0.
                    if (bus != null && bus.BadgeType.equalsIgnoreCase("1")) {
                        mGameLocationScore = databaseHandler.getGameLocationScoreById(activity.util.currentevents.eventID, bus.InstanceID, "");
                        if (mGameLocationScore != null) {
                            if (!UtilClass.isNullOrBlank(mGameLocationScore.gameAttempt)) {
                                tItem = Integer.parseInt(mGameLocationScore.gameAttempt);
                            }
                            if (!UtilClass.isNullOrBlank(mGameLocationScore.retriesLeft)) {
                                cItem = Integer.parseInt(mGameLocationScore.retriesLeft);
                                cItem = (tItem - cItem);
                            }
                        }
                    } else {
                        // For other badge types, total is the number of location score rows for
                        // the badge and completed is the number returned with the "true" filter;
                        // the two queries run separately.
                        tItem = databaseHandler.getAllGameLocationScoreByBadgeId(activity.util.currentevents.eventID, bus.InstanceID, "").size();
                        cItem = databaseHandler.getAllGameLocationScoreByBadgeId(activity.util.currentevents.eventID, bus.InstanceID, "true").size();
                    }
                    bus.badgeTotalItem = tItem;
                    bus.badgeCompleteItem = cItem;
                    mBadgeScores.add(bus);
                }
            }
        }
        databaseHandler.close();
        if (mBadge != null)
            mBadge.clear();
        if (mBadgeScores != null) {
            isRunningUpdate = false;
            gridView.setAdapter(new GamificationAdapter(mBadgeScores, m_activity));
        }
        // A non-blank mappedBadgeId selects a badge to open on arrival. When a matching badge is
        // found the ID is cleared so the dialog opens once; a future activation date returns from
        // the whole method instead.
        if (!UtilClass.isNullOrBlank(activity.util.mappedBadgeId)) {
            if (mBadgeScores != null && !mBadgeScores.isEmpty()) {
                for (BadgeUserSpecific b : mBadgeScores) {
                    if (b != null && b.InstanceID.equalsIgnoreCase(activity.util.mappedBadgeId)) {
                        activity.util.mappedBadgeId = "";
                        if (activity.util.compareDateWithCurrentDate(b.BadgeActivatedOn) < 0) {
                            return;
                        }
                        FragmentManager fm = m_activity.getFragmentManager();
                        SampleDialogFragment.newInstance(8, 4.0f,
                                true, false, Gamification_Fragment.this, b).show(fm, "blur_sample");
                    }
                }
            }
        }
    }

    @Override
    public void branding(View view) {
        RelativeLayout include_header = (RelativeLayout) m_activity.findViewById(R.id.include_header);
        include_header.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getTopBar());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_right:
                shutDownUpdateService();
                Games_LeaderboardFragment mLFragment = new Games_LeaderboardFragment();
                Bundle b = new Bundle();
                // SELTAB "50" is passed as the leaderboard's initial tab argument.
                b.putString("SELTAB", "50");
                mLFragment.setArguments(b);
                if (((MainHome_Activity) m_activity).util.isTablet) {
                    ((MainHome_Activity) m_activity).util.startTabletListFragmentAdd((MainHome_Activity) m_activity, mLFragment, "mGames_LeaderboardFragment", false, null, null);
                } else
                    ((MainHome_Activity) m_activity).util.startFragment((MainHome_Activity) m_activity, mLFragment, "mGames_LeaderboardFragment");
                break;
            case R.id.btn_home:
                shutDownUpdateService();
                ((MainHome_Activity) m_activity).toggle();
                break;
        }
    }

    @Override
    public void onRefresh() {
        if (UtilClass.isNetworkAvailable(m_activity)) {
            try {
                // A failure while starting the refresh chain only stops the spinner; the grid
                // keeps its current data.
                init(false);
            } catch (Exception e) {
                if (swipe_container.isRefreshing()) {
                    swipe_container.setRefreshing(false);
                }
            }
        } else {
            Toast.makeText(m_activity, R.string.nonet, Toast.LENGTH_SHORT).show();
            // Offline, the grid is redrawn from local data only when the spinner was active.
            if (swipe_container.isRefreshing()) {
                swipe_container.setRefreshing(false);
                populateGameData();
            }
        }
    }

    /**
     * Clears the support Fragment's private child fragment manager field through reflection after
     * detaching; if the field is absent or cannot be written, the detach fails with a
     * RuntimeException.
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
