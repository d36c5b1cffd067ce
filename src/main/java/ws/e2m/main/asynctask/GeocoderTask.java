/*
 * Looks up a place name with the platform Geocoder on a background thread and passes the first
 * matching Address to a CompleteTask callback. A non-cancelable progress dialog is shown in
 * onPreExecute and dismissed in onPostExecute.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.List;

import ws.e2m.main.R;

public class GeocoderTask extends AsyncTask<String, Void, List<Address>> {

	Activity mActivity;
	ProgressDialog progDialog;
	CompleteTask processTask;

	public GeocoderTask(Activity activity,CompleteTask addr) {
		mActivity = activity;
		processTask = addr;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progDialog = new ProgressDialog(mActivity,R.style.CustomDialogTheme);
		progDialog.show();
		progDialog.setContentView(R.layout.customdialog);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(false);
		progDialog.setCanceledOnTouchOutside(false);
	}

	// Geocoding the location name in non-ui thread
	@Override
	protected List<Address> doInBackground(String... locationName) {
		Geocoder coder = new Geocoder(mActivity);
		List<Address> addresses = null;
		try {
			// Only the first argument is geocoded, and at most one result is requested; an
			// IOException leaves addresses null.
			addresses = coder.getFromLocationName(locationName[0], 1);
		} catch (IOException e) {
			e.printStackTrace();

		}

		return addresses;
	}

	@Override
	protected void onPostExecute(List<Address> calendarEvents) {

		if(progDialog!=null && progDialog.isShowing())
		{
			progDialog.dismiss();
		}

		// The callback is skipped when no callback was given, the lookup failed or no address
		// matched.
		if (processTask != null && calendarEvents != null && !calendarEvents.isEmpty()) {

			Address addr = calendarEvents.get(0);
			processTask.completeTask(addr);
		}

	}

}
