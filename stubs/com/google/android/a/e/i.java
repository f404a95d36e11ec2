/* Stand-in for the ExoPlayer r1 URI data source, which is not served: it opens nothing. */
package com.google.android.a.e;

import android.content.Context;

public class i {
    public i(Context context, Object transferListener, String userAgent) {
    }
}
