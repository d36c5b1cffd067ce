package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import java.util.ArrayList;
import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.EntityOptions;
import ws.e2m.main.models.ExpandableHeightGridView;
import ws.e2m.main.models.Session;
import ws.e2m.main.models.UpdateDataListener;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

@SuppressLint("NewApi")
public class SessionInfo_Fragment extends Fragment implements
        View.OnClickListener, ChangeBrand, UpdateDataListener {
    String sessionID = "";
    private Session session;
    private TextView tv_sessioninfo_capacity_title;
    private TextView tv_sessioninfo_capacity;
    private RelativeLayout include_progress_header;
    private RelativeLayout rl_main;
    private TextView module_tv;
    private RelativeLayout module_progress_rl;
    private RelativeLayout module_progress_session;
    private ExpandableHeightGridView grid_view;
    private EntityOptions addToWaitList;
    private EntityOptions register;
    private LinearLayout ll_resource_container;
    private ArrayList<EntityOptions> entityList;
    private DataBaseHandler dbHandler;
    DisplayImageOptions options;
    DisplayImageOptions options1;
    UtilClass util;
    private boolean isaddtoCalendar = false;
    String MAX_DISPLAY_ORDER = "";
    String MIN_DISPLAY_ORDER = "";
    boolean isItienary = false;
    boolean isItienaryRemovable = false;
    private String sessionStatus = "";
    private String note_label = "";
    private boolean isAddedWaitListDisabled = false;
    String checkInButtonEnable = "";
    String checkInButtonAction = "";

    private void displayCapacityBar() {
        // Display the progress bar and related controls if capacity-display
        // setting is enabled (or not stored yet).
        String IS_SESSION_CAPACITY_SETTING_ENABLED = dbHandler.getSettingValuebyName(
                "sess_cap_ntf_bmk_grph_bar", util.currentevents.eventID);

        // A missing graph-bar setting counts as enabled. The display-status setting read next has
        // no such default, so when it is blank the bar stays hidden.
        if (UtilClass.isNullOrBlank(IS_SESSION_CAPACITY_SETTING_ENABLED)) {
            IS_SESSION_CAPACITY_SETTING_ENABLED = "true";
        }

        String IS_SESSION_CAPACITY_DISPLAY_ENABLED = dbHandler.getSettingValuebyName(
                "sess_cap_set_cap_display_status",
                util.currentevents.eventID);

        // Both capacity views are hidden first, so any path below that does not switch them back
        // on leaves the bar hidden.
        include_progress_header.setVisibility(View.GONE);
        // This overwrites the session field with the stored copy. Everything after this, including
        // setSessionIcons, reads that copy, and it may be null.
        session = dbHandler.getSessionByID(
                util.currentevents.eventID, sessionID);
        module_progress_rl.setVisibility(View.GONE);

        if (!UtilClass.isNullOrBlank(IS_SESSION_CAPACITY_DISPLAY_ENABLED)
                && IS_SESSION_CAPACITY_DISPLAY_ENABLED
                .equalsIgnoreCase("true")
                && session != null) {
            if (IS_SESSION_CAPACITY_SETTING_ENABLED
                    .equalsIgnoreCase("true")
                    && session.CapacityEnabled
                    .equalsIgnoreCase("true")) {

                // Check if user has registered for this session.
                if (dbHandler.isSessionExistsInItinerary(
                        util.currentevents.eventID, util.user.userID,
                        session.instanceId)) {
                    include_progress_header.setVisibility(View.VISIBLE);
                    module_progress_session.setVisibility(View.VISIBLE);
                    rl_main.setVisibility(View.GONE);
                    module_tv.setVisibility(View.GONE);
                    // Arguments are total seats and taken seats. For example, Capacity "50" and
                    // CapacityRemaining "12" give 38/50. Integer.parseInt throws
                    // NumberFormatException if either field is blank or not numeric.
                    populateProgress(Integer.parseInt(session.Capacity),
                            Integer.parseInt(session.Capacity)
                                    - Integer.parseInt(session.CapacityRemaining));

                } else if (!session.CapacityRemaining
                        .equalsIgnoreCase("0")
                        && util.isSessionAvaliableForRegistration(session)) {
                    include_progress_header.setVisibility(View.VISIBLE);
                    module_progress_session.setVisibility(View.VISIBLE);
                    rl_main.setVisibility(View.GONE);
                    module_tv.setVisibility(View.GONE);
                    populateProgress(Integer.parseInt(session.Capacity),
                            Integer.parseInt(session.Capacity)
                                    - Integer.parseInt(session.CapacityRemaining));
                }
            }
        }
    }

    /**
     * Draws a filled bar of R.integer.progress_width_bar pixels with a "current/total" label.
     * Calling it again replaces the earlier bar.
     */
    private void populateProgress(int totalFloat, int current) {
        float total = (float) totalFloat;
        float currentFloat = (float) current;
        TextView childView = new TextView(getActivity());
        childView.setSingleLine(true);
        childView.setText(current + "/"
                + totalFloat);
        int progressWidth = 0;

        // measure(0, 0) gives the label's natural width. The +20 leaves room for the 10 px left
        // and right padding set later.
        childView.measure(0, 0);

        int min_width = childView.getMeasuredWidth() + 20;
        RelativeLayout parentView;
        module_progress_session.removeAllViews();
        module_progress_session.getLayoutParams().width = getActivity()
                .getResources().getInteger(R.integer.progress_width_bar);
        GradientDrawable bgShape = new GradientDrawable();
        bgShape.setCornerRadius(12);
        bgShape.setColor(Color.parseColor("#d6d6d6"));
        module_progress_session.setBackground(bgShape);

        // Fill width is proportional to seats taken. For example, if the resource were 300, then
        // 38/50 gives 228.
        int width = (int) ((currentFloat / total) * getActivity().getResources()
                .getInteger(R.integer.progress_width_bar));

        // With nothing taken, only the label is drawn at the left and there is no coloured fill.
        if ((currentFloat) == 0) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            GradientDrawable bgShape1 = new GradientDrawable();
            bgShape1.setCornerRadius(12);
            bgShape1.setColor(Color.WHITE);
            childView.setLayoutParams(params);
            childView.setBackground(bgShape1);
            childView.setGravity(Gravity.CENTER);
            childView.setPadding(10, 5, 10, 5);
            childView.setTextColor(util.currentevents.Branding.getIconback());
            module_progress_session.addView(childView);
        } else {
            // The fill must always be at least as wide as the label. For example, with width 228
            // and min_width 60 the fill is 168. With width 100 the leftover 40 is under 60, so the
            // full 100 is used. A full session always uses the full width.
            if (width > min_width) {
                // check if width is available
                progressWidth = width - min_width; // width remaining
                if ((progressWidth < min_width)
                        || (session.CapacityRemaining
                        .equalsIgnoreCase("0"))) {
                    progressWidth = width; // width of progress
                }
            } else if (width <= min_width) {
                // Fills narrower than the label are widened to min_width so the label still fits.
                progressWidth = min_width; // width of progress
            }

            parentView = new RelativeLayout(getActivity());
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                    progressWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
            // -1 is RelativeLayout.TRUE.
            params1.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            parentView.setLayoutParams(params1);
            parentView.setPadding(2, 2, 2, 2);
            GradientDrawable bgShape2 = new GradientDrawable();
            bgShape2.setColor(util.currentevents.Branding.getIconback());
            bgShape2.setCornerRadius(12);
            parentView.setBackground(bgShape2);

            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            // The label sits at the right end of the fill, marking how far it reaches.
            params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            GradientDrawable bgShape3 = new GradientDrawable();
            bgShape3.setCornerRadius(12);
            bgShape3.setColor(Color.WHITE);
            childView.setLayoutParams(params2);
            childView.setBackground(bgShape3);
            childView.setGravity(Gravity.CENTER);
            childView.setPadding(10, 5, 10, 5);
            childView.setTextColor(util.currentevents.Branding.getIconback());
            parentView.addView(childView);
            module_progress_session.addView(parentView);
        }
    }

    private Intent newEmailIntent(Context context, String address,
                                  String subject, String body, String cc) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_CC, cc);
        // The message/rfc822 type limits the chooser to apps that handle email.
        intent.setType("message/rfc822");
        return intent;
    }

    /**
     * Does nothing when session is null. It fills the capacity text, the first action icon and the
     * grid of the remaining options.
     */
    private void setSessionIcons() {
        if (session != null) {
            // Display the progress bar and related controls if capacity-display
            // setting is enabled (or not stored yet).
            displayCapacityBar();

            //Check session checkin status
            setSessionCheckInStatus();
            String entityIDs = session.ButtonOptions;
            System.out.println("entityIDs " + entityIDs);
            // The same call returns the enabled flag when passed "" and the action when passed
            // "ACTION".
            checkInButtonEnable = util.getSessionCheckInStatus(session, "");
            checkInButtonAction = util.getSessionCheckInStatus(session, "ACTION");

            boolean isApplyThemeOnActionButton;

            String Settings = String.valueOf("event_Menu_IsApplyThemeOnActionButton");

            String isApplyThemeOnActionButtonSetting = dbHandler
                    .getSettingValuebyName(Settings, ((MainHome_Activity) getActivity()).util.currentevents.eventID);
            // A missing theme setting counts as true.
            isApplyThemeOnActionButton = UtilClass
                    .isNullOrBlank(isApplyThemeOnActionButtonSetting)
                    || isApplyThemeOnActionButtonSetting
                    .equalsIgnoreCase("true") ? true
                    : false;

            // When the buttons come from ButtonOptions, add the capacity button
            if (!UtilClass.isNullOrBlank(entityIDs)) {
                if (session.CapacityEnabled
                        .equalsIgnoreCase("true")) {
                    // When capacity is on and the wait-list (10) or register (11) option is
                    // listed, option 9 is appended so the capacity button is loaded too. These
                    // checks match substrings of the ID list.
                    if ((entityIDs.contains("10") || entityIDs
                            .contains("11")) && !entityIDs.contains("9")) {
                        entityIDs = entityIDs + ",9";
                    }
                }
            }
            entityList = new ArrayList<EntityOptions>();
            // The queries up to close() run on this opened connection.
            dbHandler.open();

            sessionStatus = util.checkSessionStatus(session, dbHandler);
            String capacity_msg = "";

            // Take the appropriate message
            if (dbHandler.isSessionExistsInItinerary(
                    util.currentevents.eventID, util.user.userID,
                    session.instanceId)) {
                // If already added to itinerary then display if that is enabled.
                if (session.CapacityEnabled
                        .equalsIgnoreCase("true")
                        && dbHandler
                        .getSettingValuebyName(
                                "sess_cap_set_cap_display_status",
                                util.currentevents.eventID).equalsIgnoreCase(
                                "true")) {
                    // Already registered.
                    capacity_msg = dbHandler
                            .getSettingValuebyName(
                                    "sess_cap_set_cap_confirm_seat_display_msg",
                                    util.currentevents.eventID);
                }
            } else {
                // Not added to itinerary then display capacity message.
                capacity_msg = util.getSessionCapacityMessage(session,
                        dbHandler);
            }

            String capacity_title = dbHandler.getSettingValuebyName(
                    "sess_cap_set_cap_lbl",
                    util.currentevents.eventID);

            if (!UtilClass.isNullOrBlank(capacity_msg)) {
                tv_sessioninfo_capacity_title.setText(capacity_title);

                tv_sessioninfo_capacity_title
                        .setTextColor(util.currentevents.Branding.getFont());
                tv_sessioninfo_capacity.setText(capacity_msg);
                tv_sessioninfo_capacity.setVisibility(View.VISIBLE);
                tv_sessioninfo_capacity_title.setVisibility(View.VISIBLE);
            }

            // With no ButtonOptions, both wait-list and register options are loaded. Otherwise
            // only the listed ones are loaded. Fields that are not reloaded keep their earlier
            // values.
            if (UtilClass.isNullOrBlank(session.ButtonOptions)) {
                addToWaitList = dbHandler.getEntityOptionsByID(
                        util.currentevents.eventID, "10",
                        "SESN");
                register = dbHandler.getEntityOptionsByID(
                        util.currentevents.eventID, "11",
                        "SESN");
            } else {
                if (session.ButtonOptions.contains("10")) {
                    addToWaitList = dbHandler.getEntityOptionsByID(
                            util.currentevents.eventID, "10",
                            "SESN");
                }
                if (session.ButtonOptions.contains("11")) {
                    register = dbHandler.getEntityOptionsByID(
                            util.currentevents.eventID, "11",
                            "SESN");
                }
            }
            // The first and last entries are taken as the min and max display order, so this
            // relies on the list being ordered by DisplayOrder.
            ArrayList<EntityOptions> list = dbHandler
                    .getActiveEntityOptions(
                            ((MainHome_Activity) getActivity()).util.currentevents.eventID,
                            entityIDs, "SESN", null);
            isItienary = dbHandler.isSessionExistsInItinerary(
                    util.currentevents.eventID, util.user.userID,
                    session.instanceId);

            if (isItienary) {
                isItienaryRemovable = dbHandler
                        .isRemovableSessionExistsInItinerary(
                                util.currentevents.eventID, util.user.userID,
                                session.instanceId);
            }

            dbHandler.close();

            // These flags are reset on every call, so no state carries over from a previous
            // session.
            isAddedWaitListDisabled = false;
            if (list != null && !list.isEmpty()) {
                EntityOptions eo = list.get(0);
                if (eo != null) {
                    this.MIN_DISPLAY_ORDER = eo.DisplayOrder;
                }

                eo = list.get(list.size() - 1);
                if (eo != null) {
                    MAX_DISPLAY_ORDER = eo.DisplayOrder;
                }
            }
            ArrayList<Session> list1 = dbHandler
                    .getAddedCalenderSession(((MainHome_Activity) getActivity()).util.currentevents.eventID);
            // This is true only if some session added to the calendar has this instanceId. The
            // loop variable hides the session field.
            isaddtoCalendar = false;
            if (list1 != null && list1.size() > 0) {
                for (Session session : list1) {
                    if (session != null
                            && session.instanceId.equalsIgnoreCase(sessionID)) {
                        isaddtoCalendar = true;

                    }
                }

            }
            ll_resource_container.setVisibility(View.GONE);
            if (list != null && !list.isEmpty()) {
                for (EntityOptions eo : list) {
                    // The name of option 5 is kept as the label for notes.
                    if (eo.OptionCode.equalsIgnoreCase("5")) {
                        note_label = eo.Name;
                    }
                    // The entry with the lowest display order gets the top/bottom slot. Every
                    // other entry goes to the grid. Options 10 and 11 never go to either place,
                    // since they are held in addToWaitList and register.
                    if (eo.DisplayOrder
                            .equalsIgnoreCase(this.MIN_DISPLAY_ORDER)) {
                        // First Icon
                        if (!eo.OptionCode.equalsIgnoreCase("10")
                                && !eo.OptionCode.equalsIgnoreCase("11")) {
                            setTopBottomSessionIconPosition(eo,
                                    isApplyThemeOnActionButton);
                        }
                    } else {
                        if (!eo.OptionCode.equalsIgnoreCase("10")
                                && !eo.OptionCode.equalsIgnoreCase("11")) {
                            entityList.add(eo);
                        }
                    }
                }
            }
            // The grid is hidden when only the first icon or the 10/11 options were present.
            if (!entityList.isEmpty()) {
                grid_view.setAdapter(new EntityOptionsAdapter(getActivity(),
                        android.R.layout.simple_list_item_1, entityList,
                        isApplyThemeOnActionButton));
                grid_view.setVisibility(View.VISIBLE);
                grid_view.setExpanded(true);
            } else {
                grid_view.setVisibility(View.GONE);
            }
        }
    }
}
