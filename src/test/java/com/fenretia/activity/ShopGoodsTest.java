/*
 * Drives the shop owner's goods screen through its tabs and checks what reaches the standIn
 * server's store. setUp clears the picked pictures, signs in as the shop owner and builds the
 * visible activity. Each test then finds a tab fragment with tab, fills its fields with type and
 * waits with until for the asynchronous result before asserting. The picture test depends on
 * Bimp.drr, a static list of picked pictures, so clearing it first keeps one test's picks out of
 * the next.
 */
package com.fenretia.activity;

import static com.fenretia.PostTesting.login;
import static com.fenretia.PostTesting.picture;
import static standin.HomeWait.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenretia.fragment.Fragment_activity;
import com.fenretia.fragment.Good_list;
import com.fenretia.fragment.Shop_add_good;
import com.photoandxiangce.Bimp;
import com.photoandxiangce.PublishedActivity;
import com.welvatro.cjzx.R;

import org.json.JSONArray;
import org.json.JSONObject;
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

/** Managing the shop's goods (Shop_good_manager): its goods list, adding a goods, adding a promotion. */
@RunWith(RobolectricTestRunner.class)
public class ShopGoodsTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * Root folder for the picture file that picture creates for the gallery pick result; JUnit
     * deletes it after each test.
     */
    @Rule
    public TemporaryFolder gallery = new TemporaryFolder();

    private Shop_good_manager screen;

    @Before
    public void setUp() {
        // Bimp.drr is static and outlives a test, so a picture left by an earlier test would break
        // the size assertions below.
        PublishedActivity.clearPictures();
        // Every test runs as this signed-in owner, whose shop id is expected as "1" in the stored
        // records.
        login(RuntimeEnvironment.getApplication(), "13800000002", "2", "1");
        screen = Robolectric.buildActivity(Shop_good_manager.class).setup().visible().get();
    }

    /**
     * Scans the fragments attached right now, so a tab only appears here after its button has been
     * clicked; fails with an AssertionError instead of returning null.
     */
    private <T extends Fragment> T tab(Class<T> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no tab " + type);
    }

    private static void type(Fragment tab, int id, String text) {
        ((EditText) tab.getView().findViewById(id)).setText(text);
    }

    @Test
    public void goodsListShowsTheShopsGoods() throws Exception {
        GridView goods = (GridView) tab(Good_list.class).getView().findViewById(R.id.my_good_gv);
        // The adapter is set only once the goods have loaded, so asserting before this point would
        // read a missing list.
        until(() -> goods.getAdapter() != null);

        assertEquals(3, goods.getAdapter().getCount());
        // Building row 0 through the adapter with a throwaway parent checks the data without
        // relying on the grid having laid out its children.
        TextView name = (TextView) goods.getAdapter().getView(0, null, new FrameLayout(screen)).findViewById(R.id.good_name);
        assertEquals("博世火花塞", name.getText().toString());
    }

    @Test
    public void goodsIsAddedWithCategoryAndPicture() throws Exception {
        screen.findViewById(R.id.first).performClick();
        Shop_add_good add = tab(Shop_add_good.class);
        Spinner category = (Spinner) add.getView().findViewById(R.id.type);
        until(() -> category.getAdapter() != null);
        // Position 3 in the category spinner is expected to be sent as type_id "4", as the
        // assertion below checks.
        category.setSelection(3);
        type(add, R.id.name, "嘉实多极护 4L");
        type(add, R.id.price, "329.00");
        ((GridView) add.getView().findViewById(R.id.noScrollgridview)).performItemClick(null, 0, 0);
        // Clicking the first grid cell starts a picker for a result; handing back the picture file
        // as RESULT_OK puts exactly one entry into Bimp.drr.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, picture(gallery.getRoot()));
        assertEquals(1, Bimp.drr.size());
        add.getView().findViewById(R.id.submit).performClick();
        // The goods is stored only after the asynchronous submit, so the success toast is what the
        // test waits for.
        until(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));

        JSONArray goods = standIn.server.store.getJSONArray("goods");
        // The new goods is expected as the last entry, after those already in the store.
        JSONObject added = goods.getJSONObject(goods.length() - 1);
        assertEquals("嘉实多极护 4L", added.getString("name"));
        assertEquals("1", added.getString("shop_id"));
        assertEquals("4", added.getString("type_id"));
        assertEquals(true, added.getString("imgurl").endsWith(".jpg"));
        // A successful submit is expected to empty the picked pictures again.
        assertEquals(0, Bimp.drr.size());
    }

    @Test
    public void promotionIsAddedFromTheActivityTab() throws Exception {
        // The third tab button attaches Fragment_activity, which tab can then find.
        screen.findViewById(R.id.third).performClick();
        tab(Fragment_activity.class).getView().findViewById(R.id.add_new_activity).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        // The form is built from the very Intent the tab started, so whatever extras it carries
        // reach the form.
        Add_new_activity form = Robolectric.buildActivity(Add_new_activity.class, next).setup().get();
        ((EditText) form.findViewById(R.id.full)).setText("300");
        ((EditText) form.findViewById(R.id.cut)).setText("30");
        form.findViewById(R.id.submit).performClick();
        // The form finishing marks the end of its submit, so the store can be read after this.
        until(form::isFinishing);

        JSONArray added = standIn.server.store.getJSONArray("shop_activities");
        assertEquals(1, added.length());
        assertEquals("1", added.getJSONObject(0).getString("shop_id"));
        assertEquals("30", added.getJSONObject(0).getString("cut"));
        assertEquals("活动添加成功", ShadowToast.getTextOfLatestToast());

        // the shop's page shows it as its full/cut
        View page = HomeListsTest.start(Shop_detail.class, new Intent().putExtra("shop_id", "1")).getWindow().getDecorView();
        // Reopening the shop's page checks that the new full/cut pair, 300 and 30, is shown there;
        // full is waited for since the page loads it asynchronously.
        until(() -> "300".equals(HomeListsTest.text(page, R.id.full)));
        assertEquals("30", HomeListsTest.text(page, R.id.cut));
    }
}
