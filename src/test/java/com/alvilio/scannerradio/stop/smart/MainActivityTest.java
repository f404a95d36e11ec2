/*
 * Drives MainActivity and NewFeedsActivity under Robolectric against the directory server. Each
 * test builds the screen and waits with loaded or idleUntil for Volley's answers. It then checks
 * list rows, titles, the Feed handed to PlayerActivity, and what Back and the menu do. tab finds a
 * tab among the fragments the pager has created, and openedFeed reads the next activity the screen
 * started.
 */
package com.alvilio.scannerradio.stop.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

import com.appsjmonline.portlandpolicescanner.R;
import com.alvilio.scannerradio.stop.smart.database.FeedDatabase;
import com.alvilio.scannerradio.stop.smart.fragments.BrowseFeedsFragment;
import com.alvilio.scannerradio.stop.smart.fragments.FavoritesFragment;
import com.alvilio.scannerradio.stop.smart.fragments.NewFeedsActivity;
import com.alvilio.scannerradio.stop.smart.fragments.TopFeedsFragment;
import com.alvilio.scannerradio.stop.smart.models.Country;
import com.alvilio.scannerradio.stop.smart.models.Feed;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends DirectoryTestSupport {

	/**
	 * The pager creates fragments only for pages next to the current one, so the browse tab must
	 * be selected before this can find it.
	 */
	static <T extends Fragment> T tab(MainActivity activity, Class<T> type) {
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
			if (type.isInstance(fragment))
				return type.cast(fragment);
		throw new AssertionError(type.getSimpleName() + " is not shown");
	}

	static Feed openedFeed(Activity from) {
		// getNextStartedActivity consumes the intent, so each click's intent is checked once.
		Intent player = shadowOf(from).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
		return (Feed) player.getSerializableExtra("Feed");
	}

	@Test
	public void opensOnThreeTabsWithTheTopFeedsAndItsMenu() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		PagerAdapter tabs = activity.viewPager.getAdapter();
		assertEquals(3, tabs.getCount());
		assertEquals("Top 50|Favorite|Browse Feeds", tabs.getPageTitle(0) + "|" + tabs.getPageTitle(1) + "|" + tabs.getPageTitle(2));

		TopFeedsFragment top = tab(activity, TopFeedsFragment.class);
		ListView list = loaded(top);
		assertEquals(8, list.getCount());
		// Rows 0 and 1 pin the order in which the directory's top feeds are shown.
		assertEquals("Portland Police Bureau | Oregon - Multnomah | Online | Public Safety | 1250 listeners", row(list, 0));
		assertEquals("Seattle Police Dispatch | Washington - King | Online | Public Safety | 980 listeners", row(list, 1));
		assertEquals("Offline", row(list, 4).split(" \\| ")[2]);

		// The second row must carry feed 11006, with its address built as host:port plus mount.
		shadowOf(list).performItemClick(1);
		Feed feed = openedFeed(activity);
		assertEquals("11006", feed.getFeedId());
		assertEquals("127.0.0.1:8000/sea_police", feed.getFeedUrl());

		// Refresh only counts once a different adapter is attached, which proves a new response
		// was handled and the old list did not simply stay.
		shadowOf(activity).clickMenuItem(R.id.action_refresh);
		loaded(top.getView(), list.getAdapter());
		assertEquals(8, list.getCount());

		shadowOf(activity).clickMenuItem(R.id.action_new_feeds);
		assertEquals(NewFeedsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void browseGoesDownToAFeedAndBackClimbsUpThenLeaves() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		activity.viewPager.setCurrentItem(2);
		View browse = tab(activity, BrowseFeedsFragment.class).getView();
		ListView list = loaded(browse, null);
		assertEquals("United States", ((Country) list.getItemAtPosition(0)).getName());
		assertEquals(3, list.getCount());

		String[] titles = { "States", "Counties", "Feeds" };
		int[] counts = { 2, 3, 3 };
		// Each level is entered by clicking the first row and checked by title and row count: 2
		// states, 3 counties, then 3 feeds.
		for (int level = 0; level < 3; level++) {
			Adapter before = list.getAdapter();
			shadowOf(list).performItemClick(0);
			list = loaded(browse, before);
			assertEquals(titles[level], activity.getSupportActionBar().getTitle());
			assertEquals(counts[level], list.getCount());
		}
		assertEquals("Portland Police Bureau | Oregon - Multnomah | Online | Public Safety | 1250 listeners", row(list, 0));
		shadowOf(list).performItemClick(2);
		assertEquals("11003", openedFeed(activity).getFeedId());

		String[] up = { "Counties", "States", "Countries" };
		// Back climbs Feeds to Counties, Counties to States and States to Countries through the
		// browse tab's refresh broadcast; only at Countries does Back finish the activity.
		for (String title : up) {
			Adapter before = list.getAdapter();
			activity.onBackPressed();
			list = loaded(browse, before);
			assertEquals(title, activity.getSupportActionBar().getTitle());
		}
		assertEquals(3, list.getCount());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void favoriteTabShowsTheStoreAndIsReloadedWhenSelected() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		View favorites = tab(activity, FavoritesFragment.class).getView();
		// With no favorites stored, the tab shows its error view.
		assertEquals(View.VISIBLE, favorites.findViewById(R.id.linearLayout1).getVisibility());

		new FeedDatabase(activity).addFavorite(new Feed("95 listeners", "Oregon", "Washington", "11005",
				"Hillsboro Police", "Public Safety", "Offline", "127.0.0.1:8000/hillsboro_pd"));
		// Selecting tab 1 sends the favorites refresh, which reads the row just stored.
		activity.viewPager.setCurrentItem(1);
		ListView list = (ListView) favorites.findViewById(R.id.listView1);
		// loaded would return at once here because the error view is already visible, so the wait
		// is on the adapter instead.
		idleUntil(() -> list.getAdapter() != null);
		assertEquals("Hillsboro Police | Oregon - Washington | Offline | Public Safety | 95 listeners", row(list, 0));
		shadowOf(list).performItemClick(0);
		assertEquals("11005", openedFeed(activity).getFeedId());
	}

	@Test
	public void newFeedsScreenListsTheNewestAndGoesBack() throws Exception {
		NewFeedsActivity screen = Robolectric.setupActivity(NewFeedsActivity.class);
		// This screen has no fragment, so its content root serves as the screen for loaded.
		ListView list = loaded(screen.findViewById(android.R.id.content), null);
		assertEquals("New Feeds", screen.getSupportActionBar().getTitle());
		assertEquals(8, list.getCount());
		assertEquals("King County Metro Transit | Washington - King | Online | Rail | 140 listeners", row(list, 0));
		assertTrue(row(list, 1).startsWith("Washington County Fire and EMS"));
		shadowOf(list).performItemClick(0);
		assertEquals("127.0.0.1:8000/king_metro", openedFeed(screen).getFeedUrl());

		// The home item goes through onBackPressed, which finishes the screen.
		shadowOf(screen).clickMenuItem(android.R.id.home);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void failedLoadsShowTheErrorView() throws Exception {
		// The request to this base URL fails, so the top tab must fall to its error view and
		// toast.
		AppController.streamBaseUrl = "http://127.0.0.1:1/";
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		View top = tab(activity, TopFeedsFragment.class).getView();
		loaded(top, null);
		assertEquals(View.VISIBLE, top.findViewById(R.id.linearLayout1).getVisibility());
		assertEquals(View.INVISIBLE, top.findViewById(R.id.listView1).getVisibility());
		assertEquals(activity.getString(R.string.error1), ShadowToast.getTextOfLatestToast());

		AppController.streamBaseUrl = directory.baseUrl();
		activity.viewPager.setCurrentItem(2);
		BrowseFeedsFragment browse = tab(activity, BrowseFeedsFragment.class);
		ListView list = loaded(browse);
		assertEquals(View.INVISIBLE, browse.getView().findViewById(R.id.linearLayout1).getVisibility());
		// Loading county id "404" must end in the error view, even though the countries loaded.
		browse.loadCountyFeeds("404");
		loaded(browse.getView(), list.getAdapter());
		assertEquals(View.VISIBLE, browse.getView().findViewById(R.id.linearLayout1).getVisibility());

		// The top feeds request fails only after its screen has gone.
		try (ServerSocket silent = new ServerSocket(0)) {
			AppController.streamBaseUrl = "http://127.0.0.1:" + silent.getLocalPort() + "/";
			Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
		}
		long end = System.currentTimeMillis() + 1000;
		// Running the looper for another second lets any late callback for the destroyed activity
		// run inside the test.
		idleUntil(() -> System.currentTimeMillis() > end);
	}
}
