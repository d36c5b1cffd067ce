/*
 * Parses a leaderboard JSON string into Leaders objects, stamps the top-level TopScore onto each
 * one and wraps the list in a LeaderList; all results stay in public fields for the caller to
 * read.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.models.LeaderList;
import ws.e2m.main.models.Leaders;

public class LeaderBoardListParser {
	
	public ArrayList<Leaders> mLeaderList;
	public LeaderList leaderList;
	/**
	 * These two are not reset on each call, so a payload lacking LastUpdatedDate or TopScore
	 * leaves the previous call's value in place.
	 */
	public String lLastUpdateDate="";
	public String lTopScore="";
	public String eventID;

	public void doParseLeaderBoard(String json, String leaderBoard_for, String currentUserID) {

		// Both containers are rebuilt on every call, so leaders from an earlier call never carry
		// over.
		mLeaderList = new ArrayList<Leaders>();
		leaderList=new LeaderList();
		
		try {
			if (json.trim() != null) {
				JSONObject mainJson = new JSONObject(json);
				
				if (mainJson.has("LastUpdatedDate")) {
					lLastUpdateDate = mainJson.getString("LastUpdatedDate");
				}
				if(mainJson.has("TopScore")){
					lTopScore= mainJson.getString("TopScore");
				}
				if (mainJson.has("Leaders"))
				{
					JSONArray leaderJa = mainJson.getJSONArray("Leaders");
					if (leaderJa != null) {

						for (int i = 0; i < leaderJa.length(); i++) {
							Leaders lObj = new Leaders();
							JSONObject lJobj = leaderJa.getJSONObject(i);
							if (lJobj.has("ID")) {
								lObj.ID = lJobj.getString("ID");
							}
							if (lJobj.has("UserID")) {
								lObj.UserID = lJobj.getString("UserID");
							}
							if (lJobj.has("UserName")) {
								lObj.UserName = lJobj.getString("UserName");
							}
							if (lJobj.has("UserImagePath")) {
								lObj.UserImagePath = lJobj.getString("UserImagePath");
							}
							if (lJobj.has("ActionTypeCODE")) {
								lObj.ActionTypeCODE = lJobj.getString("ActionTypeCODE");
							}
							if (lJobj.has("ActionName")) {
								lObj.ActionName = lJobj.getString("ActionName");
							}
							if (lJobj.has("ActionCount")) {
								lObj.ActionCount = lJobj.getString("ActionCount");
							}
							if (lJobj.has("TotalScore")) {
								lObj.TotalScore = lJobj.getString("TotalScore");
							}
							
							// A blank TopScore leaves each leader's own TopScore untouched.
							if(lTopScore != null && !lTopScore.trim().isEmpty()){
								lObj.TopScore = lTopScore;
							}
							lObj.toString();
							mLeaderList.add(lObj);
						}

					}
				}

				// Reached only when nothing above threw. On any failure, including a null json or
				// a non-object entry in Leaders, the exception is printed and setLeadereList is
				// not called, even though mLeaderList may already hold some leaders.
				leaderList.setLeadereList(mLeaderList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
