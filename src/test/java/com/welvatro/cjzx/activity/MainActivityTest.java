/*
 * Clicks each of MainActivity's five tab buttons in turn. After each click, it checks through the
 * support fragment manager that only the matching fragment is visible. Fragments are looked up
 * with their class names as tags. The main looper is idled after each click so that pending
 * fragment transactions run before the check.
 */
package com.welvatro.cjzx.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.welvatro.cjzx.OldStart;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.fragment.CenterFragment;
import com.welvatro.cjzx.fragment.ClubFragment;
import com.welvatro.cjzx.fragment.FirstPageFragment;
import com.welvatro.cjzx.fragment.RecruitFragment;
import com.welvatro.cjzx.fragment.ZixunFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInRule;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void theTabsSwitch() throws Exception {
        OldStart.signIn();
        OldStart.inBeijing();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // tabs and shown are parallel arrays: tab i must show shown[i]. radiobutton0 comes last,
        // so the first page is also reached by switching back to it.
        int[] tabs = {R.id.radiobutton1, R.id.radiobutton2, R.id.radiobutton3, R.id.radiobutton4, R.id.radiobutton0};
        Class<?>[] shown = {ZixunFragment.class, ClubFragment.class, RecruitFragment.class, CenterFragment.class,
                FirstPageFragment.class};

        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            for (Class<?> tab : shown) {
                Fragment f = main.getSupportFragmentManager().findFragmentByTag(tab.getName());
                // A fragment that was never added has no tag entry, so null counts as not visible
                // rather than failing the test.
                assertEquals(tab.getSimpleName() + " after tab " + i, tab == shown[i], f != null && f.isVisible());
            }
        }
    }
}
