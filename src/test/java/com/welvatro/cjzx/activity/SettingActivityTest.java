/*
 * Covers the entries of the settings screen: the about page in a web view, sending advice,
 * clearing the cache, signing out, and changing the password with a right and with a wrong old
 * one. Each test starts from the activity that the @Before method builds after OldStart.signIn.
 * Each one follows the clicked entry into the activity it starts, through OldStart.next. Results
 * are checked in the StandInRule's server data, in shared preferences, in the application's user
 * and in dialogs.
 */
package com.welvatro.cjzx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.EditText;

import com.welvatro.cjzx.CJZXApplication;
import com.welvatro.cjzx.OldStart;
import com.welvatro.cjzx.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInRule;
import xtom.frame.util.XtomSharedPreferencesUtil;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    private SettingActivity settings;

    @Before
    public void openTheSettings() throws Exception {
        OldStart.signIn();
        // as the centre's entry starts it
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void aPageOpensInTheWebView() throws Exception {
        settings.findViewById(R.id.layout_about).performClick();
        WebViewActivity page = OldStart.next(settings, WebViewActivity.class);
        // The page's title is looked for among all the texts of the window.
        assertTrue(OldStart.texts(page.getWindow().getDecorView()).contains("关于我们"));
        WebView web = page.findViewById(R.id.webview);
        // getLastLoadedUrl gives the URL the web view was told to load, and the assertion pins the
        // full address including its parm segment.
        assertEquals("http://203.0.113.10/hm_cjzx/index.php/Webservice/Index/webview/parm/aboutus",
                shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void adviceIsSent() throws Exception {
        settings.findViewById(R.id.layout_advice).performClick();
        AdviceActivity advice = OldStart.next(settings, AdviceActivity.class);
        ((EditText) advice.findViewById(R.id.et_intro)).setText("希望增加更多轮胎品牌");
        advice.findViewById(R.id.button_title_right).performClick();
        // The advice screen finishes on success; waiting for that orders the server and toast
        // checks after the reply.
        OldStart.await(advice::isFinishing);

        // This reads index 0, so it relies on old_advices holding no entry before this one.
        assertEquals("希望增加更多轮胎品牌", standIn.server.list("old_advices").getJSONObject(0).getString("content"));
        assertEquals("意见反馈成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCacheIsCleared() throws Exception {
        settings.findViewById(R.id.layout_clear).performClick();
        // Clearing ends in a dialog rather than by closing the screen, so the test waits for the
        // dialog's message.
        OldStart.await(() -> "清除完成".equals(Centre.dialog()));
    }

    @Test
    public void signingOutReturnsToSignIn() throws Exception {
        settings.findViewById(R.id.exit).performClick();
        // The confirm button in the dialog is found by its label text.
        OldStart.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "注销");
        OldStart.await(() -> shadowOf(settings).peekNextStartedActivity() != null);

        // Sign-out starts LoginActivity; after it the application has no user and the saved
        // password reads as empty.
        OldStart.next(settings, LoginActivity.class);
        assertNull(CJZXApplication.getInstance().getUser_2());
        assertEquals("", XtomSharedPreferencesUtil.get(settings, "password"));
    }

    @Test
    public void thePasswordIsChanged() throws Exception {
        settings.findViewById(R.id.layout_resetpsw).performClick();
        ResetPswActivity reset = OldStart.next(settings, ResetPswActivity.class);
        ((EditText) reset.findViewById(R.id.edittext1)).setText("123456");
        ((EditText) reset.findViewById(R.id.edittext2)).setText("654321");
        ((EditText) reset.findViewById(R.id.edittext3)).setText("654321");
        reset.findViewById(R.id.button_title_right).performClick();
        OldStart.await(reset::isFinishing);

        // The new password is typed twice, and the server's record then holds it.
        assertEquals("654321", standIn.server.user("13800000001").getString("password"));
    }

    @Test
    public void aWrongOldPasswordChangesNothing() throws Exception {
        settings.findViewById(R.id.layout_resetpsw).performClick();
        ResetPswActivity reset = OldStart.next(settings, ResetPswActivity.class);
        ((EditText) reset.findViewById(R.id.edittext1)).setText("111111");
        ((EditText) reset.findViewById(R.id.edittext2)).setText("654321");
        ((EditText) reset.findViewById(R.id.edittext3)).setText("654321");
        reset.findViewById(R.id.button_title_right).performClick();
        // A wrong old password is answered with a dialog, and the test waits for that message.
        OldStart.await(() -> "原密码不正确".equals(Centre.dialog()));

        assertEquals("123456", standIn.server.user("13800000001").getString("password"));
        // The server keeps the old password and the reset screen stays open.
        assertFalse(reset.isFinishing());
    }
}
