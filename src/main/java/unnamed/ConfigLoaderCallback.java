/*
 * Handles a downloaded config. The text goes through CryptoUtil.transform and is parsed as JSON,
 * and its version number is compared with the stored one read from primaryPrefs. accept applies
 * the config silently. apply with report set to true also shows a dialog when the config is not
 * newer or cannot be read.
 */
package unnamed;

import com.panda912.muddy.ObfuscatedString;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.Consumer;

import zalrania.net.vpn.R;
import zalrania.net.vpn.activities.OpenVPNClient;

/**
 * Completion of a config download. A config newer than the stored version is saved as the cached config
 * file and the first-run flag is set, so that onCreate's first-run code applies it on recreate().
 */
public class ConfigLoaderCallback implements Consumer<String> {
    public final OpenVPNClient activity;

    public ConfigLoaderCallback(OpenVPNClient activity) {
        this.activity = activity;
    }

    @Override
    public void accept(String text) {
        apply(activity, text, false);
    }

    public static void apply(OpenVPNClient activity, String text, boolean report) {
        // Cleared first, so a stale or failed config still ends the loading state.
        activity.loading = false;
        try {
            JSONObject json = new JSONObject(CryptoUtil.transform(text));
            // The check is strictly greater, so an equal version is not saved again. The stored
            // version is parsed from its string preference, with the given default used when the
            // preference is absent.
            if (json.getDouble(new ObfuscatedString(new long[]{-7638531512445511295L,
                    -673328570601352785L}).toString())
                    > Double.valueOf(activity.primaryPrefs.getString(new ObfuscatedString(new long[]{1839172592497238472L,
                    44514548171220094L, 1877105924615653658L, 4327933883917613991L}).toString(),
                    new ObfuscatedString(new long[]{-5537584281314665614L, -1072508402844605007L}).toString()))) {
                // Writes the text as received into the app's files directory, overwriting any
                // earlier file of that name.
                FileOutputStream out = new FileOutputStream(new File(activity.getFilesDir(),
                        new ObfuscatedString(new long[]{2630343186251893529L,
                                3973287294837571783L, 4615697363294682820L}).toString()));
                out.write(text.getBytes());
                out.close();
                activity.editor.putBoolean(
                        new ObfuscatedString(new long[]{5213563229318540597L, -5409844687458683253L, 778958505901853710L,
                                -6037712392287828501L}).toString(), true).apply();
                // apply updates the in-memory preferences at once, so the recreated activity
                // already sees the flag.
                activity.recreate();
            } else if (report) {
                OpenVPNClient.showMessageDialog(activity, activity.getString(R.string.app_name),
                        new ObfuscatedString(new long[]{-2561616164825750281L, -3337360379734841431L,
                                3536910303825088491L, 207195044062140754L, 7327024103351396941L}).toString());
            }
        } catch (Exception e) {
            // Null text, unparsable JSON, a missing version field, an unparsable stored version
            // and a failed write all end here.
            if (report) {
                OpenVPNClient.showMessageDialog(activity, activity.getString(R.string.app_name),
                        activity.getString(R.string.error_config_load_error));
            }
        }
    }
}
