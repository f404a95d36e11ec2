/*
 * Saves and restores a single Feed, the last station, in the preferences file "LastStation", with
 * one string key per field named like the favorites table columns. Each save overwrites the
 * previous station.
 */
package com.alvilio.scannerradio.stop.smart.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.alvilio.scannerradio.stop.smart.models.Feed;

public class LastStationPrefs {

	public static Feed loadLastStation(Context context) {
		Feed feed;
		SharedPreferences prefs;
		String listeners;
		String locationState; 
		String locationCounty; 
		String feedId; 
		String feedDescr; 
		String genre;
		String status;
		String feedUrl;
		
		// Mode 0 is MODE_PRIVATE. Missing keys read as empty strings, so before any save this
		// returns a Feed whose fields are all empty rather than null.
		prefs = context.getSharedPreferences("LastStation", 0);
		listeners = prefs.getString("listeners", "");
		locationState = prefs.getString("locationState", "");
		locationCounty = prefs.getString("locationCounty", "");
		feedId = prefs.getString("feedId", "");
		feedDescr = prefs.getString("feed", "");
		genre = prefs.getString("genre", "");
		status = prefs.getString("status", "");
		feedUrl = prefs.getString("feedUrl", "");
		
		feed = new Feed(listeners, locationState, locationCounty, feedId, feedDescr, genre, status, feedUrl);
		return feed;
	}
	
	public static void saveLastStation(Context context, Feed feed ) {
		SharedPreferences prefs;
		SharedPreferences.Editor editor;
		
		prefs = context.getSharedPreferences("LastStation", 0);
		editor = prefs.edit();
		
		editor.putString("listeners", feed.getListeners());
		editor.putString("locationState", feed.getLocationState());
		editor.putString("locationCounty", feed.getLocationCounty());
		editor.putString("feedId", feed.getFeedId());
		editor.putString("feed", feed.getDescription());
		editor.putString("genre", feed.getGenre());
		editor.putString("status", feed.getStatus());
		editor.putString("feedUrl", feed.getFeedUrl());
		
		// commit writes to storage synchronously on the calling thread before returning.
		editor.commit();
	}
}
