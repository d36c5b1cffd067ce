/*
 * Shows sessions as a flat list of rows with a title, time, location and an optional bookmark
 * icon, reading each row straight from the list given to the constructor. A tap on the bookmark
 * icon toggles the bookmark in the local database at once and redraws the row. It then sends the
 * change to the server in a background task, whose result only drives analytics or a message
 * toast. Taps elsewhere on a row go to the click listener. The database handler is opened before
 * and closed after the bookmark lookups, both when binding and when clicking.
 */
package ws.e2m.main.adapters;

import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.asynctask.BookmarkNew_Task;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.models.EntityOptions;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.models.Session;
import ws.e2m.main.parser.ParseBookmarkNew;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class SessionRecycleViewAdapter extends RecyclerView.Adapter {

    ArrayList<Session> sessionList;
    RecycleViewAdapterItemClickListener clickListener;
    MainHome_Activity context;
    /**
     * When false, binding skips every bookmark lookup and leaves the icon's visibility untouched.
     */
    boolean isBookmarkEnable;
    /**
     * Checked in the server callback, so results that arrive after the fragment is detached are
     * ignored.
     */
    Fragment fragment;
    Animation animZoomout = null;

    public SessionRecycleViewAdapter(MainHome_Activity context, Fragment fragment, ArrayList<Session> sessionlist, boolean bookmarkEnable, RecycleViewAdapterItemClickListener clickListener) {
        this.context = context;
        this.fragment = fragment;
        this.sessionList = sessionlist;
        this.clickListener = clickListener;
        this.isBookmarkEnable = bookmarkEnable;
        animZoomout = AnimationUtils.loadAnimation(context, R.anim.zoomout);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        // Every view type inflates the same row layout.
        switch (viewType) {
            default: {
                View view = layoutInflater.inflate(R.layout.row_organizer_session, parent, false);
                holder = new SessionViewHolder(view);
                break;
            }
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SessionViewHolder) {
            SessionViewHolder phViewHolder = (SessionViewHolder) holder;
            configureSessionViewHolder(phViewHolder, position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (sessionList != null) {
            return sessionList.size();
        }

        return 0;
    }

    /**
     * Replaces the rows with the sessions in tmList. It empties the adapter's own list and reports
     * the removal, copies the new sessions into it and reports the insert, then also signals a
     * full data change. For example, 5 old rows and 3 new ones give a removal of positions 0 to 4
     * followed by an insert at 0 to 2.
     */
    public void resetData(ArrayList<Session> tmList) {

        if (sessionList != null) {
            int sessionSize = sessionList.size();
            if (sessionSize > 0) {
                sessionList.clear();
                notifyItemRangeRemoved(0, sessionSize);
            }
        }

        if (tmList != null) {
            int newSize = tmList.size();
            if (newSize > 0) {

                for (int i = 0; i < newSize; i++) {
                    sessionList.add(i, tmList.get(i));
                }

                notifyItemRangeInserted(0, newSize);
            }
        }
        // The full change signal makes the view rebind every row after the ranged notifications.
        notifyDataSetChanged();
    }

    private void configureSessionViewHolder(SessionViewHolder phViewHolder, int position) {

        Object object = sessionList.get(position);
        // A null entry fails this check and leaves the holder showing its previous content.
        if (object instanceof Session) {
            Session session = (Session) object;

            phViewHolder.tv_Name.setText(session.title);
            phViewHolder.tv_Name.setTextColor(context.util.currentevents.Branding.getFont());

            // The time line is shown only for entries whose isSession flag reads "true" in any
            // letter case; for all others it is hidden.
            if (session.isSession.equalsIgnoreCase("true")) {
                phViewHolder.tv_Time.setVisibility(View.VISIBLE);
                String date = "";
                try {

                    // Date and times are joined as "date start - end" only when both the start
                    // date and the start time are non-blank. Otherwise, or if a helper throws, the
                    // line is shown empty.
                    if (session.startDate != null && session.startDate.trim().length() > 0 && session.startTime != null && session.startTime.trim().length() > 0) {
                        date = context.util.displayDate(session.startDate) + " " + context.util.displayTime(session.startTime) + " - " + context.util.displayTime(session.endTime);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                phViewHolder.tv_Time.setText(date);
            } else {
                phViewHolder.tv_Time.setVisibility(View.GONE);
            }

            // A blank or missing location hides the location line rather than leaving an empty
            // gap.
            if (session.location != null && session.location.trim().length() > 0) {
                phViewHolder.tv_Location.setVisibility(View.VISIBLE);
                phViewHolder.tv_Location.setText(session.location);
            } else {
                phViewHolder.tv_Location.setVisibility(View.GONE);
            }


            if (isBookmarkEnable) {

                context.databaseHandler.open();

                // Entity options for "1" supply the two icon files. When none come back, the icon
                // is left as it was.
                EntityOptions entityOptions = context.util.getSessionEntity(context.databaseHandler, session, "1");
                if (entityOptions != null) {
                    phViewHolder.iv_bookmrk.setVisibility(View.VISIBLE);

                    // A bookmark record for this event, entity "2", user and session instance
                    // means the session is bookmarked. The icon then uses ImageURI2 and the
                    // removal description; otherwise it uses ImageURI and the adding description.
                    if (context.databaseHandler.getBookmarkByEntityIDInstanceID(context.util.currentevents.eventID, "2", context.util.user.userID, session.instanceId)) {
                        phViewHolder.iv_bookmrk.setImageBitmap(BitmapFactory.decodeFile(entityOptions.ImageURI2));
                        phViewHolder.iv_bookmrk.setColorFilter(context.util.currentevents.Branding.getIconback());
                        phViewHolder.iv_bookmrk.setContentDescription(context.getResources().getString(R.string.talkback_bookmark_message_removed));
                    } else {
                        phViewHolder.iv_bookmrk.setImageBitmap(BitmapFactory.decodeFile(entityOptions.ImageURI));
                        phViewHolder.iv_bookmrk.setColorFilter(context.util.currentevents.Branding.getIconback());
                        phViewHolder.iv_bookmrk.setContentDescription(context.getResources().getString(R.string.talkback_bookmark_message_added));
                    }
                }
                context.databaseHandler.close();
            }
        }

    }

    class SessionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tv_Time, tv_Name, tv_Location;
        ImageView iv_bookmrk;

        public SessionViewHolder(View itemView) {
            super(itemView);
            // Whole-row taps and taps on the bookmark icon both land in onClick, which tells them
            // apart by view id.
            itemView.setOnClickListener(this);

            tv_Time = (TextView) itemView.findViewById(R.id.tv_Time);
            tv_Name = (TextView) itemView.findViewById(R.id.tv_Name);
            tv_Location = (TextView) itemView.findViewById(R.id.tv_Location);

            iv_bookmrk = (ImageView) itemView.findViewById(R.id.iv_bookmrk);
            iv_bookmrk.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // Taps on a row that has no valid adapter position, for example while it is being
            // removed, are ignored.
            int position = this.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            final Session session = sessionList.get(position);

            if (v.getId() == R.id.iv_bookmrk) {
                // Without a network nothing changes locally either; the user only sees the
                // no-network toast.
                if (UtilClass.isNetworkAvailable(context)) {
                    context.databaseHandler.open();
                    EntityOptions entityOptions = context.util.getSessionEntity(context.databaseHandler, session, "1");
                    if (entityOptions != null) {
                        // The bookmark is toggled: an existing one is deleted and the icon
                        // switched to ImageURI, while a missing one is inserted and the icon
                        // switched to ImageURI2. The zoom-out animation plays in both cases.
                        if (context.databaseHandler.getBookmarkByEntityIDInstanceID(context.util.currentevents.eventID, "2", context.util.user.userID, session.instanceId)) {
                            context.databaseHandler.deleteBookmark(context.util.currentevents.eventID, "2", context.util.user.userID, session.instanceId);
                            iv_bookmrk.setImageBitmap(BitmapFactory.decodeFile(entityOptions.ImageURI));
                            iv_bookmrk.setColorFilter(context.util.currentevents.Branding.getIconback());
                            iv_bookmrk.startAnimation(animZoomout);

                            String message = context.getResources().getString(R.string.bookmark_message_removed);
                        } else {
                            context.databaseHandler.insertBookmark(context.util.currentevents.eventID, "2", session.instanceId, context.util.user.userID);
                            iv_bookmrk.setImageBitmap(BitmapFactory.decodeFile(entityOptions.ImageURI2));
                            iv_bookmrk.setColorFilter(context.util.currentevents.Branding.getIconback());
                            iv_bookmrk.startAnimation(animZoomout);

                            String message = context.getResources().getString(R.string.bookmark_message_added);
                        }
                        // notifyItemChanged rebinds the row, which reads the database again and so
                        // draws the icon from the new state.
                        notifyItemChanged(position);
                    }
                    context.databaseHandler.close();

                    // The access token is sent only when a user with a non-blank id is set;
                    // otherwise the task gets a null callId.
                    String callId = null;
                    if (context.util.user != null && context.util.user.userID.trim().length() > 0) {
                        callId = context.pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
                    }

                    // The server call runs after the local toggle, whether or not entity options
                    // were found, and its result never changes the local bookmark.
                    BookmarkNew_Task bookmarkNew_task = new BookmarkNew_Task(context, callId, new CompleteTask() {
                        @Override
                        public void completeTask(Object object) {

                            // Results are ignored once the fragment is no longer added.
                            if (fragment.isAdded()) {

                                if (object instanceof ParseBookmarkNew) {
                                    ParseBookmarkNew sdl = (ParseBookmarkNew) object;

                                    // Status code 1 is logged as a bookmark and 2 as a removal,
                                    // and other positive codes do nothing. A zero, negative or
                                    // blank code shows the server's message when that message is
                                    // non-blank.
                                    if (!UtilClass.isNullOrBlank(sdl.statusCode)) {
                                        int status = Integer.parseInt(sdl.statusCode);
                                        if (status > 0) {

                                            if (status == 1) {
                                                MyApplication.setGATracking(context, UtilClass.CURRENT_EVENT_NAME_GA+ "-Session", "Bookmark", context.util.currentevents.eventName+ "-" + session.title, null);

                                            } else if (status == 2) {
                                                MyApplication.setGATracking(context, UtilClass.CURRENT_EVENT_NAME_GA + "-Session", "Remove Bookmark",context.util.currentevents.eventName+ "-" + session.title, null);
                                            }

                                        } else {
                                            if (sdl.message != null && sdl.message.trim().length() > 0) {
                                                Toast.makeText(context, sdl.message, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    } else {
                                        if (sdl.message != null && sdl.message.trim().length() > 0) {
                                            Toast.makeText(context, sdl.message, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }
                        }
                    });
                    // The arguments are the event id, user id, session instance id and "2", the
                    // same entity value used in the local lookups.
                    bookmarkNew_task.execute(context.util.currentevents.eventID, context.util.user.userID, session.instanceId, "2");

                } else {
                    Toast.makeText(context, R.string.nonet, Toast.LENGTH_SHORT).show();

                }

            } else {
                // Any view other than the bookmark icon, here the row itself, goes to the
                // listener.
                clickListener.onItemClick(v, position, session);
            }
        }
    }

}
