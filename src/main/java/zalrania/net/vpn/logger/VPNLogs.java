/*
 * Log viewer screen. It builds a LogAdapter with empty vectors, lets it load entries, and gives it
 * a Handler that sends messages to the adapter. It then registers the adapter in the shared
 * AppUtils.logListeners list under the AppUtils class lock and binds it to the list, positioned at
 * its end. The adapter is also kept in a static field. onDestroy takes the list's adapter back out
 * of the listeners under the same lock. Long-presses on entries and the clear icon each get their
 * own listener.
 */
package zalrania.net.vpn.logger;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.widget.ImageView;
import android.widget.ListView;

import com.panda912.muddy.ObfuscatedString;

import java.util.Vector;

import zalrania.net.vpn.R;
import zalrania.net.vpn.activities.BaseActivity;

import unnamed.AppUtils;
import unnamed.DismissListener;
import unnamed.LogAdapter;
import unnamed.LogItemLongClickListener;

public class VPNLogs extends BaseActivity
{
    /**
     * Holds the adapter of the most recently created screen and is not cleared in onDestroy.
     */
    public static LogAdapter logAdapter;

    static {
        new ObfuscatedString(new long[] {6901949436330968096L, -2250235746646039176L, 4651564746257014266L }).toString();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.log_fragment);
        LogAdapter logAdapter = new LogAdapter();
        logAdapter.allEntries = new Vector<>();
        logAdapter.visibleEntries = new Vector<>();
        logAdapter.observers = new Vector<>();
        // loadEntries below runs with detailLevel 0. Only afterwards is the value replaced from
        // preferences, defaulting to 1.
        logAdapter.detailLevel = 0;
        logAdapter.logLevel = 3;
        logAdapter.context = this;

        logAdapter.loadEntries();
        if (logAdapter.handler == null) {
            // The adapter acts as the Handler's callback, and the Handler is tied to the looper of
            // the thread running onCreate.
            logAdapter.handler = new Handler(logAdapter);
        }
        // Register the adapter as a log listener once
        synchronized (AppUtils.class) {
            Vector logListeners = AppUtils.logListeners;
            if (!logListeners.contains(logAdapter)) {
                logListeners.add(logAdapter);
            }
        }

        VPNLogs.logAdapter = logAdapter;

        // getPreferences reads a preference file private to this activity, separate from the app's
        // other preference files.
        logAdapter.detailLevel = this.getPreferences(MODE_PRIVATE).getInt(new ObfuscatedString(new long[] {5703087438837747431L, 9138690627137745352L, -4669084686201000741L }).toString(), 1);

        ListView lv = findViewById(android.R.id.list);
        lv.setAdapter(logAdapter);
        // Passing the entry count selects the position at the end of the list, so the newest
        // entries are in view.
        lv.setSelection(logAdapter.visibleEntries.size());

        lv.setOnItemLongClickListener(new LogItemLongClickListener(this));

        ImageView clearLogs = findViewById(R.id.clearLogs);
        clearLogs.setOnClickListener(new DismissListener(this, 2));

        if (Build.VERSION.SDK_INT >= 35) {
            WindowInsetsController controller = getWindow().getInsetsController();
            controller.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
        }

    }

    @Override
    public final void onDestroy() {
        // this screen's adapter stops listening with it
        synchronized (AppUtils.class) {
            // The adapter is fetched back from the ListView; it is the one registered in onCreate.
            AppUtils.logListeners.remove(((ListView) findViewById(android.R.id.list)).getAdapter());
        }
        super.onDestroy();
    }

}
