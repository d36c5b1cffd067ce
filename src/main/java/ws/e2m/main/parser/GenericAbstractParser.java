/*
 * Applies one event's abstracts feed to the local database in three steps: it deletes the
 * abstracts listed in the comma-separated Deleted value, records the feed's last-modified time,
 * then turns the Data payload into AbstractBean objects and upserts them in one batch. Data may be
 * a JSON array or a single JSON object, and both end up in the same list. The handler and event ID
 * are kept in fields so that getAbstract can stamp each bean with the event.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.AbstractBean;
import ws.e2m.main.util.UtilClass;

public class GenericAbstractParser {

	/**
	 * Only reassigned when Data is an array or an object; otherwise it keeps its previous value.
	 */
	ArrayList<AbstractBean> abstractBeanList;
	DataBaseHandler dbHandler;
	String eventID;
	/**
	 * Public so callers can read the Deleted value of the last feed after parsing.
	 */
	public String deleted;
	String lastModifiedDate;

	public void doParseAbstract(DataBaseHandler dQuery, JSONObject abstractFeedsObject, String id) {
		this.dbHandler = dQuery;
		this.eventID = id;
		
	    String dataType = abstractFeedsObject.optString("DataType");
		if(!UtilClass.isNullOrBlank(dataType))
		{
			System.out.println(dataType);
		}
		
		String deletedStr = abstractFeedsObject.optString("Deleted");
		if(!UtilClass.isNullOrBlank(deletedStr))
		{
		  
		  deleted = UtilClass.removeCommaAtEnd(deletedStr);
		   	
		  System.out.println("-----Deleted-----" + deleted);
		  ArrayList<String> args = new ArrayList<String>();
		  args.add(eventID);
		  // The event ID is bound first and toSqlList appends the abstract IDs after it, so for
		  // Deleted "12, 15" args becomes [eventID, "12", "15"] and the clause reads IN (?,?).
		  String delQuery = "DELETE FROM Abstract WHERE EventId=? AND AbstractID IN (" + toSqlList(deleted, args) + ")";
		  System.out.println("------DELETED-" + delQuery);
		  dQuery.ExecuteRequest(delQuery, args);
	      
		}
		
		lastModifiedDate = abstractFeedsObject.optString("LastModifiedDate");
		// Blank values and values equal to UtilClass.BLANK_DATE, ignoring case, are not recorded.
		if(!UtilClass.isNullOrBlank(lastModifiedDate) && !lastModifiedDate.equalsIgnoreCase(UtilClass.BLANK_DATE) )
		{
		  	dQuery.insertLastUpdateTime("ABSTRACT", lastModifiedDate, eventID, null);
		}
		
		
		// optJSONArray returns null when Data is a single object or is absent; the else branch
		// handles the single-object case with a one-element list.
		JSONArray abstractInfoLstArray = abstractFeedsObject.optJSONArray("Data");
		if (abstractInfoLstArray != null) 
		{
			int len = abstractInfoLstArray.length();
			abstractBeanList = new ArrayList<AbstractBean>(len);	
			for (int i = 0; i < len; i++) 
			{	
				JSONObject abstractInfoObjectNode = abstractInfoLstArray.optJSONObject(i);
				// Entries that are not JSON objects are skipped, so the list can end up shorter
				// than len.
				if (abstractInfoObjectNode != null) 
				{
					AbstractBean abstractItem = getAbstract(abstractInfoObjectNode);
					abstractBeanList.add(abstractItem);
				}			
			}
		}
		else
		{
			JSONObject abstractInfoObjectNode = abstractFeedsObject.optJSONObject("Data");
			if(abstractInfoObjectNode != null)
			{
				abstractBeanList = new ArrayList<AbstractBean>(1);
				AbstractBean abstractItem = getAbstract(abstractInfoObjectNode);
				abstractBeanList.add(abstractItem);
			}
		}
		
		// The upsert is skipped for an empty list.
		if (abstractBeanList != null && !abstractBeanList.isEmpty()) 
		  dbHandler.insertorupdateAbstract(abstractBeanList);
    }
	
	/**
	 * Copies each non-blank string field of one abstract object onto a new bean; blank or missing
	 * keys leave the bean's defaults. The JSON key ID maps to AbstractID. CategoryID,
	 * CategoryName, TypeName, ParentID, Name, the poster board fields, CoAuthor, ReactedBy and
	 * Reactions are trimmed, while Title, Author, AbstractDetails and the other fields are stored
	 * as received.
	 */
	private AbstractBean getAbstract(JSONObject abstractObject) {
		AbstractBean abstractBean = new AbstractBean();
		
		abstractBean.eventID = eventID;
		
        String abstractDetail = abstractObject.optString("AbstractDetails");
		if(!UtilClass.isNullOrBlank(abstractDetail))
		{
			abstractBean.AbstractDetails = abstractDetail;
		}
		
		String abstractId = abstractObject.optString("ID");
		if(!UtilClass.isNullOrBlank(abstractId))
		{
			abstractBean.AbstractID = abstractId;
		}
		
		String author = abstractObject.optString("Author");
		if(!UtilClass.isNullOrBlank(author))
		{
			abstractBean.Author = author;
		}
		
		String categoryID = abstractObject.optString("CategoryID");
		if(!UtilClass.isNullOrBlank(categoryID))
		{
			abstractBean.CategoryID = categoryID.trim();
		}
		
		String catName = abstractObject.optString("CategoryName");
		if(!UtilClass.isNullOrBlank(catName))
		{
			abstractBean.CategoryName = catName.trim();
		}
		
		String createdBy = abstractObject.optString("CreatedBy");
		if(!UtilClass.isNullOrBlank(createdBy))
		{
			abstractBean.CreatedBy = createdBy;
		}
		
		String modifiedBy = abstractObject.optString("ModifiedBy");
		if(!UtilClass.isNullOrBlank(modifiedBy))
		{
			abstractBean.ModifiedBy = modifiedBy;
		}
		
		String publishedOn = abstractObject.optString("PublishedOn");
		if(!UtilClass.isNullOrBlank(publishedOn))
		{
			abstractBean.PublishedOn = publishedOn;
		}
		
		String rowID = abstractObject.optString("RowID");
		if(!UtilClass.isNullOrBlank(rowID))
		{
			abstractBean.RowID = rowID;
		}
		
		String title = abstractObject.optString("Title");
		if(!UtilClass.isNullOrBlank(title))
		{
			abstractBean.Title = title;
		}
		
		String typeID = abstractObject.optString("TypeID");
		if(!UtilClass.isNullOrBlank(typeID))
		{
			abstractBean.TypeID = typeID;
		}
		
		String typeName = abstractObject.optString("TypeName");
		if(!UtilClass.isNullOrBlank(typeName))
		{
			abstractBean.TypeName = typeName.trim();
		}
		
		String parentID = abstractObject.optString("ParentID");
		if(!UtilClass.isNullOrBlank(parentID))
		{
			abstractBean.ParentID = parentID.trim();
		}
		
		String name = abstractObject.optString("Name");
		if(!UtilClass.isNullOrBlank(name))
		{
			abstractBean.Name = name.trim();
		}
		
		String posterBoardID = abstractObject.optString("PosterBoardID");
		if(!UtilClass.isNullOrBlank(posterBoardID))
		{
			abstractBean.PosterBoardID = posterBoardID.trim();
		}
		
		String posterBoardName = abstractObject.optString("PosterBoardName");
		if(!UtilClass.isNullOrBlank(posterBoardName))
		{
			abstractBean.PosterBoardName = posterBoardName.trim();
		}
		
		String coAuthor = abstractObject.optString("CoAuthor");
		if(!UtilClass.isNullOrBlank(coAuthor))
		{
			abstractBean.CoAuthor = coAuthor.trim();
		}
		
		String reactedBy = abstractObject.optString("ReactedBy");
		if(!UtilClass.isNullOrBlank(reactedBy))
		{
			abstractBean.ReactedBy = reactedBy.trim();
		}
		
		String reactions = abstractObject.optString("Reactions");
		if(!UtilClass.isNullOrBlank(reactions))
		{
			abstractBean.Reactions = reactions.trim();
		}
		
	System.out.println("--abstract------"+abstractBean.toString());
		
		 		
		return abstractBean;
	}
	
	/**
	 * Builds a list of ? placeholders, one per non-blank item of the comma-separated input, and
	 * appends each trimmed item to args in the same order so the parameters line up with the
	 * placeholders. For example, " 4,,7 " splits into " 4", "" and "7 ", which gives "?,?" and
	 * adds "4" and "7". A blank input gives an empty string.
	 */
	private static String toSqlList(String csv, ArrayList<String> args) {
		StringBuilder sb = new StringBuilder();
		for (String item : csv.split(",")) {
			String value = item.trim();
			if (value.length() == 0)
				continue;
			if (sb.length() > 0)
				sb.append(',');
			args.add(value);
			sb.append('?');
		}
		return sb.toString();
	}
	
	

}
