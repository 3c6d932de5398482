/*
 * Runs the password-reset screen against the StandIn server. A known phone asks for a code, and
 * the code the server recorded in its codes map is typed back with a new password, after which the
 * server's user record holds that password. An unknown phone gets the server's error dialog, and
 * no code is stored.
 */
package com.welvatro.cjzx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.welvatro.cjzx.OldStart;
import com.welvatro.cjzx.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInRule;

@RunWith(RobolectricTestRunner.class)
public class GetPassword0Test {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void newPasswordWithTheCodeFromTheStandIn() throws Exception {
        OldStart.init(standIn.server);
        GetPassword0Activity screen = Robolectric.buildActivity(GetPassword0Activity.class).setup().get();

        ((EditText) screen.findViewById(R.id.username)).setText("13800000001");
        screen.findViewById(R.id.getcode).performClick();
        // The code request runs asynchronously, so the test waits until the server has recorded a
        // code for this phone before it reads the code back.
        OldStart.await(() -> standIn.server.codes.containsKey("13800000001"));
        ((EditText) screen.findViewById(R.id.code)).setText(standIn.server.codes.get("13800000001"));
        ((EditText) screen.findViewById(R.id.password)).setText("abcdef");
        ((EditText) screen.findViewById(R.id.repeat)).setText("abcdef");
        screen.findViewById(R.id.submit).performClick();
        // Waiting for the screen to finish lets the reset request complete before the stored
        // password and the toast are checked.
        OldStart.await(screen::isFinishing);

        assertEquals("abcdef", standIn.server.user("13800000001").getString("password"));
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnknownPhoneGetsNoCode() throws Exception {
        OldStart.init(standIn.server);
        GetPassword0Activity screen = Robolectric.buildActivity(GetPassword0Activity.class).setup().get();
        ((EditText) screen.findViewById(R.id.username)).setText("13912345678");
        screen.findViewById(R.id.getcode).performClick();
        OldStart.await(() -> "该用户不存在".equals(Centre.dialog()));
        // An empty codes map shows that no phone at all was given a code, not just the unknown
        // one.
        assertTrue(standIn.server.codes.isEmpty());
    }
}
