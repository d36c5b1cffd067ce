/*
 * Fetches floor-map records from the Floormaps service, stores them in the local database, deletes
 * the ones the server lists as removed, and then downloads each map file in a second background
 * task. Each instance makes its own 16-character key, encrypts params[1] to params[3] with it, and
 * sends the key itself encrypted with the fixed string "default" as requestID. The parser receives
 * params[0] to params[2] and the ResponseID response header. onPostExecute does the database work
 * on the UI thread, starts DownloadFilesTask and then calls ProcessTask.completeTask without
 * waiting for the downloads.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.FloorMap;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseFloorMap;
import ws.e2m.main.util.UtilClass;

public class FloorMapTask extends AsyncTask<String, Void, ParseFloorMap> {
	ProgressDialog progDialog;
	String exceptionMsg = null;
	HttpManager httpManager = new HttpManager();
	Activity mActivity;
	DataBaseHandler dataBaseHandler;
	String currentTime;
	String encKey;
	ProcessTask processTask;


	public FloorMapTask(Activity activity, DataBaseHandler dataBaseHandler, String currentTime, ProcessTask processTask) {
		mActivity = activity;
		this.dataBaseHandler = dataBaseHandler;
		this.currentTime = currentTime;
		this.processTask = processTask;
		// The key is made once per task, and AsyncTask runs an instance only once, so each request
		// uses a fresh key.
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
	protected ParseFloorMap doInBackground(String... params) {

		try {
			JSONObject jsonObj = new JSONObject();
			// Callers must pass at least four strings. params[0] is not sent and goes only to the
			// parser.
			jsonObj.put("parentID", EncryptionDecryption.encryptString(params[1], encKey));
			jsonObj.put("id", EncryptionDecryption.encryptString(params[2], encKey));
			jsonObj.put("attr2", EncryptionDecryption.encryptString(params[3],  encKey));
			jsonObj.put("requestID", EncryptionDecryption.encryptString(encKey, "default"));
			httpManager.setRequestEntity(jsonObj);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		HashMap<String, String> mCustomHeader = new HashMap<>();
		// The AccessToken header is encrypted with the same per-task key as the body fields.
		mCustomHeader.put("AccessToken", EncryptionDecryption.encryptString("YOUR_ACCESS_TOKEN", encKey));
		httpManager.setCustomHeader(mCustomHeader);
		ParseFloorMap parser_FloorMap = null;

		try {
			String url = "/E2MService.svc/Floormaps";
			String response = httpManager.sendHttpRequest(url, 1);

			if (!UtilClass.isNullOrBlank(response)) {
				parser_FloorMap = new ParseFloorMap();
				// The parser receives the server's ResponseID header together with the caller's
				// ids.
				String requestId = httpManager.getResponseHeader().get("ResponseID");
				parser_FloorMap.doParse(response, params[0], params[1], params[2], requestId);
			}
		} catch (CS_Exception e1) {
			exceptionMsg = e1.getMessage();
			e1.printStackTrace();
		}
		return parser_FloorMap;
	}

	@Override
	protected void onPostExecute(ParseFloorMap result) {
		// If the activity is gone, the task skips the dialog dismiss, the database writes and the
		// callback.
		if (mActivity == null || (mActivity != null && mActivity.isDestroyed())) {
			return;
		}

		if (progDialog != null && progDialog.isShowing()) {
			progDialog.dismiss();
		}


		if (result != null) {
			// Stays null when the parser produced no list, and DownloadFilesTask then downloads
			// nothing.
			ArrayList<FloorMap> fMapList = null;
			try {

				dataBaseHandler.open();
				if (result.floorMapList != null) {
					fMapList = new ArrayList<>();
					fMapList.addAll(result.floorMapList);
					for (FloorMap floorMap : result.floorMapList) {
						dataBaseHandler.insertFloorMap(floorMap);
					}
				}
				// Records the server's modification date under the "FLOORMAP" key for this event.
				if(!UtilClass.isNullOrBlank(result.lastModifiedDate)) {
					dataBaseHandler.insertLastUpdateTime("FLOORMAP", result.lastModifiedDate, result.eventID, null);
				}
				if (!UtilClass.isNullOrBlank(result.deleted)) {
					ArrayList<String> args = new ArrayList<String>();
					args.add(String.valueOf(result.eventID));
					// For example, deleted "12, 15" with eventID 4 gives args [4, 12, 15] and "...
					// FloorMapID IN (?,?)". eventID is added first, so it binds to the EventID
					// placeholder.
					String deletedQuery = "DELETE FROM FloorMap WHERE EventID=? AND FloorMapID IN (" + toSqlInList(result.deleted, args) + ")";
					System.out.println("------DELETED-" + deletedQuery);
					dataBaseHandler.ExecuteRequest(deletedQuery, args);
				}

				dataBaseHandler.close();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs in finally, so downloads start even if a database step threw, using
				// whatever list was copied.
				new DownloadFilesTask(fMapList).execute();
			}
		} else {
			if (!UtilClass.isNullOrBlank(exceptionMsg)) {
				Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
			}
		}

		// Runs on both the success and failure paths, before any download has finished.
		if (processTask != null) {
			processTask.completeTask();
		}

	}

	/**
	 * Adds one "?" per comma-separated id and appends each trimmed id to args after any entries
	 * already there. Empty pieces still count, so "7,,9" gives "?,?,?" with args 7, "" and 9.
	 */
	private static String toSqlInList(String ids, ArrayList<String> args) {
		StringBuilder sb = new StringBuilder();
		for (String id : ids.split(",")) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			args.add(id.trim());
			sb.append('?');
		}
		return sb.toString();
	}

	/**
	 * Uses the list passed to its constructor and ignores the execute arguments, which are empty
	 * here.
	 */
	private class DownloadFilesTask extends AsyncTask<ArrayList<FloorMap>, Void, String> {
		ArrayList<FloorMap> fMapList;
		String str = "";

		public DownloadFilesTask(ArrayList<FloorMap> fMapList) {
			this.fMapList = fMapList;
		}

		@Override
		protected String doInBackground(ArrayList<FloorMap>... params) {
			for (int i = 0; this.fMapList != null && i < this.fMapList.size(); i++) {
				if (!UtilClass.isNullOrBlank(this.fMapList.get(i).floorPath)) {
					System.out.println("FloorMap URL: " + this.fMapList.get(i).floorPath);
					// Each file goes into a directory named from the map's eventID and instanceId
					// joined by an underscore.
					String dirpath = UtilClass.getInstance().setCSDirpath(this.fMapList.get(i).eventID + "_" + this.fMapList.get(i).instanceId);

					// The saved name is floorName plus the text after the last dot in floorPath,
					// so "…/hall.png" with name "Level1" becomes "Level1.png". A path with no dot
					// uses the whole path as the extension.
					new HttpManager().downloadFromUrl(this.fMapList.get(i).floorPath, dirpath, this.fMapList.get(i).floorName + "." + this.fMapList.get(i).floorPath.substring(this.fMapList.get(i).floorPath.lastIndexOf(".") + 1).trim());
				}
			}
			// This string is only logged, because nothing reads the task's result.
			str = "=====================FloorMap downloaded===============================";
			System.out.println(str);
			return str;
		}
	}

}
