/*
 * Turns a law-firm response into three lists: practice areas and states become LayoutChild
 * entries, tagged with layoutFor "44" and "45" respectively, and firms become LawFirm models. All
 * data sits under a top-level LawFirms object. Inside it, LawFirmPracticeAreas, LawFirmStates and
 * a nested LawFirms may each be either an array or a single object, and both shapes are handled.
 * Values are copied as plain strings with no decryption, though parsing still stops unless the key
 * is non-blank. The event, parent and entity IDs are stored before the firms are read, so that
 * getLawFirm can take eventID from the field.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.models.LawFirm;
import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.util.UtilClass;

public class ParseLawFirm {
	
	public ArrayList<LawFirm> lawfirmList;// hold the law firms.
	public ArrayList<LayoutChild> layoutPracticeList; // hold the values of Practice Areas.
	public ArrayList<LayoutChild> layoutStateList;// hold the values of States.
	/**
	 * deleted and lastModifiedDate come from the LawFirms object; the three IDs are the caller's
	 * arguments.
	 */
	public String parentID,eventID,lastModifiedDate,deleted,entityID;
	
	private static final String JSON_TAG_LawFirms = "LawFirms";
	private static final String JOSN_TAG_LastModifiedDate = "LastModifiedDate";
	private static final String JSON_TAG_Deleted = "Deleted";
	private static final String JSON_TAG_LawFirmStates = "LawFirmStates";
	private static final String JSON_TAG_StateID = "StateID";
	private static final String JSON_TAG_StateName = "StateName";
	private static final String JSON_TAG_IsPrivate = "IsPrivate";
	private static final String JSON_TAG_LawFirmPracticeAreas = "LawFirmPracticeAreas";
	private static final String JSON_TAG_PracticeAreasID = "PracticeAreasID";
	private static final String JSON_TAG_PracticeAreasName = "PracticeAreasName";
	
	/**
	 * Method to do parsing.
	 * **/
	public void doParse(String resSet,String entityID,String parentID,String eventID,String key) {
		// Blank input returns at once, leaving every field unchanged.
		if (UtilClass.isNullOrBlank(resSet))
			return;
		try {
			final JSONObject jObj = new JSONObject(resSet);
			JSONObject obj = jObj.optJSONObject(JSON_TAG_LawFirms);
			// A missing LawFirms object or a blank key returns before any field is assigned.
			if (null == obj || UtilClass.isNullOrBlank(key))
				return;
			// Must run before the firms are parsed, because getLawFirm reads this.eventID rather
			// than the argument.
			this.eventID= eventID;
			this.parentID= parentID;
			this.entityID= entityID;
			final String deleted = obj.optString(JSON_TAG_Deleted);
			if (!UtilClass.isNullOrBlank(deleted)) {
				this.deleted = deleted;
				System.out.println("-----Deleted-----" + this.deleted);
			}
			final String lastModifiedDate = obj
					.optString(JOSN_TAG_LastModifiedDate);
			if (!UtilClass.isNullOrBlank(lastModifiedDate)) {
				this.lastModifiedDate = lastModifiedDate;
				System.out.println("-----LastModified-----"
						+ this.lastModifiedDate);
			}
			
			// If the value is an array, a list sized to its length is built and non-object
			// elements are skipped. If it is a single object, a one-entry list is built. If it is
			// neither, layoutPracticeList keeps its earlier value (null on a new instance).
			JSONArray array = obj.optJSONArray(JSON_TAG_LawFirmPracticeAreas);
			final int prtcLen;
			LayoutChild practiceChild;
			if (null != array) {
				prtcLen = array.length();
				layoutPracticeList = new ArrayList<LayoutChild>(prtcLen);
				for (int i = 0; i < prtcLen; i++) {
					JSONObject object = array.optJSONObject(i);
					if (null != object) {
						practiceChild = new LayoutChild();
						practiceChild.eventID= eventID;
						practiceChild.layoutFor= "44";
						final String id = object.optString(JSON_TAG_PracticeAreasID);
						// A blank id, name or flag leaves that LayoutChild field at its default
						// instead of storing an empty string.
						if (!UtilClass.isNullOrBlank(id)) {
							practiceChild.key = id;
						}
						final String name = object.optString(JSON_TAG_PracticeAreasName);
						if (!UtilClass.isNullOrBlank(name)) {
							practiceChild.value = name;
						}
						final String isPrivate = object.optString(JSON_TAG_IsPrivate);
						if (!UtilClass.isNullOrBlank(isPrivate)) {
							practiceChild.isPrivate = isPrivate;
						}
						layoutPracticeList.add(practiceChild);
					}
				}
			} else {
				JSONObject object = obj.optJSONObject(JSON_TAG_LawFirmPracticeAreas);
				if (null != object) {
					layoutPracticeList = new ArrayList<LayoutChild>(1);
					practiceChild = new LayoutChild();
					practiceChild.eventID= eventID;
					practiceChild.layoutFor= "44";
					final String id = object.optString(JSON_TAG_PracticeAreasID);
					if (!UtilClass.isNullOrBlank(id)) {
						practiceChild.key = id;
					}
					final String name = object.optString(JSON_TAG_PracticeAreasName);
					if (!UtilClass.isNullOrBlank(name)) {
						practiceChild.value = name;
					}
					final String isPrivate = object.optString(JSON_TAG_IsPrivate);
					if (!UtilClass.isNullOrBlank(isPrivate)) {
						practiceChild.isPrivate = isPrivate;
					}
					layoutPracticeList.add(practiceChild);
				}
			}
			
			// States follow the same array-or-object rule as practice areas, using StateID and
			// StateName and layoutFor "45".
			array = obj.optJSONArray(JSON_TAG_LawFirmStates);
			LayoutChild stateChild;
			final int stateLen;
			if (null != array) {
				stateLen = array.length();
				layoutStateList = new ArrayList<LayoutChild>(stateLen);
				for (int i = 0; i < stateLen; i++) {
					JSONObject object = array.optJSONObject(i);
					if (null != object) {
						stateChild = new LayoutChild();
						stateChild.eventID= eventID;
						stateChild.layoutFor= "45";
						final String id = object.optString(JSON_TAG_StateID);
						if (!UtilClass.isNullOrBlank(id)) {
							stateChild.key = id;
						}
						final String name = object.optString(JSON_TAG_StateName);
						if (!UtilClass.isNullOrBlank(name)) {
							stateChild.value = name;
						}
						final String isPrivate = object.optString(JSON_TAG_IsPrivate);
						if (!UtilClass.isNullOrBlank(isPrivate)) {
							stateChild.isPrivate = isPrivate;
						}
						layoutStateList.add(stateChild);
					}
				}
			} else {
				JSONObject object = obj.optJSONObject(JSON_TAG_LawFirmStates);
				if (null != object) {
					layoutStateList = new ArrayList<LayoutChild>(1);
					stateChild = new LayoutChild();
					stateChild.eventID= eventID;
					stateChild.layoutFor= "45";
					final String id = object.optString(JSON_TAG_StateID);
					if (!UtilClass.isNullOrBlank(id)) {
						stateChild.key = id;
					}
					final String name = object.optString(JSON_TAG_StateName);
					if (!UtilClass.isNullOrBlank(name)) {
						stateChild.value = name;
					}
					final String isPrivate = object.optString(JSON_TAG_IsPrivate);
					if (!UtilClass.isNullOrBlank(isPrivate)) {
						stateChild.isPrivate = isPrivate;
					}
					layoutStateList.add(stateChild);
				}
			}

			// The firm list is read from a LawFirms key nested inside the top-level LawFirms
			// object, so the same tag name is used at two levels.
			array = obj.optJSONArray(JSON_TAG_LawFirms);
			final int len;
			if (null != array) {
				len = array.length();
				lawfirmList = new ArrayList<LawFirm>(len);
				LawFirm lawfirm;
				for (int i = 0; i < len; i++) {
					JSONObject object = array.optJSONObject(i);
					if (null != object) {
						lawfirm = getLawFirm(object);
						// Assigns the same value getLawFirm already copied from the field, since
						// this.eventID was set from this argument.
						lawfirm.eventID= eventID;
						lawfirmList.add(lawfirm);
					}
				}
			} else {
				JSONObject object = obj.optJSONObject(JSON_TAG_LawFirms);
				if (null != object) {
					lawfirmList = new ArrayList<LawFirm>(1);
					LawFirm lawfirm = getLawFirm(object);
					lawfirm.eventID= eventID;
					lawfirmList.add(lawfirm);
				}
			}
		} catch (Exception e) {
			// A parse failure is printed and then dropped, and any list built before the failure
			// stays assigned.
			e.printStackTrace();
		}
	}

	/**
	 * Method called to set Values.
	 * **/
	private LawFirm getLawFirm(JSONObject object) {
		final LawFirm lawfirm = new LawFirm();
		// The Associated*IDS values are kept as the raw strings from the response; no splitting
		// into separate IDs happens here.
		String value = object.optString("AssociatedPracticeIDS");
		if (!UtilClass.isNullOrBlank(value)) {
			lawfirm.practiceArea = value;
		}
		value = object.optString("AssociatedStateIDS");
		if (!UtilClass.isNullOrBlank(value)) {
			lawfirm.state = value;
		}
		value = object.optString("CompanyName");
		if (!UtilClass.isNullOrBlank(value)) {
			lawfirm.title = value;
		}
		value = object.optString("LawFirmID");
		if (!UtilClass.isNullOrBlank(value)) {
			lawfirm.instanceId = value;
		}
		value = object.optString("URL");
		if (!UtilClass.isNullOrBlank(value)) {
			lawfirm.website = value;
		}
		value = object.optString("Logo");
		if (!UtilClass.isNullOrBlank(value)) {
			lawfirm.imageurl = value ;
		}
		
		// Reads the field that doParse assigned earlier, so each firm carries the event before
		// doParse sets it again.
		lawfirm.eventID= eventID;
		System.out.println("--LAWFIRM------" + lawfirm.toString());
		return lawfirm;
	}

}
