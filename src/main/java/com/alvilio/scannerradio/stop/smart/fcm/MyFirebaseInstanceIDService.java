/*
 * Receives each refreshed Firebase instance token, logs it, and reports it to the app's server
 * with a GET request on the shared Volley queue.
 */
package com.alvilio.scannerradio.stop.smart.fcm;

import android.net.Uri;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.alvilio.scannerradio.stop.smart.AppController;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

	private static final String TAG = "MyFirebaseIIDService";

	@Override
	public void onTokenRefresh() {
		// Get updated InstanceID token.
		String refreshedToken = FirebaseInstanceId.getInstance().d();
		Log.d(TAG, "Refreshed token: " + refreshedToken);

		sendRegistrationToServer(refreshedToken);
	}

	/**
	 * The token is URL-encoded and sent as a query parameter beside a=register; both response
	 * listeners are null, so neither the reply nor an error is handled.
	 */
	private void sendRegistrationToServer(String token) {
		// The app's server is the one that serves the feed directory.
		AppController.getInstance().addToRequestQueue(new StringRequest(Request.Method.GET,
				AppController.streamBaseUrl + "?a=register&token=" + Uri.encode(token), null, null));
	}
}
