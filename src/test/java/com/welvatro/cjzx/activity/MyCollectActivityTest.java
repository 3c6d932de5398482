/*
 * Opens MyCollectActivity for a signed-in user placed in Beijing and checks both of its pages. The
 * goods grid holds the one collected goods. After tapping rbt1, the sellers list holds the one
 * collected shop. Each page's adapter is awaited before counting, since both lists fill from
 * asynchronous replies.
 */
package com.welvatro.cjzx.activity;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.cjzx.OldSession;
import com.welvatro.cjzx.OldStart;
import com.welvatro.cjzx.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInRule;

@RunWith(RobolectricTestRunner.class)
public class MyCollectActivityTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    /** The user's collected goods, then the collected sellers' page. */
    @Test
    public void collectedGoodsAndSellers() throws Exception {
        OldSession.signIn("13800000001", "123456");
        OldStart.inBeijing();
        MyCollectActivity activity = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        GridView goods = activity.findViewById(R.id.gridview);
        OldStart.await(() -> goods.getAdapter() != null);
        assertEquals(1, goods.getAdapter().getCount());
        assertEquals("米其林轮胎 20", BargainGoodActivityTest.name(goods, 0)); // names cut to 8 characters

        // rbt1 switches to the sellers page, which uses its own ListView instead of the goods
        // grid.
        activity.findViewById(R.id.rbt1).performClick();
        ListView sellers = activity.findViewById(R.id.listview);
        OldStart.await(() -> sellers.getAdapter() != null);
        assertEquals(1, sellers.getAdapter().getCount());
        assertEquals("顺通重卡配件", ((TextView) sellers.getAdapter().getView(0, null, sellers)
                .findViewById(R.id.tv_name)).getText().toString());
    }
}
