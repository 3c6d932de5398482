package com.fenretia.activity;

import static com.fenretia.activity.CartScreens.login;
import static com.fenretia.activity.CartScreens.until;
import static org.junit.Assert.assertEquals;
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
        login("13800000001", "1", "256.50");
    }

    private Address_set open() {
        return Robolectric.buildActivity(Address_set.class, new Intent().putExtra("client_id", "1")).setup().get();
    }

    private static ListView listed(Address_set screen, int rows) throws InterruptedException {
        ListView lv = (ListView) screen.findViewById(R.id.address_list);
        until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == rows && lv.getChildCount() == rows);
        return lv;
    }

    private static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private JSONObject address(String id) throws Exception {
        return standIn.server.find("person_addresses", "id", id);
    }

    @Test
    public void addressIsMadeDefaultDeletedAddedAndEdited() throws Exception {
        Address_set screen = open();
        ListView lv = listed(screen, 2);

        // the second address becomes the default
        CheckBox second = (CheckBox) lv.getChildAt(1).findViewById(R.id.set_default);
        second.performClick();
        until(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", address("2").getString("type"));
        assertEquals("0", address("1").getString("type"));

        // the first one is deleted
        lv.getChildAt(0).findViewById(R.id.delete_address).performClick();
        until(() -> lv.getChildCount() == 1);
        assertNull(address("1"));

        // a new one, its area picked in the popup
        type(screen, R.id.add_shouhuo_name, "王磊");
        type(screen, R.id.add_shouhuo_tel, "13900000009");
        type(screen, R.id.add_content, "文三路9号");
        screen.findViewById(R.id.select_address_tv).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView provinces = (ListView) popup.getContentView().findViewById(R.id.lv_province);
        provinces.performItemClick(null, 3, 3); // 浙江
        popup.getContentView().findViewById(R.id.btn_sure).performClick();
        assertEquals("浙江杭州西湖区", ((TextView) screen.findViewById(R.id.select_address_tv)).getText().toString());
        screen.findViewById(R.id.add_address).performClick();
        listed(screen, 2);
        assertEquals("王磊", address("4").getString("name"));
        assertEquals("浙江杭州西湖区", address("4").getString("address"));
        assertEquals("王磊", ((TextView) lv.getChildAt(1).findViewById(R.id.shouhuo_name)).getText().toString());

        // and edited in Edit_Address, which returns to the list
        lv.getChildAt(1).findViewById(R.id.edit_address).performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertTrue(screen.isFinishing());
        Edit_Address editor = Robolectric.buildActivity(Edit_Address.class, edit).setup().get();
        assertEquals("文三路9号", ((EditText) editor.findViewById(R.id.add_content)).getText().toString());
        type(editor, R.id.add_content, "文三路19号");
        editor.findViewById(R.id.add_address).performClick();
        until(editor::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("文三路19号", address("4").getString("address_detail"));
        assertEquals(Address_set.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyFieldIsRefusedWithTheMessage() throws Exception {
        Address_set screen = open();
        listed(screen, 2);
        type(screen, R.id.add_shouhuo_name, "王磊");
        type(screen, R.id.add_content, "文三路9号");
        screen.findViewById(R.id.select_address_tv).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_sure).performClick();
        assertEquals("广东深圳福田区", ((TextView) screen.findViewById(R.id.select_address_tv)).getText().toString());

        screen.findViewById(R.id.add_address).performClick();

        assertEquals("请正确填写所有信息", ShadowToast.getTextOfLatestToast());
        assertEquals(3, standIn.server.list("person_addresses").length());
    }

    @Test
    public void aDefaultIsSetWhileSomeRowsAreOffScreen() throws Exception {
        for (int i = 0; i < 4; i++)
            standIn.server.add("person_addresses", new JSONObject(address("2").toString()).put("address_detail", "科技园" + i));
        Address_set screen = open();
        ListView lv = (ListView) screen.findViewById(R.id.address_list);
        until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 6 && lv.getChildCount() > 0);
        assertTrue(lv.getChildCount() < 6);

        lv.getChildAt(1).findViewById(R.id.set_default).performClick();
        until(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("1", address("2").getString("type"));
        assertEquals(0xFFFF0000, ((CheckBox) lv.getChildAt(1).findViewById(R.id.set_default)).getCurrentTextColor());
        assertEquals(0xFF000000, ((CheckBox) lv.getChildAt(0).findViewById(R.id.set_default)).getCurrentTextColor());
    }
}
