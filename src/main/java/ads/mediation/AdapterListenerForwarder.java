package ads.mediation;

import com.google.ads.mediation.AbstractAdViewAdapter;

import e.b.c.a.i.a.u5;

/**
 * Forwards events to the object that {@link AbstractAdViewAdapter#zza} returns for the adapter.
 */
public final class AdapterListenerForwarder implements e.b.c.a.a.q.a_2 {
    public final AbstractAdViewAdapter adapter;

    public AdapterListenerForwarder(AbstractAdViewAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Each event calls zza again, so the target is never cached.
     */
    public final void a() {
        AbstractAdViewAdapter.zza(this.adapter).f(adapter);
    }

    public final void a(u5 errorCode) {
        AbstractAdViewAdapter.zza(this.adapter).a(adapter, errorCode);
    }

    public final void b() {
        AbstractAdViewAdapter.zza(this.adapter).g(adapter);
    }
}
