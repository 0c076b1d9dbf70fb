/*
 * Supplies eleven satellite image pages for a view pager, pairing each position with a fragment
 * from getItem and a tab title from titles.
 */
package app.welterex.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class SatellitePagerAdapter2 extends FragmentPagerAdapter
{


    public SatellitePagerAdapter2(FragmentManager fm) {
        super(fm);
    }

    /**
     * This count must equal titles.length and the number of cases in getItem. That is 11 pages,
     * positions 0 to 10.
     */
    @Override
    public int getCount() {
        return 11;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The index matches getItem's switch, so titles must keep the same order as the cases.
        return titles[position];
    }


    @Override
    public Fragment getItem(int i) {

        switch (i)
        {
            // FragmentPagerAdapter runs getItem only when its FragmentManager holds no fragment
            // for that position yet.
            case 0: return new InfraAusFragment();
            case 1: return new VisibleAusFragment();
            case 2: return new WaterVapourAusFragment();
            case 3: return new ShortwaveInfraAusFragment();
            case 4: return new DayMicrophysicsAusFragment();
            case 5: return new AustraliaNightMicrophysicsFragment();
            case 6: return new DustAustraliaFragment();
            case 7: return new AirmassFragment2();
            case 8: return new NaturalColourAusFragment();
            case 9: return new AustraliaFragment();
            case 10: return new HeavyRainfallAusFragment();
        }

        // Reached only for positions outside 0 to 10.
        return null;
    }

    /**
     * Eleven entries, one per page position, in the same order as the cases in getItem.
     */
    public String[] titles={"INFRA RED", "VISIBLE", "WATER VAPOUR", "SHORTWAVE INFRA RED", "DAY MICROSCOPHYSICS RGB", "NIGHT MICROSCOPHYSICS RGB", "DUST RGB", "AIRMASS RGB", "NATURAL COLOR", "TRUE COLOR", "HEAVY RAINFALL POTENTIAL AREAS"};

}
