/*
 * Supplies the same eleven band tabs as the Central Asia pager, each built from a Japan fragment.
 * getItem(position) creates the page, getPageTitle(position) reads bandNames at that index, and
 * getCount() is fixed at 11, so all three must stay in step whenever a band is added or reordered.
 */
package app.welterex.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pager of 11 band tabs for Japan, with the same titles as BandPagerAdapter. getCount() must stay equal
 * to the length of bandNames and to the cases in getItem().
 */
public class BandPagerAdapterAlt extends FragmentPagerAdapter {

    /**
     * Tab titles by page position, the same list as the Central Asia pager. Index 10 titles the
     * HeavyRainfallJapanFragment page.
     */
    public String[] bandNames={"INFRA RED", "VISIBLE", "WATER VAPOUR", "SHORTWAVE INFRA RED", "DAY MICROSCOPHYSICS RGB", "NIGHT MICROSCOPHYSICS RGB",
            "DUST RGB","AIRMASS RGB","NATURAL COLOR","TRUE COLOR","HEAVY RAINFALL POTENTIAL AREAS"};
    public BandPagerAdapterAlt(FragmentManager fm) {

        super(fm);
    }

    @Override
    public int getCount() {
        // Must equal both bandNames.length and the number of cases below, or titles and pages
        // drift apart.
        return 11;
    }

    @Override
    public Fragment getItem(int position) {
        switch(position){
            case 0:
                //first layout
                return new InfraJapanFragment();
            case 1:
                //second layout

                return new VisibleJapanFragment();

            case 2:

                return new WaterVapourJapanFragment();

            case 3:

                return new ShortwaveInfraredJapanFragment();
            case 4:

                return new DayMicroJapanFragment();
            case 5:

                return new NightMicroJapanFragment();

            case 6:

                return new JapanDustFragment();
            case 7:

                return new AirmassJapanFragment();
            case 8:
                return new NaturalColourJapanFragment();

            case 9:
                                return new JapanTrueColourFragment();
            case 10:
                return new HeavyRainfallJapanFragment();
            default:
                // This is reached only when getCount() and the cases disagree, because the pager
                // asks only for positions below the count.
                return null;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position past the array end throws rather than returning a blank title.
        return bandNames[position];
    }
}
