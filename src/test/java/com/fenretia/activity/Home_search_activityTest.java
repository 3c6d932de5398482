/*
 * Drives the search screen twice: a tap with the field empty must toast a prompt, and a keyword
 * search must let the second row of the result list open Shop_detail for shop 3. It reuses
 * HomeListsTest's start and tap helpers, and StandInRule answers the search request.
 */
package com.fenretia.activity;

import static com.fenretia.activity.HomeListsTest.start;
import static com.fenretia.activity.HomeListsTest.tap;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.welvatro.cjzx.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.HomeWait;
import standin.StandInRule;

@RunWith(RobolectricTestRunner.class)
public class Home_search_activityTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void aKeywordFindsItsShopsAndNoKeywordGetsTheMessage() throws Exception {
        Home_search_activity search = start(Home_search_activity.class, new Intent());
        search.findViewById(R.id.tv_search).performClick();
        // The toast is polled with HomeWait.until rather than read at once, so a toast shown after
        // queued work still counts.
        HomeWait.until(() -> "请输入搜索内容".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) search.findViewById(R.id.search_infor)).setText("轮胎");
        search.findViewById(R.id.tv_search).performClick();
        // The arguments 1 and 0 go to HomeListsTest.tap as they stand; the Intent it returns is
        // then checked as the screen that row starts.
        Intent detail = tap(search, R.id.search_list, 1, 0);
        assertEquals(Shop_detail.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", detail.getStringExtra("shop_id"));
    }
}
