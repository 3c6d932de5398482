/*
 * Follows the launch screen down each of its routes. A first start goes through the introduction
 * and the sign-in choice to login, and then to the city picker. A start with saved credentials
 * signs in by itself and opens MainActivity on the first page fragment. A saved password that the
 * server no longer accepts lands on LRActivity with no user. Each path runs the main looper for
 * two seconds and waits for a started activity before checking where it went.
 */
package com.welvatro.cjzx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import com.welvatro.cjzx.CJZXApplication;
import com.welvatro.cjzx.OldStart;
import com.welvatro.cjzx.R;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInRule;
import xtom.frame.util.XtomSharedPreferencesUtil;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void firstStartShowsTheIntroductionThenSignInThenTheCity() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // the logo plays for two seconds, then init from the stand-in
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Init ends with the next screen being started, so the test waits for that before reading
        // the page size that init stored.
        OldStart.await(() -> shadowOf(start).peekNextStartedActivity() != null);
        assertEquals("10", String.valueOf(CJZXApplication.getInstance().getSysInitInfo().getSys_pagesize()));

        IntroductionActivity intro = OldStart.next(start, IntroductionActivity.class);
        intro.findViewById(R.id.button).performClick();
        // Each OldStart.next takes the activity started from the previous one, so the chain
        // follows the screens in order.
        LRActivity choice = OldStart.next(intro, LRActivity.class);
        choice.findViewById(R.id.login).performClick();
        LoginActivity login = OldStart.next(choice, LoginActivity.class);
        ((EditText) login.findViewById(R.id.username)).setText("13800000001");
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        login.findViewById(R.id.login).performClick();
        OldStart.await(() -> shadowOf(login).peekNextStartedActivity() != null);

        OldStart.next(login, CityActivity.class);
        assertEquals("张师傅", CJZXApplication.getInstance().getUser_2().getNickname());
        // Signing in along this path saves isShowed as true, the flag the saved-login starts set
        // to skip the introduction.
        assertEquals("true", XtomSharedPreferencesUtil.get(login, "isShowed"));
    }

    /** A start after the introduction, with user 13800000001's credentials saved: the screen it goes to. */
    private static StartActivity startWithTheSavedLogin() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // isShowed set to true skips the introduction, and the saved username and password are
        // what the automatic login sends.
        XtomSharedPreferencesUtil.save(app, "isShowed", "true");
        XtomSharedPreferencesUtil.save(app, "username", "13800000001");
        XtomSharedPreferencesUtil.save(app, "password", "123456");
        OldStart.inBeijing();

        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Returns as soon as a next activity is queued, and callers check which one it is.
        OldStart.await(() -> shadowOf(start).peekNextStartedActivity() != null);
        return start;
    }

    @Test
    public void savedCredentialsSignInByThemselvesAndOpenTheTabs() throws Exception {
        StartActivity start = startWithTheSavedLogin();

        MainActivity main = OldStart.next(start, MainActivity.class);
        // The first tab counts as shown when its fragment is registered with the class name as its
        // tag.
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(
                com.welvatro.cjzx.fragment.FirstPageFragment.class.getName()));
        assertEquals("13800000001", CJZXApplication.getInstance().getUser_2().getUsername());
    }

    /** The password was changed since it was saved: the refused login goes to the sign-in choice. */
    @Test
    public void aRefusedSavedLoginGoesToTheSignInChoice() throws Exception {
        // Changing the password on the server after it was saved makes the saved one wrong.
        standIn.server.user("13800000001").put("password", "654321");

        StartActivity start = startWithTheSavedLogin();

        OldStart.next(start, LRActivity.class);
        // The refused login leaves the application with no user.
        assertNull(CJZXApplication.getInstance().getUser_2());
    }
}
