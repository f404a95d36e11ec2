/*
 * Hosts the three-tab pager and reaches the tabs only through local broadcasts. Each tab index
 * maps to one action string, and sendRefresh posts that action in three cases: the menu refresh,
 * selecting the Favorite tab, and Back inside the browse tab. The options menu also opens
 * NewFeedsActivity. While the browse tab's action-bar title names a level below the countries,
 * Back is handed to the tab; otherwise it leaves the screen.
 */
package com.alvilio.scannerradio.stop.smart;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.appsjmonline.portlandpolicescanner.R;
import com.alvilio.scannerradio.stop.smart.enums.FeedCategory;
import com.alvilio.scannerradio.stop.smart.fragments.FeedsPagerAdapter;
import com.alvilio.scannerradio.stop.smart.fragments.NewFeedsActivity;

import java.util.Arrays;

/**
 * The start screen: the tabs "Top 50", "Favorite" and "Browse Feeds". The options menu refreshes the tab
 * shown or opens the new feeds; Back inside the browse tab goes one level up before it leaves.
 */
public class MainActivity extends AppCompatActivity {

	// The broadcasts that the tabs listen for, in tab order.
	private static final String[] REFRESH_ACTIONS = { "TAG_REFRESTOP", "TAG_REFRESHF", "TAG_REFRESH" };

	ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		viewPager = findViewById(R.id.pager);
		viewPager.setAdapter(new FeedsPagerAdapter(getSupportFragmentManager(), FeedCategory.Top_Feeds));
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Favorites may have changed in the player since the tab was loaded.
				if (position == 1)
					sendRefresh(position);
			}
		});
	}

	/**
	 * tab indexes REFRESH_ACTIONS, so it must be 0, 1 or 2; any other index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private void sendRefresh(int tab) {
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(REFRESH_ACTIONS[tab]));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_refresh) {
			sendRefresh(viewPager.getCurrentItem());
			return true;
		} else if (item.getItemId() == R.id.action_new_feeds) {
			startActivity(new Intent(this, NewFeedsActivity.class));
			return true;
		}
		// Any item other than refresh and new feeds goes to the default handling.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// String.valueOf turns a null title into "null", which matches none of the level titles,
		// so Back then leaves normally.
		String title = String.valueOf(getSupportActionBar().getTitle());
		// Below the countries the browse tab goes one level up instead of leaving.
		if (viewPager.getCurrentItem() == 2 && Arrays.asList(getString(R.string.title3),
				getString(R.string.title4), getString(R.string.title5)).contains(title))
			sendRefresh(2);
		else
			super.onBackPressed();
	}
}
