package app.welterex.ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SatelliteImagePagerAdapterTest {

    @Test
    public void fullDiskTabsLoadReloadAndDownloadTheirBands() throws Exception {
        BandTabs.checkAll(SatelliteImagePagerAdapter::new, "fd_");
    }
}
