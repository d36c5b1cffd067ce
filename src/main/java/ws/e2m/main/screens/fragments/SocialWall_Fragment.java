/*
 * Shows the current event's forum posts in a ListView with pull-to-refresh, and an optional second
 * tab that loads the event's TintURL in a WebView. onCreateView wires the views and picks the
 * first load: with a push topic ID in the arguments it refreshes from the server and shows the
 * list only when that finishes; otherwise it shows stored rows at once and then refreshes.
 * populateListView reads the rows from the local database and sorts them by the per-user setting
 * ("1" or "2") that the filter dialog saves, then restores the scroll position that onPause saved.
 * It can also open one post's detail screen once for a push. Fields such as selectedTab,
 * isforPush, isNewPostAdded and isPullRefresh carry state between these callbacks, and m_activity
 * must be set in onAttach before onCreateView, because nearly every method casts it to
 * MainHome_Activity.
 */
package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.GradientDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import ws.e2m.main.adapters.SocialWallAdapter;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.RefreshSocialWallTask;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.Forum;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class SocialWall_Fragment extends Fragment implements OnClickListener, ChangeBrand, OnRefreshListener {
    /**
     * Shared by every comparator and by parseCreatedDate, so CreatedDate and dateTime strings must
     * use year-month-day with 24-hour time; Locale.ENGLISH keeps parsing the same whatever the
     * device locale is.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    /**
     * Set when the create-post button is tapped; while true, populateListView skips restoring the
     * saved scroll position, and populateListView sets it back to false at its end, so only one
     * reload is affected.
     */
    boolean isNewPostAdded = false;
    /**
     * Set by onRefresh so that the populateListView run after the refresh task jumps to the first
     * row; that run clears it.
     */
    boolean isPullRefresh = false;
    /**
     * scrollindex and top are saved in onPause from the first visible row and its pixel offset,
     * and are handed to setSelectionFromTop when the list is rebuilt.
     */
    int scrollindex = 0;
    int top = 0;

    /**
     * pushtopicID is filled from the "topicID" argument; isforPush stays true until
     * populateListView has tried to open that post once, so later reloads do not open it again.
     */
    String pushtopicID = null;
    boolean isforPush = true;
    /**
     * 1 is the post list tab and 2 is the web tab; setTab, onResume, onPause and the tab clicks
     * all branch on this value.
     */
    int selectedTab = 1;

    WebView webview;
    MyWebViewClient webViewClient;
    private TextView txt_topHeading;
    View progressView;
    public UtilClass util = UtilClass.getInstance();
    private ListView listview;
    InputMethodManager imm;
    private SwipeRefreshLayout swipeLayout;
    private Dialog pDialog;
    private ImageView iv_add_topic_btn, iv_filter_btn;
    public AppPreferences pref;
    private LinearLayout ll_no_result;
    private ImageView homebtn;
    private RelativeLayout bell_rell;
    LinearLayout ll_sw_topic, ll_sw_tint;
    private LinearLayout ll_tabs;
    TextView tv_topic_tab, tv_tint_tab;
    View vw_topic, vw_tint;
    /**
     * activity is assigned from m_activity in onCreateView, so both refer to the same host after
     * that point; code that runs before onCreateView can only use m_activity.
     */
    MainHome_Activity activity;
    Activity m_activity;
    /**
     * Rows from the last populateListView run; that method replaces a null result with an empty
     * list, so it is non-null after the first run.
     */
    private ArrayList<Forum> dataObject = null;
    private boolean isSingleItemDetailsView = false;

    // Sorting By New Post
    public void callSortByRecentPost() {
        // Reads a fresh copy of the event's rows instead of reusing dataObject, sorts them newest
        // first by CreatedDate and installs a new adapter. The chosen order is not stored here;
        // the dialog's tap handler saves setting "1" before calling this. When the query returns
        // null or no rows, the list keeps what it showed before.
        activity.databaseHandler.open();
        ArrayList<Forum> eventlist = activity.databaseHandler.getAllForum(activity.util.currentevents.eventID, "0", false);
        activity.databaseHandler.close();

        if (eventlist != null && !eventlist.isEmpty()) {
            Collections.sort(eventlist, new Comparator<Forum>() {
                @Override
                public int compare(Forum o1, Forum o2) {
                    Date dateObo1 = parseCreatedDate(o1.CreatedDate);
                    Date dateObo2 = parseCreatedDate(o2.CreatedDate);
                    // Newest first, because the second date is compared with the first.
                    // Blank or unparsable CreatedDate values sort after all valid dates.
                    if (dateObo1 == null || dateObo2 == null)
                        return dateObo1 == null ? (dateObo2 == null ? 0 : 1) : -1;
                    // For example, if o1 is later than o2, o2's date compares as smaller, so the
                    // result is negative and o1 is placed first.
                    return dateObo2.compareTo(dateObo1);
                }

            });

            // The attendee name display format is read per event and passed to the adapter, which
            // decides how author names are shown.
            String DisplayName = activity.databaseHandler.getSettingValuebyName("Settings_SortingGrouping_Attendees_NameDisplayFormat", activity.util.currentevents.eventID);
            SocialWallAdapter listadapter = new SocialWallAdapter(activity, android.R.layout.simple_list_item_1, eventlist, DisplayName);
            // A new adapter replaces the old one, so every row is redrawn in the new order rather
            // than updated in place.
            listview.invalidateViews();
            listview.setAdapter(listadapter);
            listadapter.notifyDataSetInvalidated();
            listadapter.notifyDataSetChanged();
        }
    }

    // Sorting By Popular Post
    public void callSortByPopularPosts() {
        // Loads the same rows as the recent sort but orders them by popularity; the dialog saves
        // setting "2" before calling, so populateListView keeps this order on later reloads.
        activity.databaseHandler.open();
        ArrayList<Forum> eventlist = activity.databaseHandler.getAllForum(activity.util.currentevents.eventID, "0", false);
        activity.databaseHandler.close();
        // Sort by likes, then comment count, then date
        if (eventlist != null && !eventlist.isEmpty()) {
            // Ordering is by likes descending, then comment count descending, then dateTime newest
            // first. For example, 5 likes comes before 3 likes; with 2 likes each, 4 comments
            // comes before 1. Note that the tie-break uses dateTime, while the recent sort uses
            // CreatedDate.
            Collections.sort(eventlist, new Comparator<Forum>() {
                @Override
                public int compare(Forum o1, Forum o2) {
                    try {

                        int o1Likes = Integer.parseInt(o1.likes);
                        int o2Likes = Integer.parseInt(o2.likes);

                        if (o1Likes > o2Likes) {
                            return -1;
                        } else if (o1Likes < o2Likes) {
                            return 1;
                        } else if (o1Likes == o2Likes) {
                            int o1commentCount = Integer.parseInt(o1.commentCount);
                            int o2commentCount = Integer.parseInt(o2.commentCount);

                            if (o1commentCount < o2commentCount) {
                                return 1;
                            } else if (o1commentCount > o2commentCount) {
                                return -1;
                            } else if (o1commentCount == o2commentCount) {
                                // If either dateTime is null or blank, the two posts are treated
                                // as equal and keep the relative order the sort gives equal
                                // elements.
                                if (o1.dateTime != null && o1.dateTime.trim().length() > 0 && o2.dateTime != null && o2.dateTime.trim().length() > 0) {
                                    Date dateObo1 = sdf.parse(o1.dateTime);
                                    Date dateObo2 = sdf.parse(o2.dateTime);
                                    return dateObo2.compareTo(dateObo1);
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

            String DisplayName = activity.databaseHandler.getSettingValuebyName("Settings_SortingGrouping_Attendees_NameDisplayFormat", activity.util.currentevents.eventID);
            SocialWallAdapter listadapter = new SocialWallAdapter(activity, android.R.layout.simple_list_item_1, eventlist, DisplayName);
            listview.invalidateViews();
            listview.setAdapter(listadapter);
            listadapter.notifyDataSetInvalidated();
            listadapter.notifyDataSetChanged();
        }
    }

    /**
     * Reuses the general sort popup: the A-Z, Z-A and sign-out rows are hidden, the new-to-old row
     * is relabelled as recent posts and the old-to-new row as popular posts. Its check marks
     * reflect the saved setting, and its taps save a new one and re-sort the list.
     */
    protected void openDialog() {
        // The soft keyboard of the focused view is hidden before the popup is built, so it is not
        // left over the bottom-anchored popup.
        if (((MainHome_Activity) m_activity).getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(((MainHome_Activity) m_activity).getCurrentFocus().getWindowToken(), 0);
        }

        pDialog = new Dialog(((MainHome_Activity) m_activity));
        pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pDialog.setContentView(R.layout.layout_event_popup);
        pDialog.setCancelable(true);
        pDialog.getWindow().setBackgroundDrawableResource(R.color.black_trans);
        pDialog.setCanceledOnTouchOutside(true);

        LinearLayout lin_sort_A_Z = (LinearLayout) pDialog.findViewById(R.id.ll_sort_A_Z);
        lin_sort_A_Z.setVisibility(View.GONE);

        LinearLayout lin_sort_Z_A = (LinearLayout) pDialog.findViewById(R.id.ll_sort_Z_A);
        lin_sort_Z_A.setVisibility(View.GONE);

        TextView tv_new_old = (TextView) pDialog.findViewById(R.id.tv_new_to_old);
        tv_new_old.setText("Recent Posts");

        LinearLayout lin_new_old = (LinearLayout) pDialog.findViewById(R.id.ll_new_to_old);
        LinearLayout lin_old_new = (LinearLayout) pDialog.findViewById(R.id.ll_old_to_new);

        LinearLayout lin_chk_new_to_old = (LinearLayout) pDialog.findViewById(R.id.chk_new_to_old);
        lin_chk_new_to_old.setVisibility(View.GONE);
        LinearLayout lin_chk_old_to_new = (LinearLayout) pDialog.findViewById(R.id.chk_old_to_new);
        lin_chk_old_to_new.setVisibility(View.GONE);

        TextView tv_old_to_new = (TextView) pDialog.findViewById(R.id.tv_old_to_new);
        tv_old_to_new.setText("Popular posts");
        // With no logged-in user the setting stays empty, which the branches below treat like "1",
        // so the recent check mark is shown; this matches populateListView's default order.
        String strsetting = "";
        if (activity.util.user != null)
            strsetting = activity.databaseHandler.getSocialWallSettings(activity.util.currentevents.eventID, activity.util.user.userID);

        if (strsetting.equalsIgnoreCase("2")) {
            lin_chk_old_to_new.setVisibility(View.VISIBLE);
        } else if (strsetting.equalsIgnoreCase("1")) {
            lin_chk_new_to_old.setVisibility(View.VISIBLE);
        } else {
            lin_chk_new_to_old.setVisibility(View.VISIBLE);
        }

        // Set Icons
        ImageView imgpostnew = (ImageView) pDialog.findViewById(R.id.imageView1);
        imgpostnew.setImageResource(R.drawable.popular_post);

        ImageView imgpostold = (ImageView) pDialog.findViewById(R.id.imageView0);
        imgpostold.setImageResource(R.drawable.recent_post);

        LinearLayout ll_sign_out = (LinearLayout) pDialog.findViewById(R.id.ll_sign_out);
        ll_sign_out.setVisibility(View.GONE);

        LinearLayout ll_cancel = (LinearLayout) pDialog.findViewById(R.id.ll_cancel);

        lin_sort_A_Z.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pDialog.dismiss();
            }
        });

        lin_sort_Z_A.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pDialog.dismiss();
            }
        });

        // Saves "1" for this user and event, so later populateListView runs keep newest-first
        // order, then re-sorts immediately. With no user nothing is saved, which still leads to
        // recent order on reload because that is the default.
        lin_new_old.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }

                if (activity.util.user != null)
                    ((MainHome_Activity) m_activity).databaseHandler.insertorupdateSocialWallSettings(activity.util.user.userID, ((MainHome_Activity) m_activity).util.currentevents.eventID, "1");

                callSortByRecentPost();
            }
        });

        // Saves "2" so later reloads sort by popularity. With no user nothing is saved, and the
        // next populateListView returns to recent order even though this tap sorted by popularity.
        lin_old_new.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }

                if (activity.util.user != null)
                    ((MainHome_Activity) m_activity).databaseHandler.insertorupdateSocialWallSettings(activity.util.user.userID, ((MainHome_Activity) m_activity).util.currentevents.eventID, "2");

                callSortByPopularPosts();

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

        // The screen size is written into the shared util fields and then used to make the popup
        // window as large as the screen, anchored at the bottom.
        Display display = ((MainHome_Activity) m_activity).getWindowManager().getDefaultDisplay();
        util.SCREEN_WIDTH = display.getWidth();
        util.SCREEN_HEIGHT = display.getHeight();

        Window window = pDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        // Dimming is turned off both by clearing the flag and by setting dimAmount to zero.
        // Assigning wlp.flags replaces the whole flag set; FLAG_NOT_TOUCH_MODAL lets touches
        // outside the window reach the windows behind it.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        wlp.dimAmount = 0f;
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = util.SCREEN_WIDTH;
        wlp.height = util.SCREEN_HEIGHT;
        wlp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        window.setAttributes(wlp);
        pDialog.getWindow().setWindowAnimations(R.style.dialog_animation);
        pDialog.show();
    }

    /**
     * The host activity is saved here because onCreateView and every later callback cast
     * m_activity to MainHome_Activity; hosting this fragment in any other activity type throws
     * ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        m_activity = activity;
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clears the static ImageTransform.thePic each time this view is created.
        ImageTransform.thePic = null;

        activity = (MainHome_Activity) m_activity;
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View rootView = inflater.inflate(R.layout.socialwall_fragment, container, false);

        /* Adding header side sliding */
        homebtn = (ImageView) ((MainHome_Activity) m_activity).findViewById(R.id.btn_home);
        if (UtilClass.isShowSlidingSideMenu) {
            homebtn.setVisibility(View.VISIBLE);
        } else {
            homebtn.setVisibility(View.GONE);
        }
        homebtn.setOnClickListener(this);

        /* Adding Header TextView */
        txt_topHeading = (TextView) m_activity.findViewById(R.id.txt_topHeading);

        iv_add_topic_btn = (ImageView) rootView.findViewById(R.id.img_create_post);
        // The add-post button starts hidden and is shown only when hasAppPrivilege returns true
        // for this event and user; util.user must be non-null here because its userID is read
        // directly.
        iv_add_topic_btn.setVisibility(View.GONE);
        if (activity.databaseHandler.hasAppPrivilege("201805212", activity.util.currentevents.eventID, activity.util.user.userID)) {
            iv_add_topic_btn.setVisibility(View.VISIBLE);
        }

        iv_add_topic_btn.setImageResource(R.drawable.new_post);
        iv_add_topic_btn.setOnClickListener(this);
        iv_add_topic_btn.setContentDescription("Add topic");
        // The rounded background uses a 270 px corner radius, so a square button up to 540 px wide
        // looks circular, filled with the event's top-bar colour.
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(270);
        shape.setColor(activity.util.currentevents.Branding.getTopBar());
        iv_add_topic_btn.setBackground(shape);
        // Adding Right Button RightTop
        iv_filter_btn = (ImageView) m_activity.findViewById(R.id.btn_right2);
        iv_filter_btn.setVisibility(View.VISIBLE);
        iv_filter_btn.setImageResource(R.drawable.filter_photowall);
        iv_filter_btn.setOnClickListener(this);
        iv_filter_btn.setContentDescription("Filter");

        ll_no_result = (LinearLayout) rootView.findViewById(R.id.ll_no_result);
        ll_no_result.setVisibility(View.GONE);

        ll_sw_topic = (LinearLayout) rootView.findViewById(R.id.ll_sw_topic);
        ll_sw_tint = (LinearLayout) rootView.findViewById(R.id.ll_sw_tint);
        ll_tabs = (LinearLayout) rootView.findViewById(R.id.ll_tabs);
        // The tab strip and both tab containers start hidden; setTab shows the containers, and the
        // strip appears only if the event has a TintURL.
        ll_tabs.setVisibility(View.GONE);

        ll_sw_topic.setVisibility(View.GONE);
        ll_sw_tint.setVisibility(View.GONE);

        tv_topic_tab = (TextView) rootView.findViewById(R.id.tv_topic_tab);
        vw_topic = rootView.findViewById(R.id.vw_topic);
        tv_topic_tab.setOnClickListener(this);

        tv_tint_tab = (TextView) rootView.findViewById(R.id.tv_tint_tab);
        vw_tint = rootView.findViewById(R.id.vw_tint);
        tv_tint_tab.setOnClickListener(this);

        // The WebView used by the second tab gets JavaScript, zoom, DOM storage and database
        // support; its client shows progressView while a page loads.
        webViewClient = new MyWebViewClient();
        progressView = rootView.findViewById(R.id.loading);
        webview = (WebView) rootView.findViewById(R.id.webview);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.setWebViewClient(webViewClient);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setDatabaseEnabled(true);

        RelativeLayout rl_main_layout = (RelativeLayout) rootView.findViewById(R.id.rl_main_socialwall);
        ((MainHome_Activity) m_activity).setBackground(rl_main_layout);

        if (!UtilClass.isNullOrBlank(activity.util.currentevents.TintURL)) {
            ll_tabs.setVisibility(View.VISIBLE);
        }

        activity.databaseHandler.open();
        // The header caption comes from the local database using list type "13" for the current
        // event.
        txt_topHeading.setText(activity.databaseHandler.getHeaderCaptionforList(((MainHome_Activity) m_activity).util.currentevents.eventID, String.valueOf(13)));
        activity.databaseHandler.close();

        listview = (ListView) rootView.findViewById(R.id.lv_forumlist);
        bell_rell = (RelativeLayout) m_activity.findViewById(R.id.bell_rell);
        ((MainHome_Activity) m_activity).setNotificationStatus();
        // A pull-down gesture calls onRefresh on this fragment, and the spinner cycles through the
        // four holo colours.
        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);

        Bundle data = getArguments();
        // The topic ID is taken only when the argument exists and is non-empty; otherwise
        // pushtopicID stays null and the normal load path is used.
        if (data != null && data.containsKey("topicID") && data.getString("topicID") != null && data.getString("topicID").length() > 0) {
            pushtopicID = data.getString("topicID");
        }

        // Adding Branding
        branding(rootView);

        // selectedTab is an instance field, so when this view is rebuilt for the same fragment
        // instance, the tab chosen earlier is shown again.
        setTab(selectedTab);

        // On the push path only init(true) runs, so the list appears after the refresh task
        // completes and calls populateListView. On the normal path stored rows are shown first and
        // a background refresh with pushMode false follows.
        if (selectedTab == 1) {
            if (!UtilClass.isNullOrBlank(pushtopicID) && isforPush)
                init(true);
            else {
                populateListView();
                init(false);
            }

        } else {
            showTintTab();
        }

        // Implementing google analytics
        MyApplication.setScreenNameGa(activity, "Social Wall");

        // On tablets the origin is recorded only when none is set yet, and the list pane is made
        // visible.
        if (((MainHome_Activity) m_activity).util.isTablet) {
            if (UtilClass.isNullOrBlank(((MainHome_Activity) m_activity).comingform))
                ((MainHome_Activity) m_activity).comingform = "SocialWall_Fragment";
            ((MainHome_Activity) m_activity).setListVisibility(true);
        }
        return rootView;
    }

    /**
     * Loads TintURL by calling the client's shouldOverrideUrlLoading, so the progress view is
     * shown as well. TintURL must be non-null because trim is called on it; a value of only spaces
     * trims to length 0 and loads nothing.
     */
    void showTintTab() {

        if (activity.util.currentevents.TintURL.trim().length() > 0) {
            webViewClient.shouldOverrideUrlLoading(webview, activity.util.currentevents.TintURL);
        }
    }

    /**
     * Both tabs and their underline views get the header-bar colour, and the selected tab's
     * underline is hidden while the other stays visible. Tab 1 shows the swipe list and hides the
     * WebView; tab 2 does the reverse. Any other value leaves both underlines visible and the
     * content untouched.
     */
    private void setTab(int pos) {
        ll_sw_topic.setVisibility(View.VISIBLE);
        ll_sw_tint.setVisibility(View.VISIBLE);

        vw_topic.setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());
        vw_tint.setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());

        tv_topic_tab.setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());
        tv_tint_tab.setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());

        vw_topic.setVisibility(View.VISIBLE);
        vw_tint.setVisibility(View.VISIBLE);

        if (pos == 1) {
            vw_topic.setVisibility(View.GONE);

            swipeLayout.setVisibility(View.VISIBLE);
            webview.setVisibility(View.GONE);

            iv_add_topic_btn.setVisibility(View.GONE);
            // On the list tab the add button depends on the same privilege check as in
            // onCreateView; the web tab always hides it.
            if (activity.databaseHandler.hasAppPrivilege("201805212", activity.util.currentevents.eventID, activity.util.user.userID))
                iv_add_topic_btn.setVisibility(View.VISIBLE);
        } else if (pos == 2) {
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
        // These buttons sit in the activity's shared header, so they are hidden when this fragment
        // stops to keep them off the next screen.
        iv_add_topic_btn.setVisibility(View.GONE);
        iv_filter_btn.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Refreshes the social wall from the server, or from the local database when offline.
     *
     * @param pushMode passed on to the refresh task
     */
    public void init(boolean pushMode) {
        // Online, this asks the refresh task for changes since a revision number; offline, it only
        // redraws from the local database. The revision starts at "0", becomes LoadRevisionNo from
        // the pagination row, and is replaced by RefreshRevisionNo when that value is non-blank
        // and not "0". For example, Load "120" with Refresh "0" gives "120", and Refresh "135"
        // gives "135".
        if (UtilClass.isNetworkAvailable(activity)) {
            activity.databaseHandler.open();
            activity.databaseHandler.getLastUpdateTime("FORUM", activity.util.currentevents.eventID, "0");
            activity.databaseHandler.close();

            String accessToken = null;
            // The access token is loaded only for a user with a non-blank userID; otherwise null
            // is passed to the task.
            if (activity.util.user != null && !UtilClass.isNullOrBlank(activity.util.user.userID))
                accessToken = activity.pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());

            String lastloadrevisionno = null;
            HashMap<String, Object> paginationhashmap = null;
            if (activity.util.currentevents != null && activity.util.user != null) {
                activity.databaseHandler.open();
                paginationhashmap = activity.databaseHandler.getSocialWallPagination(activity.util.currentevents.eventID, activity.util.user.userID);
                activity.databaseHandler.close();
            }
            lastloadrevisionno = "0";
            if (paginationhashmap != null) {
                lastloadrevisionno = (String) paginationhashmap.get("LoadRevisionNo");
                String refreshno = (String) paginationhashmap.get("RefreshRevisionNo");
                if (!UtilClass.isNullOrBlank(refreshno) && !refreshno.equalsIgnoreCase("0")) {
                    lastloadrevisionno = refreshno;
                }
            }

            // When the task completes, the callback first checks isAdded, so a task that finishes
            // after the fragment has left does not touch its views; then it stops the swipe
            // spinner and rebuilds the list from the database. The execute arguments read
            // util.user.userID, so a logged-in user is required on this path.
            new RefreshSocialWallTask(activity, accessToken, activity.databaseHandler, new ProcessTask() {
                @Override
                public void completeTask() {
                    if (isAdded()) {
                        if (swipeLayout.isRefreshing())
                            swipeLayout.setRefreshing(false);
                        populateListView();
                    }
                }
            }, pushMode).execute(activity.util.currentevents.eventID,
                    String.valueOf("0"), String.valueOf(lastloadrevisionno),
                    activity.util.user.userID, "1", "1");
        } else {
            populateListView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainHome_Activity) m_activity).setNotificationStatus();
        ((MainHome_Activity) m_activity).setNotificationLayout(28);
        iv_filter_btn.setVisibility(View.VISIBLE);

        if (selectedTab == 1) {
            iv_add_topic_btn.setVisibility(View.GONE);
            if (activity.databaseHandler.hasAppPrivilege("201805212", activity.util.currentevents.eventID, activity.util.user.userID))
                iv_add_topic_btn.setVisibility(View.VISIBLE);
        } else {
            iv_add_topic_btn.setVisibility(View.GONE);
        }

        // Phones are locked to portrait while this screen is visible; tablets may rotate freely.
        if (activity.util.isTablet) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The bell, the filter button and the notification layout are reset here because they
        // belong to the activity and would otherwise remain on the next screen.
        bell_rell.setVisibility(View.GONE);
        iv_filter_btn.setVisibility(View.GONE);
        ((MainHome_Activity) m_activity).setNotificationLayout(0);
        // The scroll position is saved only on the list tab, where the list is visible. top is the
        // first child's offset below the list padding; for example, a child at -40 px with no
        // padding saves -40, so the first row comes back partly scrolled off.
        if (selectedTab == 1) {
            scrollindex = listview.getFirstVisiblePosition();
            View v = listview.getChildAt(0);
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
     * Lets other code redraw the list from the local database without a network request.
     */
    public void doUpdateForumList() {
        populateListView();
    }

    /**
     * Returns null for null, blank or unparsable values, after trimming surrounding spaces. The
     * recent-post comparators rely on this null to place such posts after all dated ones instead
     * of throwing during the sort.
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
     * Reads the event's rows, sorts them by the saved setting, and may open a pushed post once. It
     * then installs a new adapter, restores or resets the scroll position, and switches between
     * the list and the no-result view.
     */
    void populateListView() {

        activity.databaseHandler.open();
        dataObject = activity.databaseHandler.getAllForum(activity.util.currentevents.eventID, "0", false);
        activity.databaseHandler.close();

        if (dataObject != null && !dataObject.isEmpty()) {
            String strsetting = "";
            if (activity.util.user != null)
                strsetting = activity.databaseHandler.getSocialWallSettings(activity.util.currentevents.eventID, activity.util.user.userID);

            // "2" sorts by popularity. "1" and any other value, including the empty string used
            // when there is no user, sort newest first; both of those branches use the same
            // ordering.
            if (strsetting.equalsIgnoreCase("2")) {
                // Sort by popular post
                Collections.sort(dataObject, new Comparator<Forum>() {
                    @Override
                    public int compare(Forum o1, Forum o2) {
                        try {

                            int o1Likes = Integer.parseInt(o1.likes);
                            int o2Likes = Integer.parseInt(o2.likes);

                            if (o1Likes > o2Likes) {
                                return -1;
                            } else if (o1Likes < o2Likes) {
                                return 1;
                            } else if (o1Likes == o2Likes) {
                                int o1commentCount = Integer.parseInt(o1.commentCount);
                                int o2commentCount = Integer.parseInt(o2.commentCount);

                                if (o1commentCount < o2commentCount) {
                                    return 1;
                                } else if (o1commentCount > o2commentCount) {
                                    return -1;
                                } else if (o1commentCount == o2commentCount) {
                                    if (o1.dateTime != null && o1.dateTime.trim().length() > 0 && o2.dateTime != null && o2.dateTime.trim().length() > 0) {
                                        Date dateObo1 = sdf.parse(o1.dateTime);
                                        Date dateObo2 = sdf.parse(o2.dateTime);
                                        return dateObo2.compareTo(dateObo1);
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
            } else if (strsetting.equalsIgnoreCase("1")) {
                Collections.sort(dataObject, new Comparator<Forum>() {
                    @Override
                    public int compare(Forum o1, Forum o2) {
                        // Blank or unparsable dates sort after all valid dates.
                        Date dateObo1 = parseCreatedDate(o1.CreatedDate);
                        Date dateObo2 = parseCreatedDate(o2.CreatedDate);
                        if (dateObo1 == null || dateObo2 == null)
                            return dateObo1 == null ? (dateObo2 == null ? 0 : 1) : -1;
                        return dateObo2.compareTo(dateObo1);
                    }
                });
            } else {
                // Sort by recent post
                Collections.sort(dataObject, new Comparator<Forum>() {
                    @Override
                    public int compare(Forum o1, Forum o2) {
                        // Blank or unparsable dates sort after all valid dates.
                        Date dateObo1 = parseCreatedDate(o1.CreatedDate);
                        Date dateObo2 = parseCreatedDate(o2.CreatedDate);
                        if (dateObo1 == null || dateObo2 == null)
                            return dateObo1 == null ? (dateObo2 == null ? 0 : 1) : -1;
                        return dateObo2.compareTo(dateObo1);
                    }
                });
            }
        }

        // The adapter and the checks below need a list, so a null query result becomes an empty
        // list, and the empty-state view is shown.
        if (dataObject == null) {
            dataObject = new ArrayList<Forum>();
        }

        // Redirect directly to Forum
        if (!dataObject.isEmpty() && pushtopicID != null && isforPush) {
            isforPush = false;
            activity.databaseHandler.open();
            Forum openForum = activity.databaseHandler.getForumByID(activity.util.currentevents.eventID, pushtopicID);
            activity.databaseHandler.close();

            if (openForum != null) {
                Bundle data = new Bundle();
                data.putString("TOPICID", openForum.forumID);
                data.putString("ISPUSH", "1");

                ForumDetails_Fragment forumDetail = new ForumDetails_Fragment();
                forumDetail.setArguments(data);

                // Tablets open the detail screen in the list pane container; phones replace the
                // current fragment.
                if (((MainHome_Activity) m_activity).util.isTablet)
                    ((MainHome_Activity) m_activity).util.startTabletListFragment(((MainHome_Activity) m_activity), forumDetail, "ForumDetails_Fragment", true, true);
                else
                    ((MainHome_Activity) m_activity).util.startFragment(m_activity, forumDetail, "ForumDetails_Fragment");
            } else {
                Toast.makeText(activity, R.string.post_detail, Toast.LENGTH_SHORT).show();
            }
        }

        String DisplayName = ((MainHome_Activity) m_activity).databaseHandler.getSettingValuebyName("Settings_SortingGrouping_Attendees_NameDisplayFormat", ((MainHome_Activity) m_activity).util.currentevents.eventID);
        SocialWallAdapter listadapter = new SocialWallAdapter(activity, android.R.layout.simple_list_item_1, dataObject, DisplayName);
        listview.setAdapter(listadapter);
        // The saved position is restored unless a post was just created. A pull refresh then
        // overrides it; for example, saved index 12 with isPullRefresh set ends at row 0.
        if (!isNewPostAdded)
            listview.setSelectionFromTop(scrollindex, top);

        if (isPullRefresh) {
            listview.setSelectionFromTop(0, 0);
            isPullRefresh = false;
        }

        // dataObject is always non-null here; an empty list hides the ListView and shows the
        // no-result layout.
        if (dataObject != null && !dataObject.isEmpty()) {
            listview.setVisibility(View.VISIBLE);
            ll_no_result.setVisibility(View.GONE);
        } else {
            listview.setVisibility(View.GONE);
            ll_no_result.setVisibility(View.VISIBLE);
        }

        isNewPostAdded = false;
    }

    @Override
    public void onClick(View view) {
        // Handles the home button, the add-post button, the header filter button and both tab
        // labels, each of which registers this fragment as its listener.
        switch (view.getId()) {
            case R.id.btn_home:
                ((MainHome_Activity) m_activity).toggle();
                break;

            case R.id.img_create_post:
                // Marks the next populateListView run so it does not jump back to the old scroll
                // position. Tablets open the contributors list together with the add screen;
                // phones open only the add screen.
                isNewPostAdded = true;
                AddSocialWall_Fragment addforum_frag = new AddSocialWall_Fragment();
                Contributors_Listing_Fragment contributors_fragment = new Contributors_Listing_Fragment();

                if (((MainHome_Activity) m_activity).util.isTablet) {
                    activity.util.startTabletListFragmentAdd(activity, contributors_fragment, "contributor_Fragment",
							true, addforum_frag, "AddForum_Fragment");
                } else {
                    activity.util.startFragment(SocialWall_Fragment.this, addforum_frag, "AddForum_Fragment");
                }

                break;

            case R.id.btn_right2:
                openDialog();
                break;

            case R.id.tv_topic_tab:
                // Tapping the tab that is already selected does nothing. The list tab redraws from
                // the database without a network refresh; the web tab reloads TintURL.
                if (selectedTab != 1) {
                    selectedTab = 1;
                    setTab(selectedTab);
                    populateListView();
                }
                break;

            case R.id.tv_tint_tab:
                if (selectedTab != 2) {
                    selectedTab = 2;
                    setTab(selectedTab);
                    showTintTab();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void branding(View rootview) {
        // The fragment's own header and the activity's header both get the event's top-bar colour,
        // and the title container gets the branding font colour.
        RelativeLayout rel_header = (RelativeLayout) rootview.findViewById(R.id.include_header);
        rel_header.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getTopBar());

        // Changing headerbar color
        RelativeLayout headerbar_layout = (RelativeLayout) m_activity.findViewById(R.id.include_header);
        headerbar_layout.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getTopBar());

        RelativeLayout rl_profile = (RelativeLayout) rootview.findViewById(R.id.rl_title_container);
        rl_profile.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());
    }

    @Override
    public void onRefresh() {

        // Online, the pull-refresh flag is set and a non-push refresh starts; the task callback
        // stops the spinner later. If init throws, the spinner is stopped here. Offline, a toast
        // is shown and the spinner stops at once.
        if (UtilClass.isNetworkAvailable(m_activity)) {
            try {
                isPullRefresh = true;
                init(false);
            } catch (Exception e) {
                if (swipeLayout.isRefreshing())
                    swipeLayout.setRefreshing(false);
            }
        } else {
            Toast.makeText(m_activity, R.string.nonet, Toast.LENGTH_SHORT).show();
            if (swipeLayout.isRefreshing())
                swipeLayout.setRefreshing(false);
        }
    }

    // Clears the child fragment manager through reflection
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // The field is looked up by name on the support Fragment class; if it is missing or
            // cannot be set, the checked exception is rethrown as a RuntimeException, so onDetach
            // does not finish quietly.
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
     * Shows progressView when a load starts through shouldOverrideUrlLoading and hides it when a
     * page finishes; certificate errors open a branded dialog.
     */
    public class MyWebViewClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {

            // The dialog offers only cancel, because the confirm button is hidden. The message
            // depends on the primary error, and other error codes keep the general text. Tapping
            // cancel calls handler.cancel, which stops the load, and then closes the dialog.
            final Dialog dialog = new Dialog(m_activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_alert_dialog);
            final TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
            final TextView tv_yes = (TextView) dialog.findViewById(R.id.tv_yes);

            final TextView tv_app_name = (TextView) dialog.findViewById(R.id.tv_app_name);
            TextView tv_message = (TextView) dialog.findViewById(R.id.tv_message);

            tv_cancel.setTextColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());
            tv_yes.setTextColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());
            tv_app_name.setTextColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());
            View v_sep = dialog.findViewById(R.id.v_sep);
            v_sep.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());
            tv_yes.setVisibility(View.GONE);

            String message = "SSL Certificate error.";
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
            tv_message.setText(message);

            tv_cancel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    handler.cancel();
                    dialog.dismiss();
                }
            });

            if (dialog != null && !dialog.isShowing())
                dialog.show();

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            progressView.setVisibility(View.VISIBLE);
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressView.setVisibility(View.GONE);
        }
    }

}
