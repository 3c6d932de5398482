/*
 * Loads one list of orders for the user and shows it. onCreateView inflates fragment_shouhuo,
 * starts the jiasi loading animation and calls getShouhuo. getShouhuo checks the network and then,
 * on a new thread, posts client_id from User.getId() and order_type 1 to Url.search_order with a
 * blocking OkHttp call. The worker reads status from the reply, fills ad through Gson when it is
 * true, and reports the outcome to handler as message 1, 2 or 3. The handler sets a
 * Shouhuo_adapter on shouhuo_lv, shows nondd or shows a toast, and each case stops the animation
 * and hides jiasi.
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
import com.fenretia.adapter.Shouhuo_adapter;
import com.fenretia.model.All_dingdan;
import com.fenretia.model.Url;
import com.fenretia.model.User;
import com.fenretia.util.InternetUtil;
import com.fenretia.util.StatusBarCompat;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class DingDan_shouhuo_Fragment extends Fragment {
    /**
     * Root of the inflated layout. Case 1 finds shouhuo_lv through it, and it is set before
     * getShouhuo runs, so it is ready when any message arrives.
     */
    View view;
    ImageView nondd;
    /**
     * Written on the worker thread just before message 1 is sent and read only in case 1, so
     * sending the message orders the write before the read.
     */
    All_dingdan ad;
    private ImageView jiasi;
    /**
     * Frame animation of jiasi. It is started in onCreateView and stopped by every handler case
     * and by the no-network branch.
     */
    AnimationDrawable animationDrawable;
    private Shouhuo_adapter sha;

    private OkHttpClient client = new OkHttpClient();
    /**
     * Replaced by the parsed reply on each response. Only "status" is read from it; the full list
     * comes from Gson.
     */
    private JSONObject jo=new JSONObject();
    /**
     * This Handler binds to the Looper of the thread that builds the fragment. The worker thread
     * in getShouhuo posts here so that views are only touched on that thread.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    // Reached only when status was true. A null or empty infor sets no adapter and
                    // leaves nondd hidden, so the screen only loses the loading image.
                    if (ad.getInfor()!=null&&ad.getInfor().size()>0){
                        ListView lv = (ListView) view.findViewById(R.id.shouhuo_lv);
                        // A new adapter is built for each successful load and is also given the
                        // ListView.
                        sha= new Shouhuo_adapter(getActivity(),ad,lv);
                        lv.setAdapter(sha);
                    }
                    animationDrawable.stop();
                    jiasi.setVisibility(View.GONE);
                    break;
                case 2:
                    // status was false, so the nondd image takes the place of the list.
                    nondd.setVisibility(View.VISIBLE);
                    animationDrawable.stop();
                    jiasi.setVisibility(View.GONE);
                    break;
                // what 3 means the request failed or the reply could not be read.
                case 3:
                    animationDrawable.stop();
                    jiasi.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        StatusBarCompat.compat(getActivity(), getResources().getColor(R.color.top_status));
        view=inflater.inflate(R.layout.fragment_shouhuo, container, false);
        jiasi= (ImageView) view.findViewById(R.id.jiasi);
        nondd= (ImageView) view.findViewById(R.id.nonedd);
        jiasi.setImageResource(R.drawable.refresh_refreshing);
        // The cast holds only when refresh_refreshing inflates to an AnimationDrawable; any other
        // drawable throws ClassCastException here.
        animationDrawable = (AnimationDrawable) jiasi.getDrawable();
        animationDrawable.start();
        // The request starts after the animation does, so the animation runs until message 1, 2
        // or 3 stops it. With no network it is stopped at once.
        getShouhuo();
        return view;
    }

    private void getShouhuo() {
        // The check runs on the calling thread, so the no-network branch can change views directly
        // without the handler.
        boolean isNet = InternetUtil.isNetworkConnected(getActivity());
        if(isNet) {
            // execute() blocks until the reply arrives, so the call runs off the main thread,
            // where Android throws NetworkOnMainThreadException for network use.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    RequestBody formBody = new FormEncodingBuilder()
                            .add("client_id", User.getId())
                            .add("order_type","1")
                            .build();
                    Request request = new Request.Builder()
                            .url(Url.search_order)
                            .post(formBody)
                            .build();
                    try {
                        Response response = client.newCall(request).execute();
                        // A non-2xx reply becomes an IOException and ends in the outer catch,
                        // where it is logged and message 3 is posted.
                        if (!response.isSuccessful()) {
                            // The body is closed before throwing so the connection is released
                            // even though the reply is dropped.
                            response.body().close();
                            throw new IOException("Unexpected code " + response);
                        }
                        // string() reads the whole body into memory; an IOException here also ends
                        // in message 3.
                        String msg = response.body().string();
                        try {
                            jo = new JSONObject(msg);
                            // getBoolean throws JSONException when "status" is missing or not a
                            // boolean. In that case message 3 is posted.
                            boolean status = jo.getBoolean("status");
                            if (status) {
                                Gson gson = new Gson();
                                // Gson parses the same text again into All_dingdan; ad is set
                                // before the message is queued.
                                ad = gson.fromJson(msg, All_dingdan.class);
                                handler.sendEmptyMessage(1);
                            }else{
                                handler.sendEmptyMessage(2);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(3);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(3);
                    }
                }
            }).start();
        }else{
            // Nothing is posted in this branch, so the handler never runs and the animation is
            // stopped here instead.
            Toast.makeText(getActivity(), "网络无连接", Toast.LENGTH_SHORT).show();
            animationDrawable.stop();
            jiasi.setVisibility(View.GONE);
        }
    }
}
