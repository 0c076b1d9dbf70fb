package ads.mediation;

import com.google.ads.mediation.AbstractAdViewAdapter;

import e.b.c.a.i.a.t6;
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
     * Each event calls zza again, so the target is never cached. Whatever it returns must be a t6,
     * or the cast throws ClassCastException.
     */
    public final void a() {
        ((t6) AbstractAdViewAdapter.zza(this.adapter)).f(adapter);
    }

    public final void a(u5 errorCode) {
        ((t6) AbstractAdViewAdapter.zza(this.adapter)).a(adapter, errorCode);
    }

    public final void b() {
        ((t6) AbstractAdViewAdapter.zza(this.adapter)).g(adapter);
    }
}
