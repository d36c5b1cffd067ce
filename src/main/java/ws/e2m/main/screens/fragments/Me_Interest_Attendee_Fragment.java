/*
 * Shows the signed-in user's bookmarked attendees for the current event as a list read from the
 * local database, with an empty-state panel when nothing is bookmarked and a swipe-to-refresh that
 * re-reads the list. onCreate prepares the shared image loader and display options. onCreateView
 * wires the views and calls init, which loads the bookmark icon settings and the attendee rows and
 * hands both to the inner adapter. Each row shows a name in the event's chosen order, an avatar or
 * an initials fallback, and a bookmark toggle that updates the local table, rebuilds the list
 * through init and sends the change to the server with BookmarkNew_Task. The host must be
 * MainHome_Activity, which supplies the database handler, the current event and user, the tablet
 * flag and the branding colors.
 */
package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import ws.e2m.main.asynctask.BookmarkNew_Task;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.AppSettings;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.parser.ParseBookmarkNew;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class Me_Interest_Attendee_Fragment extends Fragment implements
        View.OnClickListener, ChangeBrand, SwipeRefreshLayout.OnRefreshListener {

    private View v;
    private LinearLayout ll_no_result;
    private LayoutInflater li;
    private TextView tv_title, tv_taplink, tv_webview;
    private ListView lv_me_list;
    /**
     * Host activity stored in onAttach; later callbacks cast it to MainHome_Activity, so hosting
     * this fragment in any other activity fails with a ClassCastException.
     */
    Activity activity;
    private ImageView homebtn;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Same host as activity, already cast; it is assigned in onCreateView before init runs,
     * because init reads its database handler.
     */
    private MainHome_Activity mActivity;
    /**
     * Bookmark icon settings loaded by init; rows read imageUrl for the not-bookmarked icon and
     * OffsetImageURL for the bookmarked icon, so rows can only bind after init has set this field.
     */
    private AppSettings mBookmarkAppSettings;
    boolean isDetailClick = false;
    public AppPreferences pref;

    @Override
    public void onAttach(Activity a) {
        super.onAttach(a);
        this.activity = a;
    }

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

    /**
     * Display options and loader are built once in onCreate and passed into every adapter that
     * init creates.
     */
    DisplayImageOptions options;
    ImageLoader imageLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing or failed images fall back to the placeholder drawable; cached copies are kept
        // in memory and on disk; decoding downsamples by powers of two and uses RGB_565, which
        // costs 2 bytes per pixel instead of 4; loaded images fade in over 300 ms.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.no_speaker_attende)
                .showImageOnFail(R.drawable.no_speaker_attende)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true).displayer(new FadeInBitmapDisplayer(300))
                .build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration
                .createDefault((MainHome_Activity) activity));
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater infalter, ViewGroup container,
            Bundle savedInstanceState) {

        View view = infalter.inflate(R.layout.me_list_screen, container, false);
        // The home button and title live in the activity layout, not in this fragment's view, so
        // they are looked up on the activity.
        homebtn = (ImageView) activity.findViewById(R.id.btn_home);
        if (UtilClass.isShowSlidingSideMenu) {
            homebtn.setVisibility(View.VISIBLE);
        } else {
            homebtn.setVisibility(View.GONE);
        }
        homebtn.setOnClickListener(this);
        ll_no_result = (LinearLayout) view.findViewById(R.id.ll_no_result);

        RelativeLayout rl_main_me_interest = (RelativeLayout) view
                .findViewById(R.id.rl_main_me_interest);
        ((MainHome_Activity) activity).setBackground(rl_main_me_interest);
        mActivity = (MainHome_Activity) activity;

        // On tablets the fragment's own header is hidden, and the activity header is used instead.
        if (((MainHome_Activity) activity).util.isTablet) {
            ((RelativeLayout) view.findViewById(R.id.include_header))
                    .setVisibility(View.GONE);
        }

        tv_title = (TextView) activity.findViewById(R.id.txt_topHeading);
        // Header caption comes from the database for the current event, queried with the key 12.
        tv_title.setText(((MainHome_Activity) activity).databaseHandler
                .getHeaderCaptionforList(
                        ((MainHome_Activity) activity).util.currentevents.eventID,
                        String.valueOf(12)));
        lv_me_list = (ListView) view.findViewById(R.id.lv_me_list);
        li = LayoutInflater.from(activity);

        v = li.inflate(R.layout.footer, null);
        tv_taplink = (TextView) v.findViewById(R.id.tv_taplink);
        tv_webview = (TextView) v.findViewById(R.id.tv_webview);

        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);

        // Four colours that the refresh spinner cycles through while it is shown.
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // init has to run after lv_me_list and ll_no_result are found, because it sets the adapter
        // and toggles their visibility.
        init();
        lv_me_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Position is always at least zero for a real row; the adapter is read back from
                // the list so the tap maps to the attendee currently shown.
                if (position > -1) {
                    Attendee mAttendee = (Attendee) lv_me_list.getAdapter().getItem(
                            position);
                    if (mAttendee != null) {
                        System.out.println("----------ATTENDEE ID:-----" + mAttendee.attendeeID);
                        ((MainHome_Activity) activity).currentAttendee = mAttendee;
                        AttendeeProfileFragment attendee = new AttendeeProfileFragment();
                        // Tablets open the profile in the details pane through the activity;
                        // phones replace this fragment through startFragment, with the same tag in
                        // both cases.
                        if (((MainHome_Activity) activity).util.isTablet) {
							((MainHome_Activity) activity).util.startTabletDetailsFragment((MainHome_Activity) activity, attendee, "AttendesDetail_Fragment",
									true, true);
                        } else {
                            ((MainHome_Activity) activity).util
                                    .startFragment(Me_Interest_Attendee_Fragment.this,
                                            attendee, "AttendesDetail_Fragment");
                        }
                    }
                }
            }
        });
        // Branding runs last, once the header views exist in both the fragment view and the
        // activity.
        branding(view);
        return view;
    }

    /**
     * Reloads the bookmarked attendees and rebuilds the adapter; it does nothing when no user is
     * signed in or the user id is blank, so the list keeps its previous state in that case.
     */
    public void init() {
        if (((MainHome_Activity) activity).util.user != null &&
                ((MainHome_Activity) activity).util.user.userID.trim().length() > 0) {
            ArrayList<Attendee> listAttendee = null;
            ((MainHome_Activity) activity).databaseHandler.open();
            // Bookmark settings for the event are kept in a field because every row and every
            // bookmark click reads its two image paths.
            mBookmarkAppSettings = mActivity.databaseHandler.getSettingsByType(
                    mActivity.util.currentevents.eventID, "5",
                    "2", "42", "1");
            // Bookmarked attendees are only queried when the user's bookmark id is non-blank;
            // otherwise the list stays null and becomes empty below.
            String myGuestId = ((MainHome_Activity) activity).databaseHandler.getBookmarkByEntityID(((MainHome_Activity) activity).util.currentevents.eventID,
                    "5", ((MainHome_Activity) activity).util.user.userID);
            if (myGuestId != null && myGuestId.trim().length() > 0) {
                listAttendee = ((MainHome_Activity) activity).databaseHandler
                        .getBookmarkAttendee(((MainHome_Activity) activity).util.currentevents.eventID, ((MainHome_Activity) activity).util.user.userID, myGuestId);
            }
            ((MainHome_Activity) activity).databaseHandler.close();
            if (listAttendee == null)
                listAttendee = new ArrayList<Attendee>();
            // A new adapter is made on each call, so every refresh or bookmark toggle redraws all
            // rows from fresh data.
            lv_me_list.setAdapter(new AttendesListAdapterNew(activity,
                    android.R.layout.simple_list_item_1, listAttendee, imageLoader,
                    options));

            // Exactly one of the list and the no-result panel is visible: for example 3 attendees
            // shows the list, 0 shows the panel.
            if (listAttendee.size() > 0) {
                lv_me_list.setVisibility(View.VISIBLE);
                ll_no_result.setVisibility(View.GONE);
            } else {
                lv_me_list.setVisibility(View.GONE);
                ll_no_result.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onRefresh() {
        if (UtilClass.isNetworkAvailable(activity)) {
            try {
                // init runs synchronously on the main thread, so the spinner is stopped first and
                // the refresh finishes within this call.
                if (swipeLayout.isRefreshing()) {
                    swipeLayout.setRefreshing(false);
                }
                init();
            } catch (Exception e) {
                if (swipeLayout.isRefreshing()) {
                    swipeLayout.setRefreshing(false);
                }
            }
        } else {
            Toast.makeText(activity, R.string.nonet, Toast.LENGTH_SHORT)
                    .show();
            if (swipeLayout.isRefreshing()) {
                swipeLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_home) {
            ((MainHome_Activity) activity).toggle();
        }
    }

    @Override
    public void branding(View view) {
        ((RelativeLayout) view.findViewById(R.id.include_header))
                .setBackgroundColor(((MainHome_Activity) activity).util.currentevents.Branding
                        .getTopBar());
        ((RelativeLayout) activity.findViewById(R.id.include_header))
                .setBackgroundColor(((MainHome_Activity) activity).util.currentevents.Branding
                        .getTopBar());
        ((TextView) view.findViewById(R.id.tv_title)).setBackgroundColor(((MainHome_Activity) activity).util.currentevents.Branding
                .getFont());
    }

    /**
     * Builds one row per bookmarked attendee with name, designation, company, avatar and bookmark
     * toggle; it reads the outer fragment's activity, mActivity, mBookmarkAppSettings and init.
     */
    class AttendesListAdapterNew extends ArrayAdapter<Attendee> {

        private ArrayList<Attendee> objects;
        private Activity context;
        ImageLoader imageLoader;
        DisplayImageOptions options;
        Animation animZoomout;
        /**
         * Utility singleton used for the current event, user and tablet flag inside rows and the
         * bookmark callback.
         */
        UtilClass util = UtilClass.getInstance();
        private DataBaseHandler databaseHandler;
        /**
         * Set once in the constructor; when false, getView ignores convertView and inflates a new
         * row each time.
         */
        boolean isCellReuse = false;

        public AttendesListAdapterNew(Activity context, int resource,
                ArrayList<Attendee> objects, ImageLoader imageLoader,
                DisplayImageOptions options) {
            super(context, resource, objects);

            this.objects = objects;
            this.context = context;
            this.imageLoader = imageLoader;
            this.options = options;
            this.databaseHandler = DataBaseHandler.getInstance(context);
            // Recycling is turned on only for lists of 10 or more attendees; a list of 9 inflates
            // every row fresh.
            if (objects != null && objects.size() > 9) {
                isCellReuse = true;
            }

        }

        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            ViewHolder holder;
            View rowView = null;
            // On the recycling path the holder tag on a reused row saves the five view lookups;
            // new rows are inflated and tagged.
            if (isCellReuse) {
                if (convertView == null) {
                    holder = new ViewHolder();
                    rowView = inflater.inflate(R.layout.row_attendes, null);
                    holder.tv_name = (TextView) rowView
                            .findViewById(R.id.tv_attende_name);
                    holder.tv_designation = (TextView) rowView
                            .findViewById(R.id.tv_attende_desig);
                    holder.tv_company = (TextView) rowView
                            .findViewById(R.id.tv_attende_company);
                    holder.iv_attImage = (ImageView) rowView
                            .findViewById(R.id.iv_attendeimage);
                    holder.tv_name
                            .setTextColor(((MainHome_Activity) context).util.currentevents.Branding
                                    .getFont());
                    holder.iv_bookmrk = (ImageView) rowView
                            .findViewById(R.id.iv_bookmrk);
                    // The zoom-out animation is reloaded into a shared field each time a row is
                    // inflated; click handlers start whichever instance the field holds when they
                    // run.
                    animZoomout = AnimationUtils.loadAnimation(
                            ((MainHome_Activity) context), R.anim.zoomout);
                    rowView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                    rowView = convertView;
                }
            } else {
                // Non-recycling path: this is the same setup as above, but it always runs.
                holder = new ViewHolder();
                rowView = inflater.inflate(R.layout.row_attendes, null);
                holder.tv_name = (TextView) rowView
                        .findViewById(R.id.tv_attende_name);
                holder.tv_designation = (TextView) rowView
                        .findViewById(R.id.tv_attende_desig);
                holder.tv_company = (TextView) rowView
                        .findViewById(R.id.tv_attende_company);
                holder.iv_attImage = (ImageView) rowView
                        .findViewById(R.id.iv_attendeimage);
                holder.tv_name
                        .setTextColor(((MainHome_Activity) context).util.currentevents.Branding
                                .getFont());
                holder.iv_bookmrk = (ImageView) rowView
                        .findViewById(R.id.iv_bookmrk);
                animZoomout = AnimationUtils.loadAnimation(
                        ((MainHome_Activity) context), R.anim.zoomout);
                rowView.setTag(holder);
            }
            final Attendee attendee = objects.get(position);
            if (objects != null && objects.size() > position) {
                // Initials badge background in the event's icon colour; a 270 px corner radius
                // makes any badge up to 540 px across fully rounded.
                GradientDrawable mGradientDrawable = new GradientDrawable();
                mGradientDrawable.setCornerRadius(270f);
                mGradientDrawable
                        .setColor(((MainHome_Activity) context).util.currentevents.Branding
                                .getIconback());

                final TextView txt_noimg = (TextView) rowView.findViewById(R.id.txt_noimg);
                txt_noimg.setBackground(mGradientDrawable);
                // The initials badge starts hidden and is shown only when there is no image path
                // or the image load fails.
                txt_noimg.setVisibility(View.GONE);

                String sName = "";
                String mSortName;
				
				// Name order comes from an event setting: 1 gives last name first, 2 gives first
				// name first, and any other value leaves the name empty and the initials unset.
				// For example, with first Ana and last Ruiz, setting 1 shows "Ruiz Ana".
				mSortName = ((MainHome_Activity) activity).databaseHandler.getSettingValuebyName(
						String.valueOf("Settings_SortingGrouping_Attendees_NameDisplayFormat"),
						((MainHome_Activity) activity).util.currentevents.eventID);
                if (mSortName.equalsIgnoreCase("1")) {
                    sName = attendee.lastName + " " + attendee.firstName;
                    txt_noimg.setText(UtilClass.manipulateStringNoImage(attendee.lastName, attendee.firstName));
                } else if (mSortName.equalsIgnoreCase("2")) {
                    sName = attendee.firstName + " " + attendee.lastName;
                    txt_noimg.setText(UtilClass.manipulateStringNoImage(attendee.firstName, attendee.lastName));
                }
                holder.tv_name.setText(sName);
                // Designation and company are set only when they are non-null; otherwise the view
                // keeps whatever text it already holds.
                if (attendee.designation != null) {
                    holder.tv_designation.setText(attendee.designation);
                }
                if (attendee.company != null) {
                    holder.tv_company.setText(attendee.company);
                }

                final ProgressBar spinner = (ProgressBar) rowView.findViewById(R.id.loading);
                final LinearLayout ll_loading = (LinearLayout) rowView.findViewById(R.id.ll_loading);

                // The loader's memory cache is emptied on every row bind, so each avatar is served
                // from the disk cache or downloaded again.
                imageLoader.clearMemoryCache();

                // When the row is the signed-in user, the avatar comes from the user's own
                // imagePath instead of the attendee record.
                if (((MainHome_Activity) context).util.user != null &&
                        ((MainHome_Activity) context).util.user.userID.trim().length() > 0
                        && ((MainHome_Activity) context).util.user.userID.equalsIgnoreCase(attendee.attendeeID)) {
                    if (((MainHome_Activity) context).util.user.imagePath != null &&
                            ((MainHome_Activity) context).util.user.imagePath.trim().length() > 0) {

                        if (imageLoader != null) {
                            final ViewHolder holderRef = holder;
                            // Load listeners swap the views: start shows the spinner and hides the
                            // image, failure hides both and shows the initials, and success shows
                            // the image.
                            imageLoader.displayImage(
                                    ((MainHome_Activity) context).util.user.imagePath,
                                    holder.iv_attImage, options,
                                    new SimpleImageLoadingListener() {
                                        @Override
                                        public void onLoadingStarted(String imageUri,
                                                View view) {
                                            spinner.setVisibility(View.VISIBLE);
                                            ll_loading.setVisibility(View.VISIBLE);
                                            holderRef.iv_attImage.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onLoadingFailed(String imageUri,
                                                View view, FailReason failReason) {
                                            spinner.setVisibility(View.GONE);
                                            ll_loading.setVisibility(View.GONE);
                                            holderRef.iv_attImage.setVisibility(View.GONE);
                                            txt_noimg.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void onLoadingComplete(String imageUri,
                                                View view, Bitmap loadedImage) {
                                            spinner.setVisibility(View.GONE);
                                            ll_loading.setVisibility(View.GONE);
                                            holderRef.iv_attImage.setVisibility(View.VISIBLE);
                                        }
                                    },
                                    new ImageLoadingProgressListener() {
                                        @Override
                                        public void onProgressUpdate(String imageUri,
                                                View view, int current, int total) {
                                            // Percent progress: 50 of 200 bytes gives round(25.0)
                                            // = 25. A total of 0 makes the float division NaN or
                                            // infinite before rounding.
                                            spinner.setProgress(Math.round(100.0f * current
                                                    / total));
                                        }
                                    }
                            );
                        }
                    } else {
                        // When the user has no image path, the initials are shown in place of the
                        // avatar.
                        holder.iv_attImage.setVisibility(View.GONE);
                        txt_noimg.setVisibility(View.VISIBLE);

                    }
                } else {
                    // Other attendees use their own attendeeImage; a null or blank path shows the
                    // initials instead.
                    if (!UtilClass.isNullOrBlank(attendee.attendeeImage)) {
                        if (imageLoader != null) {
                            final ViewHolder holderRef = holder;
                            imageLoader.displayImage(
                                    attendee.attendeeImage,
                                    holder.iv_attImage,
                                    options,
                                    new SimpleImageLoadingListener() {
                                        @Override
                                        public void onLoadingStarted(String imageUri,
                                                View view) {
                                            spinner.setVisibility(View.VISIBLE);
                                            ll_loading.setVisibility(View.VISIBLE);
                                            holderRef.iv_attImage.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onLoadingFailed(String imageUri,
                                                View view, FailReason failReason) {
                                            spinner.setVisibility(View.GONE);
                                            ll_loading.setVisibility(View.GONE);
                                            holderRef.iv_attImage.setVisibility(View.GONE);
                                            txt_noimg.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void onLoadingComplete(String imageUri,
                                                View view, Bitmap loadedImage) {
                                            spinner.setVisibility(View.GONE);
                                            ll_loading.setVisibility(View.GONE);
                                            holderRef.iv_attImage.setVisibility(View.VISIBLE);
                                        }
                                    },
                                    new ImageLoadingProgressListener() {
                                        @Override
                                        public void onProgressUpdate(String imageUri,
                                                View view, int current, int total) {
                                            spinner.setProgress(Math.round(100.0f * current
                                                    / total));
                                        }
                                    }
                            );
                        }
                    } else {
                        holder.iv_attImage.setVisibility(View.GONE);
                        txt_noimg.setVisibility(View.VISIBLE);
                    }
                }
            }
            // The bookmark icon reflects the local table: bookmarked rows show the OffsetImageURL
            // image with the removal talkback text, other rows show imageUrl with the add text,
            // and a blank path hides the icon.
            try {
                /* check the bookmark id is in database or not */
                databaseHandler.open();
                if (databaseHandler.getBookmarkByEntityIDInstanceID(
                        util.currentevents.eventID, "5",
                        util.user.userID, attendee.attendeeID)) {
                    if (!UtilClass.isNullOrBlank(mBookmarkAppSettings.OffsetImageURL)) {
                        holder.iv_bookmrk.setVisibility(View.VISIBLE);
                        // Icons are decoded from local file paths on every bind and tinted with
                        // the event's icon colour.
                        Bitmap cameraDarkImg = BitmapFactory
                                .decodeFile(mBookmarkAppSettings.OffsetImageURL);
                        holder.iv_bookmrk.setImageBitmap(cameraDarkImg);
                        holder.iv_bookmrk.setColorFilter(mActivity.util.currentevents.Branding
                                .getIconback());
                        holder.iv_bookmrk
                                .setContentDescription(((MainHome_Activity) context)
                                        .getResources()
                                        .getString(
                                                R.string.talkback_bookmark_message_removed));
                    } else {
                        holder.iv_bookmrk.setVisibility(View.GONE);
                    }
                } else {
                    if (!UtilClass.isNullOrBlank(mBookmarkAppSettings.imageUrl)) {
                        holder.iv_bookmrk.setVisibility(View.VISIBLE);
                        Bitmap cameraLightImg = BitmapFactory
                                .decodeFile(mBookmarkAppSettings.imageUrl);
                        holder.iv_bookmrk.setImageBitmap(cameraLightImg);
                        holder.iv_bookmrk.setColorFilter(mActivity.util.currentevents.Branding
                                .getIconback());
                        holder.iv_bookmrk.setContentDescription(((MainHome_Activity) context)
                                .getResources().getString(
                                        R.string.talkback_bookmark_message_added));
                    } else {
                        holder.iv_bookmrk.setVisibility(View.GONE);
                    }
                }
                databaseHandler.close();
            } catch (NullPointerException e) {
                databaseHandler.close();
                holder.iv_bookmrk.setImageResource(R.drawable.bookmark_deselect);
                holder.iv_bookmrk.setContentDescription(((MainHome_Activity) context)
                        .getResources().getString(
                                R.string.talkback_bookmark_message_added));
            }

            // A final copy of the holder so that the click handler can update this row's icon.
            final ViewHolder holderRef = holder;
            holder.iv_bookmrk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (UtilClass.isNetworkAvailable(activity)) {
                        // Current state is read from the local table at click time, not from the
                        // state shown when the row was bound.
                        boolean ischeck = ((MainHome_Activity) context).databaseHandler
                                .getBookmarkByEntityIDInstanceID(
                                        ((MainHome_Activity) context).util.currentevents.eventID,
                                        "5",
                                        ((MainHome_Activity) context).util.user.userID,
                                        attendee.attendeeID);
                        // Already bookmarked means remove: the icon switches to the not-bookmarked
                        // image, or is hidden if that path is blank, and the row is deleted.
                        if (ischeck) {

                            if (!UtilClass.isNullOrBlank(mBookmarkAppSettings.imageUrl)) {
                                holderRef.iv_bookmrk.setVisibility(View.VISIBLE);
                                Bitmap cameraLightImg = BitmapFactory
                                        .decodeFile(mBookmarkAppSettings.imageUrl);
                                holderRef.iv_bookmrk.setImageBitmap(cameraLightImg);
                                holderRef.iv_bookmrk.setColorFilter(mActivity.util.currentevents.Branding
                                        .getIconback());
                            } else {
                                holderRef.iv_bookmrk.setVisibility(View.GONE);
                            }

                            holderRef.iv_bookmrk.startAnimation(animZoomout);
                            ((MainHome_Activity) context).databaseHandler.deleteBookmark(
                                    ((MainHome_Activity) context).util.currentevents.eventID,
                                    "5", ((MainHome_Activity) context).util.user.userID, attendee.attendeeID);
                            ((MainHome_Activity) context).getResources().getString(
                                    R.string.bookmark_message_removed);
                            // init rebuilds the whole list, so the removed attendee drops out of
                            // this bookmarks list right away.
                            init();
                        } else {
                            // Not bookmarked means add: the icon switches to the bookmarked image
                            // and a new row is inserted.
                            if (!UtilClass.isNullOrBlank(mBookmarkAppSettings.OffsetImageURL)) {
                                holderRef.iv_bookmrk.setVisibility(View.VISIBLE);
                                Bitmap cameraDarkImg = BitmapFactory
                                        .decodeFile(mBookmarkAppSettings.OffsetImageURL);
                                holderRef.iv_bookmrk.setImageBitmap(cameraDarkImg);
                                holderRef.iv_bookmrk.setColorFilter(mActivity.util.currentevents.Branding
                                        .getIconback());
                            } else {
                                holderRef.iv_bookmrk.setVisibility(View.GONE);
                            }
                            holderRef.iv_bookmrk.startAnimation(animZoomout);
                            ((MainHome_Activity) context).databaseHandler
                                    .insertBookmark(
                                            ((MainHome_Activity) context).util.currentevents.eventID,
                                            "5", attendee.attendeeID,
                                            ((MainHome_Activity) context).util.user.userID);
                            ((MainHome_Activity) context).getResources().getString(
                                    R.string.bookmark_message_added);
                        }

                        // The access token is loaded only for a signed-in user with a non-blank
                        // id; otherwise the task receives null.
                        String mAccessToken = null;
                        if (((MainHome_Activity) context).util.user != null &&
                                ((MainHome_Activity) context).util.user.userID.trim().length() > 0) {
                            mAccessToken = ((MainHome_Activity) context).pref
                                    .LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN
                                            .name());
                        }

                        // The local table has already changed when the request is sent; the
                        // callback below reports the outcome and does not roll that change back.
                        BookmarkNew_Task mTask = new BookmarkNew_Task(
                                (MainHome_Activity) context, mAccessToken,
                                new CompleteTask() {
                                    @Override
                                    public void completeTask(Object mObject) {
                                        // Results that arrive after the fragment is detached, or
                                        // that are not a ParseBookmarkNew, are ignored.
                                        if (isAdded() && mObject instanceof ParseBookmarkNew) {
                                            ParseBookmarkNew mResult = (ParseBookmarkNew) mObject;

                                            if (!UtilClass.isNullOrBlank(mResult.statusCode)) {
                                                // The status code is parsed as an integer; a
                                                // positive value counts as success, and zero or
                                                // below shows the server message.
                                                int iStatusCode = Integer.parseInt(mResult.statusCode);
                                                if (iStatusCode > 0) {
                                                    try {
                                                        ((MainHome_Activity) context).databaseHandler.open();
                                                        // Status 1 logs an analytics "Bookmark" event and
                                                        // status 2 logs "Remove Bookmark", both labelled
                                                        // with the event name and attendee name.
                                                        if (iStatusCode == 1) {
                                                            MyApplication.setGATracking(((MainHome_Activity) getActivity()),
                                                                    util.currentevents.eventName + "-Attendee",
                                                                    "Bookmark",
                                                                    util.currentevents.eventName + "-" + attendee.attendeeName,
                                                                    null);
                                                        } else if (iStatusCode == 2) {
                                                            MyApplication.setGATracking(((MainHome_Activity) getActivity()),
                                                                    util.currentevents.eventName + "-Attendee",
                                                                    "Remove Bookmark",
                                                                    util.currentevents.eventName + "-" + attendee.attendeeName,
                                                                    null);
                                                        }
                                                    } catch (SQLException e) {
                                                        e.printStackTrace();
                                                    } finally {
                                                        // The handler opened above is always closed,
                                                        // including when opening throws an SQLException.
                                                        if (((MainHome_Activity) context).databaseHandler != null) {
                                                            ((MainHome_Activity) context).databaseHandler.close();
                                                        }
                                                    }

                                                    // On tablets the Me Interest fragment held by the
                                                    // activity is repopulated after a successful change.
                                                    if (util.isTablet
                                                            && ((MainHome_Activity) context).mMe_Interest_Fragment != null) {
                                                        ((MainHome_Activity) context).mMe_Interest_Fragment
                                                                .populateListView();
                                                    }
                                                } else {
                                                    if (mResult.message != null && mResult.message.trim().length() > 0) {
                                                        Toast.makeText((MainHome_Activity) context, mResult.message, Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            } else {
                                                // A blank status code shows the server message as a
                                                // toast when the message is non-blank.
                                                if (mResult.message != null
                                                        && mResult.message.trim().length() > 0) {
                                                    Toast.makeText(
                                                            ((MainHome_Activity) context),
                                                            mResult.message,
                                                            Toast.LENGTH_SHORT)
                                                            .show();
                                                }
                                            }
                                        }
                                    }
                                });
                        // Task arguments are passed in order: event id, user id, attendee id,
                        // entity type 5.
                        mTask.execute(
                                ((MainHome_Activity) context).util.currentevents.eventID,
                                ((MainHome_Activity) context).util.user.userID,
                                attendee.attendeeID,
                                "5");
                    } else {
                        // Without a connection nothing changes locally, and only the no-network
                        // toast is shown.
                        Toast.makeText(((MainHome_Activity) context), R.string.nonet,
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });

            return rowView;

        }

        /**
         * Caches the five row views that are looked up once per inflated row; the spinner, loading
         * panel and initials badge are still found on every bind.
         */
        private class ViewHolder {
            TextView tv_name, tv_designation, tv_company;
            ImageView iv_attImage, iv_bookmrk;
        }
    }

}
