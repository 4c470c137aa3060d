package unnamed;

import android.os.Binder;

/** The binder the tunnel services return for their private bind action. */
public class LocalBinder extends Binder {
}
