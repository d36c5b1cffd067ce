/*
 * Shows an event's game results in up to three tabs: a per-user leaderboard, a group leaderboard
 * and the current user's achievements, all read from the local database. onCreateView binds the
 * views, fills the user's points and badge count, then calls initleaderBoard. That method either
 * refreshes data through GamesLeaderBoardTask when a network is available or calls populateTabs at
 * once. populateTabs builds tabs from type-14 settings, picks the requested or first tab and
 * routes to populateViewPerTab. That method fills one of two ListViews through the inner adapters,
 * or inflates achievement rows into a LinearLayout. Each adapter sorts its rows by descending
 * score and draws each row's bar scaled against a top score.
 */
package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.asynctask.GamesLeaderBoardTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.models.Achievement;
import ws.e2m.main.models.AppSettings;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.EventBranding;
import ws.e2m.main.models.GameAchievmentBadge;
import ws.e2m.main.models.GameAchievmentBadgeItem;
import ws.e2m.main.models.GameAchievmentUserActions;
import ws.e2m.main.models.GameGroupLeader;
import ws.e2m.main.models.GameLeader;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * Lint's API-level checks are silenced for the whole class, which covers calls such as
 * setBackground on the initials view in the user adapter.
 */
@SuppressLint("NewApi")
public class Games_LeaderboardFragment extends Fragment implements
        View.OnClickListener, ChangeBrand {

    /**
     * Host activity cast once in onCreateView; its databaseHandler, util.currentevents and
     * util.user supply every query, event ID, user ID and branding colour used below.
     */
    MainHome_Activity activity;
    ListView list_LeaderBoard;
    ListView list_groupLeaderBoard;
    TextView tvRank;
    TextView tvScore;
    TextView tvGrade;
    ImageView homebtn;
    LinearLayout achievment_details;
    TextView txt_topHeading;
    ImageView btn_right;
    /**
     * Activity received in onAttach; only onClick reads it, to call toggle() on the host.
     */
    Activity m_activity;
    /**
     * Rows for the user leaderboard, reloaded by each populate method; LeaderBoardAdapter sorts
     * this same list in place, so after binding it is ordered highest score first.
     */
    ArrayList<GameLeader> leaderList;
    ArrayList<GameGroupLeader> leadergrpList;
    LinearLayout btnBar_leaderboard;
    LinearLayout ll_achievment_list;
    LinearLayout ll_myachievement;
    /**
     * Screen width in raw pixels, captured in onCreateView; both adapters subtract a dp margin
     * from it to get the widest possible score bar.
     */
    int displayWidth;
    ArrayList<GameAchievmentUserActions> achievementUseractions;
    ArrayList<Achievement> achievementList;
    LayoutInflater li;
    ArrayList<GameAchievmentBadge> listGameAchievmentBadge;
    ArrayList<GameAchievmentBadgeItem> listGameAchievmentBadgeItems;
    TextView header_activity;
    RelativeLayout rl_tabbar;
    TextView tv_taplink;
    TextView tv_taplink1;
    TextView tv_webview1;
    TextView tv_webview;
    /**
     * Tag of the tab to show, taken from the "SELTAB" argument or defaulted to the first tab's tag
     * in populateTabs; the tab listener updates it to "48", "49" or "50".
     */
    String selectedTab = "";
    /**
     * Size of the badge query run with "true"; it stays at its previous value, initially 0, when
     * the unfiltered badge query returns null.
     */
    int badgesearned = 0;
    private RecyclerView recycler_view;
    private TabLayout tab_layout;
    private ArrayList<AppSettings> alltabSettings; // All the settings of type 14 to populate tabs
    private RelativeLayout bell_rell;
    private String badgeMenuTitle = "";

    /**
     * Runs before onCreateView, so the stored activity is available to onClick as soon as the home
     * button listener is set.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        m_activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated unattached; the container only supplies layout params.
        View rootView = inflater.inflate(R.layout.leaderboard_fragment_view,
                container, false);
        // The heading, home button, right button and bell are looked up on the activity rather
        // than this view, so changes to them affect the shared top bar of the whole screen.
        txt_topHeading = (TextView) getActivity().findViewById(R.id.txt_topHeading);
        tab_layout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        recycler_view = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        homebtn = (ImageView) getActivity().findViewById(R.id.btn_home);
        // The home button is shown only when the sliding side menu is enabled; its clicks go to
        // onClick.
        if (UtilClass.isShowSlidingSideMenu)
            homebtn.setVisibility(View.VISIBLE);
        else
            homebtn.setVisibility(View.GONE);
        homebtn.setOnClickListener(this);
        activity = (MainHome_Activity) getActivity();
        btn_right = (ImageView) getActivity().findViewById(R.id.btn_right);
        btn_right.setVisibility(View.GONE);
        tvRank = (TextView) rootView.findViewById(R.id.tvRank);
        tvScore = (TextView) rootView.findViewById(R.id.tvScore);
        tv_badge_earned = (TextView) rootView.findViewById(R.id.tv_badge_earned);
        tvGrade = (TextView) rootView.findViewById(R.id.tvGrade);
        // Width comes from the default display's metrics, in pixels, and is read once here before
        // any adapter is built.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        displayWidth = outMetrics.widthPixels;
        // The host activity applies its background to this fragment's root layout.
        RelativeLayout rl_game_leaderboard_fragment = (RelativeLayout) rootView.findViewById(R.id.rl_game_leaderboard_fragment);
        activity.setBackground(rl_game_leaderboard_fragment);

        // The handler is opened for this block of reads and closed after the rank text is set;
        // code 18 gives the heading caption and code 42 the badge menu title.
        activity.databaseHandler.open();
        txt_topHeading.setText(activity.databaseHandler.getHeaderCaptionforList(((MainHome_Activity) getActivity()).util.currentevents.eventID,
                String.valueOf(18)));
        badgeMenuTitle = activity.databaseHandler.getTitle(((MainHome_Activity) getActivity()).util.currentevents.eventID,
                String.valueOf(42));
        leaderList = activity.databaseHandler
                .getAllGameLeader(activity.util.currentevents.eventID);
        listGameAchievmentBadge = activity.databaseHandler
                .getAllGameAchievementsBadges(activity.util.currentevents.eventID, "");
        // Badges are counted only when the unfiltered query returns a list; passing "true" as the
        // second argument gives the list whose size is shown, e.g. five badges with two earned
        // shows "2".
        if (listGameAchievmentBadge != null) {
            badgesearned = activity.databaseHandler
                    .getAllGameAchievementsBadges(activity.util.currentevents.eventID, "true")
                    .size();
        }
        tvScore.setText(String.valueOf(badgesearned));
        tvScore.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
                .getFont());
        // getUserScore scans leaderList, which was loaded just above, so this call must stay after
        // that load.
        tvRank.setText(this.getUserScore());
        tvRank.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
                .getFont());
        activity.databaseHandler.close();
        list_LeaderBoard = (ListView) rootView.findViewById(R.id.lst_leaderboard);
        list_groupLeaderBoard = (ListView) rootView
                .findViewById(R.id.list_groupLeaderBoard);
        // The bell container is kept so onPause can hide it.
        bell_rell = (RelativeLayout) getActivity().findViewById(R.id.bell_rell);
        ((MainHome_Activity) getActivity()).setNotificationStatus(); // Set the Notifications
        // status on action bar
        header_activity = (TextView) rootView.findViewById(R.id.header_activity);

        // Container for the achievement rows and the panel that holds it; populateViewPerTab shows
        // the panel only for tab "50".
        ll_achievment_list = (LinearLayout) rootView.findViewById(R.id.ll_achievment_list);
        ll_myachievement = (LinearLayout) rootView.findViewById(R.id.ll_myachievement);
        // Records the screen name "Leaderboard List" through MyApplication.
        MyApplication.setScreenNameGa((MainHome_Activity) getActivity(),
                "Leaderboard List");

        // The badge block and its separator start hidden and are shown only when menu code 42 is
        // available for the current event.
        final LinearLayout ll_badge_score = (LinearLayout) rootView.findViewById(R.id.ll_badge_score); // Badge earned tab
        ll_badge_score.setVisibility(View.GONE);
        final View ll_badge_separator = rootView.findViewById(R.id.vw_badge_sep);
        ll_badge_separator.setVisibility(View.GONE);
        if (activity.databaseHandler.getMenuAvailablity(activity.util.currentevents.eventID,
                String.valueOf(42))) {
            ll_badge_score.setVisibility(View.VISIBLE);
            ll_badge_separator.setVisibility(View.VISIBLE);
        }

        // The selected tab may be passed in the arguments
        // to populate that particular selected tab
        Bundle bundle = this.getArguments();
        // An absent, null or empty "SELTAB" leaves selectedTab as "", which populateTabs treats as
        // a request for the first tab.
        if (bundle != null) {
            if (bundle.containsKey("SELTAB")) {
                if (bundle.getString("SELTAB") != null
                        && bundle.getString("SELTAB").length() > 0)
                    selectedTab = bundle.getString("SELTAB");
            }
        }

        // initleaderBoard must run after every view above is bound, because populateTabs may run
        // synchronously from it and fill those views; branding then colours the tab strip.
        initleaderBoard();
        branding(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        // Notification status is refreshed on every return to the foreground, and the shared
        // right-hand button is hidden again.
        super.onResume();
        ((MainHome_Activity) getActivity()).setNotificationStatus(); // Set the Notifications
        // status on action bar

        btn_right.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The bell and the right-hand button belong to the activity, so they are hidden when this
        // fragment pauses.
        bell_rell.setVisibility(View.GONE);
        btn_right.setVisibility(View.GONE);
    }

    /**
     * Builds one tab per type-14 setting, selects the one whose tag matches selectedTab and fills
     * its view; it runs once, either directly or from the background task's completion callback.
     */
    private void populateTabs() {
        activity.databaseHandler.open();
        // Get all Menu settings with category as 14 to get the standard tabs
        // Ex : 48,49,etc.
        alltabSettings = activity.databaseHandler.getAllSettingsByType(activity.util.currentevents.eventID,
                "14", "1", "1");
        activity.databaseHandler.close();
        if (alltabSettings != null && !alltabSettings.isEmpty()) {
            for (AppSettings setting : alltabSettings) {
                if (setting != null) {
                    // Dynamically add tab to the tab layout
                    TabLayout.Tab tab = tab_layout.newTab();
                    // The option code becomes the tab tag; populateViewPerTab and the listener
                    // switch on it, so only codes "48", "49" and "50" produce content.
                    tab.setTag(setting.optionCode);
                    tab.setText(setting.name);
                    tab_layout.addTab(tab);
                }
            }
        }

        // With no tabs the strip is hidden; otherwise a blank selectedTab takes the first tab's
        // tag on the first pass, so that tab always matches.
        if (tab_layout != null && tab_layout.getTabCount() > 0) {
            for (int count = 0; count < tab_layout.getTabCount(); count++) {
                TabLayout.Tab tab = tab_layout.getTabAt(count);
                // If selected tab is empty then select the first tab
                if (UtilClass.isNullOrBlank(selectedTab) && count == 0) {
                    selectedTab = tab.getTag().toString();
                }
                // Get the tag from tabs and select it as current tab and
                // populate that tab data
                if (tab != null && tab.getTag().toString().equalsIgnoreCase(selectedTab)) {
                    tab.select();
                    populateViewPerTab(tab.getTag().toString());
                    tabSelection();
                }
            }
        } else {
            tab_layout.setVisibility(View.GONE);
        }

        // If there is only one tab then there is no point in displaying the tabs
        if (tab_layout.getTabCount() == 1)
            tab_layout.setVisibility(View.GONE);

    }

    /**
     * Registers the listener that refills the content when the user switches tabs; unselect and
     * reselect events do nothing.
     */
    private void tabSelection() {
        // Handle what to do when a particular tab is selected.
        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Populate the view for the selected tab.
                switch (tab.getTag().toString()) {
                    case "48":
                        selectedTab = "48";
                        populateViewPerTab(selectedTab);
                        break;
                    case "49":
                        selectedTab = "49";
                        populateViewPerTab(selectedTab);
                        break;
                    case "50":
                        selectedTab = "50";
                        populateViewPerTab(selectedTab);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Binds GameLeader rows to row_leader views: name, formatted score, avatar or initials, and a
     * horizontal bar whose width is proportional to the score. The list passed in is sorted in
     * place in the constructor, so the caller's leaderList is reordered as well.
     */
    class LeaderBoardAdapter extends ArrayAdapter<GameLeader> {
        private ArrayList<GameLeader> object;
        private Activity context;
        private Fragment fragment;
        /**
         * Widest bar in pixels, reached by a row whose score equals MAXVALUE.
         */
        private int fullWidth;
        /**
         * Score that maps to fullWidth; it stays 0.0 when the list is empty.
         */
        private double MAXVALUE;
        ImageLoader imageLoader;
        DisplayImageOptions options;

        public LeaderBoardAdapter(Fragment fragment, int ResourceId,
                                  ArrayList<GameLeader> posts) {
            super(fragment.getActivity(), ResourceId, posts);
            this.object = posts;
            this.fragment = fragment;
            context = fragment.getActivity();
            // Tablets reserve 120dp and phones 135dp of the row for the other views. Example: a
            // 1080 px phone at density 3 gives 1080 - 405 = 675 px.
            if (activity.util.isTablet) {
                fullWidth = (displayWidth - dpToPx(120));
            } else {
                fullWidth = (displayWidth - dpToPx(135));
            }

            // The shared loader singleton is initialised with a default configuration in every
            // adapter construction, before any displayImage call.
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(fragment
                    .getActivity()));
            // Image options: the placeholder drawable is used for an empty URI and on failure,
            // with disk and memory caching, power-of-two downsampling, 16-bit RGB_565 bitmaps,
            // EXIF orientation and a 300 ms fade-in.
            options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.no_speaker_attende)
                    .showImageOnFail(R.drawable.no_speaker_attende)
                    .cacheOnDisk(true).cacheInMemory(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                    .displayer(new FadeInBitmapDisplayer(300)).build();
            // Sort by total score, highest first
            Collections.sort(object, new Comparator<Object>() {
                // TotalScore strings are parsed on every comparison, so each must be numeric and
                // non-null or the sort throws. Comparing x2 to x1 reverses the natural order:
                // "10", "250" and "75" sort to 250, 75, 10.
                public int compare(Object o1, Object o2) {

                    Double x1 = Double
                            .parseDouble(((GameLeader) o1).TotalScore);
                    Double x2 = Double
                            .parseDouble(((GameLeader) o2).TotalScore);

                    return x2.compareTo(x1);

                }
            });
            // After the sort, element 0 holds the highest score, which becomes the starting scale.
            if (!object.isEmpty()) {
                MAXVALUE = Double.parseDouble(object.get(0).TotalScore);
            }

        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // Recycled rows reuse their ViewHolder; branding colours and the hidden rank view are
            // set only when a row is first inflated and persist through recycling.
            View row = convertView;
            LeaderBoardAdapter.ViewHolder holder;
            LayoutInflater li = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (row == null) {
                holder = new ViewHolder();
                // Inflating with a null parent means the ListView supplies the row's layout params
                // rather than the XML root.
                row = li.inflate(R.layout.row_leader, null);
                holder.ll_points = (LinearLayout) row
                        .findViewById(R.id.ll_points);

                LinearLayout ll_points1 = (LinearLayout) row
                        .findViewById(R.id.ll_points1);
                ll_points1
                        .setBackgroundColor(((MainHome_Activity) context).util.currentevents.Branding
                                .getHeaderBar());

                View id_bar = row.findViewById(R.id.id_bar);
                id_bar.setBackgroundColor(((MainHome_Activity) context).util.currentevents.Branding
                        .getHeaderBar());
                holder.ll_points
                        .setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
                                .getHeaderBar());
                holder.tvName = (TextView) row.findViewById(R.id.tvName);
                holder.tvName
                        .setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
                                .getFont());
                holder.tvScore = (TextView) row.findViewById(R.id.tvScore);
                holder.tvPoints = (TextView) row.findViewById(R.id.tvPoints);
                holder.id_image = (ImageView) row.findViewById(R.id.id_image);
                holder.id_bar = (View) row.findViewById(R.id.id_bar);
                holder.sno = (TextView) row.findViewById(R.id.sno);
                // This is the same view as holder.sno; hiding it here means the position number
                // set during binding is not displayed.
                TextView rank = (TextView) row.findViewById(R.id.sno);
                rank.setVisibility(View.GONE);
                row.setTag(holder);
            } else {
                holder = (LeaderBoardAdapter.ViewHolder) row.getTag();
            }

            // A position past the end or a null entry skips binding, and the row is returned
            // showing whatever the recycled view last held.
            if (object != null && !object.isEmpty() && position < object.size()
                    && object.get(position) != null) {
                String score = this.object.get(position).TotalScore;
                // A row whose IsTopScore is "true" sets the scale. MAXVALUE is a field kept
                // between getView calls and starts at the highest sorted score, so every other row
                // uses whatever top score was bound last.
                if (!UtilClass.isNullOrBlank(object.get(position).IsTopScore)) {
                    if (object.get(position).IsTopScore
                            .equalsIgnoreCase("true")) {
                        MAXVALUE = Double.parseDouble(object.get(position).TotalScore);
                    }
                }
                final EventBranding branding = activity.util.currentevents.Branding;
                // Scores are shown through the shared "0.##" format, e.g. "120.50" becomes
                // "120.5".
                holder.tvScore.setText(format.format(Double.parseDouble(score)));
                holder.sno.setText(String.valueOf(position + 1));
                // Bar width in pixels: score "50" with MAXVALUE 200 and fullWidth 675 gives
                // 168.75, truncated to 168 when the layout params are built below.
                double x1 = Double.parseDouble(score) * fullWidth / MAXVALUE;

                // Final copies let the anonymous image listeners reach the holder and row views
                // after getView returns.
                final ViewHolder viewholder = holder;

                final TextView txt_noimg = (TextView) row.findViewById(R.id.txt_noimg);
                // Each bind runs one attendee query and one setting query; when no attendee is
                // found, the name and initials keep what the recycled row last showed.
                final Attendee attendee = activity.databaseHandler.getAttendeeByID(activity.util.currentevents.eventID,
                        object.get(position).UserID);
                String nameformat = ((MainHome_Activity) getActivity()).databaseHandler.
                        getSettingValuebyName(String.valueOf("Settings_SortingGrouping_Attendees_NameDisplayFormat"),
                                ((MainHome_Activity) getActivity()).util.currentevents.eventID);
                if (attendee != null) {
                    // Name format "1" puts the last name first; any other value puts the first
                    // name first, and the initials follow the same order.
                    if (nameformat.equalsIgnoreCase("1")) {
                        holder.tvName.setText(
                                (CharSequence) attendee.lastName + " " + attendee.firstName);
                        txt_noimg.setText(UtilClass.manipulateStringNoImage(
                                attendee.lastName, attendee.firstName));
                    } else {
                        holder.tvName.setText(
                                (CharSequence) attendee.firstName + " " + attendee.lastName);
                        txt_noimg.setText(UtilClass.manipulateStringNoImage(
                                attendee.firstName, attendee.lastName));
                    }
                }
                // A new drawable in the event's icon background colour is built on every bind; the
                // 270 px corner radius gives it fully rounded ends.
                GradientDrawable shape = new GradientDrawable();
                shape.setCornerRadius(270);

                shape.setColor(activity.util.currentevents.Branding.getIconback());
                txt_noimg.setBackground(shape);

                // The initials start hidden and appear only when there is no image path or the
                // image fails to load.
                txt_noimg.setVisibility(View.GONE);
                final ProgressBar spinner = (ProgressBar) row.findViewById(R.id.loading);
                final LinearLayout ll_loading = (LinearLayout) row.findViewById(R.id.ll_loading);

                // trim() needs a non-null path; a path of only whitespace skips loading and shows
                // the initials.
                if (object.get(position).UserImagePath.trim().length() > 0) {

                    imageLoader.displayImage(
                            object.get(position).UserImagePath,
                            holder.id_image,
                            options,
                            new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(
                                        String imageUri, View view) {
                                    // While loading, the spinner container takes the image's
                                    // place.
                                    spinner.setVisibility(View.VISIBLE);
                                    ll_loading.setVisibility(View.VISIBLE);
                                    viewholder.id_image
                                            .setVisibility(View.GONE);
                                }

                                @Override
                                public void onLoadingFailed(
                                        String imageUri, View view,
                                        FailReason failReason) {
                                    // On failure the spinner and image are hidden and the initials
                                    // shown.
                                    spinner.setVisibility(View.GONE);
                                    ll_loading.setVisibility(View.GONE);
                                    viewholder.id_image
                                            .setVisibility(View.GONE);
                                    txt_noimg
                                            .setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onLoadingComplete(
                                        String imageUri, View view,
                                        Bitmap loadedImage) {
                                    // On success the spinner is hidden and the image shown.
                                    spinner.setVisibility(View.GONE);
                                    ll_loading.setVisibility(View.GONE);
                                    viewholder.id_image
                                            .setVisibility(View.VISIBLE);
                                }
                            }, new ImageLoadingProgressListener() {
                                @Override
                                public void onProgressUpdate(String imageUri,
                                                             View view, int current, int total) {

                                    // Progress is a whole percent: 30 of 120 units gives
                                    // round(25.0) = 25.
                                    spinner.setProgress(Math
                                            .round(100.0f * current / total));
                                }
                            });
                } else {
                    holder.id_image.setVisibility(View.GONE);
                    txt_noimg.setVisibility(View.VISIBLE);
                }
                // The bar gets the computed width and a fixed 40dp height, replacing its params on
                // every bind.
                LinearLayout.LayoutParams layoutparam = new LinearLayout.LayoutParams(
                        (int) x1, dpToPx(40));
                holder.id_bar.setLayoutParams(layoutparam);
                holder.id_bar
                        .setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
                                .getHeaderBar());
            }

            return row;

        }

        private class ViewHolder {
            TextView tvName;
            TextView tvScore;
            TextView tvPoints;
            LinearLayout ll_points;
            ImageView id_image;
            TextView sno;
            View id_bar;
        }

    }

    /**
     * Group version of the board: the same descending sort and bar scaling over GameGroupLeader
     * rows, showing GroupName with no avatar and reading the entry at each position without the
     * user adapter's bounds and null check.
     */
    class LeaderBoardGroupAdapter extends
            ArrayAdapter<GameGroupLeader> {
        private ArrayList<GameGroupLeader> object;
        private Activity context;
        private Fragment fragment;
        private int
                fullWidth;
        private double MAXVALUE;

        public LeaderBoardGroupAdapter(Fragment fragment, int ResourceId,
                                       ArrayList<GameGroupLeader> posts) {
            super(fragment.getActivity(), ResourceId, posts);
            this.object = posts;
            this.fragment = fragment;
            context = fragment.getActivity();
            if (activity.util.isTablet) {
                fullWidth = (displayWidth - dpToPx(120));
            } else {
                fullWidth = (displayWidth - dpToPx(135));
            }

            // Sort by total score, highest first
            Collections.sort(object, new Comparator<Object>() {
                public int compare(Object o1, Object o2) {

                    Double x1 = Double
                            .parseDouble(((GameGroupLeader) o1).TotalScore);
                    Double x2 = Double
                            .parseDouble(((GameGroupLeader) o2).TotalScore);
                    return x2.compareTo(x1);

                }
            });
            if (!object.isEmpty()) {
                MAXVALUE = Double.parseDouble(object.get(0).TotalScore);
            }
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            View row = convertView;
            LeaderBoardGroupAdapter.ViewHolder holder;
            LayoutInflater li = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (row == null) {
                holder = new ViewHolder();
                row = li.inflate(R.layout.row_leader, null);
                holder.ll_points = (LinearLayout) row
                        .findViewById(R.id.ll_points);
                LinearLayout ll_points1 = (LinearLayout) row
                        .findViewById(R.id.ll_points1);
                ll_points1
                        .setBackgroundColor(((MainHome_Activity) context).util.currentevents.Branding
                                .getHeaderBar());
                View id_bar = row.findViewById(R.id.id_bar);
                id_bar.setBackgroundColor(((MainHome_Activity) context).util.currentevents.Branding
                        .getHeaderBar());
                holder.ll_points
                        .setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
                                .getHeaderBar());
                holder.tvName = (TextView) row.findViewById(R.id.tvName);
                holder.tvName
                        .setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
                                .getFont());
                holder.tvScore = (TextView) row.findViewById(R.id.tvScore);
                holder.tvPoints = (TextView) row.findViewById(R.id.tvPoints);
                holder.id_image = (ImageView) row.findViewById(R.id.id_image);
                holder.id_bar = (View) row.findViewById(R.id.id_bar);
                holder.sno = (TextView) row.findViewById(R.id.sno);
                TextView rank = (TextView) row.findViewById(R.id.sno);
                rank.setVisibility(View.GONE);
                row.setTag(holder);
            } else {
                holder = (LeaderBoardGroupAdapter.ViewHolder) row.getTag();
            }

            String score = this.object.get(position).TotalScore;
            if (!UtilClass.isNullOrBlank(object.get(position).IsTopScore)) {
                if (object.get(position).IsTopScore
                        .equalsIgnoreCase("true")) {
                    MAXVALUE = Double.parseDouble(object.get(position).TotalScore);
                }
            }
            final EventBranding branding = activity.util.currentevents.Branding;
            holder.tvName.setText((CharSequence) object.get(position).GroupName);
            holder.tvScore.setText(format.format(Double.parseDouble(score)));
            holder.sno.setText(String.valueOf(position + 1));
            // Same scaling as the user board: score * fullWidth / MAXVALUE, where MAXVALUE starts
            // at the highest sorted score and then comes from the last bound IsTopScore row.
            double x1 = Double.parseDouble(score) * fullWidth / MAXVALUE;

            // Groups have no avatar, so the image view is hidden on every bind and the initials
            // view is left as inflated.
            holder.id_image.setVisibility(View.GONE);

            // Same sizing as the user rows: computed width and a 40dp height.
            LinearLayout.LayoutParams layoutparam = new LinearLayout.LayoutParams(
                    (int) x1, dpToPx(40));
            holder.id_bar.setLayoutParams(layoutparam);
            holder.id_bar
                    .setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
                            .getHeaderBar());

            return row;

        }

        private class ViewHolder {
            TextView tvName;
            TextView tvScore;
            TextView tvPoints;
            LinearLayout ll_points;
            ImageView id_image;
            TextView sno;
            View id_bar;
        }
    }

    /**
     * Reloads group rows and attaches a new adapter every time the group tab is shown; clear()
     * empties the previous list object before the field is replaced by the query result.
     */
    private void populateLeaderGroupBoardList() {
        if (leadergrpList != null) {
            leadergrpList.clear();
        } else {
            leadergrpList = new ArrayList<GameGroupLeader>();
        }
        activity.databaseHandler.open();
        // The handler is opened and closed around this single query.
        leadergrpList = activity.databaseHandler
                .getAllGameGroupLeader(activity.util.currentevents.eventID);
        activity.databaseHandler.close();
        // The adapter is built only while attached, because its constructor reads getActivity().
        if (leadergrpList != null && this != null && getActivity() != null) {
            LeaderBoardGroupAdapter groupLeaderBoardAdapter = new LeaderBoardGroupAdapter(
                    this, android.R.layout.simple_list_item_1, leadergrpList);
            list_groupLeaderBoard.setAdapter(groupLeaderBoardAdapter);
        }
        // populateViewPerTab sets this list's visibility again right after this method returns, so
        // the tab switch decides what is finally shown.
        if (this.leaderList != null && !this.leaderList.isEmpty()) {
            list_groupLeaderBoard.setVisibility(View.VISIBLE);
        } else {
            list_groupLeaderBoard.setVisibility(View.GONE);
        }

    }

    /**
     * Starts the first fill. The callback runs populateTabs only while the fragment is still
     * added, so a task that finishes after removal does not touch its views.
     */
    private void initleaderBoard() {
        if (leaderList != null) {
            leaderList.clear();
        } else {
            leaderList = new ArrayList<GameLeader>();
        }
        ProcessTask task = new ProcessTask() {

            @Override
            public void completeTask() {
                if (isAdded())
                    populateTabs();
            }
        };
        if (getActivity() != null && UtilClass.isNetworkAvailable(getActivity())) {
            // From Honeycomb on, THREAD_POOL_EXECUTOR runs the task alongside other AsyncTasks
            // instead of queuing it on the default serial executor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new GamesLeaderBoardTask(activity, "", activity.databaseHandler, task)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new GamesLeaderBoardTask(activity, "", activity.databaseHandler, task).execute();
            }
        } else {
            // Without a network, tabs are built at once from the data already stored.
            populateTabs();
        }
    }

    /**
     * Refreshes leaders, badge count, rank and score texts, then binds a new LeaderBoardAdapter,
     * which sorts leaderList in place.
     */
    private void populateUserLeaderBoardList() {
        if (leaderList != null) {
            leaderList.clear();
        } else {
            leaderList = new ArrayList<GameLeader>();
        }
        // The query result replaces the field, so the list cleared above is discarded.
        leaderList = activity.databaseHandler
                .getAllGameLeader(activity.util.currentevents.eventID);
        listGameAchievmentBadge = activity.databaseHandler
                .getAllGameAchievementsBadges(activity.util.currentevents.eventID, "");
        if (listGameAchievmentBadge != null) {
            badgesearned = activity.databaseHandler
                    .getAllGameAchievementsBadges(activity.util.currentevents.eventID, "true")
                    .size();
        }
        tvScore.setText(String.valueOf(badgesearned));
        tvScore.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
                .getFont());
        tvRank.setText(this.getUserScore());
        tvRank.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
                .getFont());
        if (leaderList != null && this != null && getActivity() != null) {
            LeaderBoardAdapter leaderBoardAdapter = new LeaderBoardAdapter(this,
                    android.R.layout.simple_list_item_1, leaderList);
            list_LeaderBoard.setAdapter(leaderBoardAdapter);
        }

    }

    /**
     * Shared formatter with at most two decimals and no trailing zeros: 7.0 gives "7" and 3.456
     * gives "3.46". The adapters, the rank text and the action rows all use it.
     */
    DecimalFormat format = new DecimalFormat("0.##");
    int MAX = 0;

    /**
     * Returns the first leader whose UserID matches the logged-in user, ignoring case, formatted
     * as e.g. "42.5 Points" for "42.50"; with no match, an empty list or a null list it returns
     * just "0".
     */
    private String getUserScore() {
        if (leaderList != null) {
            if (leaderList.size() > 0) {
                for (GameLeader gl : leaderList) {
                    if (gl != null) {
                        if (gl.UserID
                                .equalsIgnoreCase(activity.util.user.userID)) {
                            double sc = Double
                                    .parseDouble(gl.TotalScore);
                            return format.format(sc) + " " + "Points";
                        }
                    }
                }
            }
        }
        return "0";
    }

    // game achivemnetusercations
    private void addUserActionAchievement(ArrayList<GameAchievmentUserActions> achievmentUserActions) {
        // Adds one row_user_action row per entry. The shared section heading is shown and coloured
        // when the first row is built, and every row except the last shows its separator bar.
        LayoutInflater li = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        int size = achievmentUserActions.size();
        for (int i = 0; i < size; i++) {
            View row = li.inflate(R.layout.row_user_action, null);
            TextView header = (TextView) row.findViewById(R.id.header);
            TextView points = (TextView) row.findViewById(R.id.points);
            TextView action = (TextView) row.findViewById(R.id.action);
            header.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
                    .getHeaderBar());
            points.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
                    .getFont());
            if (i == 0) {
                header_activity.setVisibility(View.VISIBLE);
                header_activity
                        .setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
                                .getHeaderBar());
            }
            // count is parsed as a number, so it must be numeric; e.g. "4.0" displays as "4".
            GameAchievmentUserActions acts = achievmentUserActions.get(i);
            action.setText(acts.name);
            points.setText(format.format(Double.parseDouble(acts.count)));
            if (i < size - 1) {
                View view_bar = row.findViewById(R.id.v_achiev_bar);
                view_bar.setVisibility(View.VISIBLE);
            }
            ll_achievment_list.addView(row);
        }
    }

    TextView tv_badge_earned;

    /**
     * Rebuilds the achievements tab from scratch: it removes old rows so repeated visits do not
     * stack them, appends user-action rows, then badge sections, and refreshes the score and rank.
     * The handler stays open for every read until the end.
     */
    private void populateAcheievementList() {
        ll_achievment_list.removeAllViews();
        activity.databaseHandler.open();
        achievementUseractions = activity.databaseHandler
                .getAllGameAchievmentUserActions(activity.util.currentevents.eventID);
        if ((achievementUseractions != null) && achievementUseractions.size() > 0)
            addUserActionAchievement(achievementUseractions);
        listGameAchievmentBadge = activity.databaseHandler
                .getAllGameAchievementsBadges(activity.util.currentevents.eventID, "");
        if (leaderList != null) {
            leaderList.clear();
        } else {
            leaderList = new ArrayList<GameLeader>();
        }
        // leaderList is reloaded so getUserScore reflects the latest stored totals.
        leaderList = activity.databaseHandler
                .getAllGameLeader(activity.util.currentevents.eventID);
        if (listGameAchievmentBadge != null) {
            badgesearned = activity.databaseHandler
                    .getAllGameAchievementsBadges(activity.util.currentevents.eventID, "true")
                    .size();
        }
        tvScore.setText(String.valueOf(badgesearned));
        tvScore.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
                .getFont());
        tvRank.setText(this.getUserScore());
        tvRank.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
                .getFont());
        // Only badges with at least one item get a section, in the order the badge query returns
        // them; items are looked up by the badge's instanceID.
        if (listGameAchievmentBadge != null && listGameAchievmentBadge.size() > 0) {
            for (GameAchievmentBadge gameAchievmentBadge : listGameAchievmentBadge) {
                listGameAchievmentBadgeItems = activity.databaseHandler
                        .getAllGameAchievementsBadgeItembyBadgeID(activity.util.currentevents.eventID,
                                gameAchievmentBadge.instanceID);

                if (listGameAchievmentBadgeItems != null
                        && listGameAchievmentBadgeItems.size() > 0) {
                    addBadgeItemAchievementToList(gameAchievmentBadge, listGameAchievmentBadgeItems);
                }
            }

        }
        activity.databaseHandler.close();

    }

    /**
     * Appends one row per item of a badge; the first row also carries the badge header with its
     * title and score.
     */
    private void addBadgeItemAchievementToList(
            GameAchievmentBadge gameAchievmentBadge,
            ArrayList<GameAchievmentBadgeItem> listGameAchievmentBadgeItems) {
        LayoutInflater li = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        int size = listGameAchievmentBadgeItems.size();
        for (int i = 0; i < size; i++) {

            GameAchievmentBadgeItem item = listGameAchievmentBadgeItems.get(i);
            View row = li.inflate(R.layout.row_achievement, null);
            TextView location = (TextView) row.findViewById(R.id.tv_location);
            TextView attempts = (TextView) row.findViewById(R.id.tv_attempts);
            TextView points_won = (TextView) row.findViewById(R.id.tv_points_won);
            TextView header = (TextView) row.findViewById(R.id.header);
            LinearLayout ll_header = (LinearLayout) row.findViewById(R.id.ll_header);
            TextView tv_badge_points = (TextView) row.findViewById(R.id.tv_badge_points);
            TextView tv_pointTitle = (TextView) row.findViewById(R.id.tv_point_title);
            if (i == 0) {
                ll_header.setVisibility(View.VISIBLE);
                header.setText(gameAchievmentBadge.BadgeTitle);
                tv_badge_points.setVisibility(View.GONE);
                // A badge score of "0" keeps the points label hidden; "1" reads "1 Point", and any
                // other value, e.g. "5", reads "5 Points".
                if (item != null && !gameAchievmentBadge.Score.equalsIgnoreCase("0")) {
                    tv_badge_points.setVisibility(View.VISIBLE);
                    if (gameAchievmentBadge.Score.equalsIgnoreCase("1"))
                        tv_badge_points.setText(gameAchievmentBadge.Score + " Point");
                    else
                        tv_badge_points.setText(gameAchievmentBadge.Score + " Points");
                }
            }
            // ItemType "1" shows a friend count and the activation date; other types show the item
            // title and attempt count. "0" and "1" take the singular, so Attempts "3" gives "Made
            // 3 friends" or "3 Attempts".
            if (item != null && item.ItemType.equalsIgnoreCase("1")) {
                if (item.Attempts.equalsIgnoreCase("0") || item.Attempts.equalsIgnoreCase("1"))
                    location.setText("Made " + item.Attempts + " friend");
                else
                    location.setText("Made " + item.Attempts + " friends");

            } else {
                location.setText(item.Title);
            }

            if (item != null && item.ItemType.equalsIgnoreCase("1")) {
                attempts.setText(((MainHome_Activity) getActivity()).util
                        .displayMessageDate(item.ActivatedOn));
            } else {
                if (item.Attempts.equalsIgnoreCase("1") || item.Attempts.equalsIgnoreCase("0"))
                    attempts.setText(item.Attempts + " Attempt");
                else
                    attempts.setText(item.Attempts + " Attempts");
            }

            points_won.setText(item.ItemScore);
            // The points label is singular for item scores "0" and "1", plural otherwise.
            if (item.ItemScore.equalsIgnoreCase("1") || item.ItemScore.equalsIgnoreCase("0"))
                tv_pointTitle.setText(" POINT");
            else
                tv_pointTitle.setText(" POINTS");
            ll_header
                    .setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
                            .getHeaderBar());
            points_won
                    .setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
                            .getFont());
            // Badge points are white over the header-coloured badge header, while item points use
            // the event font colour.
            tv_badge_points.setTextColor(Color.WHITE);
            tv_pointTitle
                    .setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
                            .getFont());
            // The separator bar shows between items of this badge but not after its last one.
            if (i < size - 1) {
                View view_bar = row.findViewById(R.id.v_achiev_bar);
                view_bar.setVisibility(View.VISIBLE);
            }
            ll_achievment_list.addView(row);
        }
    }

    /**
     * Handles only the home button, which calls toggle() on the activity captured in onAttach.
     */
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

    /**
     * Fills content for a tab code and shows only its container: "48" the user list, "49" the
     * group list, "50" the achievements panel; unknown codes change nothing.
     */
    private void populateViewPerTab(String tag) {
        switch (tag) {
            case "48":
                populateUserLeaderBoardList();
                list_LeaderBoard.setVisibility(View.VISIBLE);
                list_groupLeaderBoard.setVisibility(View.GONE);
                ll_myachievement.setVisibility(View.GONE);
                break;
            case "49":
                populateLeaderGroupBoardList();
                list_LeaderBoard.setVisibility(View.GONE);
                list_groupLeaderBoard.setVisibility(View.VISIBLE);
                ll_myachievement.setVisibility(View.GONE);
                break;
            case "50":
                populateAcheievementList();
                list_LeaderBoard.setVisibility(View.GONE);
                list_groupLeaderBoard.setVisibility(View.GONE);
                ll_myachievement.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Uses the system density and truncates the result: at density 2.625, 40dp becomes 105 px and
     * 135dp becomes 354 px.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        int px = (int) (dp * (displayMetrics.density));
        return px;
    }

    /**
     * Applies the event's header-bar colour to the tab strip.
     */
    @Override
    public void branding(View view) {
        tab_layout.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
                .getHeaderBar());
    }

    /**
     * After detaching, the support Fragment's private mChildFragmentManager field is set to null
     * through reflection; if that field is missing or not accessible, detaching throws a
     * RuntimeException that wraps the cause.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        try {
            Field mChildFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            mChildFragmentManager.setAccessible(true);
            mChildFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

}
