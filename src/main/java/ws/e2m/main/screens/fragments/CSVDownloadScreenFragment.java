/*
 * Offers the attendee file picked earlier; its type and URL come from the static
 * UtilClass.CSVFileType and downloadCSVURLPath. Tapping download fetches it with
 * DownloadCVSFileFromURL into the event's folder and then opens it in a matching viewer.
 */
package ws.e2m.main.screens.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.DownloadCVSFileFromURL;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * Offers the attendee file chosen in the attendee list (UtilClass.CSVFileType from
 * downloadCSVURLPath); Download saves it under the event's folder and opens it.
 */
public class CSVDownloadScreenFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_people_csv_download, container, false);
		final MainHome_Activity activity = (MainHome_Activity) getActivity();
		UtilClass.showMenuButton(activity);
		((TextView) activity.findViewById(R.id.txt_topHeading)).setText("Download");
		((TextView) view.findViewById(R.id.tv_file_name)).setText(UtilClass.CSVFileType);
		view.findViewById(R.id.tv_download).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A missing URL shows the same no-network message as a lost connection.
				if (!UtilClass.isNetworkAvailable(activity) || UtilClass.isNullOrBlank(UtilClass.downloadCSVURLPath)) {
					Toast.makeText(activity, R.string.nonet, Toast.LENGTH_SHORT).show();
					return;
				}
				// The target folder is the app folder, then the event ID, then "5"; the event
				// folder is created before its subfolder.
				String folder = UtilClass.getInstance().getCSDirpath("") + activity.util.currentevents.eventID;
				UtilClass.getInstance().createDir(folder);
				folder = folder + "/5";
				UtilClass.getInstance().createDir(folder);
				// A millisecond timestamp followed by CSVFileType makes each download a new file.
				final File file = new File(folder, System.currentTimeMillis() + UtilClass.CSVFileType);
				new DownloadCVSFileFromURL(activity, UtilClass.downloadCSVURLPath, folder, file.getName(), new ProcessTask() {
					@Override
					public void completeTask() {
						// Nothing opens when no file was written.
						if (!file.exists())
							return;
						// The MIME type is taken from the file's path, and the viewer receives a
						// file URI.
						Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), UtilClass.getMimeType(file.getPath()));
						// Without an app for that type, a message is shown instead of starting an
						// activity nothing can handle.
						if (intent.resolveActivity(activity.getPackageManager()) != null)
							activity.startActivity(intent);
						else
							Toast.makeText(activity, R.string.no_device_support_resource, Toast.LENGTH_LONG).show();
					}
				}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		});
		return view;
	}
}
