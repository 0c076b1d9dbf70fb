package app.welterex.ui;

import b.b.h.a.Fragment;
import b.b.h.a.FragmentManager;

/**
 * Pager of 11 band tabs for Central Asia. a() must stay equal to the length of bandNames and to
 * the cases in b().
 */
public class BandPagerAdapter extends b.b.h.a.q {

    public String[] bandNames={"INFRA RED", "VISIBLE", "WATER VAPOUR", "SHORTWAVE INFRA RED", "DAY MICROSCOPHYSICS RGB", "NIGHT MICROSCOPHYSICS RGB",
            "DUST RGB","AIRMASS RGB","NATURAL COLOR","TRUE COLOR","HEAVY RAINFALL POTENTIAL AREAS"};
    public BandPagerAdapter(FragmentManager fm) {

        super(fm);
    }

    @Override
    public int a() {
        return 11;
    }

    @Override
    public Fragment b(int position) {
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
                // Any position outside 0–10 gets no fragment.
                return null;
        }
    }

    @Override
    public CharSequence a(int position) {
        // Titles come from bandNames by position, so a position outside 0–10 throws
        // ArrayIndexOutOfBoundsException.
        return bandNames[position];
    }
}
