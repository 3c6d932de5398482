/*
 * Tests the address screens against the StandInRule server. The first test lists the two starting
 * addresses and adds one through AddAddressActivity, filling each field from its input screen and
 * the region popup. It then edits the first address's name and deletes the second, checking the
 * server's addresses after each step. The second test opens the manager from an unpaid order,
 * selects the second address and checks that the order shows its name and place.
 */
package com.welvatro.cjzx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.cjzx.OldSession;
import com.welvatro.cjzx.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInRule;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * Clicks a row view made fresh by the adapter, with the position also used as the item id, and
     * then settles through Centre.
     */
    private static void pick(ListView list, int position) throws Exception {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Centre.settle();
    }

    @Test
    public void addressesAreListedAddedEditedAndDeleted() throws Exception {
        OldSession.signIn("13800000001", "123456");
        AddressManagerActivity manager = Robolectric.buildActivity(AddressManagerActivity.class).setup().get();
        Centre.settle();
        ListView list = manager.findViewById(R.id.example_lv_list);
        assertEquals(2, list.getAdapter().getCount());
        // The row's texts are compared joined with bars, with the two button labels stripped so
        // that only the address's own fields remain.
        assertEquals("张师傅|13800000001|北京市朝阳区|建国路1号|", Centre.row(list, 0).replace("编辑|删除|", ""));

        manager.findViewById(R.id.button_title_right).performClick();
        AddAddressActivity add = Centre.opened(manager, AddAddressActivity.class);
        add.findViewById(R.id.button_title_right).performClick();
        // Submitting before any field is filled is expected to show the name-empty message.
        assertEquals("姓名不能为空", Centre.dialog());
        add.findViewById(R.id.layout1).performClick();
        Centre.input(add, InputActivity.class, R.id.edittext, "王五");
        add.findViewById(R.id.layout2).performClick();
        Centre.input(add, InputCallOneActivity.class, R.id.et_name, "13900000000");
        add.findViewById(R.id.layout3).performClick();
        Centre.settle();
        // The latest popup window holds the three region lists. They are picked from province down
        // to district and then confirmed.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pick(menu.findViewById(R.id.listview0), 1);  // 北京市, the province
        pick(menu.findViewById(R.id.listview1), 1);  // 北京市, the city
        pick(menu.findViewById(R.id.listview2), 2);  // 海淀区
        menu.findViewById(R.id.ensure).performClick();
        add.findViewById(R.id.layout4).performClick();
        Centre.input(add, InputAddressActivity.class, R.id.et_intro, "学院路3号");
        add.findViewById(R.id.button_title_right).performClick();
        Centre.settle();
        // The added address is looked up on the server by name. The region is expected in
        // "address" and the street in "address_detail".
        JSONObject added = standIn.server.find("addresses", "name", "王五");
        assertEquals("13900000000|北京市海淀区|学院路3号", added.getString("mobile") + "|" + added.getString("address")
                + "|" + added.getString("address_detail"));
        // Passes the add screen's result back to the manager, which is then expected to list three
        // addresses.
        Centre.answer(manager, add);
        assertEquals(3, list.getAdapter().getCount());

        // Row 0 is the address with id 1. Its edit screen is expected to open already filled with
        // that address's name.
        list.getAdapter().getView(0, null, list).findViewById(R.id.layout_edit).performClick();
        AddAddressActivity edit = Centre.opened(manager, AddAddressActivity.class);
        assertEquals("张师傅", ((TextView) edit.findViewById(R.id.tv_name)).getText().toString());
        edit.findViewById(R.id.layout1).performClick();
        Centre.input(edit, InputActivity.class, R.id.edittext, "张建国");
        edit.findViewById(R.id.button_title_right).performClick();
        Centre.settle();
        assertEquals("张建国", standIn.server.find("addresses", "id", "1").getString("name"));

        // Deleting row 1 removes id 2 on the server and leaves two rows: the edited first address
        // and the new one.
        list.getAdapter().getView(1, null, list).findViewById(R.id.delete).performClick();
        Centre.settle();
        assertNull(standIn.server.find("addresses", "id", "2"));
        assertEquals(2, list.getAdapter().getCount());
    }

    /** An unpaid order's address is set from the user's addresses. */
    @Test
    public void anOrdersAddressIsPickedFromTheAddresses() throws Exception {
        OldSession.signIn("13800000001", "123456");
        MyNoPayedActivity order = Robolectric.buildActivity(MyNoPayedActivity.class, new Intent()
                .putExtra("ordernum", "20160501001").putExtra("goodname", "博世火花塞").putExtra("goodcount", "1")
                .putExtra("price", "45.00").putExtra("totalprice", "45.00").putExtra("pname", "张师傅")
                .putExtra("address", "北京市朝阳区建国路1号").putExtra("id", "1")).setup().get();
        // This layout_edit is on the order screen, and it opens the address manager.
        order.findViewById(R.id.layout_edit).performClick();
        AddressManagerActivity manager = Centre.opened(order, AddressManagerActivity.class);
        ListView list = manager.findViewById(R.id.example_lv_list);
        // Row 1's select picks the second address. The result goes back to the order, which is
        // expected to show that address's place and name.
        list.getAdapter().getView(1, null, list).findViewById(R.id.layout_select).performClick();
        Centre.answer(order, manager);
        assertEquals("北京市海淀区中关村大街2号", ((TextView) order.findViewById(R.id.tv_address)).getText().toString());
        assertEquals("张伟", ((TextView) order.findViewById(R.id.tv_pname)).getText().toString());
    }
}
