/*
 * Drives Address_set through adding an address, editing it in Edit_Address, making it the default
 * and deleting it, checking the rows on screen and the person_addresses records on the server
 * after each step. open starts the list with User's id as its client_id extra, listed waits for
 * the rows, and address reads one stored record by id. Address_set finishes itself when it starts
 * the editor, and Edit_Address starts a new Address_set when it saves. The test therefore builds
 * each next screen from the Intent the previous one started. Other tests cover an incomplete form,
 * a default set while rows are off screen, and a default the server refuses.
 */
package com.fenretia.activity;

import static com.fenretia.activity.CartScreens.login;
import static com.fenretia.activity.CartScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenretia.model.User;
import com.welvatro.cjzx.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInRule;

/** Address management (Address_set, as Me_Set_Activity starts it) with Edit_Address and ChangeAddressPopwindow. */
@RunWith(RobolectricTestRunner.class)
public class Address_setTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Before
    public void logIn() {
        // User 1 owns two stored addresses, so the single-user tests expect two rows.
        login("13800000001", "1", "256.50");
    }

    /** As Me_Set_Activity starts it. */
    private Address_set open() {
        // Reads User.getId(), so it only gives the right client_id after login has run.
        return Robolectric.buildActivity(Address_set.class, new Intent().putExtra("client_id", User.getId())).setup().get();
    }

    private static ListView listed(Address_set screen, int rows) throws InterruptedException {
        ListView lv = (ListView) screen.findViewById(R.id.address_list);
        // Requiring the laid-out child count to equal the row count makes getChildAt(i) the row at
        // position i; this only holds when every row fits on screen.
        until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == rows && lv.getChildCount() == rows);
        return lv;
    }

    private static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Gives null once the record is gone, which the delete step checks with assertNull.
     */
    private JSONObject address(String id) throws Exception {
        return standIn.server.find("person_addresses", "id", id);
    }

    @Test
    public void anAddressIsAddedEditedMadeDefaultAndDeleted() throws Exception {
        // Switches to user 2, overriding @Before; records 1 to 3 already exist, so the address
        // added below is stored as id 4.
        login("13800000002", "2", "1000.00"); // one address (id 3), the default
        Address_set screen = open();
        ListView lv = listed(screen, 1);

        // added, its area picked in the popup
        type(screen, R.id.add_shouhuo_name, "王磊");
        type(screen, R.id.add_shouhuo_tel, "13900000009");
        type(screen, R.id.add_content, "文三路9号");
        screen.findViewById(R.id.select_address_tv).performClick();
        // The area picker opens as a PopupWindow, fetched as the latest popup from the
        // application's shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView provinces = (ListView) popup.getContentView().findViewById(R.id.lv_province);
        // Only the province is picked; city and district stay at the popup's first entries. The
        // confirmed text joins all three with no separator, as the next assertion shows.
        provinces.performItemClick(null, 3, 3); // 浙江
        popup.getContentView().findViewById(R.id.btn_sure).performClick();
        assertEquals("浙江杭州西湖区", ((TextView) screen.findViewById(R.id.select_address_tv)).getText().toString());
        screen.findViewById(R.id.add_address).performClick();
        // Adding reloads the list, and the wait for two rows is what confirms that the new record
        // came back from the server.
        listed(screen, 2);
        assertEquals("王磊", address("4").getString("name"));
        assertEquals("浙江杭州西湖区", address("4").getString("address"));
        assertEquals("王磊", ((TextView) lv.getChildAt(1).findViewById(R.id.shouhuo_name)).getText().toString());

        // edited in Edit_Address, which goes back to the list
        lv.getChildAt(1).findViewById(R.id.edit_address).performClick();
        // This takes the editor's Intent off the queue, and the list screen has already finished,
        // as the app leaves it.
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertTrue(screen.isFinishing());
        // The editor is built from that Intent, so it gets the address's extras, and the prefilled
        // street shows it read them.
        Edit_Address editor = Robolectric.buildActivity(Edit_Address.class, edit).setup().get();
        assertEquals("文三路9号", ((EditText) editor.findViewById(R.id.add_content)).getText().toString());
        type(editor, R.id.add_content, "文三路19号");
        editor.findViewById(R.id.add_address).performClick();
        until(editor::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The picked area is stored under address and the street under address_detail; the list
        // shows them concatenated, as checked below.
        assertEquals("文三路19号", address("4").getString("address_detail"));
        Intent back = shadowOf(editor).getNextStartedActivity();
        assertEquals(Address_set.class.getName(), back.getComponent().getClassName());

        // made the default, then deleted
        screen = Robolectric.buildActivity(Address_set.class, back).setup().get();
        ListView list = listed(screen, 2);
        assertEquals("浙江杭州西湖区文三路19号",
                ((TextView) list.getChildAt(1).findViewById(R.id.shouhuo_address)).getText().toString());
        // A type of "1" marks the default, and setting it on id 4 turns user 2's old default, id
        // 3, to "0", so only one default remains.
        list.getChildAt(1).findViewById(R.id.set_default).performClick();
        until(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", address("4").getString("type"));
        assertEquals("0", address("3").getString("type"));
        list.getChildAt(1).findViewById(R.id.delete_address).performClick();
        until(() -> list.getChildCount() == 1);
        assertNull(address("4"));
    }

    @Test
    public void anEmptyFieldIsRefusedWithTheMessage() throws Exception {
        Address_set screen = open();
        listed(screen, 2);
        type(screen, R.id.add_shouhuo_name, "王磊");
        type(screen, R.id.add_content, "文三路9号");
        screen.findViewById(R.id.select_address_tv).performClick();
        // Confirming without picking keeps the popup's initial area, which the next line reads
        // back.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_sure).performClick();
        assertEquals("广东深圳福田区", ((TextView) screen.findViewById(R.id.select_address_tv)).getText().toString());

        // Name, street and area are filled but the phone is empty, so the add is refused on the
        // screen.
        screen.findViewById(R.id.add_address).performClick();

        assertEquals("请正确填写所有信息", ShadowToast.getTextOfLatestToast());
        // Still three records (user 1's two and user 2's one), so the refused form stored nothing.
        assertEquals(3, standIn.server.list("person_addresses").length());
    }

    @Test
    public void aDefaultIsSetWhileSomeRowsAreOffScreen() throws Exception {
        // Four copies of record 2, each with a different street, give user 1 six rows. That is
        // more than the screen lays out, so the adapter has to recycle row views.
        for (int i = 0; i < 4; i++)
            standIn.server.add("person_addresses", new JSONObject(address("2").toString()).put("address_detail", "科技园" + i));
        Address_set screen = open();
        ListView lv = (ListView) screen.findViewById(R.id.address_list);
        until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 6 && lv.getChildCount() > 0);
        // Fewer laid-out children than rows proves that some rows are off screen.
        assertTrue(lv.getChildCount() < 6);

        // Row 1 is record 2, while record 1 in row 0 is the current default.
        lv.getChildAt(1).findViewById(R.id.set_default).performClick();
        until(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("1", address("2").getString("type"));
        // The new default's checkbox text takes one colour and the old default's another; both are
        // read from the laid-out views.
        assertEquals(0xFFFF0000, ((CheckBox) lv.getChildAt(1).findViewById(R.id.set_default)).getCurrentTextColor());
        assertEquals(0xFF000000, ((CheckBox) lv.getChildAt(0).findViewById(R.id.set_default)).getCurrentTextColor());
        // the old default (id 1) is no longer checked, on screen or when its row is built again
        until(() -> !((CheckBox) lv.getChildAt(0).findViewById(R.id.set_default)).isChecked());
        assertTrue(((CheckBox) lv.getChildAt(1).findViewById(R.id.set_default)).isChecked());
        // getView with no convertView builds row 0 afresh from the adapter's data, so the old
        // default must be unchecked in that data and not only in the view on screen.
        assertFalse(((CheckBox) lv.getAdapter().getView(0, null, lv).findViewById(R.id.set_default)).isChecked());
    }

    @Test
    public void aRefusedDefaultIsUncheckedAgain() throws Exception {
        // The default-address endpoint now answers with status false and a message, and the screen
        // shows that message as its toast.
        standIn.swap("/person/default_address", (s, p) -> new JSONObject().put("status", false).put("msg", "设置失败"));
        ListView lv = listed(open(), 2);
        CheckBox box = (CheckBox) lv.getChildAt(1).findViewById(R.id.set_default);
        box.performClick();
        until(() -> "设置失败".equals(ShadowToast.getTextOfLatestToast()));
        // The click had checked the box; after the refusal the screen must clear it again.
        assertFalse(box.isChecked());
    }
}
