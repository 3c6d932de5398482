package com.fenretia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.fenretia.model.User;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/** For the post, second-hand and shop-owner tests: waiting on the stand-in, a logged-in user, a picked picture. */
public final class PostTesting {

    private PostTesting() {
    }

    /** Idles the main looper until the condition holds (the stand-in answers on other threads), at most 10 s. */
    public static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(10);
        }
        fail("timed out waiting for the screen");
    }

    /** The user as login leaves them: the "xccm" preferences and the static User. */
    public static void login(Context context, String username, String id, String shopId) {
        context.getSharedPreferences("xccm", Context.MODE_PRIVATE).edit().putString("username", username)
                .putString("client_id", id).commit();
        User.setUsername(username);
        User.setId(id);
        User.setShop_id(shopId);
    }

    /** What the gallery gives back for one picked picture: a small PNG file's URI. */
    public static Intent picture(File dir) throws Exception {
        File file = new File(dir, "picked" + System.nanoTime() + ".png");
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", file);
        return new Intent().setData(Uri.fromFile(file));
    }
}
