/*
 * Shows the signed-in attendee's QR code on a business-card screen and offers a button that opens
 * the barcode scanner. The fragment lives inside MainHome_Activity and uses that activity's
 * database handler, util state and branding. onCreate sets up the shared ImageLoader, and
 * onCreateView then builds the views. The code image comes from the attendee's custom QR URL,
 * loaded from the network, or else from the user's local QR bitmap. Setting values and branding
 * colours are read for the current event, and the scan button's visibility is checked again on
 * each resume.
 */
package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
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

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.screens.BarcodesScannerActivity;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class CardExchange_Fragment extends Fragment implements View.OnClickListener, ChangeBrand {

    /**
     * Views and loader state are filled in onCreateView and onCreate, and are read later by the
     * click, resume and pause callbacks.
     */
    public AppPreferences pref;
    private ImageView homebtn;
    private TextView txt_topHeading, tv_taplink, tv_webview;
    private Button btn_scancard;
    private ImageView qrImage, img_usr;
    private RelativeLayout bell_rell;
    ImageLoader ivLoader;
    DisplayImageOptions options;
    FrameLayout fl_qrimage;
    ProgressBar spinner;
    /**
     * Set in onAttach, which the framework runs before onCreate, so the casts in onCreate and
     * onClick see the host activity.
     */
    Activity m_activity;

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);

        // Empty or failed URIs show the noimage drawable, and RGB_565 uses 2 bytes per pixel
        // instead of 4 for ARGB_8888. Caching on disk and in memory lets repeat visits skip the
        // download.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.noimage) // resource or drawable
                .showImageOnFail(R.drawable.noimage) // resource or drawable
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300)) // fade in image
                .build();

        // Get singleton instance of ImageLoader
        ivLoader = ImageLoader.getInstance();
        // Create default configuration for ImageLoader
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault((MainHome_Activity) m_activity);
        // Initialize ImageLoader with created configuration
        ivLoader.init(configuration);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context is kept; any other context leaves m_activity unchanged.
        if (context instanceof Activity) {
            m_activity = (Activity) context;
        }
    }


    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.cardexchange_fragment, container, false);
        // The home button and the header views belong to the activity layout, not this fragment's
        // layout, so they are looked up through getActivity().
        homebtn = (ImageView) getActivity().findViewById(R.id.btn_home);
        if (UtilClass.isShowSlidingSideMenu) {
            homebtn.setVisibility(View.VISIBLE);
        } else {
            homebtn.setVisibility(View.GONE);
        }
        homebtn.setOnClickListener(this);
        txt_topHeading = (TextView) rootView.findViewById(R.id.txt_topHeading);
        // The heading that gets its text is the activity's header view; the result of the lookup
        // in the fragment layout is replaced.
        txt_topHeading = (TextView) getActivity().findViewById(R.id.txt_topHeading);
        RelativeLayout rlmain = (RelativeLayout) rootView.findViewById(R.id.rl_main_card_exchng);
        ((MainHome_Activity) getActivity()).setBackground(rlmain);
        bell_rell = (RelativeLayout) getActivity().findViewById(R.id.bell_rell);
        ((MainHome_Activity) getActivity()).setNotificationStatus();
        tv_taplink = (TextView) rootView.findViewById(R.id.tv_taplink);
        tv_webview = (TextView) rootView.findViewById(R.id.tv_webview);

        btn_scancard = (Button) rootView.findViewById(R.id.btn_scancard);
        btn_scancard.setOnClickListener(this);
        qrImage = (ImageView) rootView.findViewById(R.id.img);
        qrImage.setContentDescription("QR image");
        img_usr = (ImageView) rootView.findViewById(R.id.img_usr);
        img_usr.setContentDescription("QR image");
        fl_qrimage = (FrameLayout) rootView.findViewById(R.id.fl_qrimage);
        spinner = (ProgressBar) rootView.findViewById(R.id.loading);
        // init() needs qrImage, img_usr, fl_qrimage and spinner, so it must run after these
        // lookups.
        init();
        ((MainHome_Activity) getActivity()).databaseHandler.open();
        // The caption is read for the current event with the key "23", between opening and closing
        // the database.
        txt_topHeading.setText(((MainHome_Activity) getActivity()).databaseHandler.getHeaderCaptionforList(((MainHome_Activity) getActivity()).util.currentevents.eventID, String.valueOf(23)));
        ((MainHome_Activity) getActivity()).databaseHandler.close();
        // The button is visible by default and is hidden only when the setting equals "False" in
        // any letter case; any other value keeps it shown.
        btn_scancard.setVisibility(View.VISIBLE);
        if (((MainHome_Activity) getActivity()).databaseHandler.getSettingValuebyName(String.valueOf("Gen_Setting_EnableScanBusinessCard"), ((MainHome_Activity) getActivity()).util.currentevents.eventID).equalsIgnoreCase("False")) {
            btn_scancard.setVisibility(View.GONE);
        }

        // branding() needs the inflated root view and the activity header, so it runs after all
        // lookups.
        branding(rootView);
        MyApplication.setScreenNameGa((MainHome_Activity) getActivity(), "Business Card");
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        ((MainHome_Activity) getActivity()).setNotificationStatus();
        btn_scancard.setVisibility(View.VISIBLE);
        if (((MainHome_Activity) getActivity()).databaseHandler.getSettingValuebyName(String.valueOf("Gen_Setting_EnableScanBusinessCard"), ((MainHome_Activity) getActivity()).util.currentevents.eventID).equalsIgnoreCase("False")) {
            btn_scancard.setVisibility(View.GONE);
        }
    }

    /**
     * Picks one of two sources and does nothing if no user is signed in.
     */
    private void init() {
        if (((MainHome_Activity) getActivity()).util.user != null) {
            Attendee attend = ((MainHome_Activity) getActivity()).databaseHandler.getAttendeeByID(((MainHome_Activity) getActivity()).util.currentevents.eventID, ((MainHome_Activity) getActivity()).util.currentevents.userId);
            // The attendee's custom QR URL wins. It is shown in img_usr inside fl_qrimage, and the
            // plain qrImage is hidden.
            if (attend != null && !UtilClass.isNullOrBlank(attend.UserProfileCustomQRPath)) {
                img_usr.setVisibility(View.VISIBLE);
                fl_qrimage.setVisibility(View.VISIBLE);
                qrImage.setVisibility(View.GONE);
                // While loading, the spinner replaces img_usr, and on success or failure img_usr
                // comes back, showing noimage after a failure.
                ivLoader.displayImage(attend.UserProfileCustomQRPath, img_usr, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        spinner.setVisibility(View.VISIBLE);
                        img_usr.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        spinner.setVisibility(View.GONE);
                        img_usr.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        spinner.setVisibility(View.GONE);
                        img_usr.setVisibility(View.VISIBLE);
                    }
                }, new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {
                        // Turns bytes read into a percentage; for example, 512 of 2048 gives
                        // round(25.0) = 25.
                        spinner.setProgress(Math.round(100.0f * current / total));
                    }
                });

            } else if (((MainHome_Activity) getActivity()).util.user.qRImagePath != null && ((MainHome_Activity) getActivity()).util.user.qRImagePath.length() > 0) {
                // The fallback uses the user's stored QR path. If no bitmap comes back, the
                // visibility set by the layout stays as it was.
                Bitmap img = ((MainHome_Activity) getActivity()).util.user.getImageBitmapQRImage(((MainHome_Activity) getActivity()).util.user.qRImagePath);
                if (img != null) {
                    qrImage.setImageBitmap(img);
                    img_usr.setVisibility(View.GONE);
                    qrImage.setVisibility(View.VISIBLE);
                    fl_qrimage.setVisibility(View.GONE);
                }
            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Home toggles the activity's side menu; the scan button starts the scanner.
        if (id == R.id.btn_home) {
            ((MainHome_Activity) m_activity).toggle();

        } else if (id == R.id.btn_scancard) {
            // The static flag is set before launch, so it is in place when the scanner activity
            // starts.
            UtilClass.ISBUSINESS_CARD = true;
            MyApplication.setGATracking((MainHome_Activity) getActivity(), "QR code", "BUSINESS CARD", "Scan", null);
            Intent intent = new Intent(getActivity(), BarcodesScannerActivity.class);
            // The request is started on the activity, so the result with code 360 goes to the
            // activity's onActivityResult, not this fragment's.
            getActivity().startActivityForResult(intent, 360);

        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // The bell view belongs to the activity and is hidden whenever this screen is paused;
        // onResume asks the activity to update the notification status.
        bell_rell.setVisibility(View.GONE);
    }

    /**
     * Colours come from the current event's Branding: the top-bar colour for both header copies
     * and the scan button, and the font colour for the title container.
     */
    @Override
    public void branding(View rootView) {
        ((RelativeLayout) rootView.findViewById(R.id.include_header)).setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());
        ((RelativeLayout) getActivity().findViewById(R.id.include_header)).setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());
        ((RelativeLayout) rootView.findViewById(R.id.rl_title_container)).setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
        ((Button) rootView.findViewById(R.id.btn_scancard)).setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Reset the support library's child fragment manager so it is not reused after detach
        try {
            // Clears the support Fragment's private child fragment manager through reflection, so
            // any later attach has to build a new one. If the field is missing or cannot be
            // written, a RuntimeException is thrown from onDetach.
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
