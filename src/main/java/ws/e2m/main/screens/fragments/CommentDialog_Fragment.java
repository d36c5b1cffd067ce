/*
 * Shows the comments and like state of one photo-wall photo, chosen by the "photoInstncID"
 * argument. onAttach captures the host MainHome_Activity and its database handler. onCreateView
 * loads the photo's like data from the local database, draws the comment rows and wires the like
 * icon, send button and like caption. Posting a comment or toggling a like runs an async task
 * whose callback, guarded by isAdded(), updates the shared likedUsers and totalLike fields or
 * redraws the list from the database. onResume and onPause switch the window out of and back into
 * fullscreen and hide or show the host's footer.
 */
package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.AddCommentPhotoWallTask;
import ws.e2m.main.asynctask.AddLikePhotoWallTask;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.PhotoWallCommentsTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.RefreshTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.imageloader.ImageLoader;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.PhotoG;
import ws.e2m.main.models.PhotoWallComments;
import ws.e2m.main.parser.ParseAddLike;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

@SuppressLint("ValidFragment")
public class CommentDialog_Fragment extends Fragment implements OnClickListener, ChangeBrand {
    /**
     * Host activity, set in onAttach; the whole class casts it to MainHome_Activity and calls into
     * it, so it must not be null when onCreateView runs.
     */
    Activity m_activity;
    View view;
    private LinearLayout ll_comment_Container;
    private LinearLayout ll_comments;
    RelativeLayout rl_comment_dialog;
    ImageView homebtn;
    /**
     * Display format for comment dates; sdf below is the storage format it converts from.
     */
    SimpleDateFormat sdfDest = new SimpleDateFormat("MMM d, yyyy, h:mm a");
    InputMethodManager imm;
    Button btn_send;
    EditText text;
    ImageView iv_like;
    TextView tv_count_comment;
    private LinearLayout ll_no_result;
    ScrollView ScrollView1;
    TextView txt_topHeading;
    /**
     * Pipe-separated user IDs of the people who liked the photo, as split in setLikeComment;
     * together with totalLike it feeds the caption, the like icon and the like list dialog.
     */
    public String likedUsers;
    /**
     * Like count kept as a string; setLikeComment parses it, so when it is set it should be
     * numeric.
     */
    public String totalLike;
    /**
     * Trimmed value of the "photoInstncID" argument; it stays null when the argument is missing,
     * and every query and task then receives null.
     */
    public String photoInstncID;
    PhotoG selectedPhoto;
    CommentDialog_Fragment frag;
    TextView tv_taplink;
    TextView tv_webview;
    ImageLoader imageLoader;
    /**
     * Parses stored CreatedDate values; the sort comparator and the date display both use it.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    MainHome_Activity thisActivity;
    private DataBaseHandler dbHandler;
    /**
     * Built on the first caption tap and reused afterwards, so its argument bundle is refilled in
     * place instead of replaced.
     */
    LikeDialog_Fragment likeDialog_Fragment;

    /**
     * Runs before onCreateView and caches the host. The cast throws ClassCastException under any
     * other activity. dbHandler is used only by msgPost; the other methods read
     * thisActivity.databaseHandler directly.
     */
    public void onAttach(Activity m_activity) {
        super.onAttach(m_activity);
        this.m_activity = m_activity;
        thisActivity =  (MainHome_Activity) m_activity;
        dbHandler = thisActivity.databaseHandler;
    }

    /**
     * Builds the screen. The like fields must be filled from the database before the comment list
     * is drawn, because populateCommentListView writes the like caption from them.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Tablets may rotate freely; phones are locked to portrait while this screen is built.
        if (thisActivity.util.isTablet){
            thisActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        else{
            thisActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        view = inflater.inflate(R.layout.comment_dialog, container, false);
        Bundle bundle = getArguments();
        imm = (InputMethodManager) m_activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        rl_comment_dialog = (RelativeLayout) view.findViewById(R.id.rl_comment_dialog);
        ((MainHome_Activity)m_activity).setBackground(rl_comment_dialog);
        // The home button and top heading belong to the activity's layout, not to this fragment's
        // view, so this screen takes over the shared button's listener and title.
        homebtn = (ImageView) m_activity.findViewById(R.id.btn_home);

        if (UtilClass.isShowSlidingSideMenu) {
            homebtn.setVisibility(View.VISIBLE);
        } else {
            homebtn.setVisibility(View.GONE);
        }

        homebtn.setOnClickListener(this);
        txt_topHeading  = (TextView)m_activity.findViewById(R.id.txt_topHeading);
        txt_topHeading.setText("Comment(s)");

        ll_comment_Container = (LinearLayout) view.findViewById(R.id.ll_comment_Container);

        ll_comments = (LinearLayout) view.findViewById(R.id.ll_comments);

        tv_count_comment = (TextView) view.findViewById(R.id.tv_count_comment);

        imageLoader = new ImageLoader(m_activity);

        btn_send = (Button) view.findViewById(R.id.btn_send);
        btn_send.setOnClickListener(this);

        // Rounded send-button background in the branding icon color; setBackground needs API 16,
        // so on older devices the layout background stays.
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(10);
        gd.setColor(((MainHome_Activity)m_activity).util.currentevents.Branding.getIconback());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            btn_send.setBackground(gd);
        }


        text = (EditText) view.findViewById(R.id.ed_add_comments);
        ll_no_result = (LinearLayout) view.findViewById(R.id.ll_no_result);
        text.setText("");

        ScrollView1 = (ScrollView) view.findViewById(R.id.ScrollView1);

        iv_like = (ImageView) view.findViewById(R.id.iv_like);
        iv_like.setContentDescription("Like");

        if (bundle != null && bundle.containsKey("photoInstncID") && bundle.getString("photoInstncID") != null) {
            photoInstncID = bundle.getString("photoInstncID").toString().trim();
        }

        // Null when the local database has no row for this photo; totalLike and likedUsers then
        // stay null.
        selectedPhoto = getPhotoDetail(photoInstncID);

        if (selectedPhoto != null) {
            totalLike = selectedPhoto.totalLike;
            likedUsers = selectedPhoto.likedUsers;
        }
		  /* Set Total Count And Count Image*/
        populateCommentListView();


        // The icon starts inactive and turns active only when the current user is in likedUsers;
        // it is hidden unless the user holds the same app privilege that setLikeComment checks
        // before offering "Be the first to like this.".
        iv_like.setImageResource(R.drawable.like_inactive);
        if (thisActivity.util.isSelfLiked(likedUsers)) {
            iv_like.setImageResource(R.drawable.like_active);
        }
        iv_like.setVisibility(View.GONE);
        if (thisActivity.databaseHandler.hasAppPrivilege("201805218", thisActivity.util.currentevents.eventID, thisActivity.util.user.userID)) {
            iv_like.setVisibility(View.VISIBLE);
        }

        // Only a logged-in user with a non-blank ID can like. The request carries
        // setLikeUnlike()'s action, so one tap toggles between like and unlike.
        iv_like.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {


                //Check UserLogin Or Not
                if (((MainHome_Activity)m_activity).util.user != null &&  ((MainHome_Activity)m_activity).util.user.userID.trim().length() > 0) {
                    String token = ((MainHome_Activity)m_activity).pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
                    new AddLikePhotoWallTask(m_activity, token, thisActivity.databaseHandler, new CompleteTask() {
                        @Override
                        public void completeTask(Object result) {
                            if (isAdded()) {
                                ParseAddLike addLikeResult = (ParseAddLike) result;
                                // Only status code 1 counts as success; any other code leaves the
                                // fields and icon unchanged. A non-blank code must be numeric for
                                // parseInt.
                                if (!UtilClass.isNullOrBlank(addLikeResult.StatusCode) && Integer.parseInt(addLikeResult.StatusCode) == 1) {
                                    likedUsers = addLikeResult.likedUser;
                                    totalLike = addLikeResult.TotalCount;
                                    tv_count_comment.setVisibility(View.GONE);
                                    // The caption is hidden when setLikeComment returns blank,
                                    // which happens only for a count of "0" without the like
                                    // privilege.
                                    if (!UtilClass.isNullOrBlank(setLikeComment(totalLike,likedUsers)))
                                    {
                                        tv_count_comment.setVisibility(View.VISIBLE);
                                        tv_count_comment.setText(setLikeComment(totalLike,likedUsers));
                                    }

                                    // Keeps the cached photo's list current, because setLikeUnlike
                                    // prefers selectedPhoto.likedUsers when picking the next
                                    // action.
                                    if (selectedPhoto != null) {
                                        selectedPhoto.likedUsers = likedUsers;
                                    }
                                    if (thisActivity.util.isSelfLiked(likedUsers)) {
                                        iv_like.setImageResource(R.drawable.like_active);
                                    } else {
                                        iv_like.setImageResource(R.drawable.like_inactive);
                                    }
                                }
                            }
                        }
                    }).execute("32", photoInstncID, ((MainHome_Activity)m_activity).util.user.userID, setLikeUnlike());
                }
            }
        });

        branding(view);
        // On tablets the activity's list pane is hidden while this screen shows.
        if (thisActivity.util.isTablet ) {
            thisActivity.setListVisibility(false);
        }
        return view;
    }
    /**
     * Leaves fullscreen and hides the footer while visible; onPause undoes both, so the two
     * methods must change together.
     */
    @Override
    public void onResume() {
        super.onResume();

        m_activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        m_activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((MainHome_Activity)m_activity).include_footer.setVisibility(View.GONE);

    }

    @Override
    public void onPause() {
        super.onPause();

        m_activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        m_activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        ((MainHome_Activity)m_activity).include_footer.setVisibility(View.VISIBLE);
    }

    /**
     * Picks the like action sent to the server: "0" when the current user is already in the liked
     * list, "1" otherwise. It reads the cached photo's list when a photo was found, else the
     * likedUsers field.
     */
    private String setLikeUnlike() {
        if (thisActivity.util.isSelfLiked(selectedPhoto != null ? selectedPhoto.likedUsers : likedUsers)) {
            return "0";
        } else {
            return "1";
        }
    }

    /**
     * Returns the first local photo row for the current event and the given ID, or null when there
     * is none. The database is opened only for the query and closed before the list is checked.
     */
    private PhotoG getPhotoDetail(String photoInstID) {
        ArrayList<PhotoG> photolist = new ArrayList<PhotoG>();

        thisActivity.databaseHandler.open();
        photolist = (ArrayList<PhotoG>) thisActivity.databaseHandler.getAllPhotoG(thisActivity.util.currentevents.eventID, photoInstID, null, null);
        thisActivity.databaseHandler.close();
        if (photolist != null && !photolist.isEmpty()) {
            return photolist.get(0);
        } else {
            return null;
        }
    }

    /**
     * Builds the like caption. Example with user "12": likedUsers "7|12|30" and totalCount "3"
     * give "You and 2 Others liked this."; if the user is not listed, count "3" gives "3 Others
     * liked this.". Count "0" gives "Be the first to like this." with the like privilege and ""
     * without it. util.user must be non-null, because its userID is read.
     */
    private String setLikeComment(String totalCount,String likedUsers) {
        boolean isLogin=false;
        String likeComment = " liked this.";

        //CHECK LIKED USER LIST CONTAIN USER ID OR NOT
        if (!UtilClass.isNullOrBlank(likedUsers))
        {
            // The user ID is matched case-insensitively against each entry, and the loop stops at
            // the first match.
            String[] likedUserArray = likedUsers.split("\\|");
            for (int i = 0; i < likedUserArray.length; i++) {
                if (thisActivity.util.user.userID.equalsIgnoreCase(likedUserArray[i])) {
                    isLogin = true;
                    if (likedUserArray.length == 1)
                    {
                        likeComment = "You " + likeComment;
                    }
                    else {
                        // The other-people figure comes from totalCount minus one, not from the
                        // array length, so a count of "3" always reads as 2 Others.
                        likeComment = "You and " + (Integer.parseInt(totalCount)-1) + " Others" + " liked this.";
                    }
                    break;
                }

            }
        }

        // Runs only when the user was not found. A null or blank count leaves the default " liked
        // this." text.
        if (!isLogin && !UtilClass.isNullOrBlank(totalCount)) {
            if (totalCount.equalsIgnoreCase("0")) {
                if (thisActivity.databaseHandler.hasAppPrivilege("201805218", thisActivity.util.currentevents.eventID, thisActivity.util.user.userID)) {
                    likeComment = "Be the first to like this.";
                } else {
                    likeComment = "";
                }
            } else {
                likeComment = totalCount + " Others" + likeComment;
            }
        }
        return likeComment;
    }

    /**
     * Reloads comments: with a network connection and a photo ID, PhotoWallCommentsTask runs with
     * the last sync time stored for "PHOTOWALL_COMMENTS" and the list is redrawn when it
     * completes. Offline, the list is redrawn from the local database at once. Online with no
     * photo ID, nothing is done.
     */
    private void refreshList() {
        // m_activity is set only in onAttach, so this returns early if the fragment has never been
        // attached.
        if(m_activity==null){
            return;
        }

        String lastSyncTime = "";

        if (photoInstncID != null) {
            thisActivity.databaseHandler.open();
            lastSyncTime = thisActivity.databaseHandler.getLastUpdateTime("PHOTOWALL_COMMENTS", thisActivity.util.currentevents.eventID, "0");
            thisActivity.databaseHandler.close();
        }
        if (UtilClass.isNetworkAvailable(thisActivity)) {
            if (photoInstncID != null) {
                String token = null;
                //Check UserLogin Or Not
                if (thisActivity.util.user != null &&  thisActivity.util.user.userID.trim().length() > 0) {
                    token = thisActivity.pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
                }
                PhotoWallCommentsTask photoCommentTask = new PhotoWallCommentsTask(thisActivity, token, thisActivity.databaseHandler, new ProcessTask() {
                    @Override
                    public void completeTask() {
                        if (isAdded()) {
                            populateCommentListView();
                        }
                    }
                });
                photoCommentTask.execute("20", thisActivity.util.currentevents.eventID, photoInstncID, lastSyncTime);
            }

        } else {
            populateCommentListView();
        }
    }

    /**
     * Posts the typed comment. It needs a network connection and non-blank text; otherwise a toast
     * explains which is missing. The token stays null without a logged-in user.
     */
    private void msgPost() {
        if (UtilClass.isNetworkAvailable(thisActivity)) {
            if (text.getText().toString().trim().length() > 0) {
                // getCurrentFocus is null when nothing has focus, and there is then no window
                // token for hiding the keyboard.
                if (m_activity.getCurrentFocus() != null)
                    imm.hideSoftInputFromWindow(m_activity.getCurrentFocus().getWindowToken(), 0);
                String token = null;
                //Check UserLogin Or Not
                if (thisActivity.util.user != null  && !UtilClass.isNullOrBlank(thisActivity.util.user.userID)) {
                    token = thisActivity.pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
                }

                new AddCommentPhotoWallTask(thisActivity, token, dbHandler,
                        new CompleteTask() {
                            @Override
                            public void completeTask(Object result) {

                                if (isAdded()) {
                                    // The text field is cleared only after the post task
                                    // completes. The comment was read when the task started, so
                                    // clearing it here loses nothing.
                                    text.setText("");
                                    // RefreshTask re-syncs first, and only then is the list
                                    // redrawn from the database, so the new comment appears when
                                    // the sync has brought it in.
                                    new RefreshTask(getActivity(), new ProcessTask() {
                                        @Override
                                        public void completeTask() {
                                            if (isAdded()) {
                                                populateCommentListView();
                                            }
                                        }
                                    }, true, "2").execute();
                                }

                            }
                        }).execute("32", photoInstncID, ((MainHome_Activity)(m_activity)).util.user.userID, text.getText().toString().trim());
            } else {
                Toast.makeText(m_activity, R.string.pls_enter_comment, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(m_activity, R.string.nonet, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Dispatches by view ID: the shared home button toggles the activity's sliding menu sm, send
     * posts a comment, and the like caption opens the list of people who liked the photo.
     */
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_home:
                thisActivity.sm.toggle();
                break;
            case R.id.btn_send:
                msgPost();
                break;
            case R.id.tv_count_comment:
                if (likeDialog_Fragment == null) {
                    likeDialog_Fragment = new LikeDialog_Fragment();
                }
                // The like list opens only when the count is set and not "0".
                if (totalLike != null && !totalLike.equalsIgnoreCase("0")) {
                    Bundle arg = new Bundle();
                    arg.putString("EventID", thisActivity.util.currentevents.eventID);
                    arg.putString("likedUsers", likedUsers);
                    thisActivity.comingform = "LikeSection";
                    // A reused support Fragment cannot take a new arguments bundle once it has
                    // been added, so its existing bundle is cleared and refilled instead.
                    if (likeDialog_Fragment.getArguments() == null) {
                        likeDialog_Fragment.setArguments(arg);
                    } else {
                        Bundle previousArg = likeDialog_Fragment.getArguments();
                        previousArg.clear();
                        previousArg.putAll(arg);
                    }
                    // Tablets add the like list into the list pane; phones open it through
                    // startFragment with the same bundle.
                    if (((MainHome_Activity)m_activity).util.isTablet) {
                        ((MainHome_Activity)m_activity).util.startTabletListFragmentAdd(thisActivity,likeDialog_Fragment,"likeDialog_Fragment",false,null,null);
                    } else {
                        thisActivity.util.startFragment(CommentDialog_Fragment.this, likeDialog_Fragment, "likeDialog_Fragment", arg, true);
                    }
                }
                break;
            default:
                break;

        }
    }

    /**
     * Redraws the like caption and the comment rows from the local database. It is called from
     * onCreateView, after the like data is loaded, and from the refresh and post callbacks.
     */
    void populateCommentListView() {

        thisActivity.databaseHandler.open();
        List<PhotoWallComments> commentsUnSorted = thisActivity.databaseHandler.getPhotoWallComments(thisActivity.util.currentevents.eventID, photoInstncID, null);
        thisActivity.databaseHandler.close();
        ll_comment_Container.setVisibility(View.VISIBLE);
        // The caption listener is set again on every redraw; setting it more than once has no
        // extra effect.
        tv_count_comment.setText(setLikeComment(totalLike,likedUsers));
        tv_count_comment.setOnClickListener(this);
        if (commentsUnSorted != null && commentsUnSorted.size() > 0) {
            // The old rows are removed only when new comments exist, because this method is called
            // again after every post and every refresh; the no-result panel goes with them.
            ll_comments.removeAllViews();
            ll_no_result.setVisibility(View.GONE);
            // Sorts oldest first by CreatedDate parsed with sdf ("yyyy-MM-dd HH:mm:ss"). A blank or
            // unparseable date compares equal to anything; Collections.sort is stable, so such rows
            // keep their database order relative to the rows they tie with.
            Collections.sort(commentsUnSorted, new Comparator<PhotoWallComments>() {
                @Override
                public int compare(final PhotoWallComments object1, final PhotoWallComments object2) {
                    try {
                        if (object1.CreatedDate != null && object1.CreatedDate.trim().length() > 0 && object2.CreatedDate != null && object2.CreatedDate.trim().length() > 0) {
                            return sdf.parse(object1.CreatedDate).compareTo(sdf.parse(object2.CreatedDate));
                        } else {
                            return 0;
                        }
                    } catch (Exception e)
                    {
                        return 0;
                    }
                }
            });

            // Each row is inflated without a parent and then added to ll_comments below.
            final LayoutInflater inflater = (LayoutInflater) m_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for (PhotoWallComments instan : commentsUnSorted) {
                final View vi = inflater.inflate(R.layout.row_comment, null);
                ImageView imgUser = (ImageView) vi.findViewById(R.id.iv_image);
                TextView tv_name = (TextView) vi.findViewById(R.id.tv_name);
                TextView tv_date = (TextView) vi.findViewById(R.id.tv_date);
                TextView tv_comment = (TextView) vi.findViewById(R.id.tv_description);
                // The attendee is looked up for each comment row, with its own open and close of
                // the database.
                thisActivity.databaseHandler.open();
                final Attendee attendee = thisActivity.databaseHandler.getAttendeeByID(instan.EventID, instan.UserId);
                thisActivity.databaseHandler.close();
                String firstLastName = "";
                if (attendee!= null){
                    // A new loader is made for each row; it shadows the field created in
                    // onCreateView.
                    final ImageLoader imageLoader = new ImageLoader(m_activity);
                    GradientDrawable gd = new GradientDrawable();
                    // A large corner radius turns the initials badge into a rounded shape in the
                    // branding icon color.
                    gd.setCornerRadius(270);
                    gd.setColor(((MainHome_Activity)m_activity).util.currentevents.Branding.getIconback());

                    final TextView txt_noimg = (TextView) vi.findViewById(R.id.txt_noimg);
                    txt_noimg.setBackground(gd);

                    String firstName = "";
                    if (attendee != null && !UtilClass.isNullOrBlank(attendee.firstName)) {
                        firstName = attendee.firstName;
                    }
                    String lastName = "";
                    if (attendee != null && !UtilClass.isNullOrBlank(attendee.lastName)) {
                        lastName = attendee.lastName;
                    }

                    firstLastName = firstName + " " + lastName;
                    if (!UtilClass.isNullOrBlank(firstLastName)) {

                    }

                    // Name format setting: "1" shows last name then first, "2" first then last;
                    // any other value leaves the name empty and the badge text unset.
                    String namesettings = thisActivity.databaseHandler.getSettingValuebyName(String.valueOf("Settings_SortingGrouping_Attendees_NameDisplayFormat"), ((MainHome_Activity) m_activity).util.currentevents.eventID);
                    String name = "";
                    if (namesettings.equalsIgnoreCase("1")) {
                        name = attendee.lastName + " " + attendee.firstName;
                        txt_noimg.setText(UtilClass.manipulateStringNoImage(attendee.lastName, attendee.firstName));
                    } else if (namesettings.equalsIgnoreCase("2")) {
                        name = attendee.firstName + " " + attendee.lastName;
                        txt_noimg.setText(UtilClass.manipulateStringNoImage(attendee.firstName, attendee.lastName));
                    }

                    tv_name.setText(name);
                    tv_name.setTextColor(thisActivity.util.currentevents.Branding.getFont());

                    // The badge is hidden by default and shown only when the attendee has no image
                    // URL, in which case the image view is hidden instead.
                    txt_noimg.setVisibility(View.GONE);
                    if (attendee.attendeeImage != null && attendee.attendeeImage.trim().length() > 0) {
                        imageLoader.DisplayImage(attendee.attendeeImage, imgUser);
                    } else {
                        imgUser.setVisibility(View.GONE);
                        txt_noimg.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    // The row is still added without name or picture, and a toast appears for each
                    // such comment.
                    Toast.makeText((MainHome_Activity)m_activity, "Attendee Not Availiable", Toast.LENGTH_SHORT).show();
                }



                // The avatar opens the user's own profile when the attendee is the logged-in user.
                // Otherwise it opens the attendee's profile only with the profile view privilege;
                // without that privilege the tap does nothing.
                imgUser.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (attendee != null) {
                            ((MainHome_Activity)m_activity).currentAttendee = attendee;

                            // Make sure either this is login user or If user has public show priviledge

                            if (((MainHome_Activity)m_activity).util.user != null && ((MainHome_Activity)m_activity).util.user.userID.trim().length() > 0 && ((MainHome_Activity)m_activity).util.user.userID.equalsIgnoreCase(attendee.attendeeID)) {
                                if(((MainHome_Activity)m_activity).util.isTablet){
                                    ((MainHome_Activity)m_activity).util.startTabletListFragmentAdd(((MainHome_Activity)m_activity),new MyProfileFragment(),"MyProfileFragment", false, null, null);
                                }else{
                                    ((MainHome_Activity)m_activity).util.startFragment(m_activity,new MyProfileFragment(),"MyProfileFragment");
                                }

                            } else if (((MainHome_Activity)m_activity).databaseHandler.hasAttendeeProfileViewPrivilege("201805254", ((MainHome_Activity)m_activity).util.currentevents.eventID, ((MainHome_Activity)m_activity).util.user.userID)) {
                                AttendeeProfileFragment fragment = new AttendeeProfileFragment();
                                if(((MainHome_Activity)m_activity).util.isTablet){
                                    ((MainHome_Activity)m_activity).util.startTabletListFragmentAdd(((MainHome_Activity)m_activity),fragment,"AttendesDetail_Fragment", false, null, null);
                                }else{
                                    ((MainHome_Activity)m_activity).util.startFragment(m_activity,fragment,"AttendesDetail_Fragment");
                                }
                            }
                        } else {
                            Toast.makeText((MainHome_Activity)m_activity, "Attendee Not Availiable", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // set date
                if (instan.CreatedDate != null) {
                    // The visible date is relative: CreatedDate converted to local time and
                    // compared with the event's date format by UtilClass.timeDifferent.
                    try {
                        String sDttime = "" ;
                        if (!UtilClass.isNullOrBlank(instan.CreatedDate)) {

                            sDttime = sdfDest.format(sdf.parse(instan.CreatedDate));
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    String commentDate = UtilClass.timeDifferent(UtilClass.convertToLocal(instan.CreatedDate), UtilClass.getInstance(false).currentevents.dateFormat);
                    tv_date.setText(commentDate);
                }
                // A blank comment leaves the row layout's default text.
                if (instan.Comment != null && instan.Comment.trim().length() > 0) {
                    tv_comment.setText(instan.Comment);
                }
                ll_comments.addView(vi);
            }
        } else {
            ll_no_result.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Paints this fragment's header and the activity's header, both with ID include_header, in the
     * branding top-bar color; each lookup searches a different view tree.
     */
    public void branding(View view){
        RelativeLayout top = (RelativeLayout) view.findViewById(R.id.include_header);
        top.setBackgroundColor(((MainHome_Activity)m_activity).util.currentevents.Branding.getTopBar());
        RelativeLayout header =(RelativeLayout) m_activity.findViewById(R.id.include_header);
        header.setBackgroundColor(((MainHome_Activity)m_activity).util.currentevents.Branding.getTopBar());
    }
    /**
     * Through reflection, sets the support library Fragment's private mChildFragmentManager field
     * to null after detaching. If that field does not exist in the library in use, the exception
     * is rethrown unchecked and detaching crashes.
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




}
