// Stand-in for MPAndroidChart 2.2's XAxis (the stand-in chart draws no axes, grid or labels).
package com.github.mikephil.charting.components;

public class XAxis {
    public enum XAxisPosition {
        BOTTOM
    }

    public void setPosition(XAxisPosition position) {
    }

    public void setDrawGridLines(boolean enabled) {
    }

    public void setLabelsToSkip(int count) {
    }
}
