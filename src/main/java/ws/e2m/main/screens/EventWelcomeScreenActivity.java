/*
 * Shows an event's welcome image from local storage and waits for a tap on it before handing over
 * to util.navigateToTutorial. The file path is built as on the splash screen: the file name from
 * the URL extra, inside the folder that util.setMckSplashDirpath gives for the FolderName extra
 * and the stored event id. util.currentevents and util.user must be set before this screen starts,
 * because onCreate reads them without checks. Back clears the stored event and returns to
 * EventListActivity.
 */
package ws.e2m.main.screens;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.RegisterUserActionTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Disclaimer;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.AppPreferences.Storage;
import ws.e2m.main.util.UtilClass;

public class EventWelcomeScreenActivity extends Activity {

	
	private DataBaseHandler databaseHandler;
	int SPLASH_DISPLAY_LENGHT = 0;
	ImageView iv_splash;
	/**
	 * Kept after decoding so onConfigurationChanged can reuse it.
	 */
	Bitmap bmp = null;
	UtilClass util;
	public AppPreferences pref;
	DisplayImageOptions options;
	/**
	 * Runs only for changes the activity handles itself; it reuses bmp so the file is not decoded
	 * again.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (bmp != null) {
			BitmapDrawable background = null;
			Resources resources = getResources();
			background = new BitmapDrawable(resources, bmp);
			iv_splash.setBackground(background);

		}
	}



	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.event_welcome_splash);
		databaseHandler = DataBaseHandler.getInstance(this);
		util=UtilClass.getInstance();
		
		Bundle bundle = getIntent().getExtras();
		
		String url = bundle.getString("URL");
		String strFolderName = bundle.getString("FolderName");

		iv_splash = (ImageView) findViewById(R.id.iv_splash);

		// Follows the same rule as the splash screen: "/img/welcome.jpg" gives "welcome" plus
		// ".jpg", and a URL without '.' makes substring throw.
		String ext = url.substring(url.lastIndexOf('.'));
		String name = url.substring(url.lastIndexOf('/') + 1, url.length());
		if (name.lastIndexOf('.') > -1) {
			name = name.substring(0, name.lastIndexOf('.'));
		}
		
		name = name + ext;

		pref=new AppPreferences(getApplicationContext());
		String eventid=pref.LoadPreferences(Storage.CS_CURRENTEVENT.name());
		String strFolderPath =
				UtilClass.getInstance().getMckSplashDirpath("") +
						eventid + "/";
		String mainImagepath = util.setMckSplashDirpath("",strFolderName,eventid)+"/"+name;
		System.out.println("assest: "+mainImagepath);
		
		// Null when the file is missing or unreadable, in which case the layout background is
		// kept.
		bmp = BitmapFactory.decodeFile(mainImagepath);

		BitmapDrawable background = null;
		Resources resources = getResources();
		background = new BitmapDrawable(resources, bmp);
		if (bmp != null) {
			iv_splash.setBackground(background);
		}
		// Phones are locked to portrait; tablets keep their current orientation setting.
		if(!util.isTablet)
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		if(!UtilClass.isNullOrBlank(util.currentevents.eventName)){
			MyApplication.setScreenNameGa(this, util.currentevents.eventName+":Welcome");
		}
		else{
			MyApplication.setScreenNameGa(this, "Event Welcome");
		}
		
		// Registers the view whenever a network is available; the callback ignores the result.
		if (UtilClass.isNetworkAvailable(this)) {
			RegisterUserActionTask task = new RegisterUserActionTask(this,
					"", new CompleteTask() {
						@Override
						public void completeTask(Object data) {
						}
					});
			task.execute(new String[] { util.currentevents.eventID, "18",util.user.userID,util.currentevents.eventID });
		} else {
			Toast.makeText(this, R.string.nonet, Toast.LENGTH_SHORT).show();
		}
		
		// There is no timer on this screen: navigation happens only when the image is tapped, and
		// each tap calls navigateToTutorial again.
		iv_splash.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				util.navigateToTutorial(EventWelcomeScreenActivity.this,databaseHandler,pref);
			}
		});
	}

	/**
	 * Chooses between the disclaimer and the tutorial for the current event. With frequency "1"
	 * the disclaimer shows only while the key eventID+"disclaimer" is blank, and that key is set
	 * to "true" on first display. Other frequencies clear the key and show the disclaimer every
	 * time. With no disclaimers, navigateToTutorial is called.
	 */
	private void navigateToApp() {
		Intent in;

		DataBaseHandler dbHandler = DataBaseHandler.getInstance(this);
		// Opened only for this query and closed right after it.
		dbHandler.open();

		ArrayList<Disclaimer> disclaimerList = dbHandler
				.getAllDisclaimerInfo(UtilClass.getInstance().currentevents
						.eventID, "true");
		dbHandler.close();

		if (disclaimerList != null && !disclaimerList.isEmpty()
				&& disclaimerList.get(0) != null
				&& disclaimerList.get(0).frequency.equalsIgnoreCase("1")) {

			String disclaimerShown = pref.LoadPreferences(UtilClass.getInstance().currentevents.eventID+"disclaimer");

			if (disclaimerShown != null && disclaimerShown.trim().length() > 0)
				in = new Intent(EventWelcomeScreenActivity.this,
						MainHome_Activity.class);
			else {
				pref.SavePreferences(UtilClass.getInstance().currentevents.eventID+"disclaimer", "true");
				in = new Intent(EventWelcomeScreenActivity.this,
						DisclaimerActivity.class);
				in.putExtra("AcceptanceLabel",
						disclaimerList.get(0).acceptenceLabel);
				in.putExtra("DisclaimerText",
						disclaimerList.get(0).disclaimerText);
			}

		} else {
			if (disclaimerList != null && !disclaimerList.isEmpty()) {
				pref.SavePreferences(UtilClass.getInstance().currentevents.eventID+"disclaimer", "");
				in = new Intent(EventWelcomeScreenActivity.this,
						DisclaimerActivity.class);
				in.putExtra("AcceptanceLabel",
						disclaimerList.get(0).acceptenceLabel);
				in.putExtra("DisclaimerText",
						disclaimerList.get(0).disclaimerText);

			} else {
				util.navigateToTutorial(EventWelcomeScreenActivity.this,dbHandler,pref);
				in = null;
			}
		}


		startActivity(in);
		finish();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Clears the stored current event before returning to the event list; the back key is
			// then consumed.
			pref.SavePreferences(Storage.CS_CURRENTEVENT.name(), "");
			Intent in = new Intent(EventWelcomeScreenActivity.this, EventListActivity.class);
			startActivity(in);
			finish();
			return false;

		}
		return super.onKeyUp(keyCode, event);
	}
}
