/*
 * Lists resources as single TextView rows and opens one when tapped. Secured resources go to
 * openSecured. It opens a local copy in PDFViewActivity if one exists. Otherwise, when online, it
 * downloads the file with SecuredResourceDownloadTask and runs itself again when the download
 * completes. Other resources go to MainHome_Activity.showResource together with resourcetype. The
 * instance name passed along comes from the hosting fragment only when that fragment is a
 * ResourceList_Fragment.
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
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.SecuredResourceDownloadTask;
import ws.e2m.main.models.Resource;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.PDFViewActivity;
import ws.e2m.main.screens.fragments.ResourceList_Fragment;
import ws.e2m.main.util.UtilClass;

/**
 * Rows of the resource list, one name each. A tap opens the resource for the entity type
 * resourcetype: a secured one is downloaded (stored encrypted) and opened in the PDF viewer to be
 * decrypted there, any other through MainHome_Activity.showResource.
 */
public class ResourceListAdapter extends ArrayAdapter<Resource> {

	private final Fragment fragment;
	private final int layout;
	private final String resourcetype;

	public ResourceListAdapter(Fragment fragment, int layout, ArrayList<Resource> objects, String resourcetype) {
		super(fragment.getActivity(), layout, objects);
		this.fragment = fragment;
		this.layout = layout;
		this.resourcetype = resourcetype;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The layout's root must be a TextView, because the row is cast to one directly below.
		if (convertView == null)
			convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
		final Resource res = getItem(position);
		((TextView) convertView).setText(res.resourceName);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Other host fragments pass an empty instance name.
				String instanceName = fragment instanceof ResourceList_Fragment ? ((ResourceList_Fragment) fragment).instanceName : "";
				// parseBoolean returns true only for "true" in any case. Null or any other text
				// counts as not secured.
				if (Boolean.parseBoolean(res.isSecured))
					openSecured(res, instanceName);
				else
					((MainHome_Activity) fragment.getActivity()).showResource(res, instanceName, resourcetype);
			}
		});
		return convertView;
	}

	/** Where SecuredResourceDownloadTask stores the file: the resource's folder, its name + ".pdf". */
	private void openSecured(final Resource res, final String instanceName) {
		final MainHome_Activity activity = (MainHome_Activity) fragment.getActivity();
		// One folder per resource: the CS directory path plus eventID_resourceId/. For example,
		// event 12 and resource 7 give .../12_7/.
		final String dirPath = activity.util.getCSDirpath("") + res.eventID + "_" + res.resourceId + "/";
		// The file name is the last URL segment plus .pdf, so ".../doc.pdf" gives "doc.pdf.pdf". A
		// URL with no slash gives lastIndexOf -1, so the whole URL is used.
		final String fileName = res.resourceURL.substring(res.resourceURL.lastIndexOf('/') + 1) + ".pdf";
		// If a copy is already on disk it opens at once, with no network use.
		if (new File(dirPath + fileName).exists()) {
			Bundle b = new Bundle();
			b.putString("PDFNAME", res.resourceName);
			b.putString("PDFPATH", dirPath);
			b.putString("PDFURL", fileName);
			b.putString("instanceName", instanceName);
			b.putBoolean("ISENCODE", true);
			activity.startActivity(new Intent(activity, PDFViewActivity.class).putExtra("bnd", b));
		} else if (UtilClass.isNetworkAvailable(activity)) {
			// On completion the file's existence is checked again rather than relying on result.
			// If the download produced no file, a toast is shown instead of looping. A successful
			// download re-enters openSecured and takes the open branch.
			new SecuredResourceDownloadTask(activity, res, new CompleteTask() {
				@Override
				public void completeTask(Object result) {
					if (new File(dirPath + fileName).exists())
						openSecured(res, instanceName);
					else
						Toast.makeText(activity, R.string.no_file, Toast.LENGTH_SHORT).show();
				}
			}).execute();
		} else {
			// Offline with no local copy, so there is nothing to open.
			Toast.makeText(activity, R.string.no_file, Toast.LENGTH_SHORT).show();
		}
	}
}
