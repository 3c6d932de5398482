/*
 * Starts Good_add_Pingjia with goods_id 4 and order_id 5 and submits twice. The empty submit is
 * refused on the screen with a toast and the screen stays open. The typed one waits for the screen
 * to finish, then checks the stored good_evaluates record and order 5's status.
 */
package com.fenretia.activity;

import static com.fenretia.activity.CartScreens.login;
import static com.fenretia.activity.CartScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import com.welvatro.cjzx.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInRule;

/** A comment on an order's goods, Good_add_Pingjia started with the extras that the order lists give it. */
@RunWith(RobolectricTestRunner.class)
public class Good_add_PingjiaTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Before
    public void logIn() {
        login("13800000001", "1", "256.50");
    }

    @Test
    public void anEmptyCommentIsRefusedAndATypedOneIsKept() throws Exception {
        Good_add_Pingjia screen = Robolectric.buildActivity(Good_add_Pingjia.class,
                new Intent().putExtra("goods_id", "4").putExtra("order_id", "5")).setup().get();

        // Nothing is typed yet, so the comment is refused before any request and the screen stays
        // open.
        screen.findViewById(R.id.submit_pingjia).performClick();
        assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.pingjia_content)).setText("轮胎很静音，发货快");
        screen.findViewById(R.id.submit_pingjia).performClick();
        // The screen finishes only after the server's reply, so this wait also covers the toast
        // read next.
        until(screen::isFinishing);

        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        JSONObject kept = standIn.server.list("good_evaluates").getJSONObject(0);
        assertEquals("轮胎很静音，发货快", kept.getString("content"));
        assertEquals("4", kept.getString("goods_id"));
        // Storing the comment also sets order 5's status to "4".
        assertEquals("4", standIn.server.find("orders", "id", "5").getString("status"));
    }
}
