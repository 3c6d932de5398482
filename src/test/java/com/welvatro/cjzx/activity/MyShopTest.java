/*
 * Tests the shop owner's screens reached from MyShopActivity, signed in with the second account.
 * These cover order management with shipping and return approval, and editing the shop's details
 * and pictures. They also cover uploading and deleting goods, call records, user numbers, and
 * entries that stay inert when the shop fails to load. Screens are chained through Centre: opened
 * builds the screen a click started, and input fills an input screen and hands its result back.
 * answer returns a finished screen's result to the screen that started it, and settle waits for
 * the StandIn server's requests to finish. Outcomes are checked on screen and in store tables such
 * as trades, shops, shop_images and goods.
 */
package com.welvatro.cjzx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.welvatro.cjzx.OldSession;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.view.NoScrollViewPager;
import com.welvatro.hm_FrameWork.view.HemaGridView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;
import standin.StandInRule;

@RunWith(RobolectricTestRunner.class)
public class MyShopTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * Reads a TextView's text by id as a String, for comparing labels and names.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((android.widget.TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Returns the list on pager page index by taking the pager's child at that index. This relies
     * on that page's view already being among the pager's children.
     */
    private ListView page(MyShopOrderActivity orders, int index) {
        NoScrollViewPager pager = orders.findViewById(R.id.viewpager);
        return pager.getChildAt(index).findViewById(R.id.listview);
    }

    /** Signed in as the shop's owner: the screen that an entry of my shop opens. */
    private <T extends android.app.Activity> T fromMyShop(int entry, Class<T> screen) throws Exception {
        OldSession.signIn("13800000002", "654321");
        MyShopActivity shop = Robolectric.buildActivity(MyShopActivity.class).setup().get();
        // Settling before the click lets the shop load first, because its entries open nothing
        // until then, as the last test shows.
        Centre.settle();
        shop.findViewById(entry).performClick();
        return Centre.opened(shop, screen);
    }

    /** As "订单管理" of the user's shop opens it: a paid order ships with its express number; a return is agreed. */
    @Test
    public void shopOrdersShipWithANumberAndReturnsAreAnswered() throws Exception {
        OldSession.signIn("13800000002", "654321");
        MyShopOrderActivity orders = Robolectric.buildActivity(MyShopOrderActivity.class,
                new Intent().putExtra("shop_id", "1")).setup().get();
        Centre.settle();
        // Page 0 holds the orders waiting to ship, and it starts with exactly one.
        ListView toShip = page(orders, 0);
        assertEquals(1, toShip.getAdapter().getCount());
        assertTrue(Centre.row(toShip, 0), Centre.row(toShip, 0).contains("订单号：20160501002"));

        toShip.getAdapter().getView(0, null, toShip).findViewById(R.id.btn1).performClick();
        InputNumberActivity number = Centre.opened(orders, InputNumberActivity.class);
        number.findViewById(R.id.button_title_right).performClick();
        assertEquals("请输入快递单号", Centre.dialog());
        // opened only peeks at the started intent, so input builds a fresh number screen from the
        // same pending request. It types the number, confirms, and hands the result back to
        // orders, which consumes the request.
        Centre.input(orders, InputNumberActivity.class, R.id.edittext, "SF2002");
        assertEquals("已发货", Centre.dialog());
        JSONObject shipped = standIn.server.find("trades", "id", "2");
        // Shipping moves trade 2 to status 2 and stores the typed number. Page 0 then empties,
        // since the order no longer waits to ship.
        assertEquals("2", shipped.getString("status"));
        assertEquals("SF2002", shipped.getString("express_number"));
        assertTrue(page(orders, 0).getAdapter().isEmpty());

        // rbt1 brings up page 1, the returns, and settling lets its list load before a row is
        // read.
        orders.findViewById(R.id.rbt1).performClick();
        Centre.settle();
        ListView returns = page(orders, 1);
        returns.getAdapter().getView(0, null, returns).findViewById(R.id.btn1).performClick();
        Centre.settle();
        assertEquals("已同意退货", Centre.dialog());
        assertEquals("6", standIn.server.find("trades", "id", "5").getString("status"));
    }

    /** From my shop: the shop's name, intro, phone, QQ, address and pictures edited and saved into the store. */
    @Test
    public void theShopIsEditedAndItsPicturesUploaded() throws Exception {
        OldSession.signIn("13800000002", "654321");
        MyShopActivity shop = Robolectric.buildActivity(MyShopActivity.class).setup().get();
        Centre.settle();
        assertEquals("利达汽配城", text(shop, R.id.tv_name));
        shop.findViewById(R.id.layout_edit).performClick();
        EditSellerActivity edit = Centre.opened(shop, EditSellerActivity.class);
        assertEquals("010-62001234;", text(edit, R.id.tv_call));
        // The device picture is put in place now so that pickFromAlbum can later find it as the
        // album's first picture.
        Centre.devicePicture(edit);

        edit.findViewById(R.id.layout_name).performClick();
        Centre.input(edit, InputSellerNameActivity.class, R.id.edittext, "利达汽配旗舰店");
        edit.findViewById(R.id.layout_intro).performClick();
        Centre.input(edit, InputSellerIntroActivity.class, R.id.edittext, "原厂配件，假一赔十");
        edit.findViewById(R.id.layout_call).performClick();
        Centre.input(edit, InputCallActivity.class, R.id.et_call1, "010-62009999");
        edit.findViewById(R.id.layout_qq).performClick();
        Centre.input(edit, InputQQActivity.class, R.id.edittext, "800123");
        edit.findViewById(R.id.layout_address).performClick();
        // The address screen chains one level deeper. Its confirm is refused until
        // DetailAddressActivity hands a detail address back, and only then is map answered back to
        // edit.
        AddressFormMapActivity map = Centre.opened(edit, AddressFormMapActivity.class);
        map.findViewById(R.id.button_title_right).performClick();
        assertEquals("请输入详细地址", Centre.dialog());
        map.findViewById(R.id.tv_address).performClick();
        Centre.input(map, DetailAddressActivity.class, R.id.et_intro, "北京市海淀区西三环北路99号");
        map.findViewById(R.id.button_title_right).performClick();
        Centre.answer(edit, map);
        assertEquals("北京市海淀区西三环北路99号", text(edit, R.id.tv_address));

        final HemaGridView grid = edit.findViewById(R.id.gridview);
        assertEquals(3, grid.getAdapter().getCount());
        // Deleting cell 0 leaves two cells, and the second of them carries the add button that
        // opens the picture choice.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.delete).performClick();
        Centre.settle();
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.button).performClick();
        Centre.pickFromAlbum(edit);
        // The grid returns to three cells only once the picked picture has been processed, so its
        // count is polled instead of settling.
        Centre.until(() -> grid.getAdapter().getCount() == 3);
        edit.findViewById(R.id.button_title_right).performClick();
        Centre.settle();

        JSONObject saved = standIn.server.find("shops", "id", "1");
        assertEquals("利达汽配旗舰店|原厂配件，假一赔十|010-62009999|800123|北京市海淀区西三环北路99号",
                saved.getString("name") + "|" + saved.getString("content") + "|" + saved.getString("telphone")
                        + "|" + saved.getString("qq") + "|" + saved.getString("address"));
        JSONArray pictures = StandIn.where(standIn.server.list("shop_images"), "shop_id", "1");
        assertEquals(2, pictures.length());
        // The kept picture, 1_2, comes first and the uploaded one follows, so the deleted 1_1 has
        // left the store.
        assertTrue(pictures.toString(), pictures.getJSONObject(0).getString("imgurl").endsWith("/1_2.jpg"));
        // Handing the editor's result back to my shop makes it show the new name.
        Centre.answer(shop, edit);
        assertEquals("利达汽配旗舰店", text(shop, R.id.tv_name));
    }

    /** Of four shop pictures, the second is deleted and then the one shown second after it: both leave the store. */
    @Test
    public void shopPicturesLeaveTheStoreAsTheyAreTapped() throws Exception {
        // Adding two pictures gives shop 1 four of them, 1_1 to 1_4, in store order.
        for (String name : new String[]{"1_3", "1_4"})
            standIn.server.add("shop_images", new JSONObject().put("shop_id", "1")
                    .put("imgurl", "http://203.0.113.10/hm_cjzx/uploadfiles/shop/" + name + ".jpg"));
        EditSellerActivity edit = fromMyShop(R.id.layout_edit, EditSellerActivity.class);
        HemaGridView grid = edit.findViewById(R.id.gridview);
        // Cell 1 is deleted twice. The first delete removes 1_2, then 1_3 moves into cell 1 and is
        // removed next, which leaves 1_1 and 1_4.
        for (int i = 0; i < 2; i++) {
            grid.getAdapter().getView(1, null, grid).findViewById(R.id.delete).performClick();
            Centre.settle();
        }
        JSONArray kept = StandIn.where(standIn.server.list("shop_images"), "shop_id", "1");
        assertEquals(2, kept.length());
        assertTrue(kept.toString(), kept.getJSONObject(0).getString("imgurl").endsWith("/1_1.jpg")
                && kept.getJSONObject(1).getString("imgurl").endsWith("/1_4.jpg"));
    }

    /** From my shop: the shop's goods listed, one uploaded with a name, a price and a picture, one deleted. */
    @Test
    public void goodsAreListedUploadedAndDeleted() throws Exception {
        GoodManagerActivity manager = fromMyShop(R.id.layout_shopm, GoodManagerActivity.class);
        ListView list = manager.findViewById(R.id.example_lv_list);
        assertEquals(3, list.getAdapter().getCount());

        manager.findViewById(R.id.button_title_right).performClick();
        UploadGoodActivity upload = Centre.opened(manager, UploadGoodActivity.class);
        Centre.devicePicture(upload);
        upload.findViewById(R.id.layout_name).performClick();
        Centre.input(upload, InpuGoodNameActivity.class, R.id.et_name, "NGK火花塞");
        upload.findViewById(R.id.layout_price).performClick();
        Centre.input(upload, InputGoodPriceActivity.class, R.id.et_name, "39.00");
        ((EditText) upload.findViewById(R.id.et_content)).setText("镍合金，四支装");
        upload.findViewById(R.id.button_title_right).performClick();
        // Confirming before a picture is chosen is refused with a dialog.
        assertEquals("请选择商品图片", Centre.dialog());
        upload.findViewById(R.id.iv_pic).performClick();
        Centre.pickFromAlbum(upload);
        // Polls until the latest dialog has closed, so the picked picture is ready before the
        // upload is confirmed.
        Centre.until(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        upload.findViewById(R.id.button_title_right).performClick();
        Centre.settle();
        JSONObject added = standIn.server.find("goods", "name", "NGK火花塞");
        assertEquals("1|39.00|镍合金，四支装", added.getString("shop_id") + "|" + added.getString("price") + "|"
                + added.getString("content"));
        assertTrue(added.getString("imgurl"), added.getString("imgurl").endsWith(".jpg"));
        Centre.answer(manager, upload);
        // Once the upload's result is handed back, the manager's list grows from 3 goods to 4.
        assertEquals(4, list.getAdapter().getCount());

        list.getAdapter().getView(0, null, list).findViewById(R.id.delete).performClick();
        Centre.settle();
        assertEquals(3, list.getAdapter().getCount());
        // Deleting row 0 takes goods id 1 out of the store, and the list drops back to 3.
        assertEquals(null, standIn.server.find("goods", "id", "1"));
    }

    /** As "来电记录" opens it: the shop's callers, newest first. */
    @Test
    public void callRecordsListTheShopsCallers() throws Exception {
        // Replaces shop_calls with one call for shop 1 and one for shop 2, so the list for shop 1
        // must filter down to a single row.
        standIn.server.store.put("shop_calls", new JSONArray()
                .put(new JSONObject().put("shop_id", "1").put("phone", "13800000001").put("client_id", "1")
                        .put("regdate", "2016-05-04 09:00:00"))
                .put(new JSONObject().put("shop_id", "2").put("phone", "13800000002").put("client_id", "2")
                        .put("regdate", "2016-05-05 09:00:00")));
        OldSession.signIn("13800000002", "654321");
        CallRecordsActivity records = Robolectric.buildActivity(CallRecordsActivity.class,
                new Intent().putExtra("shop_id", "1")).setup().get();
        Centre.settle();
        ListView list = records.findViewById(R.id.listview);
        assertEquals(1, list.getAdapter().getCount());
        // The row gives the caller's name, phone and call time, each followed by '|'.
        assertEquals("张师傅|13800000001|2016-05-04 09:00:00|", Centre.row(list, 0));
    }

    @Test
    public void userNumbersShowTheTotalAndTheUsers() throws Exception {
        OldSession.signIn("13800000002", "654321");
        MyUserNumActivity users = Robolectric.buildActivity(MyUserNumActivity.class).setup().get();
        Centre.settle();
        ListView list = users.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        // Row 0 starts with the total line and then the first user's texts, so the total shares
        // the first row. There are two rows, and the total also counts two users.
        assertEquals("用户总数：2|李老板|13800000002|2016-03-20 08:00:00|", Centre.row(list, 0));
        assertEquals("张师傅|13800000001|2016-03-12 10:00:00|", Centre.row(list, 1));
    }

    /** The shop fails to load: the failure is told, and its entries open nothing until it loads. */
    @Test
    public void entriesWaitForTheShopToLoad() throws Exception {
        OldSession.signIn("13800000002", "654321");
        standIn.swap("/shop_get", (s, p) -> {
            throw new IllegalStateException("down");
        });
        MyShopActivity my = Robolectric.buildActivity(MyShopActivity.class).setup().get();
        Centre.settle();
        assertEquals("网络不给力撒，请检查网络设置", Centre.dialog());
        // The title button and the goods, order and call-record entries are all tapped while the
        // shop is not loaded.
        for (int entry : new int[] {R.id.button_title_right, R.id.layout_shopm, R.id.layout_order, R.id.layout_callrecords})
            my.findViewById(entry).performClick();
        Centre.settle();
        // No activity was started at all, so none of the four taps opened a screen.
        assertNull(shadowOf(my).getNextStartedActivity());
    }
}
