package com.fenretia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fenretia.model.User;
import com.welvatro.cjzx.MainActivity;
import com.welvatro.cjzx.R;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Settle;
import standin.StandInRule;

/** The launcher: the guide on the first start; later the stand-in's ad, then the main screen or sign-in. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("xccm", Context.MODE_PRIVATE);

    private WelcomeActivity laterStart(String username, String password) {
        prefs.edit().putBoolean("isguide", false).putString("username", username).putString("password", password).commit();
        return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }

    /** Where the launcher goes once the ad's three seconds have run out. */
    private static String nextAfterTheAd(WelcomeActivity welcome) throws InterruptedException {
        Settle.until(Duration.ofMillis(200), () -> shadowOf(welcome).peekNextStartedActivity() != null);
        return shadowOf(welcome).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstStartShowsTheGuideOnceThenGoesOnAsTheLauncher() {
        WelcomeActivity first = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent toGuide = shadowOf(first).getNextStartedActivity();
        assertEquals(GuideView.class.getName(), toGuide.getComponent().getClassName());
        assertTrue(first.isFinishing());

        GuideView guide = Robolectric.buildActivity(GuideView.class, toGuide).setup().get();
        ((ViewPager) guide.findViewById(R.id.guide_pager)).setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.guide_start).performClick();

        assertFalse(prefs.getBoolean("isguide", true));
        Intent back = shadowOf(guide).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), back.getComponent().getClassName());
        WelcomeActivity later = Robolectric.buildActivity(WelcomeActivity.class, back).setup().get();
        assertNull(shadowOf(later).getNextStartedActivity());
        assertNotNull(later.findViewById(R.id.rl_wel));
    }

    @Test
    public void theAdFromTheStandInOpensItsShopWhenSignedIn() throws Exception {
        WelcomeActivity welcome = laterStart("13800000001", "123456");
        Settle.until(() -> welcome.findViewById(R.id.textView1).getVisibility() == View.VISIBLE);

        assertNotNull(welcome.findViewById(R.id.rl_wel).getBackground());
        welcome.findViewById(R.id.rl_wel).performClick();

        Intent shop = shadowOf(welcome).getNextStartedActivity();
        assertEquals(Wel_shopdetail.class.getName(), shop.getComponent().getClassName());
        assertEquals("1", shop.getStringExtra("shop_id"));
    }

    @Test
    public void aSavedLoginThatTheStandInAcceptsReachesTheMainScreen() throws Exception {
        WelcomeActivity welcome = laterStart("13800000001", "123456");
        Settle.until(() -> welcome.findViewById(R.id.textView1).getVisibility() == View.VISIBLE);

        assertEquals(MainActivity.class.getName(), nextAfterTheAd(welcome));
        assertEquals("张师傅", User.nickname);
    }

    @Test
    public void aRefusedOrMissingLoginGoesToSignIn() throws Exception {
        WelcomeActivity refused = laterStart("13800000001", "000000");
        Settle.until(() -> refused.findViewById(R.id.textView1).getVisibility() == View.VISIBLE);
        assertEquals(LoginActivity.class.getName(), nextAfterTheAd(refused));

        WelcomeActivity none = laterStart("", "");
        Settle.until(() -> none.findViewById(R.id.textView1).getVisibility() == View.VISIBLE);
        assertEquals(LoginActivity.class.getName(), nextAfterTheAd(none));
    }
}
