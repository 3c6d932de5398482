/*
 * Checks the first page of MainActivity with its requests answered by the routes of StandInRule.
 * The first test waits for two ads and the Beijing title, then picks a district from the title
 * popup. It expects the title, the saved preference and the seller list to follow that district,
 * both after loading and after a pull to refresh, and then taps the seven entries in turn,
 * checking the activity each one starts. The second test answers the one-yuan-buy request with an
 * empty list and expects the entry to answer a tap with a toast.
 */
package com.welvatro.cjzx.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.welvatro.cjzx.OldSession;
import com.welvatro.cjzx.OldStart;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.activity.AccdientCarActivity;
import com.welvatro.cjzx.activity.BargainGoodActivity;
import com.welvatro.cjzx.activity.MainActivity;
import com.welvatro.cjzx.activity.SelectCarActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInRule;
import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

@RunWith(RobolectricTestRunner.class)
public class FirstPageFragmentTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void adsCityAndDistrictAndEachEntryOpensItsScreen() throws Exception {
        OldStart.signIn();
        OldStart.inBeijing();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View first = OldStart.tab(main, FirstPageFragment.class);
        ViewPager ads = first.findViewById(R.id.viewpager);
        // The ads come from a request, so the pager is polled until its adapter exists and holds
        // both seeded ads.
        OldStart.await(() -> ads.getAdapter() != null && ads.getAdapter().getCount() == 2);
        assertTrue(OldStart.texts(first).contains("北京市"));

        first.findViewById(R.id.button_title_left).performClick();
        View districts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        OldStart.await(() -> OldStart.texts(districts).contains("海淀区"));
        OldStart.click(districts, "海淀区");
        // The title joins the city and district names.
        assertTrue(OldStart.texts(first).contains("北京市海淀区"));
        assertEquals("海淀区", XtomSharedPreferencesUtil.get(main, "district_name"));
        // the district's sellers only, and again after a pull to refresh
        ListView sellers = first.findViewById(R.id.listview);
        // Waits until a seller that the district filter leaves out has gone, meaning the
        // district's list has replaced the first one.
        OldStart.await(() -> !OldStart.rows(sellers).contains("顺通重卡配件"));
        ((XtomRefreshLoadmoreLayout) first.findViewById(R.id.refreshLoadmoreLayout)).startRefresh();
        // Waits for the refresh's reply, so the two assertions below see the refreshed rows and
        // not the ones from before.
        OldSession.settle();
        assertTrue(OldStart.rows(sellers).contains("利达汽配城"));
        assertFalse(OldStart.rows(sellers).contains("顺通重卡配件"));

        int[] entries = {R.id.layout1, R.id.layout2, R.id.layout3, R.id.layout4, R.id.layout5, R.id.layout6,
                R.id.layout7};
        Class<?>[] screens = {SelectCarActivity.class, SelectCarActivity.class, SelectCarActivity.class,
                SelectCarActivity.class, SelectCarActivity.class, BargainGoodActivity.class, AccdientCarActivity.class};
        // getNextStartedActivity takes each started intent off the queue, so each tap is checked
        // against the one screen it opened; the first five entries all lead to SelectCarActivity.
        for (int i = 0; i < entries.length; i++) {
            first.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** With no one-yuan buy set up, the first page still opens, and its entry says that none is open. */
    @Test
    public void noOneYuanBuy() throws Exception {
        OldStart.signIn();
        OldStart.inBeijing();
        // A successful reply whose infor array is empty.
        standIn.swap("/one_buy_get", (s, p) -> "{\"success\":true,\"error_code\":0,\"msg\":\"\",\"infor\":[]}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the one-buy reply arrive before the tap, so the entry acts on the empty list.
        OldSession.settle();
        OldStart.tab(main, FirstPageFragment.class).findViewById(R.id.layout_one).performClick();
        assertEquals("一元购尚未开启", ShadowToast.getTextOfLatestToast());
    }
}
