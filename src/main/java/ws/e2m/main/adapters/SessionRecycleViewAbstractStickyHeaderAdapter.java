/*
 * Shows sessions as swipeable rows grouped under sticky day headers. Rows are bound from the list
 * passed to the constructor. The row count, header text and header ids come from the base class's
 * sorted list, which is filled through add and addAll. getHeaderId turns a row's start date into
 * an index in the base class's section list, so rows that share a day share one header, and
 * onBindHeaderViewHolder formats that same date for display. Taps on the swipe surface are passed
 * to the click listener together with the row's session.
 */
package ws.e2m.main.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import ws.e2m.main.R;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.models.Session;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

public class SessionRecycleViewAbstractStickyHeaderAdapter extends SessionRecycleViewStickyAdapter implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    ArrayList<Session> sessionList;
    RecycleViewAdapterItemClickListener clickListener;
    MainHome_Activity context;

    Animation animZoomout = null;
    /**
     * Chooses which bottom view the swipe reveals: 3 selects the agenda view and any other value
     * selects the track-time view. It starts at 0.
     */
    int type = 0;

    /**
     * The base no-argument constructor runs implicitly, so stable ids are on and headers use the
     * default day format rather than an event-specific one.
     */
    public SessionRecycleViewAbstractStickyHeaderAdapter(MainHome_Activity context, ArrayList<Session> sessionlist, RecycleViewAdapterItemClickListener clickListener) {
        this.context = context;
        this.sessionList = sessionlist;
        this.clickListener = clickListener;
        animZoomout = AnimationUtils.loadAnimation(context, R.anim.zoomout);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.recycleview_row_session, parent, false);
        holder = new SessionViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder made by onCreateViewHolder is a SessionViewHolder, so any other holder type
        // binds nothing here.
        if (holder instanceof SessionViewHolder) {
            SessionViewHolder ph = (SessionViewHolder) holder;
            configureSessionViewHolder(ph, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_composer_header, parent, false);
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            String heading = "";
            // A position below zero, or one with no item, leaves the header text as it was.
            if (position > RecyclerView.NO_POSITION) {
                Session session = getItem(position);
                if (session != null) {
                    try {
                        // Start dates are read as yyyy-MM-dd, so "2017-03-14" becomes "Tuesday,
                        // Mar 14, 2017" with the default display format. A date that fails to
                        // parse gives an empty heading.
                        Date DateKey = sdfKey.parse(session.startDate.trim());
                        heading = sdfDest.format(DateKey);

                    } catch (ParseException e) {
                        heading = "";
                        e.printStackTrace();
                    }
                    headerHolder.heading.setText(heading);
                }
            }
        }
    }

    @Override
    public long getHeaderId(int position) {
        String date = "";
        long id = -1;

        // With no item at the position the date stays empty. findHeaderIndex then fails to parse
        // it and looks for the empty-label section, which collects sessions whose dates did not
        // parse.
        if (position > RecyclerView.NO_POSITION) {
            Session session = getItem(position);
            if (session != null)
                date = session.startDate;
        }

        // The id is the section's index, so every row of the same day gets the same id and
        // therefore one header. The value is -1 when the day has no section.
        id = findHeaderIndex(date);
        return id;
    }

    private void configureSessionViewHolder(SessionViewHolder phViewHolder, int position) {

        Session session = sessionList.get(position);
        if (session != null) {

            // Swipe settings are applied again on every bind because a holder is reused across
            // different rows.
            phViewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);

            if (type == 3) {
                phViewHolder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, phViewHolder.swipeLayout.findViewById(R.id.bottom_MyAgenda));
            } else {
                phViewHolder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, phViewHolder.swipeLayout.findViewById(R.id.bottom_Track_Time));
            }

            // Both icons are hidden first so a reused row does not keep icons from its previous
            // session. Each icon is shown again only when isSessionIconAvailiable reports code "1"
            // or "9" for this session.
            phViewHolder.llBookmark.setVisibility(View.GONE);
            phViewHolder.llMyItinerary.setVisibility(View.GONE);

            if (context.util.isSessionIconAvailiable(context.databaseHandler, session, "1")) {
                phViewHolder.llBookmark.setVisibility(View.VISIBLE);
            }
            if (context.util.isSessionIconAvailiable(context.databaseHandler, session, "9")) {
                phViewHolder.llMyItinerary.setVisibility(View.VISIBLE);
            }

            // The title colour follows the current event's branding font colour.
            phViewHolder.tv_Details.setTextColor(context.util.currentevents.Branding.getFont());

            String time = "";
            // If either time fails to format, the exception is swallowed, the time is left empty
            // and the title is still set in this bind.
            try {

                time = context.util.displayTime(session.startTime) + " - " + context.util.displayTime(session.endTime);
                phViewHolder.tv_Time.setText(time);
                phViewHolder.tv_Details.setText(session.title);

            } catch (Exception e) {
                phViewHolder.tv_Time.setText("");
                phViewHolder.tv_Details.setText(session.title);
            }
        }
    }

    class SessionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        SwipeLayout swipeLayout;
        ImageView iv_swap_bookmrk;
        TextView tv_bookmark;
        ImageView iv_swap_myitienary;
        TextView tv_myitienary;
        TextView tv_Time;
        TextView tv_Details;
        ImageView iv_bookmrk;
        LinearLayout llBookmark, llMyItinerary;

        public SessionViewHolder(View itemView) {
            super(itemView);

            // Clicks are taken from the swipe layout's surface view, the bookmark image and the
            // two icon layouts; all of them land in onClick.
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
            swipeLayout.getSurfaceView().setOnClickListener(this);
            iv_swap_bookmrk = (ImageView) itemView.findViewById(R.id.iv_swap_bookmrk);
            tv_bookmark = (TextView) itemView.findViewById(R.id.tv_bookmark);
            iv_swap_myitienary = (ImageView) itemView.findViewById(R.id.iv_swap_myitienary);
            tv_myitienary = (TextView) itemView.findViewById(R.id.tv_myitienary);
            tv_Time = (TextView) itemView.findViewById(R.id.tv_Time);
            tv_Details = (TextView) itemView.findViewById(R.id.tv_Details);
            iv_bookmrk = (ImageView) itemView.findViewById(R.id.iv_bookmrk);
            iv_bookmrk.setOnClickListener(this);
            llBookmark = (LinearLayout) itemView.findViewById(R.id.llBookmark);
            llBookmark.setOnClickListener(this);

            llMyItinerary = (LinearLayout) itemView.findViewById(R.id.llMyItinerary);
            llMyItinerary.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {

            // getAdapterPosition returns NO_POSITION while the row is not tied to a valid adapter
            // position, and such taps are dropped.
            int position = this.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            Session session = sessionList.get(position);

            // A tap on the bookmark image only calls the network check, and taps on the two icon
            // layouts stop here. Every other registered view, such as the swipe surface, reaches
            // the listener with the row's position and session.
            if (v.getId() == R.id.iv_bookmrk) {
                UtilClass.isNetworkAvailable(context);
            } else if (v.getId() != R.id.llBookmark && v.getId() != R.id.llMyItinerary) {
                clickListener.onItemClick(v, position, session);
            }
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        TextView heading;
        RelativeLayout rl_header;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            // Only the heading text view is looked up; it is the view onBindHeaderViewHolder
            // writes to.
            this.heading = (TextView) itemView.findViewById(R.id.header);
        }
    }
}
