/*
 * Turns each incoming Firebase Cloud Messaging push into a system notification. A message with an
 * empty data map takes its title and body from the notification part, and any other message takes
 * them from the "title" and "body" data keys. Both branches then build the same channel and
 * notification with identical settings, so a change to the channel or the styling in one branch
 * has to be repeated in the other. New registration tokens are only written to the log.
 */
package com.evrolix.himawarisatellite.Service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.evrolix.himawarisatellite.R;

import java.util.Map;
import java.util.Random;

public class MyFirebaseInstanceService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // The branch is chosen by the data payload alone: an empty map means the text must come
        // from the notification part.
        if (remoteMessage.getData().isEmpty()) {
            String title = remoteMessage.getNotification().getTitle();
            String body = remoteMessage.getNotification().getBody();
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            String id = "com.example.himawarisatellite";
            CharSequence name = "NOTIFICATION";
            String description = "REALWORLD CHANNEL";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // Notification channels exist only from Android O (API 26). On older versions the
            // builder still receives the channel id, and the support library ignores it there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel with an id that already exists does not add a second channel,
                // so running this on every message keeps a single channel.
                NotificationChannel mChannel = new NotificationChannel(id, name, importance);
                mChannel.setDescription(description);
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.BLUE);
                // The pattern alternates wait and vibrate times in milliseconds: no wait, vibrate
                // 1000, pause 500, vibrate 1000.
                mChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
                mChannel.enableLights(true);
                notificationManager.createNotificationChannel(mChannel);
            }
            // The builder's channel id must match the channel created above for the notification
            // to show on O and later.
            NotificationCompat.Builder builder=new NotificationCompat.Builder(this, id);
            builder.setColor(Color.WHITE);
            builder.setWhen(System.currentTimeMillis());
            builder.setSmallIcon(R.drawable.ic_message_black_24dp);
            builder.setContentTitle(title);
            builder.setContentText(body);
            builder.setContentInfo("Info");
            builder.setAutoCancel(true);
            // A random id is used so that a new message normally adds another notification instead
            // of replacing one posted with the same id.
            notificationManager.notify(new Random().nextInt(), builder.build());
        } else {
            // Data messages carry their text in key/value pairs, read here by the "title" and
            // "body" keys.
            Map<String, String> data = remoteMessage.getData();
            String title = data.get("title").toString();
            String body = data.get("body").toString();
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            String id = "com.example.himawarisatellite";
            CharSequence name = "NOTIFICATION";
            String description = "REALWORLD CHANNEL";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel(id, name, importance);
                mChannel.setDescription(description);
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.BLUE);
                mChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
                mChannel.enableLights(true);
                notificationManager.createNotificationChannel(mChannel);
            }
            NotificationCompat.Builder builder=new NotificationCompat.Builder(this, id);
            builder.setColor(Color.WHITE);
            builder.setWhen(System.currentTimeMillis());
            builder.setSmallIcon(R.drawable.ic_message_black_24dp);
            builder.setContentTitle(title);
            builder.setContentText(body);
            builder.setContentInfo("Info");
            builder.setAutoCancel(true);
            notificationManager.notify(new Random().nextInt(), builder.build());
        }
    }

    /**
     * Called when Firebase issues a new registration token; the token is only logged under
     * "TOKENFIREBASE" and is not stored anywhere in this code.
     */
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Log.d("TOKENFIREBASE", s);
    }
}
