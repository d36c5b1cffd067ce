/*
 * Turns incoming push payloads into status-bar notifications that open a screen chosen by the
 * app's current state. Work arrives through enqueueWork and runs in onHandleWork on a background
 * thread. That method reads the message, time, type, event and instance extras, stores ordinary
 * messages in the local notification table, and passes them to generateNotification.
 * generateNotification picks the target activity from whether the app is in the background and
 * which activity tops the task. It packs the same four values into a PendingIntent and hands the
 * builder to setNotification, which creates a channel on Android O and later before posting.
 */
package ws.e2m.main;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;
import android.support.v4.app.NotificationCompat;
import android.text.Html;

import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Notification;
import ws.e2m.main.screens.EventListActivity;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.SplashScreen;
import ws.e2m.main.util.AppPreferences;

public class GCMIntentService extends JobIntentService {


    public static final String GCM_TOKEN = "gcmToken";

    /**
     * Unique job ID for this service.
     */
    private static final int JOB_ID = 1;

    /**
     * Preferences helper, created afresh for each stored message; it supplies the logged-in user
     * id saved with the notification row.
     */
    public AppPreferences pref;

    /**
     * Convenience method for enqueuing work in to this service.
     */
    public static void enqueueWork(Context context, Intent work) {
        // The job id must stay the same on every enqueue for this class, because JobIntentService
        // ties one id to one service.
        enqueueWork(context, GCMIntentService.class, JOB_ID, work);
    }


    /**
     * * Create a notification to inform the user that server has sent a message.
     */
    private void generateNotification(Context context, String message, String screenIdText, String eventId, String id) {

        // Casting the millisecond clock to int keeps only its low 32 bits, so the id can be
        // negative; for example 4294967297 ms becomes 1. The same value is the notification id and
        // the PendingIntent request code, so notifications posted in different milliseconds do not
        // replace each other.
        int notificationId = (int) Calendar.getInstance().getTimeInMillis();

        Uri defaultSoundUrl = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        String strTitle = context.getString(R.string.app_name);

        // The "default" channel named here is replaced on Android O and later, where
        // setNotification sets the channel id to the event id.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "default")
                .setSmallIcon(R.drawable.ic_stat_notify_msg)
                .setContentTitle(strTitle)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setSound(defaultSoundUrl)
                .setPriority(NotificationManager.IMPORTANCE_HIGH)
                .setTicker(message);

        mBuilder.setAutoCancel(true);


        // Three targets: the splash screen when the app is in the background, the event list when
        // the app is in front but another activity is on top, and the home screen when it is the
        // top activity.
        if (isApplicationSentToBackground(context)) {
            Intent intent = new Intent(context, SplashScreen.class);

            // Optional parameters

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            Bundle bundle = new Bundle();

            bundle.putString("COMINGFROM", "PUSHMESSAGE");
            bundle.putString("PUSHMSGTYPE", screenIdText);
            bundle.putString("PUSHMSGEVENTID", eventId);
            bundle.putString("PUSHMSGINSTANCEID", id);

            // Adds one more copy of the instance id under a key made from the truncated current
            // time, so the key differs from one notification to the next.
            bundle.putString((String.valueOf((int) Calendar.getInstance().getTimeInMillis())), id);

            intent.putExtras(bundle);

            // FLAG_UPDATE_CURRENT replaces the extras of a matching pending intent, while the
            // per-notification request code keeps each notification's intent separate.
            PendingIntent pIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            mBuilder.setContentIntent(pIntent);

            setNotification(context, notificationId, mBuilder, message, eventId, strTitle);

        } else if (!isApplicationMainActivity(context)) {
            Intent intent = new Intent(context, EventListActivity.class);

            // Optional parameters
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            Bundle bundle = new Bundle();

            bundle.putString("COMINGFROM", "PUSHMESSAGE");
            bundle.putString("PUSHMSGTYPE", screenIdText);
            bundle.putString("PUSHMSGEVENTID", eventId);
            bundle.putString("PUSHMSGINSTANCEID", id);

            bundle.putString((String.valueOf((int) Calendar.getInstance().getTimeInMillis())), id);
            intent.putExtras(bundle);

            PendingIntent pIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            mBuilder.setContentIntent(pIntent);

            setNotification(context, notificationId, mBuilder, message, eventId, strTitle);

        } else {

            Intent intent = new Intent(context, MainHome_Activity.class);

            // Optional parameters
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            Bundle bundle = new Bundle();

            bundle.putString("COMINGFROM", "PUSHMESSAGE");
            bundle.putString("PUSHMSGTYPE", screenIdText);
            bundle.putString("PUSHMSGEVENTID", eventId);
            bundle.putString("PUSHMSGINSTANCEID", id);

            bundle.putString((String.valueOf((int) Calendar.getInstance().getTimeInMillis())), id);
            intent.putExtras(bundle);

            PendingIntent pIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            mBuilder.setContentIntent(pIntent);

            setNotification(context, notificationId, mBuilder, message, eventId, strTitle);

            // The home screen is already showing, so besides posting the notification a broadcast
            // goes to its NotificationReceiver, signalling the open screen at once.
            Intent broadcastIntent = new Intent(context, MainHome_Activity.NotificationReceiver.class);
            context.sendBroadcast(broadcastIntent);
        }

    }


    //Set notification
    public void setNotification(Context context, int notificationId, NotificationCompat.Builder mBuilder, String message,String private_id_for_notification_channel_id,String private_name_for_notification_channel) {
        NotificationManager mNotifyMgr =(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // From Android O a notification must name a channel. A channel is therefore created with
        // the fifth argument as its id and the sixth as its name, and the builder is pointed at
        // it. Creating a channel whose id already exists does not add a second one.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
        {

            int importance = NotificationManager.IMPORTANCE_HIGH;
            {
                NotificationChannel notificationChannel = new NotificationChannel(private_id_for_notification_channel_id,private_name_for_notification_channel,importance);
                notificationChannel.setDescription(message);
                mBuilder.setChannelId(private_id_for_notification_channel_id);
                mBuilder.setCategory("msg");
                mBuilder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
                // Alternating off and on durations in milliseconds, starting with a 100 ms wait
                // before the first buzz.
                mBuilder.setVibrate(new long[]{100,200,300,400,500,400,300,200,400});
                notificationChannel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
                mNotifyMgr.createNotificationChannel(notificationChannel);
            }
        }
        // Builds the notification and issues it.
        mNotifyMgr.notify(notificationId, mBuilder.build());

    }

    //to check whether another app is in the foreground
    public boolean isApplicationSentToBackground(final Context context) {
        return MainHome_Activity.isApplicationSentToBackground(context);
    }


    //to check if the app is running on background in MainHome_Activity screen
    public boolean isApplicationMainActivity(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is requested and its top activity decides the answer; an empty list
        // counts as not being on the home screen.
        List<ActivityManager.RunningTaskInfo> info = am.getRunningTasks(1);
        if (!info.isEmpty()) {
            // A substring match on the full class name, so any class whose name contains
            // .screens.MainHome_Activity counts.
            int pos_layout = info.get(0).topActivity.getClassName().indexOf(".screens.MainHome_Activity");
            if(pos_layout>-1){
                return true;
            }else{
                return  false;
            }
        }
        return false;
    }



    @Override
    protected void onHandleWork(@NonNull Intent intent) {

        // Each value stays an empty string when its extra is absent.
        String msg = "";
        String msgtime = "";
        String msgType = "";
        String eventId = "";
        String eventInstanceId = "";


        if (intent.hasExtra("message")) {
            try {
                // The text is first URL-decoded as UTF-8, then Java escapes are turned into
                // characters; for example Hi%20there%5Cn becomes "Hi there" followed by a newline.
                msg = StringEscapeUtils.unescapeJava(URLDecoder.decode(String.valueOf(intent.getStringExtra("message").toString()), "UTF-8"));

            } catch (Exception ex) {
                // When decoding throws, for example on a % not followed by two hex digits, the raw
                // text is re-read as UTF-8 and unescaped. Html.fromHtml then reduces any markup to
                // plain text.
                byte[] messageBytes = new String(intent.getStringExtra("message").toString()).getBytes();

                msg = Html.fromHtml(StringEscapeUtils.unescapeJava(new String(messageBytes, Charset.forName("UTF-8")))).toString();
            }
        }

        if (intent.hasExtra("time")) {
            msgtime = intent.getStringExtra("time");
        }
        if (intent.hasExtra("type")) {
            msgType = intent.getStringExtra("type");
        }
        if (intent.hasExtra("eventid")) {
            eventId = intent.getStringExtra("eventid");
        }
        if (intent.hasExtra("ID")) {
            eventInstanceId = intent.getStringExtra("ID");
        }
        System.out.println("GCM msg recvd>>" + msg + " time: " + msgtime + " type: " + msgType + "EventId:" + eventId + "instanceID:" + eventInstanceId);

        // A payload carrying channel_sid is shown with screen type 21 and empty ids and is never
        // written to the database. Its text comes from twi_body, or a fixed fallback when that
        // extra is missing.
        if (intent.hasExtra("channel_sid")) {
            String twi_sid = intent.getStringExtra("channel_sid");
            String fmMSg = "";
            if (intent.hasExtra("twi_body")) {
                fmMSg = intent.getStringExtra("twi_body");
            }else {
                fmMSg = "Twilio msg";
            }
            // Twilio message;

            generateNotification(GCMIntentService.this, fmMSg , "21", "", "");

        } else if(msg.trim().length()>0) {
            // Reached only when the decoded message has non-blank text; a blank message without
            // channel_sid yields neither a stored row nor a notification.
            pref = new AppPreferences(GCMIntentService.this);

            //store the message in the local database
            {
                DataBaseHandler dbcon = DataBaseHandler.getInstance(GCMIntentService.this);
                Notification notificationObj = new Notification();
                notificationObj.title = msg;
                notificationObj.dateTime = msgtime;
                notificationObj.screenId = msgType;
                notificationObj.eventId = eventId;
                notificationObj.Id = eventInstanceId;
                notificationObj.userId = pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ID.name());
                // New rows start unread.
                notificationObj.isRead = "0";
                // The database is opened just around the insert-or-update and closed right after
                // it.
                dbcon.open();
                DataBaseHandler.insertorupdateNotification(notificationObj);
                dbcon.close();
            }

            // Posted after the row is stored, with the same type, event and instance ids as the
            // row.
            generateNotification(GCMIntentService.this, msg, msgType, eventId, eventInstanceId);

        }

    }


}
