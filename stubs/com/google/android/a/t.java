/* Stand-in for the ExoPlayer r1 track renderer, which is not served. */
package com.google.android.a;

public abstract class t {
}
