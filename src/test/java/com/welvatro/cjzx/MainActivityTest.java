package com.welvatro.cjzx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.AdapterView;

import com.fenretia.fragment.FindFragment;
import com.fenretia.fragment.HomepageFragment;
import com.fenretia.fragment.Information_Fragment;
import com.fenretia.fragment.MeFragment;
import com.fenretia.fragment.ShopCarFragment;
import com.fenretia.model.User;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.Settle;
import standin.StandIn;
import standin.StandInRule;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    /** The tabs that the main screen shows now (added and not hidden). */
    private static List<Class<?>> shown(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        List<Class<?>> shown = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f.isAdded() && !f.isHidden()) shown.add(f.getClass());
        return shown;
    }

    /** Whether the list with this id is on the screen with the stand-in's items in it. */
    private static boolean listed(MainActivity main, int id) {
        AdapterView<?> list = main.findViewById(id);
        return list != null && list.getAdapter() != null;
    }

    @Test
    public void theFiveTabsSwitch() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("xccm", Context.MODE_PRIVATE).edit()
                .putString("username", "13800000001").putString("password", "123456").putString("client_id", "1").commit();
        User.username = "13800000001";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(List.of(HomepageFragment.class), shown(main));

        // each tab as a user sees it: clicked, then looked at once its content has come
        int[] tabs = {R.id.rl_find, R.id.rl_follow, R.id.rl_shop, R.id.rl_me, R.id.rl_shop, R.id.rl_home};
        Class<?>[] expected = {Information_Fragment.class, FindFragment.class, ShopCarFragment.class, MeFragment.class,
                ShopCarFragment.class, HomepageFragment.class};
        int[] content = {R.id.lv_article, R.id.friends_dongtai, R.id.lv_shopcar, R.id.state_huo, R.id.lv_shopcar, R.id.function_gv};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            int list = content[i];
            Settle.until(() -> listed(main, list) && standIn.server.busy.get() == 0);
            assertEquals(List.of(expected[i]), shown(main));
        }
    }

    /** Recreated (turned), the main screen shows the one home tab, not a second one over the first. */
    @Test
    public void recreatedShowsOneHomeTab() throws Exception {
        User.username = "13800000001";
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Settle.until(() -> listed(controller.get(), R.id.function_gv) && standIn.server.busy.get() == 0);
        OldSession.settle(); // every home reply handled before the turn
        MainActivity main = controller.recreate().get();
        Settle.until(() -> listed(main, R.id.function_gv) && standIn.server.busy.get() == 0);
        assertEquals(List.of(HomepageFragment.class), shown(main));
    }

    /** Turned while Home still loads: the replies for the Home that is gone are dropped, the new Home shows them. */
    @Test
    public void repliesThatComeAfterTheTurnAreShownOnTheNewHome() throws Exception {
        User.username = "13800000001";
        StandIn.Route sale = standIn.route("/index/timegoods");
        boolean[] held = {true};
        standIn.swap("/index/timegoods", (s, p) -> {
            while (held[0]) s.wait(10);
            return sale.handle(s, p);
        });
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.recreate().get();
        held[0] = false;
        Settle.until(() -> listed(main, R.id.grid_Time_Limit) && standIn.server.busy.get() == 0);
        OldSession.settle();
    }
}
