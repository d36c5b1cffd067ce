/*
 * Applies a session queue mapping sync payload for one event. IDs under Deleted are removed from
 * SessionQueueMapping. Records under Data, given as a JSON array or as a single object, are then
 * built by getSessionQueueMapping and upserted together through insertorupdateQueuemapping. The
 * handler and event ID are kept in fields, and deletion always runs before the upsert.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.SessionQueueMapping;
import ws.e2m.main.util.UtilClass;

public class GenericSessionQueueMappingParser {
	public String deleted;
	public ArrayList<SessionQueueMapping> sessionQueueMappingMappingList;
	String eventID, lastModifiedDate;
	DataBaseHandler dbHandler;

	public void doParseSessionQueueMapping(DataBaseHandler dbHandler,
			JSONObject jsonobj, String eventID) {
		this.dbHandler = dbHandler;
		this.eventID = eventID;
		String dataType = jsonobj.optString("DataType");

		if (!UtilClass.isNullOrBlank(dataType)) {
			System.out.println(dataType);
		}

		// A blank or absent Deleted skips the delete.
		String deleted = jsonobj.optString("Deleted");
		if (!UtilClass.isNullOrBlank(deleted)) {
			this.deleted = UtilClass.removeCommaAtEnd(deleted);
			System.out.println("-----Deleted-----" + this.deleted);
			// eventID goes into args first because it binds the EventID placeholder.
			// DataBaseHandler.inList receives the same list afterwards and supplies the IN clause
			// from the cleaned ID string.
			ArrayList<String> args = new ArrayList<String>();
			args.add(eventID);
			String queryToDeleteOnsite = "DELETE FROM SessionQueueMapping"
					+ " WHERE EventID=? AND ID"
					+ " IN ("
					+ DataBaseHandler.inList(this.deleted, args)
					+ ")";
			System.out.println("------DELETED-" + queryToDeleteOnsite);
			dbHandler.ExecuteRequest(queryToDeleteOnsite, args);
		}
		// optJSONArray returns null when Data is a single object, and the else branch then handles
		// it as a one-element list.
		JSONArray jsonArray = jsonobj.optJSONArray("Data");
		if (jsonArray != null) {
			int jsonArrayCount = jsonArray.length();
			sessionQueueMappingMappingList = new ArrayList<SessionQueueMapping>(jsonArrayCount);
			for (int i = 0; i < jsonArrayCount; i++) {
				JSONObject jsonobject = jsonArray.optJSONObject(i);
				if (jsonobject != null) {
					SessionQueueMapping sessionQueueMapping = getSessionQueueMapping(jsonobject);
					sessionQueueMappingMappingList.add(sessionQueueMapping);
				}
			}
		} else {
			JSONObject dataObject = jsonobj.optJSONObject("Data");
			if (dataObject != null) {
				sessionQueueMappingMappingList = new ArrayList<SessionQueueMapping>(1);
				SessionQueueMapping sessionQueueMapping = getSessionQueueMapping(dataObject);
				sessionQueueMappingMappingList.add(sessionQueueMapping);
			}
		}
		
		// The list field is reassigned only when Data is present, so the upsert writes whatever
		// list the field holds at this point.
		if (sessionQueueMappingMappingList != null && !sessionQueueMappingMappingList.isEmpty()) {
			dbHandler.insertorupdateQueuemapping(sessionQueueMappingMappingList);
		}
	}

	/**
	 * Fills only the non-blank fields. eventID comes from the JSON, unlike the event argument used
	 * for deletion. ChildID is also passed to UtilClass.setLinkedAttendeIds.
	 */
	private SessionQueueMapping getSessionQueueMapping(JSONObject jsonobject) {
		SessionQueueMapping sessionQueueMapping = new SessionQueueMapping();
		String id = jsonobject.optString("ID");
		if (!UtilClass.isNullOrBlank(id)) {
			sessionQueueMapping.Id = id;
		}

		String name = jsonobject.optString("Name");
		if (!UtilClass.isNullOrBlank(name)) {
			sessionQueueMapping.Name = name;
		}

		String eventID = jsonobject.optString("EventID");
		if (!UtilClass.isNullOrBlank(eventID)) {
			sessionQueueMapping.eventID = eventID;
		}
		String ParentID = jsonobject.optString("ParentID");
		if (!UtilClass.isNullOrBlank(ParentID)) {
			sessionQueueMapping.ParentID = ParentID;
		}
		String ChildID = jsonobject.optString("ChildID");
		if (!UtilClass.isNullOrBlank(ChildID)) {
			sessionQueueMapping.ChildID = ChildID;
			UtilClass.setLinkedAttendeIds(ChildID);
		}
		String Position = jsonobject.optString("Position");
		if (!UtilClass.isNullOrBlank(Position)) {
			sessionQueueMapping.Position = Position;
		}
		String Type = jsonobject.optString("Type");
		if (!UtilClass.isNullOrBlank(Type)) {
			sessionQueueMapping.Type = Type;
		}
		String LastModifiedDate = jsonobject.optString("LastModifiedDate");
		if (!UtilClass.isNullOrBlank(LastModifiedDate)) {
			sessionQueueMapping.LastModifiedDate = LastModifiedDate;
		}
		
		return sessionQueueMapping;

	}
}
