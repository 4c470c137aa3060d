// Stand-in for MPAndroidChart: one line of a chart, its entries and colour.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet {
    private final List<Entry> values;
    private final String label;
    private int color;

    public LineDataSet(List<Entry> values, String label) {
        this.values = values;
        this.label = label;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public String getLabel() {
        return label;
    }

    public void addEntry(Entry entry) {
        values.add(entry);
    }

    public int getEntryCount() {
        return values.size();
    }

    public List<Entry> getValues() {
        return values;
    }
}
