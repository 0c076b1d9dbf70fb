package app.welterex.ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SatellitePagerAdapter4Test {

    @Test
    public void pacificTabsLoadReloadAndDownloadTheStoredSector() throws Exception {
        BandTabs.checkAll(SatellitePagerAdapter4::new, "pi1");

        new SatelliteDbHelper(RuntimeEnvironment.getApplication()).insertPacificIsland("9", "Pacific Islands 10");
        BandTabs.firstLoads(SatellitePagerAdapter4::new, "pia");
    }
}
