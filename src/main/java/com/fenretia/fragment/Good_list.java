/*
 * Shows the current user's shop goods in a grid, loaded by posting the user name to a server
 * endpoint with OkHttp. The request runs asynchronously. Its callback parses the JSON off the main
 * thread, stores the model in sc and posts message 1 or 2 to the handler. The handler then
 * installs or clears the adapter and stops both the loading animation and the pull-to-refresh
 * header. Pull-down refresh sends the same request again, and tapping a cell opens the detail
 * screen for the good at that index in sc.
 */
package com.fenretia.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import cn.bingoogolapple.refreshlayout.BGAMeiTuanRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.example.MyGridView;
import com.google.gson.Gson;
import com.welvatro.cjzx.R;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.fenretia.activity.Good_detail;
import com.fenretia.adapter.MyShopGood_adpater;
import com.fenretia.model.Myshopgood;
import com.fenretia.model.Url;
import com.fenretia.model.User;
import com.fenretia.util.StatusBarCompat;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class Good_list extends Fragment implements BGARefreshLayout.BGARefreshLayoutDelegate {


    View view;
    MyGridView lv;
    AnimationDrawable animationDrawable;
    /**
     * Latest parsed response, written on the OkHttp callback thread and read by the handler and
     * the item click listener, so grid positions index sc.getInfor().
     */
    Myshopgood sc;
    private ImageView jiasi;
    private BGARefreshLayout mRefreshLayout;
    private SharedPreferences sp;

    /**
     * Replaced on every response and only used to read the status flag before Gson parses the same
     * text.
     */
    private JSONObject jo = new JSONObject();
    OkHttpClient mOkHttpClient = new OkHttpClient();
    MediaRecorder mRecorders = new MediaRecorder();


    private MyShopGood_adpater sca;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, and all
     * view changes after a network reply happen here.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case 1:
                    // An empty or missing list clears the adapter, so a refresh that returns no
                    // goods removes the old cells instead of leaving them on screen.
                    if (sc.getInfor() != null && sc.getInfor().size() > 0) {
                        sca = new MyShopGood_adpater(getActivity(), sc);
                        lv.setAdapter(sca);
                    } else {
                        lv.setAdapter(null);
                    }
                    animationDrawable.stop();
                    jiasi.setVisibility(View.GONE);
                    // Without endRefreshing the pull-down header would stay open after a refresh
                    // started in onBGARefreshLayoutBeginRefreshing.
                    mRefreshLayout.endRefreshing();

                    break;
                // Covers network failure, a false status and unparsable JSON, and keeps whatever
                // adapter was already set.
                case 2:

                    animationDrawable.stop();
                    jiasi.setVisibility(View.GONE);
                    mRefreshLayout.endRefreshing();
                    break;

            }
        }
    };

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        StatusBarCompat.compat(getActivity(), getResources().getColor(R.color.top_status));
        view = inflater.inflate(R.layout.my_good_list, container, false);
        // Must run before the lines below, which use jiasi and mRefreshLayout.
        initView();
        jiasi.setImageResource(R.drawable.refresh_refreshing);
        // The cast requires refresh_refreshing to be an animation drawable, and start() begins its
        // frames until the handler stops them.
        animationDrawable = (AnimationDrawable) jiasi.getDrawable();
        animationDrawable.start();

        // The request starts before initFresh sets the delegate, but its result is delivered
        // through the handler, so the order does not matter.
        getMyShopGood();
        initFresh();


        return view;
    }

    private void getMyShopGood() {

        RequestBody formBody = new FormEncodingBuilder()
                .add("username", User.username)
                .build();

        final Request request = new Request.Builder()
                .url(Url.myshopgood)
                .post(formBody)
                .build();

        Call call = mOkHttpClient.newCall(request);
        // enqueue runs the call on OkHttp's own thread, which is why the callbacks only post
        // messages instead of touching views.
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(2);

            }

            @Override
            public void onResponse(Response response) throws IOException {
                // string() reads the whole body into memory and closes it.
                String htmlStr = response.body().string();
                Gson gson = new Gson();
                try {
                    jo = new JSONObject(htmlStr);
                    // getBoolean throws JSONException when status is missing or not a boolean, and
                    // that path also ends in message 2.
                    if (jo.getBoolean("status")) {
                        sc = gson.fromJson(htmlStr, Myshopgood.class);
                        handler.sendEmptyMessage(1);

                    } else {

                        handler.sendEmptyMessage(2);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(2);
                }

            }
        });
    }


    private void initView() {
        lv = (MyGridView) view.findViewById(R.id.my_good_gv);
        jiasi = (ImageView) view.findViewById(R.id.jiasi);
        mRefreshLayout = (BGARefreshLayout) view.findViewById(R.id.rl_refresh);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                      @Override
                                      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                          Intent i = new Intent(getActivity(), Good_detail.class);
                                          // The position is used directly as an index into sc, and
                                          // the second extra is always sent empty.
                                          i.putExtra("good_id", sc.getInfor().get(position).getId());
                                          i.putExtra("good_id2", "");
                                          startActivity(i);

                                      }
                                  }
        );

    }

    private void initFresh() {
        // Makes this fragment receive the begin-refreshing and load-more callbacks below.
        mRefreshLayout.setDelegate(this);

        BGAMeiTuanRefreshViewHolder meiTuanRefreshViewHolder = new BGAMeiTuanRefreshViewHolder(getActivity(), false);

        meiTuanRefreshViewHolder.setPullDownImageResource(R.mipmap.refresh_1);
        meiTuanRefreshViewHolder.setChangeToReleaseRefreshAnimResId(R.drawable.change_refresh);
        meiTuanRefreshViewHolder.setRefreshingAnimResId(R.drawable.refresh_refreshing);
        mRefreshLayout.setRefreshViewHolder(meiTuanRefreshViewHolder);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the recorder created with the fragment when the fragment is destroyed.
        mRecorders.release();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Refresh reuses the initial request, and either handler branch ends the refreshing state.
        getMyShopGood();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {

        // Loads nothing. Returning true keeps the load-more indicator showing, and the delayed
        // runnable ends it after 2000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.endLoadingMore();
            }
        }, 2000);
        return true;
    }
}
