/*
 * Stand-in for the ExoPlayer r1 player, which is not served: no audio is decoded. It reports its state to the
 * listener as calls move it: 1 idle, 2 preparing, 3 buffering, 4 ready, 5 ended.
 */
package com.google.android.a;

public class f_2 {
    /** The player's listener. */
    public interface c {
        void a();

        void a(boolean playWhenReady, int state);

        void a(e_2 error);
    }

    /** Makes players. */
    public static class b {
        public static f_2 a(int rendererCount) {
            return new f_2();
        }
    }

    private c listener;
    private boolean playWhenReady;
    private int state = 1;

    public void a(c listener) {
        this.listener = listener;
    }

    /** Prepares the renderers; with nothing to decode they are ready at once. */
    public void a(t[] renderers) {
        // Both states reach the listener within this call, whereas ExoPlayer reports them later.
        // No error is ever reported here.
        move(2);
        move(4);
    }

    /** Plays when ready. */
    public void a(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        move(state);
    }

    /** Stops. */
    public void a() {
        move(1);
    }

    private void move(int state) {
        this.state = state;
        if (listener != null) {
            listener.a(playWhenReady, state);
        }
    }
}
