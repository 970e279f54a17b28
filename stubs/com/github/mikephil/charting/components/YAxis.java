// Stand-in for MPAndroidChart 2.2's YAxis: only its custom range is used, to scale the lines
// (the stand-in chart draws no axes or grid).
package com.github.mikephil.charting.components;

public class YAxis {
    private float axisMax = Float.NaN;
    private float axisMin = Float.NaN;

    public void setEnabled(boolean enabled) {
    }

    public void setDrawGridLines(boolean enabled) {
    }

    public void setDrawZeroLine(boolean enabled) {
    }

    public void setAxisMaxValue(float max) {
        axisMax = max;
    }

    public void setAxisMinValue(float min) {
        axisMin = min;
    }

    public void resetAxisMaxValue() {
        axisMax = Float.NaN;
    }

    public void resetAxisMinValue() {
        axisMin = Float.NaN;
    }

    public float getAxisMaximum() {
        return axisMax;
    }

    public float getAxisMinimum() {
        return axisMin;
    }
}
