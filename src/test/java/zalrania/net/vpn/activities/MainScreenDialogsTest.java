/*
 * Exercises OpenVPNClient's drawer dialogs and buttons. UDP and DNS dialogs save to vpnConfigStore
 * and Settings, the exit dialog and the connect button send the stop action, and destroy shuts the
 * ad scheduler. The tests also cover minimising, clearing data, the rewarded time, a purchase and
 * the IP address dialog. A fresh activity is built before each test. The helpers act on
 * ShadowDialog.getLatestDialog, so each must run straight after the step that opened the dialog it
 * means to drive.
 */
package zalrania.net.vpn.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.panda912.muddy.ObfuscatedString;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AddTimeClickListener;
import unnamed.AppUtils;
import unnamed.Settings;
import zalrania.net.vpn.R;
import zalrania.net.vpn.myhotspot.MainActivityWifi;
import zalrania.net.vpn.service.VPNService;

@RunWith(RobolectricTestRunner.class)
public class MainScreenDialogsTest {
    /**
     * Action expected on the intent of the next service the activity starts when the VPN is
     * stopped.
     */
    static final String STOP = new ObfuscatedString(new long[] { -4420144518800441686L, 4421096862615379651L, 5208674437449025767L, -8156330226297168745L, 8880394431685598575L }).toString();
    OpenVPNClient a;

    @Before
    public void open() {
        a = Robolectric.buildActivity(OpenVPNClient.class).setup().get();
    }

    /** Opens a drawer dialog, types texts into the fields, flips its switch and saves. */
    Dialog save(int item, int[] fields, String... texts) {
        // A RoboMenuItem carrying the item id stands in as the drawer selection that opens the
        // dialog.
        a.onNavigationItemSelected(new RoboMenuItem(item));
        Dialog d = ShadowDialog.getLatestDialog();
        // Fields and texts are paired by index, so texts needs at least as many entries as fields.
        for (int i = 0; i < fields.length; i++) {
            ((TextView) d.findViewById(fields[i])).setText(texts[i]);
        }
        ((CompoundButton) d.findViewById(R.id.drawer_switch)).toggle();
        // Saving must come after the toggle so the flipped switch is part of what gets stored.
        d.findViewById(R.id.custok_server_save).performClick();
        return d;
    }

    Dialog udp(String resolver) {
        return save(R.id.item_udp, new int[]{R.id.custom_udpresolver}, resolver);
    }

    Dialog dns(String primary, String secondary) {
        return save(R.id.item_dns, new int[]{R.id.custom_dns_primary, R.id.custom_dns_secondary}, primary, secondary);
    }

    void press(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Idling the main looper runs work the button's handler posted, before the test checks its
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void udpDialogSavesResolverAndSwitch() {
        // The switch is toggled, not set, so the expected value is the negation of whatever was
        // stored before.
        boolean was = a.vpnConfigStore.isUdpEnabled();
        // A successful save dismisses the dialog.
        assertFalse(udp("127.0.0.1:7300").isShowing());
        assertEquals("127.0.0.1:7300", a.vpnConfigStore.getUdpResolver());
        assertEquals(!was, a.vpnConfigStore.isUdpEnabled());
    }

    @Test
    public void dnsDialogSavesServersAndSwitch() {
        boolean was = a.vpnConfigStore.isCustomDnsEnabled();
        assertFalse(dns("127.0.0.1", "127.0.0.2").isShowing());
        assertEquals("127.0.0.1", Settings.getPrimaryDns());
        assertEquals("127.0.0.2", Settings.getSecondaryDns());
        assertEquals(!was, a.vpnConfigStore.isCustomDnsEnabled());
    }

    @Test
    public void exitStopsRunningVpnAndFinishes() {
        ShadowApplication app = shadowOf(a.getApplication());
        a.onNavigationItemSelected(new RoboMenuItem(R.id.item_6));
        // Started services are cleared after the dialog opens, so only a service started by the
        // button press is seen next.
        app.clearStartedServices();
        // running is static; setting it makes the exit take its stop branch, and the finally
        // resets it so later tests start from false.
        VPNService.running = true;
        try {
            press(DialogInterface.BUTTON_POSITIVE);
        } finally {
            VPNService.running = false;
        }
        assertEquals(STOP, app.getNextStartedService().getAction());
        assertTrue(a.isFinishing());
    }

    @Test
    public void connectTapWhileConnectedStopsTheVpn() {
        ShadowApplication app = shadowOf(a.getApplication());
        app.clearStartedServices();
        // Sets the shared state to text from o so the click sees a connected tunnel, and resets
        // both values afterwards.
        AppUtils.setState(new ObfuscatedString(new long[]{3514849675096676728L, 1847842892842406497L, -1136808382701662827L}).toString(), "");
        try {
            a.onClick(a.connectButton);
        } finally {
            AppUtils.setState("", "");
        }
        assertEquals(STOP, app.getNextStartedService().getAction());
    }

    @Test
    public void destroyStopsTheAdScheduler() {
        ActivityController<OpenVPNClient> screen = Robolectric.buildActivity(OpenVPNClient.class).setup();
        screen.destroy();
        // Destroying through the controller runs onDestroy, which must leave adScheduler shut
        // down.
        assertTrue(screen.get().adScheduler.isShutdown());
    }

    @Test
    public void minimiseMovesTaskToBack() {
        a.onNavigationItemSelected(new RoboMenuItem(R.id.item_6));
        press(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(shadowOf(a).isTaskMovedToBack());
    }

    @Test
    public void clearDataClearsAppData() {
        // Called with a null view, kaldag6 opens a confirmation; its positive button must clear
        // the app's user data as recorded by the shadow ActivityManager.
        a.kaldag6(null);
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(shadowOf((ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE)).isApplicationUserDataCleared());
    }

    @Test
    public void rewardAddsTimeAndSavesIt() {
        // With a test ad in place the click takes the reward path: time grows by REWARD_TIME, the
        // new total is saved under the preference names from o, and the ad is dropped after one
        // use.
        long before = a.remainingTime;
        a.rewardedAd = RewardedAd.forTest();
        a.findViewById(R.id.btnAddTime).performClick();
        assertEquals(before + AddTimeClickListener.REWARD_TIME, a.remainingTime);
        assertEquals(a.remainingTime, a.getSharedPreferences(new ObfuscatedString(new long[]{628546877294650706L,
                -7099174219398400830L}).toString(), 0).getLong(new ObfuscatedString(new long[]{-6012453193004584452L,
                -902683114841766378L, -1093848530904529203L}).toString(), 0L));
        assertNull(a.rewardedAd);
    }

    @Test
    public void purchaseHidesAdArea() {
        // Completing a purchase of the product named by o must hide the view yg.
        OpenVPNClient.iapConnector.purchaseForTest(new ObfuscatedString(new long[]{-3041383033171006919L,
                2262392331873585039L, -8573158843660674963L}).toString());
        assertEquals(View.GONE, a.findViewById(R.id.yg).getVisibility());
    }

    @Test
    public void ipHunterShowsTheAddress() {
        // item_5 opens a dialog whose appButton1 writes MainActivityWifi.getLocalIpAddress into
        // confimsg.
        a.onNavigationItemSelected(new RoboMenuItem(R.id.item_5));
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.appButton1).performClick();
        assertEquals(MainActivityWifi.getLocalIpAddress(), ((TextView) d.findViewById(R.id.confimsg)).getText().toString());
    }
}
