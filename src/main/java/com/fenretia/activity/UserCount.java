/*
 * Shows the user's account data. On start it fetches Url.vip_count on a worker thread; a
 * true-status reply is parsed with Gson into ub and signals the handler. The handler then fills
 * vip_count and fills lv with a UserCount_adapter. I/O errors, non-2xx replies and unparseable
 * JSON send message 2, which stops the indicator and shows a failure toast.
 */
package com.fenretia.activity;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.welvatro.cjzx.R;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.fenretia.adapter.Shop_collection_adapter;
import com.fenretia.adapter.UserCount_adapter;
import com.fenretia.model.Url;
import com.fenretia.model.UserBean;
import com.fenretia.util.InternetUtil;
import com.fenretia.util.StatusBarCompat;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户账户
 */
public class UserCount extends Activity{

    private TextView vip_count;
    private ListView lv;
    private ImageView back,jiasi;
    private Shop_collection_adapter vsl;
    private OkHttpClient client = new OkHttpClient();
    private JSONObject jo = new JSONObject();
    AnimationDrawable animationDrawable;
    /**
     * Written on the worker thread before message 1 is sent, and read only when the handler
     * receives that message.
     */
    UserBean ub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.compat(UserCount.this, getResources().getColor(R.color.top_status));
        setContentView(R.layout.activity_usercount);
        initView();
        jiasi.setImageResource(R.drawable.refresh_refreshing);
        animationDrawable = (AnimationDrawable) jiasi.getDrawable();
        animationDrawable.start();
        getVip();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initView() {
        lv = (ListView)findViewById(R.id.lv_vip);
        back = (ImageView)findViewById(R.id.back);
        jiasi = (ImageView)findViewById(R.id.jiasi);
        vip_count = (TextView)findViewById(R.id.vip_count);
    }
    /**
     * Only a true status sends message 1; a false status sends no message at all.
     */
    private void getVip() {
        boolean net = InternetUtil.isNetworkConnected(UserCount.this);
        if(net){
            final Request request = new Request.Builder()
                    .url(Url.vip_count)
                    .build();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Response response = client.newCall(request).execute();
                        if (!response.isSuccessful()) {
                            response.body().close();
                            throw new IOException("Unexpected code " + response);
                        }
                        final String msg = response.body().string();
                        try {
                            jo = new JSONObject(msg);
                            if (jo.getBoolean("status")) {
                                Gson gson = new Gson();
                                ub = gson.fromJson(msg,UserBean.class);
                                hander.sendEmptyMessage(1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            hander.sendEmptyMessage(2);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        hander.sendEmptyMessage(2);
                    }
                }
            }).start();
        }else{
            // With no network, no request is made and only the toast is shown.
            Toast.makeText(UserCount.this,"网络无连接",Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Created as a field on the main thread, so both messages are handled there. what 1 means ub
     * holds loaded data, and what 2 means the load failed.
     */
    Handler hander = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:

                    vip_count.setText(ub.getInfor().getCount());
                    // A new local adapter is built from ub for each successful load and replaces
                    // the one on lv.
                    UserCount_adapter vsl = new UserCount_adapter(UserCount.this,ub);
                    lv.setAdapter(vsl);
                    animationDrawable.stop();
                    jiasi.setVisibility(View.GONE);
                    break;
                case 2:
                    animationDrawable.stop();
                    jiasi.setVisibility(View.GONE);
                    Toast.makeText(UserCount.this,"加载失败",Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };


}
