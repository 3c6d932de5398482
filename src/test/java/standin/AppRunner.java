package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * Runs one screen of the app against the stand-in (not a test; plain {@code mvn test} leaves it out):
 * {@code mvn test -Dtest=AppRunner [-Dactivity=<declared activity>]}. Starts the activity (WelcomeActivity unless
 * named), lets it settle, prints the texts that it shows and saves target/screen-&lt;name&gt;.png; when it closed
 * itself for another screen (the launcher for its guide), that one is shown next.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {

    @Test
    public void run() throws Exception {
        StandIn server = StandIn.start();
        // Native graphics are loaded here, on the main thread: the image loader's threads can't be the first to load them.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        String name = System.getProperty("activity", "com.fenretia.activity.WelcomeActivity");
        Intent intent = new Intent();
        // A screen that closes itself at once for another (the launcher for its guide) is followed to that one.
        for (int hop = 0; intent != null && hop < 3; hop++) {
            Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
            intent = show(server, name, type, intent);
            if (intent != null) name = intent.getComponent().getClassName();
        }
    }

    /** Shows one screen; returns the Intent of the screen that it closed itself for, if it did. */
    private static Intent show(StandIn server, String name, Class<? extends Activity> type, Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();

        // Settle: the main looper run over two seconds of its clock, then until no request has come for a while.
        int quiet = 0;
        for (int round = 0; round < 200 && (round < 20 || quiet < 5); round++) {
            int served = server.served.get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(round < 20 ? 100 : 10));
            Thread.sleep(50);
            quiet = server.busy.get() == 0 && server.served.get() == served ? quiet + 1 : 0;
        }
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("== " + name + " (" + server.served.get() + " requests to the stand-in)");
        View root = activity.getWindow().getDecorView();
        print(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("-- dialog");
            print(dialog.getWindow().getDecorView());
        }
        if (ShadowToast.getTextOfLatestToast() != null)
            System.out.println("-- toast: " + ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null && next.getComponent() != null)
            System.out.println("-- started: " + next.getComponent().getClassName());

        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target", "screen-" + type.getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("-- screenshot: " + png.getAbsolutePath());
        return activity.isFinishing() && next != null && next.getComponent() != null ? next : null;
    }

    private static void print(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence s = text.getText().length() > 0 || !(view instanceof EditText) ? text.getText() : text.getHint();
            if (s != null && s.length() > 0) System.out.println(s);
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
}
