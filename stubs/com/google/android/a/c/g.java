/* Stand-in for the ExoPlayer r1 extractor sample source, which is not served: it reads nothing. */
package com.google.android.a.c;

import android.net.Uri;

import com.google.android.a.e.i;

public class g {
    public g(Uri uri, i dataSource, com.google.android.a.e.g allocator, int requestedBufferSize) {
    }
}
