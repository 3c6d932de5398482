/*
 * Opens the news tab of MainActivity, the first radio button, with its requests answered by the
 * routes of StandInRule. One test taps a listed item and waits for its detail screen to show both
 * seeded replies. The other makes one load-more fail and checks that a second load-more still
 * brings the missing page.
 */
package com.welvatro.cjzx.fragment;

import android.view.View;
import android.widget.ListView;

import com.welvatro.cjzx.OldSession;
import com.welvatro.cjzx.OldStart;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.activity.MainActivity;
import com.welvatro.cjzx.activity.ZixunDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInRule;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

@RunWith(RobolectricTestRunner.class)
public class ZixunFragmentTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void newsListAndAnItemsDetailWithItsReplies() throws Exception {
        OldStart.signIn();
        OldStart.inBeijing();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.radiobutton1).performClick();
        OldStart.await(() -> OldStart.texts(OldStart.tab(main, ZixunFragment.class)).contains("夏季轮胎保养要点"));

        OldStart.click(OldStart.tab(main, ZixunFragment.class), "机油多久换一次才合适");
        ZixunDetailActivity detail = OldStart.next(main, ZixunDetailActivity.class);
        OldStart.await(() -> OldStart.rows(detail.findViewById(R.id.listview)).contains("说得对")
                && OldStart.rows(detail.findViewById(R.id.listview)).contains("全合成油一万公里"));
    }

    /** A load-more that fails can be taken again, and brings the page that failed. */
    @Test
    public void aFailedLoadMoreIsTakenAgain() throws Exception {
        // Set in the seed store before the app signs in, so that each page holds one item: the
        // first load can show only one of the two, and the second can come only from a load-more.
        standIn.server.store.getJSONObject("init").put("sys_pagesize", 1);
        OldStart.signIn();
        OldStart.inBeijing();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.radiobutton1).performClick();
        View news = OldStart.tab(main, ZixunFragment.class);
        ListView list = news.findViewById(R.id.listview);
        OldStart.await(() -> list.getAdapter() != null);
        XtomRefreshLoadmoreLayout layout = news.findViewById(R.id.refreshLoadmoreLayout);
        // From here on, every news-list request gets an error reply.
        standIn.swap("/info_list", (s, p) -> "{\"success\":false,\"error_code\":1,\"msg\":\"系统繁忙\"}");
        layout.startLoadmore();
        OldSession.settle();
        // Puts the normal route back, so only the first load-more fails.
        standIn.restoreRoutes();
        layout.startLoadmore();
        // Both items showing means the page that the failed load-more asked for was fetched again.
        OldStart.await(() -> OldStart.rows(list).contains("夏季轮胎保养要点")
                && OldStart.rows(list).contains("机油多久换一次才合适"));
    }
}
