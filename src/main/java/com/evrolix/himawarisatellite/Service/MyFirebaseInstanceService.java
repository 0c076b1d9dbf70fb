package com.evrolix.himawarisatellite.Service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.evrolix.himawarisatellite.R;

import e.b.f.r.c_2;

import java.util.Map;
import java.util.Random;

public class MyFirebaseInstanceService extends FirebaseMessagingService {

    @Override
    public void a(c_2 remoteMessage) {
        super.a(remoteMessage);
        if (remoteMessage.C().isEmpty()) {
            String title = remoteMessage.D().a;
            String body = remoteMessage.D().b;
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
        } else {
            Map<String, String> data = remoteMessage.C();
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

    @Override
    public void a(String s) {
        super.a(s);
        Log.d("TOKENFIREBASE", s);
    }
}
