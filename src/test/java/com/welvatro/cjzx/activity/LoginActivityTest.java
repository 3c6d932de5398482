/*
 * Checks the two ways LoginActivity refuses a login. A short password is rejected on the screen
 * with the error_pwd dialog. A wrong password goes to the StandIn server, whose error message
 * appears as a dialog, and no next activity is started.
 */
package com.welvatro.cjzx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.welvatro.cjzx.OldStart;
import com.welvatro.cjzx.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInRule;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public StandInRule standIn = new StandInRule();


    @Test
    public void anEmptyFieldAndAWrongPasswordGetTheirMessages() throws Exception {
        OldStart.init(standIn.server);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText username = login.findViewById(R.id.username), password = login.findViewById(R.id.password);

        username.setText("13800000001");
        // While the password is still empty, the login button stays disabled.
        assertFalse(login.findViewById(R.id.login).isEnabled());
        password.setText("1234");
        login.findViewById(R.id.login).performClick();
        // This is asserted with no waiting, so the four-character password is refused before any
        // request is made.
        assertEquals(login.getString(R.string.error_pwd), Centre.dialog());

        password.setText("000000");
        login.findViewById(R.id.login).performClick();
        OldStart.await(() -> "密码错误".equals(Centre.dialog()));
        // peekNextStartedActivity leaves the queue unchanged, and null means the failed login
        // started no screen.
        assertTrue(shadowOf(login).peekNextStartedActivity() == null);
    }
}
