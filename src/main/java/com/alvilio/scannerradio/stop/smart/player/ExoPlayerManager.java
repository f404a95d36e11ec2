/*
 * Holds one lazily created player shared across the app, plus one listener. Every state value the
 * player reports is passed on to that listener. play and stop both go through the same player
 * object.
 */
package com.alvilio.scannerradio.stop.smart.player;

import android.content.Context;
import android.net.Uri;

import com.google.android.a.e.g;
import com.google.android.a.e.i;
import com.google.android.a.e_2;
import com.google.android.a.f.m;
import com.google.android.a.f_2;
import com.google.android.a.j;
import com.google.android.a.t;
import com.alvilio.scannerradio.stop.smart.listeners.OnPageSelectedListener;

public class ExoPlayerManager {

    private static ExoPlayerManager instance = null;
    private f_2 player;
    private OnPageSelectedListener listener;

    /**
     * The callback reads listener when it fires, so a listener swapped in later still receives
     * states. playWhenReady is ignored.
     */
    private ExoPlayerManager() {
        player = f_2.b.a(1);
        player.a(new f_2.c() {
            public void a() {}
            public void a(boolean playWhenReady, int state) {
               if (listener != null) listener.onPageSelected(state);
            }
            public void a(e_2 error) {}
        });
    }

    /** The listener given takes the player's states from now on; null keeps the one before. */
    public static ExoPlayerManager getInstance(OnPageSelectedListener listener) {
        if (instance == null) {
            instance = new ExoPlayerManager();
        }
        if (listener != null) {
            instance.listener = listener;
        }
        return instance;
    }

    public void stop() {
        player.a();
    }

    /**
     * Calls player.a() first, then builds a source chain for the parsed stream URI using the
     * context's user agent. It hands the chain over as a one-element array, then calls a(true).
     */
    public void play(String stream, Context context) {
        if (player != null) {
            player.a();
        }
        Uri uri = Uri.parse(stream);
        g allocator = new g(65536);
        String userAgent = m.a(context, "Exo Player");
        i defaultUriDataSource = new i(context, null, userAgent);
        com.google.android.a.c.g extractorSampleSource = new com.google.android.a.c.g(uri, defaultUriDataSource, allocator, 16777216);
        j sampleSource = new j(extractorSampleSource);
        player.a(new t[] {sampleSource});
        player.a(true);
    }

}
