/*
 * Collects a new password twice for the phone number passed in the "phone" extra, checks it on the
 * device, and posts it to a password-update endpoint on a background thread. onClick checks
 * length, equality and network state before any request is sent. The worker thread turns the HTTP
 * and JSON outcome into message 1 (success) or 2 (failure) for the handler, which runs on the main
 * thread and shows the result. On success the user goes to LoginActivity and this screen closes;
 * the back icon returns to FindPassActivity. The shared intent field serves both navigations, so
 * its target class is set just before each startActivity.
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

import com.welvatro.cjzx.R;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.fenretia.util.InternetUtil;
import com.fenretia.util.StatusBarCompat;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 *
 */
public class Find_Next_Activity extends Activity implements View.OnClickListener{
    private Button sure_set;
    private EditText find_again_password,find_password;
    private ImageView find_next_back;
    private String userphone;
    Intent intent=new Intent();
    OkHttpClient client = new OkHttpClient();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.compat(this, getResources().getColor(R.color.top_status)); 
        setContentView(R.layout.find_next_activity);
        initView();
        Intent intent=getIntent();
        // Read once here and sent later as the username form field of the update request.
        userphone = intent.getStringExtra("phone");
        sure_set.setOnClickListener(this);
        find_next_back.setOnClickListener(this);
    }
    private void initView(){
        sure_set=(Button) findViewById(R.id.sure_set);
        find_again_password=(EditText) findViewById(R.id.find_again_password);
        find_password=(EditText) findViewById(R.id.find_password);
        find_next_back=(ImageView) findViewById(R.id.find_next_back);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.sure_set:
            // Both entries are trimmed, so surrounding spaces neither count toward the length
            // check nor reach the server.
            final String firstPassw=find_password.getText().toString().trim();
            final String secondPassw=find_again_password.getText().toString().trim();
            // Each entry needs at least 6 characters after trimming; for example "12345" stops
            // here with the too-short toast, before equality is checked.
            if (firstPassw.length()>=6 && secondPassw.length()>=6) {
                if (firstPassw.equals(secondPassw)) {
                    // The network check runs on the main thread before any thread starts; with no
                    // connection only a toast is shown.
                    boolean isNet = InternetUtil.isNetworkConnected(Find_Next_Activity.this);
                    if (isNet) {
                        // OkHttp's execute blocks, so the call runs off the main thread, and
                        // results come back only as handler messages.
                        new Thread(new Runnable() {
                        @Override
                        public void run() {
                            RequestBody formBody = new FormEncodingBuilder()
                            .add("username",userphone)
                            .add("password", firstPassw)
                            .add("repetition_password", secondPassw)
                            .build();
                            Request request = new  Request.Builder()
                            .url("http://203.0.113.1/hm_cjzx/new_cjzx/index.php/home/Token/update_password")
                            .post(formBody)
                            .build();
                            try {
                                Response response = client.newCall(request).execute();
                                // A 2xx response is parsed as JSON, and its boolean status field
                                // picks message 1 or 2.
                                if (response.isSuccessful()) {
                                    String msg = response.body().string();
                                        try {  
                                            JSONObject jo=new JSONObject(msg);
                                            boolean result = jo.getBoolean("status");
                                            if (result) {
                                                handler.sendEmptyMessage(1);
                                            }else {
                                                handler.sendEmptyMessage(2);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            // A body that is not JSON, or that lacks a boolean
                                            // status, is also reported as failure.
                                            handler.sendEmptyMessage(2);
                                        }
                                } else {
                                    // Closing the body releases the connection before the non-2xx
                                    // status is rethrown into the IOException handler below, which
                                    // reports failure.
                                    response.body().close();
                                    throw new IOException("Unexpected code " + response);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(2);
                            }  
                        }
                    }).start();
                    }else {
                        Toast.makeText(Find_Next_Activity.this, "网络无连接", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(this, "密码输入不一致", Toast.LENGTH_SHORT).show();
                    }
            }else {
                Toast.makeText(this, "密码太少，不安全", Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.find_next_back:
            // The shared intent is retargeted here, so an earlier setClass does not matter.
            intent.setClass(Find_Next_Activity.this, FindPassActivity.class);
            startActivity(intent);
            finish();
        default:
            break;
        }

    }
    /**
     * The handler is created on the main thread, so handleMessage runs there and may show toasts
     * and start activities.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(Find_Next_Activity.this, "重置成功", Toast.LENGTH_SHORT).show();
                    // Only success leads to the login screen; message 2 leaves the user on this
                    // form to try again.
                    intent.setClass(Find_Next_Activity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case 2:
                    Toast.makeText(Find_Next_Activity.this, "重置失败", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
            }
        }
    };
}
