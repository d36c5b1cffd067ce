/*
 * Reads a JSON response holding a "PollSurveyMaster" object and mirrors its poll data for one
 * event into local database tables. doParse stores the event id in a shared field and then hands
 * each section it finds (polls, poll questions, poll question options) to its own parse method.
 * Each parse method accepts "Data" as an array or a single object, maps entries to models through
 * a mapper method and stamps them with the event id. It then clears that event's rows in the
 * matching table and inserts the new models. The resulting lists stay in public fields for the
 * caller to read, and survey counterparts of the parse and mapper methods follow the same pattern.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.AppPoll;
import ws.e2m.main.models.AppSurvey;
import ws.e2m.main.models.PollAnswer;
import ws.e2m.main.models.PollQuestion;
import ws.e2m.main.models.SurveyAnswer;
import ws.e2m.main.models.SurveyQuestion;
import ws.e2m.main.util.UtilClass;

public class GenericPollSurveyMasterParser {
	/**
	 * eventID is set by doParse before any section is handled and is read by every parse method
	 * and some mappers, so those methods rely on doParse running first; deleted keeps the raw
	 * "Deleted" text from the last Polls section.
	 */
	public String lastModifiedDate, statusCode, message, deleted, eventID;
	/**
	 * Holds the "Type" of the most recent poll entry examined; it is overwritten for each entry in
	 * the Data array.
	 */
	String type;
	/**
	 * Each list is replaced by a new one at the start of its parse method, so it reflects only the
	 * latest response and stays null until its section has been parsed once.
	 */
	public ArrayList<AppPoll> pollList;
	public ArrayList<AppSurvey> surveyList;
	public ArrayList<PollQuestion> pollQuestionList;
	public ArrayList<SurveyQuestion> surveyQuestionList;
	public ArrayList<PollAnswer> pollAnswerList;
	public ArrayList<SurveyAnswer> surveyAnswerList;
	/**
	 * Used here only for isValidDateRange, which is an instance method, when mapping event polls.
	 */
	UtilClass util= UtilClass.getInstance();

	/**
	 * Sections are applied in the fixed order Polls, PollQuestions, PollQuesOptions, and each is
	 * skipped when absent. A blank response or a missing "PollSurveyMaster" object leaves the
	 * database and fields untouched. Any exception, such as malformed JSON, is printed and stops
	 * the remaining sections, but sections handled before it are not undone here. timeStampKey is
	 * passed along, but the section methods do not read it.
	 */
	public void doParse(DataBaseHandler dbh, String response, String eventId, String timeStampKey) {
		try {

			if (!UtilClass.isNullOrBlank(response)) {
				JSONObject rootJsonObject = new JSONObject(response);
				JSONObject jsonObject = rootJsonObject
						.optJSONObject("PollSurveyMaster");
				if (jsonObject != null) {
					// Must be set before the section methods run, because they stamp it on every
					// model and use it in their DELETE statements.
					this.eventID = eventId;
					JSONObject pollObj = jsonObject.optJSONObject("Polls");
					if (pollObj != null) {
						parsePollSurveyInfo(dbh, pollObj, timeStampKey);
					}
					JSONObject pollQuestionObj = jsonObject.optJSONObject("PollQuestions");
					if (pollQuestionObj != null) {
						parsePollQuestions(dbh,pollQuestionObj, timeStampKey);
					}
					JSONObject PollQuesOptionsObj = jsonObject.optJSONObject("PollQuesOptions");
					if (PollQuesOptionsObj != null) {
						parsepollQuestionOptions(dbh,PollQuesOptionsObj, timeStampKey);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Applies the Polls section in two steps: it removes the ids listed in "Deleted", then clears
	 * all of the event's PollInfo rows and inserts the polls parsed from "Data". Because of that
	 * event-wide clear, a Polls section with no usable "Data" leaves the event with no stored
	 * polls.
	 */
	private void parsePollSurveyInfo(DataBaseHandler dbh, JSONObject jsonObject, String key) {

		
		if (jsonObject != null) {
			JSONArray jsonArray;
			String dataType = jsonObject.optString("DataType");
			if (!UtilClass.isNullOrBlank(dataType)) {
				System.out.println(dataType);
			}
			// deleted entries
			String deletedRecord = jsonObject.optString("Deleted");
			if (!UtilClass.isNullOrBlank(deletedRecord)) {
				deleted = deletedRecord;
				System.out.println("-----Deleted-----" + deleted);
				ArrayList<String> args = new ArrayList<String>();
				args.add(eventID);
				// Bind values must line up with placeholders: eventID is added first for
				// "EventId=?", then toSqlInList appends one value per "?" it emits. For Deleted
				// "4, 9" the statement ends "Id IN (?,?)" and args is [eventID, "4", "9"].
				dbh.ExecuteRequest("DELETE FROM PollInfo WHERE EventId=? " + "AND Id IN (" + toSqlInList(deleted, args) + ")", args);
			}
			jsonArray = jsonObject.optJSONArray("Data");
			pollList=new ArrayList<>();
			surveyList=new ArrayList<>();
			// "Data" may be either an array of entries or a single object; both branches build
			// pollList the same way and apply the same non-blank Type filter.
			if (jsonArray != null) {
				int length = jsonArray.length();
				for (int i = 0; i < length; i++) {
					JSONObject eachObject = jsonArray.optJSONObject(i);
					if (eachObject != null) {
						type = eachObject.optString("Type");
						// Entries whose "Type" is missing or blank are dropped before mapping.
						if(!UtilClass.isNullOrBlank(type)){
						AppPoll appPoll = getPollInfo(eachObject);
						// The event id passed to doParse replaces any "EventID" the entry itself
						// carried.
						appPoll.eventID = eventID;
						pollList.add(appPoll);
						}
					}
				}
			} else {
				JSONObject eachObject = jsonObject.optJSONObject("Data");
				if (eachObject != null && !UtilClass.isNullOrBlank(eachObject.optString("Type"))) {
					AppPoll appPoll = getPollInfo(eachObject);
					appPoll.eventID = eventID;
					pollList.add(appPoll);
				}
			}
			// update into database
			dbh.ExecuteRequest("DELETE FROM PollInfo WHERE EventId=\""
					+ eventID + "\"");
			// This runs after the event-wide delete above, so the polls written for this event
			// come only from this response.
			if (pollList != null && !pollList.isEmpty()) {
				for (AppPoll item : pollList) {
					DataBaseHandler.insertorupdatePollInfo(item);
				}

			}
		}
	}
	
	/**
	 * Turns a comma list into "?" placeholders and appends each trimmed, non-empty value to args
	 * in the same order. For " 12, 15,,20 " it adds "12", "15" and "20" and returns "?,?,?". If no
	 * non-empty value remains, it adds nothing and returns "".
	 */
	private static String toSqlInList(String csv, ArrayList<String> args) {
		StringBuilder sb = new StringBuilder();
		for (String part : csv.split(",")) {
			String value = part.trim();
			if (value.isEmpty()) {
				continue;
			}
			// Puts a comma only between placeholders, never before the first one.
			if (sb.length() > 0) {
				sb.append(',');
			}
			args.add(value);
			sb.append('?');
		}
		return sb.toString();
	}

	/**
	 * Handles "Data" the same way as the Polls section, but with no Deleted list and no Type
	 * filter, so every object entry becomes a PollQuestion. The event's PollQuestionInfo rows are
	 * then cleared and each question is inserted.
	 */
	private void parsePollQuestions(DataBaseHandler dbh, JSONObject jsonObject, String key) {

		
		if (jsonObject != null) {
			JSONArray jsonArray;
			jsonArray = jsonObject.optJSONArray("Data");
			pollQuestionList=new ArrayList<>();
			if (jsonArray != null) {
				int length = jsonArray.length();
				for (int i = 0; i < length; i++) {
					JSONObject eachObject = jsonArray.optJSONObject(i);
					if (eachObject != null) {
						PollQuestion appPoll = getPollQuestionInfo(eachObject);
						appPoll.EventId = eventID;
						pollQuestionList.add(appPoll);
					}
				}
			} else {
				JSONObject eachObject = jsonObject.optJSONObject("Data");
				if (eachObject != null) {
					PollQuestion appPoll = getPollQuestionInfo(eachObject);
					appPoll.EventId = eventID;
					pollQuestionList.add(appPoll);
				}
			}
			// update into database
			dbh.ExecuteRequest("DELETE FROM PollQuestionInfo WHERE EventId=\""
					+ eventID + "\"");
			if (pollQuestionList != null && !pollQuestionList.isEmpty()) {
				for (PollQuestion item : pollQuestionList) {
					DataBaseHandler.insertorupdatePollQuestion(item);
				}

			}

		}
	}
	

	/**
	 * Survey counterpart of parsePollQuestions that writes SurveyQuestionInfo. The "EventID" read
	 * by the mapper is replaced by the event id given to doParse.
	 */
	private void parseSurveyQuestions(DataBaseHandler dbh, JSONObject jsonObject, String key) {

		
		if (jsonObject != null) {
			JSONArray jsonArray;
			jsonArray = jsonObject.optJSONArray("Data");
			surveyQuestionList=new ArrayList<>();
			if (jsonArray != null) {
				int length = jsonArray.length();
				for (int i = 0; i < length; i++) {
					JSONObject eachObject = jsonArray.optJSONObject(i);
					if (eachObject != null) {
						SurveyQuestion sq = getSurveyQuestionInfo(eachObject);
						sq.eventID = eventID;
						surveyQuestionList.add(sq);
					}
				}
			} else {
				JSONObject eachObject = jsonObject.optJSONObject("Data");
				if (eachObject != null) {
					SurveyQuestion sq = getSurveyQuestionInfo(eachObject);
					sq.eventID = eventID;
					surveyQuestionList.add(sq);
				}
			}
			// update into database
			dbh.ExecuteRequest("DELETE FROM SurveyQuestionInfo WHERE EventId=\""
					+ eventID + "\"");
			if (surveyQuestionList != null && !surveyQuestionList.isEmpty()) {
				for (SurveyQuestion item : surveyQuestionList) {
					DataBaseHandler.insertorupdateSurveyQuestion(item);
				}

			}

		}
	}
	
	/**
	 * Stores poll question options as PollAnswer rows in PollAnswerInfo. As with questions, every
	 * object entry is kept and the event's existing rows are cleared before the inserts.
	 */
	private void parsepollQuestionOptions(DataBaseHandler dbh, JSONObject jsonObject, String key) {

		
		if (jsonObject != null) {
			JSONArray jsonArray;
			jsonArray = jsonObject.optJSONArray("Data");
			pollAnswerList=new ArrayList<>();
			if (jsonArray != null) {
				int length = jsonArray.length();
				for (int i = 0; i < length; i++) {
					JSONObject eachObject = jsonArray.optJSONObject(i);
					if (eachObject != null) {
						PollAnswer sq = getPollQuestionOptionsInfo(eachObject);
						sq.eventID = eventID;
						pollAnswerList.add(sq);
					}
				}
			} else {
				JSONObject eachObject = jsonObject.optJSONObject("Data");
				if (eachObject != null) {
					PollAnswer sq = getPollQuestionOptionsInfo(eachObject);
					sq.eventID = eventID;
					pollAnswerList.add(sq);
				}
			}
			// update into database
			dbh.ExecuteRequest("DELETE FROM PollAnswerInfo WHERE EventId=\""
					+ eventID + "\"");
			if (pollAnswerList != null && !pollAnswerList.isEmpty()) {
				for (PollAnswer item : pollAnswerList) {
					DataBaseHandler.insertorupdatePollAnswer(item);
				}

			}

		}
	}
	/**
	 * Survey counterpart of parsepollQuestionOptions that writes SurveyAnswerInfo, again replacing
	 * each entry's own "EventID" with the shared event id.
	 */
	private void parseSurveyQuestionOptions(DataBaseHandler dbh, JSONObject jsonObject, String key) {

		
		if (jsonObject != null) {
			JSONArray jsonArray;
			jsonArray = jsonObject.optJSONArray("Data");
			surveyAnswerList=new ArrayList<>();
			if (jsonArray != null) {
				int length = jsonArray.length();
				for (int i = 0; i < length; i++) {
					JSONObject eachObject = jsonArray.optJSONObject(i);
					if (eachObject != null) {
						SurveyAnswer sq = getSurveyQuestionOptionsInfo(eachObject);
						sq.eventID = eventID;
						surveyAnswerList.add(sq);
					}
				}
			} else {
				JSONObject eachObject = jsonObject.optJSONObject("Data");
				if (eachObject != null) {
					SurveyAnswer sq = getSurveyQuestionOptionsInfo(eachObject);
					sq.eventID = eventID;
					surveyAnswerList.add(sq);
				}
			}
			// update into database
			dbh.ExecuteRequest("DELETE FROM SurveyAnswerInfo WHERE EventId=\""
					+ eventID + "\"");
			if (surveyAnswerList != null && !surveyAnswerList.isEmpty()) {
				for (SurveyAnswer item : surveyAnswerList) {
					DataBaseHandler.insertorupdateSurveyAnswer(item);
				}

			}

		}
	}
	/**
	 * Copies each field only when its JSON value is non-blank. optString returns "" for a missing
	 * key, so missing and blank values both leave the model's default in place. Values stay
	 * strings except the anonymity flags, which are parsed to booleans.
	 */
	private AppPoll getPollInfo(JSONObject eachObject) {
		AppPoll poll=new AppPoll();
		String mString="";
		mString = eachObject.optString("ID");
		if (!UtilClass.isNullOrBlank(mString)) {
			poll.instanceId = mString;
		}
		mString = eachObject.optString("Name");
		if (!UtilClass.isNullOrBlank(mString)) {
			poll.Title = mString;
		}
		mString = eachObject.optString("EventID");
		if (!UtilClass.isNullOrBlank(mString)) {
			poll.eventID = mString;
		}
		mString = eachObject.optString("ParentID");
		if (!UtilClass.isNullOrBlank(mString)) {
			poll.sessionId = mString;
		}
		mString = eachObject.optString("Order");
		if (!UtilClass.isNullOrBlank(mString)) {
			poll.DisplayOrder = mString;
		}
		mString = eachObject.optString("RevisionNo");
		if (!UtilClass.isNullOrBlank(mString)) {
			poll.RevisionNo = mString;
		}
		mString = eachObject.optString("ViewResult");
		if (!UtilClass.isNullOrBlank(mString)) {
			poll.IsShowResult = mString;
		}
		mString = eachObject.optString("IsAnonymous");
		if (!UtilClass.isNullOrBlank(mString)) {
			// Boolean.parseBoolean returns true only for "true" in any letter case, so values such
			// as "1" or "yes" become false.
			poll.IsAnonymous= Boolean.parseBoolean(mString);
		}
		mString = eachObject.optString("IsAnonymousMandatory");
		if (!UtilClass.isNullOrBlank(mString)) {
			poll.IsAnonymousMandatory = Boolean.parseBoolean(mString);
		}
		mString = eachObject.optString("IsAnonymousMandatory");
		if (!UtilClass.isNullOrBlank(mString)) {
			poll.IsAnonymousMandatory = Boolean.parseBoolean(mString);
		}
		mString = eachObject.optString("ActivationType");
		if (!UtilClass.isNullOrBlank(mString)) {
			poll.ActivationType = mString;
		}
		mString = eachObject.optString("ActivatedOn");
		if (!UtilClass.isNullOrBlank(mString)) {
			poll.ActivatedOn = mString;
		}
		mString = eachObject.optString("DeactivatedOn");
		if (!UtilClass.isNullOrBlank(mString)) {
			poll.DeactivatedOn = mString;
		}
		mString = eachObject.optString("PollEnity");
		if (!UtilClass.isNullOrBlank(mString)) {
			poll.PollEnity = mString;
		}
		mString = eachObject.optString("EntityID");
		if (!UtilClass.isNullOrBlank(mString)) {
			poll.EntityID = mString;
		}
		mString = eachObject.optString("EntityName");
		if (!UtilClass.isNullOrBlank(mString)) {
			poll.EntityName = mString;
		}
		mString = eachObject.optString("EntityStartDate");
		// The start date is reformatted from "yyyy-MM-dd HH:mm:ss" to "yyyy-MM-dd", which drops
		// the time. When PollEnity is "Event" (any case), the date is kept only if
		// isValidDateRange accepts the raw value. For any other or blank PollEnity it is kept
		// without that check.
		if (!UtilClass.isNullOrBlank(mString)) {
			String start_date = UtilClass.convertDateFormat(mString,
					"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
			String pollEnity=eachObject.optString("PollEnity");
			if (!UtilClass.isNullOrBlank(pollEnity) && pollEnity.equalsIgnoreCase("Event")) {
				
				if(util.isValidDateRange(mString))
								poll.EntityStartDate = start_date;
				
			}
			else{
				poll.EntityStartDate = start_date;
			}
		}
		mString = eachObject.optString("EntityStartTime");
		// The value is trimmed and upper-cased first, so " 2:30 pm" becomes "2:30 PM" and, because
		// it ends in "PM", is passed to convertfrom12hrto24hr. A value without AM or PM is stored
		// already upper-cased. If the conversion throws, the upper-cased text remains and the
		// following fields are still mapped.
		if (!UtilClass.isNullOrBlank(mString)) {
			try {
				poll.EntityStartTime = mString.trim();
				poll.EntityStartTime = poll.EntityStartTime.toUpperCase();
				if (poll.EntityStartTime.endsWith("AM")
						|| poll.EntityStartTime.endsWith("PM")) {
					poll.EntityStartTime = UtilClass
							.convertfrom12hrto24hr(poll.EntityStartTime);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mString = eachObject.optString("EntityEndTime");
		// Applies the same trim, upper-case and 12-to-24-hour handling as EntityStartTime.
		if (!UtilClass.isNullOrBlank(mString)) {
			try {
				poll.EntityEndTime = mString.trim();
				poll.EntityEndTime = poll.EntityEndTime.toUpperCase();
				if (poll.EntityEndTime.endsWith("AM")
						|| poll.EntityEndTime.endsWith("PM")) {
					poll.EntityEndTime = UtilClass
							.convertfrom12hrto24hr(poll.EntityEndTime);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mString = eachObject.optString("EntityLocation");
		if (!UtilClass.isNullOrBlank(mString)) {
			poll.EntityLocation = mString;
		}
		mString = eachObject.optString("EntityClosingTimeText");
		if (!UtilClass.isNullOrBlank(mString)) {
			poll.EntityClosingTimeText = mString;
		}
		mString = eachObject.optString("EntitySubmitted");
		if (!UtilClass.isNullOrBlank(mString)) {
			poll.EntitySubmitted = mString;
		}
		System.out.println("----PollInfo---------"+poll.toString()); 
		return poll;
	}
	
	/**
	 * Maps survey header fields with the same non-blank rule. Unlike the question mappers it keeps
	 * the entry's own "EventID" when that value is non-blank.
	 */
	private AppSurvey getSurveyInfo(JSONObject eachObject) {
		
		AppSurvey surv=new AppSurvey();
		String mString="";
		mString = eachObject.optString("ID");
		if (!UtilClass.isNullOrBlank(mString)) {
			surv.instanceId = mString;
		}
		mString = eachObject.optString("Name");
		if (!UtilClass.isNullOrBlank(mString)) {
			surv.title = mString;
		}
		mString = eachObject.optString("EventID");
		if (!UtilClass.isNullOrBlank(mString)) {
			surv.eventID = mString;
		}
		mString = eachObject.optString("RevisionNo");
		if (!UtilClass.isNullOrBlank(mString)) {
			surv.RevisionNo = mString;
		}
		mString = eachObject.optString("Order");
		if (!UtilClass.isNullOrBlank(mString)) {
			surv.displayOrder = mString;
		}
		mString = eachObject.optString("ActivationType");
		if (!UtilClass.isNullOrBlank(mString)) {
			surv.ActivationType = mString;
		}
		mString = eachObject.optString("ActivatedOn");
		if (!UtilClass.isNullOrBlank(mString)) {
			surv.ActivatedOn = mString;
		}
		mString = eachObject.optString("DeactivatedOn");
		if (!UtilClass.isNullOrBlank(mString)) {
			surv.DeactivatedOn = mString;
		}
		System.out.println("----getSurveyInfo---------"+surv.toString()); 
		return surv;
	}
	
	/**
	 * Takes EventId from the shared eventID rather than from the JSON, and ParentID becomes the
	 * owning PollId.
	 */
	private PollQuestion getPollQuestionInfo(JSONObject eachObject) {
		PollQuestion pq=new PollQuestion();
		String mString="";
		mString = eachObject.optString("ID");
		if (!UtilClass.isNullOrBlank(mString)) {
			pq.instanceId = mString;
		}
		mString = eachObject.optString("Name");
		if (!UtilClass.isNullOrBlank(mString)) {
			pq.title = mString;
		}
		pq.EventId = eventID;
		mString = eachObject.optString("ParentID");
		if (!UtilClass.isNullOrBlank(mString)) {
			pq.PollId = mString;
		}
		mString = eachObject.optString("Type");
		if (!UtilClass.isNullOrBlank(mString)) {
			pq.Type = mString;
		}
		mString = eachObject.optString("Order");
		if (!UtilClass.isNullOrBlank(mString)) {
			pq.DisplayOrder = mString;
		}
		// The raw "Optional" string is stored unchanged, with no parsing or negation.
		mString = eachObject.optString("Optional");
		if (!UtilClass.isNullOrBlank(mString)) {
			pq.isMandatory = mString;
		}
		mString = eachObject.optString("ShowOptional");
		if (!UtilClass.isNullOrBlank(mString)) {
			pq.showOptional = mString;
		}
		
		System.out.println("----getPollQuestionInfo---------"+pq.toString()); 
		return pq;
	}
	
	/**
	 * Unlike the poll question mapper, this reads "EventID" from the entry; ParentID becomes
	 * surveyId, which links the question to its survey.
	 */
	private SurveyQuestion getSurveyQuestionInfo(JSONObject eachObject) {
		
		SurveyQuestion sq=new SurveyQuestion();
		String mString="";
		mString = eachObject.optString("ID");
		if (!UtilClass.isNullOrBlank(mString)) {
			sq.instanceId = mString;
		}
		mString = eachObject.optString("Name");
		if (!UtilClass.isNullOrBlank(mString)) {
			sq.title = mString;
		}
		mString = eachObject.optString("EventID");
		if (!UtilClass.isNullOrBlank(mString)) {
			sq.eventID = mString;
		}
		mString = eachObject.optString("ParentID");
		if (!UtilClass.isNullOrBlank(mString)) {
			sq.surveyId = mString;
		}
		mString = eachObject.optString("Type");
		if (!UtilClass.isNullOrBlank(mString)) {
			sq.type = mString;
		}
		mString = eachObject.optString("Order");
		if (!UtilClass.isNullOrBlank(mString)) {
			sq.displayOrder = mString;
		}
		mString = eachObject.optString("Optional");
		if (!UtilClass.isNullOrBlank(mString)) {
			sq.isMandatory = mString;
		}
		mString = eachObject.optString("ShowOptional");
		if (!UtilClass.isNullOrBlank(mString)) {
			sq.showOptional = mString;
		}
		
		System.out.println("----getSurveyQuestionInfo---------"+sq.toString()); 
		return sq;
	}
	
	/**
	 * ParentID becomes questionId, which links the option to its question, and eventID comes from
	 * the shared field.
	 */
	private PollAnswer getPollQuestionOptionsInfo(JSONObject eachObject) {
		
		PollAnswer pa=new PollAnswer();
		String mString="";
		mString = eachObject.optString("ID");
		if (!UtilClass.isNullOrBlank(mString)) {
			pa.instanceId = mString;
		}
		mString = eachObject.optString("Name");
		if (!UtilClass.isNullOrBlank(mString)) {
			pa.title = mString;
		}
		pa.eventID = eventID;
		mString = eachObject.optString("ParentID");
		if (!UtilClass.isNullOrBlank(mString)) {
			pa.questionId = mString;
		}
		mString = eachObject.optString("Order");
		if (!UtilClass.isNullOrBlank(mString)) {
			pa.displayOrder = mString;
		}
		System.out.println("----getPollQuestionOptionsInfo---------"+pa.toString()); 
		return pa;
	}
	
	/**
	 * Reads "EventID" from the entry, but parseSurveyQuestionOptions overwrites it with the shared
	 * event id after mapping.
	 */
	private SurveyAnswer getSurveyQuestionOptionsInfo(JSONObject eachObject) {
		
		SurveyAnswer sa=new SurveyAnswer();
		String mString="";
		mString = eachObject.optString("ID");
		if (!UtilClass.isNullOrBlank(mString)) {
			sa.instanceId = mString;
		}
		mString = eachObject.optString("Name");
		if (!UtilClass.isNullOrBlank(mString)) {
			sa.title = mString;
		}
		mString = eachObject.optString("EventID");
		if (!UtilClass.isNullOrBlank(mString)) {
			sa.eventID = mString;
		}
		mString = eachObject.optString("ParentID");
		if (!UtilClass.isNullOrBlank(mString)) {
			sa.questionId = mString;
		}
		mString = eachObject.optString("Order");
		if (!UtilClass.isNullOrBlank(mString)) {
			sa.displayOrder = mString;
		}
		System.out.println("----getPollQuestionOptionsInfo---------"+sa.toString()); 
		return sa;
	}
}
