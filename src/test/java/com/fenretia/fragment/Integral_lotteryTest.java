/*
 * Runs the points lottery fragment in a bare FragmentActivity with network calls aimed at a closed
 * local port, then checks how the wheel behaves for a given score in the shared User model. A spin
 * disables the button until the wheel comes to rest, and too few points stop the spin with a
 * toast.
 */
package com.fenretia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.fenretia.model.User;
import com.welvatro.cjzx.R;

import java.net.ServerSocket;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Integral_lotteryTest {
    /**
     * The host activity is plain, so only the lottery fragment's own views and logic are
     * exercised.
     */
    private FragmentActivity activity;
    /**
     * The fragment's root view, where the button and wheel are looked up.
     */
    private View root;

    @Before
    public void setUp() throws Exception {
        // the score requests go to a local port where nothing listens
        ServerSocket free = new ServerSocket(0);
        // Pointing the HTTP proxy at a port that was free a moment ago makes the score requests
        // fail fast instead of reaching the network.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(free.getLocalPort()));
        // The socket is closed only to free the port it found, so nothing is listening there.
        free.close();
        User.username = "13800000000";
        activity = Robolectric.setupActivity(FragmentActivity.class);
        Integral_lottery lottery = new Integral_lottery();
        // commitNow attaches the fragment at once, so getView below is not null.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, lottery).commitNow();
        root = lottery.getView();
        // Idling the main looper runs any work the fragment posted while being created.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void spinStopsOnThanksSectorAndFreesTheButton() {
        // 100 points is enough to spin; the 10 points of the next test are not.
        User.score = "100";
        View go = root.findViewById(R.id.go);
        go.performClick();
        // The button stays disabled while the wheel turns, so a second tap cannot start another
        // spin.
        assertFalse(go.isEnabled());

        // Five seconds of looper time lets the spin animation run to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        // sector 2 ("谢谢惠顾") sits 120 degrees clockwise of the top: the pan rests turned back by that
        assertEquals(240f, root.findViewById(R.id.rotatePan).getRotation() % 360, 0.01f);
        // The button is enabled again only after the wheel has stopped.
        assertTrue(go.isEnabled());
    }

    @Test
    public void tooFewPointsDoesNotSpin() {
        User.score = "10";
        root.findViewById(R.id.go).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertEquals("积分不足", ShadowToast.getTextOfLatestToast());
        // A refused spin leaves the wheel at zero rotation and the button enabled.
        assertEquals(0f, root.findViewById(R.id.rotatePan).getRotation(), 0.01f);
        assertTrue(root.findViewById(R.id.go).isEnabled());
    }
}
