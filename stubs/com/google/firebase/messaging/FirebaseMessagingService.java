package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import e.b.f.r.c_2;

/**
 * Stand-in for the push messaging service (not served). An Intent with the NEW_TOKEN action hands
 * its "token" extra to a(String); any other Intent is a message whose extras go to a(c_2).
 */
public class FirebaseMessagingService extends Service {
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
                a(intent.getStringExtra("token"));
            } else {
                Bundle extras = intent.getExtras();
                a(new c_2(extras == null ? new Bundle() : extras));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** A message arrived. */
    public void a(c_2 message) {
    }

    /** A new token was issued. */
    public void a(String token) {
    }
}
