/*
 * Opens a shop's detail page as a signed-in user and checks what it shows, what it starts and what
 * it writes to the standIn server. openShop stores the username in both the User static field and
 * the xccm preferences, starts the page for shop "1" and waits in loaded until the name, address,
 * goods list and comments list are all filled. The tests then click through to pictures, phones,
 * comments and following, starting each activity the page launches from its Intent. Counts in the
 * store are checked against the records it holds before each test, so a new comment or call record
 * is expected at index 1.
 */
package com.fenretia.activity;

import static com.fenretia.activity.HomeListsTest.start;
import static com.fenretia.activity.HomeListsTest.tap;
import static com.fenretia.activity.HomeListsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fenretia.model.User;
import com.welvatro.cjzx.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.HomeWait;
import standin.StandInRule;

/** Shop detail: the shop, its main goods, its info and pictures, its phones; commenting on it; following it. */
@RunWith(RobolectricTestRunner.class)
public class Shop_detailTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    private Shop_detail shop;
    private View root;

    @Before
    public void openShop() throws Exception {
        // Both the static field and the saved preference are set, so code reading either sees the
        // same user.
        User.username = "13800000001";
        RuntimeEnvironment.getApplication().getSharedPreferences("xccm", Context.MODE_PRIVATE).edit()
                .putString("username", "13800000001").commit();
        // as a shop list's row starts it
        shop = start(Shop_detail.class, new Intent().putExtra("shop_id", "1"));
        // Views are looked up from the decor view, so views in the window outside the content view
        // are found too.
        root = shop.getWindow().getDecorView();
        HomeWait.until(() -> loaded(root));
    }

    /**
     * Each part loads on its own; the address view is null-checked before text is read, and the
     * test counts as loaded only when every part has data.
     */
    private static boolean loaded(View root) {
        return text(root, R.id.shop_name).length() > 0
                && root.findViewById(R.id.shop_address) != null && text(root, R.id.shop_address).length() > 0
                && ((RecyclerView) root.findViewById(R.id.right_rv)).getAdapter() != null
                && ((ListView) root.findViewById(R.id.shop_discuss)).getAdapter() != null;
    }

    @Test
    public void showsTheShopItsGoodsInfoCommentsPicturesAndPhones() throws Exception {
        assertEquals("利达汽配城", text(root, R.id.shop_name));
        assertEquals("认证商家", text(root, R.id.isRenzheng));
        assertEquals("200", text(root, R.id.full));
        assertEquals(3, ((RecyclerView) root.findViewById(R.id.right_rv)).getAdapter().getItemCount());
        assertEquals("汽配城一层A12号北京市海淀区西三环北路88号", text(root, R.id.shop_address));
        ListView comments = root.findViewById(R.id.shop_discuss);
        assertEquals("老板很热情，配件齐全", text(comments.getAdapter().getView(0, null, comments), R.id.discuss));

        View pager = root.findViewById(R.id.scroll_pager);
        // A down then up at the same spot, 10 ms apart, reads as a tap on the pager and starts the
        // picture viewer at the first of 2 pictures.
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        Intent look = shadowOf(shop).getNextStartedActivity();
        Pic_look pictures = start(Pic_look.class, look);
        assertEquals("1/2", text(pictures.getWindow().getDecorView(), R.id.pic_index));

        root.findViewById(R.id.textView3).performClick();
        // Each click starts one activity, so it is taken from the shadow right after its click
        // before the next one is queued.
        Intent more = shadowOf(shop).getNextStartedActivity();
        assertEquals(2, ((ListView) start(Shop_more_pic.class, more).findViewById(R.id.lv_pic)).getCount());

        // The phone button opens a dialog whose list holds the shop's 2 numbers.
        shop.findViewById(R.id.ask_tel).performClick();
        Dialog phones = ShadowDialog.getLatestDialog();
        ListView numbers = phones.findViewById(R.id.tel_list_lv);
        assertEquals(2, numbers.getAdapter().getCount());
        assertEquals("010-62001234", text(numbers.getAdapter().getView(0, null, numbers), R.id.tel));
        // a call is counted: a row of the shop's call records (Tel_list)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        numbers.performItemClick(null, 0, 0);
        // The store already holds one record, so the new call is expected as the second one, at
        // index 1.
        HomeWait.until(() -> standIn.server.list("phone_records").length() == 2);
        assertEquals("1", standIn.server.list("phone_records").getJSONObject(1).getString("shop_id"));
    }

    /** A turned screen is built again by Android: its pages still show the same shop's goods, info and comments. */
    @Test
    public void aTurnedScreenShowsTheSameShopAgain() throws Exception {
        // Built with its own controller so that recreate can rebuild the activity as a rotation
        // would.
        ActivityController<Shop_detail> turned = Robolectric.buildActivity(Shop_detail.class,
                new Intent(RuntimeEnvironment.getApplication(), Shop_detail.class).putExtra("shop_id", "1")).setup();
        View first = turned.get().getWindow().getDecorView();
        // Waiting for no busy requests keeps a reply from the first instance from landing after
        // the recreate.
        HomeWait.until(() -> loaded(first) && standIn.server.busy.get() == 0);
        turned.recreate();
        View again = turned.get().getWindow().getDecorView();
        HomeWait.until(() -> loaded(again));
        assertEquals(3, ((RecyclerView) again.findViewById(R.id.right_rv)).getAdapter().getItemCount());
        assertEquals("汽配城一层A12号北京市海淀区西三环北路88号", text(again, R.id.shop_address));
        ListView comments = again.findViewById(R.id.shop_discuss);
        assertEquals("老板很热情，配件齐全", text(comments.getAdapter().getView(0, null, comments), R.id.discuss));
    }

    @Test
    public void aCommentIsAddedButNotAnEmptyOne() throws Exception {
        root.findViewById(R.id.add_discuss).performClick();
        Intent write = shadowOf(shop).getNextStartedActivity();
        assertEquals("1", write.getStringExtra("shop_id"));
        Add_discuss discuss = start(Add_discuss.class, write);

        discuss.findViewById(R.id.submit).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        // An empty comment is refused before sending, so the store keeps only the one comment it
        // already had.
        assertEquals(1, standIn.server.list("shop_comments").length());

        ((EditText) discuss.findViewById(R.id.discuss_content)).setText("发货很快");
        discuss.findViewById(R.id.submit).performClick();
        HomeWait.until(discuss::isFinishing);
        // The new comment follows the existing one, so it is at index 1.
        assertEquals("发货很快", standIn.server.list("shop_comments").getJSONObject(1).getString("comment"));
    }

    @Test
    public void aFollowedShopIsListedInTheCollectionAndUnfollowedAgain() throws Exception {
        shop.findViewById(R.id.collection).performClick();
        HomeWait.until(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));

        Shop_collection collection = start(Shop_collection.class, new Intent());
        // The followed shop's row in the collection list should start the detail page with shop id
        // "1".
        Intent detail = tap(collection, R.id.lv_shop_collection, 1, 0);
        assertEquals("1", detail.getStringExtra("shop_id"));

        // A second click on the same button undoes the follow, leaving no focus records.
        shop.findViewById(R.id.collection).performClick();
        HomeWait.until(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(standIn.server.list("shop_focus").length() == 0);
    }

    @Test
    public void aShopThatIsGoneSaysSoAndItsButtonsDoNothing() throws Exception {
        // Shop "999" is not in the store, so the page should report it as missing and start
        // nothing from its buttons.
        Shop_detail gone = start(Shop_detail.class, new Intent().putExtra("shop_id", "999"));
        HomeWait.until(() -> "该店铺不存在".equals(ShadowToast.getTextOfLatestToast()));
        gone.findViewById(R.id.payment).performClick();
        gone.findViewById(R.id.ask_tel).performClick();
        assertEquals(null, shadowOf(gone).getNextStartedActivity());
    }
}
