// Stand-in for MPAndroidChart 2.2's YAxis (the stand-in chart draws no axes, grid or range).
package com.github.mikephil.charting.components;

public class YAxis {
    public void setEnabled(boolean enabled) {
    }

    public void setDrawGridLines(boolean enabled) {
    }

    public void setDrawZeroLine(boolean enabled) {
    }

    public void setAxisMaxValue(float max) {
    }

    public void setAxisMinValue(float min) {
    }

    public void resetAxisMaxValue() {
    }

    public void resetAxisMinValue() {
    }
}
