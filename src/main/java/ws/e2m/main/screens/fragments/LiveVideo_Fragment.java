/*
 * Plays a video stream full screen inside MainHome_Activity, which every method assumes by casting
 * the attached activity to that type. onCreateView sets the top heading from a database caption
 * for the current event and takes the stream URL from the "VIDEOURL" argument. It then hands the
 * URL to the EMVideoView, with this fragment registered as its prepared listener. onResume hides
 * the activity's header, footer and banner, sets the fullscreen window flag and lets the
 * orientation follow the device. onPause shows the chrome again, applies the banner setting and
 * locks the screen to portrait.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.SoundPool;
import android.media.session.MediaController;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.devbrackets.android.exomedia.core.audio.ExoMediaPlayer;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.EMVideoView;

import ws.e2m.main.R;
import ws.e2m.main.models.LiveVideo;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class LiveVideo_Fragment extends Fragment implements OnPreparedListener {

    RelativeLayout include_header;
    /**
     * Looked up in the activity's layout, not in the fragment's, and hidden or shown again in the
     * lifecycle methods.
     */
    RelativeLayout include_banner;
    EMVideoView emVideoView;
    MediaController mc;
    /**
     * Set in onAttach, so it is available before onCreateView and every later callback reads it.
     */
    Activity m_activity;
    LiveVideo liveVideo;



    private AppPreferences mPref;
    private TextView txt_topHeading;
    private Activity mActivity;

    private ExoMediaPlayer emp;
    private String LiveCastVideoURL;
    SoundPool soundPool;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        m_activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_livevideo, container, false);
        mActivity = m_activity;
        mPref = new AppPreferences(m_activity);
        // Start from an empty URL so that a missing argument still leaves a non-null string for
        // Uri.parse.
        LiveCastVideoURL = "";
        assignUiElements(view);
        Bundle bundle = getArguments();

        if (bundle != null) {

            // The key must be present and hold a non-empty string; an argument that passes
            // replaces the value assignUiElements wrote into LiveCastVideoURL.
            if (bundle.containsKey("VIDEOURL") && bundle.getString("VIDEOURL") != null && bundle.getString("VIDEOURL").length() > 0)
                LiveCastVideoURL = bundle.getString("VIDEOURL");
        }
        setupVideoView(LiveCastVideoURL);


        return view;
    }

    private void assignUiElements(View view) {
        emVideoView = (EMVideoView) view.findViewById(R.id.video_view);

        // Both views come from the activity's view tree, so the activity layout must already be
        // inflated when this runs.
        include_banner = (RelativeLayout) m_activity.findViewById(R.id.include_banner);
        include_header = (RelativeLayout) m_activity.findViewById(R.id.include_header);

        LiveCastVideoURL = ((MainHome_Activity) m_activity).databaseHandler.getHeaderCaptionforDetails(((MainHome_Activity) m_activity).util.currentevents.eventID, String.valueOf(51));
        txt_topHeading = (TextView) m_activity.findViewById(R.id.txt_topHeading);
        String livecastName = ((MainHome_Activity) m_activity).databaseHandler.getHeaderCaptionforDetails(((MainHome_Activity) m_activity).util.currentevents.eventID, String.valueOf(51));
        // A blank or null caption falls back to the LiveCastDetails string resource.
        if(!UtilClass.isNullOrBlank(livecastName))
            txt_topHeading.setText(livecastName);
        else
            txt_topHeading.setText(getResources().getString(R.string.LiveCastDetails));

        txt_topHeading.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainHome_Activity) m_activity).include_footer.setVisibility(View.GONE);
        ((MainHome_Activity) m_activity).include_header.setVisibility(View.GONE);
        // Uses the banner found in assignUiElements, while header and footer are reached through
        // the activity's own fields.
        include_banner.setVisibility(View.GONE);
        m_activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((MainHome_Activity) m_activity).sm.setTouchModeAbove(2);
        m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    @Override
    public void onPause() {
        super.onPause();
        ((MainHome_Activity) m_activity).include_footer.setVisibility(View.VISIBLE);
        ((MainHome_Activity) m_activity).include_header.setVisibility(View.VISIBLE);
        // The banner comes back only when the global UtilClass.isShowBanner flag is set, otherwise
        // it stays hidden.
        if (UtilClass.isShowBanner) {
            include_banner.setVisibility(View.VISIBLE);
        } else {
            include_banner.setVisibility(View.GONE);
        }
        m_activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((MainHome_Activity) m_activity).sm.setTouchModeAbove(1);
        m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onDestroyView() {
        // The player is released before the superclass tears the view down, so no playback
        // outlives the fragment's view.
        emVideoView.release();
        super.onDestroyView();
    }

    private void setupVideoView(String url) {
        // The listener is registered before the URI is set, so preparation started by setVideoURI
        // reports back to this fragment.
        emVideoView.setOnPreparedListener(this);
        emVideoView.setVideoURI(Uri.parse(url));

    }



    /**
     * Starts playback on the view configured in setupVideoView.
     */
    public void onPrepared(ExoMediaPlayer mp) {
        emVideoView.start();
    }

    /**
     * This is the listener callback marked as the override; its body takes no action.
     */
    @Override
    public void onPrepared() {

    }
}
