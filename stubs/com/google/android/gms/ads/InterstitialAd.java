/* Stand-in for the ads SDK's interstitial, which can't be had here: it never loads, so it is never shown. */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Empty here; the SDK would fetch an ad for later showing.
     */
    public void loadAd(AdRequest request) {
    }

    /** Whether an ad is loaded. */
    public boolean a() {
        return false;
    }

    /** Whether an ad is loading. */
    public boolean b() {
        return false;
    }
}
