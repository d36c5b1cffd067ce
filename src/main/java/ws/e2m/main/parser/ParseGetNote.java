/*
 * Parses note service responses whose values are each encrypted, decrypting them with a key
 * recovered from Response_Enc_Key. doParseAddEditNote reads the result of an add or edit from
 * "ResultSet" into message, statusCode, noteID and dateTime. doParse reads a note set from
 * "NoteSet" into deleted, lastModifiedDate and noteList, and tags each Note with the event and the
 * user. Both methods do nothing when the response or the key is blank, and getNote decrypts the
 * fields of one note entry.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.models.Note;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

public class ParseGetNote {


    /**
     * Results of the last parse. A field is assigned only when its key is present and non-blank,
     * so otherwise a value from an earlier call on the same instance remains.
     */
    public String dateTime, message, deleted, statusCode, noteID, lastModifiedDate, eventID, userID;
    /**
     * Null until doParse finds an InstanceSet. Each such call replaces the list rather than
     * appending to it, and doParse sets it back to null on an exception.
     */
    public ArrayList<Note> noteList;



    /**
     * Exceptions are swallowed without logging, and fields decrypted before the failure keep their
     * values.
     */
    public void doParseAddEditNote(String Response, String Response_Enc_Key) {
        if (!UtilClass.isNullOrBlank(Response)) {
            try {

                JSONObject jsonObject = (new JSONObject(Response)).optJSONObject("ResultSet");
                if (jsonObject != null  && !UtilClass.isNullOrBlank(Response_Enc_Key)) {

                    // the response key is itself encrypted with the default key
                    String enckey = EncryptionDecryption.decryptString(Response_Enc_Key, "default");


                    String Message = jsonObject.optString("Message");
                    if (!UtilClass.isNullOrBlank(Message)) {
                        this.message = EncryptionDecryption.decryptString(Message, enckey);
                        System.out.println("-----Message-----" + this.message);

                    }

                    // Here StatusCode is read directly from ResultSet, not from a nested object.
                    String StatusCode = jsonObject.optString("StatusCode");
                    if (!UtilClass.isNullOrBlank(StatusCode)) {
                        this.statusCode = EncryptionDecryption.decryptString(StatusCode, enckey);
                        System.out.println("-----StatusCode-----" + this.statusCode);

                    }

                    String noteId = jsonObject.optString("NoteID");
                    if (!UtilClass.isNullOrBlank(noteId)) {
                        this.noteID = EncryptionDecryption.decryptString(noteId, enckey);
                        System.out.println("-----noteID-----" + this.noteID);
                    }

                    String dateTime = jsonObject.optString("DateTime");
                    if (!UtilClass.isNullOrBlank(dateTime)) {
                        this.dateTime = EncryptionDecryption.decryptString(dateTime, enckey);
                        System.out.println("-----DateTime-----" + this.dateTime);
                    }

                }


            } catch (Exception e) {
            }
        }
    }



    public void doParse(String Response, String eventId, String userId, String Response_Enc_Key) {


        if (!UtilClass.isNullOrBlank(Response)) {

            try {
                JSONObject mNoteJSONObject = (new JSONObject(Response)).optJSONObject("NoteSet");

                // Both the NoteSet and the key are needed; if either is missing, not even eventID
                // and userID are set.
                if (mNoteJSONObject != null  && !UtilClass.isNullOrBlank(Response_Enc_Key)) {

                    this.eventID = eventId;
                    this.userID = userId;

                    String enckey = EncryptionDecryption.decryptString(Response_Enc_Key, "default");

                    String Deleted = mNoteJSONObject.optString("Deleted");
                    if (!UtilClass.isNullOrBlank(Deleted)) {
                        this.deleted = EncryptionDecryption.decryptString(Deleted, enckey);
                        System.out.println("-----Deleted-----" + this.deleted);

                    }

                    String lastModified = mNoteJSONObject.optString("LastModifiedDate");
                    if (!UtilClass.isNullOrBlank(lastModified)) {
                        this.lastModifiedDate = EncryptionDecryption.decryptString(lastModified, enckey);
                        System.out.println("-----LastModified-----" + this.lastModifiedDate);
                    }

                    // "InstanceSet" comes either as an array or as a single object
                    JSONArray mNoteSetJSONArray = mNoteJSONObject.optJSONArray("InstanceSet");
                    if (mNoteSetJSONArray != null ) {
                        int mNoteSetJSONArraySize = mNoteSetJSONArray.length();
                        // The list is sized to the array, but non-object entries are skipped, so
                        // it can end up shorter.
                        this.noteList = new ArrayList<>(mNoteSetJSONArraySize);
                        for (int i = 0; i < mNoteSetJSONArraySize; i++) {


                            JSONObject mNoteJSONObjects = mNoteSetJSONArray.optJSONObject(i);
                            if (mNoteJSONObjects != null) {


                                // The note JSON has no event or user; both come from this call's
                                // arguments.
                                Note note = getNote(mNoteJSONObjects, enckey);
                                note.eventID = eventId;
                                note.userID = userId;
                                noteList.add(note);

                            }
                        }

                    } else {

                        JSONObject mNoteJSONObjects = mNoteJSONObject.optJSONObject("InstanceSet");

                        if (mNoteJSONObjects != null) {

                            this.noteList = new ArrayList<>(1);
                            Note note = getNote(mNoteJSONObjects,  enckey);
                            note.eventID = eventId;
                            note.userID = userId;
                            noteList.add(note);

                        }
                    }

                }


            } catch (Exception e) {
                e.printStackTrace();
                // A failure anywhere drops the whole list, including entries parsed before it, so
                // callers see null rather than a partial list.
                this.noteList = null;
            }
        }
    }

    /**
     * Each present, non-blank field is decrypted with encKey. Some JSON keys map to fields with
     * other names: InstanceId to noteID, Note to description and LastModifiedDate to date.
     */
    private Note getNote(JSONObject mInstanceSetJSONObject, String encKey) {

        Note note = new Note();

        String instanceID = mInstanceSetJSONObject.optString("InstanceId");
        if (!UtilClass.isNullOrBlank(instanceID)) {
            note.noteID = EncryptionDecryption.decryptString(instanceID, encKey);
        }

        String Note = mInstanceSetJSONObject.optString("Note");
        if (!UtilClass.isNullOrBlank(Note)) {
            note.description = EncryptionDecryption.decryptString(Note, encKey);
        }

        String sessionId = mInstanceSetJSONObject.optString("SessionId");
        if (!UtilClass.isNullOrBlank(sessionId)) {
            note.sessionID = EncryptionDecryption.decryptString(sessionId, encKey);
        }

        String Title = mInstanceSetJSONObject.optString("Title");
        if (!UtilClass.isNullOrBlank(Title)) {
            note.title = EncryptionDecryption.decryptString(Title, encKey);
            System.out.println("----------" + note.title);

        }

        String LastModifiedDate = mInstanceSetJSONObject.optString("LastModifiedDate");
        if (!UtilClass.isNullOrBlank(LastModifiedDate)) {
            note.date = EncryptionDecryption.decryptString(LastModifiedDate, encKey);
        }

        System.out.println("--NOTE------" + note.toString());
        return note;
    }
}
