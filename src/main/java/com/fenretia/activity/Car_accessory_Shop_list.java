/*
 * Shows the list of shops for a vehicle type and city passed in the launching Intent. onCreate
 * reads the two extras, binds the views, starts the loading animation on the jiasi image and calls
 * getShopList, which posts a form to Url.Cartype_search on a background thread. When the JSON
 * status is true, the body is parsed by Gson into sl and message 1 is sent to the handler, which
 * builds the adapter on the main thread and hides the spinner. Every other outcome stops the
 * spinner and shows a toast instead. Tapping a row opens Shop_detail with the id of the matching
 * entry in sl.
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

public class Car_accessory_Shop_list extends Activity {
    private ListView lv;
    private Vip_shop_lvadapter vsl;
    private ImageView back,jiasi;
    private String type;
    /**
     * Written by the worker thread before message 1 is sent, then read on the main thread by the
     * handler and the row click listener.
     */
    Shop_list_list sl;
    AnimationDrawable animationDrawable;
    /**
     * Replaced by a new object for each response, so the initial empty object is never read.
     */
    private JSONObject  jo=new JSONObject();
    OkHttpClient client=new OkHttpClient();
    String cit;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, which is
     * the main thread, so handleMessage may touch views.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    // Message 1 is only sent after sl has been assigned, so the adapter always
                    // gets the parsed list.
                    vsl=new Vip_shop_lvadapter(Car_accessory_Shop_list.this,sl);
                    lv.setAdapter(vsl);
                    animationDrawable.stop();
                    jiasi.setVisibility(View.GONE);
                    break;
            }
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.compat(this, getResources().getColor(R.color.top_status));
        setContentView(R.layout.activity_shop_list);
        Intent intent=getIntent();
        type=intent.getStringExtra("type");
        cit=intent.getStringExtra("city");
        initView();
        // Must come after initView, because jiasi is only found there; the cast below requires
        // this drawable resource to be an animation.
        jiasi.setImageResource(R.drawable.refresh_refreshing);
        animationDrawable = (AnimationDrawable) jiasi.getDrawable();
        animationDrawable.start();
        // Called last because every result path stops animationDrawable, which must already be
        // set.
        getShopList();

    }

    private void getShopList(){
        boolean isNet= InternetUtil.isNetworkConnected(this);
        if (isNet){
            // Both type and cit come straight from the Intent extras; shop_type is a fixed
            // category value sent with every request.
            final RequestBody formBody = new FormEncodingBuilder()
                    .add("type", type)
                    .add("address", cit)
                    .add("shop_type", "车饰用品")
                    .build();
            final Request request=new Request.Builder().url(Url.Cartype_search).post(formBody).build();
            // execute() blocks until the reply arrives, so the call runs on its own thread and
            // never on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Response responses=client.newCall(request).execute();
                        // A non-2xx reply closes its body and throws, so it ends up in the
                        // IOException handler below and shows the load error.
                        if (!responses.isSuccessful()) { responses.body().close(); throw new IOException("Unexpected code " + responses); }
                        else{
                            // string() reads the whole body, and it can only be read once, so the
                            // same text is reused for both JSONObject and Gson.
                            final String  msg=responses.body().string();
                            try{
                                jo=new JSONObject(msg);
                                // getBoolean throws JSONException when status is missing or is not
                                // a boolean, which also leads to the load error.
                                if(jo.getBoolean("status")){
                                    Gson gson=new Gson();
                                    sl=gson.fromJson(msg, Shop_list_list.class);
                                    handler.sendEmptyMessage(1);
                                }else{
                                    // Status false means no shops; this branch runs on the worker
                                    // thread, so the UI changes are posted to the main thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            animationDrawable.stop();
                                            jiasi.setVisibility(View.GONE);
                                            Toast.makeText(Car_accessory_Shop_list.this,"暂无商家",Toast.LENGTH_SHORT).show();
                                        }
                                    });

                                }
                            }catch(JSONException e){
                                e.printStackTrace();
                                showLoadError();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        showLoadError();
                    }
                }
            }).start();
        }else{
            // Runs on the main thread already, so the spinner is stopped directly without posting.
            animationDrawable.stop();
            jiasi.setVisibility(View.GONE);
            Toast.makeText(Car_accessory_Shop_list.this, "网络无连接", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Safe to call from the worker thread, because it posts the spinner stop and the failure toast
     * to the main thread.
     */
    private void showLoadError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                animationDrawable.stop();
                jiasi.setVisibility(View.GONE);
                Toast.makeText(Car_accessory_Shop_list.this, "加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initView() {
        back=(ImageView)findViewById(R.id.back);
        jiasi=(ImageView)findViewById(R.id.jiasi);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        lv=(ListView)findViewById(R.id.shop_list);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent=new Intent(Car_accessory_Shop_list.this,Shop_detail.class);
                // Reads the id at row position i from sl.getInfor() and passes it on as the
                // shop_id extra.
                intent.putExtra("shop_id", sl.getInfor().get(i).getId());
                startActivity(intent);
            }
        });
    }

}
