/*
 * Replaces the stored app privileges of one user for one event with the codes in a JSON array,
 * leaving out codes 1, 120, 121 and 122. The old rows are deleted and the new list is inserted
 * only when at least one code remains. An array that is null, empty or entirely filtered out
 * therefore leaves the existing rows unchanged.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.AppPrivilege;

public class GenericAppPrivilegeParser {
	
	public ArrayList<AppPrivilege> appPrivilegesList; 
	
	public void doParseAppPrivilege(DataBaseHandler dQuery, JSONArray appprivilegeFeedsArray,String eventID,String userID) 
	{
		if (appprivilegeFeedsArray != null) 
		{
			int len = appprivilegeFeedsArray.length();
			appPrivilegesList = new ArrayList<AppPrivilege>(len);	
			for (int i = 0; i < len; i++) 
			{	
				
				AppPrivilege appPrivilege = new AppPrivilege();
				String strPrivCode = appprivilegeFeedsArray.optString(i);
				if(strPrivCode.equalsIgnoreCase("1") || strPrivCode.equalsIgnoreCase("120") || strPrivCode.equalsIgnoreCase("121") || strPrivCode.equalsIgnoreCase("122"))
				{
				   // these codes are not added to the list
				}
				else
				{
				  appPrivilege.EventId = eventID;
				  appPrivilege.UserId = userID;
				  appPrivilege.PrivCode = strPrivCode;
				  appPrivilegesList.add(appPrivilege);
			
				  
				  
				}					
			}
		}
		
		
		
		if (appPrivilegesList != null && !appPrivilegesList.isEmpty()) 
		{
			// The delete runs right before the insert, so the stored set matches the new list
			// instead of merging with it.
			String deleteQuery = "DELETE FROM AppPrivilege WHERE EventID=\"" + eventID + "\" AND UserID=\"" + userID + "\"";
			dQuery.ExecuteRequest(deleteQuery);
			
			dQuery.insertorupdateApprivilege(appPrivilegesList);	
		}
		
    }
	
	

}
