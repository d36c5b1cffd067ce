/*
 * Builds the submission payload for a poll or survey. The header fields go in first. Then each
 * non-null question response is converted with getJsonObject, and the results are joined into the
 * AnswerSet text.
 */
package ws.e2m.main.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.util.UtilClass;

public class PollSurveyResponse {
	public String EventID="",SessionID="", SurveyID ="",UserID="",IsPoll="",RevisionNo="";
	/**
	 * Text defaults: not anonymous ("0") and poll type "1".
	 */
	public String IsAnonymous = "0",PollType="1";
	public ArrayList<PollSurveyQuestionResponse> listPollSurveyQuestionResponse;
	public PollSurveyResponse(){
		listPollSurveyQuestionResponse = new ArrayList<PollSurveyQuestionResponse>();
	}
	public JSONObject toJSONObject(){
		JSONObject pollSurResponses = new JSONObject();
		try{
			
			pollSurResponses.put("EventID",EventID);
			pollSurResponses.put("SessionID", SessionID);
			pollSurResponses.put("SurveyID", SurveyID);
			pollSurResponses.put("UserID", UserID);
			pollSurResponses.put("IsPoll", IsPoll);
			pollSurResponses.put("RevisionNo", RevisionNo);
			// Always sent as the fixed text "default".
			pollSurResponses.put("requestID", "default");
			pollSurResponses.put("IsAnonymous",IsAnonymous);
			pollSurResponses.put("PollType",PollType);
			
			JSONArray jsonQuestionResponses = new JSONArray();
			if( !listPollSurveyQuestionResponse.isEmpty() ){
				for(PollSurveyQuestionResponse  questionResponse: listPollSurveyQuestionResponse){
					if(  questionResponse != null  ){
						jsonQuestionResponses.put(questionResponse.getJsonObject());
					}
				}
			}
			
			// Joins the question objects into array text by hand, adding a comma only once
			// something follows "[". Entries A, blank and B give "[A,B]". Because a StringBuffer
			// is put, org.json writes AnswerSet as a quoted string that holds this text, not as a
			// nested array.
			StringBuffer jsonBuffer = new StringBuffer();
			jsonBuffer.append("[");
			for (int i = 0; i < jsonQuestionResponses.length(); i++) {
				if (UtilClass.isNullOrBlank(jsonQuestionResponses.optString(i)))
					continue;
				if (jsonBuffer.length() != 1)
					jsonBuffer.append(",");
				jsonBuffer.append(jsonQuestionResponses.optString(i));
			}


			jsonBuffer.append("]");
			
			pollSurResponses.put("AnswerSet", jsonBuffer);
			System.out.println("pollSurResponses:"+pollSurResponses.toString());
		}catch(JSONException e){
			e.printStackTrace();
		}
		System.out.println(pollSurResponses.toString());
		return pollSurResponses;
	}
	
}
