/*
 * Applies one paper sync payload for an event to the local database through the DataBaseHandler.
 * doParsePaper records the payload's last-modified date and deletes the Paper and PaperAuthor rows
 * for the IDs listed in Deleted. It turns Data, which may be an array or a single object, into
 * Paper rows via getPaper and saves them. It then replaces the event's layout children tagged "38"
 * with the TaxonomySet entries. Deletions run before inserts, so an ID listed in both Deleted and
 * Data ends up stored.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.models.Paper;
import ws.e2m.main.util.UtilClass;

public class GenericPaperParser {
	public ArrayList<Paper> paperList;
	private String lastModifiedDate;
	private String deleted;
	public ArrayList<LayoutChild> layoutChildList;
	
	public void doParsePaper(DataBaseHandler handler, JSONObject obj, String eventId){
		
		String dataType = obj.optString("DataType");
		
		if(!UtilClass.isNullOrBlank(dataType)){
			System.out.println(dataType);
		}
		
		lastModifiedDate = obj.optString("LastModifiedDate");

		// optString gives an empty string for a missing key, so the blank check skips an absent
		// date; a value equal to UtilClass.BLANK_DATE is not recorded either.
		if(!UtilClass.isNullOrBlank(lastModifiedDate)){
			if(!lastModifiedDate.equalsIgnoreCase(UtilClass.BLANK_DATE)){
				handler.insertLastUpdateTime("PAPER", lastModifiedDate,eventId, null);
			}
		}
		

		//FOR DELETION
		String deletedText = obj.optString("Deleted");
		if(!UtilClass.isNullOrBlank(deletedText)){

			deleted = UtilClass.removeCommaAtEnd(deletedText);

			System.out.println("-----Deleted-----" + deleted);
			if(!UtilClass.isNullOrBlank(deleted)){
				// EventID goes into args first so it binds to the leading ?, and toQuotedList then
				// appends the paper IDs for the IN placeholders; both DELETEs reuse the same list
				// because their placeholders come in the same order.
				ArrayList<String> args = new ArrayList<String>();
				args.add(eventId);
				String in = toQuotedList(deleted, args);
				handler.ExecuteRequest("DELETE FROM Paper WHERE EventID=? AND PaperID IN (" + in + ")", args);
				handler.ExecuteRequest("DELETE FROM PaperAuthor WHERE EventID=? AND PaperID IN (" + in + ")", args);
			}
		}

		//FOR PAPERS
		JSONArray dataArray = obj.optJSONArray("Data");

		// optJSONArray returns null when Data is missing or is a single object, so the else branch
		// handles the one-object form.
		if (dataArray != null) {
			Paper paper;
			int count = dataArray.length();
			paperList = new ArrayList<Paper>(count);
			for (int i = 0; i < count; i++) {
				JSONObject dataObj = dataArray.optJSONObject(i);
				if (dataObj != null) {
					paper = getPaper(dataObj);
					paper.eventID = eventId;
					paperList.add(paper);
				}
			}
			if(paperList !=null && !paperList.isEmpty()){
				handler.insertOrUpdatePaper(paperList,false);
			}
		} else {
			JSONObject dataObj = obj.optJSONObject("Data");

			if (dataObj != null) {
				paperList = new ArrayList<Paper>(1);

				Paper paper = getPaper(dataObj);
				paper.eventID = eventId;
				paperList.add(paper);
			}
			if(paperList !=null && !paperList.isEmpty()){
				handler.insertOrUpdatePaper(paperList,false);
			}
		}
		
		//FOR TAXONOMYSET
		JSONArray child = obj.optJSONArray("TaxonomySet");

		if (child != null) {
			LayoutChild laychild;
			int count = child.length();
			layoutChildList = new ArrayList<LayoutChild>(count);
			for (int i = 0; i < count; i++) {
				JSONObject dataObj = child.optJSONObject(i);
				if (dataObj != null) {
					laychild = new LayoutChild();
					laychild.eventID = eventId;
					laychild.layoutFor = "38";

					String text = dataObj.optString("Key");
					if(!UtilClass.isNullOrBlank(text)){
						laychild.key = text;
					}
					text = dataObj.optString("Value");
					if(!UtilClass.isNullOrBlank(text)){
						laychild.value = text;
					}
					text = dataObj.optString("IsPrivate");
					if(!UtilClass.isNullOrBlank(text)){
						laychild.isPrivate = text;
					}
					
					
					layoutChildList.add(laychild);
				}

			}
		} else {
			JSONObject dataObj = obj.optJSONObject("TaxonomySet");
			if (dataObj != null) {
				layoutChildList = new ArrayList<LayoutChild>(1);
				LayoutChild laychild = new LayoutChild();
				laychild.eventID = eventId;
				laychild.layoutFor = "38";

				String text = dataObj.optString("Key");
				if(!UtilClass.isNullOrBlank(text)){
					laychild.key = text;
				}
				text = dataObj.optString("Value");
				if(!UtilClass.isNullOrBlank(text)){
					laychild.value = text;
				}
				text = dataObj.optString("IsPrivate");
				if(!UtilClass.isNullOrBlank(text)){
					laychild.isPrivate = text;
				}
			
				
				layoutChildList.add(laychild);
			}
		}
		
		// Stored "38" children are deleted only when new ones were parsed, so a payload without
		// TaxonomySet leaves them untouched; deleting before inserting makes the new set a full
		// replacement.
		if(layoutChildList !=null && !layoutChildList.isEmpty()){
			handler.deleteLayoutChild(eventId, "38") ;
			handler.insertorupdateLayoutChild(layoutChildList);
		}
		
		
	}
	
	/**
	 * Emits one ? per comma-separated ID and appends each trimmed ID to args, so values stay bound
	 * rather than spliced into the SQL. For "12, 34" it adds "12" and "34" to args and returns
	 * "?,?". String.split drops trailing empty parts but keeps inner ones, so "1,,2" adds an
	 * empty-string argument.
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
	 * Copies each non-blank string field of one Data object into a new Paper; a blank or missing
	 * key leaves that field as Paper's constructor sets it, and the caller fills in eventID.
	 */
	private Paper getPaper(JSONObject dataObj) {
		Paper paper = new Paper();
		String text = dataObj.optString("Abstract");
		if(!UtilClass.isNullOrBlank(text)){
			paper.Abstract = text;
		}
		text = dataObj.optString("Authors");
		if(!UtilClass.isNullOrBlank(text)){
			paper.AuthorIDs = text;
		}
		text = dataObj.optString("EndDate");
		if(!UtilClass.isNullOrBlank(text)){
			paper.EndDate = text;
		}
		text = dataObj.optString("EndTime");
		if(!UtilClass.isNullOrBlank(text)){
			paper.EndTime = text;
		}
		text = dataObj.optString("ID");
		if(!UtilClass.isNullOrBlank(text)){
			paper.PaperID = text;
		}
		text = dataObj.optString("Name");
		if(!UtilClass.isNullOrBlank(text)){
			paper.PaperName = text;
		}
		text = dataObj.optString("PaperNumber");
		if(!UtilClass.isNullOrBlank(text)){
			paper.PaperNumber = text;
		}
		text = dataObj.optString("Type");
		if(!UtilClass.isNullOrBlank(text)){
			paper.PaperType = text;
		}
		text = dataObj.optString("StartDate");
		if(!UtilClass.isNullOrBlank(text)){
			paper.StartDate = text;
		}
		text = dataObj.optString("StartTime");
		if(!UtilClass.isNullOrBlank(text)){
			paper.StartTime = text;
		}
		text = dataObj.optString("Title");
		if(!UtilClass.isNullOrBlank(text)){
			paper.PaperTitle = text;
		}
		// A missing, blank or "0" SortOrder becomes UtilClass.SORT_MAX_VALUE, so "0" is stored as
		// that value while "5" stays "5".
		text = dataObj.optString("SortOrder");
		if(!UtilClass.isNullOrBlank(text)){
			paper.displayOrder = text;
			
			if(paper.displayOrder.equalsIgnoreCase("0")) {
				paper.displayOrder = UtilClass.SORT_MAX_VALUE;
			}
			
		}else {
			paper.displayOrder = UtilClass.SORT_MAX_VALUE;
		}
		
		return paper;
	}

}
