/*
 * Runs registration end to end, and its refusals, against the rule's server after OldStart.init,
 * with no user signed in first. The full path goes through the choice screen, phone with code,
 * password entered twice, then nickname, and ends at the city screen. By then the new user is
 * stored on the server and held by the application. The code sent to a phone is read from the
 * server's codes map so the test can type it back. The refusals cover an already registered phone,
 * a wrong code, a short password and two passwords that differ.
 */
package com.welvatro.cjzx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.welvatro.cjzx.CJZXApplication;
import com.welvatro.cjzx.OldStart;
import com.welvatro.cjzx.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInRule;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void phoneAndCodeThenPasswordThenNicknameRegisterAndSignIn() throws Exception {
        OldStart.init(standIn.server);
        LRActivity choice = Robolectric.buildActivity(LRActivity.class).setup().get();
        choice.findViewById(R.id.register).performClick();
        Register0Activity phone = OldStart.next(choice, Register0Activity.class);
        ((EditText) phone.findViewById(R.id.username)).setText("13912345678");
        phone.findViewById(R.id.getcode).performClick();
        // The code is read only once the server holds one for this phone, and is then typed back
        // so the next step matches.
        OldStart.await(() -> standIn.server.codes.containsKey("13912345678"));
        ((EditText) phone.findViewById(R.id.code)).setText(standIn.server.codes.get("13912345678"));
        phone.findViewById(R.id.next).performClick();
        OldStart.await(() -> shadowOf(phone).peekNextStartedActivity() != null);

        Register1Activity password = OldStart.next(phone, Register1Activity.class);
        ((EditText) password.findViewById(R.id.password)).setText("abc123");
        ((EditText) password.findViewById(R.id.repeat)).setText("abc123");
        password.findViewById(R.id.next).performClick();
        PerfectActivity perfect = OldStart.next(password, PerfectActivity.class);
        ((EditText) perfect.findViewById(R.id.nickname)).setText("王师傅");
        perfect.findViewById(R.id.finish).performClick();
        OldStart.await(() -> shadowOf(perfect).peekNextStartedActivity() != null);

        OldStart.next(perfect, CityActivity.class);
        JSONObject user = standIn.server.user("13912345678");
        assertEquals("abc123", user.getString("password"));
        assertEquals("王师傅", user.getString("nickname"));
        // The nickname is checked both on the server and on the application's current user, so the
        // finish step must leave the new user held by the application.
        assertEquals("王师傅", CJZXApplication.getInstance().getUser_2().getNickname());
    }

    @Test
    public void aRegisteredPhoneAWrongCodeAndUnequalPasswordsAreRefused() throws Exception {
        OldStart.init(standIn.server);
        Register0Activity phone = Robolectric.buildActivity(Register0Activity.class).setup().get();
        ((EditText) phone.findViewById(R.id.username)).setText("13800000001");
        phone.findViewById(R.id.getcode).performClick();
        OldStart.await(() -> "该手机号已注册".equals(Centre.dialog()));
        assertFalse(standIn.server.codes.containsKey("13800000001"));

        ((EditText) phone.findViewById(R.id.username)).setText("13912345678");
        phone.findViewById(R.id.getcode).performClick();
        OldStart.await(() -> standIn.server.codes.containsKey("13912345678"));
        ((EditText) phone.findViewById(R.id.code)).setText("x");
        phone.findViewById(R.id.next).performClick();
        OldStart.await(() -> "验证码错误".equals(Centre.dialog()));

        // The password screen is built directly with the username and tempToken extras it reads,
        // without a valid code step.
        Intent it = new Intent(phone, Register1Activity.class).putExtra("username", "13912345678")
                .putExtra("tempToken", "t");
        Register1Activity password = Robolectric.buildActivity(Register1Activity.class, it).setup().get();
        ((EditText) password.findViewById(R.id.password)).setText("abc12");
        ((EditText) password.findViewById(R.id.repeat)).setText("abc12");
        // abc12 has 5 characters, outside the 6 to 12 range, and is refused even though both
        // fields match.
        password.findViewById(R.id.next).performClick();
        assertEquals("请输入6~12位密码", Centre.dialog());
        ((EditText) password.findViewById(R.id.repeat)).setText("abc124");
        ((EditText) password.findViewById(R.id.password)).setText("abc123");
        password.findViewById(R.id.next).performClick();
        assertEquals("两次输入密码不一致", Centre.dialog());
        // Neither refusal started a next screen.
        assertNull(shadowOf(password).getNextStartedActivity());
    }
}
