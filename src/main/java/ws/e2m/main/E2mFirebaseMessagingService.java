package ws.e2m.main;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Receives a push and hands its data payload, as intent extras, to GCMIntentService.
 */
public class E2mFirebaseMessagingService extends FirebaseMessagingService {

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		Intent intent = new Intent();
		for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet())
			intent.putExtra(entry.getKey(), entry.getValue());
		GCMIntentService.enqueueWork(this, intent);
	}
}
