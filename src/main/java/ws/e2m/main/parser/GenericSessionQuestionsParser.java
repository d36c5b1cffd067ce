/*
 * Turns one session-question sync payload into database changes for a single event. First it
 * removes the event's offline-flagged questions, then the IDs listed under Deleted, and then it
 * upserts the records under Data as SessionQuestion rows; Taxonomies become SessionQACategory
 * records. doParseSessionQuestions drives this sequence. It calls the two private builders once
 * per JSON object and uses toQuotedList to bind the delete IDs. The two lists are instance fields
 * that are reassigned only when their key holds an array or an object, so a reused instance
 * otherwise keeps the lists from the previous call.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.SessionQACategory;
import ws.e2m.main.models.SessionQuestion;
import ws.e2m.main.util.UtilClass;

public class GenericSessionQuestionsParser {
	private List<SessionQuestion> sessionQuestionList;
	private List<SessionQACategory> sessionQACategoryList;
	
	private String deleted;

	/**
	 * The steps run in a fixed order: offline rows are cleared, then explicit deletions run, then
	 * upserts. A question that is both listed as deleted and present in Data therefore ends up
	 * stored. Data and Taxonomies may each be a JSON array or a single JSON object. optJSONArray
	 * returns null for a lone object, which is what sends control into the else branches.
	 */
	public void doParseSessionQuestions(DataBaseHandler dbHandler,JSONObject jsonobj,String eventID,boolean shouldEdit) {
		String dataType = jsonobj.optString("DataType");
		
		if(!UtilClass.isNullOrBlank(dataType)){
			System.out.println(dataType);
		}
		// Removes every question of the event whose IsOffile column is '1', before the payload is
		// applied and whatever the payload holds.
		String deleteOfflineSessionQuestion = "DELETE FROM SessionQuestion"+
				" WHERE EventID=\""+eventID+"\" AND "+
				"IsOffile='1'";
		dbHandler.ExecuteRequest(deleteOfflineSessionQuestion);
		System.out.println("------DELETED-"+deleteOfflineSessionQuestion);
		String deleted = jsonobj.optString("Deleted");
		// optString yields an empty string when Deleted is absent, so no rows are removed in that
		// case.
		if(!UtilClass.isNullOrBlank(deleted)){
			this.deleted = UtilClass.removeCommaAtEnd(deleted);
			System.out.println("-----Deleted-----"+this.deleted);
			// eventID must be added before toQuotedList appends the IDs, because it binds to the
			// first placeholder, the one in the EventID condition.
			ArrayList<String> args = new ArrayList<String>();
			args.add(eventID);
			String deleteSessionQuestion = "DELETE FROM SessionQuestion"+
					" WHERE EventID=? AND "+
					"ID IN ("+toQuotedList(this.deleted, args)+")";
			dbHandler.ExecuteRequest(deleteSessionQuestion, args);
		}
		JSONArray jsonArray = jsonobj.optJSONArray("Data");
		if(jsonArray != null){
			int jsonArrayCount = jsonArray.length();
			sessionQuestionList = new ArrayList<SessionQuestion>(jsonArrayCount);
			for (int i = 0; i < jsonArrayCount; i++) {
				JSONObject jsonobject = jsonArray.optJSONObject(i);
				if(jsonobject != null){
					SessionQuestion sessionQuestion = getSessionQuestion(jsonobject);
					sessionQuestionList.add(sessionQuestion);
				}
			}
		} else{
			JSONObject dataObject = jsonobj.optJSONObject("Data");
			if(dataObject != null){
				sessionQuestionList = new ArrayList<SessionQuestion>(1);
				SessionQuestion sessionQuestion = getSessionQuestion(dataObject);
				sessionQuestionList.add(sessionQuestion);
			}
		}
		
		// An absent or empty Data skips the upsert.
		if(sessionQuestionList != null && !sessionQuestionList.isEmpty()){
			dbHandler.insertorupdateSessionQuestions(sessionQuestionList);
		}
		
		
		jsonArray = jsonobj.optJSONArray("Taxonomies");
		if(jsonArray != null){
			int jsonArrayCount = jsonArray.length();
			sessionQACategoryList = new ArrayList<SessionQACategory>(jsonArrayCount);
			for (int i = 0; i < jsonArrayCount; i++) {
				JSONObject jsonobject = jsonArray.optJSONObject(i);
				if(jsonobject != null){
					SessionQACategory sessionQACategory = getSessionQACategory(jsonobject,eventID);
					sessionQACategoryList.add(sessionQACategory);
				}
			}
		} else{
			JSONObject dataObject = jsonobj.optJSONObject("Taxonomies");
			if(dataObject != null){
				sessionQACategoryList = new ArrayList<SessionQACategory>(1);
				SessionQACategory sessionQACategory = getSessionQACategory(dataObject,eventID);
				sessionQACategoryList.add(sessionQACategory);
			}
		}
		
		// Categories are replaced only in edit mode: every category of the event is deleted, then
		// the parsed list is inserted. When shouldEdit is false, the parsed Taxonomies are built
		// but never written.
		if(shouldEdit){
			String deleteSessionQACategory = "DELETE FROM SessionQACategory"+
				" WHERE EventID='"+eventID+"'";
			dbHandler.ExecuteRequest(deleteSessionQACategory);
			// The delete above has already run, so a null or empty list leaves the event with no
			// categories.
			if(sessionQACategoryList != null && !sessionQACategoryList.isEmpty()){
				dbHandler.insertorupdateSessionQACategory(sessionQACategoryList);
			}
		}
	}
	
	/**
	 * Splits a comma list into bind values and returns one placeholder per piece. For example, "a,
	 * b,c" appends "a", "b" and "c" to args and returns "?,?,?". String.split drops trailing empty
	 * pieces, so "a,b," gives two placeholders, while "a,,b" binds an empty string for the middle
	 * piece.
	 */
	private static String toQuotedList(String csv, ArrayList<String> args) {
		StringBuilder sb = new StringBuilder();
		for (String part : csv.split(",")) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			args.add(part.trim());
			sb.append('?');
		}
		return sb.toString();
	}

	/**
	 * Copies each field only when it is non-blank; absent keys read as empty strings through
	 * optString and leave the model's default. eventID always comes from the argument, never from
	 * the JSON.
	 */
	private SessionQACategory getSessionQACategory(JSONObject jsonobject,String eventID) {
		SessionQACategory sessionQACategory = new SessionQACategory();
		String ID = jsonobject.optString("ID");
		if(!UtilClass.isNullOrBlank(ID)){
			sessionQACategory.Id = ID;
		}
		
		String name = jsonobject.optString("Name");
		if (!UtilClass.isNullOrBlank(name)) {
			sessionQACategory.name = name;
		}
		
		sessionQACategory.eventID = eventID;
		
		
		
		String displayOrder = jsonobject.optString("DisplayOrder");
		if (!UtilClass.isNullOrBlank(displayOrder)) {
			sessionQACategory.displayOrder = displayOrder;
		}
		
		
		String taxonomyType = jsonobject.optString("TaxonomyType");
		if (!UtilClass.isNullOrBlank(taxonomyType)) {
			sessionQACategory.taxonomyType = taxonomyType;
		}
		
		
		String isPrivate = jsonobject.optString("IsPrivate");
		if (!UtilClass.isNullOrBlank(isPrivate)) {
			sessionQACategory.isPrivate = isPrivate;
		}
		
		sessionQACategory.toString();
		
		return sessionQACategory;
	}

	/**
	 * Unlike categories, a question takes its eventID from the JSON EventID field, and ParentID is
	 * stored as the session ID.
	 */
	private SessionQuestion getSessionQuestion(JSONObject jsonobject) {
		SessionQuestion sessionQuestion = new SessionQuestion();
		
		String ID = jsonobject.optString("ID");
		if(!UtilClass.isNullOrBlank(ID)){
			sessionQuestion.Id = ID;
		}
		
		String name = jsonobject.optString("Name");
		if (!UtilClass.isNullOrBlank(name)) {
			sessionQuestion.name = name;
		}
		
		String eventID = jsonobject.optString("EventID");
		if (!UtilClass.isNullOrBlank(eventID)) {
			sessionQuestion.eventID = eventID;
		}
		
		
		String parentID = jsonobject.optString("ParentID");
		if (!UtilClass.isNullOrBlank(parentID)) {
			sessionQuestion.sessionID = parentID;
		}
		
		String LastModifiedDate = jsonobject.optString("LastModifiedDate");
		if (!UtilClass.isNullOrBlank(LastModifiedDate)) {
			sessionQuestion.LastModifiedDate = LastModifiedDate;
		}
		
		String Comments = jsonobject.optString("Comments");
		if (!UtilClass.isNullOrBlank(Comments)) {
			sessionQuestion.Comments = Comments;
		}
		String IsViewed = jsonobject.optString("IsViewed");
		if (!UtilClass.isNullOrBlank(IsViewed)) {
			sessionQuestion.isViewed = IsViewed;
		}
		String PostedByID = jsonobject.optString("PostedByID");
		if (!UtilClass.isNullOrBlank(PostedByID)) {
			sessionQuestion.PostedBy = PostedByID;
			// Both the posting and the reacting attendee IDs are handed to
			// UtilClass.setLinkedAttendeIds as well as stored.
			UtilClass.setLinkedAttendeIds(PostedByID);
		}
		
		String Reactions = jsonobject.optString("Reactions");
		if (!UtilClass.isNullOrBlank(Reactions)) {
			sessionQuestion.Reactions = Reactions;
		}
		
		String ReactedBy = jsonobject.optString("ReactedBy");
		if (!UtilClass.isNullOrBlank(ReactedBy)) {
			sessionQuestion.reactedby = ReactedBy;
			UtilClass.setLinkedAttendeIds(ReactedBy);
		}
		
		String Type = jsonobject.optString("Type");
		if (!UtilClass.isNullOrBlank(Type)) {
			sessionQuestion.Type = Type;
		}
		
		String CategoryID = jsonobject.optString("CategoryID");
		if (!UtilClass.isNullOrBlank(CategoryID)) {
			sessionQuestion.categoryID = CategoryID;
		}
		
		sessionQuestion.toString();
		return sessionQuestion;
	}
}
