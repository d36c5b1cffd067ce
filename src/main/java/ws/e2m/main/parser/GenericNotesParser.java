/*
 * Applies one note sync response. It deletes the event's notes listed in Deleted, records the
 * NOTES update time, then maps each Data element to a Note and writes the whole list with one
 * insertorupdateNote call. Data may be an array or a single object, and when it yields no notes
 * nothing is written.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Note;
import ws.e2m.main.util.UtilClass;

public class GenericNotesParser {
    public ArrayList<Note> noteList;
    private String deleted;
    private String lastModifiedDate;

    public GenericNotesParser() {
    }

    public void doParsNotes(DataBaseHandler handler, JSONObject rootObject, String eventId, String dataType) {

        String dataTypeVal = rootObject.optString("DataType");
        if (!UtilClass.isNullOrBlank(dataTypeVal)) {
            System.out.println(dataTypeVal);
        }
        String deleted = rootObject.optString("Deleted");
        if (!UtilClass.isNullOrBlank(deleted)) {
            this.deleted = UtilClass.removeCommaAtEnd(deleted);
            System.out.println("-----Deleted-----" + this.deleted);
            // Each id is bound to a ?. A null list yields IN (NULL).
            ArrayList<String> args = new ArrayList<String>();
            args.add(eventId);
            // For Deleted "n1, n2", args becomes [eventId, n1, n2] and the clause becomes NoteID
            // IN (?,?).
            String query = "DELETE FROM Note WHERE EventID=?" + " AND NoteID IN (" + toSqlInList(this.deleted, args) + ")";
            handler.ExecuteRequest(query, args);
        }

        // Recorded after the delete, and skipped for a blank date or UtilClass.BLANK_DATE.
        lastModifiedDate = rootObject.optString("LastModifiedDate");
        if (!UtilClass.isNullOrBlank(lastModifiedDate) && !lastModifiedDate.equalsIgnoreCase(UtilClass.BLANK_DATE)) {
            handler.insertLastUpdateTime("NOTES", lastModifiedDate, eventId, null);
        }


        JSONArray dataArray = rootObject.optJSONArray("Data");
        if (dataArray != null) {
            int length = dataArray.length();
            noteList = new ArrayList<Note>(length);
            for (int i = 0; i < length; i++) {
                // Non-object elements are skipped, and each kept note gets the eventId argument as
                // its event id.
                JSONObject dataObject = dataArray.optJSONObject(i);
                if (dataObject != null) {
                    Note note = getNote(dataObject);
                    note.eventID = eventId;
                    noteList.add(note);
                }
            }

        } else {
            JSONObject dataObject = rootObject.optJSONObject("Data");
            if (dataObject != null) {
                noteList = new ArrayList<Note>(1);
                Note note = getNote(dataObject);
                note.eventID = eventId;
                noteList.add(note);
            }
        }
        // One write for the whole list, with no block splitting.
        if (noteList != null && !noteList.isEmpty()) {
            handler.insertorupdateNote(noteList);
        }
    }

    /**
     * Turns a comma list into ?,?,... and appends each trimmed item to args in order, stripping
     * one pair of matching outer quotes, so 'a',"b", c binds a, b and c. The length check leaves a
     * lone quote as it is instead of calling substring(1, 0).
     */
    private static String toSqlInList(String values, ArrayList<String> args) {
        if (values == null) {
            return "NULL";
        }
        StringBuilder list = new StringBuilder();
        for (String value : values.split(",")) {
            String item = value.trim();
            if (item.length() >= 2 && ((item.startsWith("'") && item.endsWith("'"))
                    || (item.startsWith("\"") && item.endsWith("\"")))) {
                item = item.substring(1, item.length() - 1);
            }
            if (list.length() > 0) {
                list.append(',');
            }
            args.add(item);
            list.append('?');
        }
        return list.toString();
    }

    /**
     * Maps ID, Note, SessionID, Name, LastModifiedDate and UserID onto noteID, description,
     * sessionID, title, date and userID. Missing or blank values leave a field unset.
     */
    private Note getNote(JSONObject dataObject) {
        Note note = new Note();
        String ID = dataObject.optString("ID");
        if (!UtilClass.isNullOrBlank(ID)) {
            note.noteID = ID;
        }
        String Note = dataObject.optString("Note");
        if (!UtilClass.isNullOrBlank(Note)) {
            note.description = Note;
        }
        String SessionLink = dataObject.optString("SessionID");
        if (!UtilClass.isNullOrBlank(SessionLink)) {
            note.sessionID = SessionLink;
        }
        String Name = dataObject.optString("Name");
        if (!UtilClass.isNullOrBlank(Name)) {
            note.title = Name;
            System.out.println("----------" + note.title);
        }
        String LastModifiedDate = dataObject.optString("LastModifiedDate");
        if (!UtilClass.isNullOrBlank(LastModifiedDate)) {
            note.date = LastModifiedDate;
        }
        String UserLink = dataObject.optString("UserID");
        if (!UtilClass.isNullOrBlank(UserLink)) {
            note.userID = UserLink;
        }
        return note;
    }

}
