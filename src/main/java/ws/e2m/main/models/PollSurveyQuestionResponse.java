/*
 * Turns the answer to one question into JSON of the form {"QuestionID":...,
 * "Options":[{"Value":...}]}. toString and getJsonObject both build on toJSONString, and
 * getJsonObject re-parses that text into a JSONObject. AnswerSet is not used by any method here.
 */
package ws.e2m.main.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.util.UtilClass;

public class PollSurveyQuestionResponse {
	public String questionId;
	public String AnswerSet = "";
	public ArrayList<PollSurveyOptionResponse> listPollSurveyOptionResponse;
	
	public PollSurveyQuestionResponse(String questionId) {
		this.questionId = questionId;
		listPollSurveyOptionResponse = new ArrayList<PollSurveyOptionResponse>();
	}
	
	/**
	 * Null option entries are skipped. A blank option ID, or a question with no options at all,
	 * yields "Not Answered". For options "3", "", and a null entry, the result is
	 * [{"Value":"3"},{"Value":"Not Answered"}]. Exceptions are caught, so a partly built object
	 * can be returned.
	 */
	public String toJSONString(){
		JSONObject userObj = new JSONObject();
		try {
			userObj.put("QuestionID",questionId);
			JSONArray jsonQuestionResponses = new JSONArray();
			if( !listPollSurveyOptionResponse.isEmpty() ){
				for(PollSurveyOptionResponse  questionResponse: listPollSurveyOptionResponse){
					if(  questionResponse != null  ){
						JSONObject questJson = new JSONObject();
						String strVal = questionResponse.optionId;
						
						try {
							if (!UtilClass.isNullOrBlank(strVal))
								questJson.put("Value", strVal);
							else
								questJson.put("Value", "Not Answered");
						} catch (Exception e) {
						}
						jsonQuestionResponses.put(questJson);
					}
				}
			}else{
				JSONObject questJson = new JSONObject();
				questJson.put("Value", "Not Answered");
				jsonQuestionResponses.put(questJson);
			}
			userObj.put("Options", jsonQuestionResponses);
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("PollSurveyQuestionResponse:="+userObj.toString());
		return userObj.toString();
	}
	
	public String toString() {
		return toJSONString();
	}

	/**
	 * Returns null if the text cannot be parsed back, so callers must allow for a null result.
	 */
	public JSONObject getJsonObject(){
		JSONObject object=null;
		try {
			object = new JSONObject(toJSONString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}
}
