/*
 * Keeps favorite feeds in a local SQLite table and answers whether a feed id is among them. Each
 * row stores a Feed's eight string fields next to an autoincrement id; loadFavorites reads them
 * back by column position, so the column order in onCreate and the indexes there must stay in
 * step. addFavorite inserts without looking for an existing row, and removeFavorite and isFavorite
 * both match on feedId.
 */
package com.alvilio.scannerradio.stop.smart.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alvilio.scannerradio.stop.smart.models.Feed;

import java.util.ArrayList;

public class FeedDatabase extends SQLiteOpenHelper {

	public FeedDatabase(Context context) {
		// Database "scannradio" at version 1; SQLiteOpenHelper runs onCreate only when the
		// database does not yet exist.
		super(context, "scannradio", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE favorites (id INTEGER PRIMARY KEY AUTOINCREMENT, listeners TEXT, locationState TEXT, locationCounty TEXT, feedId TEXT, feed TEXT, genre TEXT, status TEXT, feedUrl TEXT)");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public ArrayList<Feed> loadFavorites() {
		// Stays null when the table has no rows, so callers get null rather than an empty list.
		ArrayList<Feed> feeds = null;
		String selectQuery = "SELECT  * FROM favorites";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		ArrayList<Feed> products = new ArrayList<Feed>();
		// Move to first row
		if (cursor.moveToFirst()) {
			do {
				// Index 0 is the id column, so the Feed fields start at index 1 in the order the
				// table declares them.
				String listeners = cursor.getString(1);
				String locationState = cursor.getString(2);
				String locationCounty = cursor.getString(3);
				String feedId = cursor.getString(4);
				String feed = cursor.getString(5);
				String genre = cursor.getString(6);
				String status = cursor.getString(7);
				String feedUrl = cursor.getString(8);

				products.add(new Feed(listeners, locationState, locationCounty,
						feedId, feed, genre, status, feedUrl));
			} while (cursor.moveToNext());
			feeds = products;
		}
		cursor.close();
		return feeds;
	}

	public void addFavorite(Feed feed) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("listeners", feed.getListeners());
		values.put("locationState", feed.getLocationState());
		values.put("locationCounty", feed.getLocationCounty());
		values.put("feedId", feed.getFeedId());
		values.put("feed", feed.getDescription());
		values.put("genre", feed.getGenre());
		values.put("status", feed.getStatus());
		values.put("feedUrl", feed.getFeedUrl());

		db.insert("favorites", null, values);
		db.close();
	}

	public void removeFavorite(String id) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Deletes every row whose feedId matches, so a feed added twice is removed in one call.
		db.delete("favorites", "feedId = ?", new String[] { String.valueOf(id) });
		db.close();
	}

	public boolean isFavorite(String id) {
		boolean isFavorite = false;

		SQLiteDatabase db = this.getWritableDatabase();
		String query = "select count(*) from favorites where feedId = ?";
		Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(id) });
		cursor.moveToFirst();
		// count(*) always yields one row, so moveToFirst succeeds and getInt(0) is the number of
		// rows for that id, 0 when there are none.
		int count = cursor.getInt(0);

		if (count > 0) {
			isFavorite = true;
		}

		cursor.close();

		return isFavorite;
	}

}
