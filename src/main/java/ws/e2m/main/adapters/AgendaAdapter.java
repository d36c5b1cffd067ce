/*
 * Builds the rows of a swipeable RecyclerView of event sessions. Each session row shows its time,
 * title and location, an optional track badge and a strip of speakers, and swiping it reveals a
 * bookmark toggle and an add-to or remove-from agenda button. The constructor flattens the session
 * list into items. Under the Millenium theme it also inserts an hour string before each run of
 * sessions that share a start hour, so getItemViewType, onCreateViewHolder and onBindViewHolder
 * all branch on whether an entry is a Session or a String. Binding reads bookmark, itinerary and
 * capacity state through the activity's DataBaseHandler and UtilClass. The click handlers write
 * through those same helpers, start BookmarkNew_Task for the server and ask the owning
 * SessionListFragment to refresh. Each bound session row is passed to mItemManger.bindView, which
 * lets closeAllItems and removeShownLayouts act on rows that are swiped open.
 */
package ws.e2m.main.adapters;

import android.app.Dialog;
import android.content.Context;
import android.database.SQLException;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caverock.androidsvg.SVGImageView;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.asynctask.BookmarkNew_Task;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.EntityOptions;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.models.Session;
import ws.e2m.main.models.Speaker;
import ws.e2m.main.parser.ParseBookmarkNew;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.fragments.SessionInfo_Fragment;
import ws.e2m.main.screens.fragments.SessionListFragment;
import ws.e2m.main.screens.fragments.SpeakerDetail_Fragment;
import ws.e2m.main.util.UtilClass;

/**
 * Uses the base RecyclerView.ViewHolder type because items mixes SessionViewHolder rows and
 * RecyclerViewSimpleTextViewHolder header rows, and every override casts or instanceof-checks
 * accordingly.
 */
public class AgendaAdapter extends RecyclerSwipeAdapter<RecyclerView.ViewHolder> {

    /**
     * Receives taps on a session row's surface. Header entries never reach it because the surface
     * handler forwards only Session objects.
     */
    public interface ClickListener {
        void onAdapterItemClick(View view, Session object);
    }

    /**
     * Page size for the speaker strip: loadList takes increment times this many speakers, and the
     * overflow chip shows the list size minus this value.
     */
    public int NUM_ITEMS_PAGE = 2;
    /**
     * Multiplier passed to loadList. Nothing shown changes it from 1, so the strip shows the first
     * NUM_ITEMS_PAGE speakers.
     */
    private int increment = 1;

    private Context mContext;
    /**
     * Set by casting the constructor's Context, so the adapter must be created with a
     * MainHome_Activity or the cast throws ClassCastException. Its databaseHandler and util are
     * reused rather than created here.
     */
    private MainHome_Activity activity;
    private DataBaseHandler dbHandler;
    private UtilClass util;
    private Animation animZoomout;
    private ArrayList<Speaker> mspeakerList;
    private SessionListFragment mSessionListFragment;
    private ArrayList<Session> mtrackList;
    private boolean isAddedWaitListDisabled = false;
    /**
     * Backing list of rows: Session objects and, under the Millenium theme, String hour keys that
     * act as section headers. Indexes in this list are adapter positions, so every removal is
     * paired with a notifyItemRemoved at the same index.
     */
    private List<Object> items = new ArrayList<>();
    ImageLoader mimageLoader;
    DisplayImageOptions moptions;
    private boolean isMyagenda;
    /**
     * Register options for the row most recently bound, loaded only for capacity-enabled sessions
     * and set to null otherwise. Being a field, it is overwritten on every bind.
     */
    private EntityOptions register;
    /**
     * Status code from checkSessionStatus, shared by binding and the itinerary click handler. Each
     * bind overwrites it for the row being bound, so the click handler recomputes it before
     * branching on it.
     */
    private String sessionStatus = "";
    private boolean isSessionAvailiable;
    /**
     * Wait-list options for the row most recently bound. Like register, they are reloaded or
     * cleared on each bind depending on CapacityEnabled.
     */
    private EntityOptions addToWaitList;

    private ClickListener clickListener;

    public void setAdapterItemClickListener(ClickListener mClickListener) {
        this.clickListener = mClickListener;
    }

    /**
     * View type codes returned by getItemViewType. Any other entry yields -1, and
     * onCreateViewHolder returns null for that type.
     */
    private final int VIEW_SESSION = 0;
    private final int VIEW_HEADER = 1;


    /**
     * Copies the helpers from the activity and builds items from sessionList. A null or empty
     * sessionList leaves items empty, which gives an item count of 0.
     */
    public AgendaAdapter(Context context, SessionListFragment mSessionListFragement, ArrayList<Session> sessionList,
                         boolean isMyagenda, ClickListener listener, ImageLoader imageLoader, DisplayImageOptions options, ArrayList<Session> trackList) {
        this.mContext = context;
        this.isMyagenda = isMyagenda;
        this.mtrackList = trackList;
        this.mimageLoader = imageLoader;
        this.moptions = options;
        activity = (MainHome_Activity) mContext;
        dbHandler = activity.databaseHandler;
        util = activity.util;
        animZoomout = AnimationUtils.loadAnimation(activity, R.anim.zoomout);
        this.mSessionListFragment = mSessionListFragement;
        this.clickListener = listener;

        // Grouping works on consecutive runs: a header is added whenever a session's start hour
        // differs from the previous one, so each hour gets a single header only if the input is
        // ordered by start time. Example: start times 09:00, 09:30 and 10:15 give ["09", s1, s2,
        // "10", s3].
        if (UtilClass.isMilleniumTheme) {
            items = new ArrayList<>();

            // Starts as null, and equalsIgnoreCase(null) is false, so the first session always
            // gets a header.
            String hour = null;
            if (sessionList != null && !sessionList.isEmpty()) {

                for (Session session : sessionList) {
                    // The key is the text before the first colon exactly as written, so "9:05" and
                    // "09:05" give the different keys "9" and "09".
                    String[] temp = session.startTime.split(":");
                    String h = temp[0];
                    if (!h.equalsIgnoreCase(hour)) {
                        items.add(new String(h));
                        items.add(session);
                        hour = h;
                    } else {
                        items.add(session);
                    }
                }
            }
            notifyDataSetChanged();
        } else {
            if (sessionList != null && !sessionList.isEmpty()) {
                items.addAll(sessionList);
            }
            notifyDataSetChanged();
        }
    }


    /**
     * Scans every Session in items, not only the rows beside a header, for a start hour equal to
     * the key. After a row is removed, this decides whether that hour's header has become empty.
     * Returns false for a null or empty list.
     */
    boolean isSameHeaderSessionPresent(String hour) {
        boolean isPresent = false;
        if (items != null && !items.isEmpty()) {
            for (Object object : items) {
                if (object instanceof Session) {
                    String h = ((Session) object).startTime.split(":")[0];
                    if (h.equalsIgnoreCase(hour)) {
                        isPresent = true;
                        break;
                    }
                }
            }
        }
        return isPresent;
    }

    /**
     * Returns the index of the first String entry equal to hour, ignoring case, or -1 when no
     * header matches or the list is empty.
     */
    int findHeaderIndex(String hour) {
        int index = -1;
        if (items != null && !items.isEmpty()) {
            final int size = items.size();
            for (int i = 0; i < size; i++) {
                Object object = items.get(i);
                if (object instanceof String) {
                    String h = (String) object;
                    if (h.equalsIgnoreCase(hour)) {
                        index = i;
                        break;
                    }
                }
            }
        }
        return index;
    }

    /**
     * Session rows inflate the Millenium or the default agenda layout depending on the theme flag,
     * and header rows inflate item_composer_header. Both session layouts must contain every id
     * that SessionViewHolder looks up.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_SESSION) {
            if (UtilClass.isMilleniumTheme) {
                return new SessionViewHolder(
                        inflater.inflate(R.layout.myagenda_item_millenia, parent, false));
            } else {
                return new SessionViewHolder(
                        inflater.inflate(R.layout.myagenda_item, parent, false));
            }

        } else if (viewType == VIEW_HEADER) {
            return new RecyclerViewSimpleTextViewHolder(
                    inflater.inflate(R.layout.item_composer_header, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof SessionViewHolder) {
            final SessionViewHolder viewholder = (SessionViewHolder) holder;
            //Set Swipe Mode
            viewholder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
            viewholder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, viewholder.swipeLayout.findViewById(R.id.ll_agenda_row));

            //Set Swipe Listener
            viewholder.swipeLayout.addSwipeListener(new SimpleSwipeListener() {
                @Override
                public void onOpen(SwipeLayout layout) {

                }
            });

            //This is for trigger click event of item.
            viewholder.swipeLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null && items != null && items.size() > 0) {
                        Object object = items.get(position);
                        if (object instanceof Session) {
                            Session session = (Session) object;
                            clickListener.onAdapterItemClick(v, session);
                        }
                    }
                }
            });

            viewholder.swipeLayout.setOnDoubleClickListener(new SwipeLayout.DoubleClickListener() {

                @Override
                public void onDoubleClick(SwipeLayout layout, boolean surface) {
                }
            });



            // Itinerary action. With no network it only shows a toast. Otherwise it removes the
            // session when it is already in the itinerary, or adds it according to its capacity
            // status. Open swipe rows are closed at the end in every case.
            viewholder.ll_swap_myitienary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (UtilClass.isNetworkAvailable(activity)) {
                        Session session = null;
                        // Checks position against the current size because rows can be taken out
                        // of items after this listener was created. The cast relies on the entry
                        // at that index being a Session.
                        if (items != null && items.size() > 0 && items.size() > position) {
                            session = (Session) items.get(position);
                        }
                        if (session != null) {

                            // For a session already in the itinerary, only an entry reported as
                            // removable is taken out. Otherwise the only effect is the fragment
                            // refresh below.
                            if (dbHandler.isSessionExistsInItinerary(util.currentevents.eventID, util.user.userID, session.instanceId)) {
                                boolean isRegistered = activity.databaseHandler.isRemovableSessionExistsInItinerary(activity.util.currentevents.eventID, activity.util.user.userID, session.instanceId);

                                if (isRegistered) {
                                    // In My Agenda mode the row itself disappears. In any other
                                    // list the row stays and is redrawn with its new icon state.
                                    if (isMyagenda) {

                                        // The open swipe layout is dropped from the item manager
                                        // before its row goes. The range change afterwards rebinds
                                        // the following rows so that their listeners capture their
                                        // new positions.
                                        mItemManger.removeShownLayouts(viewholder.swipeLayout);
                                        items.remove(position);
                                        notifyItemRemoved(position);
                                        notifyItemRangeChanged(position, items.size());

                                        // The header check runs after the row is removed, so the
                                        // removed session no longer counts. Example: removing s3
                                        // from ["09", s1, "10", s3] leaves ["09", s1, "10"]; no
                                        // session starts at hour "10", so the header at index 2 is
                                        // removed as well.
                                        if (UtilClass.isMilleniumTheme) {
                                            String hour = session.startTime.split(":")[0];
                                            if (!isSameHeaderSessionPresent(hour)) {
                                                int headerIndex = findHeaderIndex(hour);
                                                if (headerIndex > -1) {
                                                    items.remove(headerIndex);
                                                    notifyItemRemoved(headerIndex);
                                                    notifyItemRangeChanged(headerIndex, items.size());
                                                }
                                            }
                                        }
                                    } else {
                                        notifyDataSetChanged();
                                    }

                                    // Capacity-enabled sessions are logged as a deregistration and
                                    // others as a plain agenda removal. removeFromMyAgenda is then
                                    // called with isRegistered, which is true on this path.
                                    if (session.CapacityEnabled.equalsIgnoreCase("true")) {
                                        MyApplication.setGATracking(activity, "Session", session.title, "DeRegister", null);
                                    } else {
                                        MyApplication.setGATracking(activity, "Session", session.title, "Remove MyAgenda", null);
                                    }
                                    util.removeFromMyAgenda(dbHandler, session, util.currentevents.eventID, session.instanceId, util.user.userID, isRegistered, activity);
                                }

                                // Runs after the removable check whether or not anything was
                                // removed.
                                mSessionListFragment.onRefresh();
                            } else {

                                // Outside the registration window no status is checked, and a
                                // message read from the event settings is shown as a toast
                                // instead.
                                if (util.isSessionAvaliableForRegistration(session)) {
                                    // Recomputed at click time because the sessionStatus field
                                    // holds whichever row was bound last.
                                    sessionStatus = util.checkSessionStatus(session, dbHandler);

                                    // Status "2" asks for confirmation first. The add happens only
                                    // in the dialog's Confirm handler, which also logs the event
                                    // and refreshes the fragment itself.
                                    if (sessionStatus.equalsIgnoreCase("2")) {
                                        final Dialog alertDialog = new Dialog(activity);
                                        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        alertDialog.setContentView(R.layout.custom_alert_dialog);
                                        TextView tv_cancel = (TextView) alertDialog.findViewById(R.id.tv_cancel);
                                        TextView tv_yes = (TextView) alertDialog.findViewById(R.id.tv_yes);
                                        TextView tv_message = (TextView) alertDialog.findViewById(R.id.tv_message);

                                        tv_yes.setText("Confirm");
                                        tv_cancel.setText("Cancel");
                                        // The message text comes from an event setting. The title,
                                        // the separator and the message take the event branding
                                        // font color so the dialog matches the event.
                                        String msg = dbHandler.getSettingValuebyName("sess_cap_set_msg_wait_confirmation", util.currentevents.eventID);
                                        tv_message.setText(msg);
                                        ((TextView) alertDialog.findViewById(R.id.tv_app_name)).setTextColor(util.currentevents.Branding.getFont());
                                        alertDialog.findViewById(R.id.v_sep).setBackgroundColor(util.currentevents.Branding.getFont());
                                        ((TextView) alertDialog.findViewById(R.id.tv_message)).setTextColor(util.currentevents.Branding.getFont());

                                        tv_yes.setEnabled(true);
                                        tv_cancel.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                alertDialog.dismiss();
                                            }
                                        });

                                        tv_yes.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Reads the session again from items when Confirm is
                                                // pressed, using the position captured when the row
                                                // was bound.
                                                Session session = (Session) items.get(position);
                                                util.addToMyItienary(dbHandler, util.currentevents.eventID, session.instanceId, util.user.userID, activity);
                                                MyApplication.setGATracking(activity, "Session", session.title, "Add To WaitList", null);
                                                alertDialog.dismiss();
                                                mSessionListFragment.onRefresh();
                                            }
                                        });
                                        if (alertDialog != null && !alertDialog.isShowing()) {
                                            alertDialog.show();
                                        }
                                    } else if (sessionStatus.equalsIgnoreCase("7")) {
                                        util.addToMyItienary(dbHandler, util.currentevents.eventID, session.instanceId, util.user.userID, activity);
                                        MyApplication.setGATracking(activity, "Session", session.title, "Register to Agenda", null);
                                    } else if (sessionStatus.equalsIgnoreCase("3")) {
                                        util.removeFromMyAgenda(dbHandler, session, util.currentevents.eventID, session.instanceId, util.user.userID, true, activity);
                                        MyApplication.setGATracking(activity, "Session", session.title, "Remove From WaitList", null);
                                    } else if (sessionStatus.equalsIgnoreCase("1")) {
                                        util.addToMyItienary(dbHandler, util.currentevents.eventID, session.instanceId, util.user.userID, activity);
                                        MyApplication.setGATracking(activity, "Session", session.title, "Add To MyAgenda", null);
                                    }

                                } else {
                                    String msg = dbHandler.getSettingValuebyName("sess_cap_set_cap_daterange_invalid", util.currentevents.eventID);
                                    Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                                }

                                // Every path that did not start with the session already in the
                                // itinerary ends with a refresh and a full redraw, including the
                                // out-of-window toast path.
                                mSessionListFragment.onRefresh();

                                notifyDataSetChanged();
                            }
                        }
                    } else {
                        Toast.makeText(activity, R.string.nonet, Toast.LENGTH_SHORT).show();
                    }

                    // Closes any swipe row left open, also when there was no network or no
                    // session.
                    mItemManger.closeAllItems();

                }
            });

            viewholder.tv_details.setTextColor(util.currentevents.Branding.getFont());
            // The cast holds because only Session entries get VIEW_SESSION and therefore a
            // SessionViewHolder.
            final Session mSession = (Session) items.get(position);

            // Both actions start hidden and are shown only when the session's icon options allow
            // them, because a recycled holder keeps the previous row's visibility.
            viewholder.ll_swap_bookmrk.setVisibility(View.GONE);
            viewholder.ll_swap_myitienary.setVisibility(View.GONE);

            // Millenium rows show a rounded track badge only when the parent track has a non-blank
            // title other than "no-Track". The badge is hidden first and always gets the shape,
            // even when it stays hidden.
            if (UtilClass.isMilleniumTheme) {
                viewholder.tv_track.setVisibility(View.GONE);

                //set track title
                Session mTrcak = getSessionTrack(mSession.parentID);
                GradientDrawable shape =  new GradientDrawable();
                shape.setCornerRadius(50);
                if (mTrcak != null && !UtilClass.isNullOrBlank(mTrcak.title)
                        && !mTrcak.title.equalsIgnoreCase("no-Track")) {
                    viewholder.tv_track.setVisibility(View.VISIBLE);
                    viewholder.tv_track.setText(mTrcak.title);

                    // The track's own TrackBackgroundColor wins when set. A lone "#" maps to
                    // white, and a blank value falls back to the name table in
                    // getTrackBackgroundColor. Any other value goes to Color.parseColor, which
                    // throws IllegalArgumentException for text it cannot parse.
                    if (!UtilClass.isNullOrBlank(mTrcak.TrackBackgroundColor)) {
                        if (mTrcak.TrackBackgroundColor.equalsIgnoreCase("#")) {
                            shape.setColor(Color.WHITE);
                        } else {
                            shape.setColor(Color.parseColor(mTrcak.TrackBackgroundColor));
                        }
                    } else {
                        shape.setColor(getTrackBackgroundColor(mTrcak.title));
                    }
                }
                viewholder.tv_track.setBackground(shape);

            }


            // Capacity options are loaded only for capacity-enabled sessions. For all others the
            // status is cleared and both options become null, so the icon logic below keeps the
            // plain itinerary entity image.
            if (mSession.CapacityEnabled.equalsIgnoreCase("true")) {
                sessionStatus = util.checkSessionStatus(mSession, dbHandler);
                addToWaitList = dbHandler.getEntityOptionsByID(util.currentevents.eventID, "10", "SESN");
                register = dbHandler.getEntityOptionsByID(util.currentevents.eventID, "11", "SESN");
            } else {
                sessionStatus = "";
                addToWaitList = null;
                register = null;
            }

            // Key "1" is the one the bookmark logic below uses, and key "9" the one the itinerary
            // logic uses. Each button appears only when isSessionIconAvailiable reports that key
            // for this session.
            if (util.isSessionIconAvailiable(dbHandler, mSession, "1")) {
                viewholder.ll_swap_bookmrk.setVisibility(View.VISIBLE);
            }

            if (util.isSessionIconAvailiable(dbHandler, mSession, "9")) {
                viewholder.ll_swap_myitienary.setVisibility(View.VISIBLE);
            }

            // With neither action visible, swiping is turned off so the row cannot open onto an
            // empty panel.
            if (viewholder.ll_swap_bookmrk.getVisibility() == View.GONE && viewholder.ll_swap_myitienary.getVisibility() == View.GONE) {
                viewholder.swipeLayout.setSwipeEnabled(false);
            } else {
                viewholder.swipeLayout.setSwipeEnabled(true);
            }


            // Opens the database for the icon lookups and closes it in finally, even when a
            // NullPointerException cuts the block short. In that case the bookmark icon falls back
            // to the deselected drawable and the rest of this block is skipped.
            try {
                if (mSession != null && mSession.instanceId != null) {
                    dbHandler.open();
                    EntityOptions entity = util.getSessionEntity(dbHandler, mSession, "1");

                    if (entity != null) {
                        // Bookmark state is keyed by entity "2", the event, the user and the
                        // session instance. ImageURI2 with NameOff marks the bookmarked state, and
                        // ImageURI with Name the unbookmarked one.
                        boolean isBookmarked = dbHandler.getBookmarkByEntityIDInstanceID(util.currentevents.eventID, "2", util.user.userID, mSession.instanceId);

                        if (isBookmarked) {
                            viewholder.iv_bookmrk.setImageBitmap(BitmapFactory.decodeFile(entity.ImageURI2));
                            viewholder.iv_bookmrk.clearColorFilter();
                            if (UtilClass.isApplyActionIconTheme) {
                                viewholder.iv_bookmrk.setColorFilter(this.util.currentevents.Branding.getIconback());
                            }
                            viewholder.tv_bookmark.setText(entity.NameOff);
                            viewholder.iv_bookmrk.setContentDescription(entity.NameOff);
                        } else {
                            viewholder.iv_bookmrk.setImageBitmap(BitmapFactory.decodeFile(entity.ImageURI));
                            viewholder.tv_bookmark.setText(entity.Name);
                            viewholder.iv_bookmrk.setContentDescription(entity.Name);
                        }
                        // The filter is cleared and applied again after either branch, so the tint
                        // depends only on isApplyActionIconTheme and not on anything a recycled
                        // holder left behind.
                        viewholder.iv_bookmrk.clearColorFilter();
                        if (UtilClass.isApplyActionIconTheme) {
                            viewholder.iv_bookmrk.setColorFilter(this.util.currentevents.Branding.getIconback());
                        }
                        viewholder.tv_bookmark.setTextColor(Color.BLACK);
                    }

                    entity = util.getSessionEntity(dbHandler, mSession, "9");

                    if (entity != null) {

                        // A registered session shows the active icon and NameOff label. These come
                        // from the register options when the session is capacity-enabled and those
                        // options exist, and from the itinerary entity otherwise.
                        boolean isRegistered = dbHandler.isSessionExistsInItinerary(util.currentevents.eventID, util.user.userID, mSession.instanceId);
                        if (isRegistered) {
                            boolean isSessionRemovable = activity.databaseHandler.isRemovableSessionExistsInItinerary(activity.util.currentevents.eventID, activity.util.user.userID, mSession.instanceId);

                            if (mSession.CapacityEnabled.equalsIgnoreCase("true") && register != null) {
                                viewholder.iv_swap_myitienary.setImageBitmap(BitmapFactory.decodeFile(register.ImageURI2));
                                viewholder.tv_myitienary.setText(register.NameOff);
                                viewholder.iv_swap_myitienary.setContentDescription(register.NameOff);
                            } else {
                                viewholder.iv_swap_myitienary.setImageBitmap(BitmapFactory.decodeFile(entity.ImageURI2));
                                viewholder.tv_myitienary.setText(entity.NameOff);
                                viewholder.iv_swap_myitienary.setContentDescription(entity.NameOff);
                            }

                            // The button is shown at full opacity only when the entry can be
                            // removed and registration is still open. Otherwise both icon and
                            // label are dimmed to 0.45.
                            if (isSessionRemovable && util.isSessionAvaliableForRegistration(mSession)) {
                                viewholder.iv_swap_myitienary.setAlpha(1.0f);
                                viewholder.tv_myitienary.setAlpha(1.0f);
                            } else {
                                viewholder.iv_swap_myitienary.setAlpha(0.45f);
                                viewholder.tv_myitienary.setAlpha(0.45f);
                            }
                        } else {
                            // Not registered: the row starts from the entity's inactive icon at
                            // full opacity, then the capacity status may replace the icon and
                            // label or dim them.
                            viewholder.iv_swap_myitienary.setImageBitmap(BitmapFactory.decodeFile(entity.ImageURI));
                            viewholder.tv_myitienary.setText(entity.Name);
                            // The int overload sets the image's own alpha on a 0–255 scale, while
                            // the float overload sets the whole view's opacity. Both are reset
                            // here because a recycled holder may carry dimmed values.
                            viewholder.iv_swap_myitienary.setAlpha(255);
                            viewholder.iv_swap_myitienary.setAlpha(1.0f);
                            viewholder.tv_myitienary.setAlpha(1.0f);
                            // Statuses "5", "6", "10" and "8" dim the button. "2" and "6" show the
                            // wait-list inactive icon, "3" and "10" its active icon, and "7" and
                            // "8" the register inactive icon. An image alpha of 130 is about 51%
                            // of 255, and the label gets view alpha 0.45.
                            if (!UtilClass.isNullOrBlank(sessionStatus)) {
                                if (sessionStatus.equalsIgnoreCase("5")) {
                                    viewholder.iv_swap_myitienary.setAlpha(130);
                                    viewholder.tv_myitienary.setAlpha(0.45f);
                                } else if (sessionStatus.equalsIgnoreCase("2")) {
                                    if (addToWaitList != null) {
                                        viewholder.iv_swap_myitienary.setImageBitmap(BitmapFactory.decodeFile(addToWaitList.ImageURI));
                                        viewholder.iv_swap_myitienary.clearColorFilter();
                                        if (UtilClass.isApplyActionIconTheme) {
                                            viewholder.iv_swap_myitienary.setColorFilter(this.util.currentevents.Branding.getIconback());
                                        }
                                        viewholder.tv_myitienary.setText(addToWaitList.Name);
                                        viewholder.iv_swap_myitienary.setContentDescription(addToWaitList.Name);
                                    }
                                } else if (sessionStatus.equalsIgnoreCase("6")) {
                                    if (addToWaitList != null) {
                                        viewholder.iv_swap_myitienary.setImageBitmap(BitmapFactory.decodeFile(addToWaitList.ImageURI));
                                        viewholder.iv_swap_myitienary.clearColorFilter();
                                        if (UtilClass.isApplyActionIconTheme) {
                                            viewholder.iv_swap_myitienary.setColorFilter(this.util.currentevents.Branding.getIconback());
                                        }
                                        viewholder.tv_myitienary.setText(addToWaitList.Name);
                                        viewholder.iv_swap_myitienary.setContentDescription(addToWaitList.Name);
                                    }
                                    isAddedWaitListDisabled = true;

                                    viewholder.iv_swap_myitienary.setAlpha(130);
                                    viewholder.tv_myitienary.setAlpha(0.45f);
                                } else if (sessionStatus.equalsIgnoreCase("3")) {
                                    //Remove From WaitList
                                    if (addToWaitList != null) {
                                        viewholder.iv_swap_myitienary.setImageBitmap(BitmapFactory.decodeFile(addToWaitList.ImageURI2));
                                        viewholder.iv_swap_myitienary.clearColorFilter();
                                        if (UtilClass.isApplyActionIconTheme) {
                                            viewholder.iv_swap_myitienary.setColorFilter(this.util.currentevents.Branding.getIconback());
                                        }
                                        viewholder.tv_myitienary.setText(addToWaitList.NameOff);
                                        viewholder.iv_swap_myitienary.setContentDescription(addToWaitList.NameOff);
                                    }
                                } else if (sessionStatus.equalsIgnoreCase("10")) {
                                    if (addToWaitList != null) {
                                        viewholder.iv_swap_myitienary.setImageBitmap(BitmapFactory.decodeFile(addToWaitList.ImageURI2));
                                        viewholder.iv_swap_myitienary.clearColorFilter();
                                        if (UtilClass.isApplyActionIconTheme) {
                                            viewholder.iv_swap_myitienary.setColorFilter(this.util.currentevents.Branding.getIconback());
                                        }
                                        viewholder.tv_myitienary.setText(addToWaitList.NameOff);
                                        viewholder.iv_swap_myitienary.setContentDescription(addToWaitList.NameOff);
                                    }
                                    isAddedWaitListDisabled = true;

                                    viewholder.iv_swap_myitienary.setAlpha(130);
                                    viewholder.tv_myitienary.setAlpha(0.45f);
                                } else if (sessionStatus.equalsIgnoreCase("7")) {
                                    //Register For Agenda
                                    if (register != null) {
                                        viewholder.iv_swap_myitienary.setImageBitmap(BitmapFactory.decodeFile(register.ImageURI));
                                        viewholder.iv_swap_myitienary.clearColorFilter();
                                        if (UtilClass.isApplyActionIconTheme) {
                                            viewholder.iv_swap_myitienary.setColorFilter(this.util.currentevents.Branding.getIconback());
                                        }
                                        viewholder.tv_myitienary.setText(register.Name);
                                        viewholder.iv_swap_myitienary.setContentDescription(register.Name);
                                    }
                                } else if (sessionStatus.equalsIgnoreCase("8")) {
                                    if (register != null) {
                                        viewholder.iv_swap_myitienary.setImageBitmap(BitmapFactory.decodeFile(register.ImageURI));
                                        viewholder.iv_swap_myitienary.clearColorFilter();
                                        if (UtilClass.isApplyActionIconTheme) {
                                            viewholder.iv_swap_myitienary.setColorFilter(this.util.currentevents.Branding.getIconback());
                                        }
                                        viewholder.tv_myitienary.setText(register.Name);
                                        viewholder.iv_swap_myitienary.setContentDescription(register.Name);
                                    }

                                    viewholder.iv_swap_myitienary.setAlpha(130);
                                    viewholder.tv_myitienary.setAlpha(0.45f);
                                }
                            }


                            // A closed registration window dims the button whatever status branch
                            // ran above.
                            if (!util.isSessionAvaliableForRegistration(mSession)) {
                                viewholder.iv_swap_myitienary.setAlpha(0.45f);
                                viewholder.tv_myitienary.setAlpha(0.45f);
                            }

                        }

                        viewholder.tv_myitienary.setTextColor(Color.BLACK);

                        // The tint is applied again last because the status branches may have set
                        // or cleared it.
                        viewholder.iv_swap_myitienary.clearColorFilter();
                        if (UtilClass.isApplyActionIconTheme) {
                            viewholder.iv_swap_myitienary.setColorFilter(this.util.currentevents.Branding.getIconback());
                        }
                    }
                }
            } catch (NullPointerException e) {
                viewholder.iv_bookmrk.setImageResource(R.drawable.bookmark_deselect);
            } finally {
                dbHandler.close();
            }

            // Toggles the bookmark in the local database first and updates the icon, label and
            // zoom animation straight away. It then sends the same request to the server through
            // BookmarkNew_Task, whose callback only shows messages and logs analytics.
            viewholder.ll_swap_bookmrk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    EntityOptions entity = util.getSessionEntity(dbHandler, mSession, "1");

                    if (entity != null) {
                        boolean isbookmarked = dbHandler.getBookmarkByEntityIDInstanceID(util.currentevents.eventID, "2", util.user.userID, mSession.instanceId);

                        if (isbookmarked) {
                            dbHandler.deleteBookmark(util.currentevents.eventID, "2", util.user.userID, mSession.instanceId);
                            viewholder.iv_bookmrk.setImageBitmap(BitmapFactory.decodeFile(entity.ImageURI));
                            viewholder.iv_bookmrk.setColorFilter(R.color.bkmrk_dselect);
                            viewholder.iv_bookmrk.clearColorFilter();
                            if (UtilClass.isApplyActionIconTheme) {
                                viewholder.iv_bookmrk.setColorFilter(util.currentevents.Branding.getIconback());
                            }
                            viewholder.iv_bookmrk.startAnimation(animZoomout);
                            viewholder.tv_bookmark.setText(entity.Name);
                            String msg = activity.getResources().getString(R.string.bookmark_message_removed);
                        } else {
                            dbHandler.insertBookmark(util.currentevents.eventID, "2", mSession.instanceId, util.user.userID);
                            viewholder.iv_bookmrk.setImageBitmap(BitmapFactory.decodeFile(entity.ImageURI2));
                            viewholder.iv_bookmrk.clearColorFilter();
                            if (UtilClass.isApplyActionIconTheme) {
                                viewholder.iv_bookmrk.setColorFilter(util.currentevents.Branding.getIconback());
                            }
                            viewholder.iv_bookmrk.startAnimation(animZoomout);
                            viewholder.tv_bookmark.setText(entity.NameOff);
                            String msg = activity.getResources().getString(R.string.bookmark_message_added);
                        }
                    }

                    mItemManger.closeAllItems();

                    // Task parameters, in order, are the event ID, the user ID, the session
                    // instance ID and the bookmark key "2". An empty string is passed as the
                    // second constructor argument.
                    new BookmarkNew_Task(activity, "", new CompleteTask() {

                        @Override
                        public void completeTask(Object result) {
                            if (result instanceof ParseBookmarkNew) {
                                ParseBookmarkNew response = (ParseBookmarkNew) result;
                                if (!UtilClass.isNullOrBlank(response.statusCode)) {
                                    // A non-blank status code is parsed as an int. Zero or below
                                    // shows the server message if it has any text; 1 logs a
                                    // bookmark and 2 logs a bookmark removal. A blank code also
                                    // falls through to showing the message.
                                    final int statusCode = Integer.parseInt(response.statusCode);
                                    if (statusCode <= 0) {
                                        if (response.message != null && response.message.trim().length() > 0) {
                                            Toast.makeText(activity, response.message, Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        String actions = "";
                                        try {
                                            dbHandler.open();
                                            if (statusCode == 1) {
                                                MyApplication.setGATracking(activity, UtilClass.CURRENT_EVENT_NAME_GA + "-" +
                                                        "Session", "Bookmark", util.currentevents.eventName + "-" + mSession.title, null);
                                            } else if (statusCode == 2) {
                                                MyApplication.setGATracking(activity, UtilClass.CURRENT_EVENT_NAME_GA + "-" +
                                                        "Session", "Remove Bookmark", util.currentevents.eventName + "-" + mSession.title, null);
                                            }
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        } finally {
                                            if (dbHandler != null) {
                                                dbHandler.close();
                                            }
                                            if (!UtilClass.isNullOrBlank(actions)) {
                                                Toast.makeText(activity, actions, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }

                                } else {
                                    if (response.message != null && response.message.trim().length() > 0) {
                                        Toast.makeText(activity, response.message, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    }).execute(util.currentevents.eventID, util.user.userID, mSession.instanceId, "2");
                }
            });
            try {
                // Sessions flagged as continuing to the next day show ClosingTimeText as the end,
                // instead of a formatted endTime.
                if (!UtilClass.isNullOrBlank(mSession.IsContinueNextDay) && mSession.IsContinueNextDay.equalsIgnoreCase("true")) {
                    viewholder.tv_time.setText(util.displayTime(mSession.startTime) + " - " + mSession.ClosingTimeText);
                } else {
                    viewholder.tv_time.setText(util.displayTime(mSession.startTime) + " - " + util.displayTime(mSession.endTime));
                }
                viewholder.tv_details.setText(mSession.title);

                if (!UtilClass.isNullOrBlank(mSession.location)) {
                    viewholder.tv_Location.setVisibility(View.VISIBLE);
                    viewholder.tv_Location.setText(mSession.location);
                } else {
                    viewholder.tv_Location.setVisibility(View.GONE);
                }
                // Non-Millenium rows never show the track badge. Millenium rows already set it
                // above.
                if (!UtilClass.isMilleniumTheme) {
                    viewholder.tv_track.setVisibility(View.GONE);
                }

                // The speaker strip is hidden on every bind and shown only when speakers are
                // enabled for the event and the lookup finds some.
                viewholder.rl_speaker.setVisibility(View.GONE);

                // A session whose IsSpeakerVisible is "false" overrides the event-wide
                // sess_speaker_enabled setting.
                String enable = dbHandler.getSettingValuebyName("sess_speaker_enabled", util.currentevents.eventID);

                if (mSession.IsSpeakerVisible.equalsIgnoreCase("false")) {
                    enable = "false";
                }
                if (!UtilClass.isNullOrBlank(enable) && enable.equalsIgnoreCase("true") && mSession.speakers != null
                        && mSession.speakers.length() > 0) {
                    // get all the speaker of this session

                    ArrayList<Speaker> mList = dbHandler.getSessionSpeaker(util.currentevents.eventID, mSession.speakers, false);
                    if (mList != null && !mList.isEmpty()) {

                        ArrayList<Speaker> mListToDisplay = new ArrayList<Speaker>();

                        // Four or more speakers collapse to the first NUM_ITEMS_PAGE plus a "+N"
                        // chip with instanceId "-1". Example: 5 speakers give two entries and
                        // "+3". Three or fewer are shown in full.
                        if (mList.size() >= 4) {

                            ArrayList<Speaker> mSessionList = loadList(increment, mList);
                            if (mSessionList != null && !mSessionList.isEmpty()) {
                                for (int i = 0; i < mSessionList.size(); i++) {
                                    Speaker mSpeaker = mSessionList.get(i);
                                    // Tags each displayed speaker with this session's instanceId
                                    // before it goes to the nested adapter.
                                    mSpeaker.sessions = mSession.instanceId;
                                    mListToDisplay.add(mSpeaker);
                                }

                                Speaker mSpeaker = new Speaker();
                                mSpeaker.instanceId = "-1";
                                mSpeaker.sessions = mSession.instanceId;
                                mSpeaker.fName = "+" + (mList.size() - NUM_ITEMS_PAGE);
                                mSpeaker.designation = "aaaaaaaaaaaaaa";
                                mListToDisplay.add(mSpeaker);
                            }

                        } else {
                            mListToDisplay.addAll(mList);
                        }

                        viewholder.rl_speaker.setVisibility(View.VISIBLE);

                        // Uses a one-row horizontal grid so the speakers sit side by side.
                        GridLayoutManager l = new GridLayoutManager(mContext, 1, GridLayoutManager.HORIZONTAL, false);

                        viewholder.grid_speaker.setLayoutManager(l);

                        MyAgendaSpeakerRecyclerViewAdapter mAdapter = new MyAgendaSpeakerRecyclerViewAdapter(mSessionListFragment, activity, mContext, mListToDisplay, new RecycleViewAdapterItemClickListener() {
                            @Override
                            public void onItemClick(View v, int position, Object object) {
                                if (object instanceof Session) {
                                    Session session = (Session) object;
                                    if (session != null) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("SESSIONID", session.instanceId);
                                        Session trackSession = activity.databaseHandler.getSessionTrack(session.parentID, activity.util.currentevents.eventID);
                                        String trackName = "";
                                        if (trackSession != null) {
                                            trackName = trackSession.title;
                                        }
                                        bundle.putString("SESSIONTRACKNAME", trackName);
                                        bundle.putString("MYAGENDA_SPEAKER", "true");

                                        if (activity.util.isTablet) {
                                            SessionInfo_Fragment fragment = new SessionInfo_Fragment();
                                            fragment.setArguments(bundle);
                                            activity.util.startTabletDetailsFragment(activity, fragment, "SessionInfo_Fragment", true, true);
                                        } else {
                                            activity.util.startFragment(mSessionListFragment, new SessionInfo_Fragment(), "SessionInfo_Fragment", bundle);
                                        }
                                    }
                                } else if (object instanceof Speaker) {
                                    Speaker mSelectedSpeaker = (Speaker) object;
                                    Bundle bundle = new Bundle();
                                    bundle.putString("SpeakerId", mSelectedSpeaker.instanceId);
                                    bundle.putString("COMINGFROM", "SessionInfo");
                                    SpeakerDetail_Fragment fragment = new SpeakerDetail_Fragment();
                                    fragment.setArguments(bundle);
                                    if (activity.util.isTablet) {
                                        activity.util.startTabletDetailsFragment(activity, fragment, "SpeakerDetail_Fragment", true, true);
                                    } else {
                                        activity.util.startFragment(mSessionListFragment, fragment, "SpeakerDetail_Fragment");
                                    }
                                }
                            }
                        });
                        viewholder.grid_speaker.setAdapter(mAdapter);

                        // The speaker section caption comes from the header caption keyed "6". A
                        // blank caption keeps whatever text the layout or an earlier bind left.
                        String caption = dbHandler.getHeaderCaptionforList(util.currentevents.eventID, String.valueOf(6));
                        if (!UtilClass.isNullOrBlank(caption)) {
                            viewholder.tv_speaker.setText(caption);
                        }
                    }
                }

            } catch (Exception e) {
                // Any exception while filling the text and speakers is printed, and the row stays
                // partly bound.
                e.printStackTrace();
            }
            // Registers the row with the swipe item manager so that its open or closed state
            // follows the position across recycling.
            mItemManger.bindView(viewholder.itemView, position);
        } else if (holder instanceof RecyclerViewSimpleTextViewHolder) {
            RecyclerViewSimpleTextViewHolder viewholder = (RecyclerViewSimpleTextViewHolder) holder;
            // Header text is the hour key with ":00" appended, passed through displayTime; for
            // example, "09" is shown as displayTime("09:00").
            Object object = items.get(position);
            if (object instanceof String) {
                String hour = (String) object;
                String timeText = util.displayTime(hour + ":00");
                viewholder.label1.setText(timeText);
                viewholder.itemView.setBackgroundColor(Color.LTGRAY);
                viewholder.label1.setTextColor(Color.DKGRAY);
                viewholder.label1.setPadding(60, 0, 0, 0);
            }
        }
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Sessions map to VIEW_SESSION and hour strings to VIEW_HEADER. Any other entry gives -1.
        if (items != null) {
            Object recyclerViewItem = items.get(position);
            if (recyclerViewItem instanceof Session) {
                return VIEW_SESSION;
            } else if (recyclerViewItem instanceof String) {
                return VIEW_HEADER;
            }
        }
        return -1;

    }

    /**
     * Every row uses the same SwipeLayout id, so both session layouts must contain R.id.swipe.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    /**
     * Looks up the row views once. iv_bookmrk is bound to the view with id iv_swap_bookmrk, while
     * the view with id iv_bookmrk is only hidden.
     */
    public class SessionViewHolder extends RecyclerView.ViewHolder {
        public SwipeLayout swipeLayout;
        TextView tv_time;
        TextView tv_details;
        TextView tv_Location;
        TextView tv_track;
        LinearLayout ll_swap_bookmrk;
        TextView tv_bookmark;
        SVGImageView iv_bookmrk;
        LinearLayout ll_swap_myitienary;
        TextView tv_myitienary;
        SVGImageView iv_swap_myitienary;
        LinearLayout speaker_list_view;
        TextView tv_participating;
        RelativeLayout rl_speaker;
        public RecyclerView grid_speaker;
        TextView tv_speaker;

        public SessionViewHolder(View itemView) {
            super(itemView);

            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
            tv_time = (TextView) itemView.findViewById(R.id.tv_Time);
            tv_time.setVisibility(View.VISIBLE);
            tv_details = (TextView) itemView.findViewById(R.id.tv_Details);
            tv_Location = (TextView) itemView.findViewById(R.id.tv_Location);
            iv_bookmrk = (SVGImageView) itemView.findViewById(R.id.iv_swap_bookmrk);
            ImageView iv_space = (ImageView) itemView.findViewById(R.id.iv_bookmrk);
            iv_space.setVisibility(View.GONE);
            ll_swap_myitienary = (LinearLayout) itemView.findViewById(R.id.ll_swap_myitienary);
            iv_swap_myitienary = (SVGImageView) itemView.findViewById(R.id.iv_swap_myitienary);
            tv_myitienary = (TextView) itemView.findViewById(R.id.tv_myitienary);

            ll_swap_bookmrk = (LinearLayout) itemView.findViewById(R.id.ll_swap_bookmrk);
            tv_bookmark = (TextView) itemView.findViewById(R.id.tv_bookmark);
            tv_track = (TextView) itemView.findViewById(R.id.tv_track);
            rl_speaker = (RelativeLayout) itemView.findViewById(R.id.rl_speaker);
            grid_speaker = (RecyclerView) itemView.findViewById(R.id.grid_speaker);
            tv_speaker = (TextView) itemView.findViewById(R.id.tv_speaker);
        }
    }

    /**
     * Holds the single TextView of an hour header row.
     */
    class RecyclerViewSimpleTextViewHolder extends RecyclerView.ViewHolder {
        TextView label1;

        public RecyclerViewSimpleTextViewHolder(View itemView) {
            super(itemView);
            label1 = (TextView) itemView.findViewById(R.id.header);
        }
    }

    /**
     * Looks up the track session for a parent ID within the current event. The result may be null,
     * which the badge code checks.
     */
    private Session getSessionTrack(String pid) {
        return dbHandler.getSessionTrack(pid, util.currentevents.eventID);
    }

    /**
     * Returns the first i * NUM_ITEMS_PAGE speakers, or the whole list if it is shorter. Example:
     * i = 1 with 5 speakers gives the first 2. The input list is left unchanged.
     */
    public ArrayList<Speaker> loadList(int i, ArrayList<Speaker> mList) {
        int start = i * NUM_ITEMS_PAGE;

        ArrayList<Speaker> mSessionList = new ArrayList<Speaker>();
        for (int j = 0; j < start; j++) {
            if (j >= mList.size())
                break;
            mSessionList.add(mList.get(j));
        }
        return mSessionList;
    }

    /**
     * Maps a track name, ignoring case, to a fixed background color, and gives unlisted names a
     * shared fallback color. A null or blank name returns 0, which as an ARGB value is fully
     * transparent.
     */
    private int getTrackBackgroundColor(String trackName) {
        int color = 0;
        if (!UtilClass.isNullOrBlank(trackName)) {
            if (trackName.equalsIgnoreCase("Opening Keynotes")) {
                color = Color.parseColor("#C8BACB");
            } else if (trackName.equalsIgnoreCase("Travel & Hospitality")) {
                color = Color.parseColor("#C9D5BC");
            } else if (trackName.equalsIgnoreCase("Fashion & Beauty")) {
                color = Color.parseColor("#BC9CA2");
            } else if (trackName.equalsIgnoreCase("E-Commerce")) {
                color = Color.parseColor("#EED18A");
            } else if (trackName.equalsIgnoreCase("Finance")) {
                color = Color.parseColor("#BFCBE6");
            } else if (trackName.equalsIgnoreCase("Food & Beverage")) {
                color = Color.parseColor("#DE9798");
            } else if (trackName.equalsIgnoreCase("Marketing & Advertising")) {
                color = Color.parseColor("#EE7550");
            } else if (trackName.equalsIgnoreCase("Retail")) {
                color = Color.parseColor("#CBAA91");
            } else if (trackName.equalsIgnoreCase("Innovation")) {
                color = Color.parseColor("#A3C7CB");
            } else if (trackName.equalsIgnoreCase("Millennial 20/20 Ones-to-Watch Awards Ceremony")) {
                color = Color.parseColor("#C8BACB");
            } else if (trackName.equalsIgnoreCase("Accenture Consumer Tech Awards Ceremony")) {
                color = Color.parseColor("#C8BACB");
            } else if (trackName.equalsIgnoreCase("Coffe Break & Exhibition Visit")) {
                color = Color.parseColor("#EEEEEE");
            } else if (trackName.equalsIgnoreCase("Coffe Meets Croissant - M20/20 Personalised Meeting programme")) {
                color = Color.parseColor("#EEEEEE");
            } else if (trackName.equalsIgnoreCase("Lunch & Exhibition Visit")) {
                color = Color.parseColor("#EEEEEE");
            } else if (trackName.equalsIgnoreCase("Speaker & VIP Party, sponsored by Braintree")) {
                color = Color.parseColor("#EADDEF");
            } else if (trackName.equalsIgnoreCase("M20/20 Closing Party, sponsored by Salesforce")) {
                color = Color.parseColor("#EADDEF");
            } else {
                color = Color.parseColor("#F7F7F7");
            }
        }
        return color;
    }
}
