/*
 * An immutable value holding one feed's display strings. The list screens build it from the
 * directory's JSON, and the player receives it whole, saves it as the last station and adds it to
 * the favorites database.
 */
package com.alvilio.scannerradio.stop.smart.models;

import java.io.Serializable;

/**
 * One scanner feed as the lists show it. Serializable, so it travels to the player as the "Feed" extra.
 */
public class Feed implements Serializable {
	/**
	 * Already formatted for display, e.g. "1250 listeners", not a bare count.
	 */
	private String listeners;
	private String locationState;
	private String locationCounty;
	private String feedId;
	private String description;
	private String genre;
	/**
	 * Holds "Online" or "Offline" as mapped by the list screens, not the API's raw status.
	 */
	private String status;
	private String feedUrl;

	public Feed(String listeners, String locationState, String locationCounty, String feedId,
			String description, String genre, String status, String feedUrl) {
		this.listeners = listeners;
		this.locationState = locationState;
		this.locationCounty = locationCounty;
		this.feedId = feedId;
		this.description = description;
		this.genre = genre;
		this.status = status;
		this.feedUrl = feedUrl;
	}

	public String getListeners() {
		return listeners;
	}

	public String getLocationState() {
		return locationState;
	}

	public String getLocationCounty() {
		return locationCounty;
	}

	public String getFeedId() {
		return feedId;
	}

	public String getDescription() {
		return description;
	}

	public String getGenre() {
		return genre;
	}

	public String getStatus() {
		return status;
	}

	public String getFeedUrl() {
		return feedUrl;
	}
}
