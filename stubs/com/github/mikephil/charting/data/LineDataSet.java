// Stand-in for MPAndroidChart 2.2's LineDataSet (plus setValueTextBackgroundColor, which the app calls).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet implements ILineDataSet {
    private final List<Entry> entries;

    /**
     * The label is dropped here, whereas MPAndroidChart keeps it as the set's legend label.
     */
    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
    }

    @Override
    public Entry getEntryForIndex(int index) {
        return entries.get(index);
    }

    // The stand-in chart draws no line, circle or value label.
    public void setColor(int color) {
    }

    public void setLineWidth(float width) {
    }

    public void setCircleRadius(float radius) {
    }

    public void setCircleColor(int color) {
    }

    public void setDrawCircleHole(boolean enabled) {
    }

    public void setDrawValues(boolean enabled) {
    }

    public void setValueTextSize(float size) {
    }

    public void setValueTextColor(int color) {
    }

    public void setValueTextBackgroundColor(int color) {
    }

    public void setValueFormatter(ValueFormatter formatter) {
    }
}
