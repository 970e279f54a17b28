// Stand-in for MPAndroidChart 2.2's Entry: a y value (the stand-in chart places nothing at its x index).
package com.github.mikephil.charting.data;

public class Entry {
    private final float val;

    public Entry(float val, int xIndex) {
        this.val = val;
    }

    public float getVal() {
        return val;
    }
}
