package com.google.firebase.remoteconfig;

import android.content.Context;

import java.util.List;

/**
 * Stand-in for the Remote Config task that persists activated entries (not served). The stand-in
 * keeps its configs in memory only, so running it has nothing to write.
 */
public class SaveConfigTask implements Runnable {
    public final Context context;
    public final List entries;

    public SaveConfigTask(Context context, List entries) {
        this.context = context;
        this.entries = entries;
    }

    @Override
    public void run() {
    }
}
