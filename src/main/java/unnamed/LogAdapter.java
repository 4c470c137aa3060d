/*
 * Serves log lines to a list view. loadEntries copies the app log into both lists, newLogEntry
 * queues further lines from any thread, and handleMessage appends them on the handler's thread
 * before telling every registered observer to redraw. Reads go to visibleEntries, which this
 * class's methods fill with the same lines as allEntries. Rows are plain TextViews, reused when
 * the list passes one back.
 */
package unnamed;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.Vector;

/**
 * The log screen's list (VPNLogs sets every field). As a listener in AppUtils.logListeners it gets each new entry
 * through newLogEntry, from any thread, and adds it on its handler's thread.
 */
public class LogAdapter implements ListAdapter, Handler.Callback {
    public Vector<String> allEntries;
    public Vector<String> visibleEntries;
    public Vector<DataSetObserver> observers;
    public int detailLevel;
    public int logLevel;
    public Context context;
    public Handler handler;

    /** Replaces the entries with the app log's current ones. */
    public void loadEntries() {
        // Clearing first makes a reload replace lines already shown instead of duplicating them.
        allEntries.clear();
        allEntries.addAll(AppUtils.getLogEntries());
        visibleEntries.clear();
        visibleEntries.addAll(allEntries);
        notifyObservers();
    }

    public void newLogEntry(String entry) {
        // Posting to the handler moves the list change and the observer calls from the caller's
        // thread onto the handler's thread; handleMessage does not check the what value of 0.
        handler.sendMessage(handler.obtainMessage(0, entry));
    }

    @Override
    public boolean handleMessage(Message msg) {
        String entry = (String) msg.obj;
        allEntries.add(entry);
        visibleEntries.add(entry);
        notifyObservers();
        // true tells the Handler that the message was handled.
        return true;
    }

    private void notifyObservers() {
        for (DataSetObserver observer : observers) {
            observer.onChanged();
        }
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }

    @Override
    public int getCount() {
        return visibleEntries.size();
    }

    @Override
    public Object getItem(int position) {
        return visibleEntries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, which is why hasStableIds returns false.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused view is cast to TextView, which holds because this adapter reports a single
        // view type and only creates TextViews.
        TextView view = convertView == null ? new TextView(context) : (TextView) convertView;
        view.setText(visibleEntries.get(position));
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return visibleEntries.isEmpty();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }
}
