package e.b.g.a;

/**
 * Stand-in for an outside source of two values that AppUtils appends in turn (v(), then t()).
 */
public class a_2 {
    public final String first;
    public final String second;

    public a_2(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String v() {
        return first;
    }

    public String t() {
        return second;
    }
}
