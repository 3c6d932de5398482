package com.fenretia.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenretia.model.User;
import com.welvatro.cjzx.MainActivity;
import com.welvatro.cjzx.R;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Settle;
import standin.StandIn;
import standin.StandInRule;

/** The Find tab: the stand-in's posts a page at a time, pull to refresh, load more, like; the posters followed. */
@RunWith(RobolectricTestRunner.class)
public class FindFragmentTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    private MainActivity main;
    private ListView posts;

    private int count() {
        return posts.getAdapter() == null ? 0 : posts.getAdapter().getCount();
    }

    /** A finger dragged over the refresh layout by dy, from its middle. */
    private void drag(float dy) {
        View layout = main.findViewById(R.id.rl_refresh);
        float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++)
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 5, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolled to the end of the list, then dragged up: the next page. */
    private void loadMore() {
        posts.setSelection(count() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        posts.scrollListBy(10_000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        drag(-400);
    }

    /** The main screen's Find tab, signed in as user 1 (as the login leaves it), once the first page of posts is listed. */
    private void openFind() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("xccm", Context.MODE_PRIVATE).edit()
                .putString("username", "13800000001").commit();
        User.username = "13800000001";
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_follow).performClick();
        Settle.until(() -> main.findViewById(R.id.friends_dongtai) != null
                && ((ListView) main.findViewById(R.id.friends_dongtai)).getAdapter() != null);
        posts = main.findViewById(R.id.friends_dongtai);
    }

    @Test
    public void postsPageByPageWithPullToRefreshAndLoadMore() throws Exception {
        // five more posts after the seed's two; the fifth of them (id 5) is of type "2", which the tab leaves out
        for (int i = 3; i <= 7; i++)
            standIn.server.add("finds", new JSONObject(standIn.server.find("finds", "id", "2").toString())
                    .put("content", "帖子" + i).put("type", i == 5 ? "2" : "1"));
        openFind();
        assertEquals(4, count());

        standIn.server.find("finds", "id", "7").put("content", "帖子7（已修改）");
        Object firstPage = posts.getAdapter();
        drag(400);
        Settle.until(() -> posts.getAdapter() != firstPage);
        assertEquals(4, count());
        assertEquals("帖子7（已修改）",
                ((TextView) posts.getAdapter().getView(0, null, posts).findViewById(R.id.content_text)).getText().toString());

        loadMore();
        Settle.until(() -> count() == 6);
    }

    /** A drag up before the first page has come loads nothing; once it has, the next page comes. */
    @Test
    public void loadingMoreWaitsForTheFirstPage() throws Exception {
        for (int i = 3; i <= 6; i++)
            standIn.server.add("finds", new JSONObject(standIn.server.find("finds", "id", "2").toString()).put("content", "帖子" + i));
        StandIn.Route finds = standIn.route("/find/new_indexs");
        boolean[] held = {true};
        standIn.swap("/find/new_indexs", (s, p) -> {
            while (held[0]) s.wait(10);
            return finds.handle(s, p);
        });
        User.username = "13800000001";
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_follow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        posts = main.findViewById(R.id.friends_dongtai);
        drag(-400);
        held[0] = false;
        Settle.until(() -> count() == 5 && standIn.server.busy.get() == 0);

        loadMore();
        Settle.until(() -> count() == 6);
    }

    @Test
    public void likingAPostCountsItOnce() throws Exception {
        openFind();
        Settle.until(Duration.ofMillis(20), () -> posts.getChildCount() > 0);
        View row = posts.getChildAt(0);
        assertEquals("0", ((TextView) row.findViewById(R.id.zan)).getText().toString());
        // user 1 follows this post's poster (find_focus)
        assertEquals("已关注", ((TextView) row.findViewById(R.id.guanzhu)).getText().toString());

        row.findViewById(R.id.zan_img).performClick();
        Settle.until(() -> "1".equals(((TextView) posts.getChildAt(0).findViewById(R.id.zan)).getText().toString()));

        assertEquals("13800000001", standIn.server.find("find_likes", "find_id", "2").getString("username"));
    }

    @Test
    public void aOnePicturePostShowsItsPoster() throws Exception {
        openFind();
        // the seed's older post (position 1) has one picture
        View row = posts.getAdapter().getView(1, null, posts);
        assertEquals("张师傅", ((TextView) row.findViewById(R.id.fabu_name)).getText().toString());
    }
}
