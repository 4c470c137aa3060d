package unnamed;

import android.app.Application;

/** Last step of MyApplication.onCreate; it does nothing more. */
public class Bootstrap {
    public Bootstrap(Application application) {
    }
}
