/*
 * Applies one meeting sync payload for an event to the local database and records whether anything
 * changed. doParseMeetings stores the payload's last-modified time under "MEETING", deletes
 * meetings listed in "Deleted", then maps each item of "Data" through getMeeting and writes it
 * with insertorupdateMeeting. getMeeting also reshapes the server's date and 24-hour times into
 * display forms and derives full start and end timestamps from them. isdbChanged is shared between
 * the parse call and getIsDbChanged, so callers read it after parsing.
 */
package ws.e2m.main.parser;

import static ws.e2m.main.util.UtilClass.isNullOrBlank;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Meeting;
import ws.e2m.main.util.UtilClass;

public class GenericMeetingsParser {


    private ArrayList<Meeting> meetingList;

    /**
     * Set from each payload; only a non-blank value that differs from UtilClass.BLANK_DATE is
     * saved as the last update time.
     */
    String lastModifiedDate;
    public String deleted;

    /**
     * Becomes true after a delete or a write; nothing in this class sets it back to false, so once
     * set it stays true for later calls on the same instance.
     */
    private boolean isdbChanged = false;

    public boolean getIsDbChanged() {
        return isdbChanged;
    }

    /**
     * The eventID argument is used for the last-update record and the delete only; the meeting
     * rows carry the EventID read from each JSON item instead.
     */
    public void doParseMeetings(DataBaseHandler dataBaseHandler, JSONObject jsonObject, String eventID) {
        String dataType = jsonObject.optString("DataType");

        if (isNullOrBlank(dataType)) {

        } else {
            System.out.println(dataType);
        }

        lastModifiedDate = jsonObject.optString("LastModifiedDate");

        if (isNullOrBlank(lastModifiedDate)) {

        } else {
            // equalsIgnoreCase means the blank-date marker matches regardless of letter case, and
            // in that case no last-update time is written.
            if (lastModifiedDate.equalsIgnoreCase(UtilClass.BLANK_DATE)) {
                //do not store
            } else {
                dataBaseHandler.insertLastUpdateTime("MEETING", lastModifiedDate, eventID, null);
            }
        }

        String deletedIds = jsonObject.optString("Deleted");

        if (isNullOrBlank(deletedIds)) {

        } else {

            deleted = UtilClass.removeCommaAtEnd(deletedIds);

            System.out.println("-----Deleted-----" + deleted);

            // Bound values must match placeholder order, so the event ID comes first and
            // toSqlInList then appends one value per ? in the IN list.
            ArrayList<String> args = new ArrayList<String>();
            args.add(String.valueOf(eventID));
            dataBaseHandler.ExecuteRequest("DELETE FROM Meeting WHERE EventID=? AND MeetingID IN (" + toSqlInList(deleted, args) + ")", args);

            isdbChanged = true;
        }

        // optJSONArray returns null when "Data" is absent or not an array, and then no meeting is
        // written.
        JSONArray jsonArray = jsonObject.optJSONArray("Data");


        if (jsonArray != null) {
            int count = jsonArray.length();
            meetingList = new ArrayList<>();

            for (int index = 0; index < count; index++) {
                JSONObject jsonObjectTemp = jsonArray.optJSONObject(index);
                if (jsonObjectTemp != null) {

                    Meeting meeting = getMeeting(jsonObjectTemp);

                    meetingList.add(meeting);
                    // Each pass hands the handler the whole list so far, so an earlier meeting is
                    // passed again on every later iteration.
                    if (meetingList != null && !meetingList.isEmpty()) {
                        dataBaseHandler.insertorupdateMeeting(meetingList);
                        isdbChanged = true;
                    }
                }
            }
        }
    }

    /**
     * Splits on commas, trims, skips empty pieces and pairs each kept ID with one ?, e.g. "3, 8"
     * gives "?,?" and adds "3" and "8" to args.
     */
    private static String toSqlInList(String ids, ArrayList<String> args) {
        StringBuilder builder = new StringBuilder();
        for (String id : ids.split(",")) {
            String value = id.trim();
            if (value.isEmpty()) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(',');
            }
            args.add(value);
            builder.append('?');
        }
        return builder.toString();
    }

    /**
     * Builds one Meeting from a data item; each field is copied only when its string is non-blank,
     * so absent keys (optString returns "") keep the model's defaults.
     */
    private Meeting getMeeting(JSONObject jsonObjectTemp) {
        Meeting meeting = new Meeting();

        String CreateDate = jsonObjectTemp.optString("CreateDate");
        if (isNullOrBlank(CreateDate)) {
        } else {
            meeting.CreateDate = CreateDate;
        }

        // The event ID here is taken from the item itself, not from the parse call.
        String EventID = jsonObjectTemp.optString("EventID");
        if (isNullOrBlank(EventID)) {
        } else {
            meeting.eventID = EventID;
        }

        String IsAccepted = jsonObjectTemp.optString("IsAccepted");
        if (isNullOrBlank(IsAccepted)) {
        } else {
            meeting.IsAccepted = IsAccepted;
        }

        String IsDeclined = jsonObjectTemp.optString("IsDeclined");
        if (isNullOrBlank(IsDeclined)) {
        } else {
            meeting.IsDeclined = IsDeclined;
        }

        // JSON key IsRescheduled is stored in the field named IsReschedule.
        String IsRescheduled = jsonObjectTemp.optString("IsRescheduled");
        if (isNullOrBlank(IsRescheduled)) {
        } else {
            meeting.IsReschedule = IsRescheduled;
        }
        //MeetingDate
        String MeetingDate;
        // SimpleDateFormat is not thread-safe, so these formatters are created per call rather
        // than shared.
        SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat outputDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        MeetingDate = jsonObjectTemp.optString("MeetingDate");
        if (isNullOrBlank(MeetingDate)) {
        } else {
            try {
                // Turns yyyy-MM-dd into MM/dd/yyyy; on a parse failure the stored date becomes ""
                // instead of the raw text, which also blocks the timestamps below.
                MeetingDate = outputDateFormat.format(inputDateFormat.parse(MeetingDate));
            } catch (ParseException e) {
                e.printStackTrace();
                MeetingDate = "";
            }
            meeting.MeetingDate = MeetingDate;
        }

        String Description = jsonObjectTemp.optString("Description");
        if (isNullOrBlank(Description)) {
        } else {
            meeting.MeetingDescription = Description;
        }
        String MeetingEndTime;
        // Input times are 24-hour; output is 12-hour with an AM/PM marker and no space, so "14:30"
        // becomes "02:30PM" and "09:05" becomes "09:05AM".
        SimpleDateFormat inputTimeFormat = new SimpleDateFormat("HH:mm", Locale.US);
        SimpleDateFormat outputTimeFormat = new SimpleDateFormat("hh:mmaa", Locale.US);
        MeetingEndTime = jsonObjectTemp.optString("MeetingEndTime");
        if (isNullOrBlank(MeetingEndTime)) {
        } else {
            try {
                MeetingEndTime = outputTimeFormat.format(inputTimeFormat.parse(MeetingEndTime));
            } catch (ParseException e) {
                e.printStackTrace();
                MeetingEndTime = "";
            }
            meeting.MeetingEndTime = MeetingEndTime;
        }

        // The JSON key is "ID" but the value goes to MeetingID.
        String MeetingID = jsonObjectTemp.optString("ID");
        if (isNullOrBlank(MeetingID)) {
        } else {
            meeting.MeetingID = MeetingID;
        }

        String MeetingStartTime;
        MeetingStartTime = jsonObjectTemp.optString("MeetingStartTime");
        if (isNullOrBlank(MeetingStartTime)) {
        } else {
            try {
                // Reuses the time formatters built for the end time; a failed parse stores ""
                // rather than the original string.
                MeetingStartTime = outputTimeFormat.format(inputTimeFormat.parse(MeetingStartTime));
            } catch (ParseException e) {
                e.printStackTrace();
                MeetingStartTime = "";
            }
            meeting.MeetingStartTime = MeetingStartTime;
        }


        // Combine the converted date and times into full timestamps
        String MeetingStartDateTime;
        // f10ff reads the display forms produced above and f11ff writes a sortable timestamp, so a
        // start time of "02:30PM" ends up as "14:30:00" after the reordered date.
        SimpleDateFormat f10ff = new SimpleDateFormat("MM/dd/yyyy hh:mmaa", Locale.US);
        SimpleDateFormat f11ff = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // The string is built before the blank check, but it is only parsed and stored when both
        // date and time are non-blank, which includes the case where an earlier parse left "".
        MeetingStartDateTime = meeting.MeetingDate + " " + meeting.MeetingStartTime;
        if (isNullOrBlank(meeting.MeetingDate) || isNullOrBlank(meeting.MeetingStartTime)) {
        } else {
            try {
                MeetingStartDateTime = f11ff.format(f10ff.parse(MeetingStartDateTime));
            } catch (ParseException e) {
                e.printStackTrace();
                MeetingStartDateTime = "";
            }
            meeting.MeetingStartDateTime = MeetingStartDateTime;
        }

        String MeetingEndDateTime;
        // Same derivation as the start timestamp, using the converted end time.
        MeetingEndDateTime = meeting.MeetingDate + " " + meeting.MeetingEndTime;
        if (isNullOrBlank(meeting.MeetingDate) || isNullOrBlank(meeting.MeetingEndTime)) {
        } else {
            try {
                MeetingEndDateTime = f11ff.format(f10ff.parse(MeetingEndDateTime));
            } catch (ParseException e) {
                e.printStackTrace();
                MeetingEndDateTime = "";
            }
            meeting.MeetingEndDateTime = MeetingEndDateTime;
        }


        // Server "Status" is stored as MeetingStatus.
        String Status = jsonObjectTemp.optString("Status");
        if (isNullOrBlank(Status)) {
        } else {
            meeting.MeetingStatus = Status;
        }

        String MeetingTimeZone = jsonObjectTemp.optString("MeetingTimeZone");
        if (isNullOrBlank(MeetingTimeZone)) {
        } else {
            meeting.MeetingTimeZone = MeetingTimeZone;
        }

        // The meeting title comes from the item's "Name" key.
        String MeetingTitle = jsonObjectTemp.optString("Name");
        if (isNullOrBlank(MeetingTitle)) {
        } else {
            meeting.MeetingTitle = MeetingTitle;
        }

        String MeetingVenue = jsonObjectTemp.optString("Venue");
        if (isNullOrBlank(MeetingVenue)) {
        } else {
            meeting.MeetingVenue = MeetingVenue;
        }

        String Organiser = jsonObjectTemp.optString("Organiser");
        if (isNullOrBlank(Organiser)) {
        } else {
            meeting.Organiser = Organiser;
        }

        String OrganiserCompanyName = jsonObjectTemp.optString("OrganiserCompanyName");
        if (isNullOrBlank(OrganiserCompanyName)) {
        } else {
            meeting.OrganiserCompanyName = OrganiserCompanyName;
        }

        String OrganiserDesignation = jsonObjectTemp.optString("OrganiserDesignation");
        if (isNullOrBlank(OrganiserDesignation)) {
        } else {
            meeting.OrganiserDesignation = OrganiserDesignation;
        }

        String OrganiserName = jsonObjectTemp.optString("OrganiserName");
        if (isNullOrBlank(OrganiserName)) {
        } else {
            meeting.OrganiserName = OrganiserName;
        }

        String Receiver = jsonObjectTemp.optString("Receiver");
        if (isNullOrBlank(Receiver)) {
        } else {
            meeting.Receiver = Receiver;
        }

        String ReceiverCompanyName = jsonObjectTemp.optString("ReceiverCompanyName");
        if (isNullOrBlank(ReceiverCompanyName)) {
        } else {
            meeting.ReceiverCompanyName = ReceiverCompanyName;
        }


        String ReceiverDesignation = jsonObjectTemp.optString("ReceiverDesignation");
        if (isNullOrBlank(ReceiverDesignation)) {
        } else {
            meeting.ReceiverDesignation = ReceiverDesignation;
        }


        String ReceiverName = jsonObjectTemp.optString("ReceiverName");
        if (isNullOrBlank(ReceiverName)) {
        } else {
            meeting.ReceiverName = ReceiverName;
        }

        String RescheduleReason = jsonObjectTemp.optString("RescheduleReason");
        if (isNullOrBlank(RescheduleReason)) {
        } else {
            meeting.RescheduleReason = RescheduleReason;
        }

        // Copied as received, without the date reformatting applied to MeetingDate.
        String RescheduledDateTime = jsonObjectTemp.optString("RescheduledDateTime");
        if (isNullOrBlank(RescheduledDateTime)) {
        } else {
            meeting.RescheduledDateTime = RescheduledDateTime;
        }

        // RescheduledID is stored in RescheduledMeetingID.
        String RescheduledID = jsonObjectTemp.optString("RescheduledID");
        if (isNullOrBlank(RescheduledID)) {
        } else {
            meeting.RescheduledMeetingID = RescheduledID;
        }

        String Sender = jsonObjectTemp.optString("Sender");
        if (isNullOrBlank(Sender)) {
        } else {
            meeting.Sender = Sender;
        }

        String SenderCompanyName = jsonObjectTemp.optString("SenderCompanyName");
        if (isNullOrBlank(SenderCompanyName)) {
        } else {
            meeting.SenderCompanyName = SenderCompanyName;
        }

        String SenderDesignation = jsonObjectTemp.optString("SenderDesignation");
        if (isNullOrBlank(SenderDesignation)) {
        } else {
            meeting.SenderDesignation = SenderDesignation;
        }

        String SenderName = jsonObjectTemp.optString("SenderName");
        if (isNullOrBlank(SenderName)) {
        } else {
            meeting.SenderName = SenderName;
        }

        String StatusModifiedDate = jsonObjectTemp.optString("StatusModifiedDate");
        if (isNullOrBlank(StatusModifiedDate)) {
        } else {
            meeting.StatusModifiedDate = StatusModifiedDate;
        }

        String UpdateReason = jsonObjectTemp.optString("UpdateReason");
        if (isNullOrBlank(UpdateReason)) {
        } else {
            meeting.UpdateReason = UpdateReason;
        }

        String OrganisedBy = jsonObjectTemp.optString("OrganisedBy");
        if (isNullOrBlank(OrganisedBy)) {
        } else {
            meeting.OrganisedBy = OrganisedBy;
        }

        String OrganiserUserImage = jsonObjectTemp.optString("OrganiserUserImage");
        if (isNullOrBlank(OrganiserUserImage)) {
        } else {
            meeting.OrganiserUserImage = OrganiserUserImage;
        }

        String ReceiverUserImage = jsonObjectTemp.optString("ReceiverUserImage");
        if (isNullOrBlank(ReceiverUserImage)) {
        } else {
            meeting.ReceiverUserImage = ReceiverUserImage;
        }

        String RequestedBy = jsonObjectTemp.optString("RequestedBy");
        if (isNullOrBlank(RequestedBy)) {
        } else {
            meeting.RequestedBy = RequestedBy;
        }

        String RequestedTo = jsonObjectTemp.optString("RequestedTo");
        if (isNullOrBlank(RequestedTo)) {
        } else {
            meeting.RequestedTo = RequestedTo;
        }

        String SenderUserImage = jsonObjectTemp.optString("SenderUserImage");
        if (isNullOrBlank(SenderUserImage)) {
        } else {
            meeting.SenderUserImage = SenderUserImage;
        }

        // VenueID is stored as MeetingVenueID, separate from the Venue text stored as
        // MeetingVenue.
        String VenueID = jsonObjectTemp.optString("VenueID");
        if (isNullOrBlank(VenueID)) {
        } else {
            meeting.MeetingVenueID = VenueID;
        }

        String IsCanceled = jsonObjectTemp.optString("IsCanceled");
        if (isNullOrBlank(IsCanceled)) {
        } else {
            meeting.IsCanceled = IsCanceled;
        }

        String TopicID = jsonObjectTemp.optString("TopicID");
        if (isNullOrBlank(TopicID)) {
        } else {
            meeting.TopicID = TopicID;
        }

        String SubTopicID = jsonObjectTemp.optString("SubTopicID");
        if (isNullOrBlank(SubTopicID)) {
        } else {
            meeting.SubTopicID = SubTopicID;
        }

        String Notes = jsonObjectTemp.optString("Notes");
        if (isNullOrBlank(Notes)) {
        } else {
            meeting.Notes = Notes;
        }
        String LocationText = jsonObjectTemp.optString("LocationText");
        if (isNullOrBlank(LocationText)) {
        } else {
            meeting.LocationText = LocationText;
        }

        return meeting;
    }
}
