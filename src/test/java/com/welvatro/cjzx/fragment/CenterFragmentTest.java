/*
 * Tests the account centre tab of MainActivity: the signed-in user's name and avatar, and that
 * each entry starts its screen. The @Before method signs in, sets the city, builds MainActivity
 * and clicks the fourth tab button. It then idles the main looper so the fragment is in place
 * before a test reads it through OldStart.tab.
 */
package com.welvatro.cjzx.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.welvatro.cjzx.OldStart;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.activity.MainActivity;
import com.welvatro.cjzx.activity.MyCollectActivity;
import com.welvatro.cjzx.activity.MyOrderActivity;
import com.welvatro.cjzx.activity.MyShopActivity;
import com.welvatro.cjzx.activity.MyUserNumActivity;
import com.welvatro.cjzx.activity.MyWalletActivity;
import com.welvatro.cjzx.activity.NoticeActivity;
import com.welvatro.cjzx.activity.ScoreShopActivity;
import com.welvatro.cjzx.activity.SettingActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInRule;

@RunWith(RobolectricTestRunner.class)
public class CenterFragmentTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    private MainActivity main;

    @Before
    public void openTheCentreTab() throws Exception {
        OldStart.signIn();
        OldStart.inBeijing();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.radiobutton4).performClick();
        // Idling runs the tab switch that the click posted, so the centre fragment's view exists
        // before any test reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theSignedInUsersNameAndPicture() throws Exception {
        View centre = OldStart.tab(main, CenterFragment.class);
        assertTrue(OldStart.texts(centre).contains("张师傅"));
        ImageView avatar = centre.findViewById(R.id.iv_avatar);
        // the stand-in's picture is 64 pixels wide, the placeholder 48
        OldStart.await(() -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 64);
    }

    @Test
    public void eachEntryOpensItsScreen() throws Exception {
        View centre = OldStart.tab(main, CenterFragment.class);
        // entries and screens are parallel arrays, so the id at each index must start the class at
        // the same index, and both must keep the same length and order.
        int[] entries = {R.id.layout_order, R.id.layout_wallet, R.id.layout_score, R.id.layout_collect,
                R.id.layout_notice, R.id.layout_shop, R.id.layout_usernum, R.id.layout_setting};
        Class<?>[] screens = {MyOrderActivity.class, MyWalletActivity.class, ScoreShopActivity.class,
                MyCollectActivity.class, NoticeActivity.class, MyShopActivity.class, MyUserNumActivity.class,
                SettingActivity.class};
        for (int i = 0; i < entries.length; i++) {
            centre.findViewById(entries[i]).performClick();
            // getNextStartedActivity consumes the Intent it returns, so each pass reads only the
            // start that its own click caused.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
