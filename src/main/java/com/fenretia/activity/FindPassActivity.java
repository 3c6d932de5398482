/*
 * First step of password recovery: requests an SMS code for a phone number and checks the user's
 * entry before moving on. Tapping the get-code button validates the number, starts a 60-second
 * TimeCount on that button and posts the phone on a worker thread. On a true status, the reply is
 * parsed into find_passord, its phone and code are kept in fuwu_username and fuwu_yzm, and message
 * 1 toasts the server message. Tapping next compares the typed phone and code with those stored
 * values and opens Find_Next_Activity only if both match. Back returns to LoginActivity.
 */
package com.fenretia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.welvatro.cjzx.R;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.fenretia.model.Find_passord_one;
import com.fenretia.util.InternetUtil;
import com.fenretia.util.StatusBarCompat;
import com.fenretia.util.TimeCount;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPassActivity extends Activity implements View.OnClickListener {

    private EditText find_num, find_yanzhengma;
    private Button find_getYanZheng, find_next;
    private ImageView find_backToLogin;
    /**
     * Reused only by the back button; the next button builds its own local Intent.
     */
    Intent intent = new Intent();
    /**
     * These stay null until a code request succeeds, and String.equals(null) is false, so next
     * always shows the code-error toast before then.
     */
    private String fuwu_username, fuwu_yzm;
    OkHttpClient client = new OkHttpClient();
    private Find_passord_one find_passord;
    /**
     * Runs on the main thread and only reads find_passord, which the worker assigns before sending
     * message 1.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(FindPassActivity.this,
                            find_passord.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Stays null until a reply arrives; it is written on the worker thread and read later by the
     * posted toast Runnable.
     */
    private JSONObject jo;
    private TimeCount time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.compat(this, getResources().getColor(R.color.top_status));
        setContentView(R.layout.activity_findpass);
        initView();
        // Built with a 60000 ms span and a 1000 ms step, that is 60 steps, and bound to the
        // get-code button.
        time = new TimeCount(60000L, 1000L, find_getYanZheng);
        find_getYanZheng.setOnClickListener(this);
        find_next.setOnClickListener(this);
        find_backToLogin.setOnClickListener(this);
    }

    private void initView() {

        find_num = (EditText) findViewById(R.id.find_num);
        find_yanzhengma = (EditText) findViewById(R.id.find_yanzhen);
        find_getYanZheng = (Button) findViewById(R.id.find_getYanZheng);
        find_next = (Button) findViewById(R.id.find_next);
        find_backToLogin = (ImageView) findViewById(R.id.find_backToLogin);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.find_getYanZheng:
                final String num = find_num.getText().toString().trim();
                // Only the length is checked: a 10-character entry is rejected, while 11 or more
                // characters pass, whatever they contain.
                if (num.length() < 11 || num.isEmpty()) {
                    Toast.makeText(FindPassActivity.this, "请正确填写手机号",
                            Toast.LENGTH_SHORT).show();
                } else {
                    boolean isNet = InternetUtil.isNetworkConnected(this);
                    if (isNet) {
                        // Started before the request is sent, so the countdown begins at once; the
                        // I/O failure path below resets it.
                        time.start();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                RequestBody formBody = new FormEncodingBuilder()
                                        .add("phone", num).build();
                                Request request = new Request.Builder()
                                        .url("http://203.0.113.10/hm_cjzx/new_cjzx/index.php/home/Token/Send_msg")
                                        .post(formBody).build();
                                try {
                                    Response responses = client.newCall(request)
                                            .execute();
                                    // A non-2xx reply closes its body and throws, which leads to
                                    // the timer reset and the failure toast.
                                    if (!responses.isSuccessful()) {
                                        responses.body().close();
                                        throw new IOException(
                                                "Unexpected code " + responses);
                                    } else {
                                        String msg = responses.body().string();
                                        // Invalid JSON, or a missing status, throws a
                                        // JSONException that the outer handler only logs; the
                                        // countdown keeps running.
                                        jo = new JSONObject(msg);
                                        if (jo.getBoolean("status")) {
                                            Gson gson = new Gson();
                                            find_passord = gson.fromJson(msg,
                                                    Find_passord_one.class);
                                            // Kept for the comparison done when next is tapped.
                                            fuwu_username = find_passord
                                                    .getInfor().getPhone();// 服务器获取的手机号与验证码
                                            fuwu_yzm = find_passord.getInfor()
                                                    .getYzm();
                                            handler.sendEmptyMessage(1);
                                        } else {
                                            // On status false, the server's msg is shown and the
                                            // countdown is left running.
                                            runOnUiThread(new Runnable() {

                                                @Override
                                                public void run() {
                                                    try {
                                                        Toast.makeText(
                                                                FindPassActivity.this,
                                                                jo.getString(
                                                                        "msg")
                                                                        .toString(),
                                                                Toast.LENGTH_SHORT)
                                                                .show();
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });

                                        }
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            // cancel stops further ticks, and onFinish is then
                                            // called directly so its end-of-countdown behaviour
                                            // runs at once.
                                            time.cancel();
                                            time.onFinish();
                                            Toast.makeText(FindPassActivity.this,
                                                    "获取验证码失败", Toast.LENGTH_SHORT)
                                                    .show();
                                        }
                                    });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();

                    } else {
                        Toast.makeText(FindPassActivity.this, "网络无连接",
                                Toast.LENGTH_SHORT).show();
                    }

                }
                break;
            case R.id.find_backToLogin:
                intent.setClass(FindPassActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.find_next:
                // Compares the untrimmed field text, while the request sent the trimmed number, so
                // leading or trailing spaces make the match fail.
                if (find_num.getText().toString().equals(fuwu_username)
                        && find_yanzhengma.getText().toString()
                        .equals(fuwu_yzm)) {
                    Intent intent = new Intent();
                    intent.putExtra("phone", fuwu_username);
                    intent.setClass(FindPassActivity.this,
                            Find_Next_Activity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(FindPassActivity.this, "验证码错误!", Toast.LENGTH_SHORT)
                            .show();
                }
        }
    }

}
