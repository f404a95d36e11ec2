/* Stand-in for Firebase's push message, which can't be had here: the run that delivers a message builds it. */
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;
    private final Notification notification;

    /** A message with no body carries data alone, with no notification part. */
    public RemoteMessage(Map<String, String> data, String body) {
        this.data = data;
        this.notification = body == null ? null : new Notification(body);
    }

    /**
     * Returns the given map itself, even null, whereas Firebase's getData always gives a map.
     */
    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        /** The message body. */
        public String a() {
            return body;
        }
    }
}
