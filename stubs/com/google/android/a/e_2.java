/* Stand-in for the ExoPlayer r1 playback error, which is not served. */
package com.google.android.a;

public class e_2 extends Exception {
}
