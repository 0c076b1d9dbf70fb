/*
 * Writes and reads keyed entries in a Parcel, each laid out as a size int, a key int, then the
 * payload. When writing, beginEntry reserves the size and endEntry fills it in. When reading,
 * seekKey walks entries from cursor up to end using their sizes, and subReader opens a nested
 * section over the matched payload. Both paths move the parcel's shared data position.
 */
package app.parcel;

import android.os.Parcel;
import android.util.SparseIntArray;

public class ParcelSection extends ParcelCursor {
    /**
     * Maps each key to the parcel position of its size int, so endEntry knows where to write the
     * size back.
     */
    public final SparseIntArray positions = new SparseIntArray();
    public int currentKey = -1;
    public int cursor = 0;

    public final int end;
    public final Parcel parcel;
    public final int start;
    public final String indent;

    public ParcelSection(Parcel parcel, int start, int end, String indent) {
        this.parcel = parcel;
        this.start = start;
        this.end = end;
        this.cursor = start;
        this.indent = indent;
    }

    @Override
    public void beginEntry(int key) {
        // Closes the previous entry first, so entries can be written back to back without a
        // separate endEntry call.
        endEntry();
        currentKey = key;
        positions.put(key, parcel.dataPosition());
        // Size placeholder, filled in by endEntry()
        parcel.writeInt(0);
        parcel.writeInt(key);
    }

    @Override
    public void endEntry() {
        if (currentKey >= 0) {
            int current = parcel.dataPosition();
            int pos = positions.get(currentKey);
            parcel.setDataPosition(pos);
            // The stored size runs from the size int itself to the end of the payload: for an
            // entry begun at 100 with 12 payload bytes, current is 120 and 20 is written.
            parcel.writeInt(current - pos);
            parcel.setDataPosition(current);
        }
    }

    @Override
    public ParcelCursor subReader() {
        int newEnd;
        // After a successful seekKey, cursor is the end of the matched entry, so the nested
        // section stops there; if nothing has moved cursor, it keeps this section's end.
        if (cursor == start) {
            newEnd = end;
        } else {
            newEnd = cursor;
        }
        return new ParcelSection(parcel, parcel.dataPosition(), newEnd, indent + "  ");
    }

    @Override
    public boolean seekKey(int key) {
        int dataPosition;
        // Each entry is stored as size, key, then its payload
        while (true) {
            if (cursor >= end) {
                dataPosition = -1;
                break;
            }
            parcel.setDataPosition(cursor);
            int size = parcel.readInt();
            int nextKey = parcel.readInt();
            // Advancing by size skips the size, key and payload and lands on the next entry's size
            // int.
            cursor += size;
            if (nextKey == key) {
                dataPosition = parcel.dataPosition();
                break;
            }
        }
        if (dataPosition == -1) {
            return false;
        }
        parcel.setDataPosition(dataPosition);
        return true;
    }

    @Override
    public String readString() {
        return parcel.readString();
    }
}
