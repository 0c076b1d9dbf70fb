package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a push message (not served), read from the extras of the Intent that delivers it:
 * the data, and the notification payload (gcm.notification.title and .body) or null.
 */
public class RemoteMessage {
    public static final String NOTIFICATION_PREFIX = "gcm.notification.";

    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    public RemoteMessage(Bundle extras) {
        String title = null;
        String body = null;
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (key.equals(NOTIFICATION_PREFIX + "title")) {
                title = String.valueOf(value);
            } else if (key.equals(NOTIFICATION_PREFIX + "body")) {
                body = String.valueOf(value);
            } else if (value instanceof String) {
                // Keeps every other text extra as data, unlike the library, which leaves out
                // reserved keys such as those starting with google. or gcm.
                data.put(key, (String) value);
            }
        }
        notification = title == null && body == null ? null : new Notification(title, body);
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    /** The notification payload: its title and body. */
    public static class Notification {
        private final String title;
        private final String body;

        public Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
