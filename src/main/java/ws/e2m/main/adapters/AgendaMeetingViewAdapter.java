/*
 * Binds each Meeting to a row_agenda_meeting row for the agenda list. onBindViewHolder builds the
 * time range, title, place, kind label and, for meetings only, a status. It draws on the Meeting
 * fields, the two meeting configurations and the activity's branding and database, then forwards
 * taps to the listener with the row's position and Meeting. resetData replaces the whole list.
 */
package ws.e2m.main.adapters;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.Meeting;
import ws.e2m.main.models.MeetingConfigurationAttendee;
import ws.e2m.main.models.MeetingConfigurationGenuis;
import ws.e2m.main.models.MeetingTopic;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * My agenda as one list of sessions and meetings (Meeting rows; isMeetingType false marks a
 * session). A row shows its time, title and place; meetings also their kind and whether they are
 * confirmed, rejected or pending. With labelShow, every row is labelled with its kind.
 */
public class AgendaMeetingViewAdapter extends RecyclerView.Adapter<AgendaMeetingViewAdapter.SimpleViewHolder> {

	MainHome_Activity activity;
	Fragment fragment;
	/**
	 * Never null: the constructor and resetData turn null into an empty list.
	 */
	ArrayList<Meeting> meetings;
	MeetingConfigurationAttendee attendeeConfiguration;
	MeetingConfigurationGenuis expertConfiguration;
	boolean isSearch, labelShow;
	/**
	 * Label for rows that are not meetings; each meeting row replaces it with a configured header
	 * text.
	 */
	String sessionTitle;
	RecycleViewAdapterItemClickListener listener;

	public AgendaMeetingViewAdapter(MainHome_Activity activity, Fragment fragment, ArrayList<Meeting> meetings,
			MeetingConfigurationAttendee attendeeConfiguration, MeetingConfigurationGenuis expertConfiguration, boolean isSearch,
			String sessionTitle, boolean labelShow, RecycleViewAdapterItemClickListener listener) {
		this.activity = activity;
		this.fragment = fragment;
		this.meetings = meetings == null ? new ArrayList<Meeting>() : meetings;
		this.attendeeConfiguration = attendeeConfiguration;
		this.expertConfiguration = expertConfiguration;
		this.isSearch = isSearch;
		this.sessionTitle = sessionTitle;
		this.labelShow = labelShow;
		this.listener = listener;
	}

	public void resetData(ArrayList<Meeting> list) {
		meetings = list == null ? new ArrayList<Meeting>() : list;
		notifyDataSetChanged();
	}

	@Override
	public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new SimpleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_agenda_meeting, parent, false));
	}

	@Override
	public void onBindViewHolder(SimpleViewHolder holder, final int position) {
		final Meeting meeting = meetings.get(position);
		// Search results can span several days, so they show the date too; otherwise only the time
		// is shown.
		String format = isSearch ? "dd MMM, hh:mm a" : "hh:mm a";
		// A session that continues into the next day shows its ClosingTimeText as the end; every
		// other row formats MeetingEndDateTime as a 12-hour time. Both date fields are read with
		// the pattern yyyy-MM-dd HH:mm.
		String end = !meeting.isMeetingType && "true".equalsIgnoreCase(meeting.IsContinueNextDay) ? meeting.ClosingTimeText
				: UtilClass.convertDateformat(meeting.MeetingEndDateTime, "yyyy-MM-dd HH:mm", "hh:mm a");
		holder.time.setText(UtilClass.convertDateformat(meeting.MeetingStartDateTime, "yyyy-MM-dd HH:mm", format) + " - " + end);

		String title = meeting.MeetingTitle;
		// A meeting without its own title takes its topic's name from the local database; TopicID
		// "0" means no topic, and a topic that is not found gives an empty title.
		if (meeting.isMeetingType && UtilClass.isNullOrBlank(title) && !"0".equals(meeting.TopicID)) {
			MeetingTopic topic = activity.databaseHandler.getSpecificMeetingTopic(activity.util.currentevents.eventID, meeting.TopicID);
			title = topic == null ? "" : topic.name;
		}
		holder.title.setText(title);
		holder.title.setTextColor(activity.util.currentevents.Branding.getFont());
		// Venue wins over LocationText; the line is hidden when both are blank.
		String place = UtilClass.isNullOrBlank(meeting.MeetingVenue) ? meeting.LocationText : meeting.MeetingVenue;
		holder.location.setText(place);
		holder.location.setVisibility(UtilClass.isNullOrBlank(place) ? View.GONE : View.VISIBLE);

		String label = sessionTitle;
		int labelColor = activity.util.currentevents.Branding.getTopBar();
		// Reset on every bind because rows are recycled; only meeting rows show it again.
		holder.status.setVisibility(View.GONE);
		if (meeting.isMeetingType) {
			// TopicID "0" takes the attendee configuration's header, any other value the expert
			// configuration's; a missing configuration or a blank header gives "Meeting".
			String header = "0".equals(meeting.TopicID) ? attendeeConfiguration == null ? "" : attendeeConfiguration.MeetingHeaderText
					: expertConfiguration == null ? "" : expertConfiguration.MeetingHeaderText;
			label = UtilClass.isNullOrBlank(header) ? "Meeting" : header;
			labelColor = Color.parseColor("#2682AF");
			holder.status.setVisibility(View.VISIBLE);
			// Checked in order: accepted wins over declined or canceled, and anything else is
			// pending. parseBoolean is true only for "true" in any case, so null or any other
			// value counts as false. All three colours come from the attendee configuration, even
			// for expert meetings, with fixed fallbacks.
			if (Boolean.parseBoolean(meeting.IsAccepted)) {
				holder.status.setText("CONFIRMED");
				holder.status.setTextColor(color(attendeeConfiguration == null ? "" : attendeeConfiguration.AcceptedHexCode, Color.rgb(56, 142, 60)));
			} else if (Boolean.parseBoolean(meeting.IsDeclined) || Boolean.parseBoolean(meeting.IsCanceled)) {
				holder.status.setText("REJECTED");
				holder.status.setTextColor(color(attendeeConfiguration == null ? "" : attendeeConfiguration.CanceledHexCode, Color.RED));
			} else {
				holder.status.setText("PENDING");
				holder.status.setTextColor(color(attendeeConfiguration == null ? "" : attendeeConfiguration.PendingConfHexCode, activity.getResources().getColor(R.color.status_pending)));
			}
		}
		holder.label.setText(label);
		holder.label.setBackgroundColor(labelColor);
		// Shown only when labelShow is on and the label has text.
		holder.label.setVisibility(labelShow && !UtilClass.isNullOrBlank(label) ? View.VISIBLE : View.GONE);

		// Swiping is off; the surface view only takes clicks.
		holder.swipeLayout.setSwipeEnabled(false);
		holder.swipeLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is the value bound here, captured by the listener.
				if (listener != null)
					listener.onItemClick(v, position, meeting);
			}
		});
	}

	private static int color(String hex, int fallback) {
		// Only #RRGGBB or #AARRGGBB, after trimming, is parsed; anything else, including blank or
		// null, gives fallback, so Color.parseColor never gets a form it would reject.
		return hex != null && hex.trim().matches("#[0-9A-Fa-f]{6}([0-9A-Fa-f]{2})?") ? Color.parseColor(hex.trim()) : fallback;
	}

	@Override
	public int getItemCount() {
		return meetings.size();
	}

	public static class SimpleViewHolder extends RecyclerView.ViewHolder {
		public SwipeLayout swipeLayout;
		TextView label, time, title, location, status;

		SimpleViewHolder(View itemView) {
			super(itemView);
			swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe_agenda_meeting);
			label = (TextView) itemView.findViewById(R.id.tv_agenda_meeting_label);
			time = (TextView) itemView.findViewById(R.id.tv_agenda_meeting_time);
			title = (TextView) itemView.findViewById(R.id.tv_agenda_meeting_title);
			location = (TextView) itemView.findViewById(R.id.tv_agenda_meeting_location);
			status = (TextView) itemView.findViewById(R.id.tv_agenda_meeting_status);
		}
	}
}
