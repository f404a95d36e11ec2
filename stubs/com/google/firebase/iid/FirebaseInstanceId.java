/* Stand-in for Firebase's instance id, which can't be had here: the token is a random id made once per process. */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    /**
     * Never null here; Firebase's token may be null until fetched.
     */
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /** The push token. */
    public String d() {
        return token;
    }
}
