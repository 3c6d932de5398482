/*
 * Runs three owner screens, the shop page, certification and call records, each as a freshly built
 * activity, and checks them against the standIn server. setUp clears picked pictures and signs in
 * as the owner of shop "1" before every test. The screens load over the network, so each test
 * waits with until for a view to fill before asserting, and the certification test returns a
 * picture from the temporary gallery folder as a picker result.
 */
package com.fenretia.activity;

import static com.fenretia.PostTesting.login;
import static com.fenretia.PostTesting.picture;
import static standin.HomeWait.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.photoandxiangce.PublishedActivity;
import com.welvatro.cjzx.R;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.StandInRule;

/** The shop owner's screens behind I_am_shop: the shop's page, certification and call records. */
@RunWith(RobolectricTestRunner.class)
public class ShopOwnerTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Rule
    public TemporaryFolder gallery = new TemporaryFolder();

    @Before
    public void setUp() {
        // The picked pictures are static, so an entry left over would let the certification submit
        // pass its empty check without a pick.
        PublishedActivity.clearPictures();
        login(RuntimeEnvironment.getApplication(), "13800000002", "2", "1");
    }

    /**
     * Reads a TextView's text as a String; a missing id or a view that isn't a TextView fails the
     * test with an exception.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void shopPageShowsTheShopsCultureAndPictures() throws Exception {
        Company_show screen = Robolectric.buildActivity(Company_show.class,
                new Intent(RuntimeEnvironment.getApplication(), Company_show.class).putExtra("shop_id", "1")).setup().get();
        LinearLayout pictures = (LinearLayout) screen.findViewById(R.id.shop_img);
        // Picture views are added once the shop data arrives; the count is then expected to be
        // exactly 2.
        until(() -> pictures.getChildCount() > 0);

        assertEquals(2, pictures.getChildCount());
        assertEquals("主营：原厂配件，正品保障", text(screen, R.id.content));
        assertEquals("企业文化：诚信经营，原厂品质", text(screen, R.id.culture));
        assertEquals("地址：北京市海淀区西三环北路88号汽配城一层A12号", text(screen, R.id.address));
    }

    @Test
    public void certificationPicturesAreSentForTheShop() throws Exception {
        Shop_renzhen screen = Robolectric.buildActivity(Shop_renzhen.class).setup().get();
        // Submitting before any picture is picked is refused with a toast right away, with no
        // request sent.
        screen.findViewById(R.id.submit).performClick();
        assertEquals("请添加认证图片", ShadowToast.getTextOfLatestToast());

        ((GridView) screen.findViewById(R.id.noScrollgridview)).performItemClick(null, 0, 0);
        // The grid's first cell starts a picker for a result; answering it with the gallery
        // picture gives the screen one picture to send.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, picture(gallery.getRoot()));
        screen.findViewById(R.id.submit).performClick();
        // The screen finishes once the upload succeeds, after which the store holds exactly one
        // certification for shop "1".
        until(screen::isFinishing);

        assertEquals("提交成功，等待审核", ShadowToast.getTextOfLatestToast());
        JSONArray sent = standIn.server.store.getJSONArray("shop_certifications");
        assertEquals(1, sent.length());
        assertEquals("1", sent.getJSONObject(0).getString("shop_id"));
    }

    @Test
    public void callRecordsListWhoCalled() throws Exception {
        Tel_list screen = Robolectric.buildActivity(Tel_list.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.tel_lv);
        until(() -> list.getAdapter() != null);

        // One call record is expected for this shop, and its row should show the caller's name.
        assertEquals(1, list.getAdapter().getCount());
        TextView name = (TextView) list.getAdapter().getView(0, null, new FrameLayout(screen)).findViewById(R.id.company_name);
        assertEquals("张师傅", name.getText().toString());
        // With records present the empty-list view must not be shown.
        assertFalse(screen.findViewById(R.id.none).isShown());
    }
}
