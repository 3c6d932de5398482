package com.welvatro.cjzx.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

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
public class MySellerDetailActivityTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    /** How many times the user's collection holds shop 1. */
    private int collected() {
        JSONArray favs = standIn.server.store.optJSONArray("old_favorites");
        int n = 0;
        for (int i = 0; i < favs.length(); i++)
            if ("1".equals(favs.optJSONObject(i).optString("keyid")) && "shop".equals(favs.optJSONObject(i).optString("kind"))) n++;
        return n;
    }

    /** A seller from a list: its pictures, goods and map; collecting it and dropping it again. */
    @Test
    public void sellerDetailShowsPicturesGoodsAndIsCollected() throws Exception {
        OldSession.signIn("13800000001", "123456");
        MySellerDetailActivity activity = Robolectric.buildActivity(MySellerDetailActivity.class,
                new Intent().putExtra("id", "1").putExtra("distance", "0")).setup().get();
        GridView goods = activity.findViewById(R.id.gridview);
        OldStart.await(() -> goods.getAdapter() != null
                && ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter() != null);
        assertEquals("利达汽配城", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertEquals(3, goods.getAdapter().getCount());

        activity.findViewById(R.id.iv_collect).performClick();
        OldStart.await(() -> collected() == 1);
        OldSession.settle(); // the screen takes the reply: collected
        activity.findViewById(R.id.iv_collect).performClick();
        OldStart.await(() -> collected() == 0);

        activity.findViewById(R.id.layout_address).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(SellerMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("利达汽配城", map.getStringExtra("nickname"));
        assertEquals("116.30", map.getStringExtra("lng"));
    }
}
