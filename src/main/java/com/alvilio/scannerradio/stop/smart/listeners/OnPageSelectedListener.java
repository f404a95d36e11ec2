/*
 * Callback that reports the index of a newly selected page.
 */
package com.alvilio.scannerradio.stop.smart.listeners;

public interface OnPageSelectedListener {
	public void onPageSelected(int position);
}
