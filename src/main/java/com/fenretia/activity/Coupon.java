/*
 * Lists the coupons of the user whose username is stored in shared preferences. getCoupon posts
 * that username to Url.coupon_list on a worker thread. When the JSON status is true, it parses the
 * body into cb with Gson and sends message 1, and the hander then builds a Coupon_adapter over cb
 * on the main thread. HTTP errors and malformed JSON send message 2, which shows a failure toast.
 */
package com.fenretia.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.welvatro.cjzx.R;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.fenretia.adapter.Coupon_adapter;
import com.fenretia.model.CouponBean;
import com.fenretia.model.Url;
import com.fenretia.util.InternetUtil;
import com.fenretia.util.StatusBarCompat;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class Coupon extends Activity {
    private ImageView back;
    private ListView lv;
    private Coupon_adapter ca;
    private OkHttpClient client= new OkHttpClient();
    private JSONObject jo=new JSONObject();
    private SharedPreferences sp;
    CouponBean cb;
    /**
     * Message codes: 1 means cb is parsed and ready to display, and 2 means the request or the
     * parse failed. Both are handled on the main thread.
     */
    Handler hander=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    ca=new Coupon_adapter(Coupon.this,cb);
                    lv.setAdapter(ca);
                    break;
                case 2:
                    Toast.makeText(Coupon.this, "获取优惠券失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.compat(this, getResources().getColor(R.color.top_status));
        setContentView(R.layout.activity_coupon);
        back=(ImageView) findViewById(R.id.back);
        lv=(ListView)findViewById(R.id.lv_coupon);
        // lv is already bound above, so the handler can set the adapter whenever the reply
        // arrives.
        getCoupon();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void getCoupon(){
        boolean isNet= InternetUtil.isNetworkConnected(this);
        if (isNet){
            sp=getSharedPreferences("xccm", Activity.MODE_PRIVATE);
            // Falls back to an empty string when no username is stored, and that empty value is
            // still sent to the server.
            String username=sp.getString("username", "");
            RequestBody formBody = new FormEncodingBuilder()
                    .add("username", username)
                    .build();
            final Request request=new Request.Builder().url(Url.coupon_list).post(formBody).build();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A blocking call, which is why it runs inside the new thread rather than
                        // on the main thread.
                        Response responses=client.newCall(request).execute();
                        // A non-2xx reply closes its body and throws, so it reaches the
                        // IOException handler and sends message 2.
                        if (!responses.isSuccessful()) { responses.body().close(); throw new IOException("Unexpected code " + responses); }
                        else{
                            final String  msg=responses.body().string();
                            try{
                                jo=new JSONObject(msg);
                                if(jo.getBoolean("status")){
                                    Gson gson = new Gson();
                                    // The same body text that was checked for status is handed to
                                    // Gson, because the response body can only be read once.
                                    cb = gson.fromJson(msg, CouponBean.class);
                                    hander.sendEmptyMessage(1);
                                }
                            }catch(JSONException e){
                                e.printStackTrace();
                                hander.sendEmptyMessage(2);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        hander.sendEmptyMessage(2);
                    }
                }
            }).start();
        }else{
            // Without a connection no request is made and the list stays empty.
            Toast.makeText(Coupon.this, "网络无连接", Toast.LENGTH_SHORT).show();
        }
    }
}
