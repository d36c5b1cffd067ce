/*
 * Runs a node refresh off the main thread, optionally behind a modal loader. doInBackground hands
 * the refresh to the home screen's helper, passing its database handler, the type code 3, the
 * context and preferences. It returns no parsed result, so onPostExecute only closes the dialog,
 * shows any stored error text and notifies the ProcessTask callback. The context must be the home
 * screen activity, because doInBackground casts it to reach that helper.
 */
package ws.e2m.main.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.GenericNodesParser;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;

public class NodesListTask  extends AsyncTask<String, Void, GenericNodesParser> {
	
	AppPreferences pref;
	Context mActivity;
	DataBaseHandler dbHandler = null;
	ProgressDialog progDialog;
	String exceptionMsg = null;
	ProcessTask processTask = null;
	boolean isLoaderEnable = false;
	HttpManager httpManager = new HttpManager();
	String encKey = EncryptionDecryption.RandomString(16);
	/**
	 * The context is both the dialog owner and the activity cast in doInBackground; preferences
	 * are built from it once, here.
	 */
	public NodesListTask(Context context, DataBaseHandler dbHandler, boolean isLoaderEnable, ProcessTask processTask){
		
		this.mActivity = context;
		this.dbHandler = dbHandler;
		this.processTask = processTask;
		this.isLoaderEnable = isLoaderEnable;
		pref = new AppPreferences(context);

	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The loader is created only on request; otherwise progDialog stays null and the dismiss
		// in onPostExecute is skipped.
		if(isLoaderEnable){
			progDialog = new ProgressDialog(mActivity, R.style.CustomDialogTheme);
			progDialog.show();
			progDialog.setContentView(R.layout.customdialog);
			progDialog.setIndeterminate(false);
			progDialog.setCancelable(false);
			progDialog.setCanceledOnTouchOutside(false);
		}
	}

	@Override
	protected GenericNodesParser doInBackground(String... arg0) {
		// The refresh is delegated to the home screen's incremental service
		((MainHome_Activity) mActivity).util.refreshIncrementalServiceByType(((MainHome_Activity) mActivity).databaseHandler, 3,mActivity, pref);

		return null;
	}

	@Override
	protected void onPostExecute(GenericNodesParser result) {
		if(progDialog!=null && progDialog.isShowing())
			progDialog.dismiss();
		
		if((result == null)&&(exceptionMsg != null)&&(exceptionMsg.length() > 0)){
			
			Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();	
		}
		// The callback runs whether or not a toast was shown.
		if(processTask != null)
			processTask.completeTask();
	}
}
