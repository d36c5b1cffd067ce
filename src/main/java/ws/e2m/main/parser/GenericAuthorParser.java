/*
 * Turns one author payload into database writes for a single event. doParseAuthor records the
 * payload's LastModifiedDate, deletes the IDs listed under Deleted, maps the Data entries through
 * getAuthor and upserts them, then rebuilds the event's taxonomy layout rows from TaxonomySet.
 * Data and TaxonomySet may each be an array or a single object, and both shapes yield the same
 * kind of list. The two public list fields are rebuilt only by a call that finds the matching key,
 * so a caller reading them afterwards sees what the most recent such call produced.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Author;
import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.util.UtilClass;

public class GenericAuthorParser {
		
	/**
	 * Authors built from the latest Data seen; each carries the caller's eventID, not any event ID
	 * inside the JSON.
	 */
	public ArrayList<Author> authorList;
	/**
	 * Layout rows from the latest TaxonomySet, all tagged with layoutFor "37" and the caller's
	 * eventID.
	 */
	public ArrayList<LayoutChild>layoutChildList;
	/**
	 * Deleted string after removeCommaAtEnd, kept from the last payload that carried one.
	 */
	private String deleted = null;
	private String lastModifiedDate = null;
	
	/**
	 * Steps run in a fixed order: timestamp, deletions, author upsert, then layout rows. eventID
	 * scopes every write. A missing key just skips its step, since optString gives "" and
	 * optJSONArray or optJSONObject give null.
	 */
	public void doParseAuthor(DataBaseHandler DB,JSONObject json, String eventID) {
		
		// ----------------  Print DataType ---------------------- //
		
		String dataType = json.optString("DataType");
		if(!UtilClass.isNullOrBlank(dataType)){
			System.out.println(dataType);
		}
		
		// ----------------  Store LastModifiedDate ---------------------- //
		
		lastModifiedDate = json.optString("LastModifiedDate");
		// The timestamp is stored under the "AUTHOR" key only when it is non-blank and not equal
		// to UtilClass.BLANK_DATE, so a blank or placeholder date is not recorded.
		if(!UtilClass.isNullOrBlank(lastModifiedDate)&& !lastModifiedDate.equalsIgnoreCase(UtilClass.BLANK_DATE)){
			DB.insertLastUpdateTime("AUTHOR", lastModifiedDate, eventID, null);
		}
		
		// ----------------  Delete removed ids ---------------------- //
		
		String deletedIds = json.optString("Deleted");
		if(!UtilClass.isNullOrBlank(deletedIds)){
			deleted = UtilClass.removeCommaAtEnd(deletedIds);
			System.out.println("-----Deleted-----"+deleted);
			// The string left after removeCommaAtEnd is checked again, so an empty remainder
			// issues no DELETE.
			if(!UtilClass.isNullOrBlank(deleted)){
				// Each ID is bound to a ? scoped to this event. For example, "12,7" gives
				// "EventID=? AND AuthorID IN (?,?)" with E, 12 and 7.
				ArrayList<String> args = new ArrayList<String>();
				args.add(eventID);
				DB.ExecuteRequest("DELETE FROM Author WHERE EventID=? AND AuthorID IN ("+toLiteralList(deleted, args)+")", args);
			}
		}
		
		// ----------------  Store Author data ---------------------- //
		
		JSONArray array = json.optJSONArray("Data");
		if(array!=null){
	 	   int length = array.length();
		   authorList = new ArrayList<Author>(length);
		   for(int i=0; i<length; i++){
			   JSONObject object = array.optJSONObject(i);
			   // Entries that are not JSON objects come back as null and are skipped, so the list
			   // can be shorter than the array.
			   if(object!=null){
				   Author mAuthor = getAuthor(object);
				   mAuthor.eventID = eventID;
				   authorList.add(mAuthor);
			   }
		   }
		   // If every array entry was skipped, the list is empty and no write happens.
		   if(authorList!=null && !authorList.isEmpty()){
			   DB.insertOrUpdateAuthor(authorList);
	  			}
			}else {
				// A lone object under Data is treated as a one-element list.
				JSONObject object = json.optJSONObject("Data");
		    if(object!=null){
		    	
		    	authorList = new ArrayList<Author>(1);
		    	Author mAuthor = getAuthor(object);
		    	mAuthor.eventID = eventID;
				authorList.add(mAuthor);
		    	}
		    if(authorList!=null && !authorList.isEmpty()){
		    	DB.insertOrUpdateAuthor(authorList);
			  }
			}

		
		// ----------------  Store LayoutChild data ---------------------- //
		
		array = json.optJSONArray("TaxonomySet");
		if(array!=null){
		   int length = array.length();
		   layoutChildList = new ArrayList<LayoutChild>(length);
		   for(int i=0; i<length; i++){
			   JSONObject object = array.optJSONObject(i);
			   if(object!=null){
				   LayoutChild child = new LayoutChild();
				   child.eventID = eventID;
				   // "37" identifies this parser's layout rows; deleteLayoutChild below uses the
				   // same value, so both must stay in step.
				   child.layoutFor = "37";
				   
				   String newKey = object.optString("Key");
				   if(!UtilClass.isNullOrBlank(newKey)){
					   child.key = newKey;
				   }
				   
				   String newValue = object.optString("Value");
					if(!UtilClass.isNullOrBlank(newValue)){
						child.value = newValue;
					}
					
					String isPrivate = object.optString("IsPrivate");
					if(!UtilClass.isNullOrBlank(isPrivate)){
						child.isPrivate = isPrivate;
					}
					layoutChildList.add(child);
				}
			}
		 }else{
			 JSONObject object = json.optJSONObject("TaxonomySet");
			 if(object!=null){
				   layoutChildList = new ArrayList<LayoutChild>(1);
				   LayoutChild child = new LayoutChild();
				   child.eventID = eventID;
				   child.layoutFor = "37";
				   
				   String newKey = object.optString("Key");
				   if(!UtilClass.isNullOrBlank(newKey)){
					   child.key = newKey;
				   }
				   
				   String newValue = object.optString("Value");
					if(!UtilClass.isNullOrBlank(newValue)){
						child.value = newValue;
					}
					
					String isPrivate = object.optString("IsPrivate");
					if(!UtilClass.isNullOrBlank(isPrivate)){
						child.isPrivate = isPrivate;
					}
					layoutChildList.add(child);
			   }
		 }
		// Existing rows for this event and layoutFor "37" are deleted before the insert, so the
		// stored set is replaced rather than merged. An empty or missing TaxonomySet leaves the
		// old rows in place.
		if(layoutChildList!=null && !layoutChildList.isEmpty()){
			
			DB.deleteLayoutChild(eventID,"37");
			DB.insertorupdateLayoutChild(layoutChildList);
		}
	}		

	/**
	 * One ? per non-blank entry, each trimmed and added to args, so " 5, ,9" becomes "?,?" with 5
	 * and 9. If every entry is blank, it returns an empty string.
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

	/**
	 * getAuthor() to get Author
	 */
	private Author getAuthor(JSONObject object) {
		
			// Copies each non-blank field, and missing ones keep the Author defaults. ID, Type,
			// ParentID, Papers and SortOrder are stored as given, while the rest pass through
			// UtilClass.dataEncryption first.
			Author mAuthor = new Author();
			
			String authorID = object.optString("ID");
			if(!UtilClass.isNullOrBlank(authorID)){
				mAuthor.AuthorID = authorID;
			}
			
			String name = object.optString("Name");
			if(!UtilClass.isNullOrBlank(name)){
				mAuthor.AuthorName = UtilClass.dataEncryption(name);
			}
			
			String type = object.optString("Type");
			if(!UtilClass.isNullOrBlank(type)){
				mAuthor.AuthorType = type;
			}
			
			String company = object.optString("Company");
			if(!UtilClass.isNullOrBlank(company)){
				mAuthor.Company = UtilClass.dataEncryption(company);
			}
			
			String parentID = object.optString("ParentID");
			if(!UtilClass.isNullOrBlank(parentID)){
				mAuthor.ParentID = parentID;
			}
			
			String papers = object.optString("Papers");
			if(!UtilClass.isNullOrBlank(papers)){
				mAuthor.Papers = papers;
			}
			
			String city = object.optString("City");
			if(!UtilClass.isNullOrBlank(city)){
				mAuthor.City = UtilClass.dataEncryption(city);
			}
			
			String state = object.optString("State");
			if(!UtilClass.isNullOrBlank(state)){
				mAuthor.State = UtilClass.dataEncryption(state);
			}
			
			String country = object.optString("Country");
			if(!UtilClass.isNullOrBlank(country)){
				mAuthor.Country = UtilClass.dataEncryption(country);
			}

			String department = object.optString("Department");
			if(!UtilClass.isNullOrBlank(department)){
				mAuthor.Department = UtilClass.dataEncryption(department);
			}
			
			String designation = object.optString("Designation");
			if(!UtilClass.isNullOrBlank(designation)){
				mAuthor.Designation = UtilClass.dataEncryption(designation);
			}
			
			String firstName = object.optString("FirstName");
			if(!UtilClass.isNullOrBlank(firstName)){
				mAuthor.FirstName = UtilClass.dataEncryption(firstName);
			}
			
			String lastName = object.optString("LastName");
			if(!UtilClass.isNullOrBlank(lastName)){
				mAuthor.LastName = UtilClass.dataEncryption(lastName);
			}
			
			String salutation = object.optString("Salutation");
			if(!UtilClass.isNullOrBlank(salutation)){
				mAuthor.Salutation = UtilClass.dataEncryption(salutation);
			}
			
			// A relative path gets HttpManager.CONTENT_BASE and a slash in front before
			// dataEncryption, so "img/a.png" becomes CONTENT_BASE + "/img/a.png". A value starting
			// with http is kept as is.
			String imageURL = object.optString("ProfileImage");
			if(!UtilClass.isNullOrBlank(imageURL)){
				if(!imageURL.startsWith("http") && !imageURL.startsWith("https")){
					mAuthor.ImageURL = UtilClass.dataEncryption(ws.e2m.main.networkhandler.HttpManager.CONTENT_BASE + "/" + imageURL);
				}else{
					mAuthor.ImageURL = UtilClass.dataEncryption(imageURL);
				}
			}

			String emailID = object.optString("Email");
			if(!UtilClass.isNullOrBlank(emailID)){
				mAuthor.Email = UtilClass.dataEncryption(emailID);
			}
			
			String profile = object.optString("Profile");
			if(!UtilClass.isNullOrBlank(profile)){
				mAuthor.Profile = UtilClass.dataEncryption(profile);
			}

			String facebook = object.optString("Facebook");
			if(!UtilClass.isNullOrBlank(facebook)){
				mAuthor.Facebook = UtilClass.dataEncryption(facebook);
			}
			
			String linkedIn = object.optString("LinkedIn");
			if(!UtilClass.isNullOrBlank(linkedIn)){
				mAuthor.LinkedIn = UtilClass.dataEncryption(linkedIn);
			}
			
			String twitter = object.optString("Twitter");
			if(!UtilClass.isNullOrBlank(twitter)){
				mAuthor.Twitter = UtilClass.dataEncryption(twitter);
			}
			
			// A SortOrder of "0", blank or missing becomes UtilClass.SORT_MAX_VALUE, while "4"
			// stays "4". The "0" test is an exact string match, so "00" is kept unchanged.
			String displayOrder = object.optString("SortOrder");
			if(!UtilClass.isNullOrBlank(displayOrder)){
				mAuthor.displayOrder = displayOrder;
				if(mAuthor.displayOrder.equalsIgnoreCase("0")){
				mAuthor.displayOrder = UtilClass.SORT_MAX_VALUE;		
				}
			}else {
				mAuthor.displayOrder = UtilClass.SORT_MAX_VALUE;
			}
			
			return mAuthor;
	}
}
