/*
 * Turns incoming Firebase messages that carry a notification part into a system notification whose
 * tap opens MainActivity. Messages holding only data produce nothing visible.
 */
package com.alvilio.scannerradio.stop.smart.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.appsjmonline.portlandpolicescanner.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.alvilio.scannerradio.stop.smart.MainActivity;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		new JSONObject(remoteMessage.getData());

		// A data message carries no notification part.
		if (remoteMessage.getNotification() != null)
			sendNotification(remoteMessage.getNotification().a());

	}

	/**
	 * Shows a fixed title with the message text as body, plays the default notification sound, and
	 * auto-cancels so tapping the notification also dismisses it.
	 */
	private void sendNotification(String messageBody) {
		Intent intent = new Intent(this, MainActivity.class);
		// CLEAR_TOP brings an existing MainActivity forward and closes activities above it instead
		// of stacking a new instance.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// FLAG_ONE_SHOT lets this pending intent be sent only once.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_ONE_SHOT);

		Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.mipmap.ic_launcher)
				.setContentTitle("FCM Message")
				.setContentText(messageBody)
				.setAutoCancel(true)
				.setSound(defaultSoundUri)
				.setContentIntent(pendingIntent);

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// The fixed id 0 means each new message replaces the previous notification rather than
		// adding another.
		notificationManager.notify(0, notificationBuilder.build());
	}
}
