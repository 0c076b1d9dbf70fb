package ads.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class AdSizeTest {

    @Test
    public void sizesCompareAndPrintByWidthAndHeight() {
        AdSize banner = new AdSize(320, 50);

        assertEquals(AdSize.BANNER, banner);
        assertEquals(AdSize.BANNER.hashCode(), banner.hashCode());
        assertEquals(AdSize.BANNER.toString(), banner.toString());
        assertNotEquals(AdSize.FULL_BANNER, banner);
        assertNotEquals(AdSize.FULL_BANNER.toString(), banner.toString());
    }
}
