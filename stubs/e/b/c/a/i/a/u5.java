package e.b.c.a.i.a;

/**
 * Stand-in for the ads-internal error of a mediation event (not served), with its code.
 */
public class u5 {
    public final int code;

    public u5(int code) {
        this.code = code;
    }
}
