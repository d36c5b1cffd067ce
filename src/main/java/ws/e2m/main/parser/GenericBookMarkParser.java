/*
 * Turns one bookmark payload into database writes for a single event and user. It records
 * LastModifiedDate under "BookMark", deletes the listed IDs from Bookmark, then maps each Data
 * object through getBookMark and writes them in blocks of at most UtilClass.DATA_BLOCK_SIZE plus
 * one. Only an array under Data is read; a single object there is ignored.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.BookMark;
import ws.e2m.main.util.UtilClass;

public class GenericBookMarkParser {
	
	private ArrayList<BookMark> bookmarklist;
	private String deleted= null;
	String lastModifiedDate = null;
	/**
	 * userId is passed both to getBookMark and to every block write, and eventID scopes the
	 * timestamp, the deletions and the writes.
	 */
	public void doParseBookmark(DataBaseHandler DB,JSONObject json, String eventID, String userId) {
		
		// ----------------  Print DataType ---------------------- //
		
		String dataType = json.optString("DataType");
		if(!UtilClass.isNullOrBlank(dataType)){
			System.out.println(dataType);
		}
		
		// ----------------  Store LastModifiedDate ---------------------- //
		
		lastModifiedDate = json.optString("LastModifiedDate");
		if(!UtilClass.isNullOrBlank(lastModifiedDate)&& !lastModifiedDate.equalsIgnoreCase(UtilClass.BLANK_DATE)){
			DB.insertLastUpdateTime("BookMark", lastModifiedDate, eventID, null);
		}

		// ----------------  Delete removed ids ---------------------- //
		
		String deletedIds = json.optString("Deleted");
		if(!UtilClass.isNullOrBlank(deletedIds)){
			deleted = UtilClass.removeCommaAtEnd(deletedIds);
			System.out.println("-----Deleted-----"+deleted);
			// Deletes are scoped to the caller's event, with IDs bound by toLiteralList.
			ArrayList<String> args = new ArrayList<String>();
			args.add(eventID);
			DB.ExecuteRequest("DELETE FROM Bookmark WHERE EventID=? AND ID IN ("+toLiteralList(deleted, args)+")", args);
		}
	
		// ----------------  Store BookMark data in blocks ---------------------- //
		
		JSONArray bookmarklistarray = json.optJSONArray("Data");
		if(bookmarklistarray!=null){
		   int length = bookmarklistarray.length();
		   bookmarklist = new ArrayList<BookMark>(length);
		   for(int i=0; i<length; i++){
			   JSONObject jsonObjectitem =	bookmarklistarray.optJSONObject(i);
			   if(jsonObjectitem!=null){
				   BookMark mBookMark=getBookMark(jsonObjectitem,userId);
				   bookmarklist.add(mBookMark);
					if(bookmarklist!=null && !bookmarklist.isEmpty()){
						// A block is written as soon as it exceeds DATA_BLOCK_SIZE, so each full
						// write holds DATA_BLOCK_SIZE + 1 items, and the last index flushes
						// whatever remains. Clearing after each write keeps rows from being sent
						// twice.
						if(bookmarklist.size()>UtilClass.DATA_BLOCK_SIZE){
							DB.insertorUpdateBookMarkList(bookmarklist,userId,eventID);
							bookmarklist.clear();
						}else if(i==length-1){
							DB.insertorUpdateBookMarkList(bookmarklist,userId,eventID);
							 bookmarklist.clear();
						}
					}
			   }
		   }
		   // Catches leftovers when the final array entry is not an object, because the last-index
		   // branch never runs in that case.
		   if(!bookmarklist.isEmpty()){
			   DB.insertorUpdateBookMarkList(bookmarklist,userId,eventID);
			   bookmarklist.clear();
		   }
		}
	}

	/**
	 * One ? per non-blank trimmed ID, each added to args, so "8, ,9," gives "?,?" with 8 and 9.
	 */
	private static String toLiteralList(String ids, ArrayList<String> args) {
		StringBuilder sb = new StringBuilder();
		for (String id : ids.split(",")) {
			String value = id.trim();
			if (value.length() == 0) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(',');
			}
			args.add(value);
			sb.append('?');
		}
		return sb.toString();
	}

	private BookMark getBookMark(JSONObject jsonObjectitem, String userId) {
		
		BookMark mBookMark= new BookMark();
		
		String entityType = jsonObjectitem.optString("EntityType");
		if(!UtilClass.isNullOrBlank(entityType)){
			mBookMark.entityType=entityType;
			System.out.println("-----EntityType-----"+entityType);
		}
		
		String instanceID = jsonObjectitem.optString("InstanceID");
		if(!UtilClass.isNullOrBlank(instanceID)){
			mBookMark.instanceId=instanceID;
			System.out.println("-----InstanceID-----"+instanceID);
		}
		
		// A ParentID of "0" means the bookmark belongs to the current user
		String parentID = jsonObjectitem.optString("ParentID");
		// A missing ParentID leaves userId unset, and any value other than "0" is stored as the
		// user ID.
		if(!UtilClass.isNullOrBlank(parentID)){
			if(parentID.equalsIgnoreCase("0")){
				mBookMark.userId =userId;
			}else{
				mBookMark.userId=parentID;
			}
		}
		
		String id = jsonObjectitem.optString("ID");
		if(!UtilClass.isNullOrBlank(id)){
			mBookMark.bookmarkId=id;
		}
	
		return mBookMark;
	}

}
