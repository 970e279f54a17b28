/*
 * Configures MPAndroidChart line charts and fills them with profile score history. prepareChart
 * sets a fixed 0–100 left axis, hides the legend, right axis and touch, and installs empty data.
 * loadProfileHistory keeps only profiles at or above the minimum distance, formats their end dates
 * as x labels and their scores as y values, then hands both lists to loadChartData. loadChartData
 * resets the left axis so it scales to the data and draws two sets: the full score line, and the
 * latest score alone as a labelled circle. When nothing passes the filter the chart keeps whatever
 * data it already had.
 */
package com.zennevel.mydriveapp.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.zennevel.mydriveapp.R;
import com.zennevel.sdk.ProfileHistory;

import java.util.ArrayList;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ChartHelper {

    /**
     * Used to thin x labels so that only the first and last are drawn.
     */
    private static final int MINIMUM_X_AXIS_LABEL_UNIT_DISTANCE = 2;

    public static void prepareChart (LineChart lineChart) {

        lineChart.setDescription("");
        lineChart.setTouchEnabled(false);
        lineChart.setExtraRightOffset(20f);
        lineChart.setExtraBottomOffset(10f);


        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);

        lineChart.getAxisLeft().setDrawGridLines(true);
        lineChart.getAxisRight().setEnabled(false);


        // Same left axis as above, so the grid-line setting here is the one that stays in effect.
        YAxis leftAxis = lineChart.getAxisLeft();

        leftAxis.setDrawZeroLine(true);
        leftAxis.setDrawGridLines(false);

        leftAxis.setAxisMaxValue(100f);
        leftAxis.setAxisMinValue(0);

        lineChart.animateX(500, Easing.EasingOption.EaseInOutQuart);

        Legend l = lineChart.getLegend();
        l.setEnabled(false);

        ArrayList<String> x_vals = new ArrayList<>();
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();

        // Installs empty data so the chart has a data object before any history is loaded.
        LineData lineData = new LineData(x_vals, dataSets);

        lineChart.setData(lineData);

    }

    public static void loadProfileHistory (Context context, LineChart lineChart, int scoreColour, ArrayList<ProfileHistory> profileList) {

        ArrayList<String> x_vals = new ArrayList<>();
        ArrayList<Entry> y_vals = new ArrayList<Entry>();

        DateTimeFormatter date_formatter = DateTimeFormat.forPattern(context.getResources().getString(R.string.profile_policy_line_chart_date_time_format));

        // Counts only the kept profiles, so x indexes stay contiguous even when short profiles are
        // skipped; for example, if the second of three profiles is too short, the others get
        // indexes 0 and 1.
        int historyIndex = 0;
        for (int i = 0; i < profileList.size(); i++) {

            ProfileHistory history = profileList.get(i);

            // Only process profiles that exceed the minimum distance threshold
            if (history.getDistance() >= context.getResources().getInteger(R.integer.min_distance_in_km)) {
                x_vals.add(date_formatter.print(history.getProfile_end_date().getTime()));
                // Create the y values with the score of the profile
                y_vals.add(new Entry(history.getScore(), historyIndex));
                historyIndex++;
            }
        }
        loadChartData (context, lineChart, scoreColour, x_vals, y_vals);
    }

    private static void loadChartData (Context context, LineChart lineChart, int scoreColour, ArrayList<String> x_vals, ArrayList<Entry> y_vals) {

        XAxis xAxis = lineChart.getXAxis();
        // Skipping size minus two labels draws every (size - 1)th one, so with 5 labels the skip
        // is 3 and only indexes 0 and 4 show; with fewer than 2 labels the skip is left unchanged.
        if (x_vals.size() >= MINIMUM_X_AXIS_LABEL_UNIT_DISTANCE) {
            xAxis.setLabelsToSkip(x_vals.size() - MINIMUM_X_AXIS_LABEL_UNIT_DISTANCE);
        }
        YAxis leftAxis = lineChart.getAxisLeft();
        // Undoes the fixed 0–100 range from prepareChart so the axis fits the loaded scores.
        leftAxis.resetAxisMaxValue();
        leftAxis.resetAxisMinValue();
        leftAxis.setDrawGridLines(true);


        // The full score line, drawn without circles or value labels.
        LineDataSet set1 = new LineDataSet(y_vals, null);
        set1.setColor(ContextCompat.getColor(context, R.color.chart_line_colour));
        set1.setLineWidth(3f);
        set1.setCircleRadius(0f);
        set1.setDrawCircleHole(false);
        set1.setValueTextSize(0);
        set1.setDrawValues(false);

        ArrayList<Entry> y_value = new ArrayList<Entry>();
        // Only take into account the latest result
        if (y_vals.size() > 0) {
            y_value.add(y_vals.get(y_vals.size() - 1));
        }
        // Holds at most one entry, the latest score, shown as a circle with its value on a
        // background of the score colour.
        LineDataSet set2 = new LineDataSet(y_value, null);
        set2.setColor(ContextCompat.getColor(context, scoreColour));
        set2.setCircleColor(ContextCompat.getColor(context, scoreColour));
        set2.setCircleRadius(7f);
        set2.setDrawCircleHole(true);
        set2.setValueTextSize(14);
        set2.setValueTextColor(Color.WHITE);
        set2.setValueTextBackgroundColor(ContextCompat.getColor(context, scoreColour));

        // Shows the value truncated to a whole number, so 72.6 is drawn as 72.
        ValueFormatter valueFormatter = (value, entry, dataSetIndex, viewPortHandler) -> String.valueOf((int) value);

        set2.setValueFormatter(valueFormatter);

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);
        dataSets.add(set2);

        LineData lineData = new LineData(x_vals, dataSets);

        // Only set data when there is some
        if (y_vals.size() > 0) {
            lineChart.setData(lineData);
        }
    }

}
