/*
 * Shows a list of tyre products that can be reloaded in full, sorted by sell count or by price, or
 * filtered by a keyword typed into the search field. Each request runs off the main thread. A
 * reply with a true status is parsed by Gson into Model_tyre and posted to the handler under a
 * code that chooses how the list and the state change. False statuses and failures end the loading
 * on the main thread. The sort and search requests share mt, seach_flag and the two order toggles
 * num and price_list, so a sort tapped after a search stays within that search.
 */
package com.fenretia.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.welvatro.cjzx.R;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.fenretia.adapter.Tyre_shop_adapter;
import com.fenretia.model.Model_tyre;
import com.fenretia.model.Url;
import com.fenretia.util.InternetUtil;
import com.fenretia.util.StatusBarCompat;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tyre list screen. Worker threads parse each server reply and pass it to the handler, which stores
 * it in mt and builds a new adapter from it on the main thread. jiasi is shown with its animation running while a request is
 * in flight, and is hidden when a reply with a status field is handled.
 */
public class Tyre extends Activity implements View.OnClickListener {

    private ListView lv;
    /**
     * Holds the most recently parsed reply and is overwritten by every request thread.
     */
    private JSONObject jo = new JSONObject();
    private Tyre_shop_adapter tsa;
    private ImageView back;
    private LinearLayout ll_all_tyre, ll_sell_num, ll_price;
    private TextView all_tyre, sell_num, price;
    /**
     * One client serves all four requests: the enqueued full-list load and the blocking calls made
     * on the sort and search threads.
     */
    OkHttpClient mOkHttpClient = new OkHttpClient();
    /**
     * The list currently shown. Item clicks index into its infor list, so it must always match the
     * adapter set on lv.
     */
    Model_tyre mt;
    private EditText seach_type;
    private ImageView jiasi;
    private View cousor1, cousor2, cousor3;
    /**
     * Sell-count order sent with the next sell-count sort, either 1 or 2. It flips only after a
     * successful reply, so repeated taps alternate: the first tap sends 1, its reply sets num to
     * 2, and the next tap sends 2.
     */
    int num = 1;
    /**
     * Price order sent with the next price sort. It toggles between 1 and 2 the same way num does.
     */
    int price_list = 1;
    /**
     * Set only by the keyword search; the two sort requests build a local body instead.
     */
    RequestBody formBody;
    /**
     * True until a keyword search succeeds. While it is false, both sort requests also send the
     * current text of seach_type as keywords, so sorting stays within the search results. Loading
     * the full list sets it back to true.
     */
    boolean seach_flag = true;
    Gson gson = new Gson();
    /**
     * Frame animation taken from jiasi's drawable in onCreate. Starting a load runs it, and the
     * paths that end a load stop it and hide jiasi.
     */
    AnimationDrawable animationDrawable;
    /**
     * Created on the main thread, so handleMessage runs there even though messages come from
     * worker threads. The what values are 1 for the full list, 2 for the sell-count sort, 3 for
     * the price sort and 4 for a keyword search. Each carries the parsed Model_tyre as obj, which
     * becomes mt.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // mt is replaced before the switch, so the item click listener uses the new list as
            // soon as this message is handled.
            mt = (Model_tyre) msg.obj;
            switch (msg.what) {
                case 1:
                    seach_flag = true;
                    // Each reply builds a new adapter from mt and replaces the one on lv; the old
                    // adapter is not updated.
                    tsa = new Tyre_shop_adapter(Tyre.this, mt);
                    lv.setAdapter(tsa);
                    animationDrawable.stop();
                    jiasi.setVisibility(View.GONE);
                    break;
                case 2:
                    tsa = new Tyre_shop_adapter(Tyre.this, mt);
                    lv.setAdapter(tsa);
                    // Because the flip happens only here, a failed sell-count sort sends the same
                    // order again on the next tap.
                    if (num == 1) {
                        num = 2;
                    } else {
                        num = 1;
                    }
                    animationDrawable.stop();
                    jiasi.setVisibility(View.GONE);
                    break;
                case 3:
                    tsa = new Tyre_shop_adapter(Tyre.this, mt);
                    lv.setAdapter(tsa);
                    if (price_list == 1) {
                        price_list = 2;
                    } else {
                        price_list = 1;
                    }
                    animationDrawable.stop();
                    jiasi.setVisibility(View.GONE);
                    break;
                case 4:
                    tsa = new Tyre_shop_adapter(Tyre.this, mt);
                    lv.setAdapter(tsa);
                    seach_flag = false;
                    // Search results move the tab highlight back to the all-tyre tab, as the
                    // all-tyre click does, but num and price_list are left unchanged.
                    all_tyre.setTextColor(getResources().getColor(R.color.an_hong));
                    sell_num.setTextColor(getResources().getColor(R.color.white));
                    price.setTextColor(getResources().getColor(R.color.white));
                    cousor1.setBackgroundColor(getResources().getColor(R.color.an_hong));
                    cousor2.setBackgroundColor(getResources().getColor(R.color.white));
                    cousor3.setBackgroundColor(getResources().getColor(R.color.white));
                    animationDrawable.stop();
                    jiasi.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Colours the status bar before the content view is set.
        StatusBarCompat.compat(Tyre.this, getResources().getColor(R.color.top_status));
        setContentView(R.layout.activity_tyre);
        initView();
        // The cast below needs refresh_refreshing to be an AnimationDrawable; any other drawable
        // type throws ClassCastException.
        jiasi.setImageResource(R.drawable.refresh_refreshing);
        animationDrawable = (AnimationDrawable) jiasi.getDrawable();
        animationDrawable.start();
        // The first full-list load starts with the animation already running.
        getTyreShop();
    }

    /**
     * Fetches the full list with a GET to Url.tyre through enqueue, so both callbacks run on an
     * OkHttp thread rather than the main thread. Unlike the other requests, it does no network
     * check first. A false status only hides the indicator and shows no toast.
     */
    private void getTyreShop() {
        Request request = new Request.Builder()
                .url(Url.tyre)
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                showLoadFailed();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The HTTP status code is not checked here; any body that parses and carries a
                // status field is used.
                String htmlStr = response.body().string();
                try {
                    jo = new JSONObject(htmlStr);
                    // getBoolean throws JSONException when status is missing or not a boolean.
                    // That exception is caught below and ends the loading with a message.
                    if (jo.getBoolean("status")) {

                        // Parsing happens off the main thread; the handler sets mt when message 1
                        // arrives.
                        handler.obtainMessage(1, gson.fromJson(htmlStr, Model_tyre.class)).sendToTarget();
                    } else {
                        // The callback runs off the main thread, so the view changes are posted
                        // with runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                animationDrawable.stop();
                                jiasi.setVisibility(View.GONE);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showLoadFailed();
                }

            }
        });

    }

    /**
     * Binds views and listeners. It must run after setContentView and before onCreate touches
     * jiasi.
     */
    private void initView() {
        lv = (ListView) findViewById(R.id.shop);
        back = (ImageView) findViewById(R.id.back);
        ll_all_tyre = (LinearLayout) findViewById(R.id.ll_all_tyre);
        ll_sell_num = (LinearLayout) findViewById(R.id.ll_sell_num);
        ll_price = (LinearLayout) findViewById(R.id.ll_price);
        all_tyre = (TextView) findViewById(R.id.alltyre);
        sell_num = (TextView) findViewById(R.id.sellnum);
        price = (TextView) findViewById(R.id.price);
        seach_type = (EditText) findViewById(R.id.seach_type);
        jiasi = (ImageView) findViewById(R.id.jiasi);
        cousor1 = findViewById(R.id.cousor1);
        cousor2 = findViewById(R.id.cousor2);
        cousor3 = findViewById(R.id.cousor3);
        ll_all_tyre.setOnClickListener(this);
        ll_sell_num.setOnClickListener(this);
        ll_price.setOnClickListener(this);
        back.setOnClickListener(this);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i is the row position and is used directly as an index into mt's infor list.
                Intent intent = new Intent(Tyre.this, Good_detail.class);

                intent.putExtra("good_id", mt.getInfor().get(i).getId());
                intent.putExtra("good_id2", "");
                startActivity(intent);
            }
        });
        seach_type.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable, which the tap test
                // below treats as the search button.
                Drawable drawable = seach_type.getCompoundDrawables()[2];
                //如果右边没有图片，不再处理
                if (drawable == null)
                    return false;
                //如果不是抬起事件，不再处理
                if (event.getAction() != MotionEvent.ACTION_UP)
                    return false;
                // A lift counts as a search when it lands right of where the drawable starts. For
                // example, in a 600 px wide field with 20 px right padding and a 40 px drawable,
                // any x above 540 starts a search.
                if (event.getX() > seach_type.getWidth()
                        - seach_type.getPaddingRight()
                        - drawable.getIntrinsicWidth()) {
                    animationDrawable.start();
                    jiasi.setVisibility(View.VISIBLE);
                    getTypeTyreShop();
                }

                // Returning false, even after starting a search, lets the EditText's own touch
                // handling still run.
                return false;
            }
        });

    }

    /**
     * Posts the search text as keywords to Url.tyre, using a blocking execute on a new thread. A
     * true status sends message 4. A false status stops the indicator and toasts the reply's msg.
     * I/O errors go to showLoadFailed. With no network, it ends the loading at once with a toast.
     */
    private void getTypeTyreShop() {
        boolean isNet = InternetUtil.isNetworkConnected(Tyre.this);
        if (isNet) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The text is read when the thread runs, not at the moment the icon was
                    // tapped.
                    final String con = seach_type.getText().toString();
                    formBody = new FormEncodingBuilder()
                            .add("keywords", con)
                            .build();
                    Request request = new Request.Builder()
                            .url(Url.tyre)
                            .post(formBody)
                            .build();
                    try {
                        Response response = mOkHttpClient.newCall(request).execute();
                        // Non-2xx replies become an IOException and end in the catch below, which
                        // ends the loading with a message.
                        if (!response.isSuccessful()) {
                            response.body().close();
                            throw new IOException("Unexpected code " + response);
                        }
                        final String msg = response.body().string();
                        try {
                            jo = new JSONObject(msg);
                            // reply keeps this reply for the main-thread Runnable, because another
                            // request thread may overwrite jo before that Runnable runs.
                            final JSONObject reply = jo;
                            if (jo.getBoolean("status")) {
                                handler.obtainMessage(4, gson.fromJson(msg, Model_tyre.class)).sendToTarget();
                            } else {
                                Tyre.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // The indicator is stopped before getString, which
                                            // throws when the reply has no msg. A missing msg
                                            // therefore still ends the loading, just without a
                                            // toast.
                                            animationDrawable.stop();
                                            jiasi.setVisibility(View.GONE);
                                            Toast.makeText(Tyre.this, reply.getString("msg"), Toast.LENGTH_SHORT).show();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        showLoadFailed();
                    }

                }
            }).start();
        } else {
            animationDrawable.stop();
            jiasi.setVisibility(View.GONE);
            Toast.makeText(Tyre.this, "网络无连接", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            // Reloads the full list. When message 1 arrives it sets seach_flag to true, so later
            // sorts no longer add keywords.
            case R.id.ll_all_tyre:
                all_tyre.setTextColor(getResources().getColor(R.color.an_hong));
                sell_num.setTextColor(getResources().getColor(R.color.white));
                price.setTextColor(getResources().getColor(R.color.white));
                cousor1.setBackgroundColor(getResources().getColor(R.color.an_hong));
                cousor2.setBackgroundColor(getResources().getColor(R.color.white));
                cousor3.setBackgroundColor(getResources().getColor(R.color.white));
                animationDrawable.start();
                jiasi.setVisibility(View.VISIBLE);
                getTyreShop();
                break;
            case R.id.ll_sell_num:
                animationDrawable.start();
                jiasi.setVisibility(View.VISIBLE);
                all_tyre.setTextColor(getResources().getColor(R.color.white));
                sell_num.setTextColor(getResources().getColor(R.color.an_hong));
                price.setTextColor(getResources().getColor(R.color.white));
                cousor1.setBackgroundColor(getResources().getColor(R.color.white));
                cousor2.setBackgroundColor(getResources().getColor(R.color.an_hong));
                cousor3.setBackgroundColor(getResources().getColor(R.color.white));
                // Passes the current toggle by value, so the worker thread keeps this order even
                // if num flips while it runs.
                getNumShopList(num);
                break;
            case R.id.ll_price:
                animationDrawable.start();
                jiasi.setVisibility(View.VISIBLE);
                all_tyre.setTextColor(getResources().getColor(R.color.white));
                sell_num.setTextColor(getResources().getColor(R.color.white));
                price.setTextColor(getResources().getColor(R.color.an_hong));
                cousor1.setBackgroundColor(getResources().getColor(R.color.white));
                cousor2.setBackgroundColor(getResources().getColor(R.color.white));
                cousor3.setBackgroundColor(getResources().getColor(R.color.an_hong));
                // Sends the current price order; the reply flips it for the next tap.
                getPriceShopList(price_list);
                break;
        }
    }

    /**
     * Posts price_order to Url.num_pai and sends message 3 on success; its error handling matches
     * the search request. The parameter hides the field of the same name, so the body uses the
     * value passed in from onClick.
     */
    private void getPriceShopList(final int price_list) {
        boolean isNet = InternetUtil.isNetworkConnected(Tyre.this);
        if (isNet) {
            new Thread(new Runnable() {
                @Override
                public void run() {

                    RequestBody formBody;
                    // seach_flag is read when the thread runs. For example, after a successful
                    // search it is false, so a first price tap sends price_order=1 together with
                    // the search text as keywords.
                    if (seach_flag) {
                        formBody = new FormEncodingBuilder()
                                .add("price_order", "" + price_list)
                                .build();
                    } else {
                        String con = seach_type.getText().toString();
                        formBody = new FormEncodingBuilder()
                                .add("price_order", "" + price_list)
                                .add("keywords", con)
                                .build();
                    }
                    final Request request = new Request.Builder()
                            .url(Url.num_pai)
                            .post(formBody)
                            .build();
                    try {
                        Response response = mOkHttpClient.newCall(request).execute();
                        if (!response.isSuccessful()) {
                            response.body().close();
                            throw new IOException("Unexpected code " + response);
                        }
                        final String msg = response.body().string();
                        try {
                            jo = new JSONObject(msg);
                            final JSONObject reply = jo;
                            if (jo.getBoolean("status")) {
                                handler.obtainMessage(3, gson.fromJson(msg, Model_tyre.class)).sendToTarget();
                            } else {
                                Tyre.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            animationDrawable.stop();
                                            jiasi.setVisibility(View.GONE);
                                            Toast.makeText(Tyre.this, reply.getString("msg"), Toast.LENGTH_SHORT).show();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        showLoadFailed();
                    }

                }
            }).start();
        } else {
            animationDrawable.stop();
            jiasi.setVisibility(View.GONE);
            Toast.makeText(Tyre.this, "网络无连接", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Works like the price sort but sends sellcount_order and posts message 2, which flips num.
     */
    private void getNumShopList(final int num) {
        boolean isNet = InternetUtil.isNetworkConnected(Tyre.this);
        if (isNet) {

            new Thread(new Runnable() {
                @Override
                public void run() {

                    RequestBody formBody;
                    if (seach_flag) {
                        formBody = new FormEncodingBuilder()
                                .add("sellcount_order", "" + num)
                                .build();
                    } else {
                        String con = seach_type.getText().toString();
                        formBody = new FormEncodingBuilder()
                                .add("sellcount_order", "" + num)
                                .add("keywords", con)
                                .build();
                    }
                    final Request request = new Request.Builder()
                            .url(Url.num_pai)
                            .post(formBody)
                            .build();
                    try {
                        Response response = mOkHttpClient.newCall(request).execute();
                        if (!response.isSuccessful()) {
                            response.body().close();
                            throw new IOException("Unexpected code " + response);
                        }
                        final String msg = response.body().string();
                        try {
                            jo = new JSONObject(msg);
                            final JSONObject reply = jo;
                            if (jo.getBoolean("status")) {
                                handler.obtainMessage(2, gson.fromJson(msg, Model_tyre.class)).sendToTarget();
                            } else {
                                Tyre.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            animationDrawable.stop();
                                            jiasi.setVisibility(View.GONE);
                                            Toast.makeText(Tyre.this, reply.getString("msg"), Toast.LENGTH_SHORT).show();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        showLoadFailed();
                    }

                }
            }).start();
        } else {
            // With no network there is no thread, so the loading ends right here on the calling
            // thread.
            animationDrawable.stop();
            jiasi.setVisibility(View.GONE);
            Toast.makeText(Tyre.this, "网络无连接", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called from worker threads and OkHttp callbacks, so the stop, hide and toast are posted to
     * the main thread.
     */
    private void showLoadFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                animationDrawable.stop();
                jiasi.setVisibility(View.GONE);
                Toast.makeText(Tyre.this, "加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
