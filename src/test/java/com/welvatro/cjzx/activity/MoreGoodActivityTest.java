package com.welvatro.cjzx.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;

import com.welvatro.cjzx.OldSession;
import com.welvatro.cjzx.OldStart;
import com.welvatro.cjzx.R;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInRule;

@RunWith(RobolectricTestRunner.class)
public class MoreGoodActivityTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    /** A seller's recommended goods; one's detail, where it is collected. */
    @Test
    public void recommendedGoodsDetailIsCollected() throws Exception {
        OldSession.signIn("13800000001", "123456");
        MoreGoodActivity activity = Robolectric.buildActivity(MoreGoodActivity.class,
                new Intent().putExtra("id", "1")).setup().get();
        GridView grid = activity.findViewById(R.id.gridview);
        OldStart.await(() -> grid.getAdapter() != null);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("曼牌机油滤清器", BargainGoodActivityTest.name(grid, 1));
        grid.getAdapter().getView(1, null, grid).performClick();

        GoodDetailTJActivity detail = OldStart.next(activity, GoodDetailTJActivity.class);
        OldSession.settle(); // its detail and appraisals
        JSONArray favs = standIn.server.list("old_favorites");
        int before = favs.length();
        detail.findViewById(R.id.btn_search).performClick();
        OldSession.settle();
        assertEquals(before + 1, favs.length());
        assertEquals("2", favs.getJSONObject(before).getString("keyid"));
        assertEquals("goods", favs.getJSONObject(before).getString("kind"));
    }
}
