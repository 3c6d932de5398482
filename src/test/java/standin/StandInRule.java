package standin;

import org.junit.rules.ExternalResource;

/**
 * For every Robolectric test that reaches the servers: {@code @Rule public StandInRule standIn = new StandInRule();}
 * starts the JVM's stand-in (once), points the http proxy at it and gives each test the seed store afresh.
 */
public class StandInRule extends ExternalResource {

    public StandIn server;

    @Override
    protected void before() throws Throwable {
        server = StandIn.start();
        server.reset();
    }

    /** Lets the requests that the test left running be answered and delivered in it, not in the next test. */
    @Override
    protected void after() {
        try {
            for (int i = 0, quiet = 0; i < 500 && quiet < 10; i++) {
                int served = server.served.get();
                Thread.sleep(10);
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
                quiet = server.busy.get() == 0 && served == server.served.get() ? quiet + 1 : 0;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
