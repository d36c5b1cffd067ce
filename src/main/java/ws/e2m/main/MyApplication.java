/*
 * Sets up process-wide services for the app. attachBaseContext installs MultiDex before onCreate
 * runs. onCreate then starts crash reporting, obtains Firebase Analytics, makes sure an encryption
 * key is stored, and builds the dependency component that carries the network base URL. The static
 * analytics helpers share the static mFa, mGa and mTracker fields, so they need onCreate to have
 * set mFa first. getDefaultTracker also needs mGa, which only initializeGa assigns. Screens reach
 * the network component through getNetComponent.
 */
package ws.e2m.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.fabric.sdk.android.Fabric;

import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.transport.server_specific.AppModule;
import ws.e2m.main.transport.server_specific.DaggerNetComponent;
import ws.e2m.main.transport.server_specific.NetComponent;
import ws.e2m.main.transport.server_specific.NetModule;
import ws.e2m.main.transport.utils.VARS;
import ws.e2m.main.util.EncryptionDecryptionPrefManager;
import ws.e2m.main.util.UtilClass;

public class MyApplication extends Application {

    /**
     * False means analytics hits are really sent rather than dropped locally.
     */
    private static final boolean GA_IS_DRY_RUN = false;


    private static final String GA_PROPERTY_ID = "UA-XXXXXXXX-X";
    /**
     * Passed to setLocalDispatchPeriod, which takes seconds.
     */
    private static final int GA_DISPATCH_PERIOD = 1;
    private static final int GA_LOG_VERBOSITY = 1;

    private static final String TRACKING_PREF_KEY = "trackingPreference";

    private static Tracker mTracker;
    private static GoogleAnalytics mGa;
    private static FirebaseAnalytics mFa;
    /**
     * Controls both whether Firebase collection is enabled in initializeFirebaseAnalytic and the
     * early return in setGATracking.
     */
    private static boolean isGATrackerEnable = true;

    /**
     * Static so any code can reach the key store; it stays null until onCreate assigns it.
     */
    public static EncryptionDecryptionPrefManager encryptionDecryptionPrefManager;

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics.Builder().disabled(false).build());

        //initializing firebase googleanalytic
        initializeFirebaseAnalytic();

        //initialize encryption Decryption key
        {
            encryptionDecryptionPrefManager = new EncryptionDecryptionPrefManager(getApplicationContext());
            // A key is generated only when none is stored or the stored one is blank, so later
            // launches reuse the saved 16-character key instead of making a new one.
            if (UtilClass.isNullOrBlank(encryptionDecryptionPrefManager.getKey())) {
                encryptionDecryptionPrefManager.saveEncryptionDecryptionKey(EncryptionDecryption.RandomString(16));
            }
        }

        //initializing BaseUrl based on baseUrl dynamic
        {
            // Built once per process with the base URL from VARS; getNetComponent returns this
            // instance.
            mNetComponent = DaggerNetComponent.builder()
                    // list of modules that are part of this component need to be created here too
                    .appModule(new AppModule(this))
                    .netModule(new NetModule(VARS.baseurl))
                    .build();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        //enable multidex for more than 64K methods
        MultiDex.install(this);
    }

    private NetComponent mNetComponent;

    /**
     * Creates the tracker lazily on first call and returns the same one afterwards. It requires
     * mGa to have been set by initializeGa beforehand.
     */
    public static synchronized Tracker getDefaultTracker() {
        if (mTracker == null)
            mTracker = mGa.newTracker(GA_PROPERTY_ID);
        return mTracker;
    }

    private void initializeGa() {


        mGa = GoogleAnalytics.getInstance(this);

        mTracker = getDefaultTracker();


        Log.e("GA", "initializing GA");


        mGa.setLocalDispatchPeriod(GA_DISPATCH_PERIOD);
        mGa.setDryRun(GA_IS_DRY_RUN);

        mGa.getLogger().setLogLevel(GA_LOG_VERBOSITY);
    }

    private void initializeFirebaseAnalytic() {
        mFa = FirebaseAnalytics.getInstance(this);
        // Firebase takes this duration in milliseconds.
        mFa.setMinimumSessionDuration(1);
        mFa.setAnalyticsCollectionEnabled(isGATrackerEnable);
    }

    static public void setScreenNameGa(MainHome_Activity activity, final String className) {

        // Picked over the Activity overload when the caller holds a MainHome_Activity; both report
        // the same screen name to Firebase.
        mFa.setCurrentScreen(activity, className, null);
    }

    static public void setScreenNameGa(Activity activity, final String className) {

        mFa.setCurrentScreen(activity, className, null);
    }

    /**
     * Logs a Firebase event named logEventName whose bundle holds action, label and value. It does
     * nothing when tracking is off or any of the four object arguments is null, and a null
     * actionValue is sent as 0.
     */
    public static void setGATracking(Activity activity, String logEventName, String eventAction, String eventParams, Long actionValue) {

        //firebase analytics

        if (!isGATrackerEnable || activity == null || logEventName == null || eventAction == null || eventParams == null)
            return;

        if (actionValue == null)
            actionValue = 0l;

        //default tracker
        {

            mTracker = getGaTracker();

            final String GA_LOG_EVENT_PREFIX = UtilClass.CURRENT_EVENT_NAME_GA;

            Bundle bundle = new Bundle();
            bundle.putString("action", eventAction);
            bundle.putString("label", eventParams);
            bundle.putLong("value", actionValue);
            mFa.logEvent(logEventName, bundle);
        }
    }

    public boolean isTablet(Context context) {
        try {
            // Any failure reading the resource, such as it being absent, yields false, so the
            // device is treated as a phone.
            return context.getResources().getBoolean(R.bool.isTablet);
        } catch (Exception e) {
            // resource missing: treat as phone
        }
        return false;

    }

    static public Tracker getGaTracker() {
        return mTracker;
    }

    static public GoogleAnalytics getGaInstance() {
        return mGa;
    }

    public NetComponent getNetComponent() {
        return mNetComponent;
    }

}
