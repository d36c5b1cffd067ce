/*
 * Brings one media wall's photo gallery up to date with the server. doInBackground reads the last
 * update time saved for PHOTO_GALLERY and the wall ID, and sends it as attr2 to MediawallForPhoto.
 * It then parses the reply and applies it locally: server-side deletions, upserted photos, a
 * replaced layout-child set and a new last-update time. onPostExecute closes the optional loader.
 * It hands a parsed result to the CompleteTask callback, or toasts the caught error when there is
 * none.
 */
package ws.e2m.main.asynctask;

import java.util.ArrayList;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParsePhotoGallery;
import ws.e2m.main.util.UtilClass;

public class PhotoGalleryTask  extends AsyncTask<String, Void, ParsePhotoGallery> {
	
	DataBaseHandler dbHandler = null;
	Activity mActivity;
	 ProgressDialog progDialog;
	String exceptionMsg = null;
	String statusCode = "";
	String message = "";
	CompleteTask processTask = null;
	String postLoginAccessToken = "ACCESS_TOKEN_PLACEHOLDER";
	boolean isLoaderEnable = false;
	HttpManager httpManager = new HttpManager();
	public PhotoGalleryTask(Activity context,String accessToken, DataBaseHandler dataBaseHandler, CompleteTask processTask, boolean isLoaderEnable){
		
		this.isLoaderEnable = isLoaderEnable;
		// The default token is replaced only when a non-blank one is given.
		if(!UtilClass.isNullOrBlank(accessToken))
			this.postLoginAccessToken = accessToken;
		
		this.isLoaderEnable = isLoaderEnable;
		this.mActivity = context;
		this.dbHandler = dataBaseHandler;
		this.processTask = processTask;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(isLoaderEnable){
			progDialog = new ProgressDialog(mActivity, R.style.CustomDialogTheme);
			progDialog.show();
			progDialog.setContentView(R.layout.customdialog);
			progDialog.setIndeterminate(false);
			progDialog.setCancelable(false);
			progDialog.setCanceledOnTouchOutside(false);
		}
	}

	@Override
	protected ParsePhotoGallery doInBackground(String... params) {

		ParsePhotoGallery parser = null;
		
		try
		{
			// params[1] is the media wall ID and is sent as both parentID and id; params[0] is not
			// read.
			String mediaWallID = params[1];
			// The handler is open only for this read and is closed before the network call, so no
			// database connection is held during the request.
			dbHandler.open();
			String attr2 = dbHandler.getLastUpdateTime("PHOTO_GALLERY", mediaWallID, "0");
			dbHandler.close();
			HttpManager httpManager = new HttpManager();
		    try
		    {
		    	JSONObject photoGalleryParsJson = new JSONObject();
		    	photoGalleryParsJson.put("parentID", mediaWallID);
				photoGalleryParsJson.put("id", mediaWallID);
				photoGalleryParsJson.put("attr2", attr2);
				photoGalleryParsJson.put("requestID", "default");
				httpManager.setRequestEntity(photoGalleryParsJson);
		    }catch(JSONException ex)
		    {
		    	ex.printStackTrace();
		    }
		    HashMap<String, String> headerMap = new HashMap<String, String>();
			headerMap.put("AccessToken", "ACCESS_TOKEN_PLACEHOLDER");
			httpManager.setCustomHeader(headerMap);
		    
		    
		    try
		    {
		    	String response = httpManager.sendHttpRequest("/E2MService.svc/MediawallForPhoto", 1);
		    	// A null or empty reply leaves parser null, and nothing is written.
		    	if((response != null)&&(response.length() > 0)){
		    		
		    		parser = new ParsePhotoGallery();
		    		// The same "31" is passed to deleteLayoutChild below, so the parse and the
		    		// cleanup use matching values.
		    		parser.doParse(response, "31", mediaWallID,mediaWallID,"Default");
		    		
		    		dbHandler.open();
		    		// The finally block closes the handler even if a write throws. That exception
		    		// then reaches the outer catch, which nulls parser, so onPostExecute neither
		    		// calls back nor toasts.
		    		try{
					//Delete the record in the local Database as they are deleted from the server.
					if(!UtilClass.isNullOrBlank(parser.deleted)){
						
						ArrayList<String> args = new ArrayList<String>();
						args.add(String.valueOf(parser.eventID));
						// The event ID is added to args first, so it binds to the first ?. For
						// example, eventID 5 with deleted "4, 9" gives EventID=? AND ID IN (?,?)
						// with args 5, 4 and 9.
						String deleteQuery = "DELETE FROM Photo_Gallery WHERE EventID=? AND ID IN ("+ toSqlInList(parser.deleted, args) +")";
						dbHandler.ExecuteRequest(deleteQuery, args);
					}
					if((parser.photoList != null)&&(parser.photoList.size() > 0)){
						dbHandler.insertorupdatePhoto(parser.photoList);
				    }
					// Old layout children for the event are removed only when the reply brings new
					// ones; an empty list keeps the stored set.
					if((parser.layoutChildList != null)&&(parser.layoutChildList.size() > 0)){
						dbHandler.deleteLayoutChild(parser.eventID, "31");
						dbHandler.insertorupdateLayoutChild(parser.layoutChildList);
					}
					// The new time is saved after the other writes; the next run reads it back and
					// sends it as attr2.
					if(!UtilClass.isNullOrBlank(parser.lastModifiedDate)){
						dbHandler.insertLastUpdateTime("PHOTO_GALLERY", parser.lastModifiedDate, parser.eventID, null);
					}
		    		}finally{
					dbHandler.close();
		    		}
		    	}
		    	
		    }catch (CS_Exception ex){
				exceptionMsg = ex.getMessage();
				ex.printStackTrace();
			}
		}catch(Exception ex){
			parser = null;
			ex.printStackTrace();
		}
		
		return parser;
	}

	/**
	 * One ? per comma-separated value, each trimmed and added to args. For example, "4, 9" becomes
	 * ?,? with 4 and 9.
	 */
	private static String toSqlInList(String values, ArrayList<String> args) {
		StringBuilder sb = new StringBuilder();
		// String.split drops trailing empty strings, so "4,9," gives two markers, while "4,,9"
		// gives three, the middle one bound to an empty string.
		for (String value : values.split(",")) {
			if (sb.length() > 0)
				sb.append(",");
			args.add(value.trim());
			sb.append('?');
		}
		return sb.toString();
	}

	@Override
	protected void onPostExecute(ParsePhotoGallery parser) {
		
		if(progDialog!=null && progDialog.isShowing())
			progDialog.dismiss();
		
		// The callback is called only with a parsed result; an error without a message shows
		// nothing.
		if(parser != null){
			if(processTask != null)
				processTask.completeTask(parser);
		}else if(!UtilClass.isNullOrBlank(exceptionMsg)){
			Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();	
		}
	}
}
