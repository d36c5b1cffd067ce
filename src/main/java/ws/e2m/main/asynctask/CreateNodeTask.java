/*
 * Creates a chat group, or updates one, through CreateNode and copies a successful result into the
 * local Nodes table. doInBackground encrypts the ten params by position under KEYS. It adds the
 * picture as encrypted Base64 when the file exists and posts through PostServiceTask.send. Status
 * "1" triggers store. onPostExecute dismisses the loader, then either passes the parsed result to
 * processTask or toasts exceptionMsg. Nothing runs there once the activity is destroyed.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Base64;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Nodes;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseCreateNode;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Creates a chat group (NodeID "0") or updates one, with its picture when one is given. On status
 * "1" the group is stored locally, so its screen can open at once.
 */
public class CreateNodeTask extends AsyncTask<String, Void, ParseCreateNode> {

	/**
	 * params[i] is sent under KEYS[i], so callers must pass all ten values in exactly this order.
	 */
	private static final String[] KEYS = { "EventID", "UserIDs", "NodeName", "CreatedBy", "ImageURL", "IsPrivate",
			"NodeDesc", "IsOpen", "DeviceType", "NodeID" };

	Activity mActivity;
	DataBaseHandler dbHandler;
	File picture;
	CompleteTask processTask;
	ProgressDialog progDialog;
	String exceptionMsg = null;
	HttpManager httpManager = new HttpManager();
	String encKey = EncryptionDecryption.RandomString(16);
	String postLoginAccessToken = "PRE_LOGIN_ACCESS_TOKEN";
	AppPreferences pref;

	public CreateNodeTask(Activity activity, DataBaseHandler dbHandler, File picture, CompleteTask processTask) {
		this.mActivity = activity;
		this.dbHandler = dbHandler;
		this.picture = picture;
		this.processTask = processTask;
		pref = new AppPreferences(activity);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progDialog = PostServiceTask.showLoader(mActivity);
	}

	// params: EventID, UserIDs (comma list, creator included), NodeName, CreatedBy, ImageURL, IsPrivate,
	// NodeDesc, IsOpen, DeviceType, NodeID ("0" for a new group)
	@Override
	protected ParseCreateNode doInBackground(String... params) {
		try {
			JSONObject jo = new JSONObject();
			for (int i = 0; i < KEYS.length; i++)
				jo.put(KEYS[i], EncryptionDecryption.encryptString(params[i], encKey));
			if (picture != null && picture.exists())
				jo.put("ImageData", EncryptionDecryption.encryptString(readBase64(picture), encKey));
			jo.put("requestID", "default");
			httpManager.setRequestEntity(jo);
		} catch (JSONException | IOException e) {
			exceptionMsg = e.getMessage();
			e.printStackTrace();
			// If building the body fails, null is returned before any network call. onPostExecute
			// then toasts exceptionMsg and skips the callback.
			return null;
		}
		try {
			String responseStr = PostServiceTask.send(mActivity, httpManager, pref, encKey, params[0], postLoginAccessToken,
					"/E2MService.svc/CreateNode");
			if (responseStr == null)
				return null;
			ParseCreateNode result = new ParseCreateNode();
			// The parser gets the ResponseID header of the reply along with the same "default"
			// request ID the body carried.
			result.doParse(responseStr, httpManager.getResponseHeader().get("ResponseID"), "default");
			if (result.statusCode.equalsIgnoreCase("1"))
				store(result, params);
			return result;
		} catch (Exception e) {
			exceptionMsg = e.getMessage();
			e.printStackTrace();
			return null;
		}
	}

	private static String readBase64(File file) throws IOException {
		// The buffer is sized from file.length() up front. The loop repeats because a single read
		// may return fewer bytes than asked. If the file turns out shorter, read returns -1 and
		// the rest of the buffer stays zero.
		byte[] data = new byte[(int) file.length()];
		FileInputStream in = new FileInputStream(file);
		try {
			int read = 0;
			while (read < data.length) {
				int n = in.read(data, read, data.length - read);
				if (n < 0)
					break;
				read += n;
			}
		} finally {
			in.close();
		}
		// NO_WRAP yields one Base64 line with no embedded newlines.
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/** The group as the request and the reply describe it, over what was stored before. */
	private void store(ParseCreateNode result, String[] params) {
		dbHandler.open();
		// An existing row is reused, so fields the request doesn't carry, such as UnReadCount or
		// the mute and star states, keep their stored values. Only a brand-new group gets the
		// defaults below.
		Nodes node = dbHandler.getNodesByID(params[0], result.nodeID);
		if (node == null) {
			node = new Nodes();
			node.eventID = params[0];
			node.NodeID = result.nodeID;
			node.CreatedBy = params[3];
			// The pattern uses a 12-hour clock with an AM/PM marker and English month-independent
			// digits, for example "... 03:15 PM".
			node.CreatedDate = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.ENGLISH).format(new Date());
			node.IsNodeowner = "true";
			node.IsArchived = node.IsMute = node.Starred = "false";
			node.UnReadCount = "0";
		}
		// The name from the server wins; the requested name params[2] fills in when the reply has
		// none.
		node.NodeName = UtilClass.isNullOrBlank(result.nodeName) ? params[2] : result.nodeName;
		node.NodeDesc = params[6];
		node.UserID = params[1];
		// Only "1" stores "true"; "0" or any other value stores "false".
		node.IsPrivate = params[5].equals("1") ? "true" : "false";
		// A blank channel SID in the reply keeps whatever SID was already stored.
		if (!UtilClass.isNullOrBlank(result.twilioChannelSid))
			node.TwilioChannelSid = result.twilioChannelSid;
		ArrayList<Nodes> list = new ArrayList<Nodes>(1);
		list.add(node);
		dbHandler.insertOrUpdateNodes(list);
		dbHandler.close();
	}

	@Override
	protected void onPostExecute(ParseCreateNode result) {
		// Once the activity is gone nothing else runs: no dismissal, no toast and no callback.
		if (mActivity == null || mActivity.isDestroyed())
			return;
		if (progDialog != null && progDialog.isShowing())
			progDialog.dismiss();
		if (result != null) {
			// A status other than "1" shows the server's message but still reaches the callback,
			// so callers must check statusCode themselves.
			if (!result.statusCode.equalsIgnoreCase("1") && !UtilClass.isNullOrBlank(result.message))
				Toast.makeText(mActivity, result.message, Toast.LENGTH_LONG).show();
			if (processTask != null)
				processTask.completeTask(result);
		} else if (!UtilClass.isNullOrBlank(exceptionMsg))
			Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
	}
}
