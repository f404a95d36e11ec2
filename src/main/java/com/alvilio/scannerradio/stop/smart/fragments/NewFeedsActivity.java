/*
 * Fetches the newest feeds from the directory API with one Volley GET and lists them. loadFeeds
 * clears the shared feeds list, shows a non-cancelable progress dialog and queues the request.
 * Volley's listeners then either fill feeds, attach a fresh FeedAdapter and show the list, or show
 * the error layout; both paths dismiss the dialog. The click handler reads the same feeds list by
 * position to start the player. onCreate also loads a banner and an interstitial ad before the
 * first load.
 */
package com.alvilio.scannerradio.stop.smart.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.appsjmonline.portlandpolicescanner.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.alvilio.scannerradio.stop.smart.AppController;
import com.alvilio.scannerradio.stop.smart.PlayerActivity;
import com.alvilio.scannerradio.stop.smart.adapters.FeedAdapter;
import com.alvilio.scannerradio.stop.smart.models.Feed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen listing newly added feeds from the stream API. Tapping a row opens PlayerActivity with
 * that Feed.
 */
public class NewFeedsActivity extends AppCompatActivity {

	/**
	 * listView and errorLayout are shown alternately, so after a load finishes exactly one of them
	 * is visible.
	 */
	ListView listView;
	LinearLayout errorLayout;
	/**
	 * One dialog is reused for every load; loadFeeds sets its texts and shows it again each time.
	 */
	ProgressDialog progressDialog;
	InterstitialAd interstitialAd;

	FeedAdapter adapter;
	/**
	 * Shared by the response handler, which fills it, and the click handler, which reads it by
	 * list position, so both see the same order.
	 */
	ArrayList<Feed> feeds = new ArrayList<Feed>();

	/**
	 * Both this and showError dismiss the dialog; loadFeeds shows it again on the
	 * next load.
	 */
	private void showFeeds() {
		listView.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.INVISIBLE);
		progressDialog.dismiss();
	}

	private void showError() {
		listView.setVisibility(View.INVISIBLE);
		errorLayout.setVisibility(View.VISIBLE);
		progressDialog.dismiss();
	}

	/**
	 * Runs from onCreate. Each call clears feeds, shows the dialog and queues one new request, and
	 * the results appear only once that response arrives.
	 */
	public void loadFeeds() {
		// Clearing first keeps a reload from appending to the previous results.
		feeds.clear();

		getSupportActionBar().setTitle(getString(R.string.title6));
		progressDialog.setTitle(getString(R.string.progress_dialog_title1));
		progressDialog.setMessage(getString(R.string.progress_dialog_message1));
		// Because the dialog cannot be cancelled, it stays until showFeeds or showError dismisses
		// it.
		progressDialog.setCancelable(false);
		progressDialog.show();
		// The request URL is built from AppController.streamBaseUrl and asks for the feed list as
		// JSON.
		String url = AppController.streamBaseUrl + "?a=feeds&new=25&type=json&key=YOUR_API_KEY";
		// Creating volley request obj
		JsonObjectRequest feedReq;
		feedReq = new JsonObjectRequest(Request.Method.GET, url,
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {

							// The response must contain a "Feeds" array. A missing array or field
							// throws JSONException and leads to the error layout.
							JSONArray array = response.getJSONArray("Feeds");

							for (int i = 0; i < array.length(); i++) {
								// Every field is read with getString or getJSONArray, so one feed
								// missing any of them aborts the whole list into the error layout,
								// not just that row.
								JSONObject feed = array.getJSONObject(i);
								// Example: a listeners value of "12" becomes "12 listeners".
								String listeners = feed.getString("listeners") + " listeners";
								// Only the first county is used. An empty Counties array makes
								// getJSONObject(0) throw JSONException.
								String locationState = feed.getJSONArray("Counties").getJSONObject(0).getString("stateName");
								String locationCounty = feed.getJSONArray("Counties").getJSONObject(0).getString("name");
								String feedId = feed.getString("id");
								String descr = feed.getString("descr");
								String genre = feed.getString("genre");
								// "1" maps to "Online" and any other value to "Offline".
								// FeedAdapter colours the status by these exact words.
								String status = feed.getString("status").equals("1") ? "Online" : "Offline";
								// Uses the first relay. Example: host "h", port "80" and mount
								// "/m" give "h:80/m".
								String feedUrl = feed.getJSONArray("Relays").getJSONObject(0).getString("host") + ":" + feed.getJSONArray("Relays").getJSONObject(0).getString("port") + feed.getString("mount");

								// Example: listeners "12", first county Multnomah in Oregon,
								// status "0", host "h", port "80" and mount "/m" give Feed("12
								// listeners", "Oregon", "Multnomah", id, descr, genre, "Offline",
								// "h:80/m"), the exact strings a row shows.
								Feed item = new Feed(listeners, locationState, locationCounty, feedId, descr, genre, status, feedUrl);

								feeds.add(item);
							}

							// A new adapter is created on each load, and it reads the same feeds
							// list the click handler uses.
							adapter = new FeedAdapter(NewFeedsActivity.this, feeds);
							listView.setAdapter(adapter);
							listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								// pos indexes feeds directly, which works because FeedAdapter was
								// given this same list.
								public void onItemClick(AdapterView<?> adapterView, android.view.View view, int pos, long l) {
									Intent intent = new Intent(NewFeedsActivity.this, PlayerActivity.class);
									Bundle bundle = new Bundle();
									// The Feed is passed as a Serializable under the key "Feed",
									// so PlayerActivity must read that same key.
									bundle.putSerializable("Feed", feeds.get(pos));
									intent.putExtras(bundle);
									startActivity(intent);
								}
							});

							// notifying list adapter about data changes
							// so that it renders the list view with updated data
							adapter.notifyDataSetChanged();
							// showFeeds runs last, after the adapter is set, so the list becomes
							// visible already filled.
							showFeeds();

						} catch (JSONException e) {
							e.printStackTrace();
							// A parse failure hides the list and shows the error layout.
							showError();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.e("Error: ", error.getMessage());
						// Network errors take the same path as parse errors.
						showError();

					}

				}) {

			/**
			 * Passing some request headers
			 */
			@Override
			public Map<String, String> getHeaders() {
				HashMap<String, String> headers = new HashMap<String, String>();
				// The request declares a JSON body in UTF-8.
				headers.put("Content-Type", "application/json; charset=utf-8");
				return headers;
			}

		};

		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(feedReq);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_feeds);
		listView = (ListView) findViewById(R.id.listView1);
		errorLayout = (LinearLayout) findViewById(R.id.linearLayout1);
		progressDialog = new ProgressDialog(this);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		com.google.android.gms.ads.MobileAds.initialize(getApplicationContext(),
				getString(R.string.banner2));
		AdView mAdView = (AdView) findViewById(R.id.adView1);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(AppController.adUnitId);
		if (!interstitialAd.b()) {
			if (!interstitialAd.a()) {
				AdRequest adRequest2 = new AdRequest.Builder().build();
				interstitialAd.loadAd(adRequest2);
			}
		}

		// loadFeeds uses listView, errorLayout and progressDialog, so it must run after they are
		// assigned above.
		loadFeeds();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action-bar home button behaves like the Back button.
		if (item.getItemId() == android.R.id.home)
			onBackPressed();

		return super.onOptionsItemSelected(item);
	}
}
