package ws.e2m.main.screens.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.MailTo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.appinterface.ListDetailsInteractListener;
import ws.e2m.main.asynctask.BookmarkNew_Task;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.AppSettings;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.models.LayoutChildSponsor;
import ws.e2m.main.models.Resource;
import ws.e2m.main.models.ResourceCategory;
import ws.e2m.main.models.Sponsor;
import ws.e2m.main.models.UpdateDataListener;
import ws.e2m.main.parser.ParseBookmarkNew;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.PH_PhotoGalleryTouchImageView;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.ListSerializableClass;
import ws.e2m.main.util.UtilClass;

public class Sponsor_Details_Fragment_new extends Fragment implements View.OnClickListener, ChangeBrand, UpdateDataListener {

    /**
     * Host activity stored in onAttach; nearly every method casts it to MainHome_Activity, and
     * onCreateView copies the same object into context.
     */
    Activity activity;
    Context context;
    public Dialog mDialog;
    public Button cancel_btn;

    LinearLayout full_body, ll_addressContainer, ll_categoryContainer, ll_productContainer, ll_exhibitorDetails, ll_contactContainer, ll_visit_booth, ll_visit_website;
    LinearLayout linearLayout, ll_spnsr_bkmrk;
    ViewPager pager;
    UtilClass util = UtilClass.getInstance();
    public AppPreferences pref;
    DataBaseHandler dbHandler;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    ImageView homebtn;
    /**
     * Sponsor row loaded in onCreateView from the current event and sponsorID. When the lookup
     * returns null the screen backs out, so most helpers called afterwards assume it is set.
     */
    Sponsor sponsor;
    RelativeLayout rl_body;
    /**
     * Resource taken from the tag of the last tapped resource row; the View and Share buttons of
     * showDialoguploadImage act on whatever it holds when they are tapped.
     */
    Resource dfMap;
    WebView tv_exhibitor_description;
    ImageView iv_exhibitorimage, iv_contacts, iv_website, iv_icon_resource;
    TextView tv_bkmrk;


    LinearLayout exhibitor_resources_container, ll_website_container, exhibitor_attendeemeeting_container;
    LinearLayout exhib_resource_list_view, exhib_attenddmeeting_list_view;

    File file;
    String imageUrl;
    TextView tv_exhibitor_company, tv_session_contact_title, tv_session_desc_title,
            tv_exhibitor_booth, tv_exhibitor_product, tv_exhibitor_category, tv_fname_lname, tv_address1,
            tv_website, tv_phone, tv_city_state_zip, tv_email, tv_country, tv_general, tv_webview, tv_taplink,
            tv_sesssion_add_title, tv_resource, tv_contacts, tv_website_, resources_list_view_title;
    public Button view_prsntn, share_prsntn;

    /**
     * True only when the arguments carry DynamicFlrBoothExh set to true; onCreateView then hides
     * the visit-booth row. A missing key or missing bundle means false.
     */
    boolean cameFrom_DynamicFlrBoothExh = false;

    String currentEventID = "";
    /**
     * Sponsor key read from the arguments; stays empty if neither SPONSORID nor ID holds text. It
     * drives the sponsor lookup, the interest-list match and the resource mapping queries.
     */
    String sponsorID = "";

    ImageView iv_icon, iv_icon_addtomyinterest;
    private ImageView iv_bookmark, iv_bkmrk;
    TextView tv_icon, txt_topHeading, txt_addtomyinterest;

    LinearLayout ll_action_icon, ll_action_icon_2, ll_resource, ll_contacts, ll_website;

    /**
     * One summary Resource per resource category that has files mapped to this sponsor, built by
     * createResourceList; its rows carry a non-empty categoryName.
     */
    ArrayList<Resource> cat_list;
    /**
     * Resources mapped to this sponsor under category "0", sorted by name and listed after the
     * category summaries.
     */
    ArrayList<Resource> no_res_list;

    private ArrayList<ResourceCategory> no_cat_res_list;
    private MainHome_Activity mActivity;
    ArrayList<LayoutChild> multipleLayoutChild;
    private ArrayList<Resource> resourcelist = new ArrayList<Resource>();
    private RelativeLayout rl_title_container;
    /**
     * Gallery image URLs split from SponsorMultiImageURLs, with relative entries made absolute;
     * left null when the sponsor has no gallery, which makes getPhotoExhibitor do nothing.
     */
    private String pix[];
    /**
     * All sponsor layout children for the event, loaded by getAllData and searched by getCategory
     * to turn category keys into titles.
     */
    ArrayList<LayoutChildSponsor> layoutChildObjList;
    /**
     * Zoom-out animation played on bookmark icons after a toggle; createResourceList reloads it
     * for each single-file row.
     */
    private Animation animZoomout;
    /**
     * Action icon settings for this screen. Entry 0 fills the fixed ll_action_icon slot and each
     * later entry gets an inflated cell in ll_action_icon_2; initDataBase drops the option "62"
     * entry for users who are not meeting users.
     */
    private ArrayList<AppSettings> mIconAppSettings;
    ExhibitorLocationFragment mapFragment;
    ScrollView sv_spk_detailcont;
    private boolean isFullView = false;

    /**
     * Comma-separated attendee IDs from sponsor.meetingAttendeeList minus the current user, built
     * by initDataBase only when action icon settings exist; null means the meeting icon stays
     * dimmed and the attendee section stays hidden.
     */
    String meetingAttendeeList = null;
    /**
     * Single settings whose names, when present, replace the default titles of the contact,
     * address, description and resource sections in initData.
     */
    private AppSettings mContactDetailSettings;
    private AppSettings mAddressSettings;
    private AppSettings mDescriptionSettings;
    private AppSettings mResourceSettings;

    /**
     * Resource part of the row currently being built in createResourceList; reassigned on every
     * pass of its loop.
     */
    private View viewRes;

    /**
     * Request codes passed with the contact permission checks and matched again in
     * onRequestPermissionsResult.
     */
    final int Manifest_Permission_Contact_Write = 4001;
    final int Manifest_Permission_Contact_Read = 4002;
    /**
     * Host cast to ListDetailsInteractListener; bookmark callbacks call doListAction on it, on
     * tablets only.
     */
    ListDetailsInteractListener interactListener;

    /**
     * Keeps the host and registers this fragment as the host's onScreenFrag and the host itself as
     * its newUpdateListener. A host that fails any of the casts gets a ClassCastException whose
     * message names only ListDetailsInteractListener, and attaching fails.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        try {
            interactListener = (ListDetailsInteractListener) activity;
            ((MainHome_Activity) activity).onScreenFrag = this;
            ((MainHome_Activity) activity).newUpdateListener = (UpdateDataListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ListDetailsInteractListener");
        }
    }

    /**
     * Builds the display options shared by the logo and the gallery pages: blank drawable for an
     * empty URI or a failed load, memory and disk caching, power-of-two downsampling, RGB_565
     * bitmaps, EXIF rotation and a 300 ms fade-in. The loader init uses the activity that onAttach
     * has already stored, since onAttach always precedes onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.blank)
                .showImageOnFail(R.drawable.blank).cacheOnDisk(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true).displayer(new FadeInBitmapDisplayer(300)).build();

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault((MainHome_Activity) activity));
    }

    /**
     * Called through UpdateDataListener; re-reads the sponsor's bookmark state so the header and
     * body bookmark icons match the database.
     */
    @Override
    public void onDataUpdated(Fragment updatedFragment) {
        initialize();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Keeps the host's header right button hidden, leaving the body's iv_bkmrk as the bookmark
     * control, and sets the side menu's touch mode above to 2; onPause sets it back to 1.
     */
    @Override
    public void onResume() {
        super.onResume();
        iv_bookmark.setVisibility(View.GONE);
        ((MainHome_Activity) activity).sm.setTouchModeAbove(2);
    }

    @Override
    public void onStop() {
        super.onStop();
        iv_bookmark.setVisibility(View.GONE);
    }

    /**
     * Restores the host chrome: the banner follows UtilClass.isShowBanner, the footer and header
     * become visible, and the side menu touch mode returns to 1.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (UtilClass.isShowBanner) {
            ((MainHome_Activity) getActivity()).include_banner.setVisibility(View.VISIBLE);
        } else {
            ((MainHome_Activity) getActivity()).include_banner.setVisibility(View.GONE);
        }
        ((MainHome_Activity) activity).include_footer.setVisibility(View.VISIBLE);
        activity.findViewById(R.id.include_header).setVisibility(View.VISIBLE);
        ((MainHome_Activity) activity).sm.setTouchModeAbove(1);
    }

    /**
     * Opens the map screen with the tapped address under "ADDRESS". The same mapFragment instance,
     * created in onCreateView, receives new arguments on each tap; tablets add it through the
     * tablet helper, phones go through startFragment with the bundle.
     */
    private void openMap(String strAddress) {
        Bundle bundle = new Bundle();
        bundle.putString("ADDRESS", strAddress);
        mapFragment.setArguments(bundle);
        if (util.isTablet) {
            util.startTabletListFragmentAdd((MainHome_Activity) activity, mapFragment, "mapFragment", false, null, null);
        } else {
            ((MainHome_Activity) activity).util.startFragment((Fragment) Sponsor_Details_Fragment_new.this, mapFragment, "mapFragment", bundle);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.exhibitor_sponsor_details_fragment_view_new, container, false);

        // context is the same object as activity; later listeners cast it to MainHome_Activity.
        context = activity;
        mapFragment = new ExhibitorLocationFragment();
        // The home button lives in the host's header, not in this layout; it is shown only when
        // the sliding side menu is enabled, and its taps reach onClick, which toggles the menu.
        homebtn = (ImageView) activity.findViewById(R.id.btn_home);
        if (UtilClass.isShowSlidingSideMenu) {
            homebtn.setVisibility(View.VISIBLE);
        } else {
            homebtn.setVisibility(View.GONE);
        }
        homebtn.setOnClickListener(this);
        linearLayout = (LinearLayout) v.findViewById(R.id.countlinear);
        pager = (ViewPager) v.findViewById(R.id.pager);
        sv_spk_detailcont = (ScrollView) v.findViewById(R.id.sv_spk_detailcont);
        full_body = (LinearLayout) v.findViewById(R.id.full_linear);
        rl_body = (RelativeLayout) v.findViewById(R.id.rl_body);
        rl_title_container = (RelativeLayout) v.findViewById(R.id.rl_title_container);

        ll_spnsr_bkmrk = (LinearLayout) v.findViewById(R.id.ll_spnsr_bkmrk);
        tv_bkmrk = (TextView) v.findViewById(R.id.tv_bkmrk);

        resources_list_view_title = (TextView) v.findViewById(R.id.resources_list_view_title);
        txt_topHeading = (TextView) activity.findViewById(R.id.txt_topHeading);
        // Header caption comes from the event's detail-caption setting for key "8"; when it is
        // null or blank the fixed text "Sponsors Info" is used.
        String headerCaption = ((MainHome_Activity) activity).databaseHandler.getHeaderCaptionforDetails(((MainHome_Activity) activity).util.currentevents.eventID, String.valueOf(8));
        if (!UtilClass.isNullOrBlank(headerCaption)) {
            txt_topHeading.setText(headerCaption);
        } else {
            txt_topHeading.setText("Sponsors Info");
        }

        RelativeLayout rl_main_exhibitor_sponsor_details = (RelativeLayout) v.findViewById(R.id.rl_main_exhibitor_sponsor_details);
        ((MainHome_Activity) activity).setBackground(rl_main_exhibitor_sponsor_details);

        // On tablets the layout's own header copy is hidden, leaving only the host's header.
        if (((MainHome_Activity) activity).util.isTablet) {
            RelativeLayout rl_temp = (RelativeLayout) v.findViewById(R.id.include_header);
            rl_temp.setVisibility(View.GONE);
        }

        animZoomout = AnimationUtils.loadAnimation(((MainHome_Activity) activity), R.anim.zoomout);

        tv_session_contact_title = (TextView) v.findViewById(R.id.tv_session_contact_title);
        tv_session_desc_title = (TextView) v.findViewById(R.id.tv_session_desc_title);
        tv_sesssion_add_title = (TextView) v.findViewById(R.id.tv_sesssion_add_title);

        // Reads the sponsor key. ID is checked after SPONSORID, so it wins when both hold text:
        // SPONSORID "5" with ID "7" gives "7", while a blank ID leaves "5". A missing bundle
        // leaves sponsorID empty and cameFrom_DynamicFlrBoothExh false.
        Bundle bundle = getArguments();

        if (bundle != null) {
            if (bundle.containsKey("SPONSORID")) {
                if (bundle.getString("SPONSORID") != null && bundle.getString("SPONSORID").length() > 0) {
                    sponsorID = bundle.getString("SPONSORID");
                }
            }
            if (bundle.containsKey("ID")) {
                if (!UtilClass.isNullOrBlank(bundle.getString("ID"))) {
                    sponsorID = bundle.getString("ID");
                }
            }
            if (bundle.containsKey("DynamicFlrBoothExh")) {
                cameFrom_DynamicFlrBoothExh = bundle.getBoolean("DynamicFlrBoothExh", false);
            } else {
                cameFrom_DynamicFlrBoothExh = false;
            }
        }

        // The add-to-interest row and the first action slot start hidden; generateActionIcons
        // shows ll_action_icon once it has a setting for it.
        LinearLayout ll_add_to_my_interest = (LinearLayout) v.findViewById(R.id.ll_add_to_my_interest);
        ll_add_to_my_interest.setOnClickListener(this);
        ll_add_to_my_interest.setVisibility(View.GONE);
        ll_action_icon = (LinearLayout) v.findViewById(R.id.ll_action_icon);
        ll_action_icon.setVisibility(View.GONE);
        ll_action_icon_2 = (LinearLayout) v.findViewById(R.id.ll_action_icon_2);
        iv_icon = (ImageView) v.findViewById(R.id.iv_icon);
        tv_icon = (TextView) v.findViewById(R.id.tv_icon);
        txt_addtomyinterest = (TextView) v.findViewById(R.id.txt_addtomyinterest);
        iv_icon_addtomyinterest = (ImageView) v.findViewById(R.id.iv_icon_addtomyinterest);
        ll_resource = (LinearLayout) v.findViewById(R.id.ll_resource);
        ll_contacts = (LinearLayout) v.findViewById(R.id.ll_contacts);
        ll_contacts.setOnClickListener(this);
        ll_website = (LinearLayout) v.findViewById(R.id.ll_website);
        ll_website.setOnClickListener(this);

        iv_icon_resource = (ImageView) v.findViewById(R.id.iv_icon_resource);
        iv_contacts = (ImageView) v.findViewById(R.id.iv_contacts);
        iv_website = (ImageView) v.findViewById(R.id.iv_website);

        tv_resource = (TextView) v.findViewById(R.id.tv_resource);
        tv_contacts = (TextView) v.findViewById(R.id.tv_contacts);
        tv_website_ = (TextView) v.findViewById(R.id.tv_website_);

        ll_visit_website = (LinearLayout) v.findViewById(R.id.ll_visit_website);
        ll_visit_website.setOnClickListener(this);

        ll_visit_booth = (LinearLayout) v.findViewById(R.id.ll_visit_booth);
        ll_visit_booth.setOnClickListener(this);
        // The visit-booth row is hidden when the screen was opened from a booth context.
        if (cameFrom_DynamicFlrBoothExh) {
            ll_visit_booth.setVisibility(View.GONE);
        }

        ll_contactContainer = (LinearLayout) v.findViewById(R.id.ll_contactContainer);
        ll_addressContainer = (LinearLayout) v.findViewById(R.id.ll_addressContainer);
        ll_website_container = (LinearLayout) v.findViewById(R.id.ll_website_container);

        // Loads layoutChildObjList now because getCategory, used when the categories are filled in
        // below, reads it.
        getAllData();

        // An empty listener still makes rl_body clickable, so taps on blank body space are
        // consumed here instead of reaching views behind it.
        rl_body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        tv_address1 = (TextView) v.findViewById(R.id.tv_address1);
        tv_address1.setVisibility(View.GONE);
        // Tapping the address opens the map only when its text is non-blank; the text is the
        // sponsor's Address, set further down.
        tv_address1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tv_address1.getText() != null) {
                    String strAddress = tv_address1.getText().toString();
                    if (!UtilClass.isNullOrBlank(strAddress)) {
                        openMap(strAddress);
                    }
                }
            }
        });

        // Website, city line, name, phone, email and country all start hidden; the sponsor fill-in
        // below reveals only those with data, and website, phone and email taps go to onClick.
        tv_website = (TextView) v.findViewById(R.id.tv_website);
        tv_website.setVisibility(View.GONE);
        tv_website.setOnClickListener(this);

        tv_city_state_zip = (TextView) v.findViewById(R.id.tv_city_state_zip);
        tv_city_state_zip.setVisibility(View.GONE);

        tv_fname_lname = (TextView) v.findViewById(R.id.tv_fname_lname);
        tv_fname_lname.setVisibility(View.GONE);
        tv_phone = (TextView) v.findViewById(R.id.tv_phone);
        tv_phone.setOnClickListener(this);
        tv_phone.setVisibility(View.GONE);

        tv_email = (TextView) v.findViewById(R.id.tv_email);
        tv_email.setOnClickListener(this);
        tv_email.setVisibility(View.GONE);
        tv_country = (TextView) v.findViewById(R.id.tv_country);
        tv_country.setVisibility(View.GONE);

        // Resources
        exhibitor_resources_container = (LinearLayout) v.findViewById(R.id.exhibitor_resources_container);
        exhib_resource_list_view = (LinearLayout) v.findViewById(R.id.exhib_resource_list_view);

        // The resource and meeting sections stay hidden until createResourceList and
        // createAttenddMeetingList find rows to show.
        exhibitor_resources_container.setVisibility(View.GONE);
        exhib_resource_list_view.setVisibility(View.GONE);
        // attendee meetings
        exhibitor_attendeemeeting_container = (LinearLayout) v.findViewById(R.id.exhibitor_attendeemeeting_container);
        exhibitor_attendeemeeting_container.setVisibility(View.GONE);
        exhib_attenddmeeting_list_view = (LinearLayout) v.findViewById(R.id.exhib_attenddmeeting_list_view);
        exhib_attenddmeeting_list_view.setVisibility(View.GONE);

        tv_exhibitor_company = (TextView) v.findViewById(R.id.tv_exhibitor_company);
        tv_exhibitor_booth = (TextView) v.findViewById(R.id.tv_exhibitor_booth);
        tv_general = (TextView) v.findViewById(R.id.tv_general);
        ll_productContainer = (LinearLayout) v.findViewById(R.id.ll_productContainer);
        tv_exhibitor_product = (TextView) v.findViewById(R.id.tv_exhibitor_product);
        ll_categoryContainer = (LinearLayout) v.findViewById(R.id.ll_categoryContainer);
        tv_exhibitor_category = (TextView) v.findViewById(R.id.tv_exhibitor_category);
        ll_exhibitorDetails = (LinearLayout) v.findViewById(R.id.ll_exhibitorDetails);
        tv_exhibitor_description = (WebView) v.findViewById(R.id.tv_exhibitor_description);

        tv_exhibitor_description.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // The page load waits until the user closes the dialog. OK and Cancel both
                // call cancel. Error codes other than the four listed keep the generic "SSL
                // Certificate error." text.
                final Dialog alertDialog = new Dialog(activity);
                // A title-less custom dialog; its Cancel, OK, title and separator take the event's
                // branding font colour.
                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                alertDialog.setContentView(R.layout.custom_alert_dialog);
                TextView tv_cancel, tv_yes, tv_app_name, tv_message;
                tv_cancel = (TextView) alertDialog.findViewById(R.id.tv_cancel);
                tv_yes = (TextView) alertDialog.findViewById(R.id.tv_yes);
                tv_app_name = (TextView) alertDialog.findViewById(R.id.tv_app_name);
                tv_message = (TextView) alertDialog.findViewById(R.id.tv_message);

                tv_cancel.setTextColor(((MainHome_Activity) activity).util.currentevents.Branding.getFont());
                tv_yes.setTextColor(((MainHome_Activity) activity).util.currentevents.Branding.getFont());
                tv_app_name.setTextColor(((MainHome_Activity) activity).util.currentevents.Branding.getFont());
                alertDialog.findViewById(R.id.v_sep).setBackgroundColor(((MainHome_Activity) activity).util.currentevents.Branding.getFont());
                tv_yes.setEnabled(true);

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

                // Suffix added to every message, so an expired certificate reads "The certificate
                // has expired. The content cannot be loaded."
                message = message + " The content cannot be loaded.";

                tv_message.setText(message);
                tv_yes.setText("OK");

                tv_cancel.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        handler.cancel();
                        alertDialog.dismiss();
                    }
                });

                tv_yes.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        handler.cancel();
                        alertDialog.dismiss();
                    }
                });

                if (alertDialog != null && !alertDialog.isShowing()) {
                    alertDialog.show();
                }
            }

            // http and https links leave the WebView: they open through ACTION_VIEW, and returning
            // true stops the WebView from navigating, so the description stays on screen.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                }

                // mailto links are split by MailTo into to, subject, body and cc for the host's
                // email intent, then the description reloads. If the fragment is detached, false
                // lets the WebView handle the URL itself.
                if (url.startsWith("mailto:")) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        MailTo mt = MailTo.parse(url);
                        Intent i = ((MainHome_Activity) activity).util.newEmailIntent(activity, mt.getTo(), mt.getSubject(), mt.getBody(), mt.getCc());
                        activity.startActivity(i);
                        view.reload();
                        return true;
                    }
                    return false;
                } else if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                return false;
            }
        });

        // The transparent background lets the screen background show through the HTML; utf-8
        // matches the charset passed to loadDataWithBaseURL below.
        tv_exhibitor_description.setBackgroundColor(Color.TRANSPARENT);
        tv_exhibitor_description.setLayerType(View.LAYER_TYPE_NONE, null);
        tv_exhibitor_description.getSettings().setDefaultTextEncodingName("utf-8");
        iv_exhibitorimage = (ImageView) v.findViewById(R.id.iv_exhibitorimage);
        iv_exhibitorimage.setContentDescription("Sponsor Image");
        tv_taplink = (TextView) v.findViewById(R.id.tv_taplink);
        tv_webview = (TextView) v.findViewById(R.id.tv_webview);

        // iv_bookmark is the host's header right button: this fragment sets its image and click
        // listener but keeps it hidden, and the in-body iv_bkmrk is the visible bookmark control.
        iv_bookmark = (ImageView) activity.findViewById(R.id.btn_right);
        iv_bookmark.setImageResource(R.drawable.bookmark);
        iv_bookmark.setVisibility(View.GONE);
        iv_bookmark.setOnClickListener(this);

        iv_bkmrk = (ImageView) v.findViewById(R.id.iv_bkmrk);
        iv_bkmrk.setVisibility(View.VISIBLE);
        iv_bkmrk.setOnClickListener(this);

        // dbHandler is the shared handler instance; the try block below opens it and closes it in
        // finally, so a failed query does not leave it open.
        dbHandler = DataBaseHandler.getInstance(activity);
        currentEventID = ((MainHome_Activity) activity).util.currentevents.eventID;
        // Get selected sponsor object
        sponsor = dbHandler.getSponsorByID(util.currentevents.eventID, sponsorID);

        if (sponsor != null) {
            ArrayList<LayoutChild> sponsorTypeChildList = null;

            // Two lookups share one open: sponsor-type layout children for the category and
            // product labels, and the user's bookmark list for entity "10". A SQLException is
            // swallowed, leaving sponsorTypeChildList null and the interest row text unchanged.
            try {
                dbHandler.open();

                if (sponsor != null) {

                    if (sponsor.sponsortype != null && sponsor.sponsortype.length() > 0) {
                        sponsorTypeChildList = dbHandler.getLayoutChild(((MainHome_Activity) activity).util.currentevents.eventID, "10", sponsor.sponsortype, "");
                    }

                    // The stored bookmark list is comma-separated IDs; a case-insensitive match on
                    // sponsorID switches the interest row to its remove text and icon. Example:
                    // "3,7,12" with sponsorID "7" matches on the second entry. Skipped when no
                    // user is logged in.
                    if (((MainHome_Activity) activity).util.user != null && ((MainHome_Activity) activity).util.user.userID.trim().length() > 0) {
                        String strBookmarkByEntityID = dbHandler.getBookmarkByEntityID(util.currentevents.eventID,
                                "10", util.user.userID);
                        if (strBookmarkByEntityID != null && strBookmarkByEntityID.trim().length() > 0) {
                            String[] arrBookmarkByEntityID = strBookmarkByEntityID.split(",");

                            for (String bookMark : arrBookmarkByEntityID) {
                                if (bookMark.equalsIgnoreCase(sponsorID)) {
                                    txt_addtomyinterest.setText(getResources().getString(R.string.sessioninfo_icon_removefrommyinterest_title));
                                    iv_icon_addtomyinterest.setImageResource(R.drawable.remove_from_my_interest);
                                    break;
                                }
                            }
                        }
                    }
                }
            } catch (SQLException e) {
            } finally {
                if (dbHandler != null)
                    dbHandler.close();
            }
            if (sponsor != null) {
                tv_exhibitor_company.setText(sponsor.sponsorname);

                // Logo load: the spinner shows while loading and hides on success or failure, when
                // the image view reappears; progress is a rounded percent, so 512 of 2048 bytes
                // gives 25. Without a logo URL the blank drawable is shown directly.
                final ProgressBar spinner = (ProgressBar) v.findViewById(R.id.loading);

                if (sponsor.sponsorlogoURL != null && sponsor.sponsorlogoURL.trim().length() > 0) {

                    imageLoader.displayImage(sponsor.sponsorlogoURL, iv_exhibitorimage, options, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            spinner.setVisibility(View.VISIBLE);
                            iv_exhibitorimage.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            spinner.setVisibility(View.GONE);
                            iv_exhibitorimage.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            spinner.setVisibility(View.GONE);
                            iv_exhibitorimage.setVisibility(View.VISIBLE);
                        }
                    }, new ImageLoadingProgressListener() {
                        @Override
                        public void onProgressUpdate(String imageUri, View view, int current, int total) {
                            spinner.setProgress(Math.round(100.0f * current / total));
                        }
                    });
                } else {
                    iv_exhibitorimage.setVisibility(View.VISIBLE);
                    iv_exhibitorimage.setImageResource(R.drawable.blank);
                }

                // The booth label prefix comes from a setting's name when that setting exists,
                // else "Booth # ". Example: setting name "Stand" and BoothNo "A12" give "Stand
                // A12"; a blank BoothNo leaves the layout's text.
                AppSettings mAppSett = ((MainHome_Activity) activity).databaseHandler.getSettingsByType(((MainHome_Activity) activity).util.currentevents.eventID,
                        "10", "0", "76", "1");
                if (sponsor.BoothNo != null && sponsor.BoothNo.trim().length() > 0) {
                    if (mAppSett != null) {
                        tv_exhibitor_booth.setText(mAppSett.name + " " + sponsor.BoothNo);
                    } else {
                        tv_exhibitor_booth.setText("Booth # " + sponsor.BoothNo);
                    }
                }

                // Sponsor types are comma-separated keys turned into titles through getCategory
                // and joined with bare commas. Example: "1, 4", where 1 and 4 map to "Gold" and
                // "Bronze", gives "Gold,Bronze"; keys without a public title are left out. The
                // split returns an empty array only for text made of commas alone, such as ",",
                // and then the whole string is looked up. tv_general is set only when some title
                // was found.
                if (!UtilClass.isNullOrBlank(sponsor.sponsortype)) {
                    String generalCategory = "";
                    String[] categoryArray = sponsor.sponsortype.split(",");
                    if (categoryArray.length > 0) {
                        for (int i = 0; i < categoryArray.length; i++) {
                            String categoryId = categoryArray[i].trim();
                            if (!UtilClass.isNullOrBlank(categoryId)) {
                                String categoryTitle = getCategory(categoryId);
                                if (!UtilClass.isNullOrBlank(categoryTitle)) {
                                    generalCategory += categoryTitle;
                                    if (i != categoryArray.length - 1)
                                        generalCategory += ",";
                                }
                            }
                        }
                    } else {
                        generalCategory = getCategory(sponsor.sponsortype);
                    }
                    if (sponsor.sponsortype != null && sponsor.sponsortype.trim().length() > 0 && !UtilClass.isNullOrBlank(generalCategory)) {
                        tv_general.setText(generalCategory);
                    }

                }

                // Gallery entries are separated by "||". An entry not starting with "http" gets
                // HttpManager.CMS_BASE and "/" prepended, so "img/a.png" becomes CMS_BASE +
                // "/img/a.png"; the "http" test also covers "https". The title container is shown
                // whenever the split yields at least one entry.
                System.out.println("sponsor.SponsorMultiImageURLs  =****= " + sponsor.SponsorMultiImageURLs);
                if (sponsor.SponsorMultiImageURLs != null && sponsor.SponsorMultiImageURLs.trim().length() > 0) {
                    pix = sponsor.SponsorMultiImageURLs.split("\\|\\|");

                    if (pix.length > 0) {
                        rl_title_container.setVisibility(View.VISIBLE);
                        for (int i = 0; i < pix.length; i++) {
                            if (!UtilClass.isNullOrBlank(pix[i])) {
                                if (!pix[i].startsWith("http") && !pix[i].startsWith("https"))
                                    pix[i] = ws.e2m.main.networkhandler.HttpManager.CMS_BASE + "/" + pix[i];

                                System.out.println("pix  =" + i + "= " + pix[i].toString());
                            }
                        }
                    }
                } else {
                    rl_title_container.setVisibility(View.GONE);
                }

                // The address row appears only with a non-blank address, which then also feeds the
                // tap-to-map listener.
                if (sponsor.Address != null && sponsor.Address.trim().length() > 0) {
                    ll_addressContainer.setVisibility(View.VISIBLE);
                    tv_address1.setText(sponsor.Address);
                    tv_address1.setVisibility(View.VISIBLE);
                }

                // The website text is stored on tv_website for its click handler while both the
                // container and the text stay hidden.
                if (sponsor.website != null && sponsor.website.trim().length() > 0) {
                    ll_website_container.setVisibility(View.GONE);
                    tv_website.setVisibility(View.GONE);
                    tv_website.setText(sponsor.website);
                }

                // The website icon and label are dimmed without a website, with image alpha 130 of
                // 255 and view alpha 0.45; they are fully opaque otherwise.
                if (sponsor.website != null && sponsor.website.trim().length() > 0) {
                    iv_website.setAlpha(255);
                    tv_website.setAlpha(1.0f);
                } else {
                    iv_website.setAlpha(130);
                    tv_website.setAlpha(0.45f);
                }

                // Phone and email each reveal the shared contact container with a prefixed label,
                // such as "Phone: " plus ContactNo; taps on them open the dialer or an email
                // chooser in onClick.
                if (sponsor.ContactNo != null && sponsor.ContactNo.trim().length() > 0) {
                    ll_contactContainer.setVisibility(View.VISIBLE);
                    tv_phone.setVisibility(View.VISIBLE);
                    tv_phone.setText("Phone: " + sponsor.ContactNo);
                }

                System.out.println("Sponsor Email: " + sponsor.Email);
                if (sponsor.Email != null && sponsor.Email.trim().length() > 0) {
                    ll_contactContainer.setVisibility(View.VISIBLE);
                    tv_email.setVisibility(View.VISIBLE);
                    tv_email.setText("Email: " + sponsor.Email);
                    System.out.println("Sponsor Email: " + sponsor.Email);
                }

                System.out.println("Sponsor country: " + sponsor.CountryName);
                // Country is shown with the lowercase "country: " prefix.
                if (sponsor.CountryName != null && sponsor.CountryName.trim().length() > 0) {
                    tv_country.setVisibility(View.VISIBLE);
                    tv_country.setText("country: " + sponsor.CountryName);
                    System.out.println("Sponsor country: " + sponsor.CountryName);
                }

                // Sponsor-type children are joined with ", ", so values "Gold" and "Tech" give
                // "Gold, Tech". The same text fills the category label, whose container stays
                // hidden, and the product label below.
                if (sponsorTypeChildList != null && !sponsorTypeChildList.isEmpty()) {
                    String generalCategory1 = "";
                    for (LayoutChild obj : sponsorTypeChildList) {
                        if (generalCategory1 == "") {
                            generalCategory1 = obj.value;
                        } else {
                            generalCategory1 += ", " + obj.value;
                        }
                    }

                    if (generalCategory1.trim().length() > 0) {
                        ll_categoryContainer.setVisibility(View.GONE);
                        tv_exhibitor_category.setText(generalCategory1);
                    }
                }

                if (sponsorTypeChildList != null && !sponsorTypeChildList.isEmpty()) {
                    String generalCategory2 = "";
                    for (LayoutChild obj : sponsorTypeChildList) {
                        if (generalCategory2 == "") {
                            generalCategory2 = obj.value;
                        } else {
                            generalCategory2 += ", " + obj.value;
                        }
                    }

                    if (generalCategory2.trim().length() > 0) {
                        tv_exhibitor_product.setText(generalCategory2);
                    }
                }

                // The description is rendered as HTML with an empty base URL and utf-8; link taps
                // inside it go through shouldOverrideUrlLoading above.
                if (sponsor.Description != null && sponsor.Description.trim().length() > 0) {
                    ll_exhibitorDetails.setVisibility(View.VISIBLE);

                    tv_exhibitor_description.loadDataWithBaseURL("", sponsor.Description, "text/html; charset=utf-8", "utf-8",
                            null);
                }

                // The visit-website row follows whether a non-blank website is set.
                if (sponsor.website != null && sponsor.website.trim().length() > 0) {
                    ll_visit_website.setVisibility(View.VISIBLE);
                } else {
                    ll_visit_website.setVisibility(View.GONE);
                }
            }
            // The analytics screen name and user action "14" are recorded with the sponsor ID
            // before the sections are built.
            MyApplication.setScreenNameGa((MainHome_Activity) activity, "Sponsor Info");
            ((MainHome_Activity) activity).util.registerUserAction((MainHome_Activity) activity, "14", sponsorID);
            // Order matters: initDataBase sets mActivity, mIconAppSettings, meetingAttendeeList
            // and the section settings that initData, generateActionIcons and
            // createAttenddMeetingList read, and getPhotoExhibitor needs pix from above.
            initDataBase();
            initData();
            generateActionIcons();
            createResourceList();
            getPhotoExhibitor();
            createAttenddMeetingList();
            branding(v);

        } else {
            // No sponsor found: the host's back action runs after 500 ms, after this view has been
            // returned.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((MainHome_Activity) activity).onBackPressed();
                }
            }, 500);
        }
        return v;
    }

    /**
     * Loads the action icon settings and the section title settings through the host's database
     * handler, opened here and closed at the end. mActivity is first assigned here, so everything
     * that uses it must run after this method.
     */
    private void initDataBase() {
        mActivity = (MainHome_Activity) activity;
        mActivity.databaseHandler.open();
        mIconAppSettings = mActivity.databaseHandler
                .getAllSettingsByType(mActivity.util.currentevents.eventID, "10",
                        "2", "1");
        if (mIconAppSettings != null && !mIconAppSettings.isEmpty()) {
            // The user counts as a meeting user when the stored meeting user type contains "10"
            // anywhere in its text.
            String meetingUserType = ((MainHome_Activity) activity).databaseHandler.getMeetingUserType(util.currentevents.eventID, util.user.userID);
            boolean isMeetingUser = false;
            if (meetingUserType != null) {
                if (meetingUserType.indexOf("10") > -1) {
                    isMeetingUser = true;
                }
            }

            // the create-meeting icon is only kept for meeting users
            int iPos = -1;
            // Only the first "62" entry is located, and it is removed for users who are not
            // meeting users.
            for (int i = 0; i < mIconAppSettings.size(); i++) {
                if (mIconAppSettings.get(i).optionCode.equalsIgnoreCase("62")) {
                    iPos = i;
                    break;
                }
            }
            if (iPos > -1) {
                if (!isMeetingUser) {
                    mIconAppSettings.remove(iPos);
                }
            }

            // Builds the meeting attendee list by dropping the current user, compared
            // case-insensitively. Example: "u1,u2,u3" with user "u2" gives "u1,u3". Entries are
            // appended to the field, which starts as null.
            if (sponsor.meetingAttendeeList != null && sponsor.meetingAttendeeList.trim().length() > 0) {

                String[] arrMeetingAttendeeList = sponsor.meetingAttendeeList.split(",");
                if (arrMeetingAttendeeList != null && arrMeetingAttendeeList.length > 0) {
                    for (String strTemp : arrMeetingAttendeeList) {
                        if (!strTemp.equalsIgnoreCase(util.user.userID)) {
                            if (meetingAttendeeList == null) {
                                meetingAttendeeList = new String(strTemp);
                            } else {
                                meetingAttendeeList = meetingAttendeeList + "," + strTemp;
                            }
                        }
                    }
                }
            }
        }
        // Four single settings whose names become section titles in initData; any of them may come
        // back null.
        mContactDetailSettings = mActivity.databaseHandler.getSettingsByType(mActivity.util.currentevents.eventID, "10",
                "0", "33", "1");
        mAddressSettings = mActivity.databaseHandler.getSettingsByType(mActivity.util.currentevents.eventID, "10",
                "0", "32", "1");
        mDescriptionSettings = mActivity.databaseHandler.getSettingsByType(mActivity.util.currentevents.eventID, "10",
                "0", "34", "1");
        mResourceSettings = mActivity.databaseHandler.getSettingsByType(mActivity.util.currentevents.eventID, "10",
                "0", "56", "1");
        mActivity.databaseHandler.close();

    }

    /**
     * Rebuilds the action bar: ll_action_icon_2 is emptied first, so repeated calls such as
     * doUpdateScreen do not stack cells. Entry 0 goes into the fixed iv_icon and tv_icon slot, and
     * each later entry inflates row_action_icon_2 with weight 1.0, so the extra cells share the
     * row width equally.
     */
    private void generateActionIcons() {
        LayoutInflater inflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

        ll_action_icon_2.removeAllViews();
        if (mIconAppSettings != null && !mIconAppSettings.isEmpty()) {
            for (int i = 0; i < mIconAppSettings.size(); i++) {

                if (i == 0) {

                    final AppSettings lAppSettings = mIconAppSettings.get(0);
                    if (lAppSettings != null) {

                        // Icons are decoded from a local file path held in the setting; no path
                        // hides the icon.
                        if (!UtilClass.isNullOrBlank(lAppSettings.imageUrl)) {
                            iv_icon.setVisibility(View.VISIBLE);
                            iv_icon.setImageBitmap(BitmapFactory.decodeFile(lAppSettings.imageUrl));
                        } else {
                            iv_icon.setVisibility(View.GONE);
                        }

                        // Option "29" takes its image and label from the bookmark state; other
                        // options get the branding tint when UtilClass.isApplyActionIconTheme is
                        // set and show their name if they have one.
                        if (!UtilClass.isNullOrBlank(lAppSettings.optionCode)
                                && lAppSettings.optionCode.equalsIgnoreCase("29")) {
                            initBookmarkStatus(iv_icon, tv_icon, lAppSettings);
                        } else {
                            iv_icon.clearColorFilter();
                            if (UtilClass.isApplyActionIconTheme)
                                iv_icon.setColorFilter(mActivity.util.currentevents.Branding.getIconback());
                            if (!UtilClass.isNullOrBlank(lAppSettings.name)) {
                                tv_icon.setVisibility(View.VISIBLE);
                                tv_icon.setText(lAppSettings.name);
                            } else {
                                tv_icon.setVisibility(View.GONE);
                            }
                        }

                        // Options "30", "31" and "62" look enabled only when they have data to act
                        // on: a contact number, a website or meeting attendees. Both alpha calls
                        // apply, so a disabled icon shows at about 130/255 × 0.45 ≈ 0.23 opacity,
                        // while enabled icons return to 255 and 1.0.
                        if (lAppSettings.optionCode.equalsIgnoreCase("30")) {
                            iv_icon.setAlpha(130);
                            iv_icon.setContentDescription("Save to contacts");
                            iv_icon.setAlpha(0.45f);
                            if (!UtilClass.isNullOrBlank(sponsor.ContactNo)) {
                                iv_icon.setAlpha(255);
                                iv_icon.setAlpha(1.0f);
                            }
                        }

                        if (lAppSettings.optionCode.equalsIgnoreCase("31")) {
                            iv_icon.setAlpha(130);
                            iv_icon.setContentDescription("Website");
                            iv_icon.setAlpha(0.45f);
                            if (!UtilClass.isNullOrBlank(sponsor.website)) {
                                iv_icon.setAlpha(255);
                                iv_icon.setAlpha(1.0f);
                            }
                        }

                        if (lAppSettings.optionCode.equalsIgnoreCase("62")) {
                            iv_icon.setAlpha(130);
                            iv_icon.setContentDescription("Setup neetings");
                            iv_icon.setAlpha(0.45f);
                            if (!UtilClass.isNullOrBlank(meetingAttendeeList)) {
                                iv_icon.setAlpha(255);
                                iv_icon.setAlpha(1.0f);
                            }
                        }

                        // Taps pass this setting and the slot's own views, so a bookmark toggle
                        // redraws the slot that was tapped.
                        ll_action_icon.setVisibility(View.VISIBLE);
                        ll_action_icon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                clickOnActionIcon(lAppSettings.optionCode, iv_icon, tv_icon, lAppSettings);
                            }
                        });
                    }
                } else {

                    // Each extra cell is inflated without a parent and gets llParam on its
                    // container before being added to ll_action_icon_2 below.
                    View temlLayout = inflater.inflate(R.layout.row_action_icon_2, null);
                    LinearLayout ll_icon_container = (LinearLayout) temlLayout.findViewById(R.id.ll_icon_container);
                    final ImageView iv_icon_2 = (ImageView) temlLayout.findViewById(R.id.iv_icon_2);
                    final TextView tv_icon_2 = (TextView) temlLayout.findViewById(R.id.tv_icon_2);
                    ll_icon_container.setLayoutParams(llParam);

                    final AppSettings lAppSettings = mIconAppSettings.get(i);
                    // Same appearance rules as slot 0: decode the local icon, take image and label
                    // from the bookmark state for "29", otherwise tint and show the name, and dim
                    // "30", "31" and "62" when their data is missing.
                    if (lAppSettings != null) {
                        if (!UtilClass.isNullOrBlank(lAppSettings.imageUrl)) {
                            iv_icon_2.setVisibility(View.VISIBLE);
                            iv_icon_2.setImageBitmap(BitmapFactory
                                    .decodeFile(lAppSettings.imageUrl));

                            if (lAppSettings.optionCode.equalsIgnoreCase("30")) {
                                iv_icon_2.setAlpha(130);
                                iv_icon_2.setContentDescription("Save to contacts");
                                iv_icon_2.setAlpha(0.45f);
                                if (!UtilClass.isNullOrBlank(sponsor.ContactNo)) {
                                    iv_icon_2.setAlpha(255);
                                    iv_icon_2.setAlpha(1.0f);
                                }
                            }

                            if (lAppSettings.optionCode.equalsIgnoreCase("31")) {
                                iv_icon_2.setAlpha(130);
                                iv_icon_2.setContentDescription("Website");
                                iv_icon_2.setAlpha(0.45f);
                                if (!UtilClass.isNullOrBlank(sponsor.website)) {
                                    iv_icon_2.setAlpha(255);
                                    iv_icon_2.setAlpha(1.0f);
                                }
                            }
                        } else {
                            iv_icon_2.setVisibility(View.GONE);
                        }

                        if (lAppSettings.optionCode.equalsIgnoreCase("29")) {
                            initBookmarkStatus(iv_icon_2, tv_icon_2, lAppSettings);
                        } else {
                            iv_icon_2.clearColorFilter();

                            if (UtilClass.isApplyActionIconTheme)
                                iv_icon_2.setColorFilter(mActivity.util.currentevents.Branding.getIconback());

                            if (lAppSettings.optionCode.equalsIgnoreCase("30")) {
                                iv_icon_2.setAlpha(130);
                                iv_icon_2.setContentDescription("Save to contacts");
                                iv_icon_2.setAlpha(0.45f);
                                if (!UtilClass.isNullOrBlank(sponsor.ContactNo)) {
                                    iv_icon_2.setAlpha(255);
                                    iv_icon_2.setAlpha(1.0f);
                                }
                            }

                            if (lAppSettings.optionCode.equalsIgnoreCase("31")) {
                                iv_icon_2.setAlpha(130);
                                iv_icon_2.setContentDescription("Website");
                                iv_icon_2.setAlpha(0.45f);
                                if (!UtilClass.isNullOrBlank(sponsor.website)) {
                                    iv_icon_2.setAlpha(255);
                                    iv_icon_2.setAlpha(1.0f);
                                }
                            }

                            if (lAppSettings.optionCode.equalsIgnoreCase("62")) {
                                iv_icon_2.setAlpha(130);
                                iv_icon_2.setContentDescription("Setup neetings");
                                iv_icon_2.setAlpha(0.45f);
                                if (!UtilClass.isNullOrBlank(meetingAttendeeList)) {
                                    iv_icon_2.setAlpha(255);
                                    iv_icon_2.setAlpha(1.0f);
                                }
                            }

                            if (!UtilClass.isNullOrBlank(lAppSettings.name)) {
                                tv_icon_2.setVisibility(View.VISIBLE);
                                tv_icon_2.setText(lAppSettings.name);
                            } else {
                                tv_icon_2.setVisibility(View.GONE);
                            }
                        }

                        // The listener captures this cell's own icon, label and setting.
                        ll_icon_container.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                clickOnActionIcon(lAppSettings.optionCode, iv_icon_2, tv_icon_2, lAppSettings);
                            }
                        });
                    }
                    ll_action_icon_2.addView(temlLayout);
                }
            }
        }
    }

    /**
     * Contact saving needs both write and read permission. When the write grant arrives the read
     * check runs next, and addToContact runs only if it passes; the read case mirrors this with
     * the write check. A denial or an empty result array ends the chain without saving.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case Manifest_Permission_Contact_Write: {
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    if (UtilClass.checkAndroidRuntimeFragmentPermission(activity, this, Manifest.permission.READ_CONTACTS, Manifest_Permission_Contact_Read, getString(R.string.permission_required), getString(R.string.permission_read_contact_msg))) {
                        addToContact();
                    }
                }
            }
            break;

            case Manifest_Permission_Contact_Read: {
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    if (UtilClass.checkAndroidRuntimeFragmentPermission(getActivity(), this, Manifest.permission.WRITE_CONTACTS, Manifest_Permission_Contact_Write, getString(R.string.permission_required), getString(R.string.permission_write_contact_msg))) {
                        addToContact();
                    }
                }
            }
            break;
        }
    }

    /**
     * Routes an action icon tap by option code: "29" toggles the sponsor bookmark, "30" saves a
     * contact, "31" opens the website, "62" hands the attendee list to the host's createMeeting.
     * Other codes do nothing.
     */
    private void clickOnActionIcon(String strOptionCode, ImageView iv_icon, TextView tv_icon, AppSettings mAppSettings) {
        switch (strOptionCode) {
            case "29":
                bookmrking(iv_icon, tv_icon, mAppSettings);
                break;
            case "30":
                // The && chain stops early: without a contact number no permission is checked, and
                // the read check runs only once the write check passes.
                if (!UtilClass.isNullOrBlank(sponsor.ContactNo) &&
                        UtilClass.checkAndroidRuntimeFragmentPermission(activity, this, Manifest.permission.WRITE_CONTACTS, Manifest_Permission_Contact_Write, getString(R.string.permission_required), getString(R.string.permission_contact_write)) &&
                        UtilClass.checkAndroidRuntimeFragmentPermission(activity, this, Manifest.permission.READ_CONTACTS, Manifest_Permission_Contact_Read, getString(R.string.permission_required), getString(R.string.permission_contact_read))) {
                    addToContact();
                }
                break;
            case "31":
                if (!UtilClass.isNullOrBlank(sponsor.website)) {
                    viewWebsite();
                }
                break;
            case "62":
                // The list handed over is the comma-joined attendee IDs built in initDataBase,
                // without the current user.
                if (sponsor != null && meetingAttendeeList != null && meetingAttendeeList.length() > 0) {
                    ((MainHome_Activity) activity).createMeeting(meetingAttendeeList);
                }
                break;

            default:
                break;
        }

    }

    /**
     * Replaces the default section titles with setting names; a null setting or a blank name keeps
     * the layout's text.
     */
    private void initData() {
        if (mContactDetailSettings != null && !UtilClass.isNullOrBlank(mContactDetailSettings.name)) {
            tv_session_contact_title.setText(mContactDetailSettings.name);
        }
        if (mAddressSettings != null && !UtilClass.isNullOrBlank(mAddressSettings.name)) {
            tv_sesssion_add_title.setText(mAddressSettings.name);
        }
        if (mDescriptionSettings != null && !UtilClass.isNullOrBlank(mDescriptionSettings.name)) {
            tv_session_desc_title.setText(mDescriptionSettings.name);
        }
        if (mResourceSettings != null && !UtilClass.isNullOrBlank(mResourceSettings.name)) {
            resources_list_view_title.setText(mResourceSettings.name);
        }
    }

    /**
     * Opens the stored website in WebFragment with the sponsor name as TITLE, after recording an
     * analytics event and user action "20". Unlike the tv_website path in onClick, the URL is
     * passed as stored, with no scheme added.
     */
    private void viewWebsite() {
        if (sponsor.website != null && sponsor.website.trim().length() > 0) {
            MyApplication.setGATracking(activity, "Sponsors", sponsor.sponsorname,
                    "sponsor website (" + sponsor.website + ")", null);

            util.registerUserAction((MainHome_Activity) context, "20", sponsor.instanceId);
            ((MainHome_Activity) activity).databaseHandler.open();
            ((MainHome_Activity) activity).databaseHandler.close();

            Bundle bundle = new Bundle();
            bundle.putString("TITLE", sponsor.sponsorname);
            bundle.putString("URL", sponsor.website);

            WebFragment wf = new WebFragment();
            wf.setArguments(bundle);

            // Tablets add the web screen together with an AttendeBlank_Fragment; phones push it
            // with startFragment and its true flag.
            if (((MainHome_Activity) activity).util.isTablet) {
                ((MainHome_Activity) activity).util.startTabletListFragmentAdd((MainHome_Activity) activity, wf, "new WebFragment()", false, new AttendeBlank_Fragment(), "AttendeBlank_Fragment");
            } else {

                util.startFragment(activity, wf, "new WebFragment()", true);
            }
        }
    }

    /**
     * Saves the sponsor as a device contact. Name and phone are required and email may be blank;
     * when a contact already matches the phone or email, none is created and the contact_exist
     * toast shows. A false return from createNewContact shows no toast at all.
     */
    private void addToContact() {
        if (sponsor != null) {
            String sponsorName = sponsor.sponsorname;
            String ContactNo = sponsor.ContactNo;
            String Email = sponsor.Email;
            if (!UtilClass.isNullOrBlank(sponsorName)
                    && !UtilClass.isNullOrBlank(ContactNo)) {
                MyApplication.setGATracking(activity, "Sponsors",
                        sponsor.sponsorname, "Saved Contact", null);
                System.out.println("DisplayName ::" + sponsorName
                        + "TITLE::" + "COMPANY::"
                        + "ADDRESS::" + "PHONE::"
                        + ContactNo + "EMAIL:::" + Email + " url: ");

                if (!((MainHome_Activity) activity).util.checkContactExists(
                        activity, ContactNo, Email)) {
                    if (((MainHome_Activity) activity).util.createNewContact(
                            activity, sponsorName, ContactNo, Email, "",
                            "", "")) {
                        Toast.makeText(activity, R.string.add_contact,
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(activity, R.string.contact_exist,
                            Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(activity, R.string.failed_add_contact,
                        Toast.LENGTH_LONG).show();
            }

        } else {
            Toast.makeText(activity, R.string.empty_contact,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Draws a bookmark action icon from the local table. Bookmarked: the setting's offset image
     * and isOffsetName label, with the removed message as content description. Not bookmarked: the
     * normal image and name, with the added message. A blank image path or label hides that view.
     * It reads util.user.userID, so a logged-in user is required.
     */
    private void initBookmarkStatus(ImageView iv_action, TextView tv_action, AppSettings mAppSettings) {
        mActivity.databaseHandler.open();
        if (mActivity.databaseHandler
                .getBookmarkByEntityIDInstanceID(mActivity.util.currentevents.eventID,
                        "10", mActivity.util.user.userID,
                        sponsor.instanceId)) {
            if (!UtilClass.isNullOrBlank(mAppSettings.OffsetImageURL)) {
                iv_action.setVisibility(View.VISIBLE);
                iv_action.setImageBitmap(BitmapFactory
                        .decodeFile(mAppSettings.OffsetImageURL));
                iv_action.clearColorFilter();
                if (UtilClass.isApplyActionIconTheme)
                    iv_action.setColorFilter(((MainHome_Activity) activity).util.currentevents.Branding.getIconback());
            } else {
                iv_action.setVisibility(View.GONE);
            }
            if (!UtilClass.isNullOrBlank(mAppSettings.isOffsetName)) {
                tv_action.setVisibility(View.VISIBLE);
                tv_action.setText(mAppSettings.isOffsetName);
            } else {
                tv_action.setVisibility(View.GONE);
            }
            iv_action.setContentDescription(mActivity.getResources().getString(R.string.talkback_bookmark_message_removed));
        } else {
            if (!UtilClass.isNullOrBlank(mAppSettings.imageUrl)) {
                iv_action.setVisibility(View.VISIBLE);
                iv_action.setImageBitmap(BitmapFactory
                        .decodeFile(mAppSettings.imageUrl));
            } else {
                iv_action.setVisibility(View.GONE);
            }
            if (!UtilClass.isNullOrBlank(mAppSettings.name)) {
                tv_action.setVisibility(View.VISIBLE);
                tv_action.setText(mAppSettings.name);
                iv_action.clearColorFilter();
                if (UtilClass.isApplyActionIconTheme)
                    iv_action.setColorFilter(((MainHome_Activity) activity).util.currentevents.Branding.getIconback());
            } else {
                tv_action.setVisibility(View.GONE);
            }
            iv_action.setContentDescription(mActivity.getResources().getString(R.string.talkback_bookmark_message_added));
        }

        mActivity.databaseHandler.close();
    }

    /**
     * Toggles the sponsor bookmark from an action icon; without a network connection only a toast
     * shows. The local table changes first and the icon swaps to the opposite state with a
     * zoom-out animation, then the request goes out with an empty token. The callback only logs
     * analytics for status 1 and 2 and refreshes the tablet list; it does not touch the local row.
     */
    private void bookmrking(final ImageView iv_action, final TextView tv_action, final AppSettings mAppSettings) {
        final Animation animZoomout = AnimationUtils.loadAnimation(mActivity, R.anim.zoomout);
        if (UtilClass.isNetworkAvailable(mActivity)) {
            mActivity.databaseHandler.open();
            if (mActivity.databaseHandler.getBookmarkByEntityIDInstanceID(
                    mActivity.util.currentevents.eventID,
                    "10", mActivity.util.user.userID,
                    sponsor.instanceId)) {
                iv_action.setImageBitmap(BitmapFactory.decodeFile(mAppSettings.imageUrl));
                iv_action.clearColorFilter();
                if (UtilClass.isApplyActionIconTheme)
                    iv_action.setColorFilter(mActivity.util.currentevents.Branding.getIconback());
                tv_action.setText(mAppSettings.name);
                iv_action.startAnimation(animZoomout);
                mActivity.databaseHandler.deleteBookmark(
                        mActivity.util.currentevents.eventID,
                        "10",
                        mActivity.util.user.userID, sponsor.instanceId);

                String bookmark_REMOVED = mActivity.getResources().getString(R.string.bookmark_message_removed);
                iv_action.setContentDescription(mActivity.getResources().getString(R.string.talkback_bookmark_message_added));

            } else {
                iv_action.setImageBitmap(BitmapFactory.decodeFile(mAppSettings.OffsetImageURL));
                iv_action.clearColorFilter();
                if (UtilClass.isApplyActionIconTheme)
                    iv_action.setColorFilter(mActivity.util.currentevents.Branding.getIconback());
                tv_action.setText(mAppSettings.isOffsetName);
                iv_action.startAnimation(animZoomout);
                mActivity.databaseHandler.insertBookmark(
                        mActivity.util.currentevents.eventID,
                        "10", sponsor.instanceId,
                        mActivity.util.user.userID);

                String bookmark_REMOVED = mActivity.getResources().getString(R.string.bookmark_message_added);
                iv_action.setContentDescription(mActivity.getResources().getString(R.string.talkback_bookmark_message_removed));

            }
            mActivity.databaseHandler.close();

            // Task arguments are event ID, user ID, instance ID and entity code, in that order;
            // every bookmark request in this class uses the same order.
            new BookmarkNew_Task(mActivity, "", new CompleteTask() {

                @Override
                public void completeTask(Object obj) {
                    if (obj instanceof ParseBookmarkNew) {
                        ParseBookmarkNew mParseBookmarkNew = (ParseBookmarkNew) obj;
                        if (!UtilClass.isNullOrBlank(mParseBookmarkNew.statusCode)) {
                            // statusCode must parse as an integer; values of 0 or less lead to no
                            // action here.
                            int iStatus = Integer.parseInt(mParseBookmarkNew.statusCode);
                            if (iStatus > 0) {
                                try {
                                    if (iStatus == 1) {
                                        // set GA Tracking
                                        MyApplication.setGATracking(mActivity, "Sponsors", sponsor.sponsorname, "BookMark", null);
                                    } else if (iStatus == 2) {
                                        // set GA Tracking
                                        MyApplication.setGATracking(mActivity, "Sponsors", sponsor.sponsorname, "Remove Bookmark", null);
                                    }
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                } finally {
                                    if (interactListener != null && util.isTablet) {
                                        interactListener.doListAction(Sponsor_Details_Fragment_new.this);
                                    }
                                }
                            }
                        }
                    }
                }
            }).execute(new String[]{mActivity.util.currentevents.eventID,
                    mActivity.util.user.userID, sponsor.instanceId,
                    "10"});
        } else {
            Toast.makeText(mActivity, R.string.nonet, Toast.LENGTH_SHORT)
                    .show();
        }

    }

    /**
     * Lists the attendees a meeting can be set up with. The section is cleared and hidden first
     * and shown only when the database returns attendees for meetingAttendeeList, so a null list
     * leaves it hidden.
     */
    void createAttenddMeetingList() {

        exhib_attenddmeeting_list_view.removeAllViews();
        exhibitor_attendeemeeting_container.setVisibility(View.GONE);

        if (sponsor != null) {
            ArrayList<Attendee> arrAttendees = null;
            if (!UtilClass.isNullOrBlank(meetingAttendeeList)) {
                arrAttendees = dbHandler.getAllAttendee(((MainHome_Activity) activity).util.currentevents.eventID, meetingAttendeeList);
            }
            if (arrAttendees != null && !arrAttendees.isEmpty()) {
                exhibitor_attendeemeeting_container.setVisibility(View.VISIBLE);

                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageForEmptyUri(R.drawable.no_speaker_attende)
                        .showImageOnFail(R.drawable.no_speaker_attende)
                        .cacheOnDisk(true).cacheInMemory(true)
                        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .considerExifParams(true)
                        .displayer(new FadeInBitmapDisplayer(300)).build();

                exhib_attenddmeeting_list_view.setVisibility(View.VISIBLE);
                LayoutInflater linflater = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // Name order setting: "1" gives last name then first name, "2" gives first then
                // last; any other value leaves the name empty and tv_name hidden. The same order
                // feeds the initials badge used when there is no photo.
                String nameOrder = dbHandler.getSettingValuebyName(String.valueOf("Settings_SortingGrouping_Attendees_NameDisplayFormat"),
                        ((MainHome_Activity) activity).util.currentevents.eventID);
                for (Attendee attendemtingObj : arrAttendees) {

                    final View alist = linflater.inflate(R.layout.row_meeting_attendee, null);

                    TextView tv_name = (TextView) alist.findViewById(R.id.tv_name);
                    TextView tv_designation = (TextView) alist.findViewById(R.id.tv_designation);
                    TextView tv_company = (TextView) alist.findViewById(R.id.tv_company);
                    final TextView txt_noimg = (TextView) alist.findViewById(R.id.tv_noimg);
                    final ImageView iv_image = (ImageView) alist.findViewById(R.id.iv_image);
                    final ProgressBar spinner = (ProgressBar) alist.findViewById(R.id.pb_loading);
                    final LinearLayout ll_loading = (LinearLayout) alist.findViewById(R.id.ll_loading);

                    // A corner radius of 270 px makes the initials badge round for views up to 540
                    // px across; setBackground needs API 16, so older devices keep the layout's
                    // background.
                    GradientDrawable shape = new GradientDrawable();
                    shape.setCornerRadius(270);
                    shape.setColor(((MainHome_Activity) activity).util.currentevents.Branding.getIconback());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        txt_noimg.setBackground(shape);

                    txt_noimg.setVisibility(View.GONE);

                    String name = "";
                    if (nameOrder.equalsIgnoreCase("1")) {
                        name = attendemtingObj.lastName + " " + attendemtingObj.firstName;
                        txt_noimg.setText(UtilClass.manipulateStringNoImage(attendemtingObj.lastName,
                                attendemtingObj.firstName));
                    } else if (nameOrder.equalsIgnoreCase("2")) {
                        name = attendemtingObj.firstName + " " + attendemtingObj.lastName;
                        txt_noimg.setText(UtilClass.manipulateStringNoImage(attendemtingObj.firstName,
                                attendemtingObj.lastName));
                    }

                    if (!UtilClass.isNullOrBlank(name)) {
                        tv_name.setVisibility(View.VISIBLE);
                        tv_name.setText(name);
                    } else {
                        tv_name.setVisibility(View.GONE);
                    }

                    if (!UtilClass.isNullOrBlank(attendemtingObj.designation)) {
                        tv_designation.setVisibility(View.VISIBLE);
                        tv_designation.setText(attendemtingObj.designation);
                    } else {
                        tv_designation.setVisibility(View.GONE);
                    }

                    if (!UtilClass.isNullOrBlank(attendemtingObj.company)) {
                        tv_company.setVisibility(View.VISIBLE);
                        tv_company.setText(attendemtingObj.company);
                    } else {
                        tv_company.setVisibility(View.GONE);
                    }

                    // The image loader's memory cache is cleared before each attendee image is
                    // requested.
                    imageLoader.clearMemoryCache();

                    // Photo load: spinner and loading layout show while loading; on failure both
                    // hide and the initials badge takes the image's place. Attendees without a
                    // photo URL get the badge directly.
                    if (!UtilClass.isNullOrBlank(attendemtingObj.attendeeImage)) {

                        if (imageLoader != null) {
                            imageLoader.displayImage(attendemtingObj.attendeeImage,
                                    iv_image,
                                    options,
                                    new SimpleImageLoadingListener() {
                                        @Override
                                        public void onLoadingStarted(String imageUri,
                                                                     View view) {
                                            spinner.setVisibility(View.VISIBLE);
                                            ll_loading.setVisibility(View.VISIBLE);
                                            iv_image.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onLoadingFailed(
                                                String imageUri, View view,
                                                FailReason failReason) {
                                            spinner.setVisibility(View.GONE);
                                            ll_loading.setVisibility(View.GONE);
                                            iv_image.setVisibility(View.GONE);
                                            txt_noimg.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void onLoadingComplete(
                                                String imageUri, View view,
                                                Bitmap loadedImage) {
                                            spinner.setVisibility(View.GONE);
                                            ll_loading.setVisibility(View.GONE);
                                            iv_image.setVisibility(View.VISIBLE);
                                        }
                                    },
                                    new ImageLoadingProgressListener() {
                                        @Override
                                        public void onProgressUpdate(
                                                String imageUri, View view,
                                                int current, int total) {
                                            spinner.setProgress(Math.round(100.0f
                                                    * current / total));
                                        }
                                    });
                        }

                    } else {

                        iv_image.setVisibility(View.GONE);
                        txt_noimg.setVisibility(View.VISIBLE);
                    }
                    // The attendee rides on the row's tag. Tapping one's own row opens
                    // MyProfileFragment; any other row opens AttendeeProfileFragment with
                    // ForMeetingPermision set to "10". The host's currentAttendee is set before
                    // either screen starts, and tablets use the details pane.
                    alist.setTag(attendemtingObj);
                    alist.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Attendee currentIndexAttendee = (Attendee) alist.getTag();
                            ((MainHome_Activity) context).currentAttendee = currentIndexAttendee;
                            if (((MainHome_Activity) context).util.user != null
                                    && ((MainHome_Activity) context).util.user.userID
                                    .trim().length() > 0
                                    && ((MainHome_Activity) context).util.user.userID
                                    .equalsIgnoreCase(currentIndexAttendee.attendeeID)) {

                                if (((MainHome_Activity) context).util.isTablet) {
                                    ((MainHome_Activity) context).util
                                            .startTabletDetailsFragment(
                                                    (MainHome_Activity) context,
                                                    new MyProfileFragment(),
                                                    "MyProfile_Fragment",
                                                    true, true);
                                } else {
                                    ((MainHome_Activity) context).util
                                            .startFragment(context,
                                                    new MyProfileFragment(),
                                                    "MyProfile_Fragment");
                                }

                            } else {
                                AttendeeProfileFragment surveyFrag = new AttendeeProfileFragment();
                                Bundle mSurv = new Bundle();
                                mSurv.putString("ForMeetingPermision",
                                        "10");
                                surveyFrag.setArguments(mSurv);

                                if (((MainHome_Activity) context).util.isTablet) {
                                    ((MainHome_Activity) context).util
                                            .startTabletDetailsFragment(
                                                    (MainHome_Activity) context,
                                                    surveyFrag,
                                                    "AttendesDetail_Fragment",
                                                    true, true);
                                } else {
                                    ((MainHome_Activity) context).util
                                            .startFragment(
                                                    context,
                                                    surveyFrag,
                                                    "AttendesDetail_Fragment");
                                }
                            }
                        }
                    });
                    exhib_attenddmeeting_list_view.addView(alist);
                }

            }
        }

    }

    /**
     * Builds the resource section: one summary row per category with files mapped to this sponsor,
     * followed by the uncategorized files sorted by name. All lists are rebuilt from scratch on
     * every call.
     */
    @SuppressLint("NewApi")
    private void createResourceList() {
        resourcelist = new ArrayList<Resource>();
        cat_list = new ArrayList<Resource>();
        no_cat_res_list = new ArrayList<ResourceCategory>();
        no_res_list = new ArrayList<>();
        try {
            dbHandler.open();

            // Categories come from layout children of type "12"; the NO_RESOURCE_CATEGORY entry is
            // skipped, and only categories with at least one mapped file get a row.
            multipleLayoutChild = dbHandler.getMultipleLayoutChild(
                    ((MainHome_Activity) activity).util.currentevents.eventID,
                    "12", "");

            if (multipleLayoutChild != null && multipleLayoutChild.size() > 0) {
                for (int i = 0; i < multipleLayoutChild.size(); i++) {
                    LayoutChild lLayoutChild = multipleLayoutChild.get(i);
                    if (lLayoutChild != null) {

                        if (!lLayoutChild.value.equalsIgnoreCase(UtilClass.NO_RESOURCE_CATEGORY)) {
                            String ID = lLayoutChild.key;
                            String Title = lLayoutChild.value;
                            String qTitle = lLayoutChild.value;
                            if (ID != null) {
                                ArrayList<Resource> resource_list = new ArrayList<Resource>();

                                resource_list = dbHandler.getResourcesByCategory(
                                        ((MainHome_Activity) activity).util.currentevents.eventID,
                                        "", ID, false, sponsorID);

                                ArrayList<Resource> cat_list_mapped = new ArrayList<Resource>();
                                cat_list_mapped = ((MainHome_Activity) activity)
                                        .databaseHandler
                                        .getMappedResourceList(
                                                ((MainHome_Activity) activity).util.currentevents.eventID,
                                                sponsorID,
                                                "10", ID);
                                // The summary row reuses Resource fields: resourceName holds the
                                // file count, categoryTitlecaption the title with the count,
                                // resdownloadCount the unread count. Example: "Brochures" with 3
                                // mapped files gives "3 Files" and "Brochures (3)"; a single file
                                // gives "1 File".
                                Resource res = null;
                                if (cat_list_mapped != null) {
                                    int iCatResCount = cat_list_mapped.size();
                                    qTitle = Title + " (" + iCatResCount + ")";
                                    if (iCatResCount > 0) {
                                        if (iCatResCount == 1) {
                                            Title = iCatResCount + " " + "File";
                                        } else {
                                            Title = iCatResCount + " " + "Files";
                                        }
                                        String iCount = dbHandler
                                                .getUnReadResourceCount(cat_list_mapped);

                                        res = new Resource();
                                        res.resourceName = Title;
                                        res.categoryId = ID;
                                        res.categoryName = lLayoutChild.value;
                                        res.resdownloadCount = iCount;
                                        res.categoryTitlecaption = qTitle;

                                        cat_list.add(res);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (SQLException ex) {

        } finally {
            // The handler is closed even when a category query throws; summaries collected before
            // the failure are kept.
            if (dbHandler != null)
                dbHandler.close();
        }

        exhib_resource_list_view.removeAllViews();
        exhibitor_resources_container.setVisibility(View.GONE);

        if (!UtilClass.isNullOrBlank("0")) {
            // Files mapped under category "0" are the uncategorized ones shown after the
            // summaries.
            no_res_list = ((MainHome_Activity) activity).databaseHandler
                    .getMappedResourceList(
                            ((MainHome_Activity) activity).util.currentevents.eventID,
                            sponsorID, "10", "0");
        }
        resourcelist.addAll(cat_list);

        if (no_res_list != null && !no_res_list.isEmpty()) {
            // Sorts the uncategorized files by name without regard to case, so "b.pdf" lands after
            // "A.pdf".
            Collections.sort(no_res_list, new Comparator<Resource>() {
                @Override
                public int compare(Resource a1, Resource a2) {

                    return a1.resourceName.toUpperCase().compareToIgnoreCase(
                            a2.resourceName.toUpperCase());
                }
            });

            resourcelist.addAll(no_res_list);
        }

        if (resourcelist != null && resourcelist.size() > 0) {

            exhibitor_resources_container.setVisibility(View.VISIBLE);
            exhib_resource_list_view.setVisibility(View.VISIBLE);

            for (final Resource mResource : resourcelist) {
                final View alist;
                LayoutInflater linflater = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                alist = linflater.inflate(R.layout.row_res_list, null);
                // viewRes is a field reassigned for every row, so the bookmark callback below
                // works on the local copy resourceView taken for this row.
                viewRes = alist.findViewById(R.id.include_resource);
                View incl_cat = alist.findViewById(R.id.include_cat);

                // An empty categoryName marks a single-file row; anything else is a category
                // summary.
                if (mResource.categoryName.equalsIgnoreCase("")) {
                    viewRes.setVisibility(View.VISIBLE);
                    incl_cat.setVisibility(View.GONE);

                    TextView tv_caption = ((TextView) viewRes.findViewById(R.id.tv_caption));
                    tv_caption.setText(mResource.resourceName);

                    // The icon follows the extension taken from the last '.' of the URL: ".pdf"
                    // gives the PDF icon, ".mp4" the play icon, anything else the link icon; the
                    // comparison ignores case.
                    String fileNameWithExtension = mResource.resourceURL
                            .substring(mResource.resourceURL.lastIndexOf('.'));
                    ImageView iv_image1;
                    if (fileNameWithExtension.equalsIgnoreCase(".pdf")) {
                        iv_image1 = (ImageView) viewRes.findViewById(R.id.id_image1);
                        iv_image1.setImageResource(R.drawable.resources_pdf);
                    } else if (fileNameWithExtension.equalsIgnoreCase(".mp4")) {
                        iv_image1 = ((ImageView) viewRes.findViewById(R.id.id_image1));
                        iv_image1.setImageResource(R.drawable.resources_play);
                    } else {
                        iv_image1 = ((ImageView) viewRes.findViewById(R.id.id_image1));
                        iv_image1.setImageResource(R.drawable.resources_link);
                    }
                    animZoomout = AnimationUtils.loadAnimation(((MainHome_Activity) activity), R.anim.zoomout);
                    ((MainHome_Activity) activity).databaseHandler.open();
                    ImageView iv_imgview1;
                    // Resource bookmarks use entity code "8" with the resource ID; bookmarked rows
                    // get the branded icon, others the deselected one.
                    if (dbHandler.getBookmarkByEntityIDInstanceID(this.util.currentevents.eventID, "8", this.util.user.userID, mResource.resourceId)) {
                        iv_imgview1 = (ImageView) viewRes.findViewById(R.id.id_imgview1);
                        iv_imgview1.setImageResource(R.drawable.bookmarknew);
                        iv_imgview1.setColorFilter(((MainHome_Activity) activity).util.currentevents.Branding.getIconback());
                    } else {
                        iv_imgview1 = (ImageView) viewRes.findViewById(R.id.id_imgview1);
                        iv_imgview1.setImageResource(R.drawable.bookmark_deselect);
                        iv_imgview1.setColorFilter(activity.getResources().getColor(R.color.bkmrk_dselect));
                    }

                    // Files for which isResourceUnRead returns "1" are shown in bold.
                    String resUnread = dbHandler.isResourceUnRead(mResource);
                    if (resUnread.equalsIgnoreCase("1")) {
                        tv_caption.setTypeface(null, Typeface.BOLD);
                    } else {
                        tv_caption.setTypeface(null, Typeface.NORMAL);
                    }

                    dbHandler.close();
                    // row whose bookmark icon gets updated when the task completes
                    final View resourceView = viewRes;
                    // for bookmark
                    iv_imgview1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The access token is sent only for a logged-in user; otherwise null
                            // goes to the task.
                            String strLoginAccessToken = null;
                            if (((MainHome_Activity) activity).util.user != null && ((MainHome_Activity) activity).util.user.userID.trim().length() > 0)
                                strLoginAccessToken = ((MainHome_Activity) activity).pref
                                        .LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
                            new BookmarkNew_Task((MainHome_Activity) activity, strLoginAccessToken, new CompleteTask() {
                                @Override
                                public void completeTask(Object obj) {
                                    // Runs only while the fragment is attached. Unlike the sponsor
                                    // bookmark, the local table changes only after the server
                                    // answers: status 1 inserts, 2 deletes, and the icon is then
                                    // redrawn from the table. Any other outcome that carries a
                                    // message shows it as a toast.
                                    if (isAdded() && obj instanceof ParseBookmarkNew) {
                                        ParseBookmarkNew mParseBookmarkNew = (ParseBookmarkNew) obj;
                                        if (!UtilClass.isNullOrBlank(mParseBookmarkNew.statusCode)) {
                                            int iStatus = Integer.parseInt(mParseBookmarkNew.statusCode);
                                            if (iStatus > 0) {
                                                try {
                                                    dbHandler.open();
                                                    String bookmark_REMOVED = "";
                                                    if (iStatus == 1) {
                                                        dbHandler.insertBookmark(util.currentevents.eventID, "8", mResource.resourceId, util.user.userID);
                                                        bookmark_REMOVED = ((MainHome_Activity) activity).getResources().getString(R.string.bookmark_message_added);

                                                        // Set GA Tracking for Bookmark
                                                        MyApplication.setGATracking(activity, "Resource", "Exhibitor (" + sponsor.sponsorname + ")", " Bookmarked : " + mResource.resourceName, null);
                                                    } else if (iStatus == 2) {
                                                        dbHandler.deleteBookmark(util.currentevents.eventID, "8", util.user.userID, mResource.resourceId);
                                                        bookmark_REMOVED = ((MainHome_Activity) activity).getResources().getString(R.string.bookmark_message_removed);

                                                        // Set GA Tracking for Bookmark
                                                        MyApplication.setGATracking(activity, "Resource", "Exhibitor (" + sponsor.sponsorname + ")", " Bookmark Removed : " + mResource.resourceName, null);
                                                    }

                                                    if (dbHandler.getBookmarkByEntityIDInstanceID(util.currentevents.eventID, "8", util.user.userID, mResource.resourceId)) {
                                                        ImageView bookmarkIcon = (ImageView) resourceView.findViewById(R.id.id_imgview1);
                                                        bookmarkIcon.setImageResource(R.drawable.bookmarknew);
                                                        bookmarkIcon.setColorFilter(((MainHome_Activity) activity).util.currentevents.Branding.getIconback());
                                                        bookmarkIcon.startAnimation(animZoomout);
                                                    } else {
                                                        ImageView bookmarkIcon = (ImageView) resourceView.findViewById(R.id.id_imgview1);
                                                        bookmarkIcon.setImageResource(R.drawable.bookmark_deselect);
                                                        bookmarkIcon.setColorFilter(R.color.bkmrk_dselect);
                                                        bookmarkIcon.startAnimation(animZoomout);
                                                    }
                                                } catch (SQLException e) {
                                                    e.printStackTrace();
                                                } finally {
                                                    if (dbHandler != null) dbHandler.close();
                                                    if (interactListener != null && util.isTablet) {
                                                        interactListener.doListAction(Sponsor_Details_Fragment_new.this);
                                                    }
                                                }
                                            } else if (mParseBookmarkNew.message != null && mParseBookmarkNew.message.trim().length() > 0) {
                                                Toast.makeText((MainHome_Activity) activity, mParseBookmarkNew.message, Toast.LENGTH_SHORT).show();
                                            }
                                        } else if (mParseBookmarkNew.message != null && mParseBookmarkNew.message.trim().length() > 0) {
                                            Toast.makeText((MainHome_Activity) activity, mParseBookmarkNew.message, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }).execute(new String[]{util.currentevents.eventID, util.user.userID, mResource.resourceId, "8"});
                        }
                    });
                } else {

                    // Category summary row: the category name as caption, the "N Files" text as
                    // second line in the font colour, and a round top-bar-coloured badge with the
                    // unread count, hidden when that count is "0".
                    viewRes.setVisibility(View.GONE);
                    incl_cat.setVisibility(View.VISIBLE);

                    ((TextView) alist.findViewById(R.id.tv_caption)).setText(mResource.categoryName);
                    ((TextView) alist.findViewById(R.id.tv_updatedate)).setText(mResource.resourceName);
                    ((TextView) alist.findViewById(R.id.tv_badge1)).setText(mResource.resdownloadCount);
                    ((TextView) alist.findViewById(R.id.tv_updatedate)).setTextColor(util.currentevents.Branding.getFont());

                    ((ImageView) alist.findViewById(R.id.id_image1)).setColorFilter(util.currentevents.Branding.getIconback());

                    GradientDrawable shape = new GradientDrawable();
                    shape.setCornerRadius(270);
                    shape.setColor(util.currentevents.Branding.getTopBar());
                    ((TextView) alist.findViewById(R.id.tv_badge1)).setBackground(shape);
                    if (mResource.resdownloadCount.equalsIgnoreCase("0"))
                        ((TextView) alist.findViewById(R.id.tv_badge1)).setVisibility(View.GONE);
                }

                // Tap routing by tag: a single file opens through the host's showResource with
                // "Sponsor (<name>)" as instance name; a category opens ResourceList_Fragment with
                // its name, ID, caption and this sponsor's ID, using entity and resource type
                // "10".
                alist.setTag(mResource);
                alist.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dfMap = (Resource) alist.getTag();
                        System.out.println("resource id: " + dfMap.toString());
                        if (dfMap.categoryName.equalsIgnoreCase("")) {
                            String strInstanceName = "";
                            if (sponsor != null) strInstanceName = "Sponsor (" + sponsor.sponsorname + ")";
                            ((MainHome_Activity) activity).showResource(dfMap, strInstanceName, "10");
                        } else {
                            Bundle bundle = new Bundle();
                            final String cat_res_name = dfMap.categoryName;
                            final String cat_res_id = dfMap.categoryId;
                            final String cat_res_title = dfMap.categoryTitlecaption;

                            bundle.putString("categoryName", cat_res_name);
                            bundle.putString("categoryId", cat_res_id);
                            bundle.putString("instanceID", sponsorID);
                            bundle.putString("ENTITYID", "10");
                            if (sponsor != null)
                                bundle.putString("instanceName", "Sponsor (" + sponsor.sponsorname + ")");
                            bundle.putString("categoryTitlecaption", cat_res_title);
                            bundle.putString("resourcetype", "10");

                            ResourceList_Fragment mResourceList_Fragment = new ResourceList_Fragment();
                            mResourceList_Fragment.setArguments(bundle);

                            if (((MainHome_Activity) activity).util.isTablet) {
                                ((MainHome_Activity) activity).util.startTabletDetailsFragment((MainHome_Activity) activity, mResourceList_Fragment,
                                        "mResourceList_Fragment", true, true);
                            } else {
                                ((MainHome_Activity) activity).util.startFragment(
                                        Sponsor_Details_Fragment_new.this,
                                        mResourceList_Fragment,
                                        "mResourceList_Fragment");
                            }
                        }

                    }
                });

                exhib_resource_list_view.addView(alist);
            }
        }
    }

    /**
     * Shows a dialog with View, Share and Cancel buttons in the top bar colour. View and Share act
     * on dfMap, the last tapped resource; Share needs a non-blank URL and passes it to shareMail.
     * Only Cancel dismisses the dialog, which is also kept in mDialog.
     */
    public Dialog showDialoguploadImage() {
        mDialog = new Dialog(activity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(R.layout.upd_dig_img);
        view_prsntn = (Button) mDialog.findViewById(R.id.upld_take);
        share_prsntn = (Button) mDialog.findViewById(R.id.upld_lib);
        cancel_btn = (Button) mDialog.findViewById(R.id.cancel_btn);

        view_prsntn.setBackgroundColor(((MainHome_Activity) activity).util.currentevents.Branding.getTopBar());
        share_prsntn.setBackgroundColor(((MainHome_Activity) activity).util.currentevents.Branding.getTopBar());
        cancel_btn.setBackgroundColor(((MainHome_Activity) activity).util.currentevents.Branding.getTopBar());
        view_prsntn.setText("View Resource");
        share_prsntn.setText("Share Resource");
        view_prsntn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strInstanceName = "";
                if (sponsor != null) strInstanceName = "Sponsor (" + sponsor.sponsorname + ")";
                ((MainHome_Activity) activity).showResource(dfMap, strInstanceName, "10");

            }
        });

        share_prsntn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dfMap != null) {
                    System.out.println("resource id: " + dfMap.instanceID);
                    if (dfMap.resourceURL != null && dfMap.resourceURL.trim().length() > 0) {

                        shareMail(dfMap);
                    }
                }
            }
        });

        cancel_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });

        mDialog.show();
        return mDialog;
    }

    /**
     * Gallery pager adapter with one page per URL in pix. Each page inflates pager_image, loads
     * its image behind a spinner, and stores its position on the image so a tap opens the
     * full-screen viewer at that index.
     */
    private class ImageAdapter extends PagerAdapter {
        private LayoutInflater inflater;
        String[] pix;
        RelativeLayout imageLayout;

        ImageAdapter(String[] pix) {
            inflater = LayoutInflater.from(activity);
            this.pix = pix;

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return pix.length;
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {

            // The page layout is both added to the container and returned, so the page key is the
            // view itself, as isViewFromObject expects.
            imageLayout = (RelativeLayout) inflater.inflate(R.layout.pager_image, view, false);

            final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
            final String mPics = pix[position];
            imageView.setTag(Integer.valueOf(position));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);

            // Both branches load the same way; a blank entry gets the blank drawable that options
            // supplies for an empty URI.
            if (!UtilClass.isNullOrBlank(mPics)) {


                imageLoader.displayImage(mPics, imageView, options, new SimpleImageLoadingListener() {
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
            } else {
                imageLoader.displayImage(mPics, imageView, options, new SimpleImageLoadingListener() {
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
            // Index 0 puts the new page first among the container's children; the pager lays pages
            // out by their position, not by child order.
            view.addView(imageLayout, 0);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    callPagerDetail(pix, (Integer) imageView.getTag());
                }
            });

            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        /**
         * No adapter state is saved or restored.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        /**
         * POSITION_NONE makes the pager recreate every page whenever the adapter reports a data
         * change.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Wires the gallery only when pix is set: one indicator dot per image, page 0 shown first, one
     * offscreen page kept on each side.
     */
    private void getPhotoExhibitor() {
        if (pix != null) {
            ImageAdapter adapter = new ImageAdapter(pix);
            generateIndicators(pix.length);
            pager.setAdapter(adapter);
            pager.setCurrentItem(0);
            pager.setOffscreenPageLimit(1);
            // Each touch asks the pager's parent not to intercept, so swipes inside the scrolling
            // page reach the pager; returning false still lets the pager handle the event.
            pager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    pager.getParent().requestDisallowInterceptTouchEvent(true);

                    Log.e("Touch", "Touch");
                    return false;
                }
            });
            // Moves the selected dot: the previous page's dot is reset, then the new page's is
            // marked. oldPosition starts at 0, matching the dot that generateIndicators marks
            // first.
            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                int oldPosition = 0;

                @Override
                public void onPageScrollStateChanged(int arg0) {

                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageSelected(int arg0) {
                    ((ImageView) linearLayout.getChildAt(oldPosition)).setBackgroundResource(R.drawable.non_selected);

                    oldPosition = arg0;

                    ((ImageView) linearLayout.getChildAt(arg0)).setBackgroundResource(R.drawable.selected);
                }
            });
        }

    }

    /**
     * The shared file must already be downloaded. Its path is the CS directory, then
     * "<eventID>_<resourceId>/", then the URL's file name. Example: event "12", resource "40", URL
     * ending "/guide.pdf" gives ".../12_40/guide.pdf".
     */
    private void shareMail(Resource mSessionResObj) {
        System.out.println("resource id: " + mSessionResObj.toString());

        String fileNameWithExtension = mSessionResObj.resourceURL
                .substring(mSessionResObj.resourceURL.lastIndexOf('.'));
        try {
            // The file name is rebuilt as the text after the last '/' up to the last '.', plus the
            // extension taken above.
            String spnsrResourceFolder = mSessionResObj.resourceURL.substring(mSessionResObj.resourceURL.lastIndexOf('/') + 1,
                    mSessionResObj.resourceURL.lastIndexOf('.')) + fileNameWithExtension;

            String fileAssets = UtilClass.getInstance().getCSDirpath("") + mSessionResObj.eventID + "_"
                    + mSessionResObj.resourceId + "/";

            System.out.println("assest: " + fileAssets + spnsrResourceFolder);

            File f = new File(fileAssets + spnsrResourceFolder);
            Intent email = null;
            // Only an existing local file is shared, attached by file URI with a MIME type from
            // its path and a subject built from the event name; otherwise the no_file toast shows.
            // An exception inside this try is printed and nothing is sent.
            if (f.exists()) {
                Uri imageUri = Uri.fromFile(f);
                email = new Intent(Intent.ACTION_SEND);
                email.putExtra(android.content.Intent.EXTRA_SUBJECT, UtilClass.CURRENT_EVENT_NAME_GA + ": Exhibitor Resources");
                email.putExtra(android.content.Intent.EXTRA_TEXT, mSessionResObj.resourceName);
                email.setType(UtilClass.getMimeType(f.getPath()));
                email.putExtra(Intent.EXTRA_STREAM, imageUri);
                activity.startActivity(Intent.createChooser(email, "Email:"));
            } else {
                Toast.makeText(activity, R.string.no_file, Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Applies the event branding: header bars take the top bar colour, titles and labels the font
     * colour, section headers the header bar colour, and the three quick-action icons the icon
     * colour. Both this layout's header and the host's are coloured.
     */
    @Override
    public void branding(View view) {
        ((RelativeLayout) view.findViewById(R.id.include_header)).setBackgroundColor(((MainHome_Activity) activity).util.currentevents.Branding.getTopBar());
        ((RelativeLayout) activity.findViewById(R.id.include_header)).setBackgroundColor(((MainHome_Activity) activity).util.currentevents.Branding.getTopBar());

        view.findViewById(R.id.v_sep1).setBackgroundColor(((MainHome_Activity) activity).util.currentevents.Branding.getFont());

        TextView tv_topHeading = (TextView) view.findViewById(R.id.txt_addtomyinterest);
        tv_topHeading.setTextColor(((MainHome_Activity) activity).util.currentevents.Branding.getFont());
        TextView tv_general = (TextView) view.findViewById(R.id.tv_website_title);
        tv_general.setTextColor(((MainHome_Activity) activity).util.currentevents.Branding.getFont());
        TextView tv_exhibitor_booth = (TextView) view.findViewById(R.id.tv_booth_title);
        tv_exhibitor_booth.setTextColor(((MainHome_Activity) activity).util.currentevents.Branding.getFont());

        TextView tv_exhibitor_company = (TextView) view.findViewById(R.id.tv_exhibitor_company);
        tv_exhibitor_company.setTextColor(((MainHome_Activity) activity).util.currentevents.Branding.getFont());
        TextView tv_exhibitor_product = (TextView) view.findViewById(R.id.tv_prd_title);
        tv_exhibitor_product.setTextColor(((MainHome_Activity) activity).util.currentevents.Branding.getFont());
        TextView tv_exhibitor_category = (TextView) view.findViewById(R.id.tv_session_info_title);
        tv_exhibitor_category.setTextColor(((MainHome_Activity) activity).util.currentevents.Branding.getFont());

        TextView tv_sesssion_add_title = (TextView) view.findViewById(R.id.tv_sesssion_add_title);
        tv_sesssion_add_title.setBackgroundColor(((MainHome_Activity) activity).util.currentevents.Branding.getHeaderBar());

        TextView tv_session_contact_title = (TextView) view.findViewById(R.id.tv_session_contact_title);
        tv_session_contact_title.setBackgroundColor(((MainHome_Activity) activity).util.currentevents.Branding.getHeaderBar());

        TextView tv_session_desc_title = (TextView) view.findViewById(R.id.tv_session_desc_title);
        tv_session_desc_title.setBackgroundColor(((MainHome_Activity) activity).util.currentevents.Branding.getHeaderBar());

        TextView tv_website = (TextView) view.findViewById(R.id.tv_exhib_websitetitle);
        tv_website.setTextColor(((MainHome_Activity) activity).util.currentevents.Branding.getFont());

        TextView resources_list_view_title = (TextView) view.findViewById(R.id.resources_list_view_title);
        resources_list_view_title.setBackgroundColor(((MainHome_Activity) activity).util.currentevents.Branding.getHeaderBar());

        TextView attendeemeeting_list_view_title = (TextView) view.findViewById(R.id.attendeemeeting_list_view_title);
        attendeemeeting_list_view_title.setBackgroundColor(((MainHome_Activity) activity).util.currentevents.Branding.getHeaderBar());

        TextView tv_resource = (TextView) view.findViewById(R.id.tv_resource);
        tv_resource.setTextColor(((MainHome_Activity) activity).util.currentevents.Branding.getFont());
        TextView tv_contacts = (TextView) view.findViewById(R.id.tv_contacts);
        tv_contacts.setTextColor(((MainHome_Activity) activity).util.currentevents.Branding.getFont());
        TextView tv_website_ = (TextView) view.findViewById(R.id.tv_website_);
        tv_website_.setTextColor(((MainHome_Activity) activity).util.currentevents.Branding.getFont());

        ImageView iv_icon_resource = (ImageView) view.findViewById(R.id.iv_icon_resource);
        iv_icon_resource.setColorFilter(((MainHome_Activity) activity).util.currentevents.Branding.getIconback());
        ImageView iv_contacts = (ImageView) view.findViewById(R.id.iv_contacts);
        iv_contacts.setColorFilter(((MainHome_Activity) activity).util.currentevents.Branding.getIconback());
        ImageView iv_website = (ImageView) view.findViewById(R.id.iv_website);
        iv_website.setColorFilter(((MainHome_Activity) activity).util.currentevents.Branding.getIconback());
    }

    /**
     * Click routing for the views registered in onCreateView. The home button case uses mActivity,
     * which initDataBase assigns.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_home:
                mActivity.toggle();
                break;

            case R.id.ll_spnsr_bkmrk:
            case R.id.iv_bkmrk:

                // Sponsor bookmark toggle from the in-body icon. With a network connection, user
                // action "19" is recorded, the local table is flipped at once and both the header
                // and body icons redrawn; the request then carries the login token when a user is
                // logged in. Without a network nothing happens.
                if (UtilClass.isNetworkAvailable(activity)) {
                    util.registerUserAction((MainHome_Activity) context, "19", sponsor.instanceId);
                    if (dbHandler.getBookmarkByEntityIDInstanceID(util.currentevents.eventID, "10", util.user.userID, sponsor.instanceId)) {

                        dbHandler.deleteBookmark(util.currentevents.eventID, "10", util.user.userID, sponsor.instanceId);
                        iv_bookmark.setImageResource(R.drawable.bookmark);
                        iv_bkmrk.setImageResource(R.drawable.bookmarkbig_deselect);
                        iv_bkmrk.setColorFilter(activity.getResources().getColor(R.color.bkmrk_dselect));
                        iv_bkmrk.startAnimation(animZoomout);
                        String bookmark_REMOVED = activity.getResources().getString(R.string.bookmark_message_removed);

                    } else {
                        iv_bookmark.setImageResource(R.drawable.bookmark_active);
                        iv_bkmrk.setImageResource(R.drawable.bookmarkbig);
                        iv_bkmrk.setColorFilter(((MainHome_Activity) activity).util.currentevents.Branding.getIconback());
                        iv_bkmrk.startAnimation(animZoomout);
                        dbHandler.insertBookmark(util.currentevents.eventID, "10", sponsor.instanceId, util.user.userID);

                        String bookmark_Added = activity.getResources().getString(R.string.bookmark_message_added);
                    }

                    String strLoginAccessToken = null;
                    if (((MainHome_Activity) activity).util.user != null && ((MainHome_Activity) activity).util.user.userID.trim().length() > 0)
                        strLoginAccessToken = ((MainHome_Activity) activity).pref
                                .LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
                    new BookmarkNew_Task(activity, strLoginAccessToken, new CompleteTask() {
                        @Override
                        public void completeTask(Object obj) {
                            // Reply handling matches the other bookmark callbacks: status 1 and 2
                            // log analytics, tablets refresh the list, and a non-positive status
                            // or missing code shows the server message if there is one. The local
                            // row is not changed here.
                            if (isAdded() && obj instanceof ParseBookmarkNew) {
                                ParseBookmarkNew mParseBookmarkNew = (ParseBookmarkNew) obj;
                                if (!UtilClass.isNullOrBlank(mParseBookmarkNew.statusCode)) {
                                    int iStatus = Integer.parseInt(mParseBookmarkNew.statusCode);
                                    if (iStatus > 0) {
                                        try {
                                            dbHandler.open();
                                            if (iStatus == 1) {
                                                // set GA Tracking
                                                MyApplication.setGATracking(activity, "Sponsors", sponsor.sponsorname, "Bookmark", null);
                                            } else if (iStatus == 2) {
                                                // set GA Tracking
                                                MyApplication.setGATracking(activity, "Sponsors", sponsor.sponsorname, "Remove a Bookmark", null);
                                            }
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        } finally {
                                            if (dbHandler != null) dbHandler.close();
                                            if (interactListener != null && util.isTablet) {
                                                interactListener.doListAction(Sponsor_Details_Fragment_new.this);
                                            }
                                        }
                                    } else if (mParseBookmarkNew.message != null && mParseBookmarkNew.message.trim().length() > 0) {
                                        Toast.makeText(activity, mParseBookmarkNew.message, Toast.LENGTH_SHORT).show();
                                    }
                                } else if (mParseBookmarkNew.message != null && mParseBookmarkNew.message.trim().length() > 0) {
                                    Toast.makeText(activity, mParseBookmarkNew.message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }).execute(new String[]{util.currentevents.eventID,
                            util.user.userID, sponsor.instanceId,
                            "10"});
                }
                break;
            case R.id.ll_website:
                viewWebsite();
                break;

            case R.id.tv_email:
                if (sponsor != null && sponsor.Email != null
                        && sponsor.Email.trim().length() > 0) {
                    // message/rfc822 limits the chooser to apps that take email; an
                    // ActivityNotFoundException is caught and reported in a toast.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("message/rfc822");
                    intent.putExtra(Intent.EXTRA_EMAIL,
                            new String[]{sponsor.Email.trim()});
                    try {
                        startActivity(Intent.createChooser(intent, "Send mail..."));
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(activity, "There are no email clients installed.",
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case R.id.tv_phone:
                if (sponsor != null && sponsor.ContactNo != null
                        && sponsor.ContactNo.trim().length() > 0) {
                    // Records the contact-details screen name before opening the dialer with the
                    // trimmed number.
                    MyApplication.setScreenNameGa(((MainHome_Activity) activity),
                            sponsor.sponsorname + ": Contact Details");
                    // ACTION_DIAL only fills in the dialer, so it needs no call permission.
                    Intent call_intent = new Intent(Intent.ACTION_DIAL);
                    call_intent.setData(Uri.parse("tel:"
                            + sponsor.ContactNo.trim()));
                    startActivity(Intent.createChooser(call_intent, "Call using"));
                }
                break;
            case R.id.tv_website:
                if (sponsor.website != null && sponsor.website.trim().length() > 0) {
                    String webURL = sponsor.website.trim();
                    if (!webURL.toUpperCase().startsWith("HTTP://")
                            && !webURL.toUpperCase().startsWith("HTTPS://")) {
                        webURL = "http://" + webURL;
                    }
                    MyApplication.setGATracking(activity, "Sponsors", sponsor.sponsorname,
                            "sponsor website (" + webURL + ")", null);
                    MyApplication.setScreenNameGa(
                            ((MainHome_Activity) activity),
                            sponsor.sponsorname + ": Website");
                    Bundle bundle = new Bundle();
                    bundle.putString("URL", webURL);
                    bundle.putString("txt_title", "Exhibitors Website");
                    WebFragment wf = new WebFragment();
                    wf.setArguments(bundle);
                    if (((MainHome_Activity) activity).util.isTablet) {
                        ((MainHome_Activity) activity).util.startTabletListFragmentAdd((MainHome_Activity) activity, wf,
                                "new WebFragment()", false, null, null);
                    } else {
                        ((MainHome_Activity) activity).util.startFragment((Fragment) Sponsor_Details_Fragment_new.this,
                                new WebFragment(),
                                "Exhibitor_Sponsor_Details", bundle);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the full-screen gallery at the tapped index. The URLs travel as a list inside
     * ListSerializableClass under PAGERDETAILS, with the index under POSITION; on tablets the
     * bundle is set on the fragment, on phones it goes to startFragment.
     */
    public void callPagerDetail(String[] position, int Curentposition) {

        ArrayList<String> lists = new ArrayList<String>();
        for (int i = 0; i < position.length; i++) {
            lists.add(position[i]);
        }

        ListSerializableClass objPos = new ListSerializableClass();
        objPos.setlistPicVal(lists);

        Bundle bundle = new Bundle();
        bundle.putSerializable("PAGERDETAILS", objPos);
        bundle.putInt("POSITION", Curentposition);

        if (util.isTablet) {
            ViewPager_Fragment pf = new ViewPager_Fragment();
            pf.setArguments(bundle);
            util.startTabletListFragmentAdd(mActivity, pf,"ViewPager_Fragment", false, null, null);
        } else {
            util.startFragment((Fragment) Sponsor_Details_Fragment_new.this, new ViewPager_Fragment(), "ViewPager_Fragment",
                    bundle);
        }
    }

    /**
     * Adds one 15 × 15 px dot per image with a 5 px right margin, all unselected, then marks the
     * first. Example: 3 images give 3 dots taking 60 px including margins. Sizes are raw pixels,
     * not dp.
     */
    private void generateIndicators(int count) {
        for (int i = 0; i < count; i++) {
            ImageView imw = new ImageView(context);
            imw.setBackgroundResource(R.drawable.non_selected);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    15, 15);
            params.setMargins(0, 0, 5, 0);

            imw.setLayoutParams(params);
            linearLayout.addView(imw);

        }
        ((ImageView) linearLayout.getChildAt(0)).setBackgroundResource(R.drawable.selected);
    }

    /**
     * Loads every sponsor layout child for the event through the shared handler; it must run
     * before getCategory is used.
     */
    void getAllData() {
        dbHandler = DataBaseHandler.getInstance(activity);

        dbHandler.open();

        layoutChildObjList = dbHandler.getLayoutChildSponsor(util.currentevents.eventID, "10", null, "");

        dbHandler.close();
    }

    /**
     * Finds the title for a category key, comparing keys case-insensitively and skipping entries
     * whose isPrivate is "true". Returns the first match, or null when no sponsor is loaded, the
     * list is empty or nothing matches.
     */
    private String getCategory(String keyCategory) {
        String valueCategory = null;
        if (sponsor != null) {
            if (layoutChildObjList != null && !layoutChildObjList.isEmpty()) {
                for (LayoutChildSponsor mSponsorLayoutChild : layoutChildObjList) {
                    if (mSponsorLayoutChild != null && mSponsorLayoutChild.key.equalsIgnoreCase(keyCategory)
                            && !mSponsorLayoutChild.isPrivate.equalsIgnoreCase("true"))
                        return mSponsorLayoutChild.value;
                }
            }
        }
        return valueCategory;
    }

    /**
     * After detaching, clears the support Fragment's private mChildFragmentManager by reflection;
     * the support Fragment builds a new child manager on demand when that field is null. If the
     * field cannot be found or set, a RuntimeException is thrown.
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

    /**
     * Redraws the action icons from the already loaded settings; it does not reload them from the
     * database.
     */
    public void doUpdateScreen() {
        generateActionIcons();
    }

    /**
     * Sets both bookmark icons from the local table: the header button gets the active or plain
     * drawable, the body icon the big branded or deselected one. Needs the sponsor and a logged-in
     * user.
     */
    void initialize() {

        dbHandler.open();

        if (dbHandler.getBookmarkByEntityIDInstanceID(((MainHome_Activity) activity).util.currentevents.eventID, "10", ((MainHome_Activity) activity).util.user.userID, sponsor.instanceId)) {
            iv_bookmark.setImageResource(R.drawable.bookmark_active);
            iv_bkmrk.setImageResource(R.drawable.bookmarkbig);
            iv_bkmrk.setColorFilter(((MainHome_Activity) activity).util.currentevents.Branding.getIconback());
        } else {
            iv_bookmark.setImageResource(R.drawable.bookmark);
            iv_bkmrk.setImageResource(R.drawable.bookmarkbig_deselect);
            iv_bkmrk.setColorFilter(activity.getResources().getColor(R.color.bkmrk_dselect));
        }

        dbHandler.close();
    }


    /**
     * Page transformer that resets any zoomed image on a page as it moves, so pages scroll in at
     * normal scale. It casts the page's R.id.image view to PH_PhotoGalleryTouchImageView, so it
     * only fits page layouts using that view.
     */
    public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        public ZoomOutPageTransformer() {
        }

        @Override
        public void transformPage(View view, float position) {
            PH_PhotoGalleryTouchImageView imgView = (PH_PhotoGalleryTouchImageView) view.findViewById(R.id.image);

            if (imgView.isZoomed()) {
                imgView.resetZoom();
            }
        }
    }

}
