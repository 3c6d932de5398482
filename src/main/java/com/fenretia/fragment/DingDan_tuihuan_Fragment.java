/*
 * Loads a list of orders for the user with order_type 3 and shows it in tuihuan_lv. onCreateView
 * inflates fragment_tuihuan, starts the jiasi animation and calls getTuihuan. getTuihuan checks
 * the network and then posts client_id and order_type to Url.search_order from a new thread with a
 * blocking OkHttp call. The worker fills ad through Gson when the reply's status is true and posts
 * message 1; a false status, an unreadable reply or any IOException posts message 2. The handler
 * sets a Tuihuan_adapter or shows nondd, and both cases stop the animation and hide jiasi.
 */
package com.fenretia.fragment;

import android.graphics.drawable.AnimationDrawable;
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
import com.fenretia.adapter.Tuihuan_adapter;
import com.fenretia.model.All_dingdan;
import com.fenretia.model.Url;
import com.fenretia.model.User;
import com.fenretia.util.InternetUtil;
import com.fenretia.util.StatusBarCompat;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class DingDan_tuihuan_Fragment extends Fragment {
    /**
     * Inflated root, set before getTuihuan runs; case 1 looks up tuihuan_lv through it.
     */
    View view;
    ImageView nondd;
    /**
     * Set on the worker thread before message 1 is queued and read only by case 1.
     */
    All_dingdan ad;
    private ImageView jiasi;
    AnimationDrawable animationDrawable;
    private Tuihuan_adapter tha;

    private OkHttpClient client = new OkHttpClient();
    /**
     * Overwritten by each reply; only "status" is taken from it.
     */
    private JSONObject jo=new JSONObject();
    /**
     * Bound to the Looper of the thread that creates the fragment, so the view changes in
     * handleMessage run there and not on the worker thread.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // what 1 means status was true and ad is filled. An empty or null infor leaves the
                // list without an adapter and shows nondd.
                case 1:
                    if (ad.getInfor()!=null&&ad.getInfor().size()>0){
                        ListView lv = (ListView) view.findViewById(R.id.tuihuan_lv);
                        // A fresh adapter is built for each successful load and is also handed the
                        // ListView.
                        tha= new Tuihuan_adapter(getActivity(),ad,lv);
                        lv.setAdapter(tha);
                    }else{
                        nondd.setVisibility(View.VISIBLE);
                    }
                    animationDrawable.stop();
                    jiasi.setVisibility(View.GONE);
                    break;
                // what 2 means status was false or the request failed, and the empty image is shown.
                case 2:
                    nondd.setVisibility(View.VISIBLE);
                    animationDrawable.stop();
                    jiasi.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        StatusBarCompat.compat(getActivity(), getResources().getColor(R.color.top_status));
        view=inflater.inflate(R.layout.fragment_tuihuan, container, false);
        jiasi= (ImageView) view.findViewById(R.id.jiasi);
        nondd= (ImageView) view.findViewById(R.id.nonedd);
        jiasi.setImageResource(R.drawable.refresh_refreshing);
        // Works only when refresh_refreshing is an AnimationDrawable; otherwise the cast throws
        // ClassCastException.
        animationDrawable = (AnimationDrawable) jiasi.getDrawable();
        animationDrawable.start();
        // Called after the animation starts; message 1 or 2 stops it, and a missing network stops
        // it directly.
        getTuihuan();
        return view;
    }

    private void getTuihuan() {
        // The check runs before any thread starts. With no network no message is sent, and the
        // branch below hides jiasi itself.
        boolean isNet = InternetUtil.isNetworkConnected(getActivity());
        if(isNet) {
            // execute() below blocks, and Android forbids network calls on the main thread, so the
            // request runs on its own thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    RequestBody formBody = new FormEncodingBuilder()
                            .add("client_id", User.getId())
                            .add("order_type","3")
                            .build();
                    Request request = new Request.Builder()
                            .url(Url.search_order)
                            .post(formBody)
                            .build();
                    try {
                        Response response = client.newCall(request).execute();
                        // A non-2xx status is rethrown as IOException and handled below.
                        if (!response.isSuccessful()) {
                            // Closing the body releases the connection before the reply is
                            // discarded.
                            response.body().close();
                            throw new IOException("Unexpected code " + response);
                        }
                        // Reads the whole body; an IOException here also ends in message 2.
                        String msg = response.body().string();
                        try {
                            jo = new JSONObject(msg);
                            // JSONException, when "status" is absent or not a boolean, sends
                            // message 2.
                            boolean status = jo.getBoolean("status");
                            if (status) {
                                Gson gson = new Gson();
                                // Gson reads the same text into All_dingdan. ad is assigned before
                                // message 1 is queued, so the handler sees it.
                                ad = gson.fromJson(msg, All_dingdan.class);
                                handler.sendEmptyMessage(1);
                            }else{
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
        }else{
            Toast.makeText(getActivity(), "网络无连接", Toast.LENGTH_SHORT).show();
            animationDrawable.stop();
            jiasi.setVisibility(View.GONE);
        }
    }
}
