package ui;

import androidx.appcompat.app.AppCompatDelegate;

public class NightModeDelegate {
    /** mode is one of AppCompatDelegate's MODE_NIGHT_* values. */
    public static void setMode(int mode) {
        AppCompatDelegate.setDefaultNightMode(mode);
    }
}
