/*
 * Robolectric tests for Time_MainActivity. Each test sets the start picker tp and the end picker
 * tp1 and clicks btn_gettimejg. It then checks either the result handed back to the caller or the
 * rejection toast.
 */
package com.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TimePicker;

import com.welvatro.cjzx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Time_MainActivityTest {

    @Test
    public void spanBetweenStartAndEndComesBackAsHoursAndMinutes() {
        Time_MainActivity activity = Robolectric.setupActivity(Time_MainActivity.class);
        TimePicker start = (TimePicker) activity.findViewById(R.id.tp);
        TimePicker end = (TimePicker) activity.findViewById(R.id.tp1);
        assertNotNull(activity.findViewById(R.id.dp));
        // 8:00 to 10:30 should come back as 2 hours and 30 minutes, with result code 2 and the
        // activity finishing.
        start.setHour(8);
        start.setMinute(0);
        end.setHour(10);
        end.setMinute(30);

        activity.findViewById(R.id.btn_gettimejg).performClick();

        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(2, shadowOf(activity).getResultCode());
        assertEquals(2, result.getIntExtra("hours", -1));
        assertEquals(30, result.getIntExtra("minutes", -1));
    }

    @Test
    public void endBeforeStartIsRejected() {
        // Only the hours are set, so the minutes stay as the activity left them and 10 against 9
        // decides the outcome. The test expects the toast, and the result code stays
        // RESULT_CANCELED.
        Time_MainActivity activity = Robolectric.setupActivity(Time_MainActivity.class);
        ((TimePicker) activity.findViewById(R.id.tp)).setHour(10);
        ((TimePicker) activity.findViewById(R.id.tp1)).setHour(9);

        activity.findViewById(R.id.btn_gettimejg).performClick();

        assertEquals("开始时间不能大约结束时间", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
