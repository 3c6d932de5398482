package com.welvatro.cjzx;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.cjzx.model.SysInitInfo;
import com.welvatro.cjzx.model.User;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;
import xtom.frame.util.XtomSharedPreferencesUtil;

/** For the older generation's tests: the state that start and sign-in leave, and waiting for the stand-in. */
public final class OldStart {

    private OldStart() {
    }

    /** Runs the main looper until the condition holds (the stand-in answers on other threads). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The init info, as StartActivity's init leaves it. */
    public static void init(StandIn server) throws Exception {
        CJZXApplication.getInstance().setSysInitInfo(new SysInitInfo(server.store.getJSONObject("init")));
    }

    /** Init, then user 13800000001 signed in as LoginActivity leaves it: the user with a token, credentials saved. */
    public static User signIn() throws Exception {
        User user = OldSession.signIn("13800000001", "123456");
        Context app = RuntimeEnvironment.getApplication();
        XtomSharedPreferencesUtil.save(app, "username", "13800000001");
        XtomSharedPreferencesUtil.save(app, "password", "123456");
        return user;
    }

    /** Beijing picked as CityActivity saves it (a municipality: no province; the whole city as the district). */
    public static void inBeijing() {
        Context app = RuntimeEnvironment.getApplication();
        XtomSharedPreferencesUtil.save(app, "city_name", "北京市");
        XtomSharedPreferencesUtil.save(app, "city_id", "1");
        XtomSharedPreferencesUtil.save(app, "sheng", "无");
        XtomSharedPreferencesUtil.save(app, "district_name", "北京市");
    }

    /** The screen that the given one started last, started in its turn. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent it = shadowOf(from).getNextStartedActivity();
        assertTrue("nothing started", it != null);
        assertTrue("started " + it.getComponent(), it.getComponent().getClassName().equals(expected.getName()));
        return Robolectric.buildActivity(expected, it).setup().get();
    }

    /**
     * Clicks the view inside root that shows the text, as a finger on it would: the nearest one that takes clicks
     * (a dialog's button, a list's row), or the row of a list that takes item clicks.
     */
    public static void click(View root, String text) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        View view = find(root, text);
        assertTrue("no " + text, view != null);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View
                && !(view.getParent() instanceof AdapterView)) view = (View) view.getParent();
        if (!view.hasOnClickListeners() && view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The view of the tab's fragment in the screen. */
    public static View tab(FragmentActivity screen, Class<?> fragment) {
        shadowOf(Looper.getMainLooper()).idle();
        return screen.getSupportFragmentManager().findFragmentByTag(fragment.getName()).getView();
    }

    /** The texts that the view and those inside it show, one a line. */
    public static String texts(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        if (!view.isShown()) return "";
        StringBuilder all = new StringBuilder();
        collect(view, all);
        return all.toString();
    }

    /** The texts of every row of the list, as its adapter makes them (not only those that fit on the screen). */
    public static String rows(ListView list) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        StringBuilder all = new StringBuilder();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) collect(adapter.getView(i, null, list), all);
        return all.toString();
    }

    private static void collect(View view, StringBuilder all) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) all.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), all);
    }
}
