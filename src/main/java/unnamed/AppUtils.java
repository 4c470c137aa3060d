/*
 * A static hub for the VPN's shared state. log appends to an in-memory log and pushes each entry
 * to the log listeners. setState records the last state string and a connected or not-connected
 * level, then passes both to the state listeners. updateTrafficStats turns cumulative byte totals
 * into deltas for the byte-count listeners. The synchronized methods lock AppUtils.class, so
 * listeners are called while that lock is held. unregisterActivity undoes only the activity's
 * byte-count registration.
 */
package unnamed;

import com.panda912.muddy.ObfuscatedString;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import zalrania.net.vpn.R;
import zalrania.net.vpn.activities.OpenVPNClient;
import zalrania.net.vpn.service.VPNService;

/**
 * The app-wide VPN state, traffic, log and listener hub. Its vectors are locked on AppUtils.class.
 * State strings are passed on to the listeners as they are given.
 */
public class AppUtils {

    /** LogAdapters that get each new log entry. */
    public static Vector<LogAdapter> logListeners = new Vector<>();
    /** State listeners: the main screen (attachActivity) and the VPN service (addStateListener). */
    public static Vector<VpnStateListener> stateListeners = new Vector<>();
    /** Byte-count listeners. */
    public static Vector<ByteCountListener> byteCountListeners = new Vector<>();
    /**
     * Holds the raw state string from the last setState call, and is null until the first call.
     */
    public static String lastStatus;

    private static final ArrayList<String> logEntries = new ArrayList<>();
    /**
     * Starts as not connected, so isVpnConnected returns false before any setState.
     */
    private static StatusInfo lastLevel = StatusInfo.LEVEL_NOTCONNECTED;
    /**
     * Holds the totals from the previous updateTrafficStats call. They start at zero, so the first
     * call's deltas equal the totals.
     */
    private static long lastIn;
    private static long lastOut;

    public static synchronized void log(String message) {
        logEntries.add(message);
        for (LogAdapter listener : logListeners) {
            listener.newLogEntry(message);
        }
    }

    public static synchronized List<String> getLogEntries() {
        // Returns a copy, so callers can iterate over it while log keeps appending.
        return new ArrayList<>(logEntries);
    }

    public static synchronized void clearLog() {
        // Only the stored entries are cleared; the log listeners are not notified.
        logEntries.clear();
    }

    /**
     * Behaves exactly like log: the message is stored and sent to the log listeners.
     */
    public static void notifyMessage(String message) {
        log(message);
    }

    public static synchronized void setState(String state, String message) {
        lastStatus = state;
        // Only states that map to the connected text count as connected. Connecting, starting and
        // any unknown string all give the not-connected level.
        lastLevel = getStatusResId(state) == R.string.state_connected ? StatusInfo.LEVEL_CONNECTED : StatusInfo.LEVEL_NOTCONNECTED;
        for (VpnStateListener listener : stateListeners) {
            // The third argument is always 0.
            listener.updateState(state, lastLevel, 0);
        }
    }

    /** The text of a state that the services set. */
    public static int getStatusResId(String state) {
        // Either of the first two strings gives the connected text. A state that matches none of
        // the four strings, null included, falls through to the disconnected text.
        if (new ObfuscatedString(new long[] { 3514849675096676728L, 1847842892842406497L, -1136808382701662827L }).toString().equals(state)
                || new ObfuscatedString(new long[] { 801961553143854735L, -7566989538582653246L, -7179520457564933375L }).toString().equals(state)) {
            return R.string.state_connected;
        }
        if (new ObfuscatedString(new long[] { 5607645695369471197L, 1472348256054470824L, 2322748241611066648L }).toString().equals(state)) {
            return R.string.state_connecting;
        }
        if (new ObfuscatedString(new long[] { 4990568064778344100L, -7803625526828386702L, 7514011310503380856L }).toString().equals(state)) {
            return R.string.state_starting;
        }
        return R.string.state_disconnected;
    }

    public static synchronized boolean isVpnConnected() {
        return lastLevel == StatusInfo.LEVEL_CONNECTED;
    }

    public static boolean isVpnServiceRunning() {
        return VPNService.running;
    }

    /** Passes the totals and the change since the last call to the byte-count listeners. */
    public static synchronized void updateTrafficStats(long in, long out) {
        // For example, received totals of 1000 and then 1500 give a diffIn of 500 on the second
        // call.
        long diffIn = in - lastIn;
        long diffOut = out - lastOut;
        lastIn = in;
        lastOut = out;
        for (ByteCountListener listener : byteCountListeners) {
            listener.updateByteCount(in, out, diffIn, diffOut);
        }
    }

    public static synchronized void addStateListener(VpnStateListener listener) {
        // The contains check stops a listener from being added twice, so each change reaches it
        // only once.
        if (!stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    public static synchronized void addByteCountListener(ByteCountListener listener) {
        if (!byteCountListeners.contains(listener)) {
            byteCountListeners.add(listener);
        }
    }

    public static void attachActivity(OpenVPNClient activity) {
        addStateListener(activity);
    }

    public static void registerActivity(OpenVPNClient activity) {
        addByteCountListener(activity);
    }

    public static synchronized void unregisterActivity(OpenVPNClient activity) {
        // The activity stays registered as a state listener after this call.
        byteCountListeners.remove(activity);
    }
}
