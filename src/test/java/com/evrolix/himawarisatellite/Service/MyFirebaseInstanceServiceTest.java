/*
 * Delivers two messages to MyFirebaseInstanceService: one carrying plain title and body extras,
 * the other gcm.notification.title and gcm.notification.body. It then reads back every
 * notification posted, by title and text, to check that both message forms produce one.
 */
package com.evrolix.himawarisatellite.Service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseInstanceServiceTest {

    /**
     * Each message goes through a newly built service that is created and then started with flags
     * 0 and start id 1.
     */
    private static void deliver(Intent message) {
        Robolectric.buildService(MyFirebaseInstanceService.class, message).create().startCommand(0, 1);
    }

    @Test
    public void dataAndNotificationMessagesEachPostANotification() {
        deliver(new Intent().putExtra("title", "New images").putExtra("body", "Full disk updated"));
        deliver(new Intent().putExtra("gcm.notification.title", "Typhoon").putExtra("gcm.notification.body", "Watch Japan"));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Titles key the map, so two notifications with one title would count once. The distinct
        // titles make a size of 2 show that both were posted.
        Map<String, String> posted = new HashMap<>();
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            posted.put(notification.extras.getString(Notification.EXTRA_TITLE),
                    notification.extras.getString(Notification.EXTRA_TEXT));
        }
        assertEquals(2, posted.size());
        assertEquals("Full disk updated", posted.get("New images"));
        assertEquals("Watch Japan", posted.get("Typhoon"));
    }
}
