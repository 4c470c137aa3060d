/*
 * Drives a two-line traffic chart from the device-wide TrafficStats totals. Each refresh adds one
 * point per line: the bytes received, or sent, since the previous call. The first call finds no
 * chart data, builds both data sets and sets the baselines, so its first points are zero.
 */
package unnamed;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;

/** The traffic chart of the main screen: each refresh appends the bytes received and sent since the last one. */
public class ChartController {

    public static ChartController instance;
    public static Handler handler;

    public RefreshRunnable refresher;
    public Context context;
    public int primaryColor;
    public int secondaryColor;
    public LineChart chart;
    public LineDataSet inSet;
    public LineDataSet outSet;
    public long lastRx;
    public long lastTx;

    public void refresh() {
        long rx = TrafficStats.getTotalRxBytes();
        long tx = TrafficStats.getTotalTxBytes();
        if (chart.getData() == null) {
            inSet = new LineDataSet(new ArrayList<Entry>(), "");
            inSet.setColor(primaryColor);
            outSet = new LineDataSet(new ArrayList<Entry>(), "");
            outSet.setColor(secondaryColor);
            chart.setData(new LineData(inSet, outSet));
            lastRx = rx;
            lastTx = tx;
        }
        // The x value is the point index, starting at 0, so both sets share the same x positions.
        float x = inSet.getEntryCount();
        // For example, received totals of 10,000 and then 14,096 plot 4,096 at x 1.
        inSet.addEntry(new Entry(x, rx - lastRx));
        outSet.addEntry(new Entry(x, tx - lastTx));
        lastRx = rx;
        lastTx = tx;
        // notifyDataSetChanged makes the chart recompute from the changed data, and invalidate
        // redraws it.
        chart.notifyDataSetChanged();
        chart.invalidate();
    }
}
