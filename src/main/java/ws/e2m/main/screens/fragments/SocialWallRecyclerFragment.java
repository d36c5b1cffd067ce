/*
 * Shows an event's social wall of forum posts in a RecyclerView filled from the local database,
 * plus an optional second tab that loads the event's TintURL in a WebView. onCreateView wires the
 * host MainHome_Activity's shared header controls and reads the stored sort choice. It then either
 * starts a network refresh, when a topicID arrives in the arguments, or pages the first posts out
 * of the database through initialLoad. Scrolling to the last row calls doloadMore to append the
 * next page. Pull-to-refresh runs refreshService, whose completion reloads through initialLoad.
 * The sort dialog stores "1" (recent) or "2" (popular) per user and event. The fields offset,
 * scrollindex, top, sortby, dataObject and isLoadMore are shared state among all these paths.
 */
package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import ws.e2m.main.Image.util.ImageTransform;
import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.SocialWallRecycleAdapter;
import ws.e2m.main.appinterface.OnLoadMoreListener;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.RefreshSocialWallTask;
import ws.e2m.main.asynctask.SocialWallDataByEventIDTask;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.Forum;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Acts as the click listener for the header and tab views, the branding target, and the
 * pull-to-refresh listener, so onClick and onRefresh here receive those events. Every method
 * assumes onAttach has already stored m_activity and onCreateView has assigned activity and the
 * views.
 */
public class SocialWallRecyclerFragment extends Fragment implements OnClickListener, ChangeBrand, SwipeRefreshLayout.OnRefreshListener {


    private TextView txt_topHeading;
    private ImageView homebtn;
    private ImageView iv_add_topic_btn;
    private RecyclerView listview;
    /**
     * Shared singleton; openDialog writes SCREEN_WIDTH and SCREEN_HEIGHT into it, so any other
     * code reading those fields sees the values from the last time the dialog opened.
     */
    public UtilClass util = UtilClass.getInstance();
    public AppPreferences pref;
    private RelativeLayout bell_rell;
    SocialWallRecycleAdapter mSocialWallRecycleAdapter;
    MainHome_Activity activity;
    private Dialog pDialog;
    /**
     * One formatter is shared by every comparator and by parseCreatedDate, so all post times are
     * expected in this year-month-day hour:minute:second pattern.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    /**
     * Set to true when the create-post button is clicked. The next onCreateView then resets paging
     * before loading, and populateListView clears it again.
     */
    boolean isNewPostAdded = false;
    boolean isPullRefresh = false;
    LinearLayout ll_sw_topic, ll_sw_tint, ll_tabs;
    TextView tv_topic_tab, tv_tint_tab;
    View vw_topic, vw_tint;
    /**
     * scrollindex is the first visible adapter position and top is that row's pixel offset.
     * onPause saves both and initialLoad restores them with scrollToPositionWithOffset.
     */
    int scrollindex = 0;
    int top = 0;
    /**
     * pushtopicID holds a topic ID from the fragment arguments. isforPush makes populateListView
     * open that topic's details only once per fragment instance.
     */
    String pushtopicID = null;
    boolean isforPush = true;
    private ImageView iv_filter_btn;
    /**
     * Kept on the fragment instance, so the chosen tab survives view recreation; onCreateView
     * reapplies it through setTab.
     */
    int selectedTab = 1;//1-topic,2-tint
    MyWebViewClient webViewClient;
    WebView webview;
    InputMethodManager imm;
    Activity m_activity;
    View progressView;

    // Pull down to refresh
    private SwipeRefreshLayout swipeLayout;
    private LinearLayout ll_no_result;

    /**
     * The list handed to the current adapter. initialLoad and populateListView replace it, and
     * doloadMore inserts into and appends to it in place.
     */
    private ArrayList<Forum> dataObject = null;
    private boolean isSingleItemDetailsView = false;
    /**
     * Paging window for getSocialWallPostByPagination: offset is the index of the first row of the
     * next query, limit is the page size. Every reload path resets offset to 0.
     */
    int offset = 0;
    int limit = 25;
    /**
     * Gate for the scroll listener: it is cleared before doloadMore runs and set again at the end
     * of doloadMore, so one scroll burst triggers one page fetch.
     */
    boolean isLoadMore = true;
    /**
     * Stored sort setting passed to the pagination query. onCreateView falls back to "1" when
     * nothing is stored.
     */
    String sortby = "";
    int dummycount = 0;
    boolean isServiceCall = false;

    public SocialWallRecyclerFragment() {
    }

    /**
     * Reloads every forum row for the event, sorts it newest first, and installs a fresh adapter
     * with load-more wired to doloadMore. A null or empty result leaves the previous adapter and
     * list untouched.
     */
    public void callSortByRecentPost() {

        // The database is opened just around the read and closed right after, the same pattern the
        // other getAllForum reads here use.
        activity.databaseHandler.open();
        ArrayList<Forum> arryforum = activity.databaseHandler.getAllForum(activity.util.currentevents.eventID, "0", false);
        activity.databaseHandler.close();
        if (arryforum != null) {
            if (!arryforum.isEmpty()) {

                // newest first
                Collections.sort(arryforum, new Comparator<Forum>() {
                    public int compare(Forum o1, Forum o2) {
                        // blank or unparsable dates sort after all valid dates
                        Date d1 = parseCreatedDate(o1.CreatedDate);
                        Date d2 = parseCreatedDate(o2.CreatedDate);
                        // Worked case: if o1 has a blank date and o2 a valid one, the method
                        // returns 1 and o1 moves after o2. If only o2 is blank it returns -1. Two
                        // blanks compare as 0 and keep their relative order, because
                        // Collections.sort is stable.
                        if (d1 == null || d2 == null)
                            return d1 == null ? (d2 == null ? 0 : 1) : -1;
                        return d2.compareTo(d1);
                    }
                });
                if (arryforum != null) {
                    // The attendee name display format setting is read for this event and passed
                    // to the adapter, which receives it as pref_id.
                    String pref_id = ((MainHome_Activity) m_activity).databaseHandler.getSettingValuebyName("Settings_SortingGrouping_Attendees_NameDisplayFormat", ((MainHome_Activity) m_activity).util.currentevents.eventID);
                    mSocialWallRecycleAdapter = new SocialWallRecycleAdapter(activity, listview, android.R.layout.simple_list_item_1, arryforum, pref_id, null);
                    listview.setAdapter(mSocialWallRecycleAdapter);
                    // The adapter reports when more rows are wanted; this listener forwards that
                    // to doloadMore, the same path the scroll listener in initialLoad uses.
                    mSocialWallRecycleAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {

                        @Override
                        public void onLoadMore() {

                            doloadMore();
                        }
                    });

                    mSocialWallRecycleAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Returns null for a null or blank value and for any text the shared format cannot parse. The
     * trim means surrounding spaces do not cause a parse failure.
     */
    private Date parseCreatedDate(String value) {
        if (UtilClass.isNullOrBlank(value))
            return null;
        try {
            return sdf.parse(value.trim());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reload for the recent order. The stored setting, which the dialog writes before calling
     * here, is reread into sortby, then the first page is fetched from offset 0. The order
     * therefore comes from the pagination query, not from a comparator.
     */
    public void callSortByRecentPostNew() {
        if (mSocialWallRecycleAdapter != null) {
            mSocialWallRecycleAdapter.notifyDataSetChanged();
        }
        offset = 0;
        scrollindex = 0;

        // Reads activity.util.user.userID without a null check, so this path needs a logged-in
        // user.
        sortby = activity.databaseHandler.getSocialWallSettings(activity.util.currentevents.eventID, activity.util.user.userID);

        initialLoad();
    }

    /**
     * Same steps as callSortByRecentPostNew. The only difference in outcome comes from the setting
     * value ("2") the dialog stored just before the call.
     */
    public void callSortByPopularPostsNew() {

        if (mSocialWallRecycleAdapter != null) {
            mSocialWallRecycleAdapter.notifyDataSetChanged();
        }
        offset = 0;
        scrollindex = 0;

        sortby = activity.databaseHandler.getSocialWallSettings(activity.util.currentevents.eventID, activity.util.user.userID);

        initialLoad();
    }

    /**
     * Deletes the event's cached Forum and SocialWallPagination rows, clears dataObject and hides
     * the list. It calls notifyDataSetChanged on mSocialWallRecycleAdapter, so an adapter must
     * already exist.
     */
    private void resetPosts() {
        dataObject = null;
        String query = "DELETE FROM Forum WHERE EventID='" + activity.util.currentevents.eventID + "'";
        activity.databaseHandler.ExecuteRequest(query);
        String HisQueryExpr = "DELETE FROM SocialWallPagination WHERE EventID='" + activity.util.currentevents.eventID + "'";
        activity.databaseHandler.ExecuteRequest(HisQueryExpr);
        // The adapter is notified after dataObject is nulled but before any new data is loaded;
        // the list is then hidden until a later load shows it again.
        mSocialWallRecycleAdapter.notifyDataSetChanged();
        offset = 0;
        scrollindex = 0;


        sortby = activity.databaseHandler.getSocialWallSettings(activity.util.currentevents.eventID, activity.util.user.userID);

        listview.setVisibility(View.GONE);
    }

    /**
     * Reloads every forum row for the event and sorts by popularity before installing a fresh
     * adapter. Like callSortByRecentPost, it does nothing when the read returns null or an empty
     * list.
     */
    public void callSortByPopularPosts() {

        activity.databaseHandler.open();
        ArrayList<Forum> arryforum = activity.databaseHandler.getAllForum(activity.util.currentevents.eventID, "0", false);
        activity.databaseHandler.close();
        if (arryforum != null) {
            if (!arryforum.isEmpty()) {

                // most likes first, then most comments, then newest
                Collections.sort(arryforum, new Comparator<Forum>() {
                    // Orders by likes descending, then comment count descending, then dateTime
                    // newest first. Example: likes "5" vs "3" returns -1 and o1 goes first. With
                    // likes 4 and 4 and comments 2 vs 7, it returns 1 and o2 goes first.
                    public int compare(Forum o1, Forum o2) {
                        try {

                            // likes and commentCount are stored as strings. A null or non-numeric
                            // value throws inside the try, and the catch then treats the pair as
                            // equal.
                            int likesCount1 = Integer.parseInt(o1.likes);
                            int likesCount2 = Integer.parseInt(o2.likes);
                            if (likesCount1 > likesCount2) {
                                return -1;
                            } else if (likesCount1 < likesCount2) {
                                return 1;
                            } else if (likesCount1 == likesCount2) {

                                int commentCount1 = Integer.parseInt(o1.commentCount);
                                int commentCount2 = Integer.parseInt(o2.commentCount);
                                if (commentCount1 < commentCount2) {
                                    return 1;
                                } else if (commentCount1 > commentCount2) {
                                    return -1;
                                } else if (commentCount1 == commentCount2) {
                                    // The final tie-break needs non-blank dateTime on both posts;
                                    // otherwise the pair compares as 0 and keeps its original
                                    // relative order.
                                    if (o1.dateTime != null && o1.dateTime.trim().length() > 0 && o2.dateTime != null && o2.dateTime.trim().length() > 0) {
                                        Date d1 = sdf.parse(o1.dateTime);
                                        Date d2 = sdf.parse(o2.dateTime);
                                        return d2.compareTo(d1);
                                    } else {
                                        return 0;
                                    }
                                } else {

                                    return 0;
                                }
                            } else {
                                return 0;
                            }

                        } catch (Exception e) {
                            // Any parse failure, whether of a count or of a date, is logged and
                            // the two posts are treated as equal rather than aborting the sort.
                            e.printStackTrace();
                            return 0;
                        }

                    }
                });

                if (arryforum != null) {
                    String pref_id = ((MainHome_Activity) m_activity).databaseHandler.getSettingValuebyName("Settings_SortingGrouping_Attendees_NameDisplayFormat", ((MainHome_Activity) m_activity).util.currentevents.eventID);
                    mSocialWallRecycleAdapter = new SocialWallRecycleAdapter(activity, listview, android.R.layout.simple_list_item_1, arryforum, pref_id, null);

                    listview.setAdapter(mSocialWallRecycleAdapter);
                    mSocialWallRecycleAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {

                        @Override
                        public void onLoadMore() {

                            doloadMore();
                        }
                    });

                    mSocialWallRecycleAdapter.notifyDataSetChanged();
                }


            }
        }
    }

    /**
     * Builds and shows the sort chooser by reusing the generic event popup layout. It hides the
     * A-Z, Z-A and sign-out rows and relabels the two remaining rows as Recent Posts and Popular
     * posts. Choosing a row stores the order and reloads the first page.
     */
    protected void openDialog() {
        if (m_activity.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(m_activity.getCurrentFocus().getWindowToken(), 0);
        }

        // A new Dialog is created on every call and assigned to pDialog, so the click handlers
        // always dismiss the most recent one.
        pDialog = new Dialog(m_activity);
        pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pDialog.setContentView(R.layout.layout_event_popup);
        pDialog.setCancelable(true);
        pDialog.getWindow().setBackgroundDrawableResource(R.color.black_trans);
        pDialog.setCanceledOnTouchOutside(true);

        // The A-Z and Z-A rows are hidden but still get click listeners below that only dismiss
        // the dialog.
        LinearLayout ll_sort_A_Z = (LinearLayout) pDialog.findViewById(R.id.ll_sort_A_Z);
        ll_sort_A_Z.setVisibility(View.GONE);
        LinearLayout ll_sort_Z_A = (LinearLayout) pDialog.findViewById(R.id.ll_sort_Z_A);
        ll_sort_Z_A.setVisibility(View.GONE);
        TextView tv_new_to_old = (TextView) pDialog.findViewById(R.id.tv_new_to_old);
        tv_new_to_old.setText("Recent Posts");
        LinearLayout ll_new_to_old = (LinearLayout) pDialog.findViewById(R.id.ll_new_to_old);
        LinearLayout ll_old_to_new = (LinearLayout) pDialog.findViewById(R.id.ll_old_to_new);
        LinearLayout chk_new_to_old = (LinearLayout) pDialog.findViewById(R.id.chk_new_to_old);
        chk_new_to_old.setVisibility(View.GONE);
        LinearLayout chk_old_to_new = (LinearLayout) pDialog.findViewById(R.id.chk_old_to_new);
        chk_old_to_new.setVisibility(View.GONE);
        TextView tv_old_to_new = (TextView) pDialog.findViewById(R.id.tv_old_to_new);
        tv_old_to_new.setText("Popular posts");

        String txt = "";
        // Without a logged-in user txt stays empty, which falls into the final branch and marks
        // Recent Posts as checked.
        if (activity.util.user != null) {
            txt = activity.databaseHandler.getSocialWallSettings(activity.util.currentevents.eventID, activity.util.user.userID);
        }
        // "2" checks Popular, "1" checks Recent, and any other stored value also checks Recent.
        // This matches the "1" default that onCreateView applies to sortby.
        if (txt.equalsIgnoreCase("2")) {

            chk_old_to_new.setVisibility(View.VISIBLE);
        } else if (txt.equalsIgnoreCase("1")) {
            chk_new_to_old.setVisibility(View.VISIBLE);
        } else {

            chk_new_to_old.setVisibility(View.VISIBLE);
        }
        ImageView chk_img2 = (ImageView) pDialog.findViewById(R.id.imageView1);

        chk_img2.setImageResource(R.drawable.popular_post);
        ImageView chk_img = (ImageView) pDialog.findViewById(R.id.imageView0);

        chk_img.setImageResource(R.drawable.recent_post);
        LinearLayout ll_sign_out = (LinearLayout) pDialog.findViewById(R.id.ll_sign_out);
        ll_sign_out.setVisibility(View.GONE);
        LinearLayout ll_cancel = (LinearLayout) pDialog.findViewById(R.id.ll_cancel);

        ll_sort_A_Z.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                pDialog.dismiss();
            }
        });

        ll_sort_Z_A.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pDialog.dismiss();
            }
        });

        // The setting is written before callSortByRecentPostNew runs, because that method rereads
        // sortby from the database; reversing the two steps would reload with the old order.
        ll_new_to_old.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                // store the chosen sort order
                if (activity.util.user != null) {
                    ((MainHome_Activity) m_activity).databaseHandler.insertorupdateSocialWallSettings(activity.util.user.userID, ((MainHome_Activity) m_activity).util.currentevents.eventID, "1");
                }

                // Stored value "1" means recent posts. It is only written when a user is logged
                // in, yet the reload runs either way.
                callSortByRecentPostNew();
            }
        });

        // Mirror of the recent handler: it stores "2", meaning popular, and then reloads the first
        // page.
        ll_old_to_new.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                // store the chosen sort order
                if (activity.util.user != null) {
                    ((MainHome_Activity) m_activity).databaseHandler.insertorupdateSocialWallSettings(activity.util.user.userID, ((MainHome_Activity) m_activity).util.currentevents.eventID, "2");
                }
                // Runs even when no user is logged in and nothing was stored, in which case the
                // reload uses whatever setting was already there.
                callSortByPopularPostsNew();
            }
        });

        ll_sign_out.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pDialog.dismiss();

            }
        });

        ll_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pDialog.dismiss();
            }
        });

        // Current display size is copied into the shared util fields and then used as the dialog's
        // width and height.
        Display display = m_activity.getWindowManager().getDefaultDisplay();
        util.SCREEN_WIDTH = display.getWidth();
        util.SCREEN_HEIGHT = display.getHeight();

        // Dimming is removed and the window is anchored to the bottom at full screen size, so the
        // popup's own translucent black background does the visual shading.
        Window window = pDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lp.dimAmount = 0.0f;
        lp.gravity = Gravity.BOTTOM;
        lp.width = util.SCREEN_WIDTH;
        lp.height = util.SCREEN_HEIGHT;
        // Plain assignment replaces every flag previously in lp.flags with FLAG_NOT_TOUCH_MODAL
        // alone.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        window.setAttributes(lp);
        pDialog.getWindow().setWindowAnimations(R.style.dialog_animation);
        pDialog.show();
    }

    /**
     * Keeps the host activity; later code casts it to MainHome_Activity, so this fragment only
     * works inside that activity.
     */
    @Override
    public void onAttach(Activity m_activity) {
        super.onAttach(m_activity);
        this.m_activity = m_activity;
    }

    /**
     * Sets up the view, the activity-owned header buttons, the tabs, the WebView and the
     * RecyclerView. It then picks a load path: a push topic starts a network refresh, a return
     * from creating a post resets paging, and otherwise the saved page and scroll position are
     * restored.
     */
    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clears the static image held by ImageTransform each time this screen's view is built.
        ImageTransform.thePic = null;
        activity = (MainHome_Activity) m_activity;
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        RelativeLayout rl_main;
        View view = inflater.inflate(R.layout.socialwall_fragment, container, false);
        // The home, filter, heading and bell views live in the activity layout, not in this
        // fragment's view. Changes to them outlast the fragment, which is why onPause and onStop
        // hide them again.
        homebtn = (ImageView) m_activity.findViewById(R.id.btn_home);
        if (UtilClass.isShowSlidingSideMenu) {
            homebtn.setVisibility(View.VISIBLE);
        } else {
            homebtn.setVisibility(View.GONE);
        }
        homebtn.setOnClickListener(this);
        txt_topHeading = (TextView) m_activity.findViewById(R.id.txt_topHeading);

        // The add button starts hidden and is shown only when hasAppPrivilege returns true for
        // this event and user; util.user must be non-null here.
        iv_add_topic_btn = (ImageButton) view.findViewById(R.id.img_create_post);
        iv_add_topic_btn.setVisibility(View.GONE);
        if (activity.databaseHandler.hasAppPrivilege("201805212", activity.util.currentevents.eventID, activity.util.user.userID)) {
            iv_add_topic_btn.setVisibility(View.VISIBLE);

        }
        iv_add_topic_btn.setColorFilter(((MainHome_Activity) m_activity).util.currentevents.Branding.getTopBar());
        iv_add_topic_btn.setOnClickListener(this);
        iv_add_topic_btn.setContentDescription("Add topic");
        iv_filter_btn = (ImageView) m_activity.findViewById(R.id.btn_right2);
        iv_filter_btn.setVisibility(View.VISIBLE);

        iv_filter_btn.setImageResource(R.drawable.filter_photowall);
        iv_filter_btn.setOnClickListener(this);
        iv_filter_btn.setContentDescription("Filter");
        ll_no_result = (LinearLayout) view.findViewById(R.id.ll_no_result);
        ll_no_result.setVisibility(View.GONE);
        ll_sw_topic = (LinearLayout) view.findViewById(R.id.ll_sw_topic);
        ll_sw_tint = (LinearLayout) view.findViewById(R.id.ll_sw_tint);
        ll_tabs = (LinearLayout) view.findViewById(R.id.ll_tabs);
        ll_tabs.setVisibility(View.GONE);
        ll_sw_topic.setVisibility(View.GONE);
        ll_sw_tint.setVisibility(View.GONE);
        tv_topic_tab = (TextView) view.findViewById(R.id.tv_topic_tab);
        vw_topic = view.findViewById(R.id.vw_topic);
        tv_topic_tab.setOnClickListener(this);
        tv_tint_tab = (TextView) view.findViewById(R.id.tv_tint_tab);
        vw_tint = view.findViewById(R.id.vw_tint);
        tv_tint_tab.setOnClickListener(this);

        // The WebView is configured once per view with JavaScript, DOM storage, database storage
        // and zoom enabled. MyWebViewClient handles page loads and certificate errors.
        webViewClient = new MyWebViewClient();
        progressView = view.findViewById(R.id.loading);
        webview = (WebView) view.findViewById(R.id.webview);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.setWebViewClient(webViewClient);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setDatabaseEnabled(true);


        rl_main = (RelativeLayout) view.findViewById(R.id.rl_main_socialwall);
        ((MainHome_Activity) m_activity).setBackground(rl_main);

        // The topic and Tint tabs are only shown when the event has a non-blank TintURL; otherwise
        // only the post list is visible.
        if (!UtilClass.isNullOrBlank(activity.util.currentevents.TintURL)) {
            ll_tabs.setVisibility(View.VISIBLE);
        }

        activity.databaseHandler.open();
        // The heading text comes from the header caption stored for this event under list key
        // "13".
        txt_topHeading.setText(activity.databaseHandler.getHeaderCaptionforList(((MainHome_Activity) m_activity).util.currentevents.eventID, String.valueOf(13)));
        activity.databaseHandler.close();

        // This RecyclerView receives the vertical LinearLayoutManager a few steps below; the
        // scroll listener and onPause both cast its manager to LinearLayoutManager.
        listview = (RecyclerView) view.findViewById(R.id.lv_forumlist);

        bell_rell = (RelativeLayout) m_activity.findViewById(R.id.bell_rell);
        ((MainHome_Activity) m_activity).setNotificationStatus();

        // Pull down to refresh
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);

        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        Bundle bundle = getArguments();
        // A topic ID is taken from the arguments only when it is a non-empty string. A present but
        // empty value leaves pushtopicID null, and the normal load path runs.
        if (bundle != null && bundle.containsKey("topicID") && bundle.getString("topicID") != null && bundle.getString("topicID").length() > 0) {
            pushtopicID = bundle.getString("topicID");
        }
        // Stored in the layoutManager field because the scroll listener created in initialLoad
        // reads positions from it.
        layoutManager = new LinearLayoutManager(m_activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listview.setLayoutManager(layoutManager);

        if (activity.util.user != null) {
            sortby = activity.databaseHandler.getSocialWallSettings(activity.util.currentevents.eventID, activity.util.user.userID);
        }
        // With no user or no stored setting, recent order "1" is used.
        if (UtilClass.isNullOrBlank(sortby)) {
            //if no records exists in db then set default sort type value
            sortby = "1";
        }

        // Branding and setTab run before any load so the tab underline and list visibility match
        // selectedTab when data arrives.
        branding(view);
        setTab(selectedTab);
        if (selectedTab == 1) {

            // A pending push topic triggers a network refresh with a progress indicator. Its
            // completion calls populateListView, which opens the topic's details once and clears
            // isforPush.
            if (!UtilClass.isNullOrBlank(pushtopicID) && isforPush) {
                init(true);
            } else {

                // After the create-post button was used, the paging state is reset and sortby
                // reread. The reload then starts from the first page instead of the saved scroll
                // position.
                if (isNewPostAdded) {
                    isNewPostAdded = false;
                    if (mSocialWallRecycleAdapter != null) {
                        mSocialWallRecycleAdapter.notifyDataSetChanged();
                    }
                    offset = 0;
                    scrollindex = 0;

                    sortby = activity.databaseHandler.getSocialWallSettings(activity.util.currentevents.eventID, activity.util.user.userID);
                }
                initialLoad();
            }
        } else {
            showTintTab();
        }

        MyApplication.setScreenNameGa(activity, "Social Wall");

        // On tablets the activity's list pane is made visible and comingform is set only if it is
        // still blank.
        if (((MainHome_Activity) m_activity).util.isTablet) {
            if (UtilClass.isNullOrBlank(((MainHome_Activity) m_activity).comingform)) {
                ((MainHome_Activity) m_activity).comingform = "SocialWall_Fragment";
            }
            ((MainHome_Activity) m_activity).setListVisibility(true);
        }

        return view;
    }

    /**
     * Loads the event's TintURL by calling the client's shouldOverrideUrlLoading directly, which
     * also shows the progress view. TintURL must be non-null here; a blank value loads nothing.
     */
    void showTintTab() {
        if (activity.util.currentevents.TintURL.trim().length() > 0) {
            webViewClient.shouldOverrideUrlLoading(webview, activity.util.currentevents.TintURL);
        }
    }

    /**
     * Both tabs get the header bar colour and both underline views are first made visible; the
     * selected tab's underline is then hidden. For i == 2, vw_tint is hidden, the list area is
     * hidden, the WebView is shown and the add button is hidden.
     */
    private void setTab(int i) {
        ll_sw_topic.setVisibility(View.VISIBLE);
        ll_sw_tint.setVisibility(View.VISIBLE);
        vw_topic.setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());
        vw_tint.setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());
        tv_topic_tab.setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());
        tv_tint_tab.setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());
        vw_topic.setVisibility(View.VISIBLE);
        vw_tint.setVisibility(View.VISIBLE);
        // Tab 1 shows the swipe container around the post list and hides the WebView; the add
        // button again depends on the same privilege check as in onCreateView.
        if (i == 1) {
            vw_topic.setVisibility(View.GONE);
            swipeLayout.setVisibility(View.VISIBLE);
            webview.setVisibility(View.GONE);
            iv_add_topic_btn.setVisibility(View.GONE);
            if (activity.databaseHandler.hasAppPrivilege("201805212", activity.util.currentevents.eventID, activity.util.user.userID)) {
                iv_add_topic_btn.setVisibility(View.VISIBLE);

            }
        } else if (i == 2) {
            vw_tint.setVisibility(View.GONE);
            swipeLayout.setVisibility(View.GONE);
            webview.setVisibility(View.VISIBLE);
            iv_add_topic_btn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

        // These buttons belong to the activity layout, so they are hidden here to keep them off
        // whatever screen comes next.
        iv_add_topic_btn.setVisibility(View.GONE);
        iv_filter_btn.setVisibility(View.GONE);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * With a network connection, it fetches updates newer than the stored FORUM update time
     * through RefreshSocialWallTask and then rebuilds the list from the database. Offline, it
     * rebuilds from the database at once. showProgress is handed to the task.
     */
    public void init(boolean showProgress) {
        if (UtilClass.isNetworkAvailable(activity)) {

            activity.databaseHandler.open();
            String LastUpdateDate = activity.databaseHandler.getLastUpdateTime("FORUM", activity.util.currentevents.eventID, "0");
            activity.databaseHandler.close();

            // An access token is loaded only for a user with a non-blank userID; otherwise null is
            // passed to the task.
            String str_accessToken = null;
            if (activity.util.user != null && !UtilClass.isNullOrBlank(activity.util.user.userID)) {
                str_accessToken = activity.pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
            }
            new RefreshSocialWallTask(activity, str_accessToken, activity.databaseHandler,
                    new ProcessTask() {

                        @Override
                        public void completeTask() {
                            // The task can finish after the fragment has left its activity;
                            // isAdded skips the view updates in that case.
                            if (isAdded()) {
                                if (swipeLayout.isRefreshing()) {
                                    swipeLayout.setRefreshing(false);
                                }
                                populateListView();
                            }
                        }
                    }, showProgress).execute(new String[]{"20", "0", activity.util.currentevents.eventID, LastUpdateDate});

        } else {
            // Offline the cached rows are shown as they are, sorted by populateListView.
            populateListView();
        }
    }

    /**
     * Restores the activity-level header state hidden in onPause and reapplies the add button
     * visibility for the current tab. Phones are then locked to portrait while tablets may rotate
     * freely.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainHome_Activity) m_activity).setNotificationStatus();
        ((MainHome_Activity) m_activity).setNotificationLayout(28);
        iv_filter_btn.setVisibility(View.VISIBLE);
        if (selectedTab == 1) {
            iv_add_topic_btn.setVisibility(View.GONE);
            if (activity.databaseHandler.hasAppPrivilege("201805212", activity.util.currentevents.eventID, activity.util.user.userID)) {
                iv_add_topic_btn.setVisibility(View.VISIBLE);

            }
        } else {
            iv_add_topic_btn.setVisibility(View.GONE);

        }

        if (activity.util.isTablet) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The activity's bell and filter views and the notification layout are reset so they do
        // not stay visible over the next screen.
        bell_rell.setVisibility(View.GONE);
        iv_filter_btn.setVisibility(View.GONE);
        ((MainHome_Activity) m_activity).setNotificationLayout(0);
        // The position is only saved while the list tab is active, because the list is hidden on
        // the Tint tab.
        if (selectedTab == 1) {
            // remember the scroll position to restore it later
            scrollindex = ((LinearLayoutManager) listview.getLayoutManager()).findFirstVisibleItemPosition();
            View v = listview.getChildAt(0);
            // Offset of the first visible row relative to the list's top padding. Example: a row
            // scrolled 30 pixels up with 0 padding gives top = -30, and initialLoad's
            // scrollToPositionWithOffset(scrollindex, -30) puts it back at the same spot. With no
            // child it is 0.
            top = (v == null) ? 0 : (v.getTop() - listview.getPaddingTop());
        }

        iv_add_topic_btn.setVisibility(View.GONE);
        if (activity.util.isTablet) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Public hook that rebuilds the list from every cached forum row for the event, using the
     * stored sort order.
     */
    public void doUpdateForumList() {
        populateListView();


    }

    /**
     * Appends the next page when the database holds more posts than the adapter shows. A null
     * entry is inserted at the end while the page is read, then removed before the new rows are
     * appended and passed to refreshData. dataObject must be non-null.
     */
    void doloadMore() {

        // The work is queued on a Handler bound to the calling thread's looper, so it runs after
        // the current scroll callback returns instead of inside it.
        new Handler().post(new Runnable() {

            @Override
            public void run() {

                // Total stored posts for the event, compared with the adapter's current count.
                // Example: 60 stored and 25 shown means another page is fetched.
                long count = activity.databaseHandler.fetchSocialWallPostCount(util.currentevents.eventID);
                int rcount = mSocialWallRecycleAdapter.getItemCount();
                if (count > rcount) {

                    // The null entry sits at index rcount, the old end of the list, and
                    // notifyItemInserted tells the adapter one row appeared there.
                    dataObject.add(rcount, null);
                    mSocialWallRecycleAdapter.notifyItemInserted(rcount);
                    System.out.println("-------------MORE-----------------");


                    // Offset moves forward one page before the query. Continuing the example,
                    // offset 0 becomes 25 and rows 25 to 49 are read, leaving 50 shown; the next
                    // call reads the remaining 10 from offset 50.
                    offset = offset + limit;
                    ArrayList<Forum> moredataObject = activity.databaseHandler.getSocialWallPostByPagination(util.currentevents.eventID, sortby, false, offset, limit);

                    // The null entry is removed by index before appending, so the fetched rows
                    // land right after the existing posts.
                    dataObject.remove(rcount);

                    if (moredataObject != null) {

                        dataObject.addAll(moredataObject);


                    }
                    mSocialWallRecycleAdapter.refreshData(dataObject);


                }
                // Reset on every path, including when nothing more was found, so the scroll
                // listener can trigger again.
                isLoadMore = true;
            }
        });

    }

    /**
     * Assigned in onCreateView and read by the scroll listener to find the first and last visible
     * positions.
     */
    LinearLayoutManager layoutManager;
    /**
     * Kept so initialLoad can remove the previous listener before adding a new one, leaving
     * exactly one listener attached to the list.
     */
    private RecyclerView.OnScrollListener scrollListener;

    /**
     * Fetches the page at offset in the stored sort order. If it holds rows, a new scroll listener
     * and adapter are attached and the saved scroll position is restored; if it is null or empty,
     * the list is hidden and the no-result view shown.
     */
    void initialLoad() {
        if (swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
        }

        // offset is whatever the caller left there. Every reset path sets it to 0 first, so the
        // result is usually the first page.
        dataObject = activity.databaseHandler.getSocialWallPostByPagination(util.currentevents.eventID, sortby, false, offset, limit);

        if (dataObject != null && !dataObject.isEmpty()) {

            String pref_id = ((MainHome_Activity) m_activity).databaseHandler.getSettingValuebyName("Settings_SortingGrouping_Attendees_NameDisplayFormat", ((MainHome_Activity) m_activity).util.currentevents.eventID);
            if (scrollListener != null) {
                listview.removeOnScrollListener(scrollListener);
            }
            scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // scrollindex is updated on every scroll event, so the saved position stays
                    // current even before onPause runs.
                    int lastvisibleitemposition = layoutManager.findLastVisibleItemPosition();
                    scrollindex = layoutManager.findFirstVisibleItemPosition();
                    // Incrementing the last index turns it into a count. Example: with 25 items
                    // and the last visible index 24, the count is 25 and equals itemCount, so the
                    // next page is requested. -1 means nothing is laid out yet and is ignored.
                    int itemCount = layoutManager.getItemCount();
                    // load the next page once the last item becomes visible
                    if (lastvisibleitemposition > -1 && itemCount == ++lastvisibleitemposition) {
                        if (isLoadMore) {
                            isLoadMore = false;
                            doloadMore();
                        }
                    }
                }
            };
            listview.addOnScrollListener(scrollListener);

            mSocialWallRecycleAdapter = new SocialWallRecycleAdapter(activity, listview, android.R.layout.simple_list_item_1, dataObject, pref_id, null);
            // The adapter is replaced, not refreshed. The restore call that follows then scrolls
            // to the saved row and pixel offset.
            listview.setAdapter(mSocialWallRecycleAdapter);
            ((LinearLayoutManager) listview.getLayoutManager()).scrollToPositionWithOffset(scrollindex, top);
            if (dataObject != null) {
                if (!dataObject.isEmpty()) {
                    listview.setVisibility(View.VISIBLE);
                    ll_no_result.setVisibility(View.GONE);
                } else {
                    listview.setVisibility(View.GONE);
                    ll_no_result.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // An empty or null page leaves the old scroll listener and adapter in place but hides
            // the list.
            listview.setVisibility(View.GONE);
            ll_no_result.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the whole list from every cached forum row for the event and sorts it in memory by
     * the stored setting. It then opens a pending push topic if there is one and installs a new
     * adapter with load-more wired to doloadMore.
     */
    void populateListView() {
        activity.databaseHandler.open();
        // The whole cached set is read here, not one page, so the adapter starts with every post.
        dataObject = activity.databaseHandler.getAllForum(activity.util.currentevents.eventID, "0", false);
        activity.databaseHandler.close();

        if (dataObject != null) {
            if (!dataObject.isEmpty()) {

                String txt = "";
                if (activity.util.user != null) {
                    txt = activity.databaseHandler.getSocialWallSettings(activity.util.currentevents.eventID, activity.util.user.userID);
                }
                // "2" uses the popularity comparator. "1" and any other value, including the empty
                // string used when there is no user, sort newest first by CreatedDate.
                if (txt.equalsIgnoreCase("2")) {
                    // most likes first, then most comments, then newest
                    Collections.sort(dataObject, new Comparator<Forum>() {
                        public int compare(Forum o1, Forum o2) {
                            try {

                                int likesCount1 = Integer.parseInt(o1.likes);
                                int likesCount2 = Integer.parseInt(o2.likes);
                                if (likesCount1 > likesCount2) {
                                    return -1;
                                } else if (likesCount1 < likesCount2) {
                                    return 1;
                                } else if (likesCount1 == likesCount2) {

                                    int commentCount1 = Integer.parseInt(o1.commentCount);
                                    int commentCount2 = Integer.parseInt(o2.commentCount);
                                    if (commentCount1 < commentCount2) {
                                        return 1;
                                    } else if (commentCount1 > commentCount2) {
                                        return -1;
                                    } else if (commentCount1 == commentCount2) {
                                        if (o1.dateTime != null && o1.dateTime.trim().length() > 0 && o2.dateTime != null && o2.dateTime.trim().length() > 0) {
                                            Date d1 = sdf.parse(o1.dateTime);
                                            Date d2 = sdf.parse(o2.dateTime);
                                            return d2.compareTo(d1);
                                        } else {
                                            return 0;
                                        }
                                    } else {

                                        return 0;
                                    }
                                } else {
                                    return 0;
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                return 0;
                            }

                        }
                    });
                } else if (txt.equalsIgnoreCase("1")) {
                    // newest first
                    Collections.sort(dataObject, new Comparator<Forum>() {
                        public int compare(Forum o1, Forum o2) {
                            // blank or unparsable dates sort after all valid dates
                            Date d1 = parseCreatedDate(o1.CreatedDate);
                            Date d2 = parseCreatedDate(o2.CreatedDate);
                            if (d1 == null || d2 == null)
                                return d1 == null ? (d2 == null ? 0 : 1) : -1;
                            return d2.compareTo(d1);
                        }
                    });
                } else {
                    // default: newest first
                    Collections.sort(dataObject, new Comparator<Forum>() {
                        public int compare(Forum o1, Forum o2) {
                            // blank or unparsable dates sort after all valid dates
                            Date d1 = parseCreatedDate(o1.CreatedDate);
                            Date d2 = parseCreatedDate(o2.CreatedDate);
                            if (d1 == null || d2 == null)
                                return d1 == null ? (d2 == null ? 0 : 1) : -1;
                            return d2.compareTo(d1);
                        }
                    });
                }

            }
        }
        // A null read is replaced with an empty list so the adapter is never built with null, and
        // the empty branch below can show the no-result view.
        if (dataObject == null) {
            dataObject = new ArrayList<Forum>();
        }
        // The push topic is only handled once the list has rows. With an empty list the topic
        // stays pending for a later call.
        if (!dataObject.isEmpty() && pushtopicID != null && isforPush) {
            // Cleared before the lookup, so a missing topic shows the toast once and is not
            // retried.
            isforPush = false;
            activity.databaseHandler.open();
            // The topic is looked up by ID in the event's cached forums, separately from the
            // sorted list.
            Forum obj = activity.databaseHandler.getForumByID(activity.util.currentevents.eventID, pushtopicID);
            activity.databaseHandler.close();
            // The details fragment receives the forum ID and ISPUSH "1". Tablets open it in the
            // list pane and phones replace the current screen.
            if (obj != null) {
                Bundle bundle = new Bundle();
                bundle.putString("TOPICID", obj.forumID);
                bundle.putString("ISPUSH", "1");
                ForumDetails_Fragment forum_Details_Fragment = new ForumDetails_Fragment();
                forum_Details_Fragment.setArguments(bundle);
                if (((MainHome_Activity) m_activity).util.isTablet) {
                    ((MainHome_Activity) m_activity).util.startTabletListFragment(((MainHome_Activity) m_activity), forum_Details_Fragment, "ForumDetails_Fragment", true, true);
                } else {
                    ((MainHome_Activity) m_activity).util.startFragment(m_activity, forum_Details_Fragment, "ForumDetails_Fragment");
                }
            } else {
                // Shown when the pushed topic ID is not in the local cache.
                Toast.makeText(activity, R.string.post_detail, Toast.LENGTH_SHORT).show();
            }
        }

        // The adapter is rebuilt on every call, so any scroll position in the old adapter is lost
        // and the list starts at the top.
        String pref_id = ((MainHome_Activity) m_activity).databaseHandler.getSettingValuebyName("Settings_SortingGrouping_Attendees_NameDisplayFormat", ((MainHome_Activity) m_activity).util.currentevents.eventID);
        mSocialWallRecycleAdapter = new SocialWallRecycleAdapter(activity, listview, android.R.layout.simple_list_item_1, dataObject, pref_id, null);
        listview.setAdapter(mSocialWallRecycleAdapter);
        mSocialWallRecycleAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore() {

                doloadMore();
            }
        });


        boolean isTopicAdded = isNewPostAdded;
        // The pull-refresh flag is only reset here; no branch in this method depends on it.
        if (isPullRefresh) {
            isPullRefresh = false;
        }

        if (dataObject != null) {
            if (!dataObject.isEmpty()) {
                listview.setVisibility(View.VISIBLE);
                ll_no_result.setVisibility(View.GONE);
            } else {
                listview.setVisibility(View.GONE);
                ll_no_result.setVisibility(View.VISIBLE);
            }
        }
        // Cleared at the end so the post-creation reset in onCreateView only happens on the first
        // view recreation after the button was clicked.
        this.isNewPostAdded = false;
    }

    /**
     * Handles the activity header buttons and this view's controls by view ID.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_home:
                ((MainHome_Activity) m_activity).toggle();
                break;

            case R.id.btn_right2:
                openDialog();
                break;

            case R.id.img_create_post:
                // Marked before navigating away, so onCreateView resets paging when the user comes
                // back to this fragment.
                isNewPostAdded = true;


                // Tablets open the contributors list and the add-post fragment together; phones
                // open only the add-post fragment, started from this fragment.
                AddSocialWall_Fragment forum_Add_Fragment = new AddSocialWall_Fragment();
                Contributors_Listing_Fragment fragment = new Contributors_Listing_Fragment();
                if (((MainHome_Activity) m_activity).util.isTablet) {
                    activity.util.startTabletListFragmentAdd(activity, fragment, "contributor_Fragment", true, forum_Add_Fragment, "AddForum_Fragment");
                } else {
                    activity.util.startFragment(this, forum_Add_Fragment, "AddForum_Fragment");

                }
                break;
            // Switching to Tint only acts when a different tab was selected; it updates the tab
            // state and loads TintURL.
            case R.id.tv_tint_tab:
                if (selectedTab != 2) {
                    selectedTab = 2;
                    setTab(selectedTab);
                    showTintTab();
                }

                break;
            case R.id.tv_topic_tab:
                if (selectedTab != 1) {
                    selectedTab = 1;
                    setTab(selectedTab);
                    // Returning to the topic tab rebuilds the list from all cached rows through
                    // populateListView, not from the paged initialLoad.
                    populateListView();
                }
                break;
        }
    }

    /**
     * Colours both the fragment's own header and the activity's header with the event's top bar
     * colour, and the title container with the event's font colour.
     */
    @Override
    public void branding(View view) {
        RelativeLayout rl_header = (RelativeLayout) view.findViewById(R.id.include_header);
        rl_header.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getTopBar());

        // The same ID is looked up in the activity layout as well, so both header instances get
        // the branding colour.
        rl_header = (RelativeLayout) m_activity.findViewById(R.id.include_header);
        rl_header.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getTopBar());

        ((RelativeLayout) view.findViewById(R.id.rl_title_container)).setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());
    }

    /**
     * Reads the stored pagination revisions for this event and user and picks one to send. It then
     * runs SocialWallDataByEventIDTask on the thread pool; when the task completes, the list is
     * reloaded from the database through initialLoad.
     */
    void refreshService() {
        HashMap<String, Object> dict = null;
        if (util.currentevents != null && util.user != null) {
            ((MainHome_Activity) m_activity).databaseHandler.open();
            dict = ((MainHome_Activity) m_activity).databaseHandler.getSocialWallPagination(util.currentevents.eventID, util.user.userID);
            ((MainHome_Activity) m_activity).databaseHandler.close();
        }
        // Defaults are used when no event, no user or no stored pagination row exists: revision
        // "0" is sent.
        String LoadRevisionNo = "0", RefreshRevisionNo = "0";
        int PageRecordSize = 0;

        // RecordCount is read as an Integer and unboxed, so a stored row must contain it; a
        // missing key would throw during unboxing.
        if (dict != null) {
            LoadRevisionNo = (String) dict.get("LoadRevisionNo");
            RefreshRevisionNo = (String) dict.get("RefreshRevisionNo");
            PageRecordSize = (Integer) dict.get("RecordCount");

            // prefer the refresh revision when one is stored
            if (UtilClass.isNullOrBlank(RefreshRevisionNo) || RefreshRevisionNo.equalsIgnoreCase("0")) {
                // A blank or "0" refresh revision falls back to the load revision. Example: load
                // "12" and refresh "0" sends "12", while load "12" and refresh "15" sends "15".
                RefreshRevisionNo = LoadRevisionNo;
            }

            // The chosen revision is copied into LoadRevisionNo, the value actually passed to the
            // task.
            LoadRevisionNo = RefreshRevisionNo;
        }

        // executeOnExecutor with THREAD_POOL_EXECUTOR lets this task run in parallel with other
        // AsyncTasks instead of waiting on the default serial executor.
        new SocialWallDataByEventIDTask(((MainHome_Activity) m_activity).databaseHandler, new CompleteTask() {
            @Override
            public void completeTask(Object ActivityName) {
                // The scroll index is reset so the reload shows the top row, and the refresh
                // spinner is stopped before initialLoad runs.
                scrollindex = 0;
                swipeLayout.setRefreshing(false);
                initialLoad();
            }
        }
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, util.currentevents.eventID, String.valueOf("0"), String.valueOf(LoadRevisionNo), util.user.userID, "1", "1");
    }

    // Pull down to refresh
    @Override
    public void onRefresh() {
        // Offline, the spinner started by the pull gesture is stopped right away and nothing is
        // fetched.
        if (UtilClass.isNetworkAvailable(m_activity)) {
            refreshService();
        } else {
            swipeLayout.setRefreshing(false);
        }
    }


    /**
     * WebView client for the Tint tab: it shows the progress view while a page loads, keeps
     * navigation inside this WebView, and handles certificate errors with a dialog.
     */
    public class MyWebViewClient extends WebViewClient {

        /**
         * Shows a dialog in the event's font colour describing the certificate problem. Both of
         * its buttons call cancel on the handler, so the page load stops whichever one is pressed.
         */
        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            final Dialog alertdialog = new Dialog(m_activity);
            alertdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertdialog.setContentView(R.layout.custom_alert_dialog);

            // tv_title is bound to the cancel view and tv_header to the yes view, which is
            // labelled OK below.
            TextView tv_title = (TextView) alertdialog.findViewById(R.id.tv_cancel);
            TextView tv_header = (TextView) alertdialog.findViewById(R.id.tv_yes);
            TextView tv_appname = (TextView) alertdialog.findViewById(R.id.tv_app_name);
            TextView tv_message = (TextView) alertdialog.findViewById(R.id.tv_message);

            tv_title.setTextColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());
            tv_header.setTextColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());
            tv_appname.setTextColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());
            alertdialog.findViewById(R.id.v_sep).setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());
            tv_header.setEnabled(true);
            String message = "SSL Certificate error.";
            // The message depends on the primary error. Example: SSL_EXPIRED gives "The
            // certificate has expired. The content cannot be loaded." Other codes keep the generic
            // "SSL Certificate error." text.
            switch (error.getPrimaryError()) {
                case SslError.SSL_UNTRUSTED:
                    message = "The certificate authority is not trusted.";
                    break;
                case SslError.SSL_EXPIRED:
                    message = "The certificate has expired.";
                    break;
                case SslError.SSL_IDMISMATCH:
                    message = "The certificate Hostname mismatch.";
                    break;
                case SslError.SSL_NOTYETVALID:
                    message = "The certificate is not yet valid.";
                    break;
            }
            message += " The content cannot be loaded.";
            tv_message.setText(message);
            tv_header.setText("OK");
            final SslErrorHandler sslhandler = handler;

            // tell the user that the content cannot be loaded because of the certificate error
            tv_title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling the handler stops the load for this page; the dialog is closed
                    // afterwards.
                    sslhandler.cancel();
                    alertdialog.dismiss();
                }
            });
            // The OK button behaves exactly like the cancel button: it cancels the load and closes
            // the dialog.
            tv_header.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    sslhandler.cancel();
                    alertdialog.dismiss();
                }
            });


            if (alertdialog != null && !alertdialog.isShowing()) {
                alertdialog.show();
            }
        }

        /**
         * Shows the progress view and loads the URL in this same WebView; returning true tells the
         * WebView the navigation is handled. showTintTab calls this method directly to start the
         * first load.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            progressView.setVisibility(View.VISIBLE);
            view.loadUrl(url);
            return true;
        }

        /**
         * Hides the progress view once any page finishes, whether it came from showTintTab or from
         * a link inside the page.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            progressView.setVisibility(View.GONE);
        }

    }

    /**
     * After the normal detach, sets the support Fragment's private mChildFragmentManager field to
     * null through reflection. If the field is missing or cannot be accessed, the exception is
     * rethrown as a RuntimeException.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // clear the support library's child fragment manager via reflection
        try {
            // The field is looked up on the Fragment class itself, not on this subclass, because
            // getDeclaredField only sees fields declared by the class it is called on.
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
