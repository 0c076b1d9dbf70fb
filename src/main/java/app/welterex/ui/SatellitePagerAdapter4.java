/*
 * Feeds a ViewPager eleven image fragments, where titles[position] labels the page whose fragment
 * getItem(position) creates for the same index.
 */
package app.welterex.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class SatellitePagerAdapter4 extends FragmentPagerAdapter
{
    /**
     * Entry order must match the getItem switch, since both use the same position.
     */
    public String[] titles = {"INFRA RED","VISIBLE","WATER VAPOUR","SHORTWAVE INFRA RED","DAY MICROSCOPHYSICS RGB",
    "NIGHT MICROSCOPHYSICS RGB","DUST RGB","AIRMASS RGB","NATURAL COLOR","TRUE COLOR","HEAVY RAINFALL POTENTIAL AREAS"};
    public SatellitePagerAdapter4(FragmentManager fragmentManager)
    {
        super(fragmentManager);
    }
    @Override
    public int getCount()
    {
        // Fixed at the eleven titles; adding a page means changing this count, the array and the
        // switch together.
        return 11;
    }
    @Override
    public CharSequence getPageTitle(int position)
    {
        // Positions outside 0 to 10 throw ArrayIndexOutOfBoundsException.
        return titles[position];
    }
    @Override
    public Fragment getItem(int position)
    {
        // FragmentPagerAdapter calls this only when the position has no fragment yet, so each case
        // builds a fresh instance; other positions give null.
        switch (position)
        {
            case 0 : return new InfraPacificFragment();
            case 1 : return new VisiblePacificFragment();
            case 2 : return new WatervapourPacificFragment();
            case 3 : return new ShortwavePacificFragment();
            case 4 : return new DayMicroPacificFragment();
            case 5 : return new NightMicroPacificFragment();
            case 6 : return new PacificDustFragment();
            case 7 : return new AirmassPacificFragment();
            case 8 : return new NaturalColourPacificFragment();
            case 9 : return new TrueColourPacificFragment();
            case 10 : return new HeavyRainfallPacificFragment();
            default : return null;
        }
    }
}
