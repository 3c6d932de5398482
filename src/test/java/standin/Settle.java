package standin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** For tests whose screen waits on the stand-in: runs the main looper until the screen has what the test waits for. */
public final class Settle {

    private Settle() {
    }

    /** Idles the main looper (its clock moving on by {@code step} each round) until {@code done}; fails after 10 s. */
    public static void until(Duration step, BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("the screen did not get there in 10 s");
            shadowOf(Looper.getMainLooper()).idleFor(step);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void until(BooleanSupplier done) throws InterruptedException {
        until(Duration.ZERO, done);
    }
}
