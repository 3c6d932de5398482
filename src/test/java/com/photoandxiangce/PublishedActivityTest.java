/*
 * Tests publishing a post through PublishedActivity, reached as a user reaches it: My_TieZI's
 * title button opens a popup, and its publish entry starts the screen. setUp clears the static
 * picture selection and logs in. One test types text, picks a picture through the ACTION_PICK
 * result, sends, and checks the toast, the record stored in the server's "finds" table, and that
 * Bimp.drr is empty again. The other sends nothing and expects a warning toast, no new record and
 * the screen still open.
 */
package com.photoandxiangce;

import static com.fenretia.PostTesting.login;
import static com.fenretia.PostTesting.picture;
import static standin.HomeWait.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.fenretia.activity.My_TieZI;
import com.welvatro.cjzx.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.StandInRule;

/** Publishing a post from My_TieZI's "发帖" popup: its text and a picture from the gallery, or nothing. */
@RunWith(RobolectricTestRunner.class)
public class PublishedActivityTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Rule
    public TemporaryFolder gallery = new TemporaryFolder();

    @Before
    public void setUp() {
        // Bimp.drr is static and is checked empty at the end of the first test, so it must start
        // empty in every test.
        PublishedActivity.clearPictures();
        login(RuntimeEnvironment.getApplication(), "13800000001", "1", "0");
    }

    /** My_TieZI's title button, then the popup's publish entry, as the user reaches the screen. */
    private PublishedActivity open() {
        My_TieZI mine = Robolectric.buildActivity(My_TieZI.class).setup().get();
        mine.findViewById(R.id.infor_go).performClick();
        // The popup is found through the application's shadow, which records the latest
        // PopupWindow shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Clicking this entry starts PublishedActivity from My_TieZI; the assertion below fails if
        // anything else was started.
        popup.getContentView().findViewById(R.id.pop_financial).performClick();
        Intent next = shadowOf(mine).getNextStartedActivity();
        assertEquals(PublishedActivity.class.getName(), next.getComponent().getClassName());
        // Built from that Intent, so the screen gets the extras My_TieZI gave it.
        return Robolectric.buildActivity(PublishedActivity.class, next).setup().get();
    }

    @Test
    public void postWithTextAndPictureIsStoredWithThePicture() throws Exception {
        PublishedActivity screen = open();
        ((EditText) screen.findViewById(R.id.content)).setText("刚换的刹车片");
        GridView grid = (GridView) screen.findViewById(R.id.noScrollgridview);
        // The first grid cell starts the picker for a result, which must be ACTION_PICK.
        grid.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // picture(...) supplies a file under the temporary folder as the RESULT_OK data.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, picture(gallery.getRoot()));
        // With one picture picked, the grid has two cells.
        assertEquals(2, grid.getAdapter().getCount());

        screen.findViewById(R.id.send).performClick();
        // The screen finishes only after the server accepts the post.
        until(screen::isFinishing);

        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        JSONArray finds = standIn.server.store.getJSONArray("finds");
        // The latest entry is the new post; the table held 2 seeded posts before it.
        JSONObject post = finds.getJSONObject(finds.length() - 1);
        assertEquals("刚换的刹车片", post.getString("content"));
        assertEquals("13800000001", post.getString("username"));
        assertEquals(1, post.getJSONArray("img_total").length());
        // Sending clears the static picture selection, so the next post starts with none.
        assertTrue(Bimp.drr.isEmpty());
    }

    @Test
    public void emptyPostIsNotSent() throws Exception {
        PublishedActivity screen = open();
        screen.findViewById(R.id.send).performClick();
        // The condition holds at once, so no reply is waited for; nothing is sent, and so none is
        // expected.
        until(() -> true);

        assertEquals("请输入帖子内容或添加图片", ShadowToast.getTextOfLatestToast());
        // Still the 2 seeded posts, so no request reached the server.
        assertEquals(2, standIn.server.store.getJSONArray("finds").length());
        assertTrue(!screen.isFinishing());
    }
}
