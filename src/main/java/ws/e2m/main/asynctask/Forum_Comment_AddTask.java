/*
 * Posts a forum entry as a multipart upload, with an optional attached file, and reports the
 * parsed reply. onPreExecute shows a "Posting..." dialog. doInBackground builds its own Apache
 * HTTP client and sends the post body, encrypted hash tags and mention IDs, and custom headers. It
 * then stores any refreshed token, parses the reply into a ParseForum and triggers the host
 * activity's incremental data refresh. onPostExecute dismisses the dialog and either calls back
 * with the result or shows a toast. Any failure in the background step leaves the result null and
 * sets one fixed error message.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

import ws.e2m.main.R;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseForum;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.AppPreferences.Storage;
import ws.e2m.main.util.UtilClass;

public class Forum_Comment_AddTask extends AsyncTask<String, Void, ParseForum> {
	Activity mActivity;
	ProgressDialog progDialog;
	String exceptionMsg = null;
	CompleteTask processTask;
	AppPreferences pref;
	File file;
	HttpManager httpManager;
	String encKey;
	String postLoginAccessToken = "YOUR_ACCESS_TOKEN";

	/**
	 * file may be null; it is attached only when it exists on disk, and it is deleted after a send
	 * that throws nothing.
	 */
	public Forum_Comment_AddTask(Activity mActivity, File file, String postLoginAccessToken, CompleteTask processTask) {
		this.file = file;
		httpManager = new HttpManager();
		encKey = EncryptionDecryption.RandomString(16);
		this.mActivity = mActivity;
		this.processTask = processTask;
		if (!UtilClass.isNullOrBlank(postLoginAccessToken))
			this.postLoginAccessToken = postLoginAccessToken;
		pref = new AppPreferences(mActivity);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progDialog = new ProgressDialog(mActivity, R.style.CustomDialogTheme);
		progDialog.show();
		progDialog.setContentView(R.layout.customdialog);
		// The text view can be found only after setContentView has put customdialog in place, so
		// this lookup depends on the call order above.
		TextView text = ((TextView) progDialog.findViewById(R.id.tv_text));
		text.setText("Posting...");
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(false);
		progDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	protected ParseForum doInBackground(String... params) {
		// Sets the shared UtilClass.isServiceInvoked flag before any network work starts.
		UtilClass.isServiceInvoked = true;
		ParseForum forum = null;
		ClientConnectionManager clientConnectionManager = null;
		try {
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

			// and create the ThreadSafeClientConnManager with the scheme
			// registry
			HttpParams httpParams = new BasicHttpParams();
			ConnManagerParams.setMaxTotalConnections(httpParams, 30);
			ConnManagerParams.setMaxConnectionsPerRoute(httpParams, new ConnPerRouteBean(30));
			// Each of the three timeouts is 100 * 1000 = 100000 ms, so a stalled pool wait,
			// connect or read gives up after 100 seconds.
			ConnManagerParams.setTimeout(httpParams, 100 * 1000);
			// With Expect-Continue off, the multipart body is sent at once instead of waiting for
			// a 100 Continue reply.
			HttpProtocolParams.setUseExpectContinue(httpParams, false);
			HttpConnectionParams.setSoTimeout(httpParams, 100 * 1000);
			HttpConnectionParams.setConnectionTimeout(httpParams, 100 * 1000);
			HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);

			// A fresh connection manager is made for each task and shut down in the finally block,
			// so no connection outlives this call.
			clientConnectionManager = new ThreadSafeClientConnManager(httpParams,
					schemeRegistry);
			HttpClient client = new DefaultHttpClient(clientConnectionManager, httpParams);
			// One random 16-character key per request encrypts the hashTag and mentionIDs parts
			// and is also passed to getCustomHeader, so the headers and the encrypted parts are
			// built from the same key.
			String secretEncKey = EncryptionDecryption.RandomString(16);
			HttpPost post = new HttpPost(HttpManager.API_BASE + "/Forum.ashx");

			MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

			if (file != null && file.exists()) {
				FileBody bin = new FileBody(file);
				// For example, a 3145728-byte file gives 3145728 / 1024 / 1024 = 3.0 MB; the value
				// is only printed.
				double length = file.length() / 1024.0 / 1024.0; // Size in MB
				System.out.println("Uploaded File Size:" + length);
				multipartEntity.addPart("uploadedFile", bin);
			}

			// params needs at least five entries: post JSON, isTopic, eventID, hashTag and
			// mentionIDs. A shorter array throws, and the user sees the generic error message.
			String blogJson = new String(params[0].getBytes(), "UTF-8");
			multipartEntity.addPart("blogJson",
					new StringBody(blogJson, Charset.forName(HTTP.UTF_8)));
			multipartEntity.addPart("isTopic", new StringBody(params[1]));
			multipartEntity.addPart("eventID", new StringBody(params[2]));
			multipartEntity.addPart("isDeleted", new StringBody("0"));
			String hashTag = params[3];
			System.out.println("hashTag" + hashTag);
			String mentionIDs = params[4];
			System.out.println("mentionIDs" + mentionIDs);
			// A null or empty hash tag or mention list is left out of the form entirely, not sent
			// as a blank part.
			if (hashTag != null && !hashTag.isEmpty()) {
				multipartEntity.addPart("hashTag", new StringBody(EncryptionDecryption.encryptString(hashTag, secretEncKey)));
			}
			
			if (mentionIDs != null && !mentionIDs.isEmpty()) {
				multipartEntity.addPart("mentionIDs", new StringBody(EncryptionDecryption.encryptString(mentionIDs, secretEncKey)));
			}

			multipartEntity.addPart("requestID", new StringBody("default"));

			post.setEntity(multipartEntity);

			String emailID = (UtilClass.getInstance().user != null) ? UtilClass.getInstance().user.email
					: "";
			String eventID = (UtilClass.getInstance().currentevents != null) ? UtilClass.getInstance().currentevents.eventID
					: "";
			HashMap<String, String> hashMap = UtilClass.getInstance().getCustomHeader(mActivity, secretEncKey, pref,
					emailID, eventID, postLoginAccessToken);

			// This is put after getCustomHeader, so it replaces any authorization entry that the
			// map already held.
			hashMap.put("authorization", "YOUR_API_KEY");

			Iterator<Entry<String, String>> iterator = hashMap.entrySet().iterator();

			while (iterator.hasNext()) {
				Map.Entry<String, String> mEntry = (Map.Entry<String, String>) iterator.next();
				post.setHeader(mEntry.getKey(), mEntry.getValue());
			}

			HttpResponse httpResponse = client.execute(post);
			HttpEntity httpEntity = httpResponse.getEntity();

			String response = null;
			if (httpEntity != null) {
				response = EntityUtils.toString(httpEntity);
				Log.i("RESPONSE", response);

				if (response != null) {
					// Header names are compared without regard to case, and the last RefreshToken
					// header wins; a non-empty one replaces the stored access token used by later
					// requests.
					Header[] allHeadersAarra = httpResponse.getAllHeaders();
					String headerToken = null;
					if (allHeadersAarra != null && allHeadersAarra.length > 0) {
						for (Header header : allHeadersAarra) {
							if (header.getName().equalsIgnoreCase("RefreshToken"))
								headerToken = header.getValue();
						}
					}
					if (headerToken != null && !headerToken.isEmpty())
						pref.SavePreferences(Storage.WF_ACCESSTOKEN.name(), headerToken);
				}

				// This runs only when the response has an entity; with none, forum stays null and
				// nothing is shown unless an exception set exceptionMsg.
				forum = new ParseForum();
				forum.doParseAddForum(response, "Default", mActivity);
				((MainHome_Activity)mActivity).util.incrementalDataEventMicroServices(((MainHome_Activity)mActivity).databaseHandler);
			}

			// This is reached only when nothing threw, so a failed upload leaves the file on disk.
			if (file != null && file.exists()) {
				file.delete();
			}

		} catch (Exception e) {
			// Catching Exception covers IO, encoding, parsing, the host-activity cast and a short
			// params array, and all of them report the same message.
			e.printStackTrace();
			exceptionMsg = "Unable to post. Please try again.";
		} finally {
			if (clientConnectionManager != null)
				clientConnectionManager.shutdown();
		}
		return forum;
	}

	@Override
	protected void onPostExecute(ParseForum forum) {
		// With no activity, the method returns before it dismisses the dialog or calls back.
		if (mActivity == null)
			return;

		if (progDialog != null && progDialog.isShowing())
			progDialog.dismiss();
		// A non-blank statusCode decides that the reply is handed back; otherwise the server
		// message, if any, is toasted and the callback is skipped.
		if (forum != null) {
			if (!UtilClass.isNullOrBlank(forum.statusCode)) {
				if (processTask != null)
					processTask.completeTask(forum);
			} else if (!UtilClass.isNullOrBlank(forum.message))
				Toast.makeText(mActivity, forum.message, Toast.LENGTH_LONG).show();
		} else if (!UtilClass.isNullOrBlank(exceptionMsg))
			Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
	}
}
