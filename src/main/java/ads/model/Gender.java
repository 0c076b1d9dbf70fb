package ads.model;

/**
 * Describes the gender of an end user.
 */
public enum Gender {
    /**
     * End user's gender is unknown.
     */
    UNKNOWN,
    /**
     * End user is male.
     */
    MALE,
    /**
     * End user is female.
     */
    FEMALE
}
