package e.b.f.r;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a push message (not served), read from the extras of the Intent that delivers it:
 * C() gives the data, D() the notification payload (gcm.notification.title and .body), or null.
 */
public class c_2 {
    public static final String NOTIFICATION_PREFIX = "gcm.notification.";

    public final Map<String, String> data = new HashMap<>();
    public final Notification notification;

    public c_2(Bundle extras) {
        String title = null;
        String body = null;
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (key.equals(NOTIFICATION_PREFIX + "title")) {
                title = String.valueOf(value);
            } else if (key.equals(NOTIFICATION_PREFIX + "body")) {
                body = String.valueOf(value);
            } else if (value instanceof String) {
                data.put(key, (String) value);
            }
        }
        notification = title == null && body == null ? null : new Notification(title, body);
    }

    public Map<String, String> C() {
        return data;
    }

    public Notification D() {
        return notification;
    }

    /** The notification payload: a the title, b the body. */
    public static class Notification {
        public final String a;
        public final String b;

        public Notification(String a, String b) {
            this.a = a;
            this.b = b;
        }
    }
}
