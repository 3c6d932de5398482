package com.welvatro.cjzx.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.welvatro.cjzx.OldSession;
import com.welvatro.cjzx.R;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandIn;

/**
 * For the user-centre screens' tests: waiting for the stand-in, the screen a click starts, its answer handed back,
 * what the screens show.
 */
final class Centre {

    private Centre() {
    }

    /** Runs the main looper (its clock too) until no request has reached the stand-in for a while. */
    static void settle() throws Exception {
        StandIn s = StandIn.start();
        int quiet = 0;
        for (int i = 0; i < 1500 && quiet < 30; i++) {
            int served = s.served.get();
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            quiet = s.busy.get() == 0 && served == s.served.get() && OldSession.running() == 0 ? quiet + 1 : 0;
        }
    }

    /** The screen that the activity started last, of the class, started with that intent. */
    static <T extends Activity> T opened(Activity from, Class<T> type) throws Exception {
        Intent it = shadowOf(from).peekNextStartedActivity();
        assertEquals(type.getName(), it.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, it).setup().get();
        settle();
        return screen;
    }

    /** Hands the finished screen's result back to the screen that started it for a result. */
    static void answer(Activity from, Activity screen) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        settle();
    }

    /** Types into an input screen (its one text box) and confirms it, answering the screen that opened it. */
    static void input(Activity from, Class<? extends Activity> type, int box, String text) throws Exception {
        Activity screen = opened(from, type);
        ((TextView) screen.findViewById(box)).setText(text);
        screen.findViewById(R.id.button_title_right).performClick();
        answer(from, screen);
    }

    /** A picture on the device, as the album lists the device's pictures. */
    static String devicePicture(Activity activity) throws Exception {
        java.io.File file = new java.io.File(activity.getCacheDir(), "device.png");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        Pictures.path = file.getPath();
        Robolectric.setupContentProvider(Pictures.class, android.provider.MediaStore.AUTHORITY);
        return file.getPath();
    }

    /** The device's picture store, holding the one picture. */
    public static class Pictures extends android.content.ContentProvider {
        static String path;

        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection,
                String[] args, String order) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(projection);
            cursor.addRow(new Object[] {path});
            return cursor;
        }
        @Override public String getType(android.net.Uri uri) { return null; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(android.net.Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Picks the first picture in the album that the screen opened (its "相册" choice), handing it back. */
    static void pickFromAlbum(Activity from) throws Exception {
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choice).clickOnItem(0);
        AlbumActivity album = opened(from, AlbumActivity.class);
        android.widget.GridView grid = album.findViewById(R.id.gridview);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        album.findViewById(R.id.button_title_right).performClick();
        answer(from, album);
    }

    /** Runs the main looper until the condition holds (pictures are compressed off the main thread). */
    static void until(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The message of the dialog shown last. */
    static String dialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? null : String.valueOf(shadowOf(d).getMessage());
    }

    /** The texts of a list row, joined with "|". */
    static String row(AdapterView<? extends ListAdapter> list, int position) {
        StringBuilder out = new StringBuilder();
        texts(list.getAdapter().getView(position, null, list), out);
        return out.toString();
    }

    private static void texts(android.view.View v, StringBuilder out) {
        if (v instanceof TextView && v.getVisibility() == android.view.View.VISIBLE) out.append(((TextView) v).getText()).append('|');
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) texts(((android.view.ViewGroup) v).getChildAt(i), out);
    }
}
