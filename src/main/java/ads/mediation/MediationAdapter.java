package ads.mediation;

/**
 * Adapter with an additional parameters type and a server parameters type.
 *
 * @param <ADDITIONAL_PARAMETERS> The adapter's additional parameters type.
 * @param <SERVER_PARAMETERS>     The adapter's server parameters type.
 */
@Deprecated
public interface MediationAdapter<ADDITIONAL_PARAMETERS, SERVER_PARAMETERS extends
        MediationServerParameters> {
    /**
     * SERVER_PARAMETERS is bounded by MediationServerParameters, so getServerParametersType always
     * names a subtype of it.
     */
    public void destroy();

    /**
     * Returns the additional parameters type.
     *
     * @return The additional parameters type.
     */
    public Class<ADDITIONAL_PARAMETERS> getAdditionalParametersType();

    /**
     * Returns the server parameters type.
     *
     * @return The server parameters type.
     */
    public Class<SERVER_PARAMETERS> getServerParametersType();
}
