/*
 * Applies a social-link sync payload for one event. IDs under Deleted are removed from the
 * SocialLinks table through bound parameters, with toQuotedList supplying one placeholder per ID.
 * Data, given as an array or a single object, is then turned into SocialLink models by
 * getSocialLinks and upserted in one call.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.SocialLink;
import ws.e2m.main.util.UtilClass;

public class GenericSocialLinksParser {
	public ArrayList<SocialLink> socialLinksList;
	private String deleted,lastModifiedDate;

	public void doParseSocialLinks(DataBaseHandler dbHandler,JSONObject jsonobj,String eventID) {
		String dataType = jsonobj.optString("DataType");
		if(!UtilClass.isNullOrBlank(dataType)){
			System.out.println(dataType);
		}
		lastModifiedDate = jsonobj.optString("LastModifiedDate");
		String deleted = jsonobj.optString("Deleted");
		if(!UtilClass.isNullOrBlank(deleted)){
			this.deleted = UtilClass.removeCommaAtEnd(deleted);
			System.out.println("-----Deleted-----"+this.deleted);
			// eventID is added first because it binds to the EventID placeholder, which comes
			// ahead of the IN list.
			ArrayList<String> args = new ArrayList<String>();
			args.add(eventID);
			String deleteSocialLinks = "DELETE FROM SocialLinks"+
					" WHERE EventID=? AND "+
					"ID IN ("+toQuotedList(this.deleted, args)+")";
			dbHandler.ExecuteRequest(deleteSocialLinks, args);
		}
		JSONArray jsonArray = jsonobj.optJSONArray("Data");
		// A single Data object skips the array branch and becomes a one-element list below.
		if(jsonArray != null){
			int jsonArrayCount = jsonArray.length();
			socialLinksList = new ArrayList<SocialLink>(jsonArrayCount);
			for (int i = 0; i < jsonArrayCount; i++) {
				JSONObject jsonobject = jsonArray.optJSONObject(i);
				if(jsonobject != null){
					SocialLink socialLinks = getSocialLinks(jsonobject);
					socialLinksList.add(socialLinks);
				}
			}
		} else{
			JSONObject dataObject = jsonobj.optJSONObject("Data");
			if(dataObject != null){
				socialLinksList = new ArrayList<SocialLink>(1);
				SocialLink socialLinks = getSocialLinks(dataObject);
				socialLinksList.add(socialLinks);
			}
		}
		// The upsert runs only when at least one link was parsed.
		if ( socialLinksList!= null && !socialLinksList.isEmpty()) {
			dbHandler.insertorupdateTableSocialLinks(socialLinksList);
		}
	}
	
	/**
	 * Trims each piece before binding it. For example, "7, 8" adds "7" and "8" to args and returns
	 * "?,?".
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
	 * Maps JSON keys onto fields with other names: ID to instanceId, Name to title, ImagePath to
	 * imageurl and URL to website. A blank value leaves its field at the default.
	 */
	private SocialLink getSocialLinks(JSONObject jsonobject){
		SocialLink socialLinks = new SocialLink();
		String ID = jsonobject.optString("ID");
		if(!UtilClass.isNullOrBlank(ID)){
			socialLinks.instanceId = ID;
		}
		String Name = jsonobject.optString("Name");
		if(!UtilClass.isNullOrBlank(Name)){
			socialLinks.title = Name;
		}
		String EventID = jsonobject.optString("EventID");
		if(!UtilClass.isNullOrBlank(EventID)){
			socialLinks.eventID = EventID;
		}
		String ImagePath = jsonobject.optString("ImagePath");
		if(!UtilClass.isNullOrBlank(ImagePath)){
			socialLinks.imageurl = ImagePath;
		}
		String URL = jsonobject.optString("URL");
		if(!UtilClass.isNullOrBlank(URL)){
			socialLinks.website = URL;
		}
		String DisplayOrder = jsonobject.optString("DisplayOrder");
		if(!UtilClass.isNullOrBlank(DisplayOrder)){
			socialLinks.displayOrder = DisplayOrder;
		}
		return socialLinks;

	}
}
