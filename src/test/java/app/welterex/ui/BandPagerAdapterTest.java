package app.welterex.ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BandPagerAdapterTest {

    @Test
    public void centralAsiaTabsLoadReloadAndDownloadTheirBands() throws Exception {
        BandTabs.checkAll(BandPagerAdapter::new, "ca1");
    }
}
