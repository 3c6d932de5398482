/*
 * Checks the points screen against the user record held by standIn.server. A lottery draw lowers
 * the stored score to 2190. Exchanging goods lowers it first to 1200 directly, then to 200 through
 * the Good_DUihuan address form. Before each test, open copies the score into the static User
 * fields and the "xccm" preferences and then starts Integral2. The tests compare the balance on
 * screen, User.score and the server's record.
 */
package com.fenretia.activity;

import static com.fenretia.activity.HomeListsTest.start;
import static com.fenretia.activity.HomeListsTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fenretia.model.User;
import com.welvatro.cjzx.R;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.HomeWait;
import standin.StandInRule;

/** Points: a lottery draw costs points, goods are exchanged for points; the balance shown and the one stored go down. */
@RunWith(RobolectricTestRunner.class)
public class Integral2Test {

    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * This is the server's own record, and its "score" changes as the app's requests are served,
     * which is why the tests can poll it.
     */
    private JSONObject user;
    private Integral2 points;

    @Before
    public void open() throws Exception {
        // as the login leaves user 1 with the seed's points
        user = standIn.server.user("13800000001");
        // The user fields and the "username" preference are all written before start, so they are
        // in place when the activity is created.
        User.username = "13800000001";
        User.score = user.getString("score");
        // commit() writes synchronously, so the preference is stored before the next line starts
        // the activity.
        RuntimeEnvironment.getApplication().getSharedPreferences("xccm", Context.MODE_PRIVATE).edit()
                .putString("username", "13800000001").commit();
        // as the home page's 领积分 starts it
        points = start(Integral2.class, new Intent());
    }

    /**
     * Reads the balance text from the screen's decor view through HomeListsTest.text.
     */
    private String shown() {
        return text(points.getWindow().getDecorView(), R.id.integral_yue);
    }

    @Test
    public void aLotteryDrawCostsTenPoints() throws Exception {
        View go = points.findViewById(R.id.go);
        go.performClick();
        // Waits for the server record to drop, then runs the main looper 5 seconds ahead so that
        // work the draw posted with a delay runs before the screen and User.score are read.
        HomeWait.until(() -> "2190".equals(user.optString("score")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertEquals("2190", shown());
        assertEquals("2190", User.score);
    }

    @Test
    public void goodsAreExchangedForPoints() throws Exception {
        ListView goods = points.findViewById(R.id.lv_integral);
        HomeWait.until(() -> goods.getAdapter() != null);
        // The row is built straight from the adapter with a null convertView, so its exchange
        // button can be clicked without laying the list out.
        goods.getAdapter().getView(0, null, goods).findViewById(R.id.exchange).performClick();
        // The first exchange needs no other screen: the balance falls to 1200 in place.
        HomeWait.until(() -> "1200".equals(shown()));
        assertEquals("1200", user.getString("score"));

        // the second goods is sent to an address: Good_DUihuan takes it
        goods.getAdapter().getView(1, null, goods).findViewById(R.id.exchange).performClick();
        // The exchange Intent is only queued, not run, so the test starts Good_DUihuan from it by
        // hand.
        Intent exchange = shadowOf(points).getNextStartedActivity();
        assertEquals("2", exchange.getStringExtra("id"));
        Good_DUihuan form = start(Good_DUihuan.class, exchange);
        ((EditText) form.findViewById(R.id.name)).setText("张伟");
        ((EditText) form.findViewById(R.id.tel)).setText("13800000001");
        ((EditText) form.findViewById(R.id.address)).setText("北京市朝阳区建国路1号");
        form.findViewById(R.id.submit).performClick();
        // Waits for the form to finish before asserting. The balance then reads 200 on both sides,
        // 1000 below the 1200 left after the first exchange.
        HomeWait.until(form::isFinishing);

        assertEquals("200", user.getString("score"));
        assertEquals("200", shown());
        assertEquals("北京市朝阳区建国路1号", standIn.server.list("integral_orders").getJSONObject(1).getString("address"));
    }
}
