package e.b.c.a.i.a;

import com.google.ads.mediation.AbstractAdViewAdapter;

/**
 * Stand-in for the ads-internal mediation listener (not served): f and g report two ad events of
 * the adapter, a(adapter, error) a failure.
 */
public interface t6 {
    void f(AbstractAdViewAdapter adapter);

    void a(AbstractAdViewAdapter adapter, u5 error);

    void g(AbstractAdViewAdapter adapter);
}
