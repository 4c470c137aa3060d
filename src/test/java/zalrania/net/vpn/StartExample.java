package zalrania.net.vpn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import zalrania.net.vpn.activities.OpenVPNClient;
import zalrania.net.vpn.activities.SplashScreen;

/**
 * The start: does the host's part under Robolectric. Launches SplashScreen as the launcher does, lets its
 * SplashTask run, follows the intent it starts to OpenVPNClient and saves each screen as target/start-*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
    @Test
    public void start() throws Exception {
        Intent launch = Intent.makeMainActivity(
                new ComponentName(RuntimeEnvironment.getApplication(), SplashScreen.class))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        save(splash, "start-splash");
        // SplashTask ticks on its own executor thread; its last tick posts the hand-over to the main looper.
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(OpenVPNClient.class.getName(), next.getComponent().getClassName());
        OpenVPNClient main = Robolectric.buildActivity(OpenVPNClient.class, next).setup().get();
        save(main, "start-main");
    }

    private static void save(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // the first frame starts the fade-in animations; the second is drawn once they have run
        view.draw(new Canvas(bitmap));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File("target", name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
