package b.b.i.g;

/**
 * Stand-in for a widget-internal group that AppUtils reads its label from (l()).
 */
public class g1 {
    public final String label;

    public g1(String label) {
        this.label = label;
    }

    public String l() {
        return label;
    }
}
