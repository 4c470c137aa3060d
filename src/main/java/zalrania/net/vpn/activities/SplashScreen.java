/*
 * Shows the splash layout with a fade-in on its two texts and its launcher image, and an animated
 * GIF background loaded through Glide. It then starts a single-threaded scheduler that runs
 * SplashTask once per second, beginning immediately. SplashTask receives both the activity and the
 * executor, and nothing in this class shuts the executor down. On API 35 and later the status and
 * navigation bars are hidden.
 */
package zalrania.net.vpn.activities;

import android.annotation.SuppressLint;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import zalrania.net.vpn.R;

import unnamed.SplashTask;
import androidx.appcompat.app.AppCompatActivity;

@SuppressLint("CustomSplashScreen")
public class SplashScreen extends AppCompatActivity {
    /**
     * Starts at -1 and is not changed anywhere in this class.
     */
    public int tick = -1;
    public static final int initialFlag = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Animation fadeIn1;
        setContentView(R.layout.splash);
        // A single Animation instance is shared by all three views, so they fade in together.
        fadeIn1 = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in);
        fadeIn1.reset();
        TextView title = findViewById(R.id.splashTextView1);
        title.clearAnimation();
        title.startAnimation(fadeIn1);
        TextView appname = findViewById(R.id.splashTextView2);
        appname.clearAnimation();
        appname.startAnimation(fadeIn1);
        ImageView image = findViewById(R.id.image_launcher);
        image.clearAnimation();
        image.startAnimation(fadeIn1);
        ImageView gif = findViewById(R.id.splashGif);
        // DiskCacheStrategy.ALL caches both the source GIF and its decoded result on disk.
        Glide.with(this).asGif().load(R.drawable.arkaplan)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(gif);
        ScheduledExecutorService ses = Executors.newSingleThreadScheduledExecutor();
        // An initial delay of 0 runs the task at once. Because the delay is fixed, each later run
        // starts 1 second after the previous run finishes, not on a strict 1-second grid.
        ses.scheduleWithFixedDelay(new SplashTask(this, ses, 0), 0L, 1L, TimeUnit.SECONDS);
        // getInsetsController exists from API 30; this code only uses it from API 35.
        if (Build.VERSION.SDK_INT >= 35) {
            WindowInsetsController controller = getWindow().getInsetsController();
            controller.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
        }

    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        // The window's pixel format is set to RGBA_8888 once it is attached.
        window.setFormat(PixelFormat.RGBA_8888);
    }


}
