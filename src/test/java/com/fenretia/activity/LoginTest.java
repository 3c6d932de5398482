package com.fenretia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInRule;

/**
 * Login and register as LoginActivity and Registe send them (okhttp 2 form POSTs to their URLs, through the proxy),
 * checked on the JSON fields that those screens read.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private static final String TOKEN = "http://203.0.113.10/hm_cjzx/new_cjzx/index.php/home/Token/";

    @Rule
    public StandInRule standIn = new StandInRule();

    private JSONObject post(String url, String... fields) throws Exception {
        FormEncodingBuilder form = new FormEncodingBuilder();
        for (int i = 0; i < fields.length; i += 2) form.add(fields[i], fields[i + 1]);
        Request request = new Request.Builder().url(url).post(form.build()).build();
        return new JSONObject(new OkHttpClient().newCall(request).execute().body().string());
    }

    private JSONObject login(String username, String password) throws Exception {
        return post(TOKEN + "login", "username", username, "password", password, "type", "2");
    }

    @Test
    public void wrongPasswordGetsTheServersMessage() throws Exception {
        JSONObject jo = login("13800000001", "000000");

        assertFalse(jo.getBoolean("status"));
        assertEquals("密码错误", jo.getString("msg"));
    }

    @Test
    public void registeredUserCanLogIn() throws Exception {
        String phone = "13912345678";
        JSONObject sent = post(TOKEN + "phone_send", "phone", phone);
        assertTrue(sent.getBoolean("status"));
        assertEquals(phone, sent.getJSONObject("infor").getString("phone"));
        assertTrue(post(TOKEN + "register", "username", phone, "password", "abc123").getBoolean("status"));

        JSONObject jo = login(phone, "abc123");

        assertTrue(jo.getBoolean("status"));
        JSONObject user = jo.getJSONObject("infor").getJSONArray("userinfo").getJSONObject(0);
        assertEquals(phone, user.getString("username"));
        assertEquals("3", user.getString("id"));
        assertFalse(post(TOKEN + "phone_send", "phone", phone).getBoolean("status"));
    }
}
