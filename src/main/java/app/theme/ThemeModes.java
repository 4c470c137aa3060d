/*
 * Builds a fixed, ordered map from theme keys to label string resources and turns a chosen key
 * into an AppCompat night mode set through NightModeDelegate. The static initializer fills the map
 * once, and applyMode reads only its argument, not the map.
 */
package app.theme;

import android.os.Build;

import androidx.appcompat.app.AppCompatDelegate;

import java.util.LinkedHashMap;

import zalrania.net.vpn.R;
import model.ThemeOption;
import util.StringCompare;
import util.MapSizing;
import ui.NightModeDelegate;

public abstract class ThemeModes {

    /**
     * Insertion order is kept, so iteration yields default, dark and light in that order, and each
     * key is a value applyMode accepts.
     */
    public static final LinkedHashMap<String, Integer> modes;

    static {
        ThemeOption[] options = new ThemeOption[]{
            new ThemeOption("default", R.string.default_mode),
            new ThemeOption("dark", R.string.dark),
            new ThemeOption("light", R.string.light)
        };
        LinkedHashMap<String, Integer> map = new LinkedHashMap<>(MapSizing.capacityFor(3));
        for (ThemeOption option : options) {
            map.put(option.value, option.labelRes);
        }
        modes = map;
    }

    // Any value other than "light" or "dark" falls back to a system-driven mode,
    // picked by API level.
    public static final void applyMode(String value) {
        if(StringCompare.areEqual(value, "light")) {
            NightModeDelegate.setMode(AppCompatDelegate.MODE_NIGHT_NO);
        } else if(StringCompare.areEqual(value, "dark")) {
            NightModeDelegate.setMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            // For example, "default" on API 28 selects MODE_NIGHT_AUTO_BATTERY, and on API 29 it
            // selects MODE_NIGHT_FOLLOW_SYSTEM.
            if (Build.VERSION.SDK_INT >= 29) {
                NightModeDelegate.setMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            } else {
                NightModeDelegate.setMode(AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY);
            }
        }
    }
}
