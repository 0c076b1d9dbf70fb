package ads.mediation;

import com.google.ads.mediation.AbstractAdViewAdapter;

/**
 * Holds a reference to an adapter.
 */
public final class AdapterHolder {
    /**
     * Set once in the constructor and never changed; a null adapter is not rejected.
     */
    public final AbstractAdViewAdapter adapter;

    public AdapterHolder(AbstractAdViewAdapter adapter) {
        this.adapter = adapter;
    }
}
