package com.google.firebase.remoteconfig;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for a Remote Config holder (not served): values by namespace and key, the time they
 * were taken, and the entries (the keys held).
 */
public class ConfigContainer {
    public final Map<String, Map<String, byte[]>> configs;
    public long timestamp;
    public final List entries;

    public ConfigContainer(Map<String, Map<String, byte[]>> configs, long timestamp, List entries) {
        this.configs = configs;
        this.timestamp = timestamp;
        this.entries = entries;
    }

    /** Whether the namespace holds the key. */
    public boolean containsKey(String key, String namespace) {
        return configs != null && configs.containsKey(namespace) && configs.get(namespace).containsKey(key);
    }

    /** The value of the key in the namespace, or null. */
    public byte[] getValue(String key, String namespace) {
        return containsKey(key, namespace) ? configs.get(namespace).get(key) : null;
    }
}
