package app.welterex.ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProductPagerAdapterTest {

    @Test
    public void southAsiaTabsLoadReloadAndDownloadTheirBands() throws Exception {
        BandTabs.checkAll(ProductPagerAdapter::new, "se4");
    }
}
