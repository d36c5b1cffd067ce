/*
 * Renders the mark-as-safe screen for the current event and lets the signed-in attendee toggle
 * their own safe status. onCreateView wires the views, then either requests settings from the
 * network or, when the view is rebuilt after a detail screen, renders straight from the local
 * database. The settings task's callback runs setValues and then callAttendeeService. setValues is
 * the one renderer: it reads the login attendee, the safe and unsafe counts and the stored
 * settings through the host activity's database handler, each read bracketed by open and close. It
 * then switches between an admin layout with two count rows and a user layout with a status line
 * and an assistance button. Tapping the image posts the status change, updates the local attendee
 * row and topic subscriptions, and re-renders.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.MailTo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.AttendeeDataByEventIDTask;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.MarkAsSafeSettingsTask;
import ws.e2m.main.asynctask.MarkAsSafeTask;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.MarkSafeSettings;
import ws.e2m.main.parser.ParseMarkedAsSafe;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

@SuppressWarnings("ResourceType")
public class MarkAsSafeFragment extends Fragment implements ChangeBrand, View.OnClickListener {

    /**
     * Lives in the host activity's layout, not in this fragment's view, and its text is replaced
     * each time the view is built.
     */
    private TextView txt_topHeading;
    private ImageView homebtn;
    private RelativeLayout bell_rell;
    /**
     * Shown only to admin users and holds the two tappable count rows.
     */
    LinearLayout ll_admin_safe_unsafe_container;
    RelativeLayout rl_safe_attendee, rl_unsafe_attendee;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Set in onAttach and cast to MainHome_Activity in onCreateView, so hosting this fragment in
     * any other activity fails with a ClassCastException there.
     */
    Activity m_activity;
    /**
     * Typed host that every method below uses for the database handler, the util helpers and the
     * current event and user ids; null until onCreateView has run.
     */
    MainHome_Activity activity;
    private WebView tv_defaultMsg;
    private TextView tv_safe_count, tv_unsafe_count, tv_mark_safe;
    Button btn_need_assistance;
    private ImageView iv_mark_safe;

    /**
     * Set by onClick just before a detail screen opens; if this same instance builds its view
     * again, onCreateView skips the settings request, renders from the database, refreshes
     * attendees and clears the flag.
     */
    boolean isDetailClick = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.m_activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.mark_as_safe_fragment, container, false);

        this.activity = ((MainHome_Activity) m_activity);

        // Header views are looked up on the activity, so they belong to its shared top bar rather
        // than to this fragment.
        txt_topHeading = (TextView) activity.findViewById(R.id.txt_topHeading);

        String title = activity.databaseHandler.getHeaderCaptionforList(activity.util.currentevents.eventID, String.valueOf(59));

        txt_topHeading.setText(title);

        this.homebtn = activity.findViewById(R.id.btn_home);
        // The home button toggles the side menu in onClick and is hidden when the sliding menu is
        // turned off globally.
        if (UtilClass.isShowSlidingSideMenu) {
            homebtn.setVisibility(View.VISIBLE);
        } else {
            homebtn.setVisibility(View.GONE);
        }
        homebtn.setOnClickListener(this);

        final LinearLayout ll_mark_as_safe = v.findViewById(R.id.ll_mark_as_safe);
        activity.setBackground(ll_mark_as_safe);

        // Made visible here and hidden again in onPause, so the bell appears only while this
        // screen is in front.
        bell_rell = (RelativeLayout) activity.findViewById(R.id.bell_rell);
        bell_rell.setVisibility(View.VISIBLE);

        swipeLayout = v.findViewById(R.id.swipe_container);
        // Pull-to-refresh refetches settings without the task's own loader; setValues later stops
        // the spinner.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                callMarkSafeSettingsService(false);
            }
        });
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        tv_defaultMsg = (WebView) v.findViewById(R.id.tv_defaultMsg);

        // Client for the HTML message view: a certificate error shows a branded dialog and cancels
        // the load, and links are handed to other apps according to their scheme.
        tv_defaultMsg.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                final Dialog alertDialog = new Dialog(activity);
                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                alertDialog.setContentView(R.layout.custom_alert_dialog);

                TextView tv_cancel = (TextView) alertDialog.findViewById(R.id.tv_cancel);
                TextView tv_yes = (TextView) alertDialog.findViewById(R.id.tv_yes);
                TextView tv_app_name = (TextView) alertDialog.findViewById(R.id.tv_app_name);
                TextView tv_message = (TextView) alertDialog.findViewById(R.id.tv_message);

                tv_cancel.setTextColor(activity.util.currentevents.Branding.getFont());
                tv_yes.setTextColor(activity.util.currentevents.Branding.getFont());
                tv_app_name.setTextColor(activity.util.currentevents.Branding.getFont());
                alertDialog.findViewById(R.id.v_sep).setBackgroundColor(activity.util.currentevents.Branding.getFont());

                tv_yes.setEnabled(true);

                // Any primary error code not listed keeps this generic text, and the suffix below
                // is appended in every case.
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
                message += " The content cannot be loaded.";
                tv_message.setText(message);
                tv_yes.setText("OK");

                // Both buttons do the same thing, cancelling the load and closing the dialog, so
                // the page is never loaded after a certificate error.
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

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Web links (http or https) open through an ACTION_VIEW intent and return true so
                // the WebView itself stays on the message.
                if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else if (url.startsWith("mailto:")) {
                    // mailto links are parsed into to, subject, body and cc for the util email
                    // intent, and the view is then reloaded; if the fragment has no activity,
                    // control falls through to return false.
                    Activity activity = getActivity();
                    if (activity != null) {
                        MailTo mt = MailTo.parse(url);
                        Intent i = ((MainHome_Activity) activity).util.newEmailIntent(activity, mt.getTo(), mt.getSubject(), mt.getBody(), mt.getCc());
                        activity.startActivity(i);
                        view.reload();
                        return true;
                    }
                } else if (url.startsWith("tel:")) {
                    // tel links open the dialer with the number filled in rather than placing a
                    // call.
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                // Any other scheme is left for the WebView to load itself.
                return false;
            }
        });

        // A transparent background lets the branded background set on the parent layout show
        // through the message.
        tv_defaultMsg.setBackgroundColor(Color.TRANSPARENT);
        tv_defaultMsg.setLayerType(View.LAYER_TYPE_NONE, null);

        tv_defaultMsg.getSettings().setDefaultTextEncodingName("utf-8");

        iv_mark_safe = v.findViewById(R.id.iv_mark_safe);
        iv_mark_safe.setOnClickListener(this);

        btn_need_assistance = v.findViewById(R.id.btn_need_assistance);
        btn_need_assistance.setOnClickListener(this);

        tv_mark_safe = v.findViewById(R.id.tv_mark_safe);

        ll_admin_safe_unsafe_container = v.findViewById(R.id.ll_admin_safe_unsafe_container);

        rl_safe_attendee = v.findViewById(R.id.rl_safe_attendee);
        rl_safe_attendee.setOnClickListener(this);

        tv_safe_count = v.findViewById(R.id.tv_safe_count);

        rl_unsafe_attendee = v.findViewById(R.id.rl_unsafe_attendee);
        rl_unsafe_attendee.setOnClickListener(this);

        tv_unsafe_count = v.findViewById(R.id.tv_unsafe_count);

        if (isDetailClick) {
            setValues();
            callAttendeeService();
            isDetailClick = false;
        } else {
            // On first show the settings are fetched with the loader visible; rendering happens in
            // that task's callback, or at once when offline.
            callMarkSafeSettingsService(true);
        }

        branding(v);

        return v;
    }

    /**
     * Builds the whole screen state from the local database plus the stored settings, and can be
     * called repeatedly because each run resets the visibilities it depends on. When a settings
     * row exists, its counts replace the counts queried from the attendee table.
     */
    void setValues() {
        boolean isAdminUser = false;
        boolean isMarkSafeUser = false;

        // Check Admin or not
        activity.databaseHandler.open();

        Attendee loginUser = activity.databaseHandler.getAttendeeByID(activity.util.currentevents.eventID,
                activity.util.user.userID);

        if (loginUser != null) {
            // An attendee counts as admin when agendaViewType holds anything other than "1"; a
            // blank value or "1" means a regular user.
            isAdminUser = !UtilClass.isNullOrBlank(loginUser.agendaViewType) &&
                    !loginUser.agendaViewType.equalsIgnoreCase("1");
            // isMarkSafe is stored as a string, so only a case-insensitive "true" marks the user
            // as safe.
            isMarkSafeUser = loginUser.isMarkSafe.equalsIgnoreCase("true");
        }

        // Counts attendees flagged safe (1); the unsafe (0) count is queried only for admins and
        // stays 0 otherwise.
        long countSafeUser = activity.databaseHandler.fetchAttendeesCountByMarkSafe(activity.util.currentevents.eventID,
                1, null);
        long countUnsafeUser = 0;

        if (isAdminUser) {
            countUnsafeUser = activity.databaseHandler.fetchAttendeesCountByMarkSafe(activity.util.currentevents.eventID,
                    0, null);
        }

        MarkSafeSettings markSafeSettings = activity.databaseHandler.getMarkSafeSettingsByID(activity.util.currentevents.eventID);

        // Closed before any view work, since every value needed below has already been read into
        // locals.
        activity.databaseHandler.close();

        // Both user-only widgets start hidden, and only the non-admin branch below shows them
        // again, and only when settings exist.
        btn_need_assistance.setVisibility(View.GONE);
        tv_mark_safe.setVisibility(View.GONE);

        // Defaults for when no settings row exists or its values are missing: the branding top-bar
        // color, gray, and templates that use $$$ as the count placeholder.
        int colorStatus = activity.util.currentevents.Branding.getTopBar();
        String actionTakenMsg = "$$$ Attendees have marked them as safe";
        String actionNotTakenMsg = "$$$ Attendees Yet to take action";
        int colorNotTakenStatus = Color.GRAY;
        if (isAdminUser) {
            ll_admin_safe_unsafe_container.setVisibility(View.VISIBLE);
        } else {
            ll_admin_safe_unsafe_container.setVisibility(View.GONE);
        }

        if (markSafeSettings != null) {
            actionTakenMsg = markSafeSettings.actionTakenCntMsg;
            actionNotTakenMsg = markSafeSettings.yetToTakenCntMsg;
            // Counts from the stored settings override the ones just queried, including the unsafe
            // count for non-admins.
            countSafeUser = markSafeSettings.countSafe;
            countUnsafeUser = markSafeSettings.countUnSafe;

            // A malformed color string makes Color.parseColor throw; the exception is swallowed so
            // the default color stays.
            try {
                if (markSafeSettings.actionStatusColor != null && markSafeSettings.actionStatusColor.trim().length() > 0) {
                    colorStatus = Color.parseColor(markSafeSettings.actionStatusColor);
                }
            } catch (Exception ignore) {
            }

            try {
                if (markSafeSettings.actionNotTakenStatusColor != null && markSafeSettings.actionNotTakenStatusColor.trim().length() > 0) {
                    colorNotTakenStatus = Color.parseColor(markSafeSettings.actionNotTakenStatusColor);
                }
            } catch (Exception ignore) {
            }

            if (markSafeSettings.getMarkSafeImage() != null) {
                iv_mark_safe.setImageBitmap(markSafeSettings.getMarkSafeImage());
            }

            String msg = "";
            // With mark-safe enabled, the crisis message and the tappable image are shown;
            // otherwise the default message is shown and the image is hidden.
            if (markSafeSettings.isMarkSafeEnable.equalsIgnoreCase("true")) {
                if (markSafeSettings.crisisMsg != null) {
                    msg = markSafeSettings.crisisMsg;
                }
                iv_mark_safe.setVisibility(View.VISIBLE);
            } else {
                if (markSafeSettings.defaultMsg != null) {
                    msg = markSafeSettings.defaultMsg;
                }
                iv_mark_safe.setVisibility(View.GONE);
            }

            tv_defaultMsg.getSettings().setDefaultTextEncodingName("utf-8");
            // The message is HTML loaded as UTF-8 markup, and taps on links in it reach
            // shouldOverrideUrlLoading above.
            tv_defaultMsg.loadDataWithBaseURL("", msg, "text/html; charset=utf-8", "utf-8", null);

            if (!isAdminUser) {
                btn_need_assistance.setText(markSafeSettings.assistButtonCaption);
                btn_need_assistance.setBackgroundColor(colorStatus);
                // The assistance button needs both mark-safe and grievance posting enabled; the
                // status line needs mark-safe, action status and at least one safe attendee.
                if (markSafeSettings.isMarkSafeEnable.equalsIgnoreCase("true") &&
                        markSafeSettings.userGrievancePosting.equalsIgnoreCase("true")) {
                    btn_need_assistance.setVisibility(View.VISIBLE);
                } else {
                    btn_need_assistance.setVisibility(View.GONE);
                }

                if (markSafeSettings.isMarkSafeEnable.equalsIgnoreCase("true") &&
                        markSafeSettings.isActionStatusEnable.equalsIgnoreCase("true")) {
                    if (countSafeUser > 0) {
                        tv_mark_safe.setVisibility(View.VISIBLE);
                    } else {
                        tv_mark_safe.setVisibility(View.GONE);
                    }
                } else {
                    tv_mark_safe.setVisibility(View.GONE);
                }
            } else {
                // Admins get the two count rows only while mark-safe is enabled, and either row
                // can still be hidden below when its count is under 1.
                rl_safe_attendee.setVisibility(View.GONE);
                rl_unsafe_attendee.setVisibility(View.GONE);

                if (markSafeSettings.isMarkSafeEnable.equalsIgnoreCase("true")) {
                    rl_safe_attendee.setVisibility(View.VISIBLE);
                    rl_unsafe_attendee.setVisibility(View.VISIBLE);
                }
            }
        }

        // The text depends on two things: whether this user is safe, which folds them into the
        // count as "You", and whether they are an admin, which means two count rows instead of one
        // status line.
        if (isMarkSafeUser) {
            if (isAdminUser) {

                String txtSafe = actionTakenMsg;
                // Example with the default template and countSafeUser 5: otherSafeUser is 4,
                // giving "You and 4 Attendees have marked them as safe". With a count of 1 or 0,
                // the whole template is replaced by "You have marked yourself as safe". A template
                // without $$$ is shown as it is.
                if (txtSafe.indexOf("$$$") > -1) {
                    long otherSafeUser = countSafeUser - 1;
                    if (otherSafeUser > 0) {
                        txtSafe = txtSafe.replace("$$$", "You and " + otherSafeUser);
                    } else {
                        txtSafe = "You have marked yourself as safe";
                    }
                }
                tv_safe_count.setText(txtSafe);
                tv_safe_count.setTextColor(colorStatus);

                // The unsafe count goes in as a plain number, so 3 gives "3 Attendees Yet to take
                // action" with the default template.
                String txtUnsafe = actionNotTakenMsg;
                if (txtUnsafe.indexOf("$$$") > -1) {
                    txtUnsafe = txtUnsafe.replace("$$$", "" + (countUnsafeUser));
                }
                tv_unsafe_count.setText(txtUnsafe);
                tv_unsafe_count.setTextColor(colorNotTakenStatus);
            } else {
                // Non-admin version of the same substitution, written to the single status line
                // instead of the admin rows.
                String txt = actionTakenMsg;
                if (txt.indexOf("$$$") > -1) {
                    long otherSafeUser = countSafeUser - 1;
                    if (otherSafeUser > 0) {
                        txt = txt.replace("$$$", "You and " + otherSafeUser);
                    } else {
                        txt = "You have marked yourself as safe";
                    }
                }
                tv_mark_safe.setText(txt);
                tv_mark_safe.setTextColor(colorStatus);
            }

            // The image is tinted with the action-taken color while the user is safe, and with the
            // not-taken color otherwise.
            iv_mark_safe.setColorFilter(colorStatus);
        } else {
            // When this user is not safe, the counts go in as plain numbers without the "You and"
            // prefix.
            if (isAdminUser) {
                String txtSafe = actionTakenMsg;
                if (txtSafe.indexOf("$$$") > -1) {
                    txtSafe = txtSafe.replace("$$$", "" + (countSafeUser));
                }
                tv_safe_count.setText(txtSafe);
                tv_safe_count.setTextColor(colorStatus);

                String txtUnsafe = actionNotTakenMsg;
                if (txtUnsafe.indexOf("$$$") > -1) {
                    txtUnsafe = txtUnsafe.replace("$$$", "" + (countUnsafeUser));
                }
                tv_unsafe_count.setText(txtUnsafe);
                tv_unsafe_count.setTextColor(colorNotTakenStatus);
            } else {
                String txt = actionTakenMsg;
                if (txt.indexOf("$$$") > -1) {
                    txt = txt.replace("$$$", "" + (countSafeUser));
                }
                tv_mark_safe.setText(txt);
                tv_mark_safe.setTextColor(colorStatus);
            }
            iv_mark_safe.setColorFilter(colorNotTakenStatus);
        }

        // Runs after the settings block, so an empty count hides its row even when mark-safe is
        // enabled.
        if (isAdminUser) {
            if (countSafeUser < 1) {
                rl_safe_attendee.setVisibility(View.GONE);
            }
            if (countUnsafeUser < 1) {
                rl_unsafe_attendee.setVisibility(View.GONE);
            }
        }

        // Ends a pull-to-refresh; both the online callback and the offline branch of
        // callMarkSafeSettingsService reach this method.
        if (swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
        }
    }

    @Override
    public void branding(View v) {
    }

    /**
     * Refreshes the activity's notification indicator each time the screen comes to the front.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainHome_Activity) getActivity()).setNotificationStatus();
        ((MainHome_Activity) getActivity()).setNotificationLayout(28);
    }

    @Override
    public void onPause() {
        // Hides the bell that onCreateView showed once another screen takes over.
        super.onPause();
        bell_rell.setVisibility(View.GONE);
    }

    /**
     * Handles taps on the home button, the assistance button, the mark-safe image and the two
     * admin count rows, all of which register this fragment as their listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_home:
                activity.toggle();
                break;
            case R.id.btn_need_assistance:
                // Records that a detail screen is opening, so the next onCreateView of this
                // instance renders from local data.
                isDetailClick = true;

                NeedAssistanceFragment needAssistanceFragment = new NeedAssistanceFragment();
                Bundle needAssistanceBundle = new Bundle();
                needAssistanceBundle.putBoolean("ISADMIN", false);
                needAssistanceFragment.setArguments(needAssistanceBundle);

                // On tablets the whole back stack is cleared and the detail is shown in the
                // details pane; on phones the fragment is started from this one.
                if (activity.util.isTablet) {
                    activity.getSupportFragmentManager().popBackStack(null,
                            FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    activity.util.startTabletDetailsFragment(activity, needAssistanceFragment,
                            "NeedAssistanceFragment", true, true);
                } else {
                    activity.util.startFragment(this, needAssistanceFragment, "NeedAssistanceFragment");
                }
                break;
            // Toggles the login attendee's safe status on the server; nothing happens if the
            // attendee row is missing, and a toast appears when offline.
            case R.id.iv_mark_safe:
                activity.databaseHandler.open();

                Attendee loginUser = activity.databaseHandler.getAttendeeByID(activity.util.currentevents.eventID,
                        activity.util.user.userID);

                activity.databaseHandler.close();

                if (loginUser != null) {
                    if (UtilClass.isNetworkAvailable(activity)) {
                        MarkAsSafeTask markSafeTask = new MarkAsSafeTask(activity,
                                "", activity.databaseHandler, new CompleteTask() {
                            @Override
                            public void completeTask(final Object response) {
                                // Only a ParseMarkedAsSafe with status code "1" is applied; any
                                // other response leaves local data and the screen unchanged.
                                if (response instanceof ParseMarkedAsSafe) {
                                    ParseMarkedAsSafe parseMarkedAsSafe = (ParseMarkedAsSafe) response;
                                    if (parseMarkedAsSafe.statusCode.equalsIgnoreCase("1")) {
                                        // Keeps push-topic membership in step with the new status:
                                        // the user joins one event-suffixed topic and leaves the
                                        // other, so exactly one of the two applies.
                                        if (parseMarkedAsSafe.isMarkedAsSafe.equalsIgnoreCase("true")) {
                                            activity.util.firebaseTopicSubscribe(activity.util.currentevents.eventID + "_GMAS");
                                            activity.util.firebaseTopicUnsubscribe(activity.util.currentevents.eventID + "_GYTA");
                                        } else {
                                            activity.util.firebaseTopicSubscribe(activity.util.currentevents.eventID + "_GYTA");
                                            activity.util.firebaseTopicUnsubscribe(activity.util.currentevents.eventID + "_GMAS");
                                        }

                                        // The attendee is read again inside the callback instead
                                        // of reusing the one read before the request, and it is
                                        // written back through the list-based insert-or-update
                                        // with a single entry.
                                        List<Attendee> attendeeList = new ArrayList<>(1);

                                        activity.databaseHandler.open();

                                        Attendee loginUser = activity.databaseHandler.getAttendeeByID(activity.util.currentevents.eventID,
                                                activity.util.user.userID);

                                        if (loginUser != null) {
                                            if (parseMarkedAsSafe.isMarkedAsSafe.equalsIgnoreCase("true")) {
                                                loginUser.isMarkSafe = "true";
                                            } else {
                                                loginUser.isMarkSafe = "false";
                                            }

                                            attendeeList.add(loginUser);

                                            activity.databaseHandler.insertorupdateAttendee(attendeeList);
                                        }

                                        activity.databaseHandler.close();

                                        // The callback can arrive after the fragment is detached,
                                        // and setValues touches its views, so it runs only while
                                        // the fragment is added.
                                        if (isAdded()) {
                                            setValues();
                                        }
                                    }
                                }
                            }
                        });

                        // Task arguments are event id, then user id; this task runs on AsyncTask's
                        // default executor, unlike the two tasks below, which use the thread pool.
                        markSafeTask.execute(activity.util.currentevents.eventID, activity.util.user.userID);
                    } else {
                        Toast.makeText(getContext(), R.string.nonet, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.rl_safe_attendee:
                isDetailClick = true;

                // Admin drill-down to the list of safe attendees; the unsafe row below opens the
                // same fragment with IS_SAFE_USER false.
                AttendeeMarkSafeFragment attendeeMarkSafeFragment = new AttendeeMarkSafeFragment();
                Bundle attendeeMarkSafeBundle = new Bundle();
                attendeeMarkSafeBundle.putBoolean("IS_APPUSER", false);
                attendeeMarkSafeBundle.putBoolean("IS_SAFE_USER", true);
                attendeeMarkSafeFragment.setArguments(attendeeMarkSafeBundle);

                if (activity.util.isTablet) {
                    activity.getSupportFragmentManager().popBackStack(null,
                            FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    activity.util.startTabletDetailsFragment(activity, attendeeMarkSafeFragment,
                            "AttendeeMarkSafeFragment", true, true);
                } else {
                    activity.util.startFragment(this, attendeeMarkSafeFragment,
                            "AttendeeMarkSafeFragment");
                }
                break;
            case R.id.rl_unsafe_attendee:
                isDetailClick = true;

                AttendeeMarkSafeFragment unsafeAttendeeFragment = new AttendeeMarkSafeFragment();
                Bundle unsafeAttendeeBundle = new Bundle();
                unsafeAttendeeBundle.putBoolean("IS_APPUSER", false);
                unsafeAttendeeBundle.putBoolean("IS_SAFE_USER", false);
                unsafeAttendeeFragment.setArguments(unsafeAttendeeBundle);

                if (activity.util.isTablet) {
                    activity.getSupportFragmentManager().popBackStack(null,
                            FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    activity.util.startTabletDetailsFragment(activity, unsafeAttendeeFragment,
                            "AttendeeMarkSafeFragment", true, true);
                } else {
                    activity.util.startFragment(this, unsafeAttendeeFragment,
                            "AttendeeMarkSafeFragment");
                }
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        try {
            // Clears the support Fragment's private child fragment manager field by reflection on
            // detach; if the support library in use lacks the field or denies access, detaching
            // fails with a RuntimeException.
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
     * Fetches mark-safe settings for the current event into the database, then renders and
     * refreshes attendees; showLoader is true on first show and false on pull-to-refresh.
     */
    void callMarkSafeSettingsService(final boolean showLoader) {
        if (UtilClass.isNetworkAvailable(activity)) {
            MarkAsSafeSettingsTask markAsSafeSettingsTask = new MarkAsSafeSettingsTask(activity,
                    "", activity.databaseHandler, showLoader,
                    new CompleteTask() {
                        @Override
                        public void completeTask(Object complete) {
                            if (isAdded()) {
                                setValues();

                                callAttendeeService();
                            }
                        }
                    });
            markAsSafeSettingsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activity.util.currentevents.eventID);
        } else {
            // Offline, the screen is rendered from whatever the database already holds, and the
            // attendee refresh is skipped.
            setValues();
        }
    }

    /**
     * Starts an attendee sync only when the stored pagination reports NextPage 0, requesting page
     * "0" again with the stored revision and sort type; with a null map, any other NextPage value
     * or no network, nothing is fetched.
     */
    void callAttendeeService() {
        activity.databaseHandler.open();

        final HashMap<String, Object> rowsfetched = activity.databaseHandler.getAttendeePagination
                (activity.util.currentevents.eventID,
                        activity.util.user.userID);

        activity.databaseHandler.close();

        if (rowsfetched != null && (int) rowsfetched.get("NextPage") == 0) {
            String revisionNo = (String) rowsfetched.get("RevisionNo");
            String sortType = (String) rowsfetched.get("SortType");

            if (UtilClass.isNetworkAvailable(activity)) {
                AttendeeDataByEventIDTask attendeeDataByEventIDTask = new AttendeeDataByEventIDTask(activity,
                        activity.databaseHandler,
                        new CompleteTask() {
                            @Override
                            public void completeTask(Object complete) {
                                // Re-renders with the synced attendee data, skipped if the
                                // fragment has been detached.
                                if (isAdded()) {
                                    setValues();
                                }
                            }
                        });
                // Arguments in order are event id, page "0", revision number, sort type and user
                // id.
                attendeeDataByEventIDTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        activity.util.currentevents.eventID,
                        "0",
                        revisionNo,
                        sortType,
                        activity.util.user.userID);
            }
        }
    }
}
