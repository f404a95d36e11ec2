/*
 * Names six feed categories, the last being Favorites.
 */
package com.alvilio.scannerradio.stop.smart.enums;

public enum FeedCategory {
	Top_Feeds, Browse_Feeds, New_Feeds, Official_Feeds, Alert_Feeds, Favorites
}
