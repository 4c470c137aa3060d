/*
 * Checks that CrashHandler still passes the throwable to the previous default handler when writing
 * the crash file fails, here because the path is a directory.
 */
package unnamed;

import static org.junit.Assert.assertSame;

import java.io.File;

import org.junit.Test;

public class CrashHandlerTest {
    @Test
    public void unwritableCrashFileStillHandsOn() {
        Throwable[] handedOn = new Throwable[1];
        CrashHandler handler = new CrashHandler();
        handler.crashFile = new File(System.getProperty("java.io.tmpdir")); // a directory: not writable as a file
        handler.defaultHandler = (thread, e) -> handedOn[0] = e;
        RuntimeException crash = new RuntimeException();
        handler.uncaughtException(Thread.currentThread(), crash);
        assertSame(crash, handedOn[0]);
    }
}
