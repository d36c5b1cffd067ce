/*
 * Parses a hashtag response. Under "HashTagSet", the message, status code, deleted list and last
 * modified date are each decrypted into public fields. Each InstanceSet entry becomes a HashTag
 * with its ID and tag decrypted and the event id attached. The decryption key is first recovered
 * from Response_Enc_Key, and exceptions are swallowed without logging.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.models.HashTag;
import ws.e2m.main.networkhandler.EncryptionDecryption;

public class ParseHashTag {

    /**
     * Null until a response with an InstanceSet array is parsed; each such parse replaces the
     * list.
     */
    public ArrayList<HashTag> mHashTagList;

    public String message, statusCode, deleted,lastModifiedDate,eventID;

    /**
     * JSON keys read from the response.
     */
    private static final String JSON_TAG_HashTagSet = "HashTagSet";

    private static final String JSON_TAG_HashTag = "HashTag";


    private static final String JSON_TAG_InstanceSet = "InstanceSet";

    private static final String JSON_TAG_Message = "Message";

    private static final String JSON_TAG_ID = "ID";

    private static final String JSON_TAG_LastModifiedDate = "LastModifiedDate";

    private static final String JSON_TAG_StatusCode = "StatusCode";

    private static final String JSON_TAG_Deleted = "Deleted";


    public void doParse(String Response, String eventId, String Response_Enc_Key) {

        // A null or whitespace-only response leaves every field untouched.
        if (Response != null && Response.trim().length() > 0) {
            try {
                // Set before the JSON is parsed, so eventID keeps this value even when the text
                // then fails to parse.
                this.eventID = eventId;

                JSONObject mHashTagJSONObject = new JSONObject(Response);
                if (mHashTagJSONObject != null) {

                    // the response key is itself encrypted with the default key
                    String enckey = EncryptionDecryption.decryptString(Response_Enc_Key, "default");

                    JSONObject mHashTagObjectSet = mHashTagJSONObject.optJSONObject(JSON_TAG_HashTagSet);
                    if (mHashTagObjectSet != null) {

                        String Message = mHashTagObjectSet.optString(JSON_TAG_Message);
                        // optString returns an empty string for a missing key, so the length check
                        // is what skips absent values.
                        if (Message != null && Message.length() > 0) {

                            this.message = EncryptionDecryption.decryptString(Message, enckey);
                            System.out.println("-----Message-----" +message);
                        }

                        String StatusCode = mHashTagObjectSet.optString(JSON_TAG_StatusCode);
                        if (StatusCode != null && StatusCode.length() > 0) {

                            this.statusCode  = EncryptionDecryption.decryptString(StatusCode, enckey);
                            System.out.println("-----StatusCode-----" + statusCode);
                        }

                        String Deleted = mHashTagObjectSet.optString(JSON_TAG_Deleted);
                        if (Deleted != null && Deleted.length() > 0) {

                            this.deleted = EncryptionDecryption.decryptString(Deleted, enckey);
                            System.out.println("-----Deleted-----" + deleted);
                        }

                        String LastModifiedDate = mHashTagObjectSet.optString(JSON_TAG_LastModifiedDate);
                        if (LastModifiedDate != null && LastModifiedDate.length() > 0) {

                            this.lastModifiedDate = EncryptionDecryption.decryptString(LastModifiedDate, enckey);
                            System.out.println("-----LastModifiedDate-----" + lastModifiedDate);
                        }

                        JSONArray mInstanceSetJSONArray = mHashTagObjectSet.optJSONArray(JSON_TAG_InstanceSet);
                        if (mInstanceSetJSONArray != null) {

                            mHashTagList = new ArrayList<>();
                            // getJSONObject throws for an entry that is not an object. That ends
                            // the loop, the exception is swallowed, and mHashTagList keeps the
                            // tags added before it.
                            for (int i = 0; i < mInstanceSetJSONArray.length(); i++) {


                                HashTag mHashTag = getHashTag(mInstanceSetJSONArray.getJSONObject(i), enckey);
                                mHashTag.eventID = eventId;
                                mHashTagList.add(mHashTag);
                            }

                        }

                    }


                }

            } catch (Exception e) {
            }
        }
    }


    /**
     * Decrypts the ID and HashTag values of one entry with enckey; a missing or empty value leaves
     * that HashTag field unset.
     */
    private HashTag getHashTag(JSONObject mInstanceSetJSONObject, String enckey) {

        HashTag mHashTag = new HashTag();

        String iD = mInstanceSetJSONObject.optString(JSON_TAG_ID);
        if (iD != null && iD.length() > 0) {

            mHashTag.ID = EncryptionDecryption.decryptString(iD, enckey);
        }

        String hashTag = mInstanceSetJSONObject.optString(JSON_TAG_HashTag);
        if (hashTag != null && hashTag.length() > 0) {

            mHashTag.HashTag = EncryptionDecryption.decryptString(hashTag, enckey);
        }

        return mHashTag;
    }

}
