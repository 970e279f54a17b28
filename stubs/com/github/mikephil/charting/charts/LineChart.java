// Stand-in for MPAndroidChart 2.2's LineChart (a renderer): a plain view that keeps the data it is
// given and draws nothing of it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;

public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private LineData data;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDescription(String description) {
    }

    public void setTouchEnabled(boolean enabled) {
        setClickable(enabled);
    }

    public void setExtraRightOffset(float offsetDp) {
    }

    public void setExtraBottomOffset(float offsetDp) {
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    /**
     * Ignored here; MPAndroidChart animates along the x-axis for durationMillis with this easing.
     */
    public void animateX(int durationMillis, Easing.EasingOption easing) {
    }

    /**
     * Only stores it; MPAndroidChart also recalculates the chart's value ranges from it.
     */
    public void setData(LineData data) {
        this.data = data;
    }

    public LineData getData() {
        return data;
    }
}
