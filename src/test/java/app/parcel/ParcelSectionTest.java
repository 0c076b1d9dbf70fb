package app.parcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelSectionTest {

    @Test
    public void entriesAreFoundAgainByKeyAndAMissingKeyIsReported() {
        Parcel parcel = Parcel.obtain();
        ParcelCursor writer = new ParcelSection(parcel, 0, 0, "");
        writer.beginEntry(1);
        parcel.writeString("one");
        writer.beginEntry(5);
        parcel.writeString("five");
        writer.endEntry();
        int end = parcel.dataPosition();

        ParcelCursor reader = new ParcelSection(parcel, 0, end, "");
        assertTrue(reader.seekKey(1));
        assertEquals("one", reader.readString());
        assertTrue(reader.seekKey(5));
        assertEquals("five", reader.readString());
        assertFalse(new ParcelSection(parcel, 0, end, "").seekKey(3));
        parcel.recycle();
    }
}
