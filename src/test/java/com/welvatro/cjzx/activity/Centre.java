package com.welvatro.cjzx.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.welvatro.cjzx.OldSession;
import com.welvatro.cjzx.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** For the user-centre screens' tests: the screen a click starts, its answer handed back, what the screens show. */
final class Centre {

    private Centre() {
    }

    /** The screen that the activity started last, of the class, started with that intent. */
    static <T extends Activity> T opened(Activity from, Class<T> type) throws Exception {
        Intent it = shadowOf(from).peekNextStartedActivity();
        assertEquals(type.getName(), it.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, it).setup().get();
        OldSession.settle();
        return screen;
    }

    /** Hands the finished screen's result back to the screen that started it for a result. */
    static void answer(Activity from, Activity screen) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        OldSession.settle();
    }

    /** Types into an input screen (its one text box) and confirms it, answering the screen that opened it. */
    static void input(Activity from, Class<? extends Activity> type, int box, String text) throws Exception {
        Activity screen = opened(from, type);
        ((TextView) screen.findViewById(box)).setText(text);
        screen.findViewById(R.id.button_title_right).performClick();
        answer(from, screen);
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
