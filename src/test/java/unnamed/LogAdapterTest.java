/*
 * Runs the log screen under Robolectric. A line logged before the screen exists and one logged
 * after must both show. A long click must copy the clicked row's text to the clipboard. The clear
 * button must empty both the adapter and AppUtils' stored entries, and destroying the screen must
 * remove the adapter from AppUtils.logListeners.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import zalrania.net.vpn.R;
import zalrania.net.vpn.logger.VPNLogs;

@RunWith(RobolectricTestRunner.class)
public class LogAdapterTest {
    @Test
    public void logScreenListsCopiesAndClears() {
        AppUtils.log("line one");
        ActivityController<VPNLogs> screen = Robolectric.buildActivity(VPNLogs.class).setup();
        VPNLogs logs = screen.get();
        AppUtils.log("line two");
        // Idles the main looper so updates posted there by the second log call are applied before
        // the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = logs.findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        String shown = VPNLogs.logAdapter.visibleEntries.toString();
        assertTrue(shown, shown.contains("line one") && shown.contains("line two"));

        int last = adapter.getCount() - 1;
        // Long-clicks the newest row, the last adapter position.
        list.getOnItemLongClickListener().onItemLongClick(list, null, last, last);
        ClipboardManager clipboard = logs.getSystemService(ClipboardManager.class);
        assertEquals(adapter.getItem(last), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        logs.findViewById(R.id.clearLogs).performClick();
        assertEquals(0, adapter.getCount());
        assertTrue(AppUtils.getLogEntries().isEmpty());

        screen.destroy();
        assertFalse(AppUtils.logListeners.contains(adapter));
    }
}
