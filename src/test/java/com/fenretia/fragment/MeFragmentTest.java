package com.fenretia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenretia.activity.Billing_details;
import com.fenretia.activity.Coupon;
import com.fenretia.activity.I_am_shop;
import com.fenretia.activity.Me_Set_Activity;
import com.fenretia.activity.Modify_nick_address_touxiang;
import com.fenretia.activity.MyFocusTieZi;
import com.fenretia.activity.MyGiveMoney;
import com.fenretia.activity.My_TieZI;
import com.fenretia.activity.My_dingdan;
import com.fenretia.activity.Question_back;
import com.fenretia.activity.Shop_collection;
import com.fenretia.activity.Shopgood_collection;
import com.fenretia.activity.UserCount;
import com.fenretia.activity.Zhanghu_chongzhi;
import com.fenretia.model.User;
import com.welvatro.cjzx.MainActivity;
import com.welvatro.cjzx.R;

import java.io.File;
import java.nio.file.Files;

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

/** The Me tab: the signed-in user from the stand-in, editing it, feedback, and the screens its entries open. */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * Set by each test when it builds the main screen; the helpers read views from it.
     */
    private MainActivity main;

    private void openMe() throws InterruptedException {
        // The tab signs in from these saved preferences, so they must be written before the screen
        // is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("xccm", Context.MODE_PRIVATE).edit()
                .putString("username", "13800000001").putString("password", "123456").putString("client_id", "1").commit();
        User.setId("1");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_me).performClick();
        Settle.until(() -> main.findViewById(R.id.username) != null
                && "张师傅".equals(((TextView) main.findViewById(R.id.username)).getText().toString()));
    }

    /**
     * Each call consumes the next recorded start on the given activity and checks its target
     * class.
     */
    private Intent opened(Activity from, Class<?> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void showsTheUserAndEditsNicknameAddressAndPicture() throws Exception {
        openMe();
        // The balance is shown with two decimals, as stored.
        assertEquals("256.50", ((TextView) main.findViewById(R.id.yue)).getText().toString());
        Settle.until(() -> ((ImageView) main.findViewById(R.id.touxiang)).getDrawable() != null);

        main.findViewById(R.id.edit).performClick();
        Intent edit = opened(main, Modify_nick_address_touxiang.class);
        assertEquals("朝阳区", edit.getStringExtra("district_name"));
        Modify_nick_address_touxiang modify = Robolectric.buildActivity(Modify_nick_address_touxiang.class, edit).setup().get();
        assertEquals("张师傅", ((EditText) modify.findViewById(R.id.modify_nickname)).getText().toString());
        type(modify, R.id.modify_nickname, "张大师傅");
        type(modify, R.id.modify_address, "海淀区");
        // Tapping the picture starts a picker for a result; its recorded intent is answered below.
        modify.findViewById(R.id.modify_touxiang).performClick();
        Intent pick = shadowOf(modify).getNextStartedActivityForResult().intent;
        // A three-byte temp file is enough to act as the picked image; its contents are only
        // uploaded.
        File picture = File.createTempFile("picked", ".jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        shadowOf(modify).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        modify.findViewById(R.id.modify_save).performClick();
        Settle.until(modify::isFinishing);

        JSONObject user = standIn.server.user("13800000001");
        assertEquals("张大师傅", user.getString("nickname"));
        assertEquals("海淀区", user.getString("district_name"));
        // The stored avatar path is built from the user id 1.
        assertEquals("http://203.0.113.10/hm_cjzx/uploadfiles/avatar/1_touxiang.jpg", user.getString("avatar"));
    }

    @Test
    public void editWaitsForTheUserWhenTheSavedPasswordIsRefused() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("xccm", Context.MODE_PRIVATE).edit()
                .putString("username", "13800000001").putString("password", "654321").commit();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_me).performClick();
        Settle.until(() -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        main.findViewById(R.id.edit).performClick();
        // With no profile loaded, edit must open nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void feedbackNeedsTextAndReachesTheStandIn() throws Exception {
        openMe();
        main.findViewById(R.id.question_back).performClick();
        Question_back feedback = Robolectric.buildActivity(Question_back.class, opened(main, Question_back.class)).setup().get();
        // Submitting empty text is refused with a toast and leaves the screen open.
        feedback.findViewById(R.id.question_submit).performClick();
        assertEquals("请输入您的意见", ShadowToast.getTextOfLatestToast());

        type(feedback, R.id.question_content, "希望增加货到付款。");
        feedback.findViewById(R.id.question_submit).performClick();
        Settle.until(feedback::isFinishing);
        assertEquals("希望增加货到付款。", standIn.server.list("feedbacks").getJSONObject(0).getString("content"));
    }

    @Test
    public void eachEntryOpensItsScreen() throws Exception {
        openMe();
        main.findViewById(R.id.me_set).performClick();
        assertEquals("1", opened(main, Me_Set_Activity.class).getStringExtra("client_id"));
        main.findViewById(R.id.all_dingdan).performClick();
        // The all-orders entry opens My_dingdan at position 1.
        assertEquals(1, opened(main, My_dingdan.class).getIntExtra("position", 0));

        // Each grid is paired with the screens its cells open, in cell order; a null cell is
        // skipped and not checked.
        Object[][] grids = {
                {R.id.state_huo, new Class<?>[]{My_dingdan.class, My_dingdan.class, My_dingdan.class, My_dingdan.class}},
                {R.id.mywallet, new Class<?>[]{Zhanghu_chongzhi.class, null, Billing_details.class, Coupon.class}},
                {R.id.must_tool, new Class<?>[]{Shopgood_collection.class, Shop_collection.class, MySecondHand_Fragment.class,
                        I_am_shop.class, UserCount.class}},
                {R.id.myInteraction, new Class<?>[]{My_TieZI.class, MyFocusTieZi.class, MyGiveMoney.class}}};
        for (Object[] grid : grids) {
            AdapterView<?> view = main.findViewById((Integer) grid[0]);
            Class<?>[] screens = (Class<?>[]) grid[1];
            for (int i = 0; i < screens.length; i++) {
                if (screens[i] == null) continue;
                view.performItemClick(view.getAdapter().getView(i, null, view), i, i);
                Intent next = opened(main, screens[i]);
                // Order-state cells map to My_dingdan positions shifted by two: cell 0 opens
                // position 2 and cell 3 opens position 5.
                if (screens[i] == My_dingdan.class) assertEquals(i + 2, next.getIntExtra("position", 0));
            }
        }
    }
}
