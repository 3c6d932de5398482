/*
 * Checks that a car in the accident-car list opens its detail screen. The test signs in, saves
 * Beijing as the city, waits until the list's texts show the car's name, then clicks that text. It
 * then waits for the detail screen started from the list to show the car's damage texts.
 */
package com.welvatro.cjzx.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.welvatro.cjzx.OldStart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInRule;

@RunWith(RobolectricTestRunner.class)
public class AccdientCarDetailTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void anAccidentCarsDetailOpensFromItsList() throws Exception {
        OldStart.signIn();
        OldStart.inBeijing();
        // as the first page's entry starts the list
        Intent it = new Intent(RuntimeEnvironment.getApplication(), AccdientCarActivity.class).putExtra("flag", "1");
        AccdientCarActivity list = Robolectric.buildActivity(AccdientCarActivity.class, it).setup().get();
        // texts idles the looper briefly and collects only visible text, so the wait ends once the
        // row has been drawn with the name.
        OldStart.await(() -> OldStart.texts(list.getWindow().getDecorView()).contains("2012款大众朗逸 1.6L"));

        // click climbs from the matching text to a parent that takes clicks, or makes a row click
        // on the list that holds it.
        OldStart.click(list.getWindow().getDecorView(), "2012款大众朗逸 1.6L");
        AccdientCarDetailActivity detail = OldStart.next(list, AccdientCarDetailActivity.class);
        OldStart.await(() -> OldStart.texts(detail.getWindow().getDecorView()).contains("左前翼子板、大灯"));
        assertTrue(OldStart.texts(detail.getWindow().getDecorView()).contains("左前方碰撞，气囊未弹出"));
    }
}
