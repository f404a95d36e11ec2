/* Stand-in for the ads SDK's start-up call, which can't be had here: nothing to start, as no ad is served. */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}
