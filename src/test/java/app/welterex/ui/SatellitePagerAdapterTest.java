package app.welterex.ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SatellitePagerAdapterTest {

    @Test
    public void southEastAsiaTabsLoadReloadAndDownloadTheStoredSector() throws Exception {
        BandTabs.checkAll(SatellitePagerAdapter::new, "se1");

        new SatelliteDbHelper(RuntimeEnvironment.getApplication()).insertSoutheastAsia("2", "Southeast Asia 3");
        BandTabs.firstLoads(SatellitePagerAdapter::new, "se3");
    }
}
