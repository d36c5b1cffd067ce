/*
 * Shows an event's video library as one list built from the local database: one header row per
 * category that has videos, each captioned with its video count and sorted by caption, followed by
 * the videos that have no category. Tapping a category row opens Video_Category_Fragment for that
 * category. Tapping a video plays the copy on disk, or downloads it first and then plays it.
 * onAttach must store the host activity before onCreateView, which casts it to MainHome_Activity
 * and uses it for shared views, the database handler and event data. Pull-to-refresh runs the same
 * population again, and onDetach clears the child fragment manager field through reflection.
 */
package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.VideoLibraryAdapter;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.RegisterUserActionTask;
import ws.e2m.main.asynctask.ResourceDownloadTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.models.Resource;
import ws.e2m.main.models.VideoLibrary;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Serves as the home button's click listener, the brand hook and the swipe-refresh listener, all
 * registered on itself in onCreateView.
 */
public class VideoLibrary_Fragment extends Fragment implements View.OnClickListener, ChangeBrand, SwipeRefreshLayout.OnRefreshListener {

    private LinearLayout ll_no_result;
    private ListView lv_me_list, lv_resrc;
    private ArrayList<VideoLibrary> me_list;
    private TextView topHeading;
    public AppPreferences pref;
    private LayoutInflater li;
    private View v;
    /**
     * The attached activity cast to MainHome_Activity in onCreateView; it stays null until then,
     * and every later method reads it.
     */
    private MainHome_Activity mActivty;
    private ImageView homebtn;
    /**
     * Category rows read during the last population, kept between refreshes.
     */
    ArrayList<LayoutChild> multipleLayoutChild;
    private DataBaseHandler databaseHandler;
    /**
     * Videos of the category the loop is handling, replaced on each pass; after the loop it holds
     * the last category read.
     */
    ArrayList<Resource> res_list;
    ArrayList<Resource> no_resrc_list;
    private SwipeRefreshLayout swipe_containerlist;
    private RelativeLayout bell_rell;
    /**
     * Set in onAttach; onCreateView calls findViewById on it, so onAttach has to run before the
     * view is built.
     */
    Activity m_activity;
    private boolean isDeepLinked = false;
    private String deepLinkId;

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        m_activity = activity;
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.video_library_list_screen, container, false);
        // The home button, title and bell belong to the activity's layout, not this fragment's, so
        // they are looked up on the activity; a static flag decides whether the button shows.
        homebtn = (ImageView) m_activity.findViewById(R.id.btn_home);
        if (UtilClass.isShowSlidingSideMenu) {
            homebtn.setVisibility(View.VISIBLE);
        } else {
            homebtn.setVisibility(View.GONE);
        }
        homebtn.setOnClickListener(this);

        // Throws ClassCastException if the host is any activity other than MainHome_Activity.
        mActivty = (MainHome_Activity) m_activity;

        RelativeLayout rlMainOuter = (RelativeLayout) view.findViewById(R.id.rl_main_video_library_list);

        mActivty.setBackground(rlMainOuter);

        topHeading = (TextView) m_activity.findViewById(R.id.txt_topHeading);
        databaseHandler = DataBaseHandler.getInstance(m_activity);
        // The handler is opened just for the caption query and closed straight after, before
        // populateVideoLibraryList opens the activity's handler again.
        databaseHandler.open();
        String listingCaption = String.valueOf(37);
        topHeading.setText(databaseHandler.getHeaderCaptionforList(mActivty.util.currentevents.eventID, listingCaption));
        databaseHandler.close();
        lv_me_list = (ListView) view.findViewById(R.id.lv_me_list);
        lv_resrc = (ListView) view.findViewById(R.id.lv_maps_list);
        ll_no_result = (LinearLayout) view.findViewById(R.id.ll_no_result);
        // Kept so that onPause can hide the activity's bell area when this screen goes away.
        bell_rell = (RelativeLayout) m_activity.findViewById(R.id.bell_rell);
        mActivty.setNotificationStatus();

        swipe_containerlist = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipe_containerlist.setOnRefreshListener(this);
        swipe_containerlist.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        li = LayoutInflater.from(m_activity);
        v = li.inflate(R.layout.footer, null);
        // Fills the list before deep-link handling and branding run.
        populateVideoLibraryList();

        if (isDeepLinked && !UtilClass.isNullOrBlank(deepLinkId)) {
            isDeepLinked = false;
            lv_me_list.getOnItemClickListener();
        }
        // Reports this screen to analytics under a fixed name.
        MyApplication.setScreenNameGa(mActivty, "Video Library");
        branding(view);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        bell_rell.setVisibility(View.GONE);
    }

    /**
     * Builds rows in two parts. For example, categories "Demos" with 3 videos, "Ads" with 1 and
     * "Misc" with 0 give the captions "Demos (3)" and "Ads (1)". "Misc" is dropped, and the sort
     * puts "Ads (1)" first. The uncategorised videos then follow in the order the database returns
     * them.
     */
    private void populateVideoLibraryList() {
        try {
            ArrayList<Resource> result = new ArrayList<Resource>();
            ArrayList<Resource> finalresult = new ArrayList<Resource>();
            // The database stays open across every category query; it is closed at the end of the
            // try block or in the catch.
            mActivty.databaseHandler.open();
            multipleLayoutChild = mActivty.databaseHandler
                    .getMultipleLayoutChild(mActivty.util.currentevents.eventID, "12", "");
            if (multipleLayoutChild != null && multipleLayoutChild.size() > 0) {
                for (int i = 0; i < multipleLayoutChild.size(); i++) {
                    LayoutChild layoutChild = multipleLayoutChild.get(i);
                    if (layoutChild != null) {
                        String Categoryid = layoutChild.key;
                        String brandvalue = layoutChild.value;
                        String category_name = layoutChild.value;

                        // Rows with a null key are skipped, as is any category whose query returns
                        // null.
                        if (Categoryid != null) {
                            res_list = new ArrayList<Resource>();
                            res_list = mActivty.databaseHandler
                                    .getVideoLibraryByCategory(
                                            mActivty.util.currentevents.eventID, "",
                                            Categoryid);
                            if (res_list != null) {
                                int res_size = res_list.size();
                                if (res_size == 1) {
                                    brandvalue = brandvalue
                                            + " (" + res_size + ")";
                                } else
                                    brandvalue = brandvalue
                                            + " (" + res_size + ")";

                                // Only categories that have at least one video get a header row,
                                // flagged isCategory so clicks open the category and do not play
                                // anything.
                                if (res_size > 0) {
                                    Resource resource = new Resource();
                                    resource.categoryId = Categoryid;
                                    resource.categoryName = category_name;
                                    resource.categoryCaption = brandvalue;
                                    resource.isCategory = true;

                                    result.add(resource);
                                }
                            }
                        }
                    }
                }
            }

            if (result != null && !result.isEmpty()) {
                // Both captions are uppercased and then compared ignoring case, and the count
                // suffix takes part. So "Talks (10)" sorts before "Talks (9)", because '1' is less
                // than '9'. A null caption would throw, but the rows built above always set one.
                Collections.sort(result, new Comparator<Resource>() {
                    public int compare(final Resource object1, final Resource object2) {
                        return object1.categoryCaption.toUpperCase().compareToIgnoreCase(
                                object2.categoryCaption.toUpperCase());
                    }
                });
                finalresult.addAll(result);
            }

            // Uncategorised videos are fetched with category id "0" and appended after the sorted
            // headers without sorting.
            ArrayList<Resource> uncatlist = mActivty.databaseHandler
                    .getVideoLibraryByCategory(mActivty.util.currentevents.eventID, "", "0");

            if (uncatlist != null && !uncatlist.isEmpty()) {
                finalresult.addAll(uncatlist);
            }

            // Everything is hidden first so a refresh that returns no rows removes the old list;
            // then either the list or the empty-state layout is shown.
            ll_no_result.setVisibility(View.GONE);
            lv_me_list.setVisibility(View.GONE);
            swipe_containerlist.setVisibility(View.GONE);
            if (finalresult != null && !finalresult.isEmpty()) {
                swipe_containerlist.setVisibility(View.VISIBLE);
                lv_me_list.setVisibility(View.VISIBLE);
                // Each population sets a new adapter and click listener, replacing the previous
                // ones.
                lv_me_list.setAdapter(new VideoLibraryAdapter(this, R.layout.row_me_list, finalresult));
                lv_me_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View view,
                                            int position, long arg3) {
                        // The row is read back from the adapter by position, so it matches
                        // whatever list the latest population set.
                        Resource videoLibrary = (Resource) lv_me_list
                                .getAdapter().getItem(position);
                        videoDetailView(videoLibrary);
                    }
                });
            } else {
                ll_no_result.setVisibility(View.VISIBLE);
            }
            mActivty.databaseHandler.close();
        } catch (Exception e) {
            e.printStackTrace();
            mActivty.databaseHandler.close();
        }
    }

    /**
     * Rows that are not category headers are played. For a header, the category's name and id go
     * into the new fragment's arguments under "categoryName" and "categoryId".
     */
    private void videoDetailView(Resource videoLibrary) {
        if (videoLibrary != null) {
            if (!videoLibrary.isCategory) {
                onShowVideo(videoLibrary);
            } else {
                Bundle extras = new Bundle();
                String heading = videoLibrary.categoryName;
                String categoryId = videoLibrary.categoryId;
                extras.putString("categoryName", heading);
                extras.putString("categoryId", categoryId);
                Fragment replace_fragment = new Video_Category_Fragment();
                replace_fragment.setArguments(extras);
                // On tablets the whole back stack is popped before the detail fragment is shown;
                // on phones the fragment is simply started under the same tag.
                if (mActivty.util.isTablet) {
                    mActivty.getSupportFragmentManager().popBackStack(null,
                            FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    mActivty.util.startTabletDetailsFragment(mActivty, replace_fragment,
                            "video_Category_Fragment", true,
                            true);
                } else {
                    mActivty.util.startFragment(getContext(), replace_fragment, "video_Category_Fragment");
                }
            }
        }
    }


    /**
     * The local path is the CS directory, then "eventID_resourceId/", then the file name taken
     * from the URL. For example, event 5, resource 42 and URL ".../media/intro.mp4" give p1 +
     * "5_42/intro.mp4". resourceURL must contain a '.' after its last '/'.
     */
    private void onShowVideo(Resource videoLibrary) {

        videoLibrary.resourceURL
                .substring(videoLibrary.resourceURL.lastIndexOf('.'));
        String p1 = UtilClass.getInstance().getCSDirpath("");
        String p2 = videoLibrary.eventID + "_" + videoLibrary.resourceId + "/";
        String videoName = videoLibrary.resourceURL.substring(
                videoLibrary.resourceURL.lastIndexOf('/') + 1,
                videoLibrary.resourceURL.length());

        // The extension is cut off and then added back, trimmed. So a name ending "intro.mp4 "
        // becomes "intro.mp4".
        videoName = videoName.substring(0, (videoName.lastIndexOf('.')));
        videoName += "."
                + videoLibrary.resourceURL.substring(
                videoLibrary.resourceURL.lastIndexOf(".") + 1).trim();
        System.out.println("assest: " + p1 + p2 + videoName);
        final File file = new File(p1 + p2 + videoName);
        // A copy already on disk plays right away, with no download and no network check.
        if (file.exists()) {
            playVideo(file.getPath(), videoLibrary.resourceId);
        } else {
            if (UtilClass.isNetworkAvailable(mActivty)) {
                Resource resources = videoLibrary;
                // After the download task completes, the video plays only if the expected file now
                // exists; otherwise nothing happens.
                new ResourceDownloadTask(mActivty, resources, new ProcessTask() {

                    @Override
                    public void completeTask() {
                        if (file.exists()) {
                            playVideo(file.getPath(), videoLibrary.resourceId);
                        }

                    }
                }).execute();
            } else {
                // With no local copy and no network, only a toast is shown.
                Toast.makeText(mActivty, R.string.nonet, Toast.LENGTH_SHORT)
                        .show();
            }
        }

        System.out.println("download video path == " + file.getPath().toString());
        // The analytics event is logged in every case, whether or not playback started or a
        // download began.
        MyApplication.setGATracking(mActivty, "Video Library", videoName, "View", null);
    }

    public void playVideo(String videoLibrary, String resId) {

        System.out.println("Video File : " + videoLibrary);

        if (UtilClass.isNetworkAvailable(mActivty)) {
            // The completion callback is empty, so the action is recorded without waiting for it
            // or checking its result.
            new RegisterUserActionTask(mActivty, "", new CompleteTask() {
                @Override
                public void completeTask(Object result) {
                }
            }).execute(resId, "9", mActivty.util.user.userID,
                    mActivty.util.currentevents.eventID, "1");
        } else {
            // Offline, the view is not recorded, but playback below still goes ahead.
            Toast.makeText(mActivty, R.string.nonet, Toast.LENGTH_SHORT).show();

        }

        Uri uri = Uri.parse(videoLibrary);
        Intent in = new Intent();
        in.setAction(android.content.Intent.ACTION_VIEW);
        in.setDataAndType(uri, "video/*");

        // If no installed app accepts the intent, startActivity throws and a "no compatible
        // player" toast is shown.
        try {
            mActivty.startActivity(in);
        } catch (Exception e) {
            Toast.makeText(mActivty, R.string.no_compatible_player_found, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onClick(View v) {
        // Only the home button is handled; it calls the host activity's toggle.
        switch (v.getId()) {
            case R.id.btn_home:
                ((MainHome_Activity) m_activity).toggle();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the activity's notification state each time the screen comes back.
        mActivty.setNotificationStatus();
    }

    /**
     * Paints the header in both this view and the activity with the event's top-bar colour, and
     * the title's background with the brand's font colour.
     */
    public void branding(View view) {
        ((RelativeLayout) view.findViewById(R.id.include_header)).setBackgroundColor(mActivty.util.currentevents.Branding.getTopBar());
        ((RelativeLayout) m_activity.findViewById(R.id.include_header)).setBackgroundColor(mActivty.util.currentevents.Branding.getTopBar());
        ((TextView) view.findViewById(R.id.tv_title)).setBackgroundColor(mActivty.util.currentevents.Branding.getFont());
    }

    /**
     * The spinner is stopped before reloading, since the reload reads only the local database and
     * runs on the main thread. Offline, a toast is shown and the list is left as it was.
     */
    @Override
    public void onRefresh() {
        if (UtilClass.isNetworkAvailable(m_activity)) {
            try {
                if (swipe_containerlist.isRefreshing()) {
                    swipe_containerlist.setRefreshing(false);
                }
                populateVideoLibraryList();
            } catch (Exception e) {
                if (swipe_containerlist.isRefreshing()) {
                    swipe_containerlist.setRefreshing(false);
                }
            }
        } else {
            Toast.makeText(m_activity, R.string.nonet, Toast.LENGTH_SHORT).show();
            if (swipe_containerlist.isRefreshing()) {
                swipe_containerlist.setRefreshing(false);
            }
        }
    }

    public void onDetach() {
        super.onDetach();

        // Reset the private child fragment manager via reflection
        try {
            // The field is looked up by its private name in the support Fragment class; if that
            // name is absent, the checked exception is rethrown unchecked and detaching crashes.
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
