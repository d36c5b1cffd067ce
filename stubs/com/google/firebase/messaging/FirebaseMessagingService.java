// Stand-in for Firebase Cloud Messaging's service base class: no push service here, so no message arrives.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

	public void onMessageReceived(RemoteMessage message) {
	}

	@Override
	public final IBinder onBind(Intent intent) {
		return null;
	}
}
