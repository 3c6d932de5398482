/*
 * Tests the club tab: filtering posts by type, a type with no posts, search, a post's detail with
 * a reply and a share, liking and unliking, and retrying a failed load-more. The @Before method
 * opens the second tab and waits for a known post, so each test starts with the list loaded.
 * club() looks the fragment's view up again on every call, so each check reads the tab's current
 * view.
 */
package com.welvatro.cjzx.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvatro.cjzx.OldSession;
import com.welvatro.cjzx.OldStart;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.activity.BlogDetailActivity;
import com.welvatro.cjzx.activity.MainActivity;
import com.welvatro.cjzx.activity.SearchBlogActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import standin.StandInRule;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * The h2000dp qualifier makes the screen tall enough for the list to lay out many rows at once, so
 * rows further down can be read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ClubFragmentTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    private MainActivity main;

    @Before
    public void openTheClubTab() throws Exception {
        OldStart.signIn();
        OldStart.inBeijing();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.radiobutton2).performClick();
        OldStart.await(() -> OldStart.texts(club()).contains("转让九成新千斤顶一个"));
    }

    private View club() {
        return OldStart.tab(main, ClubFragment.class);
    }

    @Test
    public void postsByType() throws Exception {
        assertTrue(OldStart.rows(club().findViewById(R.id.listview)).contains("刹车异响是什么原因？"));

        club().findViewById(R.id.btn_type).performClick();
        // The type chooser is a PopupWindow, and the latest one shown is taken from the
        // application's shadow.
        PopupWindow types = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        OldStart.click(types.getContentView(), "二手转让");
        // The test waits for the other type's post to leave the list before it checks for the
        // chosen type's post.
        OldStart.await(() -> !OldStart.rows(club().findViewById(R.id.listview)).contains("刹车异响是什么原因？"));
        assertTrue(OldStart.rows(club().findViewById(R.id.listview)).contains("转让九成新千斤顶一个"));
    }

    /** A type with no posts shows the empty row; all the types again show the posts in rows of their own. */
    @Test
    public void anEmptyTypeThenAllPostsAgain() throws Exception {
        // The first pass picks a type with no posts and expects the empty row; the second picks
        // all types and expects the posts back.
        for (String type : new String[] {"招聘", "全部"}) {
            club().findViewById(R.id.btn_type).performClick();
            OldStart.click(org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
                    .getLatestPopupWindow().getContentView(), type);
            OldStart.await(() -> OldStart.texts(club()).contains("全部".equals(type) ? "刹车异响是什么原因？" : "暂时没有帖子"));
        }
        assertTrue(OldStart.texts(club()).contains("转让九成新千斤顶一个"));
    }

    @Test
    public void searchFindsPostsByTheirText() throws Exception {
        OldStart.click(club(), "搜索帖子");
        SearchBlogActivity search = OldStart.next(main, SearchBlogActivity.class);
        ((EditText) search.findViewById(R.id.etsearch)).setText("刹车");
        search.findViewById(R.id.button_title_right).performClick();
        OldStart.await(() -> OldStart.rows(search.findViewById(R.id.listview)).contains("刹车异响是什么原因？"));
        assertFalse(OldStart.rows(search.findViewById(R.id.listview)).contains("转让九成新千斤顶一个"));
    }

    @Test
    public void aPostsDetailWithRepliesTakesAReplyAndIsShared() throws Exception {
        OldStart.click(club(), "刹车异响是什么原因？");
        BlogDetailActivity detail = OldStart.next(main, BlogDetailActivity.class);
        // Both the post's own text and its existing reply must appear in the detail list before
        // the test replies.
        OldStart.await(() -> OldStart.rows(detail.findViewById(R.id.listview)).matches("(?s).*刹车异响是什么原因？.*先检查刹车片磨损.*"));

        ((EditText) detail.findViewById(R.id.edittext)).setText("换了 刹车片就好了");
        detail.findViewById(R.id.button).performClick();
        OldStart.await(() -> OldStart.rows(detail.findViewById(R.id.listview)).contains("换了 刹车片就好了"));
        // Index 2 is the reply just sent, after the two already in old_replies; it carries the
        // user's id 1 and the post's id 101.
        JSONObject reply = standIn.server.list("old_replies").getJSONObject(2);
        assertEquals("1", reply.getString("client_id"));
        assertEquals("101", reply.getString("keyid"));

        // the share stand-in takes the post and shows nothing
        detail.findViewById(R.id.button_title_right).performClick();
        assertFalse(detail.isFinishing());
    }

    /** A like counts once; the post comes back liked to its user, whose next tap takes the like back. */
    @Test
    public void aPostIsLikedThenTheLikeTakenBack() throws Exception {
        // The first pass likes the post and its count rises to 3; the second pass reopens the
        // post, now liked by this user, and the tap takes the like back to 2.
        for (String count : new String[] {"3", "2"}) {
            OldStart.click(club(), "刹车异响是什么原因？");
            BlogDetailActivity detail = OldStart.next(main, BlogDetailActivity.class);
            OldStart.await(() -> OldStart.texts(detail.findViewById(R.id.listview))
                    .matches("(?s).*刹车异响是什么原因？.*先检查刹车片磨损.*"));
            detail.findViewById(R.id.layout_ding).performClick();
            // contentEquals compares the expected count with the TextView's CharSequence without
            // converting it first.
            OldStart.await(() -> count.contentEquals(((TextView) detail.findViewById(R.id.tv_ding)).getText()));
            assertEquals(count, standIn.server.find("club_blogs", "id", "101").getString("goodcount"));
        }
        // After the like and the unlike, blog_likes is empty again.
        assertEquals(0, standIn.server.list("blog_likes").length());
    }

    /** A load-more that fails is taken again and brings the posts of the page that failed. */
    @Test
    public void aFailedLoadMoreIsTakenAgain() throws Exception {
        // With a page size of 1 and init run again, each load brings one post, so reaching the
        // second post takes a load-more.
        standIn.server.store.getJSONObject("init").put("sys_pagesize", 1);
        OldStart.init(standIn.server);
        XtomRefreshLoadmoreLayout layout = club().findViewById(R.id.refreshLoadmoreLayout);
        layout.startRefresh();
        OldSession.settle();
        // The swapped handler returns a raw JSON string with success set to false, so this
        // load-more fails.
        standIn.swap("/blog_list", (s, p) -> "{\"success\":false,\"error_code\":1,\"msg\":\"系统繁忙\"}");
        layout.startLoadmore();
        OldSession.settle();
        // restoreRoutes puts the blog list handler back before the retry.
        standIn.restoreRoutes();
        layout.startLoadmore();
        // The retry must fetch the page that failed, which holds this post.
        OldStart.await(() -> OldStart.rows(club().findViewById(R.id.listview)).contains("刹车异响是什么原因？"));
    }
}
