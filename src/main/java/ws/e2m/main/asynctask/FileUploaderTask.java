/*
 * Uploads one chat message as a multipart HTTP POST to the chat-message handler under
 * HttpManager.UPLOADS_BASE and passes the parsed reply back to the caller. The constructor
 * captures the message fields, the device registration id and the current user's full name.
 * onPreExecute can show a blocking progress dialog. doInBackground builds its own connection pool
 * and client, adds the text parts and any attached file and thumbnail, sets headers from
 * UtilClass.getCustomHeader, saves any RefreshToken response header to preferences and parses the
 * body. onPostExecute, on the UI thread, dismisses the dialog, stamps the result with the sent
 * nodeID and text and hands it to CompleteTask, as null when the upload failed.
 */
package ws.e2m.main.asynctask;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.File;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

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
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

import ws.e2m.main.R;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseFileUpload;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class FileUploaderTask extends AsyncTask<String, Void, ParseFileUpload> {
    ProgressDialog progDialog;
    String exceptionMsg = null;
    /**
     * Sent as the ParentMessageID part only when it is not blank.
     */
    String ParentMessageID = "";
    String userName = "";
    UtilClass util = UtilClass.getInstance();
    /**
     * Passed as the last argument to getCustomHeader when the request headers are built.
     */
    String postLoginAccessToken = "YOUR_ACCESS_TOKEN";

    MainHome_Activity mActivity;
    HttpManager httpManager = new HttpManager();
    CompleteTask processTask;
    /**
     * Decides whether onPreExecute shows the dialog; when it is false, progDialog stays null and
     * onPostExecute skips the dismiss.
     */
    boolean isLoaderEnable;
    /**
     * Types "2", "3" and "5" attach the files at filePath and thumbPath, while type "4" sends
     * filePath as plain text.
     */
    String msgType;
    String nodeID;
    String timeStamp;
    String messageText;
    String filePath;
    String thumbPath;
    String token;
    AppPreferences pref;

    /**
     * Reads mActivity.util.user right away, so a user must already be set before the task is
     * built. If either name is null, string concatenation puts the text "null" in its place.
     */
    public FileUploaderTask(MainHome_Activity activity, boolean isLoaderEnable, String msgType, String nodeID, String timeStamp, String messageText, String filePath, String thumbPath, String ParentMessageID, CompleteTask processTask) {
        this.mActivity = activity;
        this.processTask = processTask;
        this.isLoaderEnable = isLoaderEnable;

        this.msgType = msgType;
        this.nodeID = nodeID;
        this.timeStamp = timeStamp;
        this.messageText = messageText;
        this.filePath = filePath;
        this.thumbPath = thumbPath;
        this.ParentMessageID = ParentMessageID;
        token = UtilClass.getRegistrationId(activity);
        userName=mActivity.util.user.firstName + " " + mActivity.util.user.lastName;
        pref = new AppPreferences(activity);

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (this.isLoaderEnable) {
            progDialog = new ProgressDialog(mActivity, R.style.CustomDialogTheme);
            progDialog.show();
            // Called after show(), because ProgressDialog builds its own layout when first shown
            // and would replace a view set earlier.
            progDialog.setContentView(R.layout.customdialog);
            progDialog.setIndeterminate(false);
            progDialog.setCancelable(false);
            progDialog.setCanceledOnTouchOutside(false);

        }
    }

    @Override
    protected ParseFileUpload doInBackground(String... uri) {
        // Sets the shared UtilClass.isServiceInvoked flag; nothing in this task sets it back.
        UtilClass.isServiceInvoked = true;

        ParseFileUpload parser_UploadFile = null;
        ClientConnectionManager cm = null;
        try {

            // Maps "http" to plain sockets on port 80 and "https" to the default SSL socket
            // factory on port 443.
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            // http scheme
            schemeRegistry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            // https scheme
            schemeRegistry.register(new Scheme("https", SSLSocketFactory
                    .getSocketFactory(), 443));

            // Allows up to 30 pooled connections in total and per route and waits at most 100000
            // ms to lease one. Expect-continue is off, so the body is sent without waiting for a
            // 100 Continue reply.
            HttpParams params = new BasicHttpParams();
            params.setParameter(ConnManagerPNames.MAX_TOTAL_CONNECTIONS, 30);
            params.setParameter(ConnManagerPNames.MAX_CONNECTIONS_PER_ROUTE,
                    new ConnPerRouteBean(30));
            params.setParameter(ConnManagerPNames.TIMEOUT, 100000L);
            params.setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);

            // Read and connect timeouts are each 100000 ms, so a stalled upload fails after 100
            // seconds and ends in the catch below.
            HttpConnectionParams.setSoTimeout(params, 100000);
            HttpConnectionParams.setConnectionTimeout(params, 100000);
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            // create an HTTP request to a protected resource
            cm = new ThreadSafeClientConnManager(params,
                    schemeRegistry);

            // create an HTTP client
            HttpClient httpClient = new DefaultHttpClient(cm, params);

            // This random 16-character key goes only to getCustomHeader, and the body parts below
            // are sent as plain values.
            String _encKey16 = EncryptionDecryption.RandomString(16);
            HttpPost httppost = new HttpPost(HttpManager.UPLOADS_BASE + "/ChatMessage.ashx");

            MultipartEntityBuilder multiEntityBuilder = MultipartEntityBuilder
                    .create();
            // BROWSER_COMPATIBLE mode writes part headers the way web browsers do for form
            // uploads.
            multiEntityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

            FileBody bin = null;
            FileBody thumb = null;

            // Only these three types attach files. A null msgType throws here, the catch below
            // handles it, and the task returns null.
            if(msgType.equalsIgnoreCase("2") || msgType.equalsIgnoreCase("3") || msgType.equalsIgnoreCase("5")){
                if (!UtilClass.isNullOrBlank(filePath)) {
                    final File file = new File(filePath);
                    // A path to a file that does not exist is skipped, so that part is left out
                    // rather than sent empty.
                    if (file != null && file.exists()) {
                        bin = new FileBody(file);

                        // For example, 3145728 bytes gives 3072.0 KB and then 3.0 MB; the value is
                        // only printed.
                        double fileSizeInKB = file.length() / 1024.0;
                        // Convert the KB to MegaBytes (1 MB = 1024 KBytes)
                        double fileSizeInMB = fileSizeInKB / 1024;
                        System.out.println("Uploaded File Size:" + fileSizeInMB);
                    }
                }
                if (!UtilClass.isNullOrBlank(thumbPath)) {
                    final File file = new File(thumbPath);
                    if (file != null && file.exists()) {
                        thumb = new FileBody(file);

                        double fileSizeInKB = file.length() / 1024.0;
                        // Convert the KB to MegaBytes (1 MB = 1024 KBytes)
                        double fileSizeInMB = fileSizeInKB / 1024;
                        System.out.println("Uploaded File Size:" + fileSizeInMB);
                    }
                }
            }

            // Each text part is added only when it is non-blank, so the server sees a missing
            // field rather than an empty one. Only Text and UserName are given UTF-8 explicitly.
            if (!UtilClass.isNullOrBlank(msgType))
                multiEntityBuilder.addPart("Type", new StringBody(msgType));
            if (!UtilClass.isNullOrBlank(nodeID))
                multiEntityBuilder.addPart("NodeID", new StringBody(nodeID));
            if (!UtilClass.isNullOrBlank(util.user.userID))
                multiEntityBuilder.addPart("UserID", new StringBody(util.user.userID));
            if (!UtilClass.isNullOrBlank(token))
                multiEntityBuilder.addPart("strFromUserDeviceID", new StringBody(token));
            if (!UtilClass.isNullOrBlank(timeStamp))
                multiEntityBuilder.addPart("TimeStamp", new StringBody(timeStamp));
            if (!UtilClass.isNullOrBlank(messageText))
                multiEntityBuilder.addPart("Text", new StringBody(messageText, Charset.forName("UTF-8")));
            if (!UtilClass.isNullOrBlank(userName))
                multiEntityBuilder.addPart("UserName", new StringBody(userName, Charset.forName("UTF-8")));
            if (!UtilClass.isNullOrBlank(ParentMessageID))
                multiEntityBuilder.addPart("ParentMessageID", new StringBody(ParentMessageID));

            // Added with no check. If util.currentevents is null, the exception is caught below
            // and the result is null.
            multiEntityBuilder.addPart("eventID", new StringBody(util.currentevents.eventID));
            // Type 4 sends the file path itself as a text part instead of a file
            if (!UtilClass.isNullOrBlank(msgType) && msgType.equalsIgnoreCase("4"))
                multiEntityBuilder.addPart("FileURL", new StringBody(filePath));
            else if (bin != null)
                multiEntityBuilder.addPart("FileURL", bin);

            // The thumbnail is sent only when the type branch above found the file on disk.
            if (thumb != null)
                multiEntityBuilder.addPart("Thumbnail", thumb);

            httppost.setEntity(multiEntityBuilder.build());

            // E-mail and event id fall back to empty strings when no user or event is set.
            String strMail = "";
            String strEventId = "";
            if (UtilClass.getInstance().user != null)
                strMail = UtilClass.getInstance().user.email;

            if (UtilClass.getInstance().currentevents != null)
                strEventId = UtilClass.getInstance().currentevents.eventID;

            HashMap<String, String> headerMap = UtilClass.getInstance().getCustomHeader(mActivity, _encKey16, pref, strMail, strEventId, postLoginAccessToken);
            // Put after getCustomHeader returns, so it replaces any authorization entry already in
            // the map. setHeader also replaces any earlier header of the same name.
            headerMap.put("authorization", "YOUR_AUTHORIZATION_ID");
            for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                httppost.setHeader(entry.getKey(), entry.getValue());
            }

            // Blocks this worker thread until the response arrives or a timeout fires.
            HttpResponse response = httpClient.execute(httppost);
            HttpEntity resEntity = response.getEntity();

            // With no response body, parser_UploadFile stays null and the caller receives null.
            if (resEntity != null) {
                // Reads the whole body. HttpClient uses the charset from Content-Type, or
                // ISO-8859-1 when none is given.
                String responseString = EntityUtils.toString(resEntity);
                System.out.println("RESPONSE " + responseString);

                if (responseString != null) {
                    // Header names are compared without case, and the last RefreshToken header
                    // wins. Its value is stored under WF_ACCESSTOKEN for later requests.
                    Header[] allheaders = response.getAllHeaders();
                    String tokenObj = null;
                    if (allheaders != null && allheaders.length > 0) {
                        for (Header h : allheaders) {
                            if (h.getName().equalsIgnoreCase("RefreshToken")) {
                                tokenObj = h.getValue();
                            }
                        }
                    }

                    if (tokenObj != null && !tokenObj.isEmpty()) {
                        pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), tokenObj);
                    }
                }

                parser_UploadFile = new ParseFileUpload();
                parser_UploadFile.doParse(responseString);

                // When the reply carries no TimeStamp, the locally supplied one is used so the
                // caller can still match the message.
                if(UtilClass.isNullOrBlank(parser_UploadFile.TimeStamp)){
                    parser_UploadFile.TimeStamp = timeStamp;
                }

            }
        } catch (Exception e) {
            // Any failure, including timeouts and parse errors, is only printed, and null is
            // returned.
            e.printStackTrace();
        } finally {
            // Each call creates its own connection manager, so shutting it down here frees that
            // call's sockets whether or not the request succeeded.
            if (cm != null) {
                cm.shutdown();
            }
        }
        return parser_UploadFile;
    }

    @Override
    protected void onPostExecute(ParseFileUpload result) {
        // If the activity is gone, the task returns without dismissing the dialog and without
        // calling the callback.
        if (mActivity == null || (mActivity != null && mActivity.isDestroyed())) {
            return;
        }

        if (progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
        }

        // Overwrites whatever the parser set with the nodeID and text this task sent.
        if (result != null) {
            result.nodeID = nodeID;
            result.messageText = messageText;
        }

        // The callback also runs with a null result, so implementations must handle failure there.
        if (processTask!=null) {
            processTask.completeTask(result);
        }
    }

}
