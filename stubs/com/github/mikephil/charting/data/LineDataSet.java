// Stand-in for MPAndroidChart: one line of a chart and its entries.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet {
    private final List<Entry> values;

    public LineDataSet(List<Entry> values, String label) {
        this.values = values;
    }

    public void setColor(int color) {
    }

    public void addEntry(Entry entry) {
        values.add(entry);
    }

    public int getEntryCount() {
        return values.size();
    }
}
