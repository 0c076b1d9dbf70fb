package e.b.c.a.i.f;

import android.content.Context;

import java.util.List;

/**
 * Stand-in for the Remote Config task that persists activated entries (not served). The stand-in
 * keeps its configs in memory only, so running it has nothing to write.
 */
public class n implements Runnable {
    public final Context context;
    public final List entries;

    public n(Context context, List entries) {
        this.context = context;
        this.entries = entries;
    }

    @Override
    public void run() {
    }
}
