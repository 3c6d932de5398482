/*
 * Opens Find_add_discuss for post "1" as user 1, waits for its comment list, then submits a new
 * comment. After waiting for the adapter to grow from one row to two, it checks the toast, the
 * cleared input box, the new comment's text, and the post's comment count on the server.
 */
package com.fenretia.activity;

import static com.fenretia.PostTesting.login;
import static standin.HomeWait.until;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.cjzx.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInRule;

/** A post's comments, as FindAdapter opens them with the post's id, and a new comment on it. */
@RunWith(RobolectricTestRunner.class)
public class Find_add_discussTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void commentIsAddedToThePostsList() throws Exception {
        login(RuntimeEnvironment.getApplication(), "13800000001", "1", "0");
        Find_add_discuss screen = Robolectric.buildActivity(Find_add_discuss.class,
                new Intent(RuntimeEnvironment.getApplication(), Find_add_discuss.class).putExtra("newid", "1")).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lv_discuss);
        // The adapter is set only when the comments reply arrives, so the count is read after this
        // wait.
        until(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());

        ((EditText) screen.findViewById(R.id.add_discuss)).setText("在利达汽配城买的");
        screen.findViewById(R.id.submit_discuss).performClick();
        // The list reloads after the submit; a second row means the stored comment came back from
        // the server.
        until(() -> list.getAdapter().getCount() == 2);

        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) screen.findViewById(R.id.add_discuss)).getText().toString());
        // getView with a fresh parent builds row 1 without waiting for layout.
        TextView text = (TextView) list.getAdapter().getView(1, null, new FrameLayout(screen)).findViewById(R.id.discuss);
        assertEquals("在利达汽配城买的", text.getText().toString());
        // The server keeps the post's comment count as a string, and it now counts both comments.
        assertEquals("2", standIn.server.store.getJSONArray("finds").getJSONObject(0).getString("content_num"));
    }
}
