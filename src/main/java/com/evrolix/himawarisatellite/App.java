/*
 * Sets defaults for three remote config parameters at startup and starts a fetch. On success, it
 * promotes the fetched values to active by writing the FirebaseRemoteConfig fields directly under
 * that object's write lock. The promotion saves the new active entries through
 * FirebaseRemoteConfig.execute and then calls notifyActivated.
 */
package com.evrolix.himawarisatellite;

import android.app.Application;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.ConfigContainer;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.SaveConfigTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class App extends Application {
    public static final String TAG = App.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        Map<String, Object> config = new HashMap<>();
        // set default values for remote config params

        config.put("isUpdated", true);
        config.put("version", "1.8");
        config.put("updateURL", "http://play.google.com/store/apps/details?id=" + getPackageName());
        remoteConfig.setDefaults(config);
        // The argument is the cache expiration in seconds, so results cached within the last 5
        // seconds may be reused.
        Task<Void> fetchTask = remoteConfig.fetch(5L);
        fetchTask.addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    Log.d(TAG, "remote config is fetched.");
                    // Replace the current entry with the newer fetched one under the write lock
                    remoteConfig.lock.writeLock().lock();
                    try {
                        ConfigContainer fetched = remoteConfig.fetchedConfigs;
                        if (fetched != null) {
                            ConfigContainer active = remoteConfig.activeConfigs;
                            // Promotion happens only when there is no active set or the fetched
                            // set is newer; otherwise both are left unchanged.
                            if (active == null || active.timestamp < fetched.timestamp) {
                                ConfigContainer latest = remoteConfig.fetchedConfigs;
                                long fetchedTime = latest.timestamp;
                                remoteConfig.activeConfigs = latest;
                                // The active set is restamped with the current time instead of
                                // keeping the time it was fetched.
                                remoteConfig.activeConfigs.timestamp = System.currentTimeMillis();
                                // The fetched slot gets a new container built from the old fetch
                                // time, so the promoted object is no longer shared by both fields.
                                remoteConfig.fetchedConfigs = new ConfigContainer(null, fetchedTime, null);
                                List entries = remoteConfig.activeConfigs.entries;
                                FirebaseRemoteConfig.execute(new SaveConfigTask(remoteConfig.context, entries));
                                remoteConfig.notifyActivated();
                            }
                        }
                    } finally {
                        // Unlocking in finally releases the lock even if saving or notifying
                        // throws.
                        remoteConfig.lock.writeLock().unlock();
                    }
                }
            }
        });
    }
}
