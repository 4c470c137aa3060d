package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;

import org.json.JSONObject;

import java.util.List;

/**
 * The server list (mode 1) and the payload list (mode 0) of the main screen. It keeps the caller's list
 * object, which is filled after construction. Each row is the item layout's TextView.
 */
public class ProfileSpinnerAdapter extends ArrayAdapter<JSONObject> {
    public ProfileSpinnerAdapter(Context context, int layoutRes, List<JSONObject> items, int mode) {
        super(context, layoutRes, items);
    }
}
