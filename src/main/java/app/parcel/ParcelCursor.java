package app.parcel;

/**
 * Reads and writes keyed entries in a Parcel, one section at a time.
 */
public abstract class ParcelCursor {

    /**
     * Closes the entry in progress, if any, and starts a new one under the key.
     */
    public abstract void beginEntry(int key);

    /**
     * Closes the entry in progress, if any.
     */
    public abstract void endEntry();

    /**
     * A cursor over the section that starts at the current position.
     */
    public abstract ParcelCursor subReader();

    /**
     * Moves to the payload of the entry under the key; false when the section has none.
     */
    public abstract boolean seekKey(int key);

    /**
     * Reads a string at the current position.
     */
    public abstract String readString();
}
