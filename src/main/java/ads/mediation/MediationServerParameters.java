package ads.mediation;

/**
 * Marker interface for an adapter's server parameters type, the bound of
 * {@link MediationAdapter}'s SERVER_PARAMETERS.
 */
@Deprecated
public interface MediationServerParameters {
}
