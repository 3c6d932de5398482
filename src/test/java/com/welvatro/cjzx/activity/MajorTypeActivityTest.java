/*
 * Opens MajorTypeActivity with flag "1" and a major extra naming one type, as the seller editor
 * does, and checks that the matching row starts ticked. The test then ticks a second type and
 * presses the title button. That sets an OK result whose major and service_ids extras list both
 * types in tick order, with the preset type first.
 */
package com.welvatro.cjzx.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.welvatro.cjzx.OldSession;
import com.welvatro.cjzx.OldStart;
import com.welvatro.cjzx.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInRule;

@RunWith(RobolectricTestRunner.class)
public class MajorTypeActivityTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    /** As the seller editor opens it: the seller's types come ticked, another is ticked, saving hands both back. */
    @Test
    public void pickedMajorTypesGoBackToTheSellerEditor() throws Exception {
        OldSession.signIn("13800000001", "123456");
        MajorTypeActivity activity = Robolectric.buildActivity(MajorTypeActivity.class,
                new Intent().putExtra("major", "宝马").putExtra("flag", "1")).setup().get();
        ListView list = activity.findViewById(R.id.city_list);
        OldStart.await(() -> list.getAdapter() != null);
        assertEquals(6, list.getAdapter().getCount());
        // Row 1 is checked through its CheckBox, which holds both the type name and the ticked
        // state.
        CheckBox bmw = (CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.name);
        assertEquals("宝马", bmw.getText().toString());
        assertEquals(true, bmw.isChecked());

        ((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.name)).performClick(); // 奥迪
        activity.findViewById(R.id.button_title_right).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("宝马,奥迪", shadowOf(activity).getResultIntent().getStringExtra("major"));
        // The ids line up with the names in the same order: the preset type's id first, then the
        // newly ticked one.
        assertEquals("102,101", shadowOf(activity).getResultIntent().getStringExtra("service_ids"));
    }
}
