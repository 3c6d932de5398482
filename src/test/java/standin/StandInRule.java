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
}
