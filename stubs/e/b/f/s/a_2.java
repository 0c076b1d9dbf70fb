package e.b.f.s;

import android.content.Context;

import e.b.c.a.i.f.n;
import e.b.c.a.i.f.p;
import e.b.c.a.i.f.q;
import e.b.c.a.m.g_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Stand-in for Remote Config (not served), one instance per process (b()). It holds three config
 * holders under the lock g: a the fetched values, b the active ones, c the defaults. A fetch
 * completes at once from the in-memory server-side map {@code server}, which starts empty; the
 * caller activates a newer fetch by swapping the holders itself. Everything stays in memory.
 */
public class a_2 {
    public static final String NAMESPACE = "configns:firebase";
    public static a_2 instance;

    public final ReentrantReadWriteLock g = new ReentrantReadWriteLock(true);
    public final Map<String, String> server = new HashMap<>();
    public p a;
    public p b;
    public p c;
    /** The context the holders would be persisted with; an in-memory config has none. */
    public Context h;

    public static synchronized a_2 b() {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    /** Sets the defaults, each value in its text form. */
    public void a(Map<String, Object> defaults) {
        Map<String, String> values = new HashMap<>();
        for (Map.Entry<String, Object> entry : defaults.entrySet()) {
            values.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        g.writeLock().lock();
        try {
            c = holder(values);
        } finally {
            g.writeLock().unlock();
        }
    }

    /** Fetches the server's values into a; the task is complete when it is returned. */
    public g_2<Void> a(long cacheExpirationSeconds) {
        g.writeLock().lock();
        try {
            a = holder(server);
        } finally {
            g.writeLock().unlock();
        }
        return new g_2<>(true);
    }

    /** The active value of the key, else its default, else the empty text. */
    public String a(String key) {
        g.readLock().lock();
        try {
            for (p holder : new p[] {b, c}) {
                if (holder != null && holder.a(key, NAMESPACE)) {
                    return new String(holder.b(key, NAMESPACE), q.a);
                }
            }
            return "";
        } finally {
            g.readLock().unlock();
        }
    }

    /** Called after an activation; an in-memory config has nobody else to tell. */
    public void a() {
    }

    /** Runs the persisting task at once. */
    public static void a(n task) {
        task.run();
    }

    private static p holder(Map<String, String> values) {
        Map<String, byte[]> encoded = new HashMap<>();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            encoded.put(entry.getKey(), entry.getValue().getBytes(q.a));
        }
        Map<String, Map<String, byte[]>> namespaces = new HashMap<>();
        namespaces.put(NAMESPACE, encoded);
        return new p(namespaces, System.currentTimeMillis(), new ArrayList<>(values.keySet()));
    }
}
