package com.evrolix.himawarisatellite;

import android.app.Application;
import android.util.Log;

import e.b.c.a.i.f.n;
import e.b.c.a.i.f.p;
import e.b.c.a.m.c_2;
import e.b.c.a.m.g_2;
import e.b.f.s.a_2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class App extends Application {
    public static final String TAG = App.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        final a_2 remoteConfig = a_2.b();
        Map<String, Object> config = new HashMap<>();
        // set default values for remote config params

        config.put("isUpdated", true);
        config.put("version", "1.8");
        config.put("updateURL", "http://play.google.com/store/apps/details?id=" + getPackageName());
        remoteConfig.a(config);
        g_2<Void> fetchTask = remoteConfig.a(5L);
        fetchTask.a(new c_2<Void>() {
            @Override
            public void a(g_2<Void> task) {
                if (task.d()) {
                    Log.d(TAG, "remote config is fetched.");
                    // Replace the current entry with the newer fetched one under the write lock
                    remoteConfig.g.writeLock().lock();
                    try {
                        p fetched = remoteConfig.a;
                        if (fetched != null) {
                            p active = remoteConfig.b;
                            if (active == null || active.b < fetched.b) {
                                p latest = remoteConfig.a;
                                long fetchedTime = latest.b;
                                remoteConfig.b = latest;
                                remoteConfig.b.b = System.currentTimeMillis();
                                remoteConfig.a = new p(null, fetchedTime, null);
                                List entries = remoteConfig.b.c;
                                a_2.a(new n(remoteConfig.h, entries));
                                remoteConfig.a();
                            }
                        }
                    } finally {
                        remoteConfig.g.writeLock().unlock();
                    }
                }
            }
        });
    }
}
