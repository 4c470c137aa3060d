// Stand-in for MPAndroidChart: the data sets of a line chart.
package com.github.mikephil.charting.data;

public class LineData {

    public LineData(LineDataSet... dataSets) {
    }
}
