package standin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** For the home and post tests: runs the main looper while the stand-in answers, until the screen shows it. */
public final class HomeWait {

    private HomeWait() {
    }

    public static void until(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("the screen did not show the stand-in's reply");
    }
}
