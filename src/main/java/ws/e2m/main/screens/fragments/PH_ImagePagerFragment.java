/*
 * Shows a full-screen, swipeable pager of event photos read from the local database, with bars for
 * the photo on screen: poster name and avatar, relative post time, caption, and like and comment
 * counts. onCreateView binds the views and reads the arguments, then getPhotoGallery loads the
 * list, moves the pager to the photo whose ID matches the INSTANCEID argument and calls
 * setLikeComments, which runs again on every page change. selectedPhotoGallery is the shared
 * current photo that the like, comment and share handlers all read. A like goes through an async
 * task whose callback rewrites the counts and icon. A share writes the image into a per-photo
 * folder, downloading it first when the file is absent and storage permission is granted, and
 * hands a FileProvider URI to a chooser; taps and drags on the image show or hide the surrounding
 * bars and the activity's banner, header and footer.
 */
package ws.e2m.main.screens.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.asynctask.AddLikePhotoWallTask;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.models.PhotoG;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseAddLike;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.PH_PhotoGalleryTouchImageView;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * The host must be a MainHome_Activity, because m_activity is cast to it throughout; the
 * ChangeBrand method branding is applied to the fragment's own view at the end of onCreateView.
 */
public class PH_ImagePagerFragment extends Fragment implements OnClickListener, ChangeBrand {
    public static final int INDEX = 2;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    MainHome_Activity activity;
    private ImageView iv_myprofileimage;
    private TextView tv_username;
    private TextView tv_datetime;
    private TextView tv_description;
    ViewPager pager;
    TextView topHeading;
    Activity m_activity;
    private ImageView homebtn;
    RelativeLayout include_header;
    RelativeLayout include_banner;
    LinearLayout ll_like_comment;
    LinearLayout ll_like;
    TextView tv_like_count;
    TextView tv_like;
    LinearLayout ll_comment;
    TextView tv_comment_count;
    TextView tv_comment;
    LikeDialog_Fragment likeDialog_Fragment;
    CommentDialog_Fragment commentDialog_Fragment;
    private ImageView btn_like;
    private ImageView btn_comment;
    TextView txt_noimg;
    /**
     * Index in thisPhotoGallery of the photo named by the INSTANCEID argument; it stays at its
     * earlier value, 0 at first, when no ID matches, so the pager then opens on the first photo.
     */
    int thisPosition = 0;
    private String category = "";
    private String photoInstncID = "";
    private String categoryName = "";
    /**
     * Flipped by every tap on the image; when it is true after the flip the top and bottom bars
     * are made invisible, and switching to landscape forces it to false.
     */
    boolean isTopBottomVisible = true;
    LinearLayout ll_top;
    LinearLayout ll_bottom;
    ProgressBar spinner;
    /**
     * Photo now on screen, set by the INSTANCEID match and by every page selection; the like,
     * comment and share handlers dereference it without a null check.
     */
    private PhotoG selectedPhotoGallery;
    ArrayList<PhotoG> thisPhotoGallery;
    private ImageView btn_right;
    /**
     * Share state written by the share click and read later by onRequestPermissionsResult and
     * DownloadImageTask, so those readers depend on the values left by the most recent share
     * click.
     */
    private String imageFilePath, imageFileName, imageFileExtension, imageCaption;
    /**
     * Request code that onRequestPermissionsResult matches to resume a share after the storage
     * permission prompt.
     */
    private final int PERMISSION_INT_STORAGE_UPLD_LIB = 3215;
    /**
     * Key/value rows that getPhotoCategoryName scans to turn a photo's category key into a
     * heading; null until onCreateView loads it.
     */
    ArrayList<LayoutChild> photoCatList = null;

    UtilClass util = UtilClass.getInstance();

    public PH_ImagePagerFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity reference kept here is what every later cast to MainHome_Activity and every
        // findViewById on the activity relies on.
        m_activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Images with an empty URI or a failed load show the noimage drawable; results are cached
        // in memory and on disk, decoded as RGB_565 (2 bytes per pixel instead of 4 for
        // ARGB_8888), scaled exactly to the view and faded in over 300 ms.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.noimage).showImageOnFail(R.drawable.noimage).resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).displayer(new FadeInBitmapDisplayer(300)).build();
        imageLoader = ImageLoader.getInstance();
        // Initialises the shared ImageLoader singleton with the default configuration for the host
        // activity before any page asks it to display an image.
        imageLoader.init(ImageLoaderConfiguration.createDefault(((MainHome_Activity) m_activity)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.ph_fr_image_pager, container, false);

        pager = (ViewPager) view.findViewById(R.id.pager);
        // The heading, like the home, share, banner and header views below, belongs to the
        // activity layout rather than to this fragment's view, so changes to it outlive this
        // screen.
        topHeading = (TextView) m_activity.findViewById(R.id.txt_topHeading);
        activity = (MainHome_Activity) m_activity;

        // Phones are held in portrait while tablets may rotate freely; the same rule is reapplied
        // in onConfigurationChanged and whenever the bars are shown again.
        if(util.isTablet){
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        include_banner = (RelativeLayout) m_activity.findViewById(R.id.include_banner);

        homebtn = (ImageView) m_activity.findViewById(R.id.btn_home);
        if (UtilClass.isShowSlidingSideMenu) {
            homebtn.setVisibility(View.VISIBLE);
        } else {
            homebtn.setVisibility(View.GONE);
        }
        homebtn.setOnClickListener(this);

        btn_comment = (ImageView) view.findViewById(R.id.btn_comment);
        // Hidden by default and shown only when the database grants the fixed privilege id for the
        // current event and user.
        btn_comment.setVisibility(View.GONE);

        if (activity.databaseHandler.hasAppPrivilege("201805219", util.currentevents.eventID, util.user.userID)) {
            btn_comment.setVisibility(View.VISIBLE);
        }

        // getPhotoGallery, which runs later in this method, replaces this listener with its own,
        // so the fragment's onClick is not what handles comment taps.
        btn_comment.setOnClickListener(this);

        btn_like = (ImageView) view.findViewById(R.id.btn_like);
        // Same pattern as the comment button: hidden unless the like privilege id is granted for
        // this event and user.
        btn_like.setVisibility(View.GONE);

        if (activity.databaseHandler.hasAppPrivilege("201805218", util.currentevents.eventID, util.user.userID)) {
            btn_like.setVisibility(View.VISIBLE);
        }

        btn_like.setOnClickListener(this);

        btn_right = (ImageView) m_activity.findViewById(R.id.btn_right);
        btn_right.setImageResource(R.drawable.share);
        btn_right.setContentDescription("Share");

        // Share visibility comes from the image-sharing setting when it is non-blank; only the
        // text "True", in any case, shows the button, and any other non-blank value hides it.
        String storageLibAppPrivilegeId = "agn_ImageSharing_Enable";
        String storageLibSettingName = String.valueOf(storageLibAppPrivilegeId);
        String userLibStorageImageSetting = activity.databaseHandler.getSettingValuebyName(storageLibSettingName, util.currentevents.eventID);

        if (!UtilClass.isNullOrBlank(userLibStorageImageSetting)) {
            if (userLibStorageImageSetting.equalsIgnoreCase("True")) {
                btn_right.setVisibility(View.VISIBLE);
            } else {
                btn_right.setVisibility(View.GONE);
            }
        } else {
            // When the image-only setting is null or blank, the combined image-or-document setting
            // decides instead, using the same "True" rule.
            String storageLibAppPrivilegeIdDocument = "agn_ImageOrDocSharing_Enable";
            String storageLibSettingNameDocument = String.valueOf(storageLibAppPrivilegeIdDocument);
            String userLibStorageDocumentSetting = activity.databaseHandler.getSettingValuebyName(storageLibSettingNameDocument, util.currentevents.eventID);

            if (userLibStorageDocumentSetting.equalsIgnoreCase("True")) {
                btn_right.setVisibility(View.VISIBLE);
            } else {
                btn_right.setVisibility(View.GONE);
            }
        }

        btn_right.setOnClickListener(this);

        spinner = (ProgressBar) view.findViewById(R.id.loading);
        ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
        ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);

        // The activity footer is hidden while this screen is up; onPause shows it again.
        if (m_activity != null) {
            if (((MainHome_Activity) m_activity).include_footer != null) {
                ((MainHome_Activity) m_activity).include_footer.setVisibility(View.GONE);
            }
        }

        ll_like_comment = (LinearLayout) view.findViewById(R.id.ll_like_comment);
        ll_like = (LinearLayout) view.findViewById(R.id.ll_like);
        ll_comment = (LinearLayout) view.findViewById(R.id.ll_comment);
        tv_like_count = (TextView) view.findViewById(R.id.tv_like_count);
        tv_comment_count = (TextView) view.findViewById(R.id.tv_comment_count);

        txt_noimg = (TextView) view.findViewById(R.id.txt_noimg);
        tv_like = (TextView) view.findViewById(R.id.tv_like);
        tv_comment = (TextView) view.findViewById(R.id.tv_comment);
        tv_datetime = (TextView) view.findViewById(R.id.tv_datetime);
        iv_myprofileimage = (ImageView) view.findViewById(R.id.imgview_logo);
        tv_username = (TextView) view.findViewById(R.id.tv_username);
        tv_description = (TextView) view.findViewById(R.id.description);

        include_header = (RelativeLayout) m_activity.findViewById(R.id.include_header);

        // On tablets the header inside the fragment's own layout is hidden; phones keep it.
        if (!((MainHome_Activity) m_activity).util.isTablet) {
        } else {
            RelativeLayout include_header = (RelativeLayout) view.findViewById(R.id.include_header);
            include_header.setVisibility(View.GONE);
        }

        // Keys missing from the arguments leave the empty-string defaults, so with no INSTANCEID
        // no photo matches and the pager starts at index 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("CATEGORY"))
                category = bundle.getString("CATEGORY");
            if (bundle.containsKey("INSTANCEID"))
                photoInstncID = bundle.getString("INSTANCEID");
            if (bundle.containsKey("CATEGORYNAME"))
                categoryName = bundle.getString("CATEGORYNAME");
        }

        // With no CATEGORYNAME, for example an empty string, the heading reads "Photos".
        if (UtilClass.isNullOrBlank(categoryName)) {
            categoryName = "Photos";
        }

        topHeading.setText(categoryName);

        // The category rows are read between open and close so the connection is not left open
        // while the rest of the view is built.
        activity.databaseHandler.open();
        photoCatList = activity.databaseHandler.getMultipleLayoutChild(((MainHome_Activity) m_activity).util.currentevents.eventID, "31", null);
        activity.databaseHandler.close();

        // Must run after every view above is bound, because it sets the pager adapter and attaches
        // listeners to ll_like, ll_comment and btn_comment.
        getPhotoGallery();

        MyApplication.setScreenNameGa((MainHome_Activity) m_activity, "Photo Wall");

        branding(view);

        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The orientation lock is reapplied on every configuration change: unspecified on tablets,
        // portrait on phones.
        super.onConfigurationChanged(newConfig);

        if(util.isTablet){
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        PH_PhotoGalleryTouchImageView img;
        LayoutInflater inflater = (LayoutInflater) m_activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.ph_item_pager_image, null);
        img = (PH_PhotoGalleryTouchImageView) rootView.findViewById(R.id.image);

        // Checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            // Entering landscape marks the bars as not visible and hides the banner, footer and
            // header, so the photo fills the screen; nothing here restores them on return to
            // portrait.
            isTopBottomVisible = false;
            include_banner.setVisibility(View.GONE);
            ((MainHome_Activity) m_activity).include_footer.setVisibility(View.GONE);
            include_header.setVisibility(View.GONE);
        }
        else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }

    @Override
    public void onResume() {
        // After the super call, the activity's touch mode above is set to 2 here and set back to 1
        // in onPause, so the change holds only while this screen is resumed.
        super.onResume();

        ((MainHome_Activity) m_activity).sm.setTouchModeAbove(2);

        if (UtilClass.isShowBanner) {
            ((MainHome_Activity) m_activity).include_banner.setVisibility(View.VISIBLE);
        } else {
            ((MainHome_Activity) m_activity).include_banner.setVisibility(View.GONE);
        }

        ((MainHome_Activity) m_activity).include_footer.setVisibility(View.GONE);

        // The share button is re-evaluated on every resume because onPause and onStop hide it; the
        // rule matches the one in onCreateView.
        String storageLibAppPrivilegeId = "agn_ImageSharing_Enable";
        String storageLibSettingName = String.valueOf(storageLibAppPrivilegeId);
        String userLibStorageImageSetting = activity.databaseHandler.getSettingValuebyName(storageLibSettingName, util.currentevents.eventID);

        if (!UtilClass.isNullOrBlank(userLibStorageImageSetting)) {
            if (userLibStorageImageSetting.equalsIgnoreCase("True")) {
                btn_right.setVisibility(View.VISIBLE);
            } else {
                btn_right.setVisibility(View.GONE);
            }
        } else {
            String storageLibAppPrivilegeIdDocument = "agn_ImageOrDocSharing_Enable";
            String storageLibSettingNameDocument = String.valueOf(storageLibAppPrivilegeIdDocument);
            String userLibStorageDocumentSetting = activity.databaseHandler.getSettingValuebyName(storageLibSettingNameDocument, util.currentevents.eventID);

            if (userLibStorageDocumentSetting.equalsIgnoreCase("True")) {
                btn_right.setVisibility(View.VISIBLE);
            } else {
                btn_right.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPause() {
        // Undoes onResume for the rest of the app: touch mode back to 1, banner visibility from
        // the global flag, share button hidden and footer shown again.
        super.onPause();

        ((MainHome_Activity) m_activity).sm.setTouchModeAbove(1);

        if (UtilClass.isShowBanner) {
            ((MainHome_Activity) m_activity).include_banner.setVisibility(View.VISIBLE);
        } else {
            ((MainHome_Activity) m_activity).include_banner.setVisibility(View.GONE);
        }
        btn_right.setVisibility(View.GONE);
        ((MainHome_Activity) m_activity).include_footer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStop() {
        super.onStop();

        // The activity header may have been hidden by a tap, drag or landscape switch, so it is
        // made visible again when this screen stops.
        include_header.setVisibility(View.VISIBLE);
        btn_right.setVisibility(View.GONE);
    }

    /**
     * Linear scan that compares keys case-insensitively and returns the first match's value, or
     * null when the list is null, empty or has no match; catKey must be non-null whenever the list
     * has rows.
     */
    private String getPhotoCategoryName(String catKey) {
        if (photoCatList != null && !photoCatList.isEmpty()) {
            for (int i = 0; i < photoCatList.size(); i++) {
                LayoutChild pc = photoCatList.get(i);
                if (catKey.equalsIgnoreCase(pc.key)) {
                    return pc.value;
                }
            }
        }
        return null;
    }

    /**
     * Refills the top and bottom bars for one photo and does nothing for null; it runs for the
     * initial photo and on every page change, so each field is reset before it is set.
     */
    private void setLikeComments(final PhotoG photoGallery) {

        if (photoGallery != null) {

            String likedUsers = photoGallery.likedUsers;

            // The icon starts inactive each time because the same button serves every page, and it
            // becomes active only when the current user appears in likedUsers.
            btn_like.setImageResource(R.drawable.like_inactive);

            String photoCateTitle = getPhotoCategoryName(photoGallery.category);
            if (UtilClass.isNullOrBlank(photoCateTitle))
                photoCateTitle = "Photos";

            topHeading.setText(photoCateTitle);

            if (activity.util.isSelfLiked(likedUsers)) {
                btn_like.setImageResource(R.drawable.like_active);
            }

            tv_description.setText(photoGallery.caption);

            // totalLike and totalComment must hold integer text, because Integer.parseInt below
            // throws NumberFormatException for anything else, including null or blank.
            tv_like_count.setText(photoGallery.totalLike);
            // A count of exactly 1 uses the singular label text. Other counts use the plural.
            if (Integer.parseInt(photoGallery.totalLike) == 1) {
                tv_like.setText("Like");
            } else {
                tv_like.setText("Likes");
            }

            tv_comment_count.setText(photoGallery.totalComment);
            if (Integer.parseInt(photoGallery.totalComment) == 1) {
                tv_comment.setText("Comment");
            } else {
                tv_comment.setText("Comments");
            }

            // A count of exactly "0" hides its row; for example 0 likes and 3 comments hides
            // ll_like and shows ll_comment.
            if (!UtilClass.isNullOrBlank(photoGallery.totalComment) || !UtilClass.isNullOrBlank(photoGallery.totalLike)) {
                if (photoGallery.totalComment.equalsIgnoreCase("0")) {
                    ll_comment.setVisibility(View.GONE);
                } else {
                    ll_comment.setVisibility(View.VISIBLE);
                }
                if (photoGallery.totalLike.equalsIgnoreCase("0")) {
                    ll_like.setVisibility(View.GONE);
                } else {
                    ll_like.setVisibility(View.VISIBLE);
                }
            }

            // Cleared first so a date from the previous page never lingers when this photo has no
            // createdDate.
            tv_datetime.setText("");
            // The database stays open across the name-format setting and attendee lookups below
            // and is closed at the end of this method.
            activity.databaseHandler.open();

            // A poster userID of "0" means there is no attendee record to look up, so the shown
            // name comes from AnonymousName.
            if (!UtilClass.isNullOrBlank(photoGallery.userID) && photoGallery.userID.equalsIgnoreCase("0")) {
                String firstName = "";
                String lastName = "";

                if (!UtilClass.isNullOrBlank(photoGallery.AnonymousName)) {
                    // The first word becomes the first name and the remaining words, joined by
                    // single spaces, the last name: "Ann Marie Lee" gives "Ann" and "Marie Lee"; a
                    // single word leaves the last name empty.
                    String[] attednName = photoGallery.AnonymousName.split(" ");
                    if (attednName.length > 0) {
                        firstName = "";
                        for (int index = 0; index < attednName.length; index++) {
                            if (index == 0) {
                                firstName = attednName[index];
                            } else {
                                if (!UtilClass.isNullOrBlank(lastName)) {
                                    lastName = lastName + " " + attednName[index];
                                } else {
                                    lastName = attednName[index];
                                }
                            }
                        }
                    }
                }

                // A corner radius of 270 px on a small view rounds it into a circle, filled with
                // the event's icon-background colour, behind the initials badge.
                GradientDrawable gd = new GradientDrawable();
                gd.setCornerRadius(270);
                gd.setColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getIconback());
                txt_noimg.setBackground(gd);
                txt_noimg.setVisibility(View.GONE);

                String finalNameForsorting = "";

                String settingAppPrivilegesSortingsAttendee = ((MainHome_Activity) m_activity).databaseHandler.getSettingValuebyName(String.valueOf("Settings_SortingGrouping_Attendees_NameDisplayFormat"), ((MainHome_Activity) m_activity).util.currentevents.eventID);

                // Setting "1" shows last name first, as in "Marie Lee Ann", and "2" shows first
                // name first, as in "Ann Marie Lee"; the space is added only when both parts are
                // non-empty.
                if (settingAppPrivilegesSortingsAttendee.equalsIgnoreCase("1")) {
                    finalNameForsorting = lastName;
                    if (lastName.length() > 0 && firstName.length() > 0) {
                        finalNameForsorting = finalNameForsorting + " " + firstName;
                    }
                    txt_noimg.setText(UtilClass.manipulateStringNoImage(lastName, firstName));
                } else if (settingAppPrivilegesSortingsAttendee.equalsIgnoreCase("2")) {
                    finalNameForsorting = firstName;
                    if (firstName.length() > 0 && lastName.length() > 0) {
                        finalNameForsorting = finalNameForsorting + " " + lastName;
                    }
                    txt_noimg.setText(UtilClass.manipulateStringNoImage(firstName, lastName));
                }

                // Any other setting value leaves the name empty, and the initials badge keeps
                // whatever text it had before.
                tv_username.setText(finalNameForsorting);

                // Anonymous posts always show the initials badge, never a photo.
                iv_myprofileimage.setVisibility(View.GONE);
                txt_noimg.setVisibility(View.VISIBLE);

                if (photoGallery.createdDate != null && photoGallery.createdDate.trim().length() > 0) {
                    // The stored date is converted to local time and shown as a time difference,
                    // formatted with the event's date format.
                    tv_datetime.setText(UtilClass.timeDifferent(UtilClass.convertToLocal(photoGallery.createdDate), UtilClass.getInstance(false).currentevents.dateFormat));
                }

            } else {
                // Non-anonymous posts need the attendee row; when it is missing, a toast is shown
                // and the name, avatar and date fields keep their earlier values.
                final Attendee attendee = activity.databaseHandler.getAttendeeByID(activity.util.currentevents.eventID, photoGallery.userID);

                if (attendee != null) {

                    GradientDrawable gradientDrawableProfile = new GradientDrawable();
                    gradientDrawableProfile.setCornerRadius(270);
                    gradientDrawableProfile.setColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getIconback());
                    txt_noimg.setBackground(gradientDrawableProfile);
                    txt_noimg.setVisibility(View.GONE);

                    String finalNameForsorting = "";

                    String settingAppPrivilegesSortingsAttendee = ((MainHome_Activity) m_activity).databaseHandler.getSettingValuebyName(String.valueOf("Settings_SortingGrouping_Attendees_NameDisplayFormat"), ((MainHome_Activity) m_activity).util.currentevents.eventID);

                    if (settingAppPrivilegesSortingsAttendee.equalsIgnoreCase("1")) {
                        // Unlike the anonymous path, both names are joined with a space even when
                        // one is empty, so an empty first name leaves a trailing space.
                        finalNameForsorting = attendee.lastName + " " + attendee.firstName;
                        txt_noimg.setText(UtilClass.manipulateStringNoImage(attendee.lastName, attendee.firstName));
                    } else if (settingAppPrivilegesSortingsAttendee.equalsIgnoreCase("2")) {
                        finalNameForsorting = attendee.firstName + " " + attendee.lastName;
                        txt_noimg.setText(UtilClass.manipulateStringNoImage(attendee.firstName, attendee.lastName));
                    }

                    tv_username.setText(finalNameForsorting);

                    // Tapping the top bar opens the poster's profile; the listener captures this
                    // attendee and is replaced on the next page that finds one.
                    ll_top.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((MainHome_Activity) m_activity).currentAttendee = attendee;

                            // When the poster is the signed-in user, their own profile screen
                            // opens: added to the list pane on tablets, started over this fragment
                            // on phones.
                            if (((MainHome_Activity) m_activity).util.user != null && ((MainHome_Activity) m_activity).util.user.userID.trim().length() > 0 && ((MainHome_Activity) m_activity).util.user.userID.equalsIgnoreCase(attendee.attendeeID)) {

                                if (((MainHome_Activity) m_activity).util.isTablet) {
                                    ((MainHome_Activity) m_activity).util.startTabletListFragmentAdd((MainHome_Activity) m_activity, new MyProfileFragment(), "MyProfile_Fragment", false, null, null);
                                } else {
                                    ((MainHome_Activity) m_activity).util.startFragment(PH_ImagePagerFragment.this, new MyProfileFragment(), "MyProfile_Fragment");
                                }

                            } else {
                                // Another attendee's profile opens only with the profile-view
                                // privilege; on tablets the photo ID goes along in the
                                // From_Photowall argument, and without the privilege the tap does
                                // nothing.
                                if (((MainHome_Activity) m_activity).databaseHandler.hasAttendeeProfileViewPrivilege("201805254", ((MainHome_Activity) m_activity).util.currentevents.eventID, ((MainHome_Activity) m_activity).util.user.userID)) {
                                    AttendeeProfileFragment attendeeProfileFragment = new AttendeeProfileFragment();
                                    if (((MainHome_Activity) m_activity).util.isTablet) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("From_Photowall", photoInstncID);
                                        attendeeProfileFragment.setArguments(bundle);
                                        ((MainHome_Activity) m_activity).util.startTabletListFragmentAdd((MainHome_Activity) m_activity, attendeeProfileFragment, "AttendesDetail_Fragment", false, null, null);
                                    } else {
                                        ((MainHome_Activity) m_activity).util.startFragment(PH_ImagePagerFragment.this, attendeeProfileFragment, "AttendesDetail_Fragment");
                                    }
                                }
                            }
                        }
                    });

                    // A non-blank image URL shows the avatar view straight away; the listener
                    // below switches to the initials badge if the load fails.
                    if (attendee.attendeeImage != null && attendee.attendeeImage.trim().length() > 0) {

                        iv_myprofileimage.setVisibility(View.VISIBLE);

                        // The avatar request carries an Authorization header; Glide.with(this)
                        // ties the request to this fragment's lifecycle.
                        GlideUrl glideUrl = new GlideUrl(attendee.attendeeImage, new LazyHeaders.Builder().addHeader("Authorization", "YOUR_AUTHORIZATION_KEY").build());
                        Glide.with(this)
                                .load(glideUrl)
                                .listener(new RequestListener<GlideUrl, GlideDrawable>() {
                                    @Override
                                    public boolean onException(Exception e, GlideUrl model, Target<GlideDrawable> target, boolean isFirstResource) {
                                        spinner.setVisibility(View.GONE);
                                        iv_myprofileimage.setVisibility(View.GONE);
                                        txt_noimg.setVisibility(View.VISIBLE);
                                        // Returning false lets Glide go on with its own failure
                                        // handling after the badge is shown instead of the avatar.
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(GlideDrawable resource, GlideUrl model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        spinner.setVisibility(View.GONE);
                                        iv_myprofileimage.setVisibility(View.VISIBLE);
                                        txt_noimg.setVisibility(View.GONE);
                                        // Returning false lets Glide place the loaded drawable
                                        // into iv_myprofileimage itself.
                                        return false;
                                    }
                                })
                                .into(iv_myprofileimage);

                    } else {
                        // With no image URL the initials badge stands in for the avatar.
                        iv_myprofileimage.setVisibility(View.GONE);
                        txt_noimg.setVisibility(View.VISIBLE);
                    }

                    if (photoGallery.createdDate != null && photoGallery.createdDate.trim().length() > 0) {
                        tv_datetime.setText(UtilClass.timeDifferent(UtilClass.convertToLocal(photoGallery.createdDate), UtilClass.getInstance(false).currentevents.dateFormat));
                    }

                } else {
                    Toast.makeText(((MainHome_Activity) m_activity), R.string.no_attendee, Toast.LENGTH_SHORT).show();
                }
            }
            activity.databaseHandler.close();
        }
    }

    /**
     * Reloads thisPhotoGallery from the database, builds a new adapter and listeners, and selects
     * the photo named by photoInstncID; calling it again replaces the pager's adapter.
     */
    private void getPhotoGallery() {

        // The old list is cleared before being replaced; ImageAdapter keeps a reference to the
        // list it was given.
        if (thisPhotoGallery != null && !thisPhotoGallery.isEmpty()) {
            thisPhotoGallery.clear();
        }

        // The database is opened only when the fragment is added, but it is closed after the query
        // either way.
        if (isAdded()) {
            activity.databaseHandler.open();
        }

        // A selected category of "-1" queries with an empty category rather than the CATEGORY
        // argument.
        if (((MainHome_Activity) m_activity).util.selectedPhotoCategory.equalsIgnoreCase("-1")) {
            category = "";
        }

        thisPhotoGallery = activity.databaseHandler.getAllPhotoG(activity.util.currentevents.eventID, null, category, null);

        // A null result becomes an empty list so the adapter's getCount returns 0 rather than
        // throwing.
        if (thisPhotoGallery == null) {
            thisPhotoGallery = new ArrayList<PhotoG>();
        }
        activity.databaseHandler.close();

        // IDs are compared exactly, and the first match wins; for example, if ID "345" sits at
        // index 2, the pager opens on page 2 and the bars show that photo.
        for (int index = 0; index < thisPhotoGallery.size(); index++) {
            if (thisPhotoGallery.get(index).ID.equals(photoInstncID)) {
                thisPosition = index;
                selectedPhotoGallery = thisPhotoGallery.get(index);
                setLikeComments(selectedPhotoGallery);
                break;
            }
        }

        ImageAdapter mAdapter = new ImageAdapter(thisPhotoGallery);
        pager.setAdapter(mAdapter);
        // The page listener is attached only after this call, so the initial page's bars come from
        // the setLikeComments call in the loop above, not from onPageSelected.
        pager.setCurrentItem(thisPosition);

        pager.setPageTransformer(true, new ZoomOutPageTransformer());
        // Keeps one page on each side alive, so at most three page views exist at once.
        pager.setOffscreenPageLimit(1);

        pager.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                // Every selected page becomes the shared current photo and refills the bars; this
                // is what keeps the like, comment and share handlers on the photo in view.
                selectedPhotoGallery = thisPhotoGallery.get(position);
                setLikeComments(selectedPhotoGallery);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        ll_like.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // One dialog fragment instance is created lazily and reused for every photo.
                if (likeDialog_Fragment == null) {
                    likeDialog_Fragment = new LikeDialog_Fragment();
                }
                // Tapping the like row does nothing when the count is "0".
                if (!selectedPhotoGallery.totalLike.equalsIgnoreCase("0")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("EventID", activity.util.currentevents.eventID);
                    bundle.putString("likedUsers", selectedPhotoGallery.likedUsers);
                    activity.comingform = "LikeSection";
                    // setArguments throws once a fragment is active, so on later taps the existing
                    // Bundle is cleared and refilled in place instead.
                    if (likeDialog_Fragment.getArguments() == null) {
                        likeDialog_Fragment.setArguments(bundle);
                    } else {
                        Bundle b = likeDialog_Fragment.getArguments();
                        b.clear();
                        b.putAll(bundle);
                    }
                    if (((MainHome_Activity) m_activity).util.isTablet) {
                        ((MainHome_Activity) m_activity).util.startTabletListFragmentAdd(activity, likeDialog_Fragment, "likeDialog_Fragment", false, null, null);
                    } else {
                        // On tablets the dialog is added to the list pane; on phones it is started
                        // over this fragment with the same bundle.
                        activity.util.startFragment(PH_ImagePagerFragment.this, likeDialog_Fragment, "likeDialog_Fragment", bundle, true);
                    }
                }
            }
        });

        ll_comment.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (commentDialog_Fragment == null) {
                    commentDialog_Fragment = new CommentDialog_Fragment();
                }
                // The comment dialog receives the photo ID and its current like data; like the
                // like dialog, the instance is reused and its arguments are refilled in place.
                Bundle bundle = new Bundle();
                bundle.putString("photoInstncID", selectedPhotoGallery.ID);
                bundle.putString("totalLike", selectedPhotoGallery.totalLike);
                bundle.putString("likedUsers", selectedPhotoGallery.likedUsers);
                if (commentDialog_Fragment.getArguments() == null) {
                    commentDialog_Fragment.setArguments(bundle);
                } else {
                    Bundle b = commentDialog_Fragment.getArguments();
                    b.clear();
                    b.putAll(bundle);
                }

                if (activity.util.isTablet) {
                    activity.util.startTabletListFragmentAdd(activity, commentDialog_Fragment, "mPHcommentDialog_Fragment", false, null, null);
                } else {
                    activity.util.startFragment(PH_ImagePagerFragment.this, commentDialog_Fragment, "mPHcommentDialog_Fragment", bundle, true);
                }
            }
        });

        // This replaces the listener set on btn_comment in onCreateView; it behaves like the
        // comment row but also records an analytics event for the photo's file path.
        btn_comment.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (commentDialog_Fragment == null) {
                    commentDialog_Fragment = new CommentDialog_Fragment();
                }

                MyApplication.setGATracking(m_activity, "Photo Wall", selectedPhotoGallery.filepath, "Comment on Photo", null);

                Bundle bundle = new Bundle();
                bundle.putString("photoInstncID", selectedPhotoGallery.ID);
                bundle.putString("totalLike", selectedPhotoGallery.totalLike);
                bundle.putString("likedUsers", selectedPhotoGallery.likedUsers);

                if (commentDialog_Fragment.getArguments() == null) {
                    commentDialog_Fragment.setArguments(bundle);
                } else {
                    Bundle b = commentDialog_Fragment.getArguments();
                    b.clear();
                    b.putAll(bundle);
                }

                if (activity.util.isTablet) {
                    activity.util.startTabletListFragmentAdd(activity, commentDialog_Fragment, "mPHcommentDialog_Fragment", false, null, null);
                } else {
                    activity.util.startFragment(PH_ImagePagerFragment.this, commentDialog_Fragment, "mPHcommentDialog_Fragment", bundle, true);
                }
            }
        });

    }

    /**
     * Despite what it is registered as, it changes no page geometry: for every page view the pager
     * transforms during a swipe, it resets any zoom so pages slide in and out unzoomed.
     */
    public class ZoomOutPageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View view, float position) {

            // Every page layout must contain R.id.image as a PH_PhotoGalleryTouchImageView, or
            // this lookup returns null or the cast fails.
            PH_PhotoGalleryTouchImageView pinchImageView = (PH_PhotoGalleryTouchImageView) view.findViewById(R.id.image);
            if (pinchImageView.isZoomed()) {
                pinchImageView.resetZoom();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the home and like buttons plus the activity's share button; comment taps are
        // handled by the listener set in getPhotoGallery.
        switch (v.getId()) {
            case R.id.btn_home:
                ((MainHome_Activity) m_activity).toggle();
                break;

            case R.id.btn_like:

                String likedUsers = selectedPhotoGallery.likedUsers;

                // A like is sent only when a user with a non-blank userID is signed in; otherwise
                // the tap is ignored.
                if (((MainHome_Activity) m_activity).util.user != null && ((MainHome_Activity) m_activity).util.user.userID.trim().length() > 0) {
                    // The stored access token is passed to the task to authorise the like request.
                    String auth = ((MainHome_Activity) m_activity).pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());

                    new AddLikePhotoWallTask(m_activity, auth, activity.databaseHandler, (new CompleteTask() {

                        @Override
                        public void completeTask(Object result) {
                            // The callback may arrive after the fragment is detached; isAdded()
                            // skips all view updates in that case.
                            if (isAdded()) {
                                ParseAddLike parseAddLike = (ParseAddLike) result;
                                // Only a non-blank status code parsing to 1 updates the photo; any
                                // other response leaves the counts and icon unchanged.
                                if (!UtilClass.isNullOrBlank(parseAddLike.StatusCode) && Integer.parseInt(parseAddLike.StatusCode) == 1) {
                                    // The server's liked-user list and total replace the local
                                    // copy, so later page visits and dialogs see the new counts.
                                    selectedPhotoGallery.likedUsers = parseAddLike.likedUser;
                                    selectedPhotoGallery.totalLike = parseAddLike.TotalCount;
                                    tv_like_count.setText(selectedPhotoGallery.totalLike);
                                    if (Integer.parseInt(selectedPhotoGallery.totalLike) == 1) {
                                        tv_like.setText("Like");
                                    } else {
                                        tv_like.setText("Likes");
                                    }

                                    if (Integer.parseInt(selectedPhotoGallery.totalComment) == 1) {
                                        tv_comment.setText("Comment");
                                    }
                                    // The icon and the analytics label follow the returned
                                    // liked-user list rather than the flag that was sent.
                                    if (activity.util.isSelfLiked(parseAddLike.likedUser)) {

                                        btn_like.setImageResource(R.drawable.like_active);
                                        MyApplication.setGATracking(m_activity, "Photo Wall", selectedPhotoGallery.filepath, "Like a Photo", null);
                                    } else {
                                        btn_like.setImageResource(R.drawable.like_inactive);
                                        MyApplication.setGATracking(m_activity, "Photo Wall", selectedPhotoGallery.filepath, "Unlike a Photo", null);
                                    }

                                    // Rows are shown or hidden by the same "0" rule that
                                    // setLikeComments applies.
                                    if (selectedPhotoGallery.totalComment.equalsIgnoreCase("0")) {
                                        ll_comment.setVisibility(View.GONE);
                                    } else {
                                        ll_comment.setVisibility(View.VISIBLE);
                                    }
                                    if (selectedPhotoGallery.totalLike.equalsIgnoreCase("0")) {
                                        ll_like.setVisibility(View.GONE);
                                    } else {
                                        ll_like.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    })).execute("32", selectedPhotoGallery.ID, ((MainHome_Activity) m_activity).util.user.userID, setLikeUnlike());
                }
                break;
            case R.id.btn_right:
                MyApplication.setGATracking(m_activity, "Photo Wall", selectedPhotoGallery.filepath, "Share Photo", null);
                // The photo is re-read from the pager's current item, so the share uses whatever
                // page is on screen.
                int pagerPosition = pager.getCurrentItem();
                selectedPhotoGallery = thisPhotoGallery.get(pagerPosition);

                // A null or whitespace caption names the file "Default".
                if (selectedPhotoGallery.caption == null || selectedPhotoGallery.caption.trim().length() == 0) {
                    imageCaption = "Default";
                } else {
                    imageCaption = selectedPhotoGallery.caption;
                }

                // The extension is the text after the last dot, trimmed: "gallery/pic.JPG" gives
                // "JPG"; with no dot, lastIndexOf returns -1 and the whole path is taken.
                imageFileExtension = selectedPhotoGallery.filepath.substring(selectedPhotoGallery.filepath.lastIndexOf(".") + 1);
                imageFileExtension = imageFileExtension.trim();

                // For example, caption "Stage/Day 1" with extension "jpg" becomes the file name
                // "Stage_Day 1.jpg".
                imageFileName = toFileNameComponent(imageCaption + "." + imageFileExtension);

                // When the check returns false, the share resumes only through
                // onRequestPermissionsResult, which repeats the steps below once the permission is
                // granted.
                if (UtilClass.checkAndroidRuntimeFragmentPermission(getActivity(), PH_ImagePagerFragment.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, PERMISSION_INT_STORAGE_UPLD_LIB, getString(R.string.permission_storage_title), getString(R.string.permission_storage_msg))) {
                    // Each photo gets its own folder named eventID_ID, for example "12_345", so
                    // two photos with the same caption do not collide.
                    imageFilePath = UtilClass.getInstance().setDirpath(selectedPhotoGallery.eventID + "_" + selectedPhotoGallery.ID);

                    File file = new File(imageFilePath, imageFileName);
                    // A file already written by an earlier share is sent straight away; otherwise
                    // it is downloaded first and shared when the download finishes.
                    if (file.exists()) {
                        onImageShare(imageFilePath + "/" + imageFileName, imageFileExtension);
                    } else {
                        new DownloadImageTask().execute();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_INT_STORAGE_UPLD_LIB) {
            // An empty result array or a denial ends the share with no message; a grant repeats
            // the folder, existence and download steps using the file name saved by the click.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                imageFilePath = UtilClass.getInstance().setDirpath(selectedPhotoGallery.eventID + "_" + selectedPhotoGallery.ID);

                File file = new File(imageFilePath, imageFileName);
                if (file.exists()) {
                    onImageShare(imageFilePath + "/" + imageFileName, imageFileExtension);
                } else {
                    new DownloadImageTask().execute();
                }
            }
        }
    }

    /**
     * Turns both slash kinds into underscores so a caption cannot add folders: "a/b\c.png" becomes
     * "a_b_c.png".
     */
    private static String toFileNameComponent(String value) {
        return value.replace('/', '_').replace('\\', '_');
    }

    /**
     * The flag sent with a like is the opposite of the current state: "0" when the user is already
     * in likedUsers, "1" otherwise, so a second tap reverses the first.
     */
    private String setLikeUnlike() {
        if (activity.util.isSelfLiked(selectedPhotoGallery.likedUsers)) {
            return "0";
        } else {
            return "1";
        }
    }

    private void onImageShare(String imageAbsolutePath, String fileExtension) {
        ((MainHome_Activity) m_activity).include_footer.setVisibility(View.GONE);
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, "");
        // The file is exposed through a FileProvider content URI under the fixed authority, which
        // must match the provider declared for the app.
        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(), "ws.e2m.entisys360.provider", new File(imageAbsolutePath)));
        share.setType("image/*");

        // Grants the chosen app temporary read access to the content URI; without it the receiver
        // cannot open the file.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(share, "Share"));
    }

    @Override
    public void branding(View rootView) {
        RelativeLayout include_header = (RelativeLayout) rootView.findViewById(R.id.include_header);
        include_header.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getTopBar());

        RelativeLayout include_header_brnd = (RelativeLayout) m_activity.findViewById(R.id.include_header);
        include_header_brnd.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getTopBar());

        /* Color for TopIcon Bar Color and title color */
        RelativeLayout rl_title_container = (RelativeLayout) rootView.findViewById(R.id.rl_title_container);
        rl_title_container.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());

        TextView txt_topHeading = (TextView) rootView.findViewById(R.id.tv_title);
        txt_topHeading.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());
    }

    // Clears the child fragment manager through reflection once the fragment is detached
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // The field name is looked up on the support Fragment class; if that class has no such
            // field, or access is refused, detaching fails with a RuntimeException.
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
     * Pager adapter that inflates one zoomable image page per photo and wires the tap and drag
     * handlers that toggle the surrounding bars.
     */
    private class ImageAdapter extends PagerAdapter {

        RelativeLayout imageLayout;
        private LayoutInflater inflater;
        ArrayList<PhotoG> photoGList;

        ImageAdapter(ArrayList<PhotoG> plocationList) {
            inflater = LayoutInflater.from(m_activity);
            // The list is kept by reference, so getCount follows whatever list object it was built
            // with.
            this.photoGList = plocationList;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are the inflated layouts themselves, so removing the object removes the view.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return photoGList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {

            // A new layout is inflated for each page; the imageLayout field only ever holds the
            // most recently built page.
            imageLayout = (RelativeLayout) inflater.inflate(R.layout.ph_item_pager_image, view, false);

            final PH_PhotoGalleryTouchImageView imageView = (PH_PhotoGalleryTouchImageView) imageLayout.findViewById(R.id.image);
            imageView.setContentDescription("ImageDetails");
            final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);

            PhotoG photoG = photoGList.get(position);
            String fileName = photoG.filepath;
            String imagePath = null;
            // A blank full path falls back to loading the raw file path as the image URI.
            imagePath = activity.util.getfullImagePath(fileName);

            if (!UtilClass.isNullOrBlank(imagePath)) {

                imageLoader.displayImage(imagePath, imageView, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        spinner.setVisibility(View.VISIBLE);
                        imageView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        spinner.setVisibility(View.GONE);
                        imageView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        spinner.setVisibility(View.GONE);
                        imageView.setVisibility(View.VISIBLE);
                    }
                }, new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {
                        // Progress is a percentage: 512 of 2048 bytes gives 25; when total is 0
                        // the float division yields Infinity or NaN rather than throwing.
                        spinner.setProgress(Math.round(100.0f * current / total));
                    }
                });

            } else {

                imageLoader.displayImage(fileName, imageView, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        spinner.setVisibility(View.VISIBLE);
                        imageView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        spinner.setVisibility(View.GONE);
                        imageView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        spinner.setVisibility(View.GONE);
                        imageView.setVisibility(View.VISIBLE);
                    }
                }, new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {
                        spinner.setProgress(Math.round(100.0f * current / total));
                    }
                });
            }

            // Adding at index 0 puts the new page under existing children; the returned key is
            // this same layout, which isViewFromObject relies on.
            view.addView(imageLayout, 0);

            // A drag on a zoomed image (zoom above 1) always hides the bars, banner, footer and
            // header and frees the orientation; at zoom 1 or less it applies the same show or hide
            // rule as a tap, based on the flag as it stands, without flipping it.
            imageView.setOnTouchImageViewListener(new PH_PhotoGalleryTouchImageView.OnTouchImageViewListener() {
                @Override
                public void onMove() {
                    System.out.println("---------MOVE---------");
                    if (imageView.getCurrentZoom() > 1) {
                        ll_top.setVisibility(View.GONE);
                        ll_bottom.setVisibility(View.GONE);
                        include_banner.setVisibility(View.GONE);
                        ((MainHome_Activity) m_activity).include_footer.setVisibility(View.GONE);
                        include_header.setVisibility(View.GONE);
                        m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    } else {

                        if (isTopBottomVisible) {
                            ll_top.setVisibility(View.INVISIBLE);
                            ll_bottom.setVisibility(View.INVISIBLE);
                            include_banner.setVisibility(View.GONE);
                            ((MainHome_Activity) m_activity).include_footer.setVisibility(View.GONE);
                            include_header.setVisibility(View.GONE);
                            m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                        } else {
                            ll_top.setVisibility(View.VISIBLE);
                            ll_bottom.setVisibility(View.VISIBLE);
                            if (UtilClass.isShowBanner) {
                                ((MainHome_Activity) m_activity).include_banner.setVisibility(View.VISIBLE);
                            } else {
                                ((MainHome_Activity) m_activity).include_banner.setVisibility(View.GONE);
                            }
                            ((MainHome_Activity) m_activity).include_footer.setVisibility(View.GONE);
                            include_header.setVisibility(View.VISIBLE);

                            if (util.isTablet) {
                                m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                            } else {
                                m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            }
                        }
                    }
                }
            });

            // The flag is flipped first, then applied: true hides the bars and lets the screen
            // rotate, false shows them and restores the banner flag, header and orientation lock;
            // the footer stays hidden either way.
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    isTopBottomVisible = !isTopBottomVisible;
                    if (isTopBottomVisible) {
                        ll_top.setVisibility(View.INVISIBLE);
                        ll_bottom.setVisibility(View.INVISIBLE);
                        include_banner.setVisibility(View.GONE);
                        ((MainHome_Activity) m_activity).include_footer.setVisibility(View.GONE);
                        include_header.setVisibility(View.GONE);
                        m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    } else {
                        ll_top.setVisibility(View.VISIBLE);
                        ll_bottom.setVisibility(View.VISIBLE);
                        if (UtilClass.isShowBanner) {
                            ((MainHome_Activity) m_activity).include_banner.setVisibility(View.VISIBLE);
                        } else {
                            ((MainHome_Activity) m_activity).include_banner.setVisibility(View.GONE);
                        }
                        ((MainHome_Activity) m_activity).include_footer.setVisibility(View.GONE);
                        include_header.setVisibility(View.VISIBLE);

                        if (util.isTablet) {
                            m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                        } else {
                            m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                    }
                }
            });

            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page matches its key only when the key is that same layout object.
            return view.equals(object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager destroy and rebuild every page when
            // notifyDataSetChanged is called, rather than keeping old pages.
            return POSITION_NONE;
        }


        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {

            // No adapter state is saved, and restoreState ignores what it is given, so pages are
            // rebuilt from the list after a restore.
            return null;
        }
    }

    // Downloads the selected image before sharing it
    private class DownloadImageTask extends AsyncTask<String, String, String> {
        ProgressDialog progDialog;
        TextView tv_text;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The custom layout is set after show, since the dialog's content is only in place
            // once it is shown, and tv_text is looked up from it.
            progDialog = new ProgressDialog(m_activity, R.style.CustomDialogTheme);
            progDialog.show();
            progDialog.setContentView(R.layout.customdialog);
            tv_text = (TextView) progDialog.findViewById(R.id.tv_text);
            progDialog.setIndeterminate(false);
            // The dialog cannot be cancelled by back or an outside touch, so the user waits until
            // onPostExecute dismisses it.
            progDialog.setCancelable(false);
            progDialog.setCanceledOnTouchOutside(false);
        }

        protected void onProgressUpdate(String... values) {
            if (progDialog != null && progDialog.isShowing()) {
                // Called after the download returns, so the message appears only briefly before
                // the dialog closes.
                tv_text.setText("Saving Image...\nPlease wait");
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (progDialog != null && progDialog.isShowing()) {
                progDialog.dismiss();
            }

            // Shares the file at the path set by the share click, using the same name the download
            // was saved under.
            onImageShare(imageFilePath + "/" + imageFileName, imageFileExtension);

        }

        @Override
        protected String doInBackground(String... params) {

            // Reads the shared current photo and the file fields from the background thread; they
            // must not change between the click and this point.
            String fullImagePath = activity.util.getfullImagePath(selectedPhotoGallery.filepath);

            HttpManager httpManager = new HttpManager();
            // Saves the image into imageFilePath under imageFileName, the exact path onPostExecute
            // then shares.
            httpManager.downloadFromUrl(fullImagePath, imageFilePath, imageFileName);

            // publishProgress with no values only triggers onProgressUpdate, which swaps the
            // dialog text.
            publishProgress();

            return null;
        }
    }
}
