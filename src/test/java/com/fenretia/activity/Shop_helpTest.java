/*
 * Starts the help screen with a text extra and checks that the screen shows that text.
 */
package com.fenretia.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.welvatro.cjzx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Shop_helpTest {

    @Test
    public void showsTheTextItIsGiven() {
        // as I_am_shop's 帮助 starts it
        Intent intent = new Intent().putExtra("text", "全国客服电话：010000000000  010000000001");
        // Built from an Intent that carries only the text extra, as the caller is expected to pass
        // it.
        Shop_help help = Robolectric.buildActivity(Shop_help.class, intent).setup().get();

        assertEquals("全国客服电话：010000000000  010000000001",
                ((TextView) help.findViewById(R.id.help_text)).getText().toString());
    }
}
