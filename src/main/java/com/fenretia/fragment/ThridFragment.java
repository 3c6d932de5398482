/*
 * Shows the comments for one shop and lets the user open a screen to add one. onCreateView reads
 * shop_id from the arguments, inflates the layout, wires the add button in initView, and then
 * calls getDiscuss. getDiscuss posts shop_id to the comment endpoint on a new thread and uses Gson
 * to map a reply with a true status into Shop_discuss. It then returns to the UI through the
 * Handler. The parsed reply is shared through the field sd, which the worker thread writes before
 * message 1 and the handler reads on it. When there is no network, only a toast is shown and no
 * message is sent.
 */
package com.fenretia.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.fenretia.activity.Add_discuss;
import com.fenretia.adapter.Shop_discuss_adapter;
import com.fenretia.model.Shop_discuss;
import com.fenretia.model.Url;
import com.fenretia.util.InternetUtil;
import com.fenretia.util.StatusBarCompat;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Android re-creates fragments through the no-argument constructor. In that case shop_id comes
 * back from the arguments.
 */
@SuppressLint("ValidFragment")
public class ThridFragment extends Fragment {
    View v;
    private ListView shop_discuss;
    private TextView add_discuss;
    private Shop_discuss_adapter sda;
    OkHttpClient mOkHttpClient = new OkHttpClient();
    Shop_discuss sd;
    private JSONObject jo = new JSONObject();
    /**
     * Set by the one-argument constructor and read again from the arguments in onCreateView, so
     * the value used is whatever string was stored under "shop_id".
     */
    private String shop_id;

    /**
     * Leaves shop_id null until onCreateView reads it back from the arguments.
     */
    public ThridFragment() {
    }

    public ThridFragment(String shop_id) {
        this.shop_id = shop_id;
        // Kept in the arguments too, as Android re-creates the fragment through the empty constructor.
        Bundle args = new Bundle();
        args.putString("shop_id", shop_id);
        setArguments(args);
    }

    /**
     * What 1 is sent only after sd has been parsed; what 2 after a failed request or reply. A false
     * status sends nothing, so the list stays without an adapter.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Each message 1 builds a new adapter from the latest sd and replaces any
                    // earlier one.
                    sda = new Shop_discuss_adapter(getActivity(), sd);
                    shop_discuss.setAdapter(sda);
                    break;
                case 2:
                    // getActivity() returns null once the fragment is detached, and in that case
                    // the toast is skipped.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "获取评论失败", Toast.LENGTH_SHORT).show();
                    }
                    break;


            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup
            container, Bundle savedInstanceState) {
        // Overwrites the field on every view creation, so both constructors end with the value
        // stored in the arguments.
        shop_id = getArguments().getString("shop_id");
        StatusBarCompat.compat(getActivity(), getResources().getColor(R.color.top_status));
        v = inflater.inflate(R.layout.layout_thrid, container, false);
        // initView must run before getDiscuss, since message 1 sets the adapter on the
        // shop_discuss list that initView looks up.
        initView();
        getDiscuss();
        return v;
    }

    private void getDiscuss() {
        boolean isNet = InternetUtil.isNetworkConnected(getActivity());
        if (isNet) {
            RequestBody formBody = new FormEncodingBuilder()
                    .add("shop_id", shop_id)
                    .build();

            final Request request = new Request.Builder()
                    .url(Url.ShopComment_index)
                    .post(formBody)
                    .build();
            // The blocking call runs off the main thread, and sd and jo are written on that
            // thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Response response = mOkHttpClient.newCall(request).execute();
                        // A non-2xx reply is turned into an IOException, which is logged and reported.
                        if (!response.isSuccessful()) {
                            // The body is closed before throwing so the connection is released on
                            // an unsuccessful reply.
                            response.body().close();
                            throw new IOException("Unexpected code " + response);
                        }
                        // string() reads the whole body and closes it, so the same text is then
                        // given to both JSONObject and Gson.
                        final String msg = response.body().string();
                        try {
                            jo = new JSONObject(msg);
                            // A false status sends no message. A missing or non-boolean status
                            // throws JSONException, which is logged and reported.
                            if (jo.getBoolean("status")) {
                                Gson gson = new Gson();
                                // Gson maps the full reply into Shop_discuss, and jo is used only
                                // for the status check above.
                                sd = gson.fromJson(msg, Shop_discuss.class);
                                handler.sendEmptyMessage(1);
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
            // Only a toast appears here, with no message, so the list keeps no adapter until the
            // view is created again.
            Toast.makeText(getActivity(), "网络无连接", Toast.LENGTH_SHORT).show();
        }
    }


    private void initView() {
        shop_discuss = (ListView) v.findViewById(R.id.shop_discuss);
        add_discuss = (TextView) v.findViewById(R.id.add_discuss);
        //评论
        add_discuss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), Add_discuss.class);
                // The opened screen gets the shop being shown under the same "shop_id" key that
                // this fragment reads from its arguments.
                intent.putExtra("shop_id", shop_id);
                startActivity(intent);
            }
        });
    }
}
