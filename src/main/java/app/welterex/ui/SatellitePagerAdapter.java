/*
 * Supplies the pager with eleven tabs: position i takes its title from labels[i] and its fragment
 * from case i of getItem. Both lookups use the same index, so the array order and the switch order
 * must stay aligned.
 */
package app.welterex.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class SatellitePagerAdapter extends FragmentPagerAdapter {

    /**
     * Order is significant: index 6, "DUST RGB", titles the tab whose fragment comes from case 6.
     */
    public String[] labels = {"INFRA RED", "VISIBLE", "WATER VAPOUR",
            "SHORTWAVE INFRA RED", "DAY MICROSCOPHYSICS RGB",
            "NIGHT MICROSCOPHYSICS RGB", "DUST RGB", "AIRMASS RGB",
            "NATURAL COLOR", "TRUE COLOR", "HEAVY RAINFALL POTENTIAL AREAS"};

    public SatellitePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * The tab count is labels.length. A label added without a matching case makes getItem() return null
     * for that tab.
     */
    @Override
    public int getCount() {
        return labels.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Reads the array directly, so a position outside 0-10 throws
        // ArrayIndexOutOfBoundsException.
        return labels[position];
    }

    @Override
    public Fragment getItem(int position) {

        // Each case creates a new fragment; FragmentPagerAdapter calls getItem only when it holds
        // no fragment for that position yet.
        switch (position) {
            case 0:
                return new InfraSouthEastAsiaFragment();

            case 1:
                return new VisibleSouthEastAsiaFragment();

            case 2:
                return new WaterVaporSouthEastAsiaFragment();

            case 3:
                return new ShortwaveSouthEastAsiaFragment();

            case 4:
                return new DayMicroSouthEastAsiaFragment();

            case 5:
                return new NightMicroSeAsiaFragment();

            case 6:
                return new DustRgbSouthEastAsiaFragment();

            case 7:
                return new AirmassSouthEastAsiaFragment();

            case 8:
                return new NaturalColourSeAsiaFragment();

            case 9:
                return new TrueColourSouthEastAsiaFragment();

            case 10:
                return new HeavyRainfallSouthEastAsiaFragment();

        }
        return null;
    }
}
