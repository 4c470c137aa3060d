package unnamed;

import android.app.Application;

/** Last step of MyApplication.onCreate; the first commit shows nothing more for it to do. */
public class Bootstrap {
    public Bootstrap(Application application) {
    }
}
