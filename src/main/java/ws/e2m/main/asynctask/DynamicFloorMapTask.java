/*
 * Fetches floor map changes for one event from the MapProvider endpoint and applies them to the
 * local database. The constructor fixes a random 16-character key. doInBackground sends eventID
 * (params[1]) and lastUpdatedDate (params[2]) encrypted with that key, then decrypts the reply
 * with the key carried in the ResponseID header. It parses the reply into a DynamicFloor and
 * writes floor maps, booths, mappings, the update time and deletions through DataBaseHandler.
 * onPostExecute dismisses the dialog opened in onPreExecute, shows a toast for any failure and
 * calls ProcessTask.completeTask. A failure anywhere in the background leaves a null result and
 * the exception text.
 */
package ws.e2m.main.asynctask;

import java.util.ArrayList;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerPNames;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.DynamicBooth;
import ws.e2m.main.models.DynamicFloor;
import ws.e2m.main.models.DynamicFloorMap;
import ws.e2m.main.models.DynamicMapping;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.parser.ParseDynamicFloorMap;
import ws.e2m.main.util.UtilClass;

public class DynamicFloorMapTask extends AsyncTask<String, Void, DynamicFloor> {
	ProgressDialog progDialog;
	/**
	 * Set only by the catch in doInBackground, and read in onPostExecute to decide whether to show
	 * a toast.
	 */
	String exceptionMsg = null;
	String eventID = "";
	Activity mActivity;
	DataBaseHandler dataBaseHandler;
	ProcessTask processTask;
	String currentTime;
	String encKey;

	public DynamicFloorMapTask(Activity _mActivity,
    							DataBaseHandler _dataBaseHandler, String currentTime, ProcessTask _processTask) {
		this.mActivity = _mActivity;
		dataBaseHandler = _dataBaseHandler;
		this.currentTime = currentTime;
		processTask = _processTask;
		// One key per task instance. An AsyncTask instance runs at most once, so each request gets
		// its own key.
		encKey = EncryptionDecryption.RandomString(16);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progDialog = new ProgressDialog(mActivity, R.style.CustomDialogTheme);
		progDialog.show();
		progDialog.setContentView(R.layout.customdialog);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(false);
		progDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	protected DynamicFloor doInBackground(String... params) {
		DynamicFloor result = null;
		// params must hold at least three entries, since params[2] is read below. A shorter array
		// throws inside the try, which ends in a null result and a toast with the error.
		eventID = params[1];
		ClientConnectionManager cm = null;
		try {
			  SchemeRegistry schemeRegistry = new SchemeRegistry();
	            schemeRegistry.register(
	                    new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
	            schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
	            HttpParams httpParams = new BasicHttpParams();
	            // The pool is built for each call and shut down in finally, so these limits apply
	            // only within this one request.
	            final int MAX_TOTAL_CONNECTIONS = 30;
	            httpParams.setParameter(ConnManagerPNames.MAX_TOTAL_CONNECTIONS, MAX_TOTAL_CONNECTIONS);
	            final int MAX_CONNECTIONS_PER_ROUTE = 30;
	            httpParams.setParameter(ConnManagerPNames.MAX_CONNECTIONS_PER_ROUTE, new ConnPerRouteBean(MAX_CONNECTIONS_PER_ROUTE));
	            // 100000 ms, that is 100 seconds, to wait for a pooled connection. The socket and
	            // connect timeouts below use the same span.
	            httpParams.setParameter(ConnManagerPNames.TIMEOUT, 100000L);
	            // With Expect: 100-continue turned off, the multipart body goes out together with
	            // the headers in one request.
	            HttpProtocolParams.setUseExpectContinue(httpParams, false);
	           
	            int timeoutSocket = 100000;
	            HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
	            int timeoutConnection = 100000;
	            HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
	            HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
	            cm = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
	            HttpClient httpClient = new DefaultHttpClient(cm, httpParams);
	            HttpPost httppost = null;
	            
	            httppost = new HttpPost(ws.e2m.main.networkhandler.HttpManager.API_BASE + "/MapProvider.ashx");
	            HttpResponse response = null;
	            MultipartEntity multiEntity = null;
	            if (httppost != null) 
	            {
	                multiEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
	                if (multiEntity != null) {
	                    	
	                	multiEntity.addPart("eventID", new StringBody(EncryptionDecryption.encryptString(params[1], encKey)));
	                	multiEntity.addPart("lastUpdatedDate", new StringBody(EncryptionDecryption.encryptString(params[2], encKey)));
	                	// The request key itself travels here, encrypted with the fixed key
	                	// "default", next to the fields that were encrypted with it.
	                	multiEntity.addPart("requestID", new StringBody(EncryptionDecryption.encryptString(encKey, "default")));

	                    httppost.setEntity(multiEntity);
	                    
	                    HashMap<String, String> headerVal = new HashMap<String, String>();
	                    // The only header sent; it is encrypted with the per-request key.
	                    headerVal.put("AccessToken", EncryptionDecryption.encryptString("YOUR_ACCESS_TOKEN", encKey));
	                    Iterator<Entry<String, String>> it = headerVal.entrySet().iterator();
	                    while (it.hasNext()) 
	                    {
	                        Entry<String, String> pair = it.next();
	                        httppost.setHeader(pair.getKey(), pair.getValue());
	                    }
	                    
	                    response = httpClient.execute(httppost);

	                    HttpEntity entity = response.getEntity();

	                    if (entity != null) 
	                    {
	                    	String res = EntityUtils.toString(entity);
	                    	// A missing or blank body leaves result null without setting
	                    	// exceptionMsg. onPostExecute then shows no toast but still calls the
	                    	// callback.
	                    	if(!UtilClass.isNullOrBlank(res))
	                    	{
	                    		// The response key is sent back encrypted in the "ResponseID" header
	                    		String responseID = "";
	                    		Header[] allHeaders = response.getAllHeaders();
	                    		if(allHeaders!=null && allHeaders.length>0)
	                    		{
	                    			for(Header h : allHeaders)
	                    			{
	                    				if(h.getName().equalsIgnoreCase("ResponseID"))
	                    				{
	                    					responseID = h.getValue();
	                    					break;
	                    				}
	                    			}
	                    		}
	                    		
	                    		// Decryption takes two steps: the ResponseID value is decrypted
	                    		// with the fixed key to get the response key, and that key then
	                    		// decrypts the body.
	                    		res  = EncryptionDecryption.decryptString(res, EncryptionDecryption.decryptString(responseID, "default"));
	                    		Log.i("DEC RESPONSE", res);
	                    		result = new ParseDynamicFloorMap().doParse(eventID, res);
	                    	}
	                  }
	                }
	            }

			
			if (result != null) {
				dataBaseHandler.open();

				// Booths and mappings are written only when the floor map list has entries; an
				// empty list skips all three insert loops.
				if (result.dynaFloormapList != null
						&& !result.dynaFloormapList.getFloormapList().isEmpty()) {
					for (DynamicFloorMap item : result.dynaFloormapList
							.getFloormapList()) {
						dataBaseHandler.insertDynamicFloorMap(item);
					}

					for (DynamicBooth item : result.dynaBoothList
							.getBoothList()) {
						dataBaseHandler.insertDynamicBooth(item);
					}

					for (DynamicMapping item : result.dynaMappingList
							.getMappingList()) {
						dataBaseHandler.insertDynamicMapping(item);
					}
				}

				// Recorded under the FLOORMAP type for this event.
				if (!UtilClass.isNullOrBlank(result.LastUpdatedDate)) {
					dataBaseHandler.insertLastUpdateTime("FLOORMAP",
							result.LastUpdatedDate, eventID, null);
				}

				// Deleted is a comma-separated list of FloorMapIDs, limited to this event. Each ID
				// is bound to a ? by toSqlList.
				if (!UtilClass.isNullOrBlank(result.Deleted)) {
					ArrayList<String> args = new ArrayList<String>();
					// eventID is added first so that it binds to EventID=?, and toSqlList then
					// appends the IDs in placeholder order. For Deleted "3,7", args become
					// [eventID, "3", "7"] and the list is "?,?".
					args.add(eventID);
					String query = "DELETE FROM FloorMap WHERE EventID=? AND FloorMapID IN ("
							+ toSqlList(result.Deleted, args) + ")";
					System.out.println("------DELETED-" + query);
					dataBaseHandler.ExecuteRequest(query, args);
				}
				dataBaseHandler.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
			exceptionMsg = e.toString();
			// Clearing result means that a parse which succeeded before a database error still
			// reports failure.
			result = null;
		} finally {
			// Runs on every path to release the pool's connections.
			if (cm != null) {
				cm.shutdown();
			}
		}

		return result;
	}

	/**
	 * Example: "3, 7,,9" becomes "?,?,?" with 3, 7 and 9 added to args. Blank entries are skipped,
	 * and each value is trimmed.
	 */
	private static String toSqlList(String csv, ArrayList<String> args) {
		StringBuilder sb = new StringBuilder();
		for (String id : csv.split(",")) {
			String value = id.trim();
			if (value.length() == 0) {
				continue;
			}
			// A comma goes before every placeholder except the first, so skipped blanks never
			// leave stray commas.
			if (sb.length() > 0) {
				sb.append(",");
			}
			args.add(value);
			sb.append('?');
		}
		return sb.toString();
	}

	@Override
	protected void onPostExecute(DynamicFloor result) {
		// A destroyed Activity gets no dismiss, no toast and no callback.
		if ((mActivity != null)
				&& (mActivity.isDestroyed() == false)) {
			if ((progDialog != null) && progDialog.isShowing()) {
				progDialog.dismiss();
			}

			// The callback receives no data and runs after success and failure alike.
			if (result == null && !UtilClass.isNullOrBlank(exceptionMsg)) {
				Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG)
						.show();
			}

			if (processTask != null) {
				processTask.completeTask();
			}
		}
	}
}
