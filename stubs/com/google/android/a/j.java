/* Stand-in for the ExoPlayer r1 audio renderer, which is not served: it decodes nothing. */
package com.google.android.a;

public class j extends t {
    public j(com.google.android.a.c.g source) {
    }
}
