package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named string store holding one current value: store(key, value) keeps the value under the
 * caller's key, put(value) under the store's own key; get() returns the one written last.
 */
public class ServerRepository {
    public final SharedPreferences prefs;

    public ServerRepository(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void store(String key, String value) {
        prefs.edit().putString(key, value).putString("current_key", key).apply();
    }

    public void put(String value) {
        store("value", value);
    }

    public String get() {
        return prefs.getString(prefs.getString("current_key", "value"), null);
    }
}
