/*
 * Takes a user-info object and fetches the content at QRForGamePath. It turns the bytes into a
 * string with getB64ByteArraytoString and stores that string for the given event and user. A path
 * not starting with "http" is resolved against HttpManager.CMS_BASE first.
 */
package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.util.UtilClass;

public class GenericUserInfoParser {
	private String deleted;
	
	
	private String qRGamePath;
	
	private String lastModifiedDate;
	
	public void doParseUserInfo(DataBaseHandler dbhlper,JSONObject UserInfo,String eventid,String userid){
		// get the entire object values...
		String dataType = UserInfo.optString("DataType");
		if(!UtilClass.isNullOrBlank(dataType)){
		System.out.println(dataType);
		}
		
		lastModifiedDate = UserInfo.optString("LastModifiedDate");
		
		String oQRGamePath = UserInfo.optString("QRForGamePath");
		if(!UtilClass.isNullOrBlank(oQRGamePath)){
			if (oQRGamePath.startsWith("http") || oQRGamePath.startsWith("https")) {
				qRGamePath = UtilClass.getInstance().getB64ByteArraytoString(new HttpManager().getByteArray(oQRGamePath));
			} else {
					oQRGamePath = HttpManager.CMS_BASE + "/"+oQRGamePath;
					qRGamePath = UtilClass.getInstance().getB64ByteArraytoString(new HttpManager().getByteArray(oQRGamePath));
			}
	}
		
		// The download runs synchronously inside this call, before the database update, and only a
		// non-blank result is written.
		if(!UtilClass.isNullOrBlank(qRGamePath)){
			dbhlper.updateUserQRGamePath(eventid, userid,qRGamePath);
		}
}	
}
