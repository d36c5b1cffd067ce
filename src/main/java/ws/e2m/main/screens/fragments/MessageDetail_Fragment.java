/*
 * Shows one conversation with a single sender. It reads the sender's details from the fragment
 * arguments, fills a header with name, title, company and avatar, and lists that sender's stored
 * messages under sticky day headers. populateInboxListView is the central refresh path: it loads
 * the messages for the current event, user and sender and sorts them by date. It then marks unread
 * ones as viewed locally, reports their IDs to the server, refreshes the side menu and replaces
 * the adapter contents. Sending runs through msgPost, which locks the input, runs MessagePostTask
 * and, on completion, unlocks the input and calls populateInboxListView again. The inner adapter
 * keeps the messages sorted, plus a list of distinct day strings whose index is used as each row's
 * header ID.
 */
package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.MessagePostTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.RefreshTask;
import ws.e2m.main.asynctask.RegisterUserActionTask;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.MessageDetail;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.CircleImageView;
import ws.e2m.main.uielements.DotProgressBar;
import ws.e2m.main.uielements.GeneralSwipeRefreshLayout;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Implements ChangeBrand so branding(View) can recolour the shared header. It also acts as the
 * click listener for both its own send button and the activity's home button, dispatching on the
 * view id.
 */
public class MessageDetail_Fragment extends Fragment implements ChangeBrand, View.OnClickListener {

    /**
     * Stored in onAttach and cast to MainHome_Activity in onCreate and onCreateView, so the host
     * must be that activity or those casts throw.
     */
    Activity m_activity;
    /**
     * Filled from the fragment arguments in onCreateView. Each starts as "" so an absent key
     * leaves an empty string rather than null for the later isNullOrBlank and equalsIgnoreCase
     * checks.
     */
    String senderID = "", senderName = "", senderImage = "", dateTime = "", lastMessage = "", senderType = "" , company = "", isPush = "", contributor = "",IsCreate = "";
    /**
     * The same object as m_activity, cast once in onCreateView. It is null until then, so
     * onResume, onPause and the list code depend on the view having been created.
     */
    MainHome_Activity activity;

    RecyclerView lv_post;
    MessageDetaisAdapter adapter;
    TextView tv_name, tv_title, tv_company, txt_noimg;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    ImageView imgview_logo, homebtn;
    ImageButton btn_send;
    EditText text;
    LinearLayout bottom_write_bar;
    DotProgressBar dotprogressBar;
    InputMethodManager imm;
    /**
     * Read once in onCreateView. populateInboxListView consults it again to decide whether the
     * earliest message should open the reply bar.
     */
    boolean hasReplyPrivilege = false;

    /**
     * Pull-to-refresh container. populateInboxListView stops its spinner at the end, and the
     * refresh listener stops it itself on the paths that never reach that method.
     */
    GeneralSwipeRefreshLayout swipeLayout;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so onCreate, which runs before onCreateView, can build the image loader
        // configuration from the activity.
        m_activity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Options for the header avatar: a placeholder for an empty URI or a failed load, memory
        // and disk caching, power-of-two downsampling, RGB_565 (2 bytes per pixel instead of 4 for
        // ARGB_8888) and a 300 ms fade-in.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.no_speaker_attende).showImageOnFail(R.drawable.no_speaker_attende)
                .cacheOnDisk(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300)).build();
        // ImageLoader is a process-wide singleton; the init call configures it with defaults from
        // the host activity before displayImage is used below.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault((MainHome_Activity) m_activity));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container.
        View v = inflater.inflate(R.layout.fragment_message_details, container, false);

        activity = (MainHome_Activity) m_activity;

        RelativeLayout header = (RelativeLayout) v.findViewById(R.id.rl_message_detail);
        // Applies the event's branding background to the conversation header strip.
        activity.setBackground(header);

        TextView tvHeade = (TextView) m_activity.findViewById(R.id.txt_topHeading);
        // The heading caption is looked up for the current event. The same TextView is overwritten
        // with the sender's name further down.
        tvHeade.setText(activity.databaseHandler.getHeaderCaptionforDetails(activity.util.currentevents.eventID, String.valueOf(14)));

        tv_name = (TextView) v.findViewById(R.id.tv_name);
        tv_title = (TextView) v.findViewById(R.id.tv_title);
        tv_company = (TextView) v.findViewById(R.id.tv_company);
        imgview_logo = (ImageView) v.findViewById(R.id.imgview_logo);
        imgview_logo.setContentDescription("Profile image");
        txt_noimg = (TextView) v.findViewById(R.id.txt_noimg);
        text = (EditText) v.findViewById(R.id.text);

        dotprogressBar = (DotProgressBar) v.findViewById(R.id.dot_progress_bar);

        // Enables the send button only while the trimmed text is non-empty. For example, "   "
        // keeps it unclickable at half alpha. setText calls made elsewhere also pass through here.
        text.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().trim().isEmpty()) {
                    btn_send.setClickable(true);
                    btn_send.setAlpha(1.0f);
                } else {
                    btn_send.setClickable(false);
                    btn_send.setAlpha(0.5f);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Returning false lets the EditText still process the touch (focus, cursor, keyboard)
        // after the list scrolls to the newest message.
        text.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                scrollToLastMessage();
                return false;
            }
        });

        // The send button starts disabled because the field starts empty; the TextWatcher enables
        // it once text is typed.
        btn_send = (ImageButton) v.findViewById(R.id.btn_send);
        btn_send.setOnClickListener(this);
        btn_send.setClickable(false);
        btn_send.setAlpha(0.5f);

        // Manage header icon visibility

        homebtn = (ImageView) m_activity.findViewById(R.id.btn_home);
        // The home button belongs to the activity's header. It is shown only when the sliding side
        // menu is enabled, and its click toggles that menu through onClick.
        if (UtilClass.isShowSlidingSideMenu) {
            homebtn.setVisibility(View.VISIBLE);
        } else {
            homebtn.setVisibility(View.GONE);
        }
        homebtn.setOnClickListener(this);

        imm = (InputMethodManager) m_activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Each argument is copied only when its key is present and its value non-null, then
        // trimmed. LastMessage must also be non-empty after trimming.
        Bundle data = getArguments();
        if (null != data) {
            if (data.containsKey("SenderID") && data.getString("SenderID") != null) {
                senderID = data.getString("SenderID").toString().trim();
                System.out.println("senderID" + senderID);
            }

            if (data.containsKey("SenderName") && data.getString("SenderName") != null) {
                senderName = data.getString("SenderName").toString().trim();
                System.out.println("senderName" + senderName);
            }

            if (data.containsKey("SenderImage") && data.getString("SenderImage") != null) {
                senderImage = data.getString("SenderImage").toString().trim();
                System.out.println("senderImage" + senderImage);
            }

            if (data.containsKey("DateTime") && data.getString("DateTime") != null) {
                dateTime = data.getString("DateTime").toString().trim();
                System.out.println("dateTime" + dateTime);
            }

            if (data.containsKey("LastMessage") && data.getString("LastMessage") != null && data.getString("LastMessage").toString().trim().length() > 0) {
                lastMessage = data.getString("LastMessage").toString().trim();
                System.out.println("lastMessage" + lastMessage);
            }

            if (data.containsKey("SenderType") && data.getString("SenderType") != null) {
                senderType = data.getString("SenderType").toString().trim();
                System.out.println("senderType" + senderType);
            }

            if (data.containsKey("Company") && data.getString("Company") != null) {
                company = data.getString("Company").toString().trim();
                System.out.println("Company" + company);
            }

            if (data.containsKey("isforPush") && data.getString("isforPush") != null) {
                isPush = data.getString("isforPush").toString().trim();
                System.out.println("isPush:" + isPush);
            }

            if (data.containsKey("From_Contributor") && data.getString("From_Contributor") != null) {
                contributor = data.getString("From_Contributor").toString().trim();
                System.out.println("From_Contributor:" + contributor);
            }

            if (data.containsKey("IsCreate") && data.getString("IsCreate") != null) {
                IsCreate = data.getString("IsCreate").toString().trim();
                System.out.println("IsCreate:" + IsCreate);
            }
        }

        LinearLayout ll_top = (LinearLayout) v.findViewById(R.id.ll_top);
        ll_top.setVisibility(View.GONE);

        bottom_write_bar = (LinearLayout) v.findViewById(R.id.bottom_write_bar);
        // The reply bar starts hidden. It is shown only by the IsCreate and privilege checks
        // below, or later by populateInboxListView when the user wrote the first message.
        bottom_write_bar.setVisibility(View.GONE);

        // The sender's attendee record from the local database. It can be null, in which case the
        // name stays "" and the initials placeholder gets no text.
        Attendee currentAttendee = activity.util.getAttendeDetail(senderID, activity.databaseHandler);

        hasReplyPrivilege = activity.databaseHandler.hasAppPrivilege("201805251", activity.util.currentevents.eventID, activity.util.user.userID);

        // IsCreate equal to "1" (case-insensitive) shows the reply bar regardless of the reply
        // privilege.
        if (!UtilClass.isNullOrBlank(IsCreate) && IsCreate.equalsIgnoreCase("1")) {
            bottom_write_bar.setVisibility(View.VISIBLE);
        } else {
            if (hasReplyPrivilege) {
                bottom_write_bar.setVisibility(View.VISIBLE);
            }
        }

        // Runs after the bar's visibility is decided, so a sender with messaging disabled locks
        // the input even when the bar is visible.
        setReplyChatdisable();

        GradientDrawable shape = new GradientDrawable();
        // A corner radius far larger than half the view's size makes the rectangle render as a
        // circle behind the initials.
        shape.setCornerRadius(270);
        shape.setColor(activity.util.currentevents.Branding.getIconback());
        txt_noimg.setBackground(shape);

        txt_noimg.setVisibility(View.GONE);

        String settingValue = "";
        String name = "";
        // The name display setting picks the order: "1" gives last then first, "2" gives first
        // then last. For example, firstName "Ana" and lastName "Ruiz" become "Ruiz Ana" under "1".
        // Any other value leaves the name empty.
        settingValue = activity.databaseHandler.getSettingValuebyName(String.valueOf("Settings_SortingGrouping_Attendees_NameDisplayFormat"), activity.util.currentevents.eventID);

        if (null != currentAttendee) {
            if (settingValue.equalsIgnoreCase("1")) {
                name = currentAttendee.lastName + " " + currentAttendee.firstName;
                txt_noimg.setText(UtilClass.manipulateStringNoImage(currentAttendee.lastName, currentAttendee.firstName));
            } else if (settingValue.equalsIgnoreCase("2")) {
                name = currentAttendee.firstName + " " + currentAttendee.lastName;
                txt_noimg.setText(UtilClass.manipulateStringNoImage(currentAttendee.firstName, currentAttendee.lastName));
            }
        }
        tv_name.setText(name);
        // senderType goes through removeHTML before being shown as the title line.
        tv_title.setText(UtilClass.removeHTML(senderType));
        tv_company.setText(company);

        TextView title = (TextView) m_activity.findViewById(R.id.txt_topHeading);
        // Replaces the caption set earlier in this method with the sender's display name.
        title.setText(name);

        final ProgressBar spinner = (ProgressBar) v.findViewById(R.id.pb_loading);

        // A blank image URL shows the initials placeholder straight away; otherwise the loading
        // listener swaps the spinner, the image and the placeholder.
        if (!UtilClass.isNullOrBlank(senderImage)) {
            imageLoader.displayImage(senderImage, imgview_logo, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    spinner.setVisibility(View.VISIBLE);
                    imgview_logo.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    spinner.setVisibility(View.GONE);
                    imgview_logo.setVisibility(View.GONE);

                    txt_noimg.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    spinner.setVisibility(View.GONE);
                    imgview_logo.setVisibility(View.VISIBLE);
                }
            }, new ImageLoadingProgressListener() {
                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total) {
                    // Converts bytes to a percentage; for example, 512 of 2048 bytes gives 25.
                    spinner.setProgress(Math.round(100.0f * current / total));
                }
            });
        } else {
            imgview_logo.setVisibility(View.GONE);
            txt_noimg.setVisibility(View.VISIBLE);
        }

        // The profile navigation is wired only when the fragment was not opened with a
        // From_Contributor value.
        if (UtilClass.isNullOrBlank(contributor)) {

            ll_top.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    if (m_activity.getCurrentFocus() != null) {
                        // Hides the keyboard before navigating away, using the focused view's
                        // window token.
                        imm.hideSoftInputFromWindow(m_activity.getCurrentFocus().getWindowToken(), 0);
                    }

                    Attendee attendee = activity.util.getAttendeDetail(senderID, activity.databaseHandler);

                    if (null != attendee) {
                        // Set before either branch, so the selected attendee is already on the
                        // activity when the next fragment starts.
                        activity.currentAttendee = attendee;

                        // When the sender is the logged-in user (IDs compared case-insensitively),
                        // the user's own profile opens instead. Tablets use
                        // startTabletListFragmentAdd and phones use startFragment.
                        if (null != activity.util.user && activity.util.user.userID.trim().length() > 0 && activity.util.user.userID.equalsIgnoreCase(senderID)) {
                            if (activity.util.isTablet) {
                                activity.util.startTabletListFragmentAdd(activity, new MyProfileFragment(), "MyProfile_Fragment", false, null, null);
                            } else {
                                activity.util.startFragment(m_activity, new MyProfileFragment(), "MyProfile_Fragment");
                            }
                        } else {
                            // Another attendee's profile opens only with the profile-view
                            // privilege for this event and user; without it the tap does nothing.
                            boolean hasAttendeeProfileViewPrivilege = activity.databaseHandler.hasAttendeeProfileViewPrivilege("201805252", activity.util.currentevents.eventID, activity.util.user.userID);
                            if (hasAttendeeProfileViewPrivilege) {
                                AttendeeProfileFragment attendeesDetail = new AttendeeProfileFragment();
                                if (activity.util.isTablet) {
                                    activity.util.startTabletListFragmentAdd(activity, attendeesDetail, "AttendesDetail_Fragment", false, null, null);
                                } else {
                                    activity.util.startFragment(m_activity, attendeesDetail, "AttendesDetail_Fragment");
                                }
                            }
                        }
                    } else {
                        // No local record for the sender, so there is no profile to open.
                        Toast.makeText((MainHome_Activity) m_activity, R.string.no_attendee, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        // Must run after tv_name is bound, because branding recolours that view.
        branding(v);

        lv_post = (RecyclerView) v.findViewById(R.id.lv_relList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Not reversed, so the oldest message is at the top and the newest at position itemCount -
        // 1, which every scroll call targets.
        layoutManager.setReverseLayout(false);
        lv_post.setLayoutManager(layoutManager);

        adapter = new MessageDetaisAdapter(this);
        lv_post.setAdapter(adapter);

        lv_post.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The list shrank (e.g. the keyboard opened): keep the last message in view
                if (bottom < oldBottom) {
                    // The 200 ms delay lets the resized layout settle before scrolling. The
                    // Handler is created on the UI thread, so the runnable runs on the main
                    // looper.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollToLastMessage();
                        }
                    }, 200);
                }
            }
        });

        // The decoration caches header views by header ID.
        final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(adapter);
        lv_post.addItemDecoration(headersDecor);

        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Clears those cached headers whenever the adapter calls notifyDataSetChanged, so
                // day captions are rebuilt after every reload.
                headersDecor.invalidateHeaders();
            }
        });

        swipeLayout = (GeneralSwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A refresh only re-reads the local database through populateInboxListView, which
                // stops the spinner itself. The spinner is stopped here only when an exception
                // escapes or there is no network.
                if (UtilClass.isNetworkAvailable(m_activity)) {
                    try {
                        populateInboxListView();
                    } catch (Exception e) {
                        if (swipeLayout.isRefreshing()) {
                            swipeLayout.setRefreshing(false);
                        }
                    }
                } else {
                    Toast.makeText(m_activity, R.string.nonet, Toast.LENGTH_SHORT).show();
                    if (swipeLayout.isRefreshing()) {
                        swipeLayout.setRefreshing(false);
                    }
                }
            }
        });
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);

        swipeLayout.setOnChildScrollUpListener(new GeneralSwipeRefreshLayout.OnChildScrollUpListener() {
            @Override
            public boolean canChildScrollUp() {
                // The swipe gesture is allowed only when the list is at its top;
                // canScrollVertically(-1) is true while content remains above.
                return lv_post != null && lv_post.canScrollVertically(-1);
            }
        });

        // Initial load from the local database. The list views and swipeLayout must already be
        // bound because the method touches them.
        populateInboxListView();

        return v;
    }

    /**
     * With a network connection, RefreshTask runs first and the messaging-disabled check runs in
     * its completion callback. Offline, the same check runs at once against stored data. Only an
     * isMessageDisabled value of "true" (case-insensitive) locks the input.
     */
    private void setReplyChatdisable() {
        if (UtilClass.isNetworkAvailable(getActivity())) {
            new RefreshTask(getActivity(), new ProcessTask() {
                @Override
                public void completeTask() {
                    Attendee attendee = activity.util.getAttendeDetail(senderID, activity.databaseHandler);

                    if (null != attendee) {
                        if (attendee.isMessageDisabled.equalsIgnoreCase("true")) {
                            // setText fires the TextWatcher, which enables the send button because
                            // the text is non-empty. That is why the button is disabled again only
                            // after this call.
                            text.setText("Messaging disabled");
                            text.setAlpha(0.5f);
                            text.setFocusable(false);
                            text.setInputType(InputType.TYPE_NULL);

                            btn_send.setAlpha(0.5f);
                            btn_send.setClickable(false);
                        }
                    }
                }
            }, true, "1").execute();
        } else {
            // Same lock as the online branch, applied immediately from the locally stored
            // attendee.
            Attendee attendee = activity.util.getAttendeDetail(senderID, activity.databaseHandler);

            if (null != attendee) {
                if (attendee.isMessageDisabled.equalsIgnoreCase("true")) {
                    text.setText("Messaging disabled");
                    text.setAlpha(0.5f);
                    text.setFocusable(false);
                    text.setInputType(InputType.TYPE_NULL);

                    btn_send.setAlpha(0.5f);
                    btn_send.setClickable(false);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sliding menu touch mode: none
        activity.sm.setTouchModeAbove(2);
        // The footer is hidden only on phones; onPause shows it again on every device.
        if (!activity.util.isTablet)
            activity.include_footer.setVisibility(View.GONE);

        // After one second the window leaves fullscreen and the list jumps to the newest message.
        // onPause reverses both flags with the same delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                m_activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                m_activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                scrollToLastMessage();
            }
        }, 1000);
    }

    /**
     * Does nothing until the list and its adapter exist or while the list is empty. With 12 items
     * it scrolls to position 11.
     */
    void scrollToLastMessage() {
        if (lv_post != null && lv_post.getAdapter() != null) {
            int size = lv_post.getAdapter().getItemCount();
            if (size > 0)
                lv_post.scrollToPosition(size - 1);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Shown unconditionally, since onResume hides it only on phones.
        activity.include_footer.setVisibility(View.VISIBLE);
        // Sliding menu touch mode: fullscreen
        activity.sm.setTouchModeAbove(1);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                m_activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                m_activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }
        }, 1000);
    }

    /**
     * Opens the database first and closes it only after the unread bookkeeping and the server
     * report, so every database call in between runs on the open connection.
     */
    private void populateInboxListView() {
        activity.databaseHandler.open();

        ArrayList<MessageDetail> msgDetailList = activity.databaseHandler.getAllMsgDetailList(activity.util.currentevents.eventID, activity.util.user.userID, senderID);

        if (msgDetailList != null && !msgDetailList.isEmpty()) {
            // Sorts oldest first by DateTime in "yyyy-MM-dd HH:mm:ss". A pair that fails to parse
            // compares as equal. This order matters for the get(0) check below, even though the
            // adapter sorts again.
            Collections.sort(msgDetailList, new Comparator<MessageDetail>() {
                @SuppressLint("SimpleDateFormat")
                @Override
                public int compare(MessageDetail lhs, MessageDetail rhs) {
                    int result = 0;
                    Locale locale = new Locale("en");
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale);
                    try {
                        Date d1 = sdf.parse(lhs.DateTime);
                        Date d2 = sdf.parse(rhs.DateTime);
                        result = d1.compareTo(d2);
                        return result;
                    } catch (Exception e) {
                        System.out.println("=====CommentsAdapter Exception====");
                        e.printStackTrace();
                        return result;
                    }
                }
            });
        }

        // Without the reply privilege, the reply bar still appears when the earliest message was
        // sent by the current user. The messaging-disabled lock is then applied again.
        if (!hasReplyPrivilege) {
            if (msgDetailList != null && !msgDetailList.isEmpty()) {
                MessageDetail messageDetail = msgDetailList.get(0);
                if (null != messageDetail) {
                    if (messageDetail.SenderID.equalsIgnoreCase(activity.util.user.userID)) {
                        bottom_write_bar.setVisibility(View.VISIBLE);
                        setReplyChatdisable();
                    }
                }
            }
        }

        // Builds a comma-separated list of unread IDs. For example, unread messages with IDs 7 and
        // 9 give "7,9"; with none unread it stays "".
        String messageIDs = "";
        if (msgDetailList != null && !msgDetailList.isEmpty()) {
            for (MessageDetail detail : msgDetailList) {
                if (detail.IsViewed.equalsIgnoreCase("0")) {
                    if (!UtilClass.isNullOrBlank(messageIDs)) {
                        messageIDs = messageIDs + "," + detail.MessageID;
                    } else {
                        messageIDs = detail.MessageID;
                    }
                }

                // Each unread message is set to "1" in memory, its sender's Notification rows for
                // this event are deleted and the record is written back. sqlEscapeString wraps
                // each value as a quoted SQL string literal.
                if (detail.IsViewed.equalsIgnoreCase("0")) {
                    detail.IsViewed = "1";

                    String query = "DELETE FROM Notification WHERE EventId=" + DatabaseUtils.sqlEscapeString(activity.util.currentevents.eventID) + " AND Id IN (" + DatabaseUtils.sqlEscapeString(detail.SenderID) + ")";
                    activity.databaseHandler.ExecuteRequest(query);
                    activity.databaseHandler.insertMessageDetail(detail);
                }
            }
        }
        // The side menu is reached through a static reference on MainHome_Activity. It reloads its
        // data, redraws both lists and its footer tab so they reflect the messages just marked
        // viewed.
        MainHome_Activity.menuSlidingFragment.populateData();
        MainHome_Activity.menuSlidingFragment.listSubAdapter.notifyDataSetChanged();
        MainHome_Activity.menuSlidingFragment.listMainAdapter.notifyDataSetChanged();
        MainHome_Activity.menuSlidingFragment.refreshFooterTab();

        if (UtilClass.isNetworkAvailable(getActivity())) {
            // Sends the viewed IDs with the user and event IDs; the result is ignored. It runs
            // even when messageIDs is "", and offline the local changes stay unreported.
            new RegisterUserActionTask(getActivity(), "", new CompleteTask() {
                @Override
                public void completeTask(Object result) {
                }
            }).execute(messageIDs, "9", activity.util.user.userID, activity.util.currentevents.eventID, "9");
        }

        activity.databaseHandler.close();

        // Stops the pull-to-refresh spinner, whether this load came from a swipe, a send or the
        // first display.
        if (swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
        }

        if (adapter != null) {
            // The contents are replaced, not merged. clear then addAll each re-sort and recompute
            // the day sections before notifying.
            adapter.clear();
        }
        if (msgDetailList != null && !msgDetailList.isEmpty()) {
            // After addAll the adapter holds the same number of items, so size - 1 is the newest
            // message.
            int presentPosition = msgDetailList.size();

            adapter.addAll(msgDetailList);
            lv_post.scrollToPosition(presentPosition - 1);
        }
    }

    /**
     * Both dates are moved to midnight and their absolute gap is floored to whole days. 0 gives
     * "Today", 1 gives "Yesterday", 2 to 6 give the weekday name, and more than 6 uses
     * displayformat. For example, a gap of 3 days returns the full weekday name such as "Monday".
     * A parse failure returns "".
     */
    String getDisplayDate(String datetime, String inputformat, String displayformat) {
        String dt = "";

        boolean isToday = false;
        boolean isYesterday = false;
        boolean isLastWeek = false;
        boolean isWithin_a_Week = false;

        SimpleDateFormat sdf = new SimpleDateFormat(inputformat, Locale.ENGLISH);
        try {
            Date commDate = sdf.parse(datetime);
            commDate.setMinutes(0);
            commDate.setHours(0);
            commDate.setSeconds(0);

            Date todayDate = new Date(System.currentTimeMillis());
            todayDate.setMinutes(0);
            todayDate.setHours(0);
            todayDate.setSeconds(0);

            // Math.abs makes a day after today match the same labels as a day before it.
            long different = Math.abs(todayDate.getTime() - commDate.getTime());

            long secondsInMilli = 1000;
            long minutesInMilli = secondsInMilli * 60;
            long hoursInMilli = minutesInMilli * 60;
            long daysInMilli = hoursInMilli * 24;

            long daysDiff = different / daysInMilli;

            if (daysDiff > 6) {
                isLastWeek = true;
            } else {
                if (daysDiff == 1) {
                    isYesterday = true;
                } else if (daysDiff == 0) {
                    isToday = true;
                } else {
                    isWithin_a_Week = true;
                }
            }

            if (isToday) {
                return "Today";
            } else if (isYesterday) {
                return "Yesterday";
            } else if (isLastWeek) {
                return new SimpleDateFormat(displayformat, Locale.ENGLISH).format(commDate);
            } else if (isWithin_a_Week) {
                return new SimpleDateFormat("EEEE", Locale.ENGLISH).format(commDate);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dt;
    }

    @Override
    public void branding(View v) {
        ((RelativeLayout) activity.findViewById(R.id.include_header)).setBackgroundColor(activity.util.currentevents.Branding.getTopBar());

        tv_name.setTextColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());
    }

    @Override
    public void onClick(View view) {

        // Two ids are handled: the home button toggles the sliding menu and the send button posts
        // the message.
        switch (view.getId()) {

            case R.id.btn_home:
                activity.toggle();
                break;

            case R.id.btn_send:
                msgPost();
                break;
        }
    }

    /**
     * Requires a network connection and non-blank text, otherwise it shows a toast. The access
     * token is loaded only when a user ID is present; otherwise null is passed to the task.
     */
    private void msgPost() {
        if (UtilClass.isNetworkAvailable(activity)) {
            if (!UtilClass.isNullOrBlank(text.getText().toString())) {
                if (m_activity.getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(m_activity.getCurrentFocus().getWindowToken(), 0);
                }

                String token = null;
                if (activity.util.user != null && !UtilClass.isNullOrBlank(activity.util.user.userID)) {
                    token = activity.pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
                }

                // The input and send button are locked and the dots shown while the post is in
                // flight. The typed text stays in place so it can be read when the task executes.
                text.setAlpha(0.5f);
                text.setInputType(InputType.TYPE_NULL);

                btn_send.setAlpha(0.5f);
                btn_send.setClickable(false);

                dotprogressBar.setVisibility(View.VISIBLE);

                MessagePostTask messagePostTask = new MessagePostTask(activity, token, activity.databaseHandler, new ProcessTask() {
                    @Override
                    public void completeTask() {

                        // The callback may arrive after the fragment has left its activity, so the
                        // view work runs only while it is still added.
                        if (isAdded()) {
                            text.setAlpha(1.0f);
                            text.setInputType(InputType.TYPE_CLASS_TEXT);

                            // Only the alpha is restored here. The setText("") call below fires
                            // the TextWatcher, which sets the button back to unclickable and half
                            // alpha until new text is typed.
                            btn_send.setAlpha(1.0f);

                            dotprogressBar.setVisibility(View.GONE);

                            Attendee attendee = activity.util.getAttendeDetail(senderID, activity.databaseHandler);
                            if (null != attendee) {
                                MyApplication.setGATracking(m_activity, "Attendee",
                                        attendee.attendeeName, "Messaged", null);
                            }

                            text.setText("");
                            // Reloads from the database so the posted message appears, assuming
                            // MessagePostTask has stored it by then.
                            populateInboxListView();
                        }
                    }
                }, false);
                // Passes the sender's ID, the user's ID, the event ID, the trimmed text and
                // senderType positionally to the task.
                messagePostTask.execute("23", senderID, activity.util.user.userID, activity.util.currentevents.eventID, text.getText().toString().trim(), senderType, "");
            } else {
                Toast.makeText(m_activity, R.string.pls_enter_msg, Toast.LENGTH_SHORT).show();
            }
        } else {
            // Offline: the progress dots are hidden and nothing is posted.
            dotprogressBar.setVisibility(View.GONE);
            Toast.makeText(m_activity, R.string.nonet, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Reset the support library's child fragment manager through reflection
        try {
            // The field name must match the support Fragment's private field. If it doesn't, the
            // NoSuchFieldException is rethrown as a RuntimeException from onDetach.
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
     * Holds the messages plus a list of distinct day strings. Every add, clear or remove re-sorts
     * the messages and rebuilds the day list before views read them.
     */
    abstract class MessageDetaisAbstractAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
        private ArrayList<MessageDetail> items = new ArrayList<MessageDetail>();
        private ArrayList<String> sectionList = new ArrayList<>();

        public MessageDetaisAbstractAdapter() {
            // Stable IDs come from getItemId, which uses each MessageDetail's hashCode.
            setHasStableIds(true);
        }

        public void addAll(Collection<? extends MessageDetail> items) {
            // A null collection is ignored and no notification is sent.
            if (items != null) {
                this.items.addAll(items);
                calculateUniqueHeader();
                notifyDataSetChanged();
            }
        }

        public void add(MessageDetail item) {
            this.items.add(item);
            calculateUniqueHeader();
            notifyDataSetChanged();
        }

        public void add(int index, MessageDetail item) {
            this.items.add(index, item);
            calculateUniqueHeader();
            notifyDataSetChanged();
        }

        public void addAll(int index, Collection<? extends MessageDetail> items) {
            if (items != null) {
                this.items.addAll(index, items);
                calculateUniqueHeader();
                notifyDataSetChanged();
            }
        }

        public void addAll(MessageDetail... items) {
            addAll(Arrays.asList(items));
        }

        public void clear() {
            items.clear();
            calculateUniqueHeader();
            notifyDataSetChanged();
        }

        public void remove(String item) {
            items.remove(item);
            calculateUniqueHeader();
            notifyDataSetChanged();
        }

        public void remove(int item) {
            // An index at or past the end is ignored. Unlike the other mutators this one does not
            // notify, so a caller must notify the adapter itself.
            if (items != null && item < items.size()) {
                items.remove(item);
                calculateUniqueHeader();
            }
        }

        public MessageDetail getItem(int position) {
            // Returns null for any position outside the list, which getItemViewType and
            // getHeaderId check for.
            if (items != null && position > -1 && position < items.size())
                return items.get(position);
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Requires a valid position, because getItem returns null outside the list.
            return getItem(position).hashCode();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        // Sorts the messages by date and collects one section per distinct day
        void calculateUniqueHeader() {
            // The day list is rebuilt from scratch each time. If the items are empty it stays
            // empty, so every header lookup returns -1.
            sectionList = new ArrayList<>();
            if (items != null && !items.isEmpty()) {

                // Here a pair that fails to parse is ordered left-hand first, because result
                // starts at -1.
                Collections.sort(items, new Comparator<MessageDetail>() {
                    @SuppressLint("SimpleDateFormat")
                    @Override
                    public int compare(MessageDetail lhs, MessageDetail rhs) {
                        int result = -1;
                        Locale locale = new Locale("en");
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale);
                        try {
                            Date d1 = sdf.parse(lhs.DateTime);
                            Date d2 = sdf.parse(rhs.DateTime);
                            result = d1.compareTo(d2);
                            return result;
                        } catch (Exception e) {
                            System.out.println("=====CommentsAdapter Exception====");
                            e.printStackTrace();
                            return result;
                        }
                    }
                });

                int size = items.size();
                String headTitle = "";
                // The messages are sorted, so comparing each day with the previous one is enough
                // to find distinct days. For example, days A, A, B, C, C give [A, B, C] with
                // indexes 0, 1 and 2.
                for (int i = 0; i < size; i++) {
                    String[] splittedDateTime = items.get(i).DateTime.split(" ");
                    String date = splittedDateTime[0];

                    if (!headTitle.equalsIgnoreCase(date)) {
                        sectionList.add(date);
                        headTitle = date;
                    }
                }

            }
        }

        /**
         * Linear search for a day string, case-insensitive; returns -1 when it is absent.
         * getHeaderId uses this index, so all rows of one day share a header ID.
         */
        int findHeaderIndex(String objects) {
            int size = sectionList.size();
            for (int i = 0; i < size; i++) {
                if (sectionList.get(i).equalsIgnoreCase(objects)) {
                    return i;
                }
            }
            return -1;
        }
    }

    /**
     * Adds sticky day headers on top of the base adapter. All rows use one layout, and
     * configureMessageViewHolder decides per message whether the left or right side is shown.
     */
    class MessageDetaisAdapter extends MessageDetaisAbstractAdapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
        Fragment context;
        final int HEADER = 0;
        final int MESSAGE = 1;

        GradientDrawable shape, leftShape, rightShape;
        /**
         * Position of the single row whose date line is expanded, or -1 when none is.
         */
        int messageClickIndex = -1;

        /**
         * Uses the fragment's resources and context, so it must be built while the fragment is
         * attached, as it is in onCreateView.
         */
        MessageDetaisAdapter(Fragment context) {
            this.context = context;

            shape = new GradientDrawable();
            shape.setCornerRadius(270);
            // One circle drawable shared by every row as the initials background, coloured with
            // the branding icon colour.
            shape.setColor(activity.util.currentevents.Branding.getIconback());

            leftShape = new GradientDrawable();
            leftShape.setCornerRadius(getResources().getDimension(R.dimen.curve_size));
            leftShape.setColor(ContextCompat.getColor(getContext(), R.color.gray48));

            rightShape = new GradientDrawable();
            rightShape.setCornerRadius(getResources().getDimension(R.dimen.curve_size));
            rightShape.setColor(Color.parseColor("#0000FF"));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = context.getLayoutInflater();
            // The viewType is not used; every row inflates the same layout that contains both
            // message sides.
            return new MessageViewHolder(inflater.inflate(R.layout.row_message_detail, parent, false));
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof MessageViewHolder) {
                MessageViewHolder viewHolder = (MessageViewHolder) holder;

                if (getItem(position) instanceof MessageDetail) {
                    configureMessageViewHolder(viewHolder, position);
                }
            }
        }

        /**
         * Maps a row to the index of its day, the text before the first space in DateTime. An
         * out-of-range position looks up "" and gets -1.
         */
        @Override
        public long getHeaderId(int position) {
            String inputPattern = "";
            if (position > -1) {
                MessageDetail item = getItem(position);
                if (item != null) {
                    inputPattern = item.DateTime.split(" ")[0];
                }
            }

            return findHeaderIndex(inputPattern);
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            LayoutInflater inflater = context.getLayoutInflater();
            return new HeaderViewHolder(inflater.inflate(R.layout.list_row_node_details_header, parent, false));
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof HeaderViewHolder) {
                HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
                MessageDetail item = getItem(position);
                if (null != item) {
                    String inputPattern = item.DateTime.split(" ")[0];
                    viewHolder.heading.setText(getDisplayDate(inputPattern, "yyyy-MM-dd", UtilClass.getInstance().currentevents.dateFormat));
                    viewHolder.cv_header.setCardBackgroundColor(activity.util.currentevents.Branding.getTopBar());
                    viewHolder.heading.setTextColor(Color.parseColor("#FFFFFF"));
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // 1 for any valid position, -1 otherwise.
            if (null != getItem(position)) {
                return MESSAGE;
            }
            return -1;
        }

        /**
         * Holders are recycled, so every part of both sides is hidden first; otherwise a row
         * reused from the other side would keep the old views visible.
         */
        void configureMessageViewHolder(final MessageViewHolder holder, final int position) {
            final MessageDetail msgDetail = getItem(position);

            holder.rl_layout_left.setVisibility(View.GONE);
            holder.rl_layout_right.setVisibility(View.GONE);
            holder.rl_image_left.setVisibility(View.GONE);
            holder.rl_image_right.setVisibility(View.GONE);
            holder.imgview_logo_left.setVisibility(View.GONE);
            holder.imgview_logo_right.setVisibility(View.GONE);
            holder.txt_noimg_left.setVisibility(View.GONE);
            holder.txt_noimg_right.setVisibility(View.GONE);
            holder.pb_loading_left.setVisibility(View.GONE);
            holder.pb_loading_right.setVisibility(View.GONE);
            holder.ll_msg_left.setVisibility(View.GONE);
            holder.ll_msg_right.setVisibility(View.GONE);
            holder.tv_msgdate_left.setVisibility(View.GONE);
            holder.tv_msgdate_right.setVisibility(View.GONE);
            holder.ll_text_left.setVisibility(View.GONE);
            holder.ll_text_right.setVisibility(View.GONE);
            holder.tv_left.setVisibility(View.GONE);
            holder.tv_right.setVisibility(View.GONE);

            // Looks up the sender and the name setting in the database on every bind, including
            // the sender of each message.
            Attendee attendee = activity.util.getAttendeDetail(msgDetail.SenderID, activity.databaseHandler);
            String settingValue = activity.databaseHandler.getSettingValuebyName(String.valueOf("Settings_SortingGrouping_Attendees_NameDisplayFormat"), activity.util.currentevents.eventID);

            // DateTime must hold a day and a time separated by a space, otherwise index 1 throws.
            // Both parts are formatted by the utility and joined with a space.
            String[] splittedDateTime = msgDetail.DateTime.split(" ");

            String date = activity.util.displayMessageDate(splittedDateTime[0]);
            String time = UtilClass.getInstance().displayMesageTime(splittedDateTime[1]);

            date = date + " " + time;

            // Own messages are shown on the right, received ones on the left
            if (msgDetail.SenderID.equalsIgnoreCase(activity.util.user.userID)) {
                holder.rl_layout_right.setVisibility(View.VISIBLE);

                holder.ll_msg_right.setVisibility(View.VISIBLE);
                holder.ll_text_right.setVisibility(View.VISIBLE);
                final int sdk = Build.VERSION.SDK_INT;
                holder.tv_right.setVisibility(View.VISIBLE);
                holder.tv_right.setText(msgDetail.MessageContent);

                holder.tv_msgdate_right.setText(date);

                // The date line appears only on the expanded row; on every other row it stays
                // hidden from the reset above.
                if (messageClickIndex > -1 && messageClickIndex == position) {
                    holder.tv_msgdate_right.setVisibility(View.VISIBLE);
                }

                holder.txt_noimg_right.setBackground(shape);

                if (null != attendee) {
                    // Initials follow the same name-order setting as the conversation header.
                    if (settingValue.equalsIgnoreCase("1")) {
                        holder.txt_noimg_right.setText(UtilClass.manipulateStringNoImage(attendee.lastName, attendee.firstName));
                    } else if (settingValue.equalsIgnoreCase("2")) {
                        holder.txt_noimg_right.setText(UtilClass.manipulateStringNoImage(attendee.firstName, attendee.lastName));
                    }
                }

                holder.rl_image_right.setVisibility(View.VISIBLE);

                if (null != attendee && !UtilClass.isNullOrBlank(attendee.attendeeImage)) {

                    // The image request carries an Authorization header through LazyHeaders.
                    GlideUrl glideUrl = new GlideUrl(attendee.attendeeImage,
                            new LazyHeaders.Builder()
                                    .addHeader("Authorization", "YOUR_AUTHORIZATION_KEY")
                                    .build());

                    Glide.with(context)
                            .load(glideUrl)
                            .listener(new RequestListener<GlideUrl, GlideDrawable>() {
                                // Both callbacks return false, so Glide still handles the target
                                // itself; the listener only swaps the progress bar, image and
                                // initials.
                                @Override
                                public boolean onException(Exception e, GlideUrl model, Target<GlideDrawable> target, boolean isFirstResource) {
                                    holder.pb_loading_right.setVisibility(View.GONE);
                                    holder.imgview_logo_right.setVisibility(View.GONE);
                                    holder.txt_noimg_right.setVisibility(View.VISIBLE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable resource, GlideUrl model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    holder.pb_loading_right.setVisibility(View.GONE);
                                    holder.imgview_logo_right.setVisibility(View.VISIBLE);
                                    holder.txt_noimg_right.setVisibility(View.GONE);
                                    return false;
                                }
                            })
                            .into(holder.imgview_logo_right);
                } else {
                    // Cancels any pending load on the recycled ImageView so an image started for
                    // an earlier row cannot appear here.
                    Glide.clear(holder.imgview_logo_right);
                    holder.imgview_logo_right.setVisibility(View.GONE);
                    holder.txt_noimg_right.setVisibility(View.VISIBLE);
                }
            } else {
                // A received message uses the left side, with the same steps as the right side.
                holder.rl_layout_left.setVisibility(View.VISIBLE);

                holder.ll_msg_left.setVisibility(View.VISIBLE);
                holder.ll_text_left.setVisibility(View.VISIBLE);
                final int sdk = Build.VERSION.SDK_INT;
                holder.tv_left.setVisibility(View.VISIBLE);
                holder.tv_left.setText(msgDetail.MessageContent);

                holder.tv_msgdate_left.setText(date);

                if (messageClickIndex > -1 && messageClickIndex == position) {
                    holder.tv_msgdate_left.setVisibility(View.VISIBLE);
                }

                holder.txt_noimg_left.setBackground(shape);

                if (null != attendee) {
                    if (settingValue.equalsIgnoreCase("1")) {
                        holder.txt_noimg_left.setText(UtilClass.manipulateStringNoImage(attendee.lastName, attendee.firstName));
                    } else if (settingValue.equalsIgnoreCase("2")) {
                        holder.txt_noimg_left.setText(UtilClass.manipulateStringNoImage(attendee.firstName, attendee.lastName));
                    }
                }

                holder.rl_image_left.setVisibility(View.VISIBLE);

                // Same avatar handling as the right side, using the left-side views.
                if (null != attendee && !UtilClass.isNullOrBlank(attendee.attendeeImage)) {

                    GlideUrl glideUrl = new GlideUrl(attendee.attendeeImage,
                            new LazyHeaders.Builder()
                                    .addHeader("Authorization", "YOUR_AUTHORIZATION_KEY")
                                    .build());

                    Glide.with(context)
                            .load(glideUrl)
                            .listener(new RequestListener<GlideUrl, GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, GlideUrl model, Target<GlideDrawable> target, boolean isFirstResource) {
                                    holder.pb_loading_left.setVisibility(View.GONE);
                                    holder.imgview_logo_left.setVisibility(View.GONE);
                                    holder.txt_noimg_left.setVisibility(View.VISIBLE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable resource, GlideUrl model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    holder.pb_loading_left.setVisibility(View.GONE);
                                    holder.imgview_logo_left.setVisibility(View.VISIBLE);
                                    holder.txt_noimg_left.setVisibility(View.GONE);
                                    return false;
                                }
                            })
                            .into(holder.imgview_logo_left);
                } else {
                    // Clears any load left over from a previous binding of this holder before
                    // showing the initials.
                    Glide.clear(holder.imgview_logo_left);
                    holder.imgview_logo_left.setVisibility(View.GONE);
                    holder.txt_noimg_left.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Holds the sticky day header views; onBindHeaderViewHolder fills heading and cv_header.
         */
        class HeaderViewHolder extends RecyclerView.ViewHolder {
            TextView heading;
            RelativeLayout rl_header;
            CardView cv_header;

            public HeaderViewHolder(View itemView) {
                super(itemView);
                heading = (TextView) itemView.findViewById(R.id.tvHeader);
                rl_header = (RelativeLayout) itemView.findViewById(R.id.rl_header);
                cv_header = (CardView) itemView.findViewById(R.id.cv_header);
            }
        }

        /**
         * Caches both sides of a row. Taps on either message bubble toggle its date line through
         * the shared messageClickIndex.
         */
        class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            RelativeLayout rl_layout_left, rl_image_left;
            ImageView imgview_logo_left;
            TextView txt_noimg_left;
            ProgressBar pb_loading_left;
            LinearLayout ll_msg_left, ll_text_left;
            TextView tv_msgdate_left, tv_left;

            RelativeLayout rl_layout_right, rl_image_right;
            ImageView imgview_logo_right;
            TextView txt_noimg_right;
            ProgressBar pb_loading_right;
            LinearLayout ll_msg_right, ll_text_right;
            TextView tv_msgdate_right, tv_right;

            public MessageViewHolder(View itemView) {
                super(itemView);

                rl_layout_left = (RelativeLayout) itemView.findViewById(R.id.rl_layout_left);
                rl_image_left = (RelativeLayout) itemView.findViewById(R.id.rl_image_left);
                imgview_logo_left = (CircleImageView) itemView.findViewById(R.id.imgview_logo_left);
                txt_noimg_left = (TextView) itemView.findViewById(R.id.txt_noimg_left);
                pb_loading_left = (ProgressBar) itemView.findViewById(R.id.pb_loading_left);
                ll_msg_left = (LinearLayout) itemView.findViewById(R.id.ll_msg_left);
                tv_msgdate_left = (TextView) itemView.findViewById(R.id.tv_msgdate_left);
                ll_text_left = (LinearLayout) itemView.findViewById(R.id.ll_text_left);
                tv_left = (TextView) itemView.findViewById(R.id.tv_left);

                ll_text_left.setOnClickListener(this);

                rl_layout_right = (RelativeLayout) itemView.findViewById(R.id.rl_layout_right);
                rl_image_right = (RelativeLayout) itemView.findViewById(R.id.rl_image_right);
                imgview_logo_right = (CircleImageView) itemView.findViewById(R.id.imgview_logo_right);
                txt_noimg_right = (TextView) itemView.findViewById(R.id.txt_noimg_right);
                pb_loading_right = (ProgressBar) itemView.findViewById(R.id.pb_loading_right);
                ll_msg_right = (LinearLayout) itemView.findViewById(R.id.ll_msg_right);
                tv_msgdate_right = (TextView) itemView.findViewById(R.id.tv_msgdate_right);
                ll_text_right = (LinearLayout) itemView.findViewById(R.id.ll_text_right);
                tv_right = (TextView) itemView.findViewById(R.id.tv_right);

                ll_text_right.setOnClickListener(this);
            }

            // Toggles the date line of the tapped message and collapses the previously opened one
            @Override
            public void onClick(View v) {
                // Tapping a new row rebinds the previously expanded one through notifyItemChanged,
                // which collapses it, and toggles the tapped row's date line directly. For
                // example, with row 1 open, tapping row 3 closes row 1 and sets the index to 3.
                // Tapping row 3 again resets it to -1.
                int index = getAdapterPosition();
                switch (v.getId()) {
                    case R.id.ll_text_left:
                        if (messageClickIndex != index) {
                            if (messageClickIndex > -1) {
                                MessageDetaisAdapter.this.notifyItemChanged(messageClickIndex);
                            }
                            messageClickIndex = index;
                        } else {
                            messageClickIndex = -1;
                        }

                        // The visibility is flipped in place instead of rebinding, so
                        // configureMessageViewHolder sees the new index only on the row's next
                        // bind.
                        if (tv_msgdate_left.getVisibility() == View.VISIBLE) {
                            tv_msgdate_left.setVisibility(View.GONE);
                        } else {
                            tv_msgdate_left.setVisibility(View.VISIBLE);
                        }
                        break;
                    case R.id.ll_text_right:
                        if (messageClickIndex != index) {
                            if (messageClickIndex > -1) {
                                MessageDetaisAdapter.this.notifyItemChanged(messageClickIndex);
                            }
                            messageClickIndex = index;
                        } else {
                            messageClickIndex = -1;
                        }

                        // Same toggle for the user's own messages, on the right-side date line.
                        if (tv_msgdate_right.getVisibility() == View.VISIBLE) {
                            tv_msgdate_right.setVisibility(View.GONE);
                        } else {
                            tv_msgdate_right.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
        }
    }
}
