/*
 * Opens PlayerActivity through its real intent paths and checks the labels, the state text and
 * button, the saved last station, the favorites store and the intents sent to NotificationService.
 * open builds the activity with the Feed extra, or without it under the notification's main
 * action. deliver turns the next started-service intent into a running NotificationService, so
 * start and stop take effect.
 */
package com.alvilio.scannerradio.stop.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageButton;
import android.widget.TextView;

import com.appsjmonline.portlandpolicescanner.R;
import com.alvilio.scannerradio.stop.smart.database.FeedDatabase;
import com.alvilio.scannerradio.stop.smart.models.Feed;
import com.alvilio.scannerradio.stop.smart.notification.NotificationService;
import com.alvilio.scannerradio.stop.smart.prefs.LastStationPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

	/**
	 * Same id and address as the Seattle row the directory serves in MainActivityTest.
	 */
	static final Feed FEED = new Feed("980 listeners", "Washington", "King", "11006", "Seattle Police Dispatch",
			"Public Safety", "Online", "127.0.0.1:8000/sea_police");

	static PlayerActivity open(Feed feed) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class);
		if (feed != null)
			intent.putExtra("Feed", feed);
		else
			intent.setAction("com.alvilio.scannerradio.stop.smart.notification.action.main");
		// setup runs the lifecycle through resume, so play has already run and sent its
		// startforeground intent when this returns.
		return Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
	}

	static String text(PlayerActivity player, int id) {
		return ((TextView) player.findViewById(id)).getText().toString();
	}

	/** Hands the intent that the player started on to the notification service, as Android would. */
	static NotificationService deliver(PlayerActivity player, String action) {
		Intent intent = shadowOf(player).getNextStartedService();
		assertEquals("com.alvilio.scannerradio.stop.smart.notification.action." + action, intent.getAction());
		// Each call consumes one started-service intent, and the asserted action pins the order in
		// which play and stop send them.
		return Robolectric.buildService(NotificationService.class, intent).create().startCommand(0, 1).get();
	}

	@Test
	public void playsTheFeedItIsOpenedWithAndStopsAndPlaysAgain() {
		PlayerActivity player = open(FEED);
		assertEquals("Seattle Police Dispatch", text(player, R.id.textView1));
		assertEquals("Washington - King", text(player, R.id.textView2));
		assertEquals("Playing", text(player, R.id.textView5));
		assertEquals("11006", LastStationPrefs.loadLastStation(player).getFeedId());
		NotificationService service = deliver(player, "startforeground");
		assertNotNull(shadowOf(service).getLastForegroundNotification());

		// This click comes while playing, so it sends stopforeground; only after the service
		// handles it does the screen read Idle and offer Play.
		player.findViewById(R.id.button1).performClick();
		deliver(player, "stopforeground");
		assertEquals("Idle", text(player, R.id.textView5));
		assertEquals("Play", text(player, R.id.button1));
		// In state 1 the same button plays directly and queues a new startforeground.
		player.findViewById(R.id.button1).performClick();
		assertEquals("Playing", text(player, R.id.textView5));
		deliver(player, "startforeground");
	}

	@Test
	public void favoriteButtonAddsThenRemovesTheFeed() {
		PlayerActivity player = open(FEED);
		ImageButton favorite = (ImageButton) player.findViewById(R.id.imageButton1);
		FeedDatabase store = new FeedDatabase(player);
		assertEquals(R.drawable.ic_btn_fav_b, shadowOf(favorite.getDrawable()).getCreatedFromResId());

		favorite.performClick();
		assertEquals("11006", store.loadFavorites().get(0).getFeedId());
		assertEquals(R.drawable.ic_btn_fav_f, shadowOf(favorite.getDrawable()).getCreatedFromResId());

		favorite.performClick();
		// An empty store yields null from loadFavorites, not an empty list.
		assertNull(store.loadFavorites());
		assertEquals(R.drawable.ic_btn_fav_b, shadowOf(favorite.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void openedWithoutAFeedItPlaysTheLastStation() {
		// The first open saves the station; after it finishes, only the saved preference is left
		// for the second open to use.
		open(FEED).finish();
		PlayerActivity player = open(null);
		assertEquals("Seattle Police Dispatch", text(player, R.id.textView1));
		assertEquals("Playing", text(player, R.id.textView5));
	}
}
