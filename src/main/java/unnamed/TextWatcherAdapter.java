/*
 * After each change, saves an edit field's whole text through the activity's preferences editor
 * and applies it at once. The username field saves under one key and the password field under
 * another.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.panda912.muddy.ObfuscatedString;

import zalrania.net.vpn.activities.OpenVPNClient;

/** 0: keeps the typed username; 1: keeps the typed password (both in primaryPrefs). */
public class TextWatcherAdapter implements TextWatcher {
    public final OpenVPNClient activity;
    public final int id;

    public TextWatcherAdapter(OpenVPNClient activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only afterTextChanged saves; the two earlier callbacks do nothing, and ids other than 0
        // and 1 save nothing.
        switch (id) {
            case 0:
                activity.editor.putString(new ObfuscatedString(new long[]{-8113480687823365889L,
                        4026606611436182695L, -323784973946750141L, 3708975382195189484L}).toString(), s.toString()).apply();
                break;
            case 1:
                activity.editor.putString(new ObfuscatedString(new long[]{-6101354600309579165L,
                        85458686207789011L, 6282256232206540016L, -5783807874670835996L}).toString(), s.toString()).apply();
                break;
        }
    }
}
