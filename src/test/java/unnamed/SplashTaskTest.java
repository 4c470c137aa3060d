/*
 * Checks start-up under Robolectric: CrashHandler must already be the default uncaught-exception
 * handler. SplashScreen, after its task has ticked twice, must start OpenVPNClient and finish
 * itself.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zalrania.net.vpn.activities.OpenVPNClient;
import zalrania.net.vpn.activities.SplashScreen;

@RunWith(RobolectricTestRunner.class)
public class SplashTaskTest {
    @Test
    public void startUpReachesMainScreenIntent() throws Exception {
        assertSame(CrashHandler.instance, Thread.getDefaultUncaughtExceptionHandler());
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent next = null;
        // Polls up to 100 times, 100 ms apart, idling the main looper each time so work the splash
        // task posts to the main thread can run.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash.getApplication()).getNextStartedActivity();
        }
        assertEquals(OpenVPNClient.class.getName(), next.getComponent().getClassName());
        assertEquals(2, splash.tick);
        assertTrue(splash.isFinishing());
    }
}
