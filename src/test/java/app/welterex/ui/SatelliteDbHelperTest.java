package app.welterex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SatelliteDbHelperTest {

    private static String[] firstRow(Cursor cursor) {
        assertEquals(1, cursor.getCount());
        assertTrue(cursor.moveToNext());
        String[] row = {cursor.getString(1), cursor.getString(2)};
        cursor.close();
        return row;
    }

    @Test
    public void theScreensReadTheFirstRowOfEachTable() {
        SatelliteDbHelper helper = new SatelliteDbHelper(RuntimeEnvironment.getApplication());
        assertEquals(0, helper.queryPacificIsland().getCount());

        assertTrue(helper.insertPacificIsland("4", "Pacific Islands 5"));
        assertTrue(helper.insertPacificIsland("7", "Pacific Islands 8"));
        assertTrue(helper.insertSoutheastAsia("2", "Southeast Asia 3"));

        String[] pacific = firstRow(helper.queryPacificIsland());
        assertEquals("4", pacific[0]);
        assertEquals("Pacific Islands 5", pacific[1]);
        String[] southEast = firstRow(helper.querySoutheastAsia());
        assertEquals("2", southEast[0]);
        assertEquals("Southeast Asia 3", southEast[1]);
    }
}
