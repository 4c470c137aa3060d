package unnamed;

import android.content.SharedPreferences;

/** Holds the default shared preferences (MyApplication.appSettings). */
public class AppState {
    public SharedPreferences prefs;
}
