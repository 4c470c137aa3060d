// Stand-in for MPAndroidChart: one point of a line.
package com.github.mikephil.charting.data;

public class Entry {

    public Entry(float x, float y) {
    }
}
