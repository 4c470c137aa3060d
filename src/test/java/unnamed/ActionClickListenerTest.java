/*
 * Robolectric tests for the Wi-Fi proxy screen's click handlers. ActionClickListener with id 2
 * starts ProxyService on the typed port and switches the screen to its running state. Id 3 stops
 * the service and shows the start button again. HotspotClickListener must not finish the activity
 * when no activity can take its intent.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.panda912.muddy.ObfuscatedString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zalrania.net.vpn.myhotspot.MainActivityWifi;
import zalrania.net.vpn.myhotspot.ProxyService;

@RunWith(RobolectricTestRunner.class)
public class ActionClickListenerTest {

    @Test
    public void startSavesPortAndStartsProxyServiceOnItStopStopsIt() {
        // onCreate stops at its hidden system-service name under the stand-in, so the views are set here.
        MainActivityWifi activity = Robolectric.buildActivity(MainActivityWifi.class).get();
        // The preferences are opened by name so the saved port can be read back after the click.
        activity.prefs = activity.getSharedPreferences(new ObfuscatedString(new long[] {6522248207216701662L, -5885093790021018511L, 7720902598013636767L }).toString(), 0);
        activity.portInput = new EditText(activity);
        activity.portInput.setText("8181");
        activity.startButton = new Button(activity);
        activity.stopButton = new Button(activity);
        activity.statusText = new TextView(activity);
        activity.urlText = new TextView(activity);

        new ActionClickListener(activity, 2).onClick(activity.startButton);

        // The click's startService intent must carry the typed port parsed as the int 8181, while
        // the preference keeps it as text.
        Intent started = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(ProxyService.class.getName(), started.getComponent().getClassName());
        assertEquals(8181, started.getIntExtra(new ObfuscatedString(new long[] {3649592199911576712L, 6022632960125334310L }).toString(), 0));
        assertEquals("8181", activity.prefs.getString(new ObfuscatedString(new long[] {-3949566467745634415L, 5386257914345087527L }).toString(), null));
        assertEquals(View.GONE, activity.startButton.getVisibility());
        assertFalse(activity.portInput.isEnabled());
        // The shown address is the device's local IP joined to the port with a colon.
        assertEquals(MainActivityWifi.getLocalIpAddress() + ":8181", activity.urlText.getText().toString());

        new ActionClickListener(activity, 3).onClick(activity.stopButton);
        assertEquals(ProxyService.class.getName(), shadowOf(activity.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertEquals(View.VISIBLE, activity.startButton.getVisibility());
    }

    @Test
    public void hotspotButtonWithoutTheSettingsScreenStaysOpen() {
        MainActivityWifi activity = Robolectric.buildActivity(MainActivityWifi.class).get();
        // checkActivities(true) makes startActivity throw when no activity resolves the intent,
        // which the listener must survive without finishing.
        shadowOf(activity.getApplication()).checkActivities(true);
        new HotspotClickListener(activity).onClick(null);
        assertFalse(activity.isFinishing());
    }
}
