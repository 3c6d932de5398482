/*
 * Covers the add screen for accident cars against the StandInRule server. Both tests fill every
 * field and pick a city by answering the city picker's result. They add one picture and wait until
 * the grid counts two items, then submit with the title's right button and wait for the screen to
 * finish. The first test also checks the required-field message and what the server stored. The
 * second makes the upload route fail once and checks that the retry adds only one car, and that
 * the car has the picture.
 */
package com.welvatro.cjzx.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.welvatro.cjzx.OldSession;
import com.welvatro.cjzx.OldStart;
import com.welvatro.cjzx.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInRule;

@RunWith(RobolectricTestRunner.class)
public class AddAccdientCarActivityTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * Sets the field's text directly, with no key events.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** A car with a picture and a city from the city picker is added; a missing field gets the code's message. */
    @Test
    public void carWithAPictureAndACityIsAdded() throws Exception {
        OldSession.signIn("13800000001", "123456");
        AddAccdientCarActivity activity = Robolectric.buildActivity(AddAccdientCarActivity.class).setup().get();
        // Submitting the empty form is expected to show the name-required message in a dialog.
        activity.findViewById(R.id.button_title_right).performClick();
        assertEquals("车型名称为必填项", SendBlogActivityTest.dialogMessage());

        type(activity, R.id.car_name, "2014款丰田卡罗拉");
        type(activity, R.id.car_time, "2014-03");
        type(activity, R.id.car_distance, "6");
        type(activity, R.id.car_part, "后保险杠");
        type(activity, R.id.car_price, "12.8");
        type(activity, R.id.car_output, "1.6L");
        type(activity, R.id.car_price2, "5.5");
        activity.findViewById(R.id.car_city).performClick();
        Intent city = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CityActivity.class.getName(), city.getComponent().getClassName());
        // The city field opens CityActivity for a result with flag "1". The test answers with only
        // a "district" extra, and the field is expected to show that value.
        assertEquals("1", city.getStringExtra("flag"));
        shadowOf(activity).receiveResult(city, Activity.RESULT_OK, new Intent().putExtra("district", "上海市"));
        assertEquals("上海市", ((TextView) activity.findViewById(R.id.car_city)).getText().toString());
        GridView grid = activity.findViewById(R.id.gridview);
        SendBlogActivityTest.addPicture(activity, grid);
        // A count of two is the grid's count once the picture is in.
        OldStart.await(() -> grid.getAdapter().getCount() == 2);

        activity.findViewById(R.id.button_title_right).performClick();
        // isFinishing turns true when the screen closes after the add. A timeout here means the
        // submit never completed.
        OldStart.await(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JSONArray cars = standIn.server.list("badcars");
        // The new car is read as the last entry in the server's list.
        JSONObject car = cars.getJSONObject(cars.length() - 1);
        assertEquals("2014款丰田卡罗拉", car.getString("name"));
        assertEquals("上海市", car.getString("district_name"));
        assertEquals("5.5", car.getString("price"));
        // One picture was chosen, so exactly one image is expected on the stored car.
        assertEquals(1, car.getJSONArray("imgItems").length());
    }

    /** The picture's upload fails once: submitted again, it goes to the same car, and no second car is made. */
    @Test
    public void failedPictureGoesAgainToTheSameCar() throws Exception {
        OldSession.signIn("13800000001", "123456");
        AddAccdientCarActivity activity = Robolectric.buildActivity(AddAccdientCarActivity.class).setup().get();
        int[] ids = {R.id.car_name, R.id.car_time, R.id.car_distance, R.id.car_part, R.id.car_price, R.id.car_output, R.id.car_price2};
        String[] values = {"2014款丰田卡罗拉", "2014-03", "6", "后保险杠", "12.8", "1.6L", "5.5"};
        for (int i = 0; i < ids.length; i++) type(activity, ids[i], values[i]);
        activity.findViewById(R.id.car_city).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("district", "上海市"));
        GridView grid = activity.findViewById(R.id.gridview);
        SendBlogActivityTest.addPicture(activity, grid);
        OldStart.await(() -> grid.getAdapter().getCount() == 2);
        JSONArray cars = standIn.server.list("badcars");
        // The car count before any submit, used later to show that two submits made only one car.
        int before = cars.length();

        // Only the picture upload route fails. The other requests still go to their usual routes.
        standIn.swap("/file_upload", (s, p) -> new JSONObject().put("success", false).put("error_code", 1).put("msg", "上传失败"));
        activity.findViewById(R.id.button_title_right).performClick();
        // settle is used instead of waiting for the screen to finish, because after a failed
        // upload the screen is expected to stay open and show the upload's message.
        OldSession.settle();
        assertEquals("上传失败", SendBlogActivityTest.dialogMessage());
        standIn.restoreRoutes();
        activity.findViewById(R.id.button_title_right).performClick();
        OldStart.await(activity::isFinishing);
        // One more car than before, at index before, with the picture: the second submit did not
        // make a second car.
        assertEquals(before + 1, cars.length());
        assertEquals(1, cars.getJSONObject(before).getJSONArray("imgItems").length());
    }
}
