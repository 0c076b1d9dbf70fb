package ads.model;

/**
 * Represents the size of the ad to be shown.
 */
@Deprecated
public final class AdSize {

    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    /**
     * {@link AdSize} of width 320 and height 50.
     */
    public static final AdSize BANNER = new AdSize(320, 50);

    public static final AdSize LARGE_RECTANGLE = new AdSize(300, 250);

    public static final AdSize FULL_BANNER = new AdSize(468, 60);

    public static final AdSize LEADERBOARD = new AdSize(728, 90);

    public static final AdSize WIDE_SKYSCRAPER = new AdSize(160, 600);

    public final com.google.android.gms.ads.AdSize adSize;
    /**
     * Construct a new instance with specified width and height.
     */
    public AdSize(int width, int height) {
        this.adSize = new com.google.android.gms.ads.AdSize(width, height);
    }

    @Override
    public final String toString() {
		return adSize.toString();
	}

	/**
	 * A null size is not rejected here, but equals, hashCode and toString will then throw
	 * NullPointerException.
	 */
	public AdSize(com.google.android.gms.ads.AdSize adSize) {
		this.adSize = adSize;
	}

	@Override
	public final boolean equals(Object object) {
		// A null argument or another type gives false. Otherwise equality, and hashCode below,
		// depend only on the wrapped size.
		if (!(object instanceof AdSize)) {
			return false;
		}

		AdSize other = (AdSize) object;
		return this.adSize.equals(other.adSize);
	}

	@Override
	public final int hashCode() {
		return adSize.hashCode();
	}
}
