/*
 * Turns the "SurveySet" array of a JSON response into Survey objects for one user and event.
 * doParse decrypts crKey, passing the fixed second argument "default", and calls getSurvey for
 * each object element. It then stamps the caller's eventID and userID on each result. A blank
 * json, a missing or non-array set, or a blank crKey leaves the fields unchanged.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.models.Survey;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

public class ParseSurvey {

    public String eventID;
    public ArrayList<Survey> surveyList;
    public String lastModifiedDate;
    public String deleted;
    public String userID;
    /**
     * getSurvey sets statusCode and message once per entry, so after parsing they hold the values
     * from the last entry that carried them.
     */
    public String statusCode;
    public String message;


    public void doParse(String json, String userID, String eventID, String crKey) {
        if (!UtilClass.isNullOrBlank(json)) {
            try {
                JSONObject jObj = new JSONObject(json);
                // Unlike the other sets in this package, a single object is not accepted here;
                // only an array is parsed.
                JSONArray jArr = jObj.optJSONArray("SurveySet");

                if (jArr != null) {
                    if (!UtilClass.isNullOrBlank(crKey)) {
                        this.eventID = eventID;
                        this.userID = userID;

                        crKey = EncryptionDecryption.decryptString(crKey, "default");


                        int children = jArr.length();
                        this.surveyList = new ArrayList<>(children);
                        for (int i = 0; i < children; i++) {
                            JSONObject jObjChild = jArr.optJSONObject(i);
                            if (jObjChild != null) {
                                Survey survey = getSurvey(jObjChild, crKey);
                                survey.eventID = eventID;
                                survey.userID = userID;
                                this.surveyList.add(survey);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // On any exception surveyList becomes null, while eventID, userID, statusCode and
                // message keep what was set before the failure.
                e.printStackTrace();
                this.surveyList = null;
            }
        }
    }


    private Survey getSurvey(JSONObject jObjChild, String crKey) {
        Survey survey = new Survey();
        String temp = jObjChild.optString("Name");
        if (!UtilClass.isNullOrBlank(temp))
            survey.Name = EncryptionDecryption.decryptString(temp, crKey);


        temp = jObjChild.optString("URI");
        if (!UtilClass.isNullOrBlank(temp))
            survey.URI = EncryptionDecryption.decryptString(temp, crKey);


        temp = jObjChild.optString("StatusCode");
        if (!UtilClass.isNullOrBlank(temp))
            this.statusCode = EncryptionDecryption.decryptString(temp, crKey);


        temp = jObjChild.optString("Message");
        if (!UtilClass.isNullOrBlank(temp))
            this.message = EncryptionDecryption.decryptString(temp, crKey);


        System.out.println("--SURVEY------" + survey.toString());
        return survey;
    }


}
