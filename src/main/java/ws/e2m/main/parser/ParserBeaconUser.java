/*
 * Turns a nearby-users JSON response into a total count and a list of BeaconUser models,
 * decrypting every string value first. doParse first decrypts the caller's key with the fixed key
 * "default". That derived key then decrypts TotalCount and, through getUser, each user's fields.
 * Results stay in the two public fields for the caller to read after doParse returns.
 */
package ws.e2m.main.parser;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.models.BeaconUser;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

public class ParserBeaconUser {
  /**
   * Decrypted total from the response; when the response has no TotalCount it keeps its previous
   * value, which is null on a fresh instance.
   */
  public String TotalCount;
  public ArrayList<BeaconUser> mBeconUser;

  public void doParse(String responseText,String decryptionKey)
  {
      if(responseText!=null && !UtilClass.isNullOrBlank(responseText))
      {
          try
          {
              if(responseText!=null)
              {
                  JSONObject jObj= new JSONObject(responseText);
                  jObj=jObj.optJSONObject("NearbyUserSet");
                  if(jObj!=null)
                  {
                      String str;
                      String localDecryptionKey= EncryptionDecryption.decryptString(decryptionKey,"default");

                      str=jObj.optString("TotalCount");

                      Log.e("str ===========",str.toString());
                      if(!UtilClass.isNullOrBlank(str))
                      {
                          str=EncryptionDecryption.decryptString(str,localDecryptionKey);
                          TotalCount =str;
                          System.out.println("-----TotalCount-----"+TotalCount);
                      }
                      // Only a count of "0" clears the list; a null count or any other value such
                      // as "3" falls through to reading the Users array.
                      if ("0".equalsIgnoreCase(TotalCount)) {
                          mBeconUser = null;
                      } else {
                          JSONArray jsonArray = jObj.optJSONArray("Users");
                          if (jsonArray != null) {
                              int len = jsonArray.length();
                              // Sized to the array length, but entries that are not JSON objects
                              // are skipped, so the list can end shorter than len.
                              mBeconUser = new ArrayList<BeaconUser>(len);
                              for (int i = 0; i < len; i++) {
                                  JSONObject jSubObj = jsonArray.optJSONObject(i);
                                  if (jSubObj != null) {
                                      BeaconUser mModel = getUser(jSubObj, localDecryptionKey);
                                      mBeconUser.add(mModel);
                                  }
                              }
                          }
                      }
                  }
              }
          }
          catch (Exception e)
          {

          }
      }
  }

    /**
     * optString returns "" for a missing key, so an absent field is left unset instead of being
     * decrypted.
     */
    private BeaconUser getUser(JSONObject jSubObj, String decryptionKey)
    {
        BeaconUser mModel = new BeaconUser();

        String str = null;
        str = jSubObj.optString("UpdatedDate");
        if (!UtilClass.isNullOrBlank(str)) {
            str = EncryptionDecryption.decryptString(str, decryptionKey);
            mModel.UpdatedDate = str;
        }


        str = jSubObj.optString("UserId");
        if (!UtilClass.isNullOrBlank(str)) {
            str = EncryptionDecryption.decryptString(str, decryptionKey);
            mModel.UserId = str;
        }
        return mModel;
    }

}
