package e.b.c.a.i.f;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for a Remote Config holder (not served): values by namespace and key, the time b they
 * were taken, and the entries c (the keys held).
 */
public class p {
    public final Map<String, Map<String, byte[]>> configs;
    public long b;
    public final List c;

    public p(Map<String, Map<String, byte[]>> configs, long b, List c) {
        this.configs = configs;
        this.b = b;
        this.c = c;
    }

    /** Whether the namespace holds the key. */
    public boolean a(String key, String namespace) {
        return configs != null && configs.containsKey(namespace) && configs.get(namespace).containsKey(key);
    }

    /** The value of the key in the namespace, or null. */
    public byte[] b(String key, String namespace) {
        return a(key, namespace) ? configs.get(namespace).get(key) : null;
    }
}
