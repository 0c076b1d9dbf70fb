package com.google.ads.mediation;

import e.b.c.a.i.a.t6;

/**
 * Stand-in for the mobile ads mediation adapter (not served): it holds the mediation listener that
 * the static zza hands out.
 */
public class AbstractAdViewAdapter {
    public final t6 listener;

    public AbstractAdViewAdapter(t6 listener) {
        this.listener = listener;
    }

    public static t6 zza(AbstractAdViewAdapter adapter) {
        return adapter.listener;
    }
}
