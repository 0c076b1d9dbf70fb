package e.b.c.a.a.q;

import e.b.c.a.i.a.u5;

/**
 * Stand-in for the ads listener that a mediation forwarder implements (not served): two events
 * (a(), b()) and a failure (a(error)).
 */
public interface a_2 {
    void a();

    void a(u5 error);

    void b();
}
