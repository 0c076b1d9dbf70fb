package e.b.c.a.m;

/**
 * Stand-in for a finished task (not served): d() tells whether it succeeded; a listener added with
 * a(..) is called at once.
 */
public class g_2<T> {
    public final boolean successful;

    public g_2(boolean successful) {
        this.successful = successful;
    }

    public boolean d() {
        return successful;
    }

    public g_2<T> a(c_2<T> listener) {
        listener.a(this);
        return this;
    }
}
