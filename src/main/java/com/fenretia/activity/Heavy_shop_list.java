/*
 * Lists shops of one fixed shop_type, filtered by the car brand and city passed in the "car" and
 * "city" extras. onCreate starts a looping loading animation, then getShopList posts the filters
 * to Url.car_search on a worker thread. A true status lets Gson map the whole body into
 * Shop_list_list, stored in sl, and message 1 makes the handler bind it to the list through
 * Vip_shop_lvadapter. A false status shows the server's msg text, and an IO failure or missing
 * network shows a fixed toast. Each of these outcomes stops the animation and hides the loading
 * image, but a JSON parse error only logs. Tapping a row opens Shop_detail with that row's shop
 * id.
 */
package com.fenretia.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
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
import com.fenretia.adapter.Vip_shop_lvadapter;
import com.fenretia.model.Shop_list_list;
import com.fenretia.model.Url;
import com.fenretia.util.InternetUtil;
import com.fenretia.util.StatusBarCompat;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 店铺筛选详情
 */
public class Heavy_shop_list extends Activity {
    private Vip_shop_lvadapter vsl;
    private ListView lv;
    private ImageView back, jiasi;
    OkHttpClient client = new OkHttpClient();
    private JSONObject jo = new JSONObject();
    /**
     * The worker thread writes it before sending message 1, and the handler and row clicks read it
     * on the main thread; it stays null until a load succeeds.
     */
    Shop_list_list sl;
    private String car;
    String cit;
    AnimationDrawable animationDrawable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.compat(this, getResources().getColor(R.color.top_status));
        setContentView(R.layout.activity_shop_list);
        Intent intent = getIntent();
        car = intent.getStringExtra("car");
        cit = intent.getStringExtra("city");
        initView();
        // The drawable has to be set before the cast, since getDrawable must return the
        // AnimationDrawable inflated from refresh_refreshing; it keeps looping until a request
        // outcome stops it.
        jiasi.setImageResource(R.drawable.refresh_refreshing);
        animationDrawable = (AnimationDrawable) jiasi.getDrawable();
        animationDrawable.start();
        // The load starts right away on creation; nothing else triggers a reload.
        getShopList();
    }

    private void getShopList() {
        boolean isNet = InternetUtil.isNetworkConnected(Heavy_shop_list.this);
        if (isNet) {
            // band and address carry the car and city extras, and shop_type is the same literal on
            // every request.
            RequestBody formBody = new FormEncodingBuilder()
                    .add("band", car)
                    .add("address", cit)
                    .add("shop_type", "重汽轻卡")
                    .build();
            // Built on the main thread and captured as final for the worker thread.
            final Request request = new Request.Builder()
                    .url(Url.car_search)
                    .post(formBody)
                    .build();
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        Response response = client.newCall(request).execute();
                        if (response.isSuccessful()) {
                            String msg = response.body().string();
                            try {
                                jo = new JSONObject(msg);
                                boolean status = jo.getBoolean("status");
                                if (status) {
                                    Gson gson = new Gson();
                                    // The body already checked for status is parsed a second time,
                                    // by Gson, into the model the adapter takes.
                                    sl = gson.fromJson(msg, Shop_list_list.class);
                                    handler.sendEmptyMessage(1);
                                } else {
                                    // The server's msg is read from jo on the UI thread, where jo
                                    // still holds this response's parsed body.
                                    Heavy_shop_list.this.runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            try {
                                                animationDrawable.stop();
                                                jiasi.setVisibility(View.GONE);
                                                Toast.makeText(Heavy_shop_list.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            response.body().close();
                            // The IOException thrown here is caught just below, so a non-2xx
                            // status ends the same way as a network error.
                            throw new IOException("Unexpected code " + response);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Heavy_shop_list.this.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                animationDrawable.stop();
                                jiasi.setVisibility(View.GONE);
                                Toast.makeText(Heavy_shop_list.this, "请求失败", Toast.LENGTH_SHORT).show();
                            }

                        });
                    }
                }
            }).start();
        } else {
            // With no network no thread starts, so the animation is stopped here directly.
            animationDrawable.stop();
            jiasi.setVisibility(View.GONE);
            Toast.makeText(Heavy_shop_list.this, "网络无连接", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The handler is created on the main thread, so it can bind the adapter and change views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A new adapter is built from the freshly parsed sl each time message 1
                    // arrives.
                    vsl = new Vip_shop_lvadapter(Heavy_shop_list.this, sl);
                    lv.setAdapter(vsl);
                    animationDrawable.stop();
                    jiasi.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        jiasi = (ImageView) findViewById(R.id.jiasi);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Heavy_shop_list.this.finish();
            }
        });
        lv = (ListView) findViewById(R.id.shop_list);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(Heavy_shop_list.this,
                        Shop_detail.class);
                // The tapped position indexes sl.getInfor(), the same data handed to the adapter.
                intent.putExtra("shop_id", sl.getInfor().get(position).getId());
                startActivity(intent);
            }

        });
    }
}
