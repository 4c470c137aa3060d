package unnamed;

import android.content.Intent;

import java.util.concurrent.ScheduledExecutorService;

import zalrania.net.vpn.activities.OpenVPNClient;
import zalrania.net.vpn.activities.SplashScreen;

public class SplashTask implements Runnable {
    public final SplashScreen activity;
    public final ScheduledExecutorService executor;
    public final int id;

    public SplashTask(SplashScreen activity, ScheduledExecutorService executor, int id) {
        this.activity = activity;
        this.executor = executor;
        this.id = id;
    }

    @Override
    public void run() {
        switch (id) {
            case 0:
                // tick is the index of the current tick (-1 before the first, which runs at once);
                // the third tick, two seconds in, ends the splash.
                activity.tick++;
                if (activity.tick < 2) {
                    return;
                }
                executor.shutdown();
                activity.runOnUiThread(() -> {
                    activity.startActivity(new Intent(activity, OpenVPNClient.class));
                    activity.finish();
                });
                break;
        }
    }
}
