package ws.e2m.main.screens.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.MeetingCheckInTask;
import ws.e2m.main.asynctask.MeetingUpdateTask;
import ws.e2m.main.models.Meeting;
import ws.e2m.main.parser.ParseMeetingCheckIn;
import ws.e2m.main.parser.ParseUpdateMeeting;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * One meeting of the meeting list ("MEETINGID", from tab "TABTYPE"): with whom, when, where and its
 * state. The invitee accepts or declines a pending meeting, the requester cancels it; either side
 * reschedules an open meeting and checks in at the location of an accepted one.
 */
public class MeetingDetails_Fragment extends Fragment implements View.OnClickListener {

	private MainHome_Activity activity;
	private View view;
	private String meetingID;
	private int tabType;
	private Meeting meeting;
	private boolean isRequester;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_meeting_details, container, false);
		activity = (MainHome_Activity) getActivity();
		UtilClass.showMenuButton(activity);
		if (getArguments() != null) {
			meetingID = getArguments().getString("MEETINGID");
			tabType = getArguments().getInt("TABTYPE");
		}
		for (int id : new int[] { R.id.btn_md_accept, R.id.btn_md_decline, R.id.btn_md_reschedule, R.id.btn_md_checkin })
			view.findViewById(id).setOnClickListener(this);
		show();
		return view;
	}

	private void show() {
		activity.databaseHandler.open();
		meeting = activity.databaseHandler.getSpecificMeeting(activity.util.currentevents.eventID, meetingID);
		activity.databaseHandler.close();
		if (meeting == null) {
			view.setVisibility(View.GONE);
			return;
		}
		isRequester = meeting.RequestedBy.equalsIgnoreCase(activity.util.user.userID);
		boolean accepted = Boolean.parseBoolean(meeting.IsAccepted), declined = Boolean.parseBoolean(meeting.IsDeclined),
				canceled = Boolean.parseBoolean(meeting.IsCanceled), closed = declined || canceled;
		text(R.id.tv_md_title, meeting.MeetingTitle);
		String name = isRequester ? meeting.ReceiverName : meeting.SenderName;
		String company = isRequester ? meeting.ReceiverCompanyName : meeting.SenderCompanyName;
		text(R.id.tv_md_with, UtilClass.isNullOrBlank(company) ? name : name + ", " + company);
		text(R.id.tv_md_date, UtilClass.convertDateformat(meeting.MeetingDate, "MM/dd/yyyy", activity.util.currentevents.dateFormat));
		text(R.id.tv_md_time, meeting.MeetingStartTime + " - " + meeting.MeetingEndTime);
		text(R.id.tv_md_venue, UtilClass.isNullOrBlank(meeting.MeetingVenue) ? meeting.LocationText : meeting.MeetingVenue);
		text(R.id.tv_md_description, meeting.MeetingDescription);
		text(R.id.tv_md_reason, UtilClass.isNullOrBlank(meeting.UpdateReason) ? meeting.RescheduleReason : meeting.UpdateReason);
		text(R.id.tv_md_status, getString(accepted ? R.string.accepted_meeting : canceled ? R.string.cancel_meeting
				: declined ? R.string.declined_meeting : R.string.pending_meeting));
		((TextView) view.findViewById(R.id.btn_md_decline)).setText(isRequester ? R.string.cancel_meeting_btn : R.string.decline_meeting);
		visible(R.id.btn_md_accept, !isRequester && !accepted && !closed);
		visible(R.id.btn_md_decline, !closed);
		visible(R.id.btn_md_reschedule, !closed);
		visible(R.id.btn_md_checkin, accepted && !closed && !UtilClass.isNullOrBlank(meeting.MeetingVenueID));
	}

	private void text(int id, String value) {
		TextView tv = (TextView) view.findViewById(id);
		tv.setText(value);
		tv.setVisibility(UtilClass.isNullOrBlank(value) ? View.GONE : View.VISIBLE);
	}

	private void visible(int id, boolean visible) {
		view.findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_md_accept:
				update("1", "");
				break;
			case R.id.btn_md_decline:
				declineDialog();
				break;
			case R.id.btn_md_reschedule:
				Bundle args = new Bundle();
				args.putString("MEETINGID", meetingID);
				args.putInt("TABTYPE", isRequester ? 3 : 2);
				Reschedule_dialog dialog = new Reschedule_dialog();
				dialog.setArguments(args);
				dialog.show(getFragmentManager(), "reschedule_dialog");
				break;
			case R.id.btn_md_checkin:
				new MeetingCheckInTask(activity, new AppPreferences(activity).LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name()),
						new CompleteTask() {
							@Override
							public void completeTask(Object result) {
								Toast.makeText(activity, ((ParseMeetingCheckIn) result).message, Toast.LENGTH_LONG).show();
							}
						}, true).execute(meeting.MeetingVenueID, activity.util.user.userID);
				break;
		}
	}

	/** Decline (invitee) or cancel (requester), with a reason of at most 100 characters. */
	private void declineDialog() {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.decline_dialog);
		final EditText desc_edit = (EditText) dialog.findViewById(R.id.decline_desc_edit);
		TextView tv_decline = (TextView) dialog.findViewById(R.id.tv_decline);
		tv_decline.setText(isRequester ? R.string.cancel_meeting_btn : R.string.decline_meeting);
		tv_decline.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String reason = desc_edit.getText().toString().trim();
				if (reason.length() > 100) {
					desc_edit.setError(getString(R.string.meeting_acceptance_validation));
				} else {
					dialog.dismiss();
					update(isRequester ? "3" : "2", reason);
				}
			}
		});
		TextView cancel = (TextView) dialog.findViewById(R.id.decline_cancel);
		cancel.setText(R.string.cancel_btn);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/** status: "1" accept, "2" decline, "3" cancel. The updated meeting is stored and shown. */
	private void update(String status, String reason) {
		new MeetingUpdateTask(activity, new CompleteTask() {
			@Override
			public void completeTask(Object result) {
				ParseUpdateMeeting response = (ParseUpdateMeeting) result;
				if (response.meetingList != null && !response.meetingList.isEmpty()) {
					activity.databaseHandler.open();
					activity.databaseHandler.insertorupdateMeeting(response.meetingList);
					activity.databaseHandler.close();
				}
				if (isAdded())
					show();
			}
		}).execute(meetingID, status, reason, activity.util.user.userID);
	}
}
