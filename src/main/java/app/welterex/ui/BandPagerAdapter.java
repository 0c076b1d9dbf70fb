/*
 * Supplies eleven Central Asia band pages to a view pager. getItem(position) builds a new fragment
 * for each of positions 0 to 10, getPageTitle(position) reads the tab title at the same index of
 * bandNames, and getCount() returns 11, so the pager only asks for positions that both of them
 * cover.
 */
package app.welterex.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pager of 11 band tabs for Central Asia. getCount() must stay equal to the length of bandNames and to
 * the cases in getItem().
 */
public class BandPagerAdapter extends FragmentPagerAdapter {

    /**
     * Tab titles indexed by page position. Index 4 titles the page built by
     * CentralAsiaDayMicroFragment, so moving a title without moving the matching getItem() case
     * mislabels a tab.
     */
    public String[] bandNames={"INFRA RED", "VISIBLE", "WATER VAPOUR", "SHORTWAVE INFRA RED", "DAY MICROSCOPHYSICS RGB", "NIGHT MICROSCOPHYSICS RGB",
            "DUST RGB","AIRMASS RGB","NATURAL COLOR","TRUE COLOR","HEAVY RAINFALL POTENTIAL AREAS"};
    public BandPagerAdapter(FragmentManager fm) {

        super(fm);
    }

    @Override
    public int getCount() {
        // Raising this above the length of bandNames makes getPageTitle throw for the extra
        // positions.
        return 11;
    }

    @Override
    public Fragment getItem(int position) {
        switch(position){
            case 0:
                //first layout
                return new CentralAsiaFragment();
            case 1:
                //second layout

                return new VisibleCentralAsiaFragment();

            case 2:

                return new WaterVapourCentralAsiaFragment();

            case 3:

                return new ShortwaveCentralAsiaFragment();
            case 4:

                return new CentralAsiaDayMicroFragment();
            case 5:

                return new NightMicroCentralAsiaFragment();

            case 6:

                return new DustCentralAsiaFragment();
            case 7:

                return new AirmassCentralAsiaFragment();
            case 8:
                return new NaturalColourCentralAsiaFragment();

            case 9:
                                return new TrueColourCentralAsiaFragment();
            case 10:
                return new HeavyRainfallCentralAsiaFragment();


            default:
                // A FragmentPagerAdapter only requests positions below getCount(), so null comes
                // back only if the count and the cases stop matching.
                return null;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Unlike getItem(), an index outside 0 to 10 is not turned into null here; the array
        // access throws ArrayIndexOutOfBoundsException.
        return bandNames[position];
    }
}
