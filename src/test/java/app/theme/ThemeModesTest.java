/*
 * Checks that ThemeModes.applyMode sets AppCompat's default night mode: light turns night mode
 * off, dark turns it on, and any other string follows the system.
 */
package app.theme;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AppCompatDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeModesTest {
    @Test
    public void applyModeMapsLightDarkAndOther() {
        ThemeModes.applyMode("light");
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        ThemeModes.applyMode("dark");
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // "default" serves here as an example of a mode name that is neither light nor dark.
        ThemeModes.applyMode("default");
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
    }
}
