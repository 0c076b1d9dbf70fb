/*
 * Supplies the eleven pages of a tabbed product view. For the same position, getPageTitle reads
 * the label from titles and getItem creates the matching fragment, so the two must stay in the
 * same order.
 */
package app.welterex.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class ProductPagerAdapter extends FragmentPagerAdapter {
    /**
     * Index i labels the fragment built by case i in getItem.
     */
    public String[] titles = new String[]{"INFRA RED","VISIBLE","WATER VAPOUR","SHORTWAVE INFRA RED","DAY MICROSCOPHYSICS RGB",
            "NIGHT MICROSCOPHYSICS RGB","DUST RGB","AIRMASS RGB","NATURAL COLOR","TRUE COLOR","HEAVY RAINFALL POTENTIAL AREAS"};

    public ProductPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // Fixed at eleven to match the titles array and the cases 0 to 10. A new page needs all
        // three changed together.
        return 11;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // No range check: a position outside 0 to 10 throws ArrayIndexOutOfBoundsException.
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it holds no fragment for the position, so each
        // case returns a new instance.
        switch (position) {
            case 0:
                return new InfraSouthAsiaFragment();
            case 1:
                return new VisibleSouthAsiaFragment();
            case 2:
                return new WaterVapourSouthAsiaFragment();
            case 3:
                return new ShortwaveSouthAsiaFragment();
            case 4:
                return new DayMicroSouthAsiaFragment();
            case 5:
                return new SouthAsiaFragment();
            case 6:
                return new DustSouthAsiaFragment();
            case 7:
                return new AirmassSouthAsiaFragment();
            case 8:
                return new NaturalColourSouthAsiaFragment();
            case 9:
                return new TrueColourSouthAsiaFragment();
            case 10:
                return new HeavyRainfallSouthAsiaFragment();
        }
        // Reached only for positions outside 0 to 10.
        return null;
    }
}
