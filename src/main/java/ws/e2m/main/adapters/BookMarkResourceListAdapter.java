/*
 * Lists bookmarked resources and opens the one tapped. open sends any non-PDF URL to a
 * WebFragment, shown in the detail pane on tablets. For a PDF it looks for a local copy in a
 * folder named after the event and resource IDs, and downloads it when the copy is missing and the
 * network is up. It then calls itself again when the download ends, so that second call finds the
 * file and starts the viewer.
 */
package ws.e2m.main.adapters;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.ResourceDownloadTask;
import ws.e2m.main.models.Resource;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.PDFViewActivity;
import ws.e2m.main.screens.fragments.WebFragment;
import ws.e2m.main.util.UtilClass;

/**
 * The user's bookmarked resources by name. A PDF opens in the PDF viewer once it is downloaded
 * (it is kept for later); any other resource opens as a web page.
 */
public class BookMarkResourceListAdapter extends ArrayAdapter<Resource> {

	Fragment fragment;

	public BookMarkResourceListAdapter(Fragment fragment, int resource, ArrayList<Resource> resources) {
		super(fragment.getActivity(), resource, resources);
		this.fragment = fragment;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused when given. The row layout's root must be a TextView, since the
		// whole view is cast to one below.
		if (convertView == null)
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_resource, parent, false);
		final Resource resource = getItem(position);
		((TextView) convertView).setText(resource.resourceName);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open(resource);
			}
		});
		return convertView;
	}

	private void open(final Resource resource) {
		final MainHome_Activity activity = (MainHome_Activity) getContext();
		String url = resource.resourceURL;
		// The test ignores case and looks only at the URL's end: "a/Guide.PDF" counts as a PDF,
		// "a/guide.pdf?x=1" does not.
		if (!url.toLowerCase().endsWith(".pdf")) {
			Bundle b = new Bundle();
			b.putString("TITLE", resource.resourceName);
			b.putString("URL", url);
			WebFragment web = new WebFragment();
			web.setArguments(b);
			if (activity.util.isTablet)
				activity.util.startTabletDetailsFragment(activity, web, "WebFragment", true, true);
			else
				activity.util.startFragment(fragment, web, "WebFragment");
			return;
		}
		// Each resource gets its own folder: event 12 and resource 7 give ".../12_7/". The file
		// keeps the last segment of the URL as its name.
		String folder = UtilClass.getInstance().getCSDirpath("") + resource.eventID + "_" + resource.resourceId + "/";
		String fileName = url.substring(url.lastIndexOf('/') + 1);
		final File file = new File(folder + fileName);
		if (file.exists()) {
			Bundle data = new Bundle();
			data.putString("PDFNAME", resource.resourceName);
			data.putString("PDFPATH", folder);
			data.putString("PDFURL", fileName);
			data.putString("instanceName", "Bookmarked Resources");
			data.putString("ISENC", resource.isEncrypted);
			data.putString("RESOURCEURL", url);
			activity.startActivity(new Intent(activity, PDFViewActivity.class).putExtra("bnd", data));
		} else if (UtilClass.isNetworkAvailable(activity)) {
			new ResourceDownloadTask(activity, resource, new ProcessTask() {
				@Override
				public void completeTask() {
					// If the fragment is no longer added when the download ends, a downloaded file
					// is not opened. A file that is still missing is reported as unavailable.
					if (file.exists() && fragment.isAdded())
						open(resource);
					else if (!file.exists())
						Toast.makeText(activity, R.string.no_file, Toast.LENGTH_SHORT).show();
				}
			}).execute();
		} else {
			// Offline with no local copy, there is nothing to show.
			Toast.makeText(activity, R.string.no_file, Toast.LENGTH_SHORT).show();
		}
	}
}
