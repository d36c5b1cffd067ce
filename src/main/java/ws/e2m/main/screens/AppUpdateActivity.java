/*
 * Splash screen that logs the stored user back in without input and then routes to the event home
 * or the event list. onCreate reads the stored email and login id from preferences and, when a
 * login id exists, starts e2mLogin, which chains an email validation task into a user login task.
 * The plain and SSO login paths both end in callPostLogin, which saves the user, loads events and
 * downloads the selected event's data before opening MainHome_Activity. Each step runs in an async
 * task whose callback starts the next one, and the shared UtilClass instance carries the user and
 * current event between them.
 */
package ws.e2m.main.screens;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.EmailValidationTask;
import ws.e2m.main.asynctask.EventTask;
import ws.e2m.main.asynctask.GenericDataDownloadTask;
import ws.e2m.main.asynctask.LoginTypeTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.SITAuthenticationTask;
import ws.e2m.main.asynctask.UserLoginTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ClientData;
import ws.e2m.main.models.Event;
import ws.e2m.main.models.ProfileUser;
import ws.e2m.main.models.SSODetail;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.parser.GenericEmailValidationParser;
import ws.e2m.main.parser.ParseLoginType;
import ws.e2m.main.parser.ParseUser;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class AppUpdateActivity extends Activity {

    /**
     * Filled from the email validation result and preferences in e2mLogin just before
     * UserLoginTask runs with them.
     */
    String userId="";
    String password="";
    String type="";

    DataBaseHandler dbHandler;
    private ClientData mClientData;
    public AppPreferences pref;
    UtilClass util;
    String storedUserID,storedEmail;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splash);

        util = UtilClass.getInstance();
        pref = new AppPreferences(getApplicationContext());
        ((ProgressBar) findViewById(R.id.loading)).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.tv_text)).setVisibility(View.VISIBLE);
        ((RelativeLayout)findViewById(R.id.rr_loader)).setVisibility(View.VISIBLE);

        dbHandler = DataBaseHandler.getInstance(this);

        String storedEmailtemp = pref.LoadPreferences(AppPreferences.Storage.CS_USER_NAME.name());
        // If decryption throws or returns null, the fallback below reads the raw stored value, so
        // an email saved without encryption still works.
        try {
            storedEmail = EncryptionDecryption.decryptemailString(storedEmailtemp, MyApplication.encryptionDecryptionPrefManager.getKey());
        }
        catch (Exception e)
        {

        }
        if(storedEmail==null)
            storedEmail=pref.LoadPreferences(AppPreferences.Storage.CS_USER_NAME.name());

        storedUserID = pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ID.name());

        // Without a stored login id nothing further starts and the loader stays on screen.
        if (!UtilClass.isNullOrBlank(storedUserID))
            appUpgrade(storedEmail);

    }

    public void e2mLogin(final String loginID) {
        new EmailValidationTask(AppUpdateActivity.this, new CompleteTask() {

            @Override
            public void completeTask(Object result) {
                if (result instanceof GenericEmailValidationParser) {
                    GenericEmailValidationParser mParseEmail = (GenericEmailValidationParser) result;
                    // statusCode must be numeric when present, since parseInt throws
                    // NumberFormatException on other text; only 1 counts as success, and any other
                    // result ends the chain without a message.
                    if (mParseEmail.statusCode != null && mParseEmail.statusCode.length() > 0
                            && Integer.parseInt(mParseEmail.statusCode) == 1) {

                        type = mParseEmail.loginType;
                        userId = mParseEmail.userID;
                        password = pref.LoadPreferences(AppPreferences.Storage.CS_USER_PASS.name());

                        new UserLoginTask(AppUpdateActivity.this, new CompleteTask() {
                            @Override
                            public void completeTask(Object result) {
                                if (result instanceof ParseUser) {
                                    ParseUser mParseUser = (ParseUser) result;
                                    if (mParseUser.statusCode != null && mParseUser.statusCode.length() > 0
                                            && Integer.parseInt(mParseUser.statusCode) == 1) {//successful
                                        if (mParseUser.user != null) {
                                            // The login callback can arrive after the activity is
                                            // gone, so post-login work runs only on a live
                                            // activity.
                                            if (!isDestroyed()) {
                                                callPostLogin(mParseUser.user);
                                            }
                                        }
                                    }
                                }
                            }
                        }).execute(userId, password, type, loginID);
                    }
                }
            }
        }).execute(loginID, "");
    }

    /**
     * Refreshes the client, SSO and exception-email tables from LoginTypeTask, then picks SSO or
     * e2m login from the first client row.
     */
    private void loginType(final String loginID)
    {
        new LoginTypeTask(AppUpdateActivity.this,new CompleteTask()
        {
            @Override
            public void completeTask(Object result)
            {
                if(result instanceof ParseLoginType)
                {
                    // Reset first so that only the direct-URL branch below turns SSO-direct on.
                    UtilClass.ISSSODIRECT = false;
                    ParseLoginType ParseClientData=(ParseLoginType)result;
                    // The three tables are emptied before the new lists are written, so a response
                    // with an empty list leaves that table empty.
                    dbHandler.ExecuteRequest("DELETE FROM\t ClientData");
                    dbHandler.ExecuteRequest("DELETE FROM\t SSODetail");
                    dbHandler.ExecuteRequest("DELETE FROM\t ExceptionEmail");
                    if(ParseClientData!=null && ParseClientData.ClientDataList!=null && !ParseClientData.ClientDataList .isEmpty())
                    {
                        dbHandler.insertorupdateTableClientData(ParseClientData.ClientDataList);
                    }
                    if(ParseClientData!=null && ParseClientData.SSODetailList!=null && !ParseClientData.SSODetailList .isEmpty())
                    {
                        dbHandler.insertorupdateTableSSODetailData(ParseClientData.SSODetailList);
                    }
                    if(ParseClientData!=null && ParseClientData.ExceptionEmailList!=null && !ParseClientData.ExceptionEmailList .isEmpty())
                    {
                        dbHandler.insertorupdateTableExceptionEmailData(ParseClientData.ExceptionEmailList);
                    }
                    ArrayList<ClientData> mList=dbHandler.getAllClientData(null);
                    if(mList!=null && !mList.isEmpty())
                    {
                        // Only the first client row decides the path, and its directURL must not
                        // be null or equalsIgnoreCase throws.
                        mClientData=mList.get(0);
                        util.clientId=mClientData.ClientId;

                        if(mClientData.directURL.equalsIgnoreCase("true"))
                        {
                            ArrayList<SSODetail> mSSODetailsList = dbHandler.getAllSSODetails(mClientData.ClientId);
                            if (mSSODetailsList != null && !mSSODetailsList.isEmpty()) {
                                // The first SSO entry for the client wins; the default URL is used
                                // only when there are none and the default domain flag is set.
                                UtilClass.SSOURL = mSSODetailsList.get(0).SSOUrl;
                            } else if (UtilClass.HAS_DEFAULT_SSO_DOMAIN) {
                                UtilClass.SSOURL = UtilClass.DEFAULT_SSO_URL;
                            }
                            UtilClass.ISSSOUSER = true;
                            UtilClass.ISSSODIRECT = true;
                            UtilClass.ISSSOENABLED = true;
                            ssoLoginUser(loginID);
                        }
                        else
                        {
                            e2mLogin(loginID);
                        }
                    }
                }
            }
        }).execute();
    }

    private void ssoLoginUser(final String loginId)
    {
        new SITAuthenticationTask(AppUpdateActivity.this, new CompleteTask() {
            @Override
            public void completeTask(Object result) {
                if (result instanceof ParseUser) {
                    ParseUser mParseUser = (ParseUser) result;
                    if (mParseUser.statusCode != null && mParseUser.statusCode.length() > 0
                            && Integer.parseInt(mParseUser.statusCode) == 1) {//successful
                        if (mParseUser.user != null) {
                            // Stores the login id passed in as the user name and the id returned
                            // by the server as the login id, plus the access token, before
                            // post-login runs.
                            SITsetSharePreferenceValue(loginId, mParseUser.user.userID,mParseUser.accessToken);
                            callPostLogin(mParseUser.user);
                        }
                    }
                }
            }
        }).execute(loginId);
    }

    void SITsetSharePreferenceValue(String emailId, String loginId, String accessToken) {
        pref.SavePreferences(AppPreferences.Storage.CS_USER_NAME.name(), emailId);
        pref.SavePreferences(AppPreferences.Storage.CS_LOGIN_ID.name(), loginId);
        pref.SavePreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name(), accessToken);
    }

    void callPostLogin(ProfileUser user) {
        // Keeps the user in the shared UtilClass instance, which the later callbacks read for the
        // user id.
        util.user = user;
        // The user row is written within its own open and close of the database before EventTask
        // receives the same handler.
        dbHandler.open();
        dbHandler.insertUser(user);
        dbHandler.close();
        new EventTask(AppUpdateActivity.this, dbHandler, new ProcessTask() {
            @Override
            public void completeTask() {
                String currentEventId = pref
                        .LoadPreferences(AppPreferences.Storage.CS_CURRENTEVENT
                                .name());
                Event eve = util.getSelectedEvent(dbHandler, pref);
                // The home path needs both the saved current event id and a selected event; if
                // either is missing, the user goes to the event list.
                if (!UtilClass.isNullOrBlank(currentEventId) && eve != null) {
                    util.currentevents = eve;
                    util.initiateGCM(AppUpdateActivity.this);

                    // download the event data in the background
                    new GenericDataDownloadTask(
                            AppUpdateActivity.this, false,
                            "", dbHandler,
                            util.currentevents.eventID, util.user.userID,
                            new ProcessTask() {

                                @Override
                                public void completeTask() {
                                    util.setEventSettings(dbHandler);
                                    // If no user or user id is set when the download finishes,
                                    // none of the steps below run and the activity stays open.
                                    if (util.user != null
                                            && !UtilClass
                                            .isNullOrBlank(util.user.userID)) {
                                        UtilClass.MSG_COUNT = dbHandler
                                                .getAllMsgCount(
                                                        util.currentevents.eventID,
                                                        util.user.userID);
                                        UtilClass.NTS_COUNT = dbHandler
                                                .getAllNoteCount(
                                                        util.currentevents.eventID,
                                                        util.user.userID);

                                        util.downloadTutorialAssets(
                                                AppUpdateActivity.this,
                                                dbHandler, util.currentevents, false);

                                        // The upgrade preference is cleared to an empty string
                                        // only on the path that opens the home screen.
                                        pref.SavePreferences(
                                                AppPreferences.Storage.IS_APP_UPGRADE.name(),"");

                                        Intent intent = new Intent(
                                                AppUpdateActivity.this,
                                                MainHome_Activity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            }).execute();
                    // Runs right after the download task starts, not after it finishes, so the two
                    // run at the same time.
                    util.InitialDataEventMicroServices(dbHandler);
                } else {
                    Intent intent = new Intent(AppUpdateActivity.this,
                            EventListActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }, false, "false").execute(util.user.userID, "", "", "", "0", "");


    }


    /**
     * The stored email serves as the login id for email validation.
     */
    private void appUpgrade(String loingid )
    {
        e2mLogin(loingid );
    }
}
