/*
 * Tests posting to the club: the user chooses a type from a popup, is refused for empty text,
 * attaches a picture through the album and publishes. The static helpers are reused by other
 * tests. addPicture taps the grid's add button, picks the first item of the dialog, checks that
 * AlbumActivity was started for a result and feeds back the Intent built by picked. The published
 * post is read back from the server's old_blogs list and compared against the count taken
 * beforehand.
 */
package com.welvatro.cjzx.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.welvatro.cjzx.OldSession;
import com.welvatro.cjzx.OldStart;
import com.welvatro.cjzx.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;

import standin.StandInRule;

@RunWith(RobolectricTestRunner.class)
public class SendBlogActivityTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    /** A picture on the device, as the album hands it back. */
    static Intent picked(Activity activity) throws Exception {
        // A real 40 by 30 PNG is written to the cache directory, so the screen can decode the path
        // it is handed; the file name is fixed, so a second call overwrites the file.
        File file = new File(activity.getCacheDir(), "car.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> images = new ArrayList<>();
        images.add(file.getPath());
        // The result lists the picture paths under images, one path per picture.
        return new Intent().putStringArrayListExtra("images", images);
    }

    /** The grid's add button, "相册", and the album's pick handed back. */
    static void addPicture(Activity activity, GridView grid) throws Exception {
        // The add button is the last grid cell, so its index is the count minus one; with no
        // pictures yet, that is cell 0.
        grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).findViewById(R.id.button).performClick();
        // Item 0 of the chooser dialog is the album entry that the next line expects to start.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent album = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        // receiveResult delivers RESULT_OK with the picked Intent to the activity, as if
        // AlbumActivity had returned.
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, picked(activity));
    }

    static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** A post of a type with a picture is kept; an empty text gets the code's message first. */
    @Test
    public void postWithAPictureIsPublished() throws Exception {
        OldSession.signIn("13800000001", "123456");
        SendBlogActivity activity = Robolectric.buildActivity(SendBlogActivity.class).setup().get();
        // Counting first lets the later check hold however many posts the server starts with.
        int before = standIn.server.list("old_blogs").length();

        activity.findViewById(R.id.layout_type).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView types = popup.getContentView().findViewById(R.id.listview);
        // Position 3 of the type list is the type later asserted as the title; the view, the
        // position and the id all use 3.
        types.performItemClick(types.getAdapter().getView(3, null, types), 3, 3); // 技术交流
        activity.findViewById(R.id.button_title_right).performClick();
        // The content is checked before anything is sent, so choosing a type alone is not enough.
        assertEquals("帖子内容不能为空", dialogMessage());

        ((EditText) activity.findViewById(R.id.et_blogcontent)).setText("刹车片多久换一次");
        GridView grid = activity.findViewById(R.id.gridview);
        addPicture(activity, grid);
        OldStart.await(() -> grid.getAdapter().getCount() == 2); // the picture and the add button
        activity.findViewById(R.id.button_title_right).performClick();
        // Waiting for the screen to finish orders the server reads below after the publish.
        OldStart.await(activity::isFinishing);

        JSONArray blogs = standIn.server.list("old_blogs");
        assertEquals(before + 1, blogs.length());
        // The new post is appended, so it is the last entry.
        JSONObject blog = blogs.getJSONObject(blogs.length() - 1);
        assertEquals("技术交流", blog.getString("title"));
        assertEquals("刹车片多久换一次", blog.getString("content"));
        assertEquals(1, blog.getJSONArray("imgItems").length());
    }
}
