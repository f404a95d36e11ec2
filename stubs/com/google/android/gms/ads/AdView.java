/* Stand-in for the ads SDK's banner view, which can't be had here: an empty view; no ad is ever served or shown. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty here, where the SDK would fetch and show a banner.
     */
    public void loadAd(AdRequest request) {
    }
}
