package com.welvatro.cjzx.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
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
import org.robolectric.RuntimeEnvironment;

import standin.StandInRule;
import xtom.frame.util.XtomSharedPreferencesUtil;

@RunWith(RobolectricTestRunner.class)
public class GoodDetailActivityTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A goods tapped in the shop's goods: its detail with its seller, then its intro. */
    @Test
    public void goodsDetailAndIntro() throws Exception {
        OldSession.signIn("13800000001", "123456");
        XtomSharedPreferencesUtil.save(RuntimeEnvironment.getApplication(), "lat", "39.96");
        XtomSharedPreferencesUtil.save(RuntimeEnvironment.getApplication(), "lng", "116.30");
        GoodManagerActivity goods = Robolectric.buildActivity(GoodManagerActivity.class,
                new Intent().putExtra("shop_id", "1")).setup().get();
        ListView list = goods.findViewById(R.id.example_lv_list);
        OldStart.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        GoodDetailActivity detail = OldStart.next(goods, GoodDetailActivity.class);
        OldStart.await(() -> "利达汽配城".equals(text(detail, R.id.tv_name)));
        assertEquals("博世火花塞", text(detail, R.id.tv_nameg));
        assertEquals("￥45.00", text(detail, R.id.tv_price));
        assertEquals("0.0km", text(detail, R.id.tv_distance));

        detail.findViewById(R.id.layout_intro).performClick();
        GoodIntroActivity intro = OldStart.next(detail, GoodIntroActivity.class);
        assertEquals("博世火花塞", text(intro, R.id.text_title));
        assertEquals("铱金火花塞，四支装", text(intro, R.id.tv_intro));
    }
}
