/*
 * Checks that Tel_list_Adapter shows a row's time in seconds as a local date and minute, and shows
 * a non-numeric time as it came.
 */
package com.fenretia.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenretia.model.Tel_list_bean;
import com.google.gson.Gson;
import com.welvatro.cjzx.R;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Tel_list_AdapterTest {
    /**
     * The JVM default time zone is saved so the test's zone change does not leak into later tests.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void serverSecondsShowAsDateAndMinute() {
        // Fixing the zone to UTC+8 makes the formatted time deterministic: 1483241400 is 03:30 UTC
        // on 2017-01-01, which is 11:30 in Shanghai.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The second entry's time is not a number, so the adapter must fall back to showing the
        // raw text.
        Tel_list_bean bean = new Gson().fromJson("{\"infor\":[{\"nickname\":\"汽配城\",\"username\":\"13800000000\","
                + "\"time\":\"1483241400\"},{\"nickname\":\"b\",\"username\":\"1\",\"time\":\"刚刚\"}]}", Tel_list_bean.class);
        Tel_list_Adapter adapter = new Tel_list_Adapter(activity, bean);

        // Each row is built with no view to reuse, so every call inflates a new row.
        View row = adapter.getView(0, null, new FrameLayout(activity));
        assertEquals("2017-01-01 11:30", ((TextView) row.findViewById(R.id.tel_time)).getText().toString());
        assertEquals("13800000000", ((TextView) row.findViewById(R.id.tel_num)).getText().toString());
        View other = adapter.getView(1, null, new FrameLayout(activity));
        assertEquals("刚刚", ((TextView) other.findViewById(R.id.tel_time)).getText().toString());
    }
}
