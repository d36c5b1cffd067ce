/*
 * Decodes an achievements response whose values are encrypted. The caller's tkey is decrypted into
 * the key used for every other field. The ResultSet then yields a Deleted value and a
 * LastModifiedDate, LayoutChild entries from TaxonomySet, and Achievement entries from
 * InstanceSet. Either set may arrive as an array or as a single object, and both paths build the
 * same records. Nothing is parsed unless json, ResultSet and tkey are all present, and the results
 * are left in public fields.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.models.Achievement;
import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

public class ParseAchievement {

	public String lastModifiedDate;
	public String deleted;
	/**
	 * Replaced only when InstanceSet is present and set to null on any exception, so a response
	 * without InstanceSet leaves the earlier list in place.
	 */
	public ArrayList<Achievement> achievementList;
	/**
	 * Follows the same rules as achievementList, driven by TaxonomySet.
	 */
	public ArrayList<LayoutChild> layoutChildList;
	public String eventID;
	public String userID;

	public void doParse(String json, String eventID,String userID, String tkey) {

		if (!UtilClass.isNullOrBlank(json)) {
			try {
				JSONObject jo = new JSONObject(json);
				JSONObject joResultSet = jo.optJSONObject("ResultSet");
				if (joResultSet != null) {

					if (!UtilClass.isNullOrBlank(tkey)) {

						// The ids are stored only after the tkey check, so a call with a blank
						// tkey leaves the earlier ids in these fields.
						this.eventID = eventID;
						this.userID = userID;
						// Every decryptString call below depends on this key, so it must be
						// derived first.
						String key = EncryptionDecryption.decryptString(tkey, "");

						String del = joResultSet.optString("Deleted");
						if (!UtilClass.isNullOrBlank(del)) {
							deleted = EncryptionDecryption.decryptString(del, key);
							System.out.println("-----Deleted-----" + deleted);
						}

						String lastModified = joResultSet.optString(
								"LastModifiedDate");
						if (!UtilClass.isNullOrBlank(lastModified)) {
							lastModifiedDate = EncryptionDecryption
									.decryptString(lastModified, key);
							System.out
									.println("-----LastModified-----" + lastModifiedDate);
						}
						
						
						
						JSONArray jaTaxonomySet =  joResultSet.optJSONArray("TaxonomySet");
						if(jaTaxonomySet!=null){
							int count = jaTaxonomySet.length();
							layoutChildList = new ArrayList<LayoutChild>(count);
							for (int i = 0; i < count; i++) {
								JSONObject jsno = jaTaxonomySet.optJSONObject(i);

								if (jsno != null) {

									LayoutChild layoutChild = new LayoutChild();

									layoutChild.eventID = eventID;
									// Every taxonomy entry gets the same layoutFor value; Key and
									// Value are decrypted, while IsPrivate is copied without
									// decryption.
									layoutChild.layoutFor = "26";

									String tKey = jsno.optString("Key");
									if (!UtilClass.isNullOrBlank(tKey)) {
										layoutChild.key = EncryptionDecryption.decryptString(tKey, key);
										
									}
									
									String tValue = jsno.optString("Value");
									if (!UtilClass.isNullOrBlank(tValue)) {
										layoutChild.value = EncryptionDecryption.decryptString(tValue, key);
									}
									
									String tIsPrivete = jsno.optString("IsPrivate");
							        if (!UtilClass.isNullOrBlank(tIsPrivete)) {
							        	layoutChild.isPrivate = tIsPrivete;
									}

									layoutChildList.add(layoutChild);
								}
							}
						}else {
							JSONObject jTaxonomySet =  joResultSet.optJSONObject("TaxonomySet");
							if(jTaxonomySet!=null){
								layoutChildList = new ArrayList<LayoutChild>(1);

								LayoutChild layoutChild = new LayoutChild();

								layoutChild.eventID = eventID;
								layoutChild.layoutFor = "26";

								String tKey = jTaxonomySet.optString("Key");
								if (!UtilClass.isNullOrBlank(tKey)) {
									layoutChild.key = EncryptionDecryption.decryptString(tKey, key);
									
								}
								
								String tValue = jTaxonomySet.optString("Value");
								if (!UtilClass.isNullOrBlank(tValue)) {
									layoutChild.value = EncryptionDecryption.decryptString(tValue, key);
								}
								
								String tIsPrivete = jTaxonomySet.optString("IsPrivate");
						        if (!UtilClass.isNullOrBlank(tIsPrivete)) {
						        	layoutChild.isPrivate = tIsPrivete;
								}
						        layoutChildList.add(layoutChild);
							}
							
						}


						
						
						JSONArray joInstanceSet = joResultSet.optJSONArray("InstanceSet");
						if (joInstanceSet != null) {
							
							int count = joInstanceSet.length();
							achievementList = new ArrayList<Achievement>(count);
							for (int i = 0; i < count; i++) {
								JSONObject jsno = joInstanceSet.optJSONObject(i);

								if (jsno != null) {

									// The method's own eventID and userID are stamped on each
									// achievement after decoding, because getAchievement does not
									// read them from the instance data.
									Achievement achievement = getAchievement(jsno, key);
									achievement.eventID = eventID;
									achievement.userID = userID;
									achievementList.add(achievement);
								}
							}
						}else {
							JSONObject jInstanceSet = joResultSet.optJSONObject("InstanceSet");
							if (jInstanceSet != null) {
								
								achievementList = new ArrayList<Achievement>(1);
								
								Achievement achievement = getAchievement(jInstanceSet, key);
								achievement.eventID = eventID;
								achievement.userID = userID;
								achievementList.add(achievement);
							}
						}
					}
				}
			} catch (Exception e) {
				// Only the two lists are cleared; deleted, lastModifiedDate and the stored ids
				// keep whatever was set before the failure.
				e.printStackTrace();
				achievementList = null;
				layoutChildList = null;

			}
		}

	}

	/**
	 * Decrypts AttemptNo, GameType, StepName and TotalScore with the given key; a blank or missing
	 * field is skipped and keeps the Achievement default.
	 */
	private Achievement getAchievement(JSONObject jsno, String key) {

		Achievement achievement = new Achievement();

		
		String tAttemptNo = jsno.optString("AttemptNo");
		if (!UtilClass.isNullOrBlank(tAttemptNo)) {
			achievement.attemptNo = EncryptionDecryption.decryptString(tAttemptNo, key);
			
		}
		
		String tGameType = jsno.optString("GameType");
		if (!UtilClass.isNullOrBlank(tGameType)) {
			achievement.gameType = EncryptionDecryption.decryptString(tGameType, key);
			
		}
		
		String tStepName = jsno.optString("StepName");
		if (!UtilClass.isNullOrBlank(tStepName)) {
			achievement.stepName = EncryptionDecryption.decryptString(tStepName, key);
			
		}
		
		

		String TotalScore = jsno.optString("TotalScore");
		if (!UtilClass.isNullOrBlank(TotalScore)) {
			achievement.TotalScore = EncryptionDecryption.decryptString(TotalScore,
					key);
			
		}

	

		return achievement;
	}
}
