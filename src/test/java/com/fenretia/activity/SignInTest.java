/*
 * Walks the sign-in flows screen by screen against the standIn server's users. Each test builds
 * its first screen with open, clicks through, and uses started to take the next Intent, check its
 * target class and build that screen from it, so every screen sees the extras the previous one
 * passed. Toasts from asynchronous requests are waited for with toast, while checks done before
 * any request are asserted at once. Passwords are checked by reading the server's user record and
 * login state by reading the xccm preferences.
 */
package com.fenretia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.fenretia.model.User;
import com.welvatro.cjzx.MainActivity;
import com.welvatro.cjzx.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Settle;
import standin.StandInRule;

/** Sign in, register, find and reset, change the password and sign out, each from the screen that leads to it. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * The xccm preferences hold the saved login that the screens write and that the sign-out test
     * checks is cleared.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("xccm", Context.MODE_PRIVATE);

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Waits for this exact text to be the latest toast, so an older toast can't satisfy it.
     */
    private static void toast(String text) throws InterruptedException {
        Settle.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The screen that the click started (as its Intent), once it has been started. */
    private static Intent started(Activity from, Class<?> screen) throws InterruptedException {
        // Peeking leaves the Intent queued so that the next line takes the same one.
        Settle.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        // Checks the target by class name, so a click that starts the wrong screen fails here
        // rather than later.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Reads the password from the server's user record, so it shows what the request stored, not
     * what the screen holds.
     */
    private String password(String username) throws Exception {
        return standIn.server.user(username).getString("password");
    }

    @Test
    public void anEmptyFieldAndAWrongPasswordGetTheirMessages() throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());
        login.findViewById(R.id.login).performClick();
        // Empty fields are caught before any request, so the toast is already there without
        // waiting.
        assertEquals("账号或密码不能为空", ShadowToast.getTextOfLatestToast());

        type(login, R.id.number, "13800000001");
        type(login, R.id.password, "000000");
        login.findViewById(R.id.login).performClick();
        toast("密码错误");
        // A wrong password must leave the user on the sign-in screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void theRightPasswordReachesTheMainScreenAndSavesTheUser() throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());
        type(login, R.id.number, "13800000001");
        type(login, R.id.password, "123456");
        login.findViewById(R.id.login).performClick();

        started(login, MainActivity.class);
        // A successful sign-in saves the username, password and client id "1" and sets User's id
        // to match.
        assertEquals("13800000001", prefs.getString("username", ""));
        assertEquals("123456", prefs.getString("password", ""));
        assertEquals("1", prefs.getString("client_id", ""));
        assertEquals("1", User.getId());
    }

    @Test
    public void registerWithTheCodeFromTheStandInThenSetThePassword() throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());
        login.findViewById(R.id.registe).performClick();
        Registe registe = open(Registe.class, started(login, Registe.class));
        String phone = "13912345678";
        type(registe, R.id.registe_num, phone);
        registe.findViewById(R.id.getYanZheng).performClick();
        toast("验证码已发送");
        // Types the code the server recorded for this phone, which exists only after the get-code
        // click has been answered.
        type(registe, R.id.registe_yanzhen, standIn.server.codes.get(phone));
        // The agree box is ticked before next, which the flow needs to go on.
        registe.findViewById(R.id.agree).performClick();
        registe.findViewById(R.id.next).performClick();

        Intent next = started(registe, Registe_SurePass.class);
        assertEquals(phone, next.getStringExtra("num"));
        Registe_SurePass sure = open(Registe_SurePass.class, next);
        type(sure, R.id.registe_password, "abc123");
        type(sure, R.id.registe_again_password, "abc124");
        sure.findViewById(R.id.registe_sure).performClick();
        // Mismatched passwords are refused before any request, so the toast is checked at once.
        assertEquals("密码输入不一致", ShadowToast.getTextOfLatestToast());
        type(sure, R.id.registe_again_password, "abc123");
        sure.findViewById(R.id.registe_sure).performClick();

        // After the password is set the user is sent back to sign in, and the server holds the new
        // password.
        started(sure, LoginActivity.class);
        assertEquals("abc123", password(phone));
    }

    @Test
    public void findAndResetThePassword() throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());
        login.findViewById(R.id.forgetpass).performClick();
        FindPassActivity find = open(FindPassActivity.class, started(login, FindPassActivity.class));
        type(find, R.id.find_num, "13800000001");
        find.findViewById(R.id.find_getYanZheng).performClick();
        toast("验证码已发送");
        // Uses the code the server recorded for this user's number.
        type(find, R.id.find_yanzhen, standIn.server.codes.get("13800000001"));
        find.findViewById(R.id.find_next).performClick();

        Find_Next_Activity reset = open(Find_Next_Activity.class, started(find, Find_Next_Activity.class));
        type(reset, R.id.find_password, "newpass");
        type(reset, R.id.find_again_password, "newpass");
        reset.findViewById(R.id.sure_set).performClick();

        toast("重置成功");
        started(reset, LoginActivity.class);
        assertEquals("newpass", password("13800000001"));
    }

    @Test
    public void changeThePasswordFromTheSettings() throws Exception {
        User.username = "13800000001";
        // The settings screen is given client_id "1" as an extra, the same id the sign-in test
        // saves.
        Me_Set_Activity settings = open(Me_Set_Activity.class, new Intent().putExtra("client_id", "1"));
        settings.findViewById(R.id.password_set).performClick();
        Password_set change = open(Password_set.class, started(settings, Password_set.class));
        type(change, R.id.old_pass, "111111");
        type(change, R.id.new_pass, "abcdef");
        type(change, R.id.new_again_pass, "abcdef");
        change.findViewById(R.id.sure_set).performClick();
        // A wrong old password is refused by the server, and the user stays on the change screen.
        toast("原密码错误");

        type(change, R.id.old_pass, "123456");
        change.findViewById(R.id.sure_set).performClick();
        toast("修改成功");
        // A successful change sends the user back to sign in, and the server stores the new
        // password.
        started(change, LoginActivity.class);
        assertEquals("abcdef", password("13800000001"));
    }

    @Test
    public void backFromTheSettingsClosesThemOnly() {
        Me_Set_Activity settings = open(Me_Set_Activity.class, new Intent().putExtra("client_id", "1"));
        settings.findViewById(R.id.backToMe).performClick();

        // Back only finishes the settings screen and starts nothing.
        assertTrue(settings.isFinishing());
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void signOutForgetsTheLoginAndClosesTheMainScreen() throws Exception {
        // A saved login is in place first, so the sign-out test can see it being cleared.
        prefs.edit().putString("username", "13800000001").putString("password", "123456").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Me_Set_Activity settings = open(Me_Set_Activity.class, new Intent().putExtra("client_id", "1"));
        settings.findViewById(R.id.cancle).performClick();

        // Sign-out writes empty strings instead of removing the keys, since the null default is
        // not returned.
        assertEquals("", prefs.getString("username", null));
        assertEquals("", prefs.getString("password", null));
        started(settings, LoginActivity.class);
        assertTrue(settings.isFinishing());
        // The main screen built earlier must finish too, so sign-out leaves neither screen open.
        assertTrue(main.isFinishing());
    }
}
