/*
 * Loads a shop's return orders into a list while a spinning image plays. onCreateView finds the
 * views, starts the animation, then calls getTuihuo. getTuihuo posts the shop id with status "5"
 * to the shop order endpoint on a new thread, checks the JSON "status" flag, and uses Gson to map
 * the same text into All_dingdan. It passes the outcome back through the Handler as message 1
 * (parsed) or 2 (anything else). The parsed reply sits in the shared field ad, which the worker
 * thread writes before sending message 1 and the handler reads only on message 1.
 */
package com.fenretia.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.fenretia.adapter.DingDan_mana_tuihuo_adapter;
import com.fenretia.model.All_dingdan;
import com.fenretia.model.Url;
import com.fenretia.model.User;
import com.fenretia.util.InternetUtil;
import com.fenretia.util.StatusBarCompat;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class Shop_dingdan_mana_tuihuo extends Fragment {
    private ListView manager_fahuo;
    private OkHttpClient mOkHttpClient = new OkHttpClient();
    /**
     * Replaced with a new object on the worker thread for each reply; it is only used to read the
     * status flag.
     */
    private JSONObject jo = new JSONObject();
    /**
     * Written on the worker thread just before message 1 is queued, so the handler reads the
     * finished parse.
     */
    All_dingdan ad;
    DingDan_mana_tuihuo_adapter dmfa;
    AnimationDrawable animationDrawable;
    private ImageView jiasi;
    MediaRecorder mRecorders = new MediaRecorder();
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, and
     * the view calls in handleMessage depend on that being the main thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (1 == msg.what) {
                // A null or empty infor list builds no adapter and leaves the list as it was, but
                // the spinner is still stopped below.
                if (ad.getInfor() != null && ad.getInfor().size() > 0) {
                    dmfa = new DingDan_mana_tuihuo_adapter(getActivity(), ad, manager_fahuo);
                    manager_fahuo.setAdapter(dmfa);

                }
                // Both branches stop the animation and hide jiasi, so the spinner ends on success,
                // failure and no network alike.
                animationDrawable.stop();
                jiasi.setVisibility(View.GONE );
            } else {
                animationDrawable.stop();
                jiasi.setVisibility(View.GONE );
            }
        }
    };

    public View onCreateView(LayoutInflater inflater, ViewGroup
            container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        StatusBarCompat.compat(getActivity(), getResources().getColor(R.color.top_status));
        View view = inflater.inflate(R.layout.fragment_shop_fahuo, container, false);
        manager_fahuo = (ListView) view.findViewById(R.id.manager_fahuo);
        jiasi = (ImageView) view.findViewById(R.id.jiasi);
        jiasi.setImageResource(R.drawable.refresh_refreshing);
        // animationDrawable must be set before getTuihuo runs, because every message the handler
        // receives calls stop() on it.
        animationDrawable = (AnimationDrawable) jiasi.getDrawable();
        animationDrawable.start();
        getTuihuo();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the recorder created when the field was initialised, once the fragment is
        // destroyed.
        mRecorders.release();
    }

    /**
     * Posts shop_id with status "5" as a form. With no network it shows a toast and sends message 2,
     * which stops jiasi.
     */
    private void getTuihuo() {
        boolean isNet = InternetUtil.isNetworkConnected(getActivity());
        if (isNet) {
            RequestBody formBody = new FormEncodingBuilder()
                    .add("shop_id", User.getShop_id())
                    .add("status", "5")
                    .build();

            final Request request = new Request.Builder()
                    .url(Url.shop_order)
                    .post(formBody)
                    .build();
            // execute() blocks, so it runs on its own thread, and results reach the UI only
            // through handler messages.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Response response = mOkHttpClient.newCall(request).execute();
                        // A non-2xx reply becomes an IOException, which sends message 2 below.
                        if (!response.isSuccessful()) {
                            // The body is closed before throwing so the connection is released on
                            // an unsuccessful reply.
                            response.body().close();
                            throw new IOException("Unexpected code " + response);
                        }
                        // string() reads the whole body into memory and closes it, so the body can
                        // be read only once.
                        final String msg = response.body().string();
                        try {
                            jo = new JSONObject(msg);
                            // getBoolean throws JSONException when status is missing or not a
                            // boolean. That case also sends message 2.
                            if (jo.getBoolean("status")) {
                                Gson gson = new Gson();
                                // Gson parses the full text a second time into All_dingdan, and ad
                                // is read only after message 1.
                                ad = gson.fromJson(msg, All_dingdan.class);
                                handler.sendEmptyMessage(1);
                            } else {
                                handler.sendEmptyMessage(2);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(2);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(2);
                    }
                }
            }).start();
        } else {
            Toast.makeText(getActivity(), "网络无连接", Toast.LENGTH_SHORT).show();
            // The message is queued rather than handled at once, so the spinner stops after
            // onCreateView has returned the view.
            handler.sendEmptyMessage(2);
        }
    }
}
