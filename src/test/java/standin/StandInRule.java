package standin;

import java.util.HashMap;
import java.util.Map;

import org.junit.rules.ExternalResource;

/**
 * For every Robolectric test that reaches the servers: {@code @Rule public StandInRule standIn = new StandInRule();}
 * starts the JVM's stand-in (once), points the http proxy at it and gives each test the seed store afresh. Routes
 * that a test swaps are put back when it ends.
 */
public class StandInRule extends ExternalResource {

    public StandIn server;

    private final Map<String, StandIn.Route> swapped = new HashMap<>();

    /** The route of the path that ends with suffix (paths are kept in lower case). */
    public StandIn.Route route(String suffix) {
        return StandIn.ROUTES.get(key(suffix));
    }

    /** Answers the path that ends with suffix with route, until restoreRoutes or the end of the test. */
    public void swap(String suffix, StandIn.Route route) {
        String key = key(suffix);
        swapped.putIfAbsent(key, StandIn.ROUTES.get(key));
        StandIn.ROUTES.put(key, route);
    }

    /** Puts back the routes that the test swapped. */
    public void restoreRoutes() {
        StandIn.ROUTES.putAll(swapped);
        swapped.clear();
    }

    private static String key(String suffix) {
        return StandIn.ROUTES.keySet().stream().filter(k -> k.endsWith(suffix)).findFirst().get();
    }

    @Override
    protected void before() throws Throwable {
        server = StandIn.start();
        server.reset();
    }

    /** Lets the requests that the test left running be answered and delivered in it, not in the next test. */
    @Override
    protected void after() {
        restoreRoutes();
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
