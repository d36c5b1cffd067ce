package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.client.result.VCardParser;
import com.qrgen.QRCode;
import java.util.ArrayList;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.asynctask.CheckSessionQATask;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.GetPollSurveyMasterTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.EntityOptions;
import ws.e2m.main.models.Note;
import ws.e2m.main.models.Session;
import ws.e2m.main.models.UpdateDataListener;
import ws.e2m.main.parser.ParseCheckSessionQAResponse;
import ws.e2m.main.screens.BarcodesScannerActivity;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * Handles the action icons for one session, selected by sessionID. Every action casts the host to
 * MainHome_Activity, so this fragment assumes that activity.
 */
@SuppressLint("NewApi")
public class SessionInfo_Fragment extends Fragment implements
        View.OnClickListener, ChangeBrand , UpdateDataListener {
    Activity activity;
    private DataBaseHandler dbHandler;
    private Session session;
    private Animation animZoomout;
    UtilClass util;
    /**
     * The state fields below are strings compared by value, and empty means not set.
     */
    String sessionID = "";
    boolean isItienary = false;
    boolean isItienaryRemovable = false;
    private String sessionStatus = "";
    private boolean isServiceRunning = false;
    /**
     * Check-in action codes used below: "2" calls Checking(), "4" shows the QR code, "5" opens the
     * scanner.
     */
    String checkInButtonAction = "";
    String checkInButtonEnable = "";
    private String note_label = "";

    /**
     * Dispatches a tapped session icon by its numeric OptionCode. Nothing happens when options,
     * OptionCode or the stored session is missing.
     */
    private void setSessionIconOnClickHandler(EntityOptions options,
                                              ImageView imageview, TextView txt_Title,
                                              LinearLayout linear) {
        // The session is reloaded from the database on every click, so the checks below use the
        // stored row.
        session = dbHandler.getSessionByID(
                ((MainHome_Activity) getActivity()).util.currentevents.eventID, sessionID);

        if (options != null && session != null
                && !UtilClass.isNullOrBlank(options.OptionCode)) {
            // An unparsable code leaves 0, which matches no case, so the click does nothing.
            int optionCode = 0;
            try {
                optionCode = Integer.parseInt(options.OptionCode);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            switch (optionCode) {
                // bookmark
                case 1:
                    Bookmark(options);

                    // The zoom animation plays on the tapped icon after the bookmark changes.
                    imageview.startAnimation(animZoomout);
                    break;

                // Add to Calendar
                case 2:
                    // Both permissions must be granted. Because && short-circuits, the read
                    // permission is checked only after the write permission passes.
                    if(UtilClass.checkAndroidRuntimeFragmentPermission(activity, this, "android.permission.WRITE_CALENDAR", 4002, getString(R.string.permission_required), getString(R.string.permission_calendar_write))
                    && UtilClass.checkAndroidRuntimeFragmentPermission(activity, this, "android.permission.READ_CALENDAR", 4003, getString(R.string.permission_required), getString(R.string.permission_calendar_read))){
                        addSessionToCalander(session);
                        // Icons are refreshed so the calendar state shows at once.
                        setSessionIcons();
                    }
                    break;

                // Rate This
                case 3:
                    if (session != null && session.ratingEnabled != null
                            && session.ratingEnabled.trim().equalsIgnoreCase("true")) {
                        // Without ISNEWRATE, a user may rate a session only once, checked against
                        // the local rating table. With it set, Rate() always opens.
                        if (!UtilClass.ISNEWRATE) {
                            if (((MainHome_Activity) getActivity()).databaseHandler
                                    .getSessionRating(util.user.userID,
                                            util.currentevents.eventID, sessionID) == null) {
                                Rate();
                            } else {

                                Toast.makeText(
                                        getActivity(),
                                        "You have already rated this Session",
                                        Toast.LENGTH_LONG).show();
                            }

                        } else {
                            Rate();
                        }
                    } else {
                        Toast.makeText(getActivity(), "Rating is disabled for this Session", Toast.LENGTH_LONG)
                                .show();
                    }
                    break;

                // Resources
                case 4:
                    Resources();
                    break;

                // Take Notes
                case 5:
                    ArrayList<Note> notelist = dbHandler
                            .getAllNote(
                                    ((MainHome_Activity) getActivity()).util.currentevents.eventID,
                                    util.user.userID, sessionID);
                    // A non-empty note list opens the notes. A null or empty list goes straight to
                    // adding a first note.
                    if (notelist != null && !(notelist != null && notelist.isEmpty())) {
                        TakeNote();

                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("USERID", util.user.userID);
                        bundle.putString("SESSIONID", sessionID);
                        bundle.putString("TAKENOTETITLE", note_label);
                        AddNote_Fragment addNote_Fragment = new AddNote_Fragment();
                        addNote_Fragment.setArguments(bundle);

                        if (((MainHome_Activity) getActivity()).util.isTablet) {
                            ((MainHome_Activity) getActivity()).util
                                    .startTabletDetailsFragment(
                                            (MainHome_Activity) getActivity(),
                                            addNote_Fragment,
                                            "AddNote_Fragment", true, true);

                        } else {
                            ((MainHome_Activity) getActivity()).util.startFragment(
                                    this, addNote_Fragment,
                                    "AddNote_Fragment");
                        }
                    }

                    break;

                // Ask Question
                case 6:
                    if (session != null && session.qaEnabled != null
                            && session.qaEnabled.trim().equalsIgnoreCase("true")) {
                        // An active Q&A flag skips both the date window and the server check.
                        if (session.ActiveSessionQA.trim().equalsIgnoreCase("true")) {
                            AskQuestion();
                        } else if ((util.compareDateWithCurrentDate(session.QAActivatedOn) <= 0 && util
                                .compareDateWithCurrentDate(session.QAActivatedOn) != 0)
                                || (util.compareDateWithCurrentDate(session.QADeactivatedOn) >= 0 && util
                                .compareDateWithCurrentDate(session.QADeactivatedOn) != 0)) {
                            Toast.makeText(getActivity(), "Q&A is disabled for this Session", Toast.LENGTH_LONG).show();

                        } else {
                            // Without a network connection, nothing happens and no message is
                            // shown.
                            if (UtilClass.isNetworkAvailable(getActivity())) {
                                new CheckSessionQATask(getActivity(),
                                        new CompleteTask() {

                                            @Override
                                            public void completeTask(Object result) {

                                                // The server reply can arrive after the fragment is
                                                // detached, when getActivity() would return null.
                                                // The callback therefore acts only while the
                                                // fragment is added.
                                                if (isAdded()) {
                                                    ParseCheckSessionQAResponse parse = (ParseCheckSessionQAResponse) result;
                                                    // Status "1" allows the question. Otherwise the
                                                    // server's own message text is shown.
                                                    if (parse.StatusCode
                                                            .equalsIgnoreCase("1")) {
                                                        AskQuestion();
                                                    } else {
                                                        Toast.makeText(
                                                                getActivity(),
                                                                parse.MessageText,
                                                                Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                            }
                                        }
                                ).execute(new String[]{sessionID, util.user.userID});
                            }
                        }
                    } else {
                        Toast.makeText(getActivity(), "Q&A is disabled for this Session",
                                Toast.LENGTH_LONG).show();
                    }

                    break;

                // Live Voting ASME
                case 7:
                    // Branch order matters. A session with both voting and paper voting opens the
                    // voting fragment, and only paper voting opens the web page. Swapping the
                    // first two branches would send every paper-voting session to the web page.
                    if ((session != null && session.votingEnabled.trim().equalsIgnoreCase("true") && session.paperVotingEnabled.trim().equalsIgnoreCase("true"))) {

                        Bundle bundle2 = new Bundle();
                        bundle2.putString("ComingFrom", "SessionInfo");
                        bundle2.putString("SessionID", session.instanceId);

                        Voting_ASME_Fragment asme_Fragment = new Voting_ASME_Fragment();
                        asme_Fragment.setArguments(bundle2);

                        if (util.isTablet) {
                            util.startTabletListFragmentAdd(
                                    (MainHome_Activity) getActivity(),
                                    asme_Fragment, "Voting_ASME_Fragment",
                                    false, null, null);
                        } else {
                            util.startFragment(this, asme_Fragment,
                                    "Voting_ASME_Fragment", true);
                        }
                    } else if ((session != null && session.paperVotingEnabled.trim().equalsIgnoreCase("true"))) {

                        WebFragment fragment = new WebFragment();
                        Bundle b = new Bundle();
                        b.putString("TITLE", "Paper Vote");

                        b.putString(
                                "URL",
                                "https://cms.vendor.example/PaperVoteSessionWise.aspx?"
                                        + "eventid="
                                        + util.currentevents.eventID
                                        + "&sid="
                                        + session.instanceId
                                        + "&userid="
                                        + util.user.userID
                                        + "&pid=0"
                                        + "&devicetype=2");

                        fragment.setArguments(b);

                        if (util.isTablet) {
                            util.startTabletListFragmentAdd(
                                    (MainHome_Activity) getActivity(), fragment,
                                    "WebFragment", false,
                                    null, null);
                        } else {
                            util.startFragment(this, fragment,
                                    "WebFragment", true);
                        }
                    } else if ((session != null && session.votingEnabled != null &&
                            session.votingEnabled.trim().equalsIgnoreCase("true"))) {
                        if (UtilClass.isNetworkAvailable(getActivity())) {
                            // Runs on the thread pool so the fetch is not queued behind other
                            // serial AsyncTasks. Vote() is called only once the poll data has been
                            // fetched.
                            new GetPollSurveyMasterTask(getActivity(),
                                    dbHandler,
                                    new ProcessTask() {

                                        @Override
                                        public void completeTask() {

                                            Vote();
                                        }
                                    }, true, false, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sessionID);
                        } else {
                            Toast.makeText(activity,
                                    R.string.nonet,
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "Voting is disabled for this Session",
                                Toast.LENGTH_LONG).show();
                    }
                    break;

                // Check In
                case 8:
                    // Check-in stops only when the flag reads "false" in any case. Every other
                    // value goes on.
                    if (session.IsCheckinEnabled.equalsIgnoreCase("false")) {
                        return;
                    }
                    if (checkInButtonAction != "" && checkInButtonAction != "") {
                        // Once checked in, actions "4" and "5" do nothing, and any other action
                        // calls Checking() again.
                        if (util.isCheckedIn) {
                            if (!checkInButtonAction.equalsIgnoreCase("5") &&
                                    !checkInButtonAction.equalsIgnoreCase("4")) {
                                Checking();
                            }
                        } else {
                            // With enable flag "0", check-in works only for sessions in the
                            // itinerary. With "1", it works regardless. Any other enable value
                            // does nothing.
                            if (checkInButtonEnable.equalsIgnoreCase("0")) {
                                if (isItienary) {
                                    if (checkInButtonAction.equalsIgnoreCase("2")) {
                                        Checking();
                                    } else if (checkInButtonAction.equalsIgnoreCase("4")) {
                                        showQRCode();
                                    } else if (checkInButtonAction.equalsIgnoreCase("5")) {
                                        openQRScanner();
                                    }
                                }
                            } else if (checkInButtonEnable.equalsIgnoreCase("1")) {
                                if (checkInButtonAction.equalsIgnoreCase("2")) {
                                    Checking();
                                } else if (checkInButtonAction.equalsIgnoreCase("4")) {
                                    showQRCode();
                                } else if (checkInButtonAction.equalsIgnoreCase("5")) {
                                    openQRScanner();
                                }
                            }
                        }
                    } else {
                        // With no check-in action set, only itinerary sessions can check in.
                        if (isItienary) {
                            Checking();
                        }
                    }
                    break;

                // Agenda registration, removal and wait list
                case 9:
                case 10:
                case 11:
                    // True when the user is not checked in, or when the check-in action is neither
                    // "4" nor "5". When it is false, or there is no network, nothing happens and
                    // no message is shown.
                    boolean isDuringCheckin = (!util.isCheckedIn || (!checkInButtonAction.equalsIgnoreCase("5") && !checkInButtonAction.equalsIgnoreCase("4")));

                    if (UtilClass.isNetworkAvailable(getActivity()) && isDuringCheckin) {
                        if (util.isSessionAvaliableForRegistration(session) && !isServiceRunning) {
                            // The flag is set and cleared within this same call on the main
                            // thread. It is reset below whichever branch ran, including right
                            // after the wait-list dialog is shown and before the user answers it.
                            isServiceRunning = true;

                            if (isItienary) {
                                if (isItienaryRemovable) {
                                    // The local flag is updated before the list change so that
                                    // setSessionIcons() draws the new state.
                                    isItienary = false;
                                    util.removeFromMyAgenda(
                                            dbHandler,
                                            session,
                                            util.currentevents.eventID,
                                            sessionID,
                                            util.user.userID,
                                            true,
                                            getActivity()
                                    );

                                    // The analytics label depends on whether capacity is enabled
                                    // for the session.
                                    if (session.CapacityEnabled.equalsIgnoreCase("true")) {
                                        MyApplication.setGATracking(getActivity(), "Session", session.title, "DeRegister", null);
                                    } else {
                                        MyApplication.setGATracking(getActivity(), "Session", session.title, "Remove MyAgenda", null);
                                    }

                                    setSessionIcons();
                                }
                            } else {
                                // Status "1" adds, "2" asks to join the wait list, "3" leaves the
                                // wait list, and "7" registers. Any other status changes nothing.
                                if (sessionStatus.equalsIgnoreCase("1")) {
                                    isItienary = true;
                                    util.addToMyItienary(
                                            dbHandler,
                                            util.currentevents.eventID,
                                            sessionID,
                                            util.user.userID,
                                            getActivity()
                                    );

                                    MyApplication.setGATracking(getActivity(), "Session", session.title, "Add To MyAgenda", null);
                                    setSessionIcons();
                                } else if (sessionStatus.equalsIgnoreCase("2")) {
                                    final Dialog alertDialog = new Dialog(getActivity());
                                    // The window feature must be requested before setContentView.
                                    alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    alertDialog.setContentView(R.layout.custom_alert_dialog);

                                    TextView txtNo = (TextView) alertDialog.findViewById(R.id.tv_cancel);
                                    TextView txtYes = (TextView) alertDialog.findViewById(R.id.tv_yes);
                                    TextView txtAlertSave = (TextView) alertDialog.findViewById(R.id.tv_message);

                                    txtYes.setText("Confirm");
                                    txtNo.setText("Cancel");

                                    // The dialog text comes from an event setting looked up by
                                    // name.
                                    txtAlertSave.setText(
                                            dbHandler.getSettingValuebyName(
                                                    "sess_cap_set_msg_wait_confirmation",
                                                    util.currentevents.eventID
                                            )
                                    );

                                    TextView txtHead = (TextView) alertDialog.findViewById(R.id.tv_app_name);
                                    // The title and separator take the event's branding font
                                    // colour.
                                    txtHead.setTextColor(util.currentevents.Branding.getFont());
                                    alertDialog.findViewById(R.id.v_sep).setBackgroundColor(util.currentevents.Branding.getFont());

                                    txtYes.setEnabled(true);

                                    txtNo.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {

                                            alertDialog.dismiss();
                                        }
                                    });

                                    txtYes.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {

                                            // Joining the wait list goes through addToMyItienary
                                            // but leaves isItienary false, so the icons show the
                                            // session as wait-listed, not registered.
                                            isItienary = false;
                                            MyApplication.setGATracking(getActivity(), "Session", session.title, "Add To WaitList", null);
                                            util.addToMyItienary(
                                                    dbHandler,
                                                    util.currentevents.eventID,
                                                    sessionID,
                                                    util.user.userID,
                                                    getActivity()
                                            );
                                            setSessionIcons();

                                            alertDialog.dismiss();

                                        }
                                    });

                                    if (alertDialog != null && !alertDialog.isShowing()) {
                                        alertDialog.show();
                                    }

                                } else if (sessionStatus.equalsIgnoreCase("3")) {
                                    isItienary = false;
                                    util.removeFromMyAgenda(
                                            dbHandler,
                                            session,
                                            util.currentevents.eventID,
                                            sessionID,
                                            util.user.userID,
                                            true,
                                            getActivity()
                                    );

                                    MyApplication.setGATracking(getActivity(), "Session", session.title, "Remove From WaitList", null);
                                    setSessionIcons();
                                } else if (sessionStatus.equalsIgnoreCase("7")) {
                                    isItienary = true;
                                    util.addToMyItienary(
                                            dbHandler,
                                            util.currentevents.eventID,
                                            sessionID,
                                            util.user.userID,
                                            getActivity()
                                    );
                                    MyApplication.setGATracking(getActivity(), "Session", session.title, "Register to Agenda", null);
                                    setSessionIcons();
                                }
                            }

                            isServiceRunning = false;
                        } else {
                            // Reached both when the session is not open for registration and when
                            // the running flag is still set. The same date-range setting message
                            // is shown in either case.
                            String msg = dbHandler
                                    .getSettingValuebyName(
                                            "sess_cap_set_cap_daterange_invalid",
                                            util.currentevents.eventID
                                    );
                            Toast.makeText(
                                    getActivity(), msg,
                                    Toast.LENGTH_LONG
                            ).show();
                        }
                    }
                    break;
            }
        }
    }

    private void openQRScanner() {
        MainHome_Activity mainHome_activity = (MainHome_Activity) getActivity();
        UtilClass util = mainHome_activity.util;
        // The shared static flag is reset before the scanner starts.
        UtilClass.ISBUSINESS_CARD = false;
        // startActivityForResult is called on the activity, so the result for request 370 goes to
        // the activity. This fragment is recorded as current before the scanner starts.
        mainHome_activity.setCurrentFragment(this);
        Intent businessCardIntent = new Intent(getActivity(),
                BarcodesScannerActivity.class);
        getActivity().startActivityForResult(
                businessCardIntent,
                370);
    }

    Dialog dialogNew;

    /**
     * Shows a dialog with a QR code built from the session ID, event ID and user email.
     */
    private void showQRCode() {
        // Any QR dialog already showing is dismissed and replaced, so only one is on screen and
        // dialogNew always refers to a fresh dialog.
        if (dialogNew != null && dialogNew.isShowing()) {
            dialogNew.dismiss();
            dialogNew = new Dialog(getActivity());
        } else {
            dialogNew = new Dialog(getActivity());
        }
        // The window feature must be requested before setContentView, or Android throws.
        dialogNew.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the custom layout's own shape show.
        dialogNew.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogNew.setContentView(R.layout.custom_dialog_showqr);

        TextView tv_title = (TextView) dialogNew.findViewById(R.id.tv_title);
        tv_title.setText("QR IMage");
        LinearLayout priceLinear = (LinearLayout) dialogNew
                .findViewById(R.id.priceLinear);
        priceLinear.setVisibility(View.GONE);

        ImageView ivQR = (ImageView) dialogNew
                .findViewById(R.id.offerImageView);
        ProgressBar loadingImage = (ProgressBar) dialogNew
                .findViewById(R.id.loadingBar);
        loadingImage.setVisibility(View.GONE);
        ivQR.setVisibility(View.VISIBLE);

        StringBuilder content = new StringBuilder("BEGIN:")
                .append("VCARD").append("\n").append("VERSION:4.0").append("\n");

        content.append("SessionID:").append(session.instanceId).append("\n");
        content.append("EventID:").append(util.currentevents.eventID).append("\n");
        // The UserID line carries the user's email, not userID.
        content.append("UserID:").append(util.user.email).append("\n");
        content.append("END:").append("VCARD");
        VCardParser vCardParser = VCardParser.parse(content.toString());

        // The QR code encodes the string rebuilt by the parser, not the raw content above.
        String mBusinessCardBarcode = vCardParser.buildString();
        Bitmap mQRCode = QRCode.from(mBusinessCardBarcode).bitmap();
        ivQR.setImageBitmap(mQRCode);

        TextView tv_dialog_text = (TextView) dialogNew
                .findViewById(R.id.tv_dialog_text);
        tv_dialog_text.setVisibility(View.GONE);
        Button button_viewoffer = (Button) dialogNew
                .findViewById(R.id.button_viewoffer);
        button_viewoffer.setVisibility(View.GONE);


        TextView btn_ok_text = (TextView) dialogNew
                .findViewById(R.id.btn_ok);
        // The OK button takes the event's header bar colour.
        btn_ok_text.setBackgroundColor(util.currentevents.Branding
                .getHeaderBar());
        btn_ok_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogNew.dismiss();
            }
        });
        dialogNew.show();
    }
}
