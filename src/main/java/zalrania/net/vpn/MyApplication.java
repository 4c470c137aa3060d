/*
 * Sets up process-wide state when the app process starts. It publishes the Application instance,
 * installs a crash handler as the default uncaught-exception handler, opens two private preference
 * files plus the default preferences, and runs the setup of several helper classes. Its public
 * static fields hold null until onCreate has run. It then uses reflection to swap a static
 * Typeface field for a font loaded from the assets, reporting any failure as a toast. It finishes
 * by initializing the Mobile Ads SDK and constructing Bootstrap.
 */
package zalrania.net.vpn;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;
import com.panda912.muddy.ObfuscatedString;

import java.io.File;
import java.lang.reflect.Field;

import unnamed.AppState;
import unnamed.Bootstrap;
import unnamed.CrashHandler;
import unnamed.InitListener;
import unnamed.NetworkChecker;
import unnamed.Settings;

public class MyApplication extends Application {
    /**
     * Assigned first in onCreate, so the font fallback below can already use it.
     */
    public static MyApplication instance;

    public static SharedPreferences primaryPrefs, secondaryPrefs;
    public static AppState appSettings;

    static {
        new ObfuscatedString(new long[] {-5317973610108376410L, -2552740247877751238L, 2816163814344569894L }).toString();
        new ObfuscatedString(new long[] {5252015326032921372L, 7362543963122092610L, -3755846449345967538L, 3981042716280898825L, 8129015042382733536L, -4984623822568407379L, 7105431622704206486L }).toString();
        new ObfuscatedString(new long[] {-3052722843113112613L, 828523312529423633L, -6529175301901938302L }).toString();
    }

    @Override
    public final void onCreate() {   // from android.app.Application
        super.onCreate();
        instance = this;

        // The handler is built only once per process; if CrashHandler.instance is already set,
        // that object is reused as it is.
        if (CrashHandler.instance == null) {
			CrashHandler crashHandler = new CrashHandler();
			// The current default handler is captured before it is replaced at the install step
			// below, so the crash handler keeps a reference to the previous one.
			crashHandler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			crashHandler.context = this;
			crashHandler.crashFile = new File(getFilesDir(), new ObfuscatedString(new long[] {5826765836202259953L, 5687010844249518996L, 5897166270627779661L }).toString());
        	CrashHandler.instance = crashHandler;
        }
        // Runs on both paths, so the shared handler is installed even when it already existed.
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler.instance);

        primaryPrefs  = getSharedPreferences(new ObfuscatedString(new long[] {792975722773515421L, -3616877097699526326L, 8899960822725157467L }).toString(), MODE_PRIVATE);
        secondaryPrefs = getSharedPreferences(new ObfuscatedString(new long[] {-4197821292951736452L, 3397676467143236393L, -5505834264238700915L }).toString(), MODE_PRIVATE);

        // AppState wraps the default preferences, which are separate from the two named files
        // above.
        AppState appState = new AppState();
        appState.prefs = PreferenceManager.getDefaultSharedPreferences(this);
        appSettings = appState;

        PreferenceManager.getDefaultSharedPreferences(this);
        Settings.init(this);
        new NetworkChecker(this);

        // Replace a static Typeface field with a font loaded from the assets
        String fieldName = new ObfuscatedString(new long[] {-7822061996512835600L, 3975250214923483736L }).toString();
        String fontPath = new ObfuscatedString(new long[] {-5826823867592259016L, 5978895338922567943L, 8149700594038620438L, 4013866235719123096L }).toString();
        try {
            // NetworkChecker.context is preferred when set, with this Application as the fallback;
            // the catch block makes the same choice for its toast.
            Context context = NetworkChecker.context;
            Typeface typeface = Typeface.createFromAsset((context == null ? instance : context).getAssets(), fontPath);
            // Throws NoSuchFieldException when Typeface has no field of that name, which lands in
            // the catch below.
            Field field = Typeface.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            // The receiver is null because the field is static.
            field.set(null, typeface);
        } catch (Exception e) {
            Context context = NetworkChecker.context;
            Toast.makeText(context == null ? instance : context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        MobileAds.initialize(this, new InitListener());   // initialize admob
        // Bootstrap is constructed last, after the preferences, settings and ads setup above
        // exist.
        new Bootstrap(this);
    }
}
