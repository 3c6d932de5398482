/*
 * Tests TimeCount, a countdown bound to a button, started with 60000 ms in total and a 1000 ms
 * tick. start() is called from a separate thread, as the sign-up screen does. The test then
 * advances the main looper's clock: after one second the button shows the 59-second text and is
 * disabled, and after sixty in all it shows the retry text and is enabled again.
 */
package com.fenretia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// Registe and FindPassActivity, which drive this countdown, do not compile yet.
@RunWith(RobolectricTestRunner.class)
public class TimeCountTest {

    @Test
    public void codeButtonWaitsSixtySecondsBeforeItCanBePressedAgain() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Button button = new Button(activity);
        // 60000 ms at 1000 ms a tick gives 60 seconds to count down.
        final TimeCount time = new TimeCount(60000L, 1000L, button);
        // as on the sign-up screen, the countdown is started from the request thread
        Thread request = new Thread(new Runnable() {
            public void run() {
                time.start();
            }
        });
        request.start();
        // join makes sure start() has run before the looper's clock moves; without it the first
        // idleFor could run before the timer is scheduled.
        request.join();

        // One second passed: 60 - 1 leaves 59 on the label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59秒后重新获取", button.getText().toString());
        assertFalse(button.isEnabled());

        // 59 more seconds make the full 60, so the countdown finishes and frees the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals("重新获取验证码", button.getText().toString());
        assertTrue(button.isEnabled());
    }
}
