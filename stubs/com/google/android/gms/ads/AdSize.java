package com.google.android.gms.ads;

/**
 * Stand-in for the mobile ads banner size (not served): a width and a height, written
 * "widthxheight"; two sizes are equal when both dimensions are.
 */
public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    /** Full width, height from the screen. */
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    public final int width;
    public final int height;

    /**
     * Takes any values; the Mobile Ads AdSize throws on negative sizes other than its full-width
     * and auto-height markers.
     */
    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof AdSize)) {
            return false;
        }
        AdSize other = (AdSize) object;
        return width == other.width && height == other.height;
    }

    @Override
    public int hashCode() {
        return 31 * width + height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
