/*
 * Checks both post lists against the server's seed. Each list shows one post for user 1.
 * Unfollowing from the followed list empties it and clears the server's find_focus entries. A new
 * user with no posts gets a toast and no adapter, and a failing my_find request hides the loading
 * view and toasts. Each test logs in before building its activity, waits for the adapter to
 * appear, and reads row text through the text helper.
 */
package com.fenretia.activity;

import static com.fenretia.PostTesting.login;
import static standin.HomeWait.until;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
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

/** The Me tab's post lists: my own posts (My_TieZI) and those of the users I follow (MyFocusTieZi). */
@RunWith(RobolectricTestRunner.class)
public class MyPostsTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * Builds the row view straight from the adapter into a throwaway FrameLayout parent, so the
     * text can be read whether or not the ListView has laid out any children.
     */
    private static String text(Activity screen, ListView list, int row) {
        return ((TextView) list.getAdapter().getView(row, null, new FrameLayout(screen))
                .findViewById(R.id.content_text)).getText().toString();
    }

    @Test
    public void myPostsAndFollowedPostsAreListed() throws Exception {
        login(RuntimeEnvironment.getApplication(), "13800000001", "1", "0");

        My_TieZI mine = Robolectric.buildActivity(My_TieZI.class).setup().get();
        ListView myList = (ListView) mine.findViewById(R.id.friends_dongtai);
        // The adapter is set only after the response arrives, so a null adapter means the list is
        // still loading.
        until(() -> myList.getAdapter() != null);
        assertEquals(1, myList.getAdapter().getCount());
        assertEquals("换了一套博世火花塞，怠速稳多了", text(mine, myList, 0));

        MyFocusTieZi followed = Robolectric.buildActivity(MyFocusTieZi.class).setup().get();
        ListView focusList = (ListView) followed.findViewById(R.id.friends_dongtai);
        until(() -> focusList.getAdapter() != null);
        assertEquals(1, focusList.getAdapter().getCount());
        assertEquals("本店新到一批原厂机油滤清器，欢迎选购", text(followed, focusList, 0));
    }

    @Test
    public void unfollowingTakesThePostersPostsOff() throws Exception {
        login(RuntimeEnvironment.getApplication(), "13800000001", "1", "0");
        MyFocusTieZi followed = Robolectric.buildActivity(MyFocusTieZi.class).setup().get();
        ListView list = (ListView) followed.findViewById(R.id.friends_dongtai);
        until(() -> list.getAdapter() != null);

        // Tapping the follow button on the only row unfollows that poster; the list is then polled
        // until the row is gone.
        list.getAdapter().getView(0, null, new FrameLayout(followed)).findViewById(R.id.guanzhu).performClick();
        until(() -> list.getAdapter().getCount() == 0);

        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        // The server's find_focus array is empty afterwards, which shows the unfollow reached the
        // server and not just the list.
        assertEquals(0, standIn.server.store.getJSONArray("find_focus").length());
    }

    @Test
    public void userWithoutPostsIsTold() throws Exception {
        // A user added here has no posts in the seed, which drives My_TieZI's empty branch.
        standIn.server.addUser("13900000000", "abc123");
        login(RuntimeEnvironment.getApplication(), "13900000000", "3", "0");

        My_TieZI mine = Robolectric.buildActivity(My_TieZI.class).setup().get();
        until(() -> "暂无帖子".equals(ShadowToast.getTextOfLatestToast()));

        // With no posts the screen leaves the adapter unset instead of setting an empty one.
        assertEquals(null, ((ListView) mine.findViewById(R.id.friends_dongtai)).getAdapter());
    }

    @Test
    public void myPostsFailingToLoadStopTheSpinnerAndSaySo() throws Exception {
        login(RuntimeEnvironment.getApplication(), "13800000001", "1", "0");
        // Swaps the handler for /person/my_find for one that throws, so only that request fails
        // and the others are still served.
        standIn.swap("/person/my_find", (s, p) -> {
            throw new IllegalStateException("down");
        });
        My_TieZI mine = Robolectric.buildActivity(My_TieZI.class).setup().get();
        until(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));

        // jiasi must be GONE on the failure path, which shows the spinner was stopped.
        assertEquals(View.GONE, mine.findViewById(R.id.jiasi).getVisibility());
    }
}
