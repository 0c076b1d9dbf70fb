package app.welterex.ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SatellitePagerAdapter2Test {

    @Test
    public void australiaTabsLoadReloadAndDownloadTheirBands() throws Exception {
        BandTabs.checkAll(SatellitePagerAdapter2::new, "aus");
    }
}
