package ads.mediation;

import android.location.Location;

import ads.model.Gender;

import java.util.Date;
import java.util.Set;

/**
 * Mediation ad request; the constructor keeps none of its arguments.
 */
@Deprecated
public class MediationAdRequest {

    /**
     * Since no argument is read, any of them, including location, can be null.
     */
    public MediationAdRequest(Date birthday, Gender gender, Set<String> keywords, boolean testAd,
            Location location) {
    }
}
