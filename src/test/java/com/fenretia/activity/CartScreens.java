package com.fenretia.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.fenretia.model.User;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONException;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

/** For the cart area's screen tests: the user logged in as LoginActivity leaves it, waiting for the stand-in's reply, the bills. */
final class CartScreens {

    private CartScreens() {
    }

    /** What LoginActivity keeps for a logged-in user: the "xccm" preferences and User's fields. */
    static void login(String username, String id, String feeaccount) {
        RuntimeEnvironment.getApplication().getSharedPreferences("xccm", Context.MODE_PRIVATE).edit()
                .putString("username", username).putString("client_id", id).commit();
        User.setId(id);
        User.setUsername(username);
        User.feeaccount = feeaccount;
    }

    /** The sum of the user's latest bill row (person/bill). */
    static String lastBill(StandIn server, String username) throws JSONException {
        JSONArray rows = StandIn.where(server.list("bills"), "username", username);
        return rows.getJSONObject(rows.length() - 1).getString("total_fee");
    }

    /** Runs the main looper until the condition holds (the worker threads' replies arrive meanwhile). */
    static void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("the screen did not get there");
            Thread.sleep(10);
        }
    }
}
