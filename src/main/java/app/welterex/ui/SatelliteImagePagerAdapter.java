package app.welterex.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import android.support.v4.app.FragmentPagerAdapter;

/**
 * The class extends a fragment pager adapter and is used to create new fragments and return them to the view pager.
 */
public class SatelliteImagePagerAdapter extends FragmentPagerAdapter {
    /**
     * Titles are in tab order. They must stay aligned with the cases in getItem and with the count of 11
     * returned below.
     */
    public String[] titles = {"INFRA RED", "VISIBLE","WATER VAPOUR","SHORTWAVE INFRA RED",
    "DAY MICROSCOPHYSICS RGB","NIGHT MICROSCOPHYSICS RGB","DUST RGB", "AIRMASS RGB", "NATURAL COLOR",
    "TRUE COLOR","HEAVY RAINFALL POTENTIAL AREAS"};

    public SatelliteImagePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /* One fragment is required for each of the 11 tabs. */
    @Override
    public int getCount() {
        // This count must equal titles.length and the number of cases below. A larger count makes
        // the title lookup index past the array.
        return 11;
    }

    /* Each tab is given a separate tab title. */
    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    /** Each fragment class has its own representative number.
     * @param position
     * Tab number
     * @return
     * The returned value from the switch case returns the respective fragment.
     */
    @Override
    public Fragment getItem(int position) {
        // Case order must match titles. A position outside 0 to 10 returns null.
        switch (position) {
            case 0:
                return new InfraredFragment();
            case 1:
                return new VisibleFragment();
            case 2:
                return new WaterVapourFragment();
            case 3:
                return new ShortwaveInfraredFragment();
            case 4:
                return new DayMicroFragment();
            case 5:
                return new NightMicroFragment();
            case 6:
                return new DustFragment();
            case 7:
                return new AirmassFragment();
            case 8:
                return new NaturalColourFragment();
            case 9:
                return new TrueColourFragment();
            case 10:
                return new HeavyRainfallFragment();
            default:
                return null;
        }
    }
}
