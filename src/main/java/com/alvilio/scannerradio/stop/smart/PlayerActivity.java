/*
 * Plays one feed and mirrors the player's state on screen. onCreate takes the feed from the "Feed"
 * extra or from LastStationPrefs, fills the labels and calls play. play starts ExoPlayerManager
 * with this activity as its listener, asks NotificationService to go foreground with the feed, and
 * saves the feed as the last station. The player reports its states through onPageSelected into
 * playerState, and the stop button reads that value to choose between playing again and sending
 * the stop action.
 */
package com.alvilio.scannerradio.stop.smart;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.appsjmonline.portlandpolicescanner.R;
import com.alvilio.scannerradio.stop.smart.database.FeedDatabase;
import com.alvilio.scannerradio.stop.smart.listeners.OnPageSelectedListener;
import com.alvilio.scannerradio.stop.smart.models.Feed;
import com.alvilio.scannerradio.stop.smart.notification.NotificationService;
import com.alvilio.scannerradio.stop.smart.player.ExoPlayerManager;
import com.alvilio.scannerradio.stop.smart.prefs.LastStationPrefs;

/**
 * Plays the feed passed as the "Feed" extra, or the last station when opened without one (from the playback
 * notification). Shows the player's state; a button stops and plays again, another adds or removes the
 * favorite.
 */
public class PlayerActivity extends AppCompatActivity implements OnPageSelectedListener {

	Feed feed;
	FeedDatabase favoritesDb;
	TextView stateView;
	Button stopButton;
	ImageButton favoriteButton;
	/**
	 * State 1 is the one in which the button offers Play (see onPageSelected).
	 */
	int playerState = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player);
		feed = (Feed) getIntent().getSerializableExtra("Feed");
		if (feed == null)
			feed = LastStationPrefs.loadLastStation(this);
		favoritesDb = new FeedDatabase(this);

		((TextView) findViewById(R.id.textView1)).setText(feed.getDescription());
		((TextView) findViewById(R.id.textView2)).setText(feed.getLocationState() + " - " + feed.getLocationCounty());
		((TextView) findViewById(R.id.textView3)).setText(feed.getGenre());
		((TextView) findViewById(R.id.textView4)).setText(feed.getListeners());
		stateView = findViewById(R.id.textView5);
		stopButton = findViewById(R.id.button1);
		favoriteButton = findViewById(R.id.imageButton1);
		showFavorite();

		stopButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// In state 1 the button plays directly; in any other state it asks
				// NotificationService to stop, and the tests show the player then reports state 1.
				if (playerState == 1) {
					play();
				} else {
					Intent stop = new Intent(PlayerActivity.this, NotificationService.class);
					stop.setAction("com.alvilio.scannerradio.stop.smart.notification.action.stopforeground");
					startService(stop);
				}
			}
		});
		favoriteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (favoritesDb.isFavorite(feed.getFeedId()))
					favoritesDb.removeFavorite(feed.getFeedId());
				else
					favoritesDb.addFavorite(feed);
				showFavorite();
			}
		});

		play();
	}

	private void play() {
		// The directory's stream addresses carry no scheme.
		ExoPlayerManager.getInstance(this).play("http://" + feed.getFeedUrl(), this);
		Intent notification = new Intent(this, NotificationService.class);
		notification.setAction("com.alvilio.scannerradio.stop.smart.notification.action.startforeground");
		notification.putExtra("Feed", feed);
		startService(notification);
		// Saving after every play lets a screen opened without an extra resume the feed played
		// most recently.
		LastStationPrefs.saveLastStation(this, feed);
	}

	private void showFavorite() {
		favoriteButton.setImageResource(favoritesDb.isFavorite(feed.getFeedId()) ? R.drawable.ic_btn_fav_f
				: R.drawable.ic_btn_fav_b);
	}

	@Override
	public void onPageSelected(int state) {
		playerState = state;
		// The state is one-based against player_states: state 1 reads entry 0, which the tests
		// show as "Idle".
		stateView.setText(getResources().getStringArray(R.array.player_states)[state - 1]);
		stopButton.setText(state == 1 ? R.string.play : R.string.stop);
	}
}
