/*
 * Fetches a resource that may require SSO credentials. When the resource is marked secured, the
 * request carries a Basic Authorization value taken from the current user's SSO details and the
 * device user agent. A PDF or octet-stream reply is saved as a ".pdf" file, and for secured
 * resources the whole file is read back and overwritten with AES_Encode output. Any other reply is
 * read as text and becomes the task result. The callback receives null for saved files or failures
 * and the text body otherwise.
 */
package ws.e2m.main.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.util.ByteArrayBuffer;

import ws.e2m.main.models.Resource;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

public class SecuredResourceDownloadTask extends AsyncTask<Void, Integer, String> {

	Context mActivity;
	Resource resource;
	ProgressDialog progDialog;
	/**
	 * Called once per run with the text body, or null when a file was saved or the request failed.
	 */
	CompleteTask processTask;
	TextView tv_text;
	
	public SecuredResourceDownloadTask(Context activity, Resource res, CompleteTask task) {
		this.resource = res;
		this.mActivity = activity;
		this.processTask = task;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progDialog = new ProgressDialog(mActivity);
		progDialog.setMessage("Downloading please wait...");
		progDialog.setIndeterminate(false);
		progDialog.setMax(100);
		progDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progDialog.setCanceledOnTouchOutside(false);
		// A null format hides the byte counts and shows only the percentage.
		progDialog.setProgressNumberFormat(null);
		progDialog.show();

	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		if (progDialog != null) {
			if (progDialog.isShowing()) {
				progDialog.setProgress(progress[0]);
			}
		}

	}

	@Override
	protected String doInBackground(Void... params) {
		String result = null;
		if (resource != null && !UtilClass.isNullOrBlank(resource.resourceURL)) {

			String urlStr = resource.resourceURL;
			
			File file = null;

			try {
				URL url = new URL(urlStr);

				// create the new connection
				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

				urlConnection.setReadTimeout(180000);
				urlConnection.setConnectTimeout(60000);
				urlConnection.setRequestMethod("GET");
				urlConnection.setDoInput(true);
				
				// Any casing of "true" marks the resource as secured; isSecured must not be null,
				// since equalsIgnoreCase is called on it.
				boolean isSecured = resource.isSecured.equalsIgnoreCase("true")?true:false;
				if(isSecured){
					// Credentials and user agent are added only for secured resources; other
					// resources are fetched without these extra headers.
					urlConnection.setRequestProperty("Authorization", "Basic "+ UtilClass.getInstance().user.ssoDetails);		
					String ua = UtilClass.getInstance().getUserAgent(mActivity);
					urlConnection.setRequestProperty("User-Agent", ua);
					System.out.println("user agent:"+ua);
					System.out.println("URL:"+urlStr);
				}

				// connect
				urlConnection.connect();

				int lenghtOfFile = urlConnection.getContentLength();

				if(urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {

					String contentType = urlConnection.getContentType();

					// The content type, not the URL, decides between saving a file and returning
					// text; the lower-case check accepts "Application/PDF; charset=..." as well.
					if(contentType != null && (contentType.toLowerCase().indexOf("application/octet-stream") > -1 || contentType.toLowerCase().indexOf("application/pdf") > -1)){

						String filePath = UtilClass.getInstance().setCSDirpath(resource.eventID+"_"+resource.resourceId);

						// ".pdf" is always appended, so ".../files/12345" becomes "12345.pdf" and
						// ".../a.pdf" becomes "a.pdf.pdf".
						String fileName = resource.resourceURL.substring(resource.resourceURL.lastIndexOf('/')+1);
						fileName = fileName + ".pdf";

						file = new File(filePath, fileName);

						long total = 0;
						// create a buffer...
						InputStream inputStream = urlConnection.getInputStream();
						BufferedInputStream bis = new BufferedInputStream(inputStream);

						byte[] buffer = new byte[1024];
						int bufferLength = 0;
						FileOutputStream output = null;
						try {
						output = new FileOutputStream(file);
						while ((bufferLength = bis.read(buffer)) != -1) {
							total += bufferLength;
							// Progress is published only when the server reports a positive
							// length; with 4096 bytes expected and 1024 read it shows 25.
							if (lenghtOfFile > 0)
								publishProgress((int) ((total * 100) / lenghtOfFile));

							output.write(buffer, 0, bufferLength);

						}
						} finally {
							if (output != null)
								output.close();
							bis.close();
							urlConnection.disconnect();
						}

						// secured files are stored encrypted on disk
						if(isSecured){
							// The saved file is read fully into memory, one byte at a time through
							// the buffer, then the same path is rewritten with AES_Encode output,
							// so the plain bytes are replaced on disk.
							byte[] key = new byte[0];
							
							  FileInputStream fis = new FileInputStream(file);

						      //create object of BufferedInputStream
						      BufferedInputStream bufStrm = new BufferedInputStream(fis);

						      //create object of ByteArrayBuffer
						      ByteArrayBuffer baf = new ByteArrayBuffer(1024);

						      int current = 0;

						      try {
						      while((current = bufStrm.read()) != -1){
						         baf.append((byte)current);
						      }
						      } finally {
						         bufStrm.close();
						      }
						      
						      FileOutputStream fos = new FileOutputStream(file);
						      
						      try {
						         fos.write(EncryptionDecryption.AES_Encode(baf.toByteArray(), key));
						      } finally {
						         fos.close();
						      }
						}

					}else{

						StringBuilder sb = new StringBuilder();
						try
						{
							BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
							String line;
							while ((line = in.readLine()) != null) {
								sb.append(line + "\n");
							}
						}
						catch (IOException e) {
							e.printStackTrace();
							// Rethrowing sends the error to the outer catch, which leaves result
							// null; file is still null on this branch, so nothing is deleted.
							throw e;
						}

						result = sb.toString();
					}
				}

				// Reached after both branches; on the file branch the connection was already
				// closed inside the inner finally.
				urlConnection.disconnect();

			} catch (Exception e) {
				Log.d("DownloadFromUrl", "Error: " + e);

				// Removes a partly written or partly encrypted file whenever any step fails,
				// including a failure during the encryption pass.
				if(file != null){
					if(file.exists())
						file.delete();
				}
				
			}

		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		if (progDialog != null) {
			if (progDialog.isShowing()) {

				// cancel() also closes the dialog, and it runs before the callback so the callback
				// sees no dialog on screen.
				progDialog.cancel();
			}
		}
		
		if(processTask != null)
			processTask.completeTask(result);

	}

}
