/*
 * Immutable pair of a country code and its display name; the country list adapter shows only the
 * name.
 */
package com.alvilio.scannerradio.stop.smart.models;

public class Country {
	private String code;
	private String name;

	public Country(String code, String name) {
		this.code = code;
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
