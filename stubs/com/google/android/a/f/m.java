/* Stand-in for the ExoPlayer r1 utilities, which are not served: only the user agent that the app asks for. */
package com.google.android.a.f;

import android.content.Context;
import android.os.Build;

public class m {
    public static String a(Context context, String applicationName) {
        // ExoPlayer adds the app and library versions where this puts the package name.
        return applicationName + " (Linux;Android " + Build.VERSION.RELEASE + ") " + context.getPackageName();
    }
}
