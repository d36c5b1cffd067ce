/*
 * Downloads one resource file to local storage while showing a horizontal percentage dialog. The
 * worker thread derives a directory from the event and resource IDs and a file name from the URL,
 * streams the body in 1 KB chunks and publishes progress. Any exception deletes the partial file.
 * onPostExecute then closes the dialog and notifies the ProcessTask in every case, so the caller
 * must check for the file itself.
 */
package ws.e2m.main.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import ws.e2m.main.models.Resource;
import ws.e2m.main.util.UtilClass;

public class ResourceDownloadTask extends AsyncTask<Void, Integer, Void> {

	Context mActivity;
	Resource resource;
	ProgressDialog progDialog;
    /**
     * Notified with no arguments after each run, whether or not the download succeeded.
     */
    ProcessTask processTask;
	TextView tv_text;
	
	public ResourceDownloadTask(Context activity, Resource res,ProcessTask task) {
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
		// A null format hides the "current/max" numbers, leaving only the percentage.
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
	protected Void doInBackground(Void... params) {
		if (resource != null && !UtilClass.isNullOrBlank(resource.resourceURL)) {

			System.out.println("RESOURCE URL: "+resource.resourceURL);
			String urlStr = resource.resourceURL;
			
			// Files for a resource land in a directory keyed by eventID and resourceId joined with
			// an underscore.
			String filePath = UtilClass.getInstance().setCSDirpath(resource.eventID+"_"+resource.resourceId);
			
			// Takes the text after the last '/', so a URL ending in "/docs/a b.pdf " gives "a
			// b.pdf ".
			String fileName = resource.resourceURL.substring(resource.resourceURL.lastIndexOf('/')+1, resource.resourceURL.length());
			
			// Rebuilds the name with a trimmed extension: for "a b.pdf " the name part is "a b"
			// and the extension from the URL's last dot is "pdf ", giving "a b.pdf". Names without
			// a dot are kept as they are.
			if (fileName.lastIndexOf(".") >= 0) {
				String name = fileName.substring(0, fileName.lastIndexOf("."));
		        String ext = resource.resourceURL.substring(resource.resourceURL.lastIndexOf(".") + 1);
		        fileName = name + "." + ext.trim();
			}
			
			File file = null;
			HttpURLConnection urlConnection = null;
			BufferedInputStream bis = null;
			FileOutputStream output = null;

			try {
				// Spaces are encoded only in the request URL; the local file name keeps them.
				urlStr = urlStr.replace(" ", "%20");
				URL url = new URL(urlStr);

				// create the new connection
				urlConnection = null;

				file = new File(filePath, fileName);
				urlConnection = (HttpURLConnection) url.openConnection();

				// "identity" asks the server not to compress the body, so getContentLength matches
				// the bytes read and the percentage can reach 100.
				urlConnection.setRequestProperty("Accept-Encoding", "identity");
				urlConnection.setReadTimeout(180000);
				urlConnection.setConnectTimeout(60000);
				urlConnection.setRequestMethod("GET");
				urlConnection.setDoInput(true);

				// connect
				urlConnection.connect();

				// get the total size of the file
				int lenghtOfFile = urlConnection.getContentLength();

				// A non-200 response writes nothing and raises no error, so the task still
				// completes normally.
				if(urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {

					long total = 0;
					// create a buffer...
					InputStream inputStream = urlConnection.getInputStream();
					bis = new BufferedInputStream(
							inputStream);

					byte[] buffer = new byte[1024];
					int bufferLength = 0;
					output = new FileOutputStream(file);
					while ((bufferLength = bis.read(buffer)) != -1) {
						total += bufferLength;
						// Percentage of bytes so far; with a 2048-byte file, 512 bytes read gives
						// 512*100/2048 = 25. total is a long so total*100 does not overflow for
						// large files.
						publishProgress((int) ((total * 100) / lenghtOfFile));

						System.out.println((int) ((total * 100) / lenghtOfFile)+"");
						output.write(buffer, 0, bufferLength);

					}

					System.out.println("Total:" + total);
					System.out.println("lenghtOfFile:" + lenghtOfFile);
					// close the output stream when complete //
					output.flush();
					output.close();
					bis.close();
				}

				urlConnection.disconnect();
			} catch (Exception e) {
				Log.d("DownloadFromUrl", "Error: " + e);

				// Removes a partially written file so a failed download leaves nothing
				// half-complete on disk.
				if(file != null){
					if(file.exists())
						file.delete();
				}
				
			} finally {
				// Runs on every path; the streams closed a second time here after success are
				// harmless.
				closeQuietly(output);
				closeQuietly(bis);
				if (urlConnection != null)
					urlConnection.disconnect();
			}

		}
		return null;
	}

	/**
	 * Closes c, ignoring both a null argument and any IOException, so cleanup in finally never
	 * throws.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		if (progDialog != null) {
			if (progDialog.isShowing()) {
				progDialog.dismiss();
			}
		}
		
		if(processTask != null)
			processTask.completeTask();

	}

}
