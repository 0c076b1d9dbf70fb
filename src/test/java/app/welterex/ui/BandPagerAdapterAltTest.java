package app.welterex.ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BandPagerAdapterAltTest {

    @Test
    public void japanTabsLoadReloadAndDownloadTheirBands() throws Exception {
        BandTabs.checkAll(BandPagerAdapterAlt::new, "jpn");
    }
}
