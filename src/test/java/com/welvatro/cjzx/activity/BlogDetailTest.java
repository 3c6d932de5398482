package com.welvatro.cjzx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.welvatro.cjzx.OldStart;
import com.welvatro.cjzx.OldSession;
import com.welvatro.cjzx.R;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInRule;

@RunWith(RobolectricTestRunner.class)
public class BlogDetailTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void detailWithRepliesTakesAReplyAndShares() throws Exception {
        OldSession.signIn("13800000001", "123456");
        // as a post's row in the club list starts it
        Intent it = new Intent(RuntimeEnvironment.getApplication(), BlogDetailActivity.class)
                .putExtra("blogid", "101").putExtra("title", "帖子详情");
        BlogDetailActivity screen = Robolectric.buildActivity(BlogDetailActivity.class, it).setup().get();
        OldStart.await(() -> OldStart.rows(screen.findViewById(R.id.listview)).contains("先检查刹车片磨损"));
        assertTrue(OldStart.rows(screen.findViewById(R.id.listview)).contains("刹车异响是什么原因？"));

        ((EditText) screen.findViewById(R.id.edittext)).setText("换了 刹车片就好了");
        screen.findViewById(R.id.button).performClick();
        OldStart.await(() -> OldStart.rows(screen.findViewById(R.id.listview)).contains("换了刹车片就好了"));
        JSONArray replies = standIn.server.list("old_replies");
        assertEquals("1", replies.getJSONObject(replies.length() - 1).getString("client_id"));
        assertEquals("101", replies.getJSONObject(replies.length() - 1).getString("keyid"));

        screen.findViewById(R.id.button_title_right).performClick();
        assertTrue(!screen.isFinishing());
    }
}
