package com.google.firebase.remoteconfig;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Stand-in for Remote Config (not served), one instance per process (getInstance()). It holds
 * three config holders under the lock: the fetched values, the active ones and the defaults. A
 * fetch completes at once from the in-memory server-side map {@code server}, which starts empty;
 * the caller activates a newer fetch by swapping the holders itself. Everything stays in memory.
 */
public class FirebaseRemoteConfig {
    public static final String NAMESPACE = "configns:firebase";
    public static FirebaseRemoteConfig instance;

    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock(true);
    public final Map<String, String> server = new HashMap<>();
    public ConfigContainer fetchedConfigs;
    public ConfigContainer activeConfigs;
    public ConfigContainer defaultConfigs;
    /** The context the holders would be persisted with; an in-memory config has none. */
    public Context context;

    /**
     * Needs no initialized app here, unlike the library, which looks up the default FirebaseApp
     * and throws if there is none.
     */
    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /** Sets the defaults, each value in its text form. */
    public void setDefaults(Map<String, Object> defaults) {
        Map<String, String> values = new HashMap<>();
        for (Map.Entry<String, Object> entry : defaults.entrySet()) {
            values.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        lock.writeLock().lock();
        try {
            defaultConfigs = holder(values);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /** Fetches the server's values into fetchedConfigs; the task is complete when it is returned. */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        // Copies the in-memory server map and returns a task that is already complete, ignoring
        // the cache expiration, unlike the library, which fetches over the network asynchronously.
        lock.writeLock().lock();
        try {
            fetchedConfigs = holder(server);
        } finally {
            lock.writeLock().unlock();
        }
        return Tasks.forResult(null);
    }

    /** The active value of the key, else its default, else the empty text. */
    public String getString(String key) {
        lock.readLock().lock();
        try {
            for (ConfigContainer holder : new ConfigContainer[] {activeConfigs, defaultConfigs}) {
                if (holder != null && holder.containsKey(key, NAMESPACE)) {
                    return new String(holder.getValue(key, NAMESPACE), ConfigValues.CHARSET);
                }
            }
            return "";
        } finally {
            lock.readLock().unlock();
        }
    }

    /** Called after an activation; an in-memory config has nobody else to tell. */
    public void notifyActivated() {
    }

    /** Runs the persisting task at once. */
    public static void execute(SaveConfigTask task) {
        task.run();
    }

    private static ConfigContainer holder(Map<String, String> values) {
        Map<String, byte[]> encoded = new HashMap<>();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            encoded.put(entry.getKey(), entry.getValue().getBytes(ConfigValues.CHARSET));
        }
        Map<String, Map<String, byte[]>> namespaces = new HashMap<>();
        namespaces.put(NAMESPACE, encoded);
        return new ConfigContainer(namespaces, System.currentTimeMillis(), new ArrayList<>(values.keySet()));
    }
}
