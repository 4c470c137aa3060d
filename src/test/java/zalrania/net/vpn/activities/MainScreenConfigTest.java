/*
 * Drives the main activity, OpenVPNClient, under Robolectric through its config paths. These are
 * stored server and payload lists reaching the spinners, the connect button with and without
 * stored lists, a picked file delivered to onActivityResult, a download through ConfigFetchTask
 * into a cache file, the traffic labels and the update dialog. Every test starts with open, which
 * writes the preferences first and only then builds the activity, so onCreate reads the prepared
 * state. Toast and dialog texts are compared with string resources or with text built by o.
 */
package zalrania.net.vpn.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.panda912.muddy.ObfuscatedString;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.ConfigFetchTask;
import unnamed.ConfigLoaderCallback;
import unnamed.ServerRepository;
import unnamed.Settings;
import zalrania.net.vpn.MyApplication;
import zalrania.net.vpn.R;

@RunWith(RobolectricTestRunner.class)
public class MainScreenConfigTest {
    static String o(long... l) {
        return new ObfuscatedString(l).toString();
    }

    /**
     * FIRST_RUN is set false before setup, and the download test expects it to read true once the
     * callback has run.
     */
    static final String FIRST_RUN = o(5213563229318540597L, -5409844687458683253L, 778958505901853710L, -6037712392287828501L);
    static final String VERSION = o(1839172592497238472L, 44514548171220094L, 1877105924615653658L, 4327933883917613991L);
    /**
     * Key of the version field in the JSON bodies built by the import and download tests.
     */
    static final String JSON_VERSION = o(-7638531512445511295L, -673328570601352785L);

    /** The main screen after a first run, with one server and two payloads stored when withServers. */
    OpenVPNClient open(boolean withServers) {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so both values are stored before setup runs the activity's
        // lifecycle.
        MyApplication.primaryPrefs.edit().putBoolean(FIRST_RUN, false).putString(VERSION, "1").commit();
        if (withServers) {
            // Two repositories under separate names: a one-entry array for servers, and a prefix
            // from o plus a two-entry array for payloads; opensWithTheStoredLists expects adapter
            // counts of 1 and 2 from them.
            new ServerRepository(app, o(-3538824459281987593L, 2314836547130649604L, -4979060869734044674L))
                    .put("[{\"s\":\"1\"}]");
            new ServerRepository(app, o(8483527281210256710L, 6248059389896666764L, -3994052977733211779L))
                    .put(o(3454335518643827240L) + "[{\"p\":\"1\"},{\"p\":\"2\"}]");
        }
        OpenVPNClient activity = Robolectric.buildActivity(OpenVPNClient.class).setup().get();
        // Forgets toasts raised during startup, so a test's assertions see only toasts from its
        // own steps.
        ShadowToast.reset();
        return activity;
    }

    void pick(OpenVPNClient activity, String text) {
        // Registers the text with the shadow resolver under a fixed URI, then hands that URI to
        // onActivityResult with request code 2 and RESULT_OK, the path a file picker's answer
        // takes.
        Uri uri = Uri.parse("content://picked/config");
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(text.getBytes()));
        activity.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void opensWithTheStoredLists() {
        OpenVPNClient activity = open(true);
        assertEquals(1, activity.profileSpinner.getAdapter().getCount());
        assertEquals(2, activity.networksSpinner.getAdapter().getCount());
        // not ad-free: the tunnel radio listener keeps V2Ray checked
        assertTrue(((android.widget.RadioButton) activity.findViewById(R.id.type_v2ray)).isChecked());
    }

    @Test
    public void connectWithAnEmptyAccountLoadsTheSelectedServer() {
        OpenVPNClient activity = open(true);
        try {
            activity.onClick(activity.connectButton);
        } catch (NullPointerException stopsAtTheHiddenServiceName) {
            // getSystemService(<hidden name>) is null under the stand-in, before the account check
        }
        // No load-error toast, the stored server "1" was copied into settingsHelper under "s", and
        // the empty account left an empty string under the second key.
        assertFalse(ShadowToast.showedToast(activity.getString(R.string.error_config_load_error)));
        assertEquals("1", activity.settingsHelper.getValue("s"));
        assertEquals("", activity.settingsHelper.getValue(o(1273493914782371027L, 984653042933797397L)));
    }

    @Test
    public void connectWithoutAConfigShowsTheLoadError() {
        OpenVPNClient activity = open(false);
        // With no stored lists there is no server to load, so the click ends in the load-error
        // toast.
        activity.onClick(activity.connectButton);
        assertEquals(activity.getString(R.string.error_config_load_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void importOfAPickedFileReachesItsVersionCheck() {
        OpenVPNClient activity = open(false);
        // The body is {"<key>":1}; the toast expected next is the message raised by the import's
        // version check.
        pick(activity, "{\"" + JSON_VERSION + "\":1}");
        assertEquals(o(-2561616164825750281L, -3337360379734841431L, 3536910303825088491L, 207195044062140754L,
                7327024103351396941L), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void importOfAFileThatIsNoConfigShowsItsError() {
        OpenVPNClient activity = open(false);
        // "x" is not JSON, so the toast carries the parser's exception text, which names
        // JSONObject.
        pick(activity, "x");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("JSONObject"));
    }

    @Test
    public void finishedDownloadReportsThroughItsCallback() throws Exception {
        OpenVPNClient activity = open(false);
        String body = "{\"" + JSON_VERSION + "\":2}";
        // Binds a free loopback port with a backlog of one; the thread serves a single request
        // with an HTTP/1.0 200 status, no headers and the body, and closing the socket marks the
        // body's end.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            try (Socket socket = server.accept()) {
                // One read of up to 4096 bytes consumes the request line before the answer is
                // written.
                socket.getInputStream().read(new byte[4096]);
                socket.getOutputStream().write(("HTTP/1.0 200 OK\r\n\r\n" + body).getBytes());
            } catch (Exception ignored) {
            }
        }).start();
        new ConfigFetchTask(new Settings(activity, "http://127.0.0.1:" + server.getLocalPort() + "/",
                new ConfigLoaderCallback(activity))).execute();
        File cached = new File(activity.getFilesDir(), o(2630343186251893529L, 3973287294837571783L, 4615697363294682820L));
        // Polls up to 100 times at 50 ms, about 5 seconds, idling the main looper on each pass so
        // the callback's posted work runs and the cache file can appear.
        for (int i = 0; i < 100 && !cached.exists(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.close();
        assertEquals(body, new String(Files.readAllBytes(cached.toPath())));
        assertTrue(MyApplication.primaryPrefs.getBoolean(FIRST_RUN, false));
    }

    @Test
    public void trafficTextsFollowTheByteCounts() {
        OpenVPNClient activity = open(false);
        // 2048 bytes in and 5 out; idling runs the posted label update, and the labels must match
        // Settings.formatBytes for the same counts.
        activity.updateByteCount(2048, 5, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.formatBytes(2048, false), activity.bytesInText.getText().toString());
        assertEquals(Settings.formatBytes(5, false), activity.bytesOutText.getText().toString());
    }

    @Test
    public void updateConfigReportsAFailedDownload() throws Exception {
        OpenVPNClient activity = open(false);
        // kaldag3 is called with a null view; the loop waits up to about 5 seconds for
        // loadingDialog, whose message must be the load error because no config can be fetched.
        activity.kaldag3(null);
        for (int i = 0; i < 100 && !activity.loadingDialog.isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(activity.getString(R.string.error_config_load_error),
                ((TextView) activity.loadingDialog.findViewById(android.R.id.message)).getText().toString());
    }
}
