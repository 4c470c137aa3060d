/*
 * An uncaught-exception hook. The stack trace is written to crashFile, replacing its contents.
 * Then the previous handler, if set, gets the same thread and exception, so the usual crash
 * handling still follows.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

/** Writes an uncaught exception's stack trace to crashFile, then hands it on to defaultHandler. */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static CrashHandler instance;

    public Thread.UncaughtExceptionHandler defaultHandler;
    public Context context;
    public File crashFile;

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try (PrintWriter writer = new PrintWriter(crashFile)) {
            throwable.printStackTrace(writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
