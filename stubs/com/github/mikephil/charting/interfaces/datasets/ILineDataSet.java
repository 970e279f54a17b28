// Stand-in for MPAndroidChart 2.2's ILineDataSet: a set's entries.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet {
    Entry getEntryForIndex(int index);
}
