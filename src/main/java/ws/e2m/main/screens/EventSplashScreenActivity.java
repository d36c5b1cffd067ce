/*
 * Shows an event's splash image from local storage for the number of seconds given in the intent.
 * It then hands over to util.navigateToTutorial, but only if a current event id is still stored.
 * The image file name is rebuilt from the URL extra and looked up in the folder that
 * util.setMckSplashDirpath returns for the FolderName extra and the stored event id. The decoded
 * bitmap is kept in bmp so a configuration change can redraw it, and onDestroy recycles it.
 * Pressing back clears the stored event and goes to EventListActivity, which also cancels the
 * delayed hand-over.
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
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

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

public class EventSplashScreenActivity extends Activity {

	/**
	 * Delay in milliseconds before the hand-over; onCreate fills it from the TimeSpan extra, which
	 * is given in seconds.
	 */
	int SPLASH_DISPLAY_LENGHT = 0;

	ImageView iv_splash;
	Bitmap bmp = null;
	DataBaseHandler dbHandler;
	UtilClass util;
	public AppPreferences pref;

	/**
	 * Called only for changes the activity handles itself; it rebuilds the background from the
	 * kept bitmap instead of decoding the file again.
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

	@Override
	protected void onDestroy() {
		// Frees the bitmap's pixel memory; the isRecycled check avoids recycling it twice.
		if (bmp != null) {
			if (!bmp.isRecycled())
				bmp.recycle();
		}
		super.onDestroy();
	}
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.event_welcome_splash);
		util=UtilClass.getInstance();
		dbHandler = DataBaseHandler.getInstance(this);
		if(!util.isTablet)
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		Bundle bundle = getIntent().getExtras();
		String strSpan = bundle.getString("TimeSpan");
		String url = bundle.getString("URL");
		String strFolderName = bundle.getString("FolderName");
		// TimeSpan must be a whole number of seconds, e.g. "3" becomes 3000 ms. A non-numeric or
		// missing value makes parseInt throw NumberFormatException.
		SPLASH_DISPLAY_LENGHT = Integer.parseInt(strSpan);
		SPLASH_DISPLAY_LENGHT *= 1000;
		iv_splash = (ImageView) findViewById(R.id.iv_splash);

		// For example, a URL ending in "/img/splash.png" gives ext ".png" and name "splash", which
		// is rebuilt as "splash.png". A URL with no '.' makes substring(-1) throw.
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
						eventid + "/"; String
				mainImagepath = util.setMckSplashDirpath("",strFolderName,eventid)+"/"+name;
System.out.println("assest: "+mainImagepath);
		
		// decodeFile returns null when the file is missing or cannot be decoded; the layout's own
		// background then stays.
		bmp = BitmapFactory.decodeFile(mainImagepath);

		BitmapDrawable background = null;
		Resources resources = getResources();
		background = new BitmapDrawable(resources, bmp);
		if (bmp != null) {
			iv_splash.setBackground(background);
		}
		System.gc();
		if(util.currentevents!=null && !UtilClass.isNullOrBlank(util.currentevents.eventName)){
			MyApplication.setScreenNameGa(this, util.currentevents.eventName +":Splash");
		}else{
			MyApplication.setScreenNameGa(this,"Event Splash");
		}
		// The user action is registered only when a user, a user id and a current event are all
		// present and a network is available. The callback ignores the result.
		if(util.user != null && util.user.userID != null && util.currentevents!=null ){
			if (UtilClass.isNetworkAvailable(this)) {
				RegisterUserActionTask task = new RegisterUserActionTask(this,"", new CompleteTask() {
					@Override
					public void completeTask(Object data) {
					}
				});
				task.execute(new String[] { util.currentevents.eventID, "17",util.user.userID,util.currentevents.eventID });
			} else {
					Toast.makeText(this, R.string.nonet, Toast.LENGTH_SHORT)
							.show();
			}
		}
		
        // The Handler is created on the main thread, so run() executes there after the delay. The
        // event id is checked again because the back key clears it, so pressing back before the
        // delay ends skips the hand-over.
        new Handler().postDelayed(new Runnable(){

			@Override
			public void run() {

				String strEventID=	pref.LoadPreferences(AppPreferences.Storage.CS_CURRENTEVENT.name());
				if(!UtilClass.isNullOrBlank(strEventID))
					util.navigateToTutorial(EventSplashScreenActivity.this,dbHandler,pref);
			}

        }, SPLASH_DISPLAY_LENGHT);

	
	}

	/**
	 * Picks the next screen from the current event's enabled disclaimers. With frequency "1" the
	 * disclaimer shows once: the key eventID+"disclaimer" is set to "true" on first display, and
	 * later visits go to MainHome_Activity. Other frequencies clear that key and show the
	 * disclaimer every time. With no disclaimers it goes straight to MainHome_Activity.
	 */
	private void navigateToApp() {
		Intent in;

		DataBaseHandler dbHandler = DataBaseHandler.getInstance(this);
		// The database is opened only around this query and closed before any navigation.
		dbHandler.open();

		ArrayList<Disclaimer> disclaimerList = dbHandler
				.getAllDisclaimerInfo(UtilClass.getInstance().currentevents
						.eventID, "true");
		dbHandler.close();

		if (disclaimerList != null && !disclaimerList.isEmpty()
				&& disclaimerList.get(0) != null
				&& disclaimerList.get(0).frequency.equalsIgnoreCase("1")) {

			String disclaimerShown = this.pref.LoadPreferences(UtilClass.getInstance().currentevents.eventID+"disclaimer");

			if (disclaimerShown != null && disclaimerShown.trim().length() > 0)
				in = new Intent(EventSplashScreenActivity.this,
						MainHome_Activity.class);
			else {
				this.pref.SavePreferences(UtilClass.getInstance().currentevents.eventID+"disclaimer", "true");
				in = new Intent(EventSplashScreenActivity.this,
						DisclaimerActivity.class);
				in.putExtra("AcceptanceLabel",
						disclaimerList.get(0).acceptenceLabel);
				in.putExtra("DisclaimerText",
						disclaimerList.get(0).disclaimerText);
			}

		} else {
			if (disclaimerList != null && !disclaimerList.isEmpty()) {
				this.pref.SavePreferences(UtilClass.getInstance().currentevents.eventID+"disclaimer", "");
				in = new Intent(EventSplashScreenActivity.this,
						DisclaimerActivity.class);
				in.putExtra("AcceptanceLabel",
						disclaimerList.get(0).acceptenceLabel);
				in.putExtra("DisclaimerText",
						disclaimerList.get(0).disclaimerText);

			} else {
				in = new Intent(EventSplashScreenActivity.this,
						MainHome_Activity.class);
			}
		}
		startActivity(in);
		finish();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			pref.SavePreferences(Storage.CS_CURRENTEVENT.name(), "");
			Intent in = new Intent(EventSplashScreenActivity.this, EventListActivity.class);
			startActivity(in);
			finish();
			// The back key is consumed here after leaving, and finish removes the splash from the
			// back stack.
			return false;

		}
		return super.onKeyUp(keyCode, event);
	}

}
