/*
 * Supplies the tab strip with eleven satellite image pages, pairing each position's title from
 * titles with a newly created fragment from getItem.
 */
package app.welterex.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class SatellitePagerAdapter3 extends FragmentPagerAdapter{
    /**
     * Index order must match the cases in getItem. getPageTitle indexes this array directly, so a
     * position past the end throws ArrayIndexOutOfBoundsException.
     */
    public String[] titles = {"INFRA RED", "VISIBLE", "WATER VAPOUR", "SHORTWAVE INFRA RED","DAY MICROSCOPHYSICS RGB", "NIGHT MICROSCOPHYSICS RGB", "DUST RGB", "AIRMASS RGB", "NATURAL COLOR","TRUE COLOR","HEAVY RAINFALL POTENTIAL AREAS" };
    public SatellitePagerAdapter3(FragmentManager fm) {
        super(fm);

    }

    @Override
    public int getCount() {
        // Fixed at 11, the length of titles and the number of cases below; adding a page means
        // changing all three.
        return 11;
    }
    @Override
    public CharSequence getPageTitle(final int position) {
        return titles[position];
    }
    @Override
    public Fragment getItem(final int position) {
        switch (position) {
            case 0:
                return new InfraredNewZealandFragment();
            case 1:
                return new VisibleNewZealandFragment();
            case 2:
                return new NewZealandWaterVaporFragment();
            case 3:
                return new ShortwaveNzFragment();
            case 4:
                return new NewZealandDayMicroFragment();
            case 5:
                return new NewZealandNightMicroFragment();
            case 6:
                return new DustNewZealandFragment();
            case 7:
                return new AirmassNewZealandFragment();
            case 8:
                return new NaturalColourNzFragment();
            case 9:
                return new TrueColourNewZealandFragment();
            case 10:
                return new HeavyRainfallNewZealandFragment();

        }

        // Reached only for positions outside 0–10, which getCount keeps the pager from requesting.
        return null;
    }
}
