/*
 * Shows two meeting choices for the current event, genuis and attendee, each read from the
 * database, and opens the matching next screen only while that choice's activation end time is
 * still in the future. onCreateView runs a fixed sequence: it finds the views, wires the clicks,
 * loads both configurations, styles the rows and computes end times, fills icons and texts, then
 * tints the icons. initDB must run before initData, visibility and branding, because it sets both
 * configurations and the activity field they read. The end timestamps computed once in initData
 * are reused by onClick, so dimming and blocking always agree. onResume and onStop swap the host's
 * home button icon and hide or restore its banner and footer.
 */
package ws.e2m.main.screens.fragments;

import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ws.e2m.main.R;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.MeetingConfigurationAttendee;
import ws.e2m.main.models.MeetingConfigurationGenuis;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

public class MeetingTypeFragment extends Fragment implements View.OnClickListener,ChangeBrand{

    /**
     * Root of the inflated layout; initUI looks up the fragment's own views in it, so it must be
     * assigned first.
     */
    private View vw_root;
    private ImageView iv_cross, iv_genuis,iv_attendee;
    private LinearLayout ll_genuis,ll_attendee;
    /**
     * Set in initDB and null before then; visibility, branding and onClick all reach the database
     * and event through it.
     */
    private MainHome_Activity activity;
    private TextView tv_heading, tv_genuis,tv_genuis_detail,tv_attendee,tv_attendee_detail;
    private MeetingConfigurationAttendee meetingConfigurationAttendee;
    private MeetingConfigurationGenuis meetingConfigurationGenuis;
    private LinearLayout include_footer;
    private RelativeLayout include_banner;
    /**
     * Millisecond timestamps. currentDateTime is captured once when the view is created, so a
     * screen left open past an end time still allows the tap until it is rebuilt. An end time
     * stays 0 when its configuration is null, and 0 is never greater than the current time, so
     * that row is dimmed and blocked.
     */
    private long currentDateTime,genuiusEndDt,attendeeEndDt;
    /**
     * Optional value from the arguments, passed unchanged to the attendee screen when that row is
     * tapped.
     */
    String attendeeUserString = null;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The order of these calls matters: initData and visibility read the configurations that
        // initDB loads.
        vw_root = inflater.inflate(R.layout.fragment_meeting_type, container, false);
        initUI();
        clickListners();
        initDB();
        initData();
        visibility();
        branding(vw_root);
        return vw_root;
    }




    private void initUI() {
        // The home button, heading, banner and footer come from the host activity's layout, so
        // changing them here changes the shared activity chrome.
        iv_cross = (ImageView) getActivity().findViewById(R.id.btn_home);
        ll_genuis = (LinearLayout) vw_root.findViewById(R.id.ll_genuis);
        ll_attendee = (LinearLayout) vw_root.findViewById(R.id.ll_attendee);
        iv_genuis = (ImageView) vw_root.findViewById(R.id.iv_genuis);
        iv_attendee = (ImageView) vw_root.findViewById(R.id.iv_attendee);
        tv_heading = (TextView) getActivity().findViewById(R.id.txt_topHeading);
        tv_genuis = (TextView) vw_root.findViewById(R.id.tv_genuis);
        tv_genuis_detail = (TextView) vw_root.findViewById(R.id.tv_genuis_detail);
        tv_attendee = (TextView) vw_root.findViewById(R.id.tv_attendee);
        tv_attendee_detail = (TextView) vw_root.findViewById(R.id.tv_attendee_detail);
        include_banner = (RelativeLayout) getActivity().findViewById(R.id.include_banner);
        include_footer = (LinearLayout) getActivity().findViewById(R.id.include_footer);

        // Arguments are optional; without the key, attendeeUserString stays null and nothing is
        // forwarded.
        Bundle bundle = getArguments();
        if (bundle != null) {

            if (bundle.containsKey("USERATTENDEE")) {
                attendeeUserString = bundle.getString("USERATTENDEE");
            }
        }


        // The background is applied through the activity so this screen matches the rest of the
        // app.
        final RelativeLayout rl_main_meeting_type = (RelativeLayout) vw_root.findViewById(R.id.rl_main_meeting_type);



        ( (MainHome_Activity) getActivity()).setBackground(rl_main_meeting_type);

    }

    private void initData() {


        tv_heading.setText("Select Meeting Type");

        // A rounded, gray-outlined white shape built in code; the same drawable instance is set on
        // both rows.
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(getResources().getDimension(R.dimen.curve_size));
        int strokeWidth = (int)getResources().getDimension(R.dimen.stroke_day);
        int strokeColor = ContextCompat.getColor(getContext(), R.color.gray48);
        int solidColor = ContextCompat.getColor(getContext(), R.color.white);
        gd.setStroke(strokeWidth, strokeColor);
        gd.setColor(solidColor);    // Set the fill color
        // View.setBackground exists only from API 16, so on older devices the rows keep their
        // layout background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ll_genuis.setBackground(gd);
            ll_attendee.setBackground(gd);

        }


        // Each end time joins the stored date and time with a space and parses them as
        // day/month/year followed by a 12-hour time with an AM/PM marker, which the hh and a
        // pattern letters require.
        currentDateTime = System.currentTimeMillis();
        if (meetingConfigurationGenuis != null)
            genuiusEndDt = UtilClass.convertDateIntoMiliSec(meetingConfigurationGenuis.ActivationEndDate+" "+meetingConfigurationGenuis.ActivationEndTime,"dd/MM/yyyy hh:mm a");
        if (meetingConfigurationAttendee != null)
            attendeeEndDt = UtilClass.convertDateIntoMiliSec(meetingConfigurationAttendee.ActivationEndDate+" "+meetingConfigurationAttendee.ActivationEndTime,"dd/MM/yyyy hh:mm a");

        // Full opacity marks an open choice and half opacity an expired or missing one; onClick
        // repeats the same comparison.
        if(genuiusEndDt>currentDateTime)
            ll_genuis.setAlpha(1f);
        else
            ll_genuis.setAlpha(0.5f);

        if (attendeeEndDt>currentDateTime)
            ll_attendee.setAlpha(1f);
        else
            ll_attendee.setAlpha(0.5f);

    }

    /**
     * The handler is opened for just the two reads and closed right after.
     */
    private void initDB() {
        activity = (MainHome_Activity) getActivity();
        activity.databaseHandler.open();
        meetingConfigurationAttendee = activity.databaseHandler.getMeetingConfigurationAttendee(activity.util.currentevents.eventID);
        meetingConfigurationGenuis = activity.databaseHandler.getMeetingConfigurationGenuis(activity.util.currentevents.eventID);
        activity.databaseHandler.close();
    }

    /**
     * When a configuration is null, its row keeps the layout's default icon and texts.
     */
    private void visibility(){
        if (meetingConfigurationAttendee!=null){
            // The icon field holds a file path; BitmapFactory.decodeFile returns null when the
            // file cannot be decoded, which leaves the image empty but visible.
            if (!UtilClass.isNullOrBlank( meetingConfigurationAttendee.AttendeeLabIcon) ){
                iv_attendee.setVisibility(View.VISIBLE);
                iv_attendee.setImageBitmap(  BitmapFactory.decodeFile(meetingConfigurationAttendee.AttendeeLabIcon));
            }
            else {
                iv_attendee.setVisibility(View.GONE);

            }

            // The attendee title comes from a header caption lookup keyed by the event and the
            // value 12, while the genuis title comes from its own TabName.
            tv_attendee.setText(activity.databaseHandler.getHeaderCaptionforList(activity.util.currentevents.eventID,String.valueOf(12)));
            tv_attendee_detail.setText(meetingConfigurationAttendee.LogoDescription);
        }
        if (meetingConfigurationGenuis!=null){
            if (!UtilClass.isNullOrBlank( meetingConfigurationGenuis.GeniusLabIcon) ) {
                iv_genuis.setVisibility(View.VISIBLE);
                iv_genuis.setImageBitmap(  BitmapFactory.decodeFile(meetingConfigurationGenuis.GeniusLabIcon));
            } else
                iv_genuis.setVisibility(View.GONE);
            tv_genuis.setText(meetingConfigurationGenuis.TabName);
            tv_genuis_detail.setText(meetingConfigurationGenuis.LogoDescription);
        }
    }

    private void clickListners() {
        iv_cross.setOnClickListener(this);
        ll_genuis.setOnClickListener(this);
        ll_attendee.setOnClickListener(this);
    }

    /**
     * While this screen is showing, the home button shows a cross and acts as back, and the banner
     * and footer are hidden.
     */
    @Override
    public void onResume() {
        super.onResume();
        iv_cross.setImageResource(R.drawable.cross);
        include_banner.setVisibility(View.GONE);
        include_footer.setVisibility(View.GONE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Undoes onResume; the banner returns only when UtilClass.isShowBanner is set, the footer
        // always.
        iv_cross.setImageResource(R.drawable.home);
        if (UtilClass.isShowBanner) {
            include_banner.setVisibility(View.VISIBLE);
        } else
            include_banner.setVisibility(View.GONE);
        include_footer.setVisibility(View.VISIBLE);
    }

    @Override
    public void branding(View view) {
        // Both icons are tinted with the event's branding icon color.
        iv_genuis.setColorFilter(activity.util.currentevents.Branding.getIconback());
        iv_attendee.setColorFilter(activity.util.currentevents.Branding.getIconback());
    }

    @Override
    public void onClick(View v) {

        // btn_home is the activity's button, registered in clickListners, so its clicks arrive
        // here too.
        switch (v.getId()) {

            case R.id.btn_home:
                activity.onBackPressed();
                break;

            case R.id.ll_genuis:

                // The shared static list and tempPrevMeeting are cleared before the time check, so
                // they are reset even when the tap is refused.
                UtilClass.mMeetingTopicList.clear();
                activity.util.tempPrevMeeting =null;
                if(genuiusEndDt>currentDateTime) {
                    MeetingTopicFragment meetingTopicFragment = new MeetingTopicFragment();
                    // Tablets add the next screen through startTabletListFragmentAdd; phones
                    // replace this fragment through startFragment.
                    if (((MainHome_Activity) getActivity()).util.isTablet)
                        ((MainHome_Activity) getActivity()).util.startTabletListFragmentAdd(((MainHome_Activity) getActivity()), meetingTopicFragment,
                                "meetingTopicFragment", false, null, null);
                    else
                        activity.util.startFragment(MeetingTypeFragment.this, meetingTopicFragment, "meetingTopicFragment");
                }else {

                    Toast.makeText(getActivity(),"Date Time is not available",Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.ll_attendee:
                UtilClass.mMeetingDateList.clear();
                activity.util.tempPrevMeeting =null;
                if(attendeeEndDt>currentDateTime) {
                    MeetingAttendeeViewFragment meetingAttendeeFragment = new MeetingAttendeeViewFragment();
                    // The value is forwarded only when this screen received it.
                    if (attendeeUserString != null){
                        Bundle bundle_user = new Bundle();
                        bundle_user.putString("USERATTENDEE", attendeeUserString);
                        meetingAttendeeFragment.setArguments(bundle_user);
                    }
                    if (((MainHome_Activity) getActivity()).util.isTablet)
                        ((MainHome_Activity) getActivity()).util.startTabletListFragmentAdd(((MainHome_Activity) getActivity()), meetingAttendeeFragment,
                                "meetingAttendeeViewFragment", false, null, null);
                    else
                        activity.util.startFragment(MeetingTypeFragment.this, meetingAttendeeFragment, "meetingAttendeeViewFragment");
                }else {
                    Toast.makeText(getActivity(),"Date Time is not available",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


}
