package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import zalrania.net.vpn.R;

/** A parsed OpenVPN profile (XmlConfigParser.readProfile()). */
public class ProfileConfig {
    public String name;
    public boolean includeExtras;
    public final ArrayList<String> lines = new ArrayList<>();

    /** R.string.no_error_found when the profile has content. */
    public int getErrorId() {
        return lines.isEmpty() ? R.string.error_config_load_error : R.string.no_error_found;
    }

    /** The profile text written to the profile file. */
    public String render(Context context) {
        return TextUtils.join("\n", lines);
    }
}
