/*
 * Covers both notification paths. The first is the playback notification NotificationService posts
 * when PlayerActivity plays; its cancel button stops playback and removes it. The second is the
 * push notification MyFirebaseMessagingService builds from a message. It also checks that a
 * refreshed token reaches the directory server. Services are started by hand with the intents the
 * app itself sends.
 */
package com.alvilio.scannerradio.stop.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.appsjmonline.portlandpolicescanner.R;
import com.alvilio.scannerradio.stop.smart.fcm.MyFirebaseInstanceIDService;
import com.alvilio.scannerradio.stop.smart.fcm.MyFirebaseMessagingService;
import com.alvilio.scannerradio.stop.smart.models.Feed;
import com.alvilio.scannerradio.stop.smart.notification.NotificationService;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest extends DirectoryTestSupport {

	static NotificationManager notifications() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void playbackNotificationShowsTheFeedAndItsCancelStopsPlayback() {
		PlayerActivity player = PlayerActivityTest.open(new Feed("1250 listeners", "Oregon", "Multnomah", "11002",
				"Multnomah County Sheriff and Fire", "Public Safety", "Online", "127.0.0.1:8000/mult_sheriff"));
		NotificationService service = PlayerActivityTest.deliver(player, "startforeground");
		Notification notification = shadowOf(service).getLastForegroundNotification();
		// The ongoing flag keeps the playback notification from being swiped away while the feed
		// plays.
		assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertEquals(1, shadowOf(notifications()).size());

		Context app = RuntimeEnvironment.getApplication();
		// contentView is a RemoteViews, so it is inflated here to read its texts and click its
		// button as the system would.
		View bar = notification.contentView.apply(app, new FrameLayout(app));
		// The 33-character description is cut, here after 24 characters, with " ..." appended. The
		// location reads county before state, the reverse of the player screen.
		assertEquals("Multnomah County Sheriff ...", ((TextView) bar.findViewById(R.id.textView1)).getText().toString());
		assertEquals("Multnomah - Oregon", ((TextView) bar.findViewById(R.id.textView2)).getText().toString());

		bar.findViewById(R.id.imageButton1).performClick();
		// The cancel button's intent arrives as a started-service intent and is passed to the
		// running service with start id 2, as a second delivery.
		Intent cancel = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		service.onStartCommand(cancel, 0, 2);
		assertEquals("Idle", PlayerActivityTest.text(player, R.id.textView5));
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertEquals(0, shadowOf(notifications()).size());
	}

	@Test
	public void pushMessageBecomesANotificationThatOpensTheMainScreen() {
		MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
		service.onMessageReceived(new RemoteMessage(Collections.singletonMap("feed", "11001"), "Pursuit on I-5"));

		Notification notification = shadowOf(notifications()).getNotification(0);
		assertEquals("FCM Message", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Pursuit on I-5", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(MainActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

		// A second message, even with a null body, still leaves one notification, so pushes do not
		// pile up.
		service.onMessageReceived(new RemoteMessage(Collections.singletonMap("feed", "11002"), null));
		assertEquals(1, shadowOf(notifications()).size());
	}

	@Test
	public void refreshedTokenReachesTheServer() throws Exception {
		Robolectric.setupService(MyFirebaseInstanceIDService.class).onTokenRefresh();
		String token = FirebaseInstanceId.getInstance().d();
		// The token is sent over the network, so the test waits until the server has recorded this
		// exact token.
		idleUntil(() -> directory.tokens.contains(token));
	}
}
