/* Stand-in for the ExoPlayer r1 buffer allocator, which is not served: it allocates nothing. */
package com.google.android.a.e;

public class g {
    public g(int individualAllocationSize) {
    }
}
