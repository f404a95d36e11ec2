/*
 * Keeps the one process-wide Volley queue behind a static instance that onCreate sets, so any
 * screen reaches it through getInstance and then addToRequestQueue.
 */
package com.alvilio.scannerradio.stop.smart;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application: holds the one Volley request queue that every list sends its requests to.
 */
public class AppController extends Application {

	/** Base URL of the feed directory API; by default the replacement in stubs/ on this machine. */
	public static String streamBaseUrl = "http://127.0.0.1:8080/";

	/** Ad unit of the interstitial: the public sample unit, since no ads are served here. */
	public static String adUnitId = "ca-app-pub-3940256099942544/1033173712";

	/**
	 * Set in onCreate, so getInstance returns null until the application has been created.
	 */
	private static AppController instance;

	private RequestQueue requestQueue;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static AppController getInstance() {
		return instance;
	}

	public <T> void addToRequestQueue(Request<T> request) {
		// The queue is created on the first request and reused after that. It is built on the
		// application context, so it holds no activity.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		requestQueue.add(request);
	}
}
