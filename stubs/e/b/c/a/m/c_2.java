package e.b.c.a.m;

/**
 * Stand-in for a task's completion listener (not served).
 */
public interface c_2<T> {
    void a(g_2<T> task);
}
