/*
 * Shows up to three voting entry buttons (session vote, paper vote and QR scan vote) inside a
 * MainHome_Activity host and routes each tap to the matching screen. onCreateView reads the
 * "ComingFrom" and "SessionID" arguments and the current event's settings through the host's
 * databaseHandler. It then sets each button's visibility and applies the event's branding colours,
 * and on tablets showFirstItem clicks the first visible button after a delay. onClick either
 * starts the barcode scanner, opens a web page or poll for the session passed in, or opens
 * Voting_ASME_Session_Fragment with a VOTETYPE of 1 (paper) or 0 (session). Every path casts
 * getActivity() to MainHome_Activity, so the host must be that activity.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.EntityOptions;
import ws.e2m.main.screens.BarcodesScannerActivity;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

public class Voting_ASME_Fragment extends Fragment implements ChangeBrand, View.OnClickListener {

    /**
     * Set in onAttach only when the context is an Activity; the btn_home click uses it instead of
     * getActivity().
     */
    Activity m_activity;
    private ImageView homebtn;


    /**
     * Stays empty unless a non-empty "SessionID" argument arrives; it is sent as SID or sid in the
     * session and paper vote URLs.
     */
    String sessionID = "";
    /**
     * These three flags hold raw setting text and are compared case-insensitively with "true", so
     * any other value, or the "false" default kept when a setting is blank, hides that tab.
     */
    String isQRvoteEnable = "false";
    String isPapervoteEnable = "false";
    String isSessionvoteEnable = "false";


    private Button btn_session, btn_paper, btn_scan_vote;
    private TextView tv_session, tv_paper, tv_scan_vote, txt_topHeading;

    /**
     * Null unless a non-empty "ComingFrom" argument is given; the value "SessionInfo" changes both
     * button visibility and what the paper and session buttons open.
     */
    String comingFrom;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity)
            m_activity = (Activity) context;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.voting_asme_fragment, container, false);
        // The home button and top heading belong to the activity's layout, not this fragment's
        // view; attaching the listener here makes their clicks arrive at the btn_home case of
        // onClick.
        homebtn = getActivity().findViewById(R.id.btn_home);

        if (UtilClass.isShowSlidingSideMenu) {
            homebtn.setVisibility(View.VISIBLE);
        } else {
            homebtn.setVisibility(View.GONE);
        }
        homebtn.setOnClickListener(this);
        txt_topHeading = getActivity().findViewById(R.id.txt_topHeading);

        RelativeLayout rl_voting = v.findViewById(R.id.rl_voting);
        ((MainHome_Activity) getActivity()).setBackground(rl_voting);
        Bundle bundle = getArguments();
        // A missing key, a null value or an empty string all leave the field defaults untouched.
        if (bundle != null) {
            if (bundle.containsKey("ComingFrom")) {
                if (bundle.getString("ComingFrom") != null && bundle.getString("ComingFrom").length() > 0) {
                    comingFrom = bundle.getString("ComingFrom");
                }
            }
            if (bundle.containsKey("SessionID")) {
                if (bundle.getString("SessionID") != null && bundle.getString("SessionID").length() > 0) {
                    sessionID = bundle.getString("SessionID");
                }
            }
        }

        tv_session = v.findViewById(R.id.tv_session);
        btn_session = v.findViewById(R.id.btn_session);
        btn_session.setOnClickListener(this);

        tv_paper = v.findViewById(R.id.tv_paper);
        btn_paper = v.findViewById(R.id.btn_paper);
        btn_paper.setOnClickListener(this);

        tv_scan_vote = v.findViewById(R.id.tv_scan_vote);
        btn_scan_vote = v.findViewById(R.id.btn_scan_vote);
        btn_scan_vote.setOnClickListener(this);


        // When there is no current event or its eventID is blank, the whole block is skipped:
        // buttons keep their layout visibility, no branding is applied and the heading is not set,
        // but showFirstItem still runs.
        if (((MainHome_Activity) getActivity()).util.currentevents != null) {
            if (((MainHome_Activity) getActivity()).util.currentevents.eventID.trim().length() > 0) {


                ((MainHome_Activity) getActivity()).databaseHandler.open();
                // The handler is opened just before this read and closed after the three setting
                // reads, so every query in the block happens while it is open. A blank caption
                // falls back to the literal "Vote".
                String tmpVote = ((MainHome_Activity) getActivity()).databaseHandler.getHeaderCaptionforList(((MainHome_Activity) getActivity()).util.currentevents.eventID, String.valueOf(52));
                if (!UtilClass.isNullOrBlank(tmpVote))
                    txt_topHeading.setText(tmpVote);
                else
                    txt_topHeading.setText("Vote");


                // A setting value replaces the default only when it is not null or blank.
                String agn_QRScanVote = ((MainHome_Activity) getActivity()).databaseHandler.getSettingValuebyName("agn_qrvotetab_vissible", ((MainHome_Activity) getActivity()).util.currentevents.eventID);
                if (!UtilClass.isNullOrBlank(agn_QRScanVote))
                    isQRvoteEnable = agn_QRScanVote;

                String agn_PaperVote = ((MainHome_Activity) getActivity()).databaseHandler.getSettingValuebyName("agn_papervotetab_vissible", ((MainHome_Activity) getActivity()).util.currentevents.eventID);
                if (!UtilClass.isNullOrBlank(agn_PaperVote))
                    isPapervoteEnable = agn_PaperVote;

                String agn_SessionVote = ((MainHome_Activity) getActivity()).databaseHandler.getSettingValuebyName("agn_sessionvotetab_vissible", ((MainHome_Activity) getActivity()).util.currentevents.eventID);
                if (!UtilClass.isNullOrBlank(agn_SessionVote))
                    isSessionvoteEnable = agn_SessionVote;


                ((MainHome_Activity) getActivity()).databaseHandler.close();

                // Each tab is first set from its setting, then overridden for "SessionInfo":
                // session and paper are forced visible and scan is forced gone. For example,
                // settings session "false", paper "true", QR "true" with comingFrom "SessionInfo"
                // give session visible, paper visible and scan gone.
                if (isSessionvoteEnable.equalsIgnoreCase("true")) {
                    btn_session.setVisibility(View.VISIBLE);
                    tv_session.setVisibility(View.VISIBLE);
                } else {
                    tv_session.setVisibility(View.GONE);
                    btn_session.setVisibility(View.GONE);
                }
                if (comingFrom != null)
                    if (comingFrom.equalsIgnoreCase("SessionInfo")) {
                        btn_session.setVisibility(View.VISIBLE);
                        tv_session.setVisibility(View.VISIBLE);
                    }

                if (isPapervoteEnable.equalsIgnoreCase("true")) {
                    btn_paper.setVisibility(View.VISIBLE);
                    tv_paper.setVisibility(View.VISIBLE);
                } else {
                    tv_paper.setVisibility(View.GONE);
                    btn_paper.setVisibility(View.GONE);
                }
                if (comingFrom != null)
                    if (comingFrom.equalsIgnoreCase("SessionInfo")) {
                        btn_paper.setVisibility(View.VISIBLE);
                        tv_paper.setVisibility(View.VISIBLE);
                    }

                if (isQRvoteEnable.equalsIgnoreCase("true")) {
                    btn_scan_vote.setVisibility(View.VISIBLE);
                    tv_scan_vote.setVisibility(View.VISIBLE);
                } else {
                    tv_scan_vote.setVisibility(View.GONE);
                    btn_scan_vote.setVisibility(View.GONE);
                }
                if (comingFrom != null)
                    if (comingFrom.equalsIgnoreCase("SessionInfo")) {
                        btn_scan_vote.setVisibility(View.GONE);
                        tv_scan_vote.setVisibility(View.GONE);
                    }


                // Must run after the buttons and labels are bound above, because branding colours
                // them directly.
                branding(v);

                // The event name and "Voting" are joined with no separator.
                MyApplication.setScreenNameGa((MainHome_Activity) getActivity(), ((MainHome_Activity) getActivity()).util.currentevents.eventName + "Voting");
            }
        }

        showFirstItem();
        return v;
    }

    @Override
    public void branding(View view) {
        RelativeLayout fl_background = view.findViewById(R.id.include_header);
        fl_background.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());

        RelativeLayout fl_background1 = getActivity().findViewById(R.id.include_header);
        fl_background1.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());

        btn_scan_vote.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());
        btn_paper.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());
        btn_session.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());

        tv_session.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
        tv_paper.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
        tv_scan_vote.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());


    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // After the normal detach, reflection sets the support Fragment's private
            // mChildFragmentManager field to null; if the field is absent or inaccessible, the
            // checked exception is rethrown as a RuntimeException.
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
     * Opens the session vote for the given session id, with its title taken from the entity
     * options looked up for the current event with "7" and "SESN". The URL carries EventID,
     * UserID, SID and Type=1. The "pollsurvey_poll_InApp" setting then picks App_Poll_Fragment
     * when it is "TRUE" in any case, and WebFragment otherwise.
     */
    void Vote(String sessionID) {

        ((MainHome_Activity) getActivity()).databaseHandler.open();
        EntityOptions objEvents = ((MainHome_Activity) getActivity()).databaseHandler.getEntityOptionsByID(((MainHome_Activity) getActivity()).util.currentevents.eventID, "7", "SESN");
        ((MainHome_Activity) getActivity()).databaseHandler.close();

        Bundle bundle = new Bundle();
        bundle.putString("TITLE", objEvents.Name);
        bundle.putString("CAMEFROM", "Vote");

        bundle.putString("URL", ws.e2m.main.networkhandler.HttpManager.PORTAL_BASE + "/GeneralSurveyListForAppPoll.aspx?EventID=" +
                ((MainHome_Activity) getActivity()).util.currentevents.eventID + "&UserID=" +
                ((MainHome_Activity) getActivity()).util.user.userID + "&SID=" +
                sessionID + "&Type=1");
        MyApplication.setScreenNameGa((MainHome_Activity) getActivity(), "Session Vote");

        String appPollInApp = ((MainHome_Activity) getActivity()).databaseHandler.getSettingValuebyName(
                "pollsurvey_poll_InApp",
                ((MainHome_Activity) getActivity()).util.currentevents.eventID);

        if (appPollInApp.equalsIgnoreCase("TRUE")) {
            // SESSIONID is added only on the in-app poll path; the web path relies on the SID
            // already in the URL.
            bundle.putString("SESSIONID", sessionID);
            // On tablets the new fragment gets the bundle itself and is added through
            // startTabletListFragmentAdd; on phones a fresh instance and the bundle go to
            // startFragment.
            if (((MainHome_Activity) getActivity()).util.isTablet) {
                App_Poll_Fragment mInstance = new App_Poll_Fragment();
                mInstance.setArguments(bundle);
                ((MainHome_Activity) getActivity()).util.startTabletListFragmentAdd(((MainHome_Activity) getActivity()), mInstance,
                        "mApp_Poll_Fragment", false, null, null);
            } else {
                ((MainHome_Activity) getActivity()).util.startFragment(this, new App_Poll_Fragment(),
                        "mApp_Poll_Fragment", bundle);
            }
        } else {

            if (((MainHome_Activity) getActivity()).util.isTablet) {
                WebFragment mInstance = new WebFragment();
                mInstance.setArguments(bundle);
                ((MainHome_Activity) getActivity()).util.startTabletListFragmentAdd(((MainHome_Activity) getActivity()), mInstance,
                        "mWebFragment", false, null, null);
            } else {
                ((MainHome_Activity) getActivity()).util.startFragment(this, new WebFragment(),
                        "mWebFragment", bundle);
            }
        }
    }

    /**
     * Acts only on tablets. It waits 1000 ms so the view is laid out, then clicks the first
     * visible button in the order session, paper, scan, and nothing when all are hidden;
     * performClick sends that click through onClick.
     */
    public void showFirstItem() {
        if (((MainHome_Activity) getActivity()).util.isTablet) {
            Handler handler = new Handler();
            // On tablets, open the first visible voting option automatically
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Guards against the fragment being removed during the delay, since the click
                    // handlers call getActivity().
                    if (!isAdded())
                        return;
                    if (btn_session.getVisibility() == View.VISIBLE)
                        btn_session.performClick();
                    else if (btn_paper.getVisibility() == View.VISIBLE)
                        btn_paper.performClick();
                    else if (btn_scan_vote.getVisibility() == View.VISIBLE)
                        btn_scan_vote.performClick();
                }
            }, 1000);

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_scan_vote:
                ((MainHome_Activity) getActivity()).util.ISBUSINESS_CARD = false;
                Intent intent = new Intent(getActivity(), BarcodesScannerActivity.class);
                intent.putExtra("QRCOMINGFROM", "Voting");
                getActivity().startActivityForResult(intent, 366);
                break;

            case R.id.btn_paper:
                // Coming from session info, paper vote opens a web page scoped to sessionID with
                // pid and devicetype fixed in the URL; otherwise it opens the session list with
                // VOTETYPE 1.
                if (comingFrom != null && comingFrom.equalsIgnoreCase("SessionInfo")) {
                    WebFragment mInstance = new WebFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("TITLE", "Paper Vote");
                    bundle.putString("URL", ws.e2m.main.networkhandler.HttpManager.PORTAL_BASE + "/" +
                            "PaperVoteSessionWise.aspx?eventid=" + ((MainHome_Activity) getActivity()).util.currentevents.eventID +
                            "&sid=" + sessionID + "&userid=" + ((MainHome_Activity) getActivity()).util.user.userID + "&pid=" + "0" +
                            "&devicetype=2");
                    mInstance.setArguments(bundle);
                    if (((MainHome_Activity) getActivity()).util.isTablet) {
                        ((MainHome_Activity) getActivity()).util.startTabletDetailsFragment(((MainHome_Activity) getActivity()),
                                mInstance, "WebFragment", true, true);
                    } else {
                        ((MainHome_Activity) getActivity()).util.startFragment(this, mInstance,
                                "WebFragment", true);
                    }
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("VOTETYPE", 1);
                    Voting_ASME_Session_Fragment mInstance = new Voting_ASME_Session_Fragment();
                    mInstance.setArguments(bundle);
                    if (((MainHome_Activity) getActivity()).util.isTablet) {
                        // On tablets the entire back stack is popped before the list is shown in
                        // the details pane, so earlier details screens are not kept.
                        getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        ((MainHome_Activity) getActivity()).util.startTabletDetailsFragment(((MainHome_Activity) getActivity()),
                                mInstance, "Voting_Session_Fragment", true, true);
                    } else {
                        ((MainHome_Activity) getActivity()).util.startFragment(this, mInstance,
                                "Voting_Session_Fragment", true);
                    }

                }
                break;

            case R.id.btn_session:
                // Coming from session info, the vote goes straight to Vote for the session passed
                // in; otherwise the session list opens with VOTETYPE 0.
                if (comingFrom != null && comingFrom.equalsIgnoreCase("SessionInfo")) {
                    Vote(sessionID);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("VOTETYPE", 0);
                    Voting_ASME_Session_Fragment mInstance = new Voting_ASME_Session_Fragment();
                    mInstance.setArguments(bundle);
                    if (((MainHome_Activity) getActivity()).util.isTablet) {
                        getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        ((MainHome_Activity) getActivity()).util.startTabletDetailsFragment(((MainHome_Activity) getActivity()),
                                mInstance, "Voting_Session_Fragment", true, true);
                    } else {
                        ((MainHome_Activity) getActivity()).util.startFragment(this, mInstance,
                                "Voting_Session_Fragment", true);
                    }
                }
                break;
            case R.id.btn_home:
                ((MainHome_Activity) m_activity).toggle();
                break;
        }
    }
}
