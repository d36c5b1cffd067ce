/*
 * Applies an exhibitor payload for one event in several passes. It records LastModifiedDate,
 * deletes the listed exhibitors, and upserts exhibitors from "Data" in blocks. It then replaces
 * the exhibitor-taxonomy mapping and the taxonomy layout children. Each of "Data",
 * "ExhibitorTaxonomyMap" and "Taxonomy" may be a JSON array or a single object, and both shapes
 * are handled. getExhibitor maps one exhibitor, including logo resolution, banner images and
 * social links, and toQuotedList builds the delete placeholders. The last taxonomy map and layout
 * child lists stay in the public fields after the call.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Exhibitor;
import ws.e2m.main.models.ExhibitorTaxonomyMap;
import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.util.UtilClass;

public class GenericExhibitorParser {
	public ArrayList<LayoutChild> layoutChildList;
	public ArrayList<ExhibitorTaxonomyMap> exhibitorTaxonomyMapList;
	private ArrayList<Exhibitor> exhibitorList;
	private String deleted;
	private String lastModifiedDate;
	
	public void doParseExhibitor(DataBaseHandler dbHandler,JSONObject dataObj,String eventID) {
		Exhibitor exhibitor;
		
		String dataType = dataObj.optString("DataType");
		if (!UtilClass.isNullOrBlank(dataType))
			System.out.println(dataType);
		
		lastModifiedDate = dataObj.optString("LastModifiedDate");
		// The timestamp is stored only when it is non-blank and differs, ignoring case, from
		// UtilClass.BLANK_DATE.
		if (!UtilClass.isNullOrBlank(lastModifiedDate) && !lastModifiedDate.equalsIgnoreCase(UtilClass.BLANK_DATE))
			dbHandler.insertLastUpdateTime("EXHIBITOR",lastModifiedDate,eventID,null);
		
		String deletedValue = dataObj.optString("Deleted");
		if (!UtilClass.isNullOrBlank(deletedValue)) {				
			deleted = UtilClass.removeCommaAtEnd(deletedValue);
			System.out.println("-----Deleted-----" + deleted);
			if (!UtilClass.isNullOrBlank(deleted)) {
				ArrayList<String> args = new ArrayList<String>();
				args.add(eventID);
				// args starts with eventID so that the first placeholder binds EventID=?. The
				// exhibitor ids then fill the IN list in order.
				String requestString = "DELETE FROM Exhibitor WHERE EventID=? AND ExhibitorID IN ("+toQuotedList(deleted, args)+")";
				System.out.println("------DELETED-" + requestString);
				dbHandler.ExecuteRequest(requestString, args);
			}
		}
		
		JSONArray dataObjList = dataObj.optJSONArray("Data");
		if (dataObjList != null) {
			int length = dataObjList.length();
			exhibitorList = new ArrayList<>(length);
			for (int i = 0; i < length; i++) {
				JSONObject exhibitorObj = dataObjList.optJSONObject(i);
				if (exhibitorObj != null) {
					exhibitor = getExhibitor(exhibitorObj);
					// Every exhibitor is tagged with the caller's eventID, since getExhibitor
					// reads no event id from the JSON.
					exhibitor.eventID = eventID;
					exhibitorList.add(exhibitor);
					// Write to the database in blocks, flushing the remainder at the last item
					if(exhibitorList.size()>UtilClass.DATA_BLOCK_SIZE){
						dbHandler.insertorupdateExhibitor(exhibitorList);
						exhibitorList.clear();
					} else {
						// When the last array element is not a JSON object this branch is never
						// reached, so the check after the loop writes what is left.
						if(i==length-1){
							dbHandler.insertorupdateExhibitor(exhibitorList);
							exhibitorList.clear();
						}
					}
				}
			}
			// Writes any remainder left when the final array element was skipped as a non-object.
			// If the last item already flushed, the list is empty here and nothing is written.
			if (!exhibitorList.isEmpty()) {
				dbHandler.insertorupdateExhibitor(exhibitorList);
				exhibitorList.clear();
			}
		} else {
			JSONObject exhibitorObj = dataObj.optJSONObject("Data");
			if (exhibitorObj != null) {
				exhibitorList = new ArrayList<>(1);
				exhibitor = getExhibitor(exhibitorObj);
				exhibitor.eventID = eventID;
				exhibitorList.add(exhibitor);
				dbHandler.insertorupdateExhibitor(exhibitorList);
				exhibitorList.clear();
			}
		}
		
		// A non-empty array wipes the whole taxonomy map through deleteExhibitorTaxonomyMap, which
		// takes no event argument, and then inserts the new rows. An empty array skips the delete
		// but still calls insertorupdateExhibitorTaxonomyMap, with an empty list.
		dataObjList = dataObj.optJSONArray("ExhibitorTaxonomyMap");
		if(dataObjList!=null){
			int length = dataObjList.length();
			exhibitorTaxonomyMapList = new ArrayList<>(length);
			if(length>0)
				dbHandler.deleteExhibitorTaxonomyMap();
			for(int i=0;i<length;i++){
				JSONObject exhibitorTaxonomyMapObj = dataObjList.optJSONObject(i);
				if(exhibitorTaxonomyMapObj!=null){
					ExhibitorTaxonomyMap exhibitorTaxonomyMap = new ExhibitorTaxonomyMap();
					String value = exhibitorTaxonomyMapObj.optString("ExhibitorID");
			        if (!UtilClass.isNullOrBlank(value))
			        	exhibitorTaxonomyMap.exhibitorID = value;
			        
			        value = exhibitorTaxonomyMapObj.optString("TaxonomyID");
			        if (!UtilClass.isNullOrBlank(value))
			        	exhibitorTaxonomyMap.taxonomyID = value;
			        
			        value = exhibitorTaxonomyMapObj.optString("DisplayOrder");
			        if (!UtilClass.isNullOrBlank(value))
			        	exhibitorTaxonomyMap.displayOrder = value;
			        
			        exhibitorTaxonomyMapList.add(exhibitorTaxonomyMap);
				}
			}
			dbHandler.insertorupdateExhibitorTaxonomyMap(exhibitorTaxonomyMapList);
		} else {
			// A single mapping object also replaces the whole table. The list holds exactly one
			// element at this point, so the delete and insert always run.
			JSONObject exhibitorTaxonomyMapObj = dataObj.optJSONObject("ExhibitorTaxonomyMap");
			if(exhibitorTaxonomyMapObj!=null){
				exhibitorTaxonomyMapList = new ArrayList<>(1);
				ExhibitorTaxonomyMap exhibitorTaxonomyMap = new ExhibitorTaxonomyMap();
				String value = exhibitorTaxonomyMapObj.optString("ExhibitorID");
		        if (!UtilClass.isNullOrBlank(value))
		        	exhibitorTaxonomyMap.exhibitorID = value;
		        
		        value = exhibitorTaxonomyMapObj.optString("TaxonomyID");
		        if (!UtilClass.isNullOrBlank(value))
		        	exhibitorTaxonomyMap.taxonomyID = value;
		        
		        value = exhibitorTaxonomyMapObj.optString("DisplayOrder");
		        if (!UtilClass.isNullOrBlank(value))
		        	exhibitorTaxonomyMap.displayOrder = value;
		        
		        exhibitorTaxonomyMapList.add(exhibitorTaxonomyMap);
		        if (exhibitorTaxonomyMapList!=null&&!exhibitorTaxonomyMapList.isEmpty()) {
					dbHandler.deleteExhibitorTaxonomyMap();
					dbHandler.insertorupdateExhibitorTaxonomyMap(exhibitorTaxonomyMapList);
				}
			}	
		}
		
		// Taxonomy entries are stored as LayoutChild rows with layoutFor "7". A non-empty array
		// first deletes this event's existing "7" rows, so the new set replaces the old one rather
		// than merging with it.
		dataObjList = dataObj.optJSONArray("Taxonomy");
		if(dataObjList!=null){
			int length = dataObjList.length();
			layoutChildList = new ArrayList<>(length);
			if(length>0)
				dbHandler.deleteLayoutChild(eventID,"7");
			for(int i=0;i<length;i++){
				JSONObject layoutChildObj = dataObjList.optJSONObject(i);
				if(layoutChildObj!=null){
					LayoutChild layoutChild = new LayoutChild();
					layoutChild.eventID = eventID;
                    layoutChild.layoutFor = "7";
                    // The JSON ID becomes the layout child's key and Name becomes its value.
                    String value = layoutChildObj.optString("ID");
                    if (!UtilClass.isNullOrBlank(value))
                        layoutChild.key = value;
                    
                    value = layoutChildObj.optString("Name");
                    if (!UtilClass.isNullOrBlank(value))
                        layoutChild.value = value;
                    
                    value = layoutChildObj.optString("DisplayOrder");
                    if (!UtilClass.isNullOrBlank(value))
                    	layoutChild.displayOrder = value;

                    value = layoutChildObj.optString("TaxonomyType");
                    if (!UtilClass.isNullOrBlank(value))
                    	layoutChild.taxonomyType = value;

                    value = layoutChildObj.optString("IsPrivate");
                    if (!UtilClass.isNullOrBlank(value))
                    	layoutChild.isPrivate = value;
                    
                    layoutChildList.add(layoutChild);
				}
			}
			dbHandler.insertorupdateLayoutChild(layoutChildList);
		} else {
			// Maps a lone taxonomy object the same way as the array branch, then runs the same
			// delete-then-insert replacement.
			JSONObject layoutChildObj = dataObj.optJSONObject("Taxonomy");
			if(layoutChildObj!=null){
				layoutChildList = new ArrayList<>(1);
				LayoutChild layoutChild = new LayoutChild();
				layoutChild.eventID = eventID;
                layoutChild.layoutFor = "7";
                
                String value = layoutChildObj.optString("ID");
                if (!UtilClass.isNullOrBlank(value))
                    layoutChild.key = value;
                
                value = layoutChildObj.optString("Name");
                if (!UtilClass.isNullOrBlank(value))
                    layoutChild.value = value;
                
                value = layoutChildObj.optString("DisplayOrder");
                if (!UtilClass.isNullOrBlank(value))
                	layoutChild.displayOrder = value;

                value = layoutChildObj.optString("TaxonomyType");
                if (!UtilClass.isNullOrBlank(value))
                	layoutChild.taxonomyType = value;

                value = layoutChildObj.optString("IsPrivate");
                if (!UtilClass.isNullOrBlank(value))
                	layoutChild.isPrivate = value;

                layoutChildList.add(layoutChild);
                if (layoutChildList!=null&&!layoutChildList.isEmpty()) {
                	dbHandler.deleteLayoutChild(eventID, "7");
					dbHandler.insertorupdateLayoutChild(layoutChildList);
				}
			}
		}
	}
	
	/**
	 * Turns "A1,B2" into "?,?" and appends "A1" and "B2" to args after the eventID already there.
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
	 * Builds one Exhibitor from its JSON object, copying only values that UtilClass.isNullOrBlank
	 * accepts. The JSON "ID" becomes instanceId, and "CountryName" is stored in the product field.
	 */
	private Exhibitor getExhibitor(JSONObject exhibitorObj) {
		Exhibitor exhibitor = new Exhibitor();
		String value = exhibitorObj.optString("Address");
        if (!UtilClass.isNullOrBlank(value))
        	exhibitor.address = value;
		
		value = exhibitorObj.optString("BoothNo");
        if (!UtilClass.isNullOrBlank(value))
        	exhibitor.boothNo = value;
		
		value = exhibitorObj.optString("City");
        if (!UtilClass.isNullOrBlank(value))
        	exhibitor.city = value;
		
		value = exhibitorObj.optString("ContactFirstName");
        if (!UtilClass.isNullOrBlank(value))
        	exhibitor.firstName = value;
		
		value = exhibitorObj.optString("ContactLastName");
        if (!UtilClass.isNullOrBlank(value))
        	exhibitor.lastName = value;
		
		value = exhibitorObj.optString("ContactNo");
        if (!UtilClass.isNullOrBlank(value))
        	exhibitor.contactNo = value;
		
		value = exhibitorObj.optString("Details");
        if (!UtilClass.isNullOrBlank(value))
			exhibitor.details = value;
		
		value = exhibitorObj.optString("EmailID");
        if (!UtilClass.isNullOrBlank(value))
			exhibitor.emailID = value;
		
		value = exhibitorObj.optString("Name");
        if (!UtilClass.isNullOrBlank(value))
			exhibitor.exhibitorName = value;
		
		value = exhibitorObj.optString("Type");
        if (!UtilClass.isNullOrBlank(value))
			exhibitor.exhibitorType = value;
		
		value = exhibitorObj.optString("ID");
        if (!UtilClass.isNullOrBlank(value))
        	exhibitor.instanceId = value;
		
		// Relative logo paths are resolved against the CMS host
		String url = ws.e2m.main.networkhandler.HttpManager.CMS_BASE + "/";
		value = exhibitorObj.optString("Logo");
        if (!UtilClass.isNullOrBlank(value)) {
        	// Any value not beginning with "http" is prefixed, so "logos/a.png" becomes CMS_BASE +
        	// "/logos/a.png". Full URLs are kept as sent.
        	if(!value.startsWith("http") && !value.startsWith("https"))
        		exhibitor.logo = url + value;
        	else
        		exhibitor.logo = value;
        }
		
		value = exhibitorObj.optString("CountryName");
        if (!UtilClass.isNullOrBlank(value))
        	exhibitor.product = value;
		
		value = exhibitorObj.optString("State");
        if (!UtilClass.isNullOrBlank(value))
        	exhibitor.state = value;
		
		value = exhibitorObj.optString("Website");
        if (!UtilClass.isNullOrBlank(value))
        	exhibitor.website = value;
		
		value = exhibitorObj.optString("Zip");
        if (!UtilClass.isNullOrBlank(value))
        	exhibitor.zip = value;
		
		value = exhibitorObj.optString("IsInBooth");
        if (!UtilClass.isNullOrBlank(value))
        	exhibitor.isInBooth = value;
		
		value = exhibitorObj.optString("MeetingAttendeeList");
        if (!UtilClass.isNullOrBlank(value))
        	exhibitor.meetingAttendeeList = value;
		
		// optJSONArray returns null when BannerImages is missing or not an array. The result of
		// getBannerImages is assigned without a blank check.
		JSONArray dataObjList = exhibitorObj.optJSONArray("BannerImages");
        String uploadedImages = UtilClass.getBannerImages(dataObjList);
        exhibitor.UploadedImages = uploadedImages;
		
		value = exhibitorObj.optString("DisplayOrder");
        if (!UtilClass.isNullOrBlank(value))
        	exhibitor.displayOrder = value;
        
 		// Facebook, LinkedIn and Twitter are read only from the nested SocialLinks object, and
 		// only when that object is present.
 		JSONObject socialLinks = exhibitorObj.optJSONObject("SocialLinks");
 		if(socialLinks != null){
 			value = socialLinks.optString("Facebook");
 			if(!UtilClass.isNullOrBlank(value))
 				exhibitor.facebook = value;
 			
 			value = socialLinks.optString("LinkedIn");
 			if(!UtilClass.isNullOrBlank(value))
 				exhibitor.linkedIn = value;
 			
 			value = socialLinks.optString("Twitter");
 			if(!UtilClass.isNullOrBlank(value))
 				exhibitor.twitter = value;
 		}
		
		return exhibitor;
		
	}
}
