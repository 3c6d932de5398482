/*
 * Searches shops by a typed keyword and lists the matches. Tapping the search label shows and
 * starts the loading animation and hides the keyboard. When the network is up it then posts type 1
 * and the trimmed keyword to Url.home_search on a worker thread. A true status lets Gson map the
 * body into Shop_list_list, stored in hs, and message 1 makes the handler show it through
 * Vip_shop_lvadapter. A false status shows the server's msg, and an IO failure or missing network
 * shows a fixed toast. Tapping a result opens Shop_detail with its shop id.
 */
package com.fenretia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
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
 * 搜索
 */
public class Home_search_activity extends Activity implements View.OnClickListener {
    private ImageView back, jiasi;
    private TextView search;
    private EditText search_infor;
    /**
     * Holds the latest search result; each successful search replaces it, and the handler and row
     * clicks read it.
     */
    Shop_list_list hs;
    private ListView search_list;
    private ArrayAdapter<CharSequence> province_adapter;
    private JSONObject jo = new JSONObject();
    private OkHttpClient client = new OkHttpClient();
    /**
     * Taken from jiasi's drawable again on every search click.
     */
    AnimationDrawable animationDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.compat(this, getResources().getColor(R.color.top_status));
        setContentView(R.layout.activity_home_search);
        initView();
        // jiasi is looked up here rather than in initView; it is set before the click listener is
        // attached, so it exists by the first search.
        jiasi = (ImageView) findViewById(R.id.jiasi);
        search.setOnClickListener(this);
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        search_infor = (EditText) findViewById(R.id.search_infor);
        search = (TextView) findViewById(R.id.tv_search);
        search_list = (ListView) findViewById(R.id.search_list);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Home_search_activity.this.finish();
            }
        });
        search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent i = new Intent(Home_search_activity.this, Shop_detail.class);
                // The tapped position indexes hs.getInfor(), the data from the most recent
                // successful search.
                i.putExtra("shop_id", hs.getInfor().get(position).getId());

                startActivity(i);
            }
        });
    }

    private class MySpinnerAdapter extends ArrayAdapter {
        public MySpinnerAdapter(Context context, int resource,
                                int textViewResourceId, String[] objects) {
            super(context, resource, textViewResourceId, objects);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search:
                // Shown again on each search because every finished request hides it.
                jiasi.setVisibility(View.VISIBLE);
                jiasi.setImageResource(R.drawable.refresh_refreshing);
                // The cast works only because refresh_refreshing inflates to an AnimationDrawable.
                animationDrawable = (AnimationDrawable) jiasi.getDrawable();
                animationDrawable.start();
                InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Toggles the soft keyboard, which after typing in search_infor normally closes
                // it.
                m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                boolean isNet = InternetUtil.isNetworkConnected(Home_search_activity.this);
                if (isNet) {
                    // The request blocks, so it runs off the main thread; results return through
                    // the handler or runOnUiThread.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // The keyword is read and trimmed when the thread runs; an empty
                            // keyword is still sent.
                            RequestBody formBody = new FormEncodingBuilder()
                                    .add("type", "1")
                                    .add("keywords", search_infor.getText().toString().trim()).build();
                            final Request request = new Request.Builder()
                                    .url(Url.home_search).post(formBody).build();
                            try {
                                Response response = client.newCall(request)
                                        .execute();
                                if (response.isSuccessful()) {
                                    String msg = response.body().string();
                                    try {
                                        jo = new JSONObject(msg);
                                        boolean jstate = jo.getBoolean("status");
                                        if (jstate) {
                                            Gson gson = new Gson();
                                            hs = gson.fromJson(msg,
                                                    Shop_list_list.class);
                                            // Message 1 hands the stored hs to the main-thread
                                            // handler for display.
                                            handler.sendEmptyMessage(1);
                                        } else {
                                            Home_search_activity.this
                                                    .runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                Toast.makeText(
                                                                        Home_search_activity.this,
                                                                        jo.getString("msg"), Toast.LENGTH_SHORT).show();
                                                                animationDrawable
                                                                        .stop();
                                                                jiasi.setVisibility(View.GONE);
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }

                                                        }

                                                    });
                                        }
                                    } catch (JSONException e) {
                                        // A malformed body is only logged, and the loading
                                        // animation keeps running in that case.
                                        e.printStackTrace();
                                    }
                                } else {
                                    // Closing the body frees the connection, and the thrown
                                    // IOException reaches the catch below, which shows the
                                    // request-failed toast.
                                    response.body().close();
                                    throw new IOException("Unexpected code " + response);
                                }
                            } catch (IOException e1) {
                                e1.printStackTrace();
                                Home_search_activity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(Home_search_activity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                                        animationDrawable.stop();
                                        jiasi.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }
                    }).start();

                } else {
                    // With no network no thread starts, so the indicator started above is stopped
                    // here.
                    Toast.makeText(Home_search_activity.this, "网络无连接", Toast.LENGTH_SHORT)
                            .show();
                    animationDrawable.stop();
                    jiasi.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Each successful search builds a new adapter, replacing the previous results
                    // in the list.
                    Vip_shop_lvadapter hsa = new Vip_shop_lvadapter(Home_search_activity.this,
                            hs);
                    search_list.setAdapter(hsa);
                    animationDrawable.stop();
                    jiasi.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };
}
