package com.fenretia;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenretia.model.User;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** For the post, second-hand and shop-owner tests: a logged-in user, a picked picture. */
public final class PostTesting {

    private PostTesting() {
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
