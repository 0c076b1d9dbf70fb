package app.welterex.ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SatellitePagerAdapter3Test {

    @Test
    public void newZealandTabsLoadReloadAndDownloadTheirBands() throws Exception {
        BandTabs.checkAll(SatellitePagerAdapter3::new, "nzl");
    }
}
