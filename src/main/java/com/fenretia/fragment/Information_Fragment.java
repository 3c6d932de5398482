/*
 * Shows article categories in a horizontal RecyclerView and the articles of the chosen category in
 * a ListView below it. getType loads the categories on a plain thread. Message 1 then installs the
 * category adapter and requests the first category's articles. Each getArticl call increments
 * articleRequest and tags its reply with that value in arg1. The handler drops messages 2
 * (articles) and 3 (none or failure) whose tag is stale, so only the newest category choice
 * updates the list. Tapping a category shows the spinner again, requests its articles and recolors
 * the visible titles.
 */
package com.fenretia.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.fenretia.activity.Article_detail;
import com.fenretia.adapter.Aticle_adapter;
import com.fenretia.adapter.Rc_title_adpter;
import com.fenretia.model.Article;
import com.fenretia.model.Infor_type;
import com.fenretia.model.Url;
import com.fenretia.util.InternetUtil;
import com.fenretia.util.RecyclerItemClickListener;
import com.fenretia.util.StatusBarCompat;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class Information_Fragment extends Fragment {

    View view;
    RecyclerView title;
    private OkHttpClient client = new OkHttpClient();
    private JSONObject jo = new JSONObject();
    LinearLayoutManager linearLayoutManager;
    /**
     * Written on the getType worker thread before message 1 is sent, then read on the main thread
     * by the handler and the category click listener.
     */
    Infor_type it;
    /**
     * Set only from an accepted message 2. Article list positions index ac.getInfor().
     */
    Article ac;
    /**
     * Incremented only in getArticl, which is called from the handler or the click listener on the
     * main thread. Worker threads hold only their own copy in token.
     */
    private int articleRequest;
    private ImageView jiasi;
    AnimationDrawable animationDrawable;
    ListView lv_article;
    private TextView none_article;

    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    Rc_title_adpter rta = new Rc_title_adpter(getActivity(), it);
                    title.setAdapter(rta);

                    // Selects the first category automatically, so the category list must have at
                    // least one entry.
                    getArticl(it.getInfor().get(0).getId());
                    break;
                case 2:
                    // Example: tapping category A sends token 1, then tapping B sends token 2. If
                    // A's reply arrives late, its arg1 1 is not 2, so it is ignored and B's result
                    // stays shown.
                    if (msg.arg1 != articleRequest) {
                        break;
                    }
                    // The model arrives in msg.obj rather than through a field, so a stale reply
                    // never overwrites ac.
                    ac = (Article) msg.obj;
                    Aticle_adapter aa = new Aticle_adapter(getActivity(), ac);
                    lv_article.setAdapter(aa);
                    animationDrawable.stop();

                    jiasi.setVisibility(View.GONE);
                    none_article.setVisibility(View.GONE);
                    lv_article.setVisibility(View.VISIBLE);

                    break;
                case 3:
                    // getType's failure messages carry the counter value read when getType
                    // started. They pass this check only if no getArticl call has happened since.
                    if (msg.arg1 != articleRequest) {
                        break;
                    }
                    // Hides the list and shows the empty-text view instead.
                    lv_article.setVisibility(View.GONE);
                    animationDrawable.stop();

                    jiasi.setVisibility(View.GONE);
                    none_article.setVisibility(View.VISIBLE);
            }
        }
    };

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        StatusBarCompat.compat(getActivity(), getResources().getColor(R.color.top_status));
        view = inflater.inflate(R.layout.informationfragment, null);
        title = (RecyclerView) view.findViewById(R.id.rc_article);
        none_article = (TextView) view.findViewById(R.id.none_article);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        // Lays category titles out as a horizontal strip.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        title.setLayoutManager(linearLayoutManager);

        jiasi = (ImageView) view.findViewById(R.id.jiasi);
        jiasi.setImageResource(R.drawable.refresh_refreshing);
        animationDrawable = (AnimationDrawable) jiasi.getDrawable();
        animationDrawable.start();
        // Starts before lv_article is looked up. This works because results come through the
        // main-thread handler and run only after onCreateView returns.
        getType();
        lv_article = (ListView) view.findViewById(R.id.lv_article);
        lv_article.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(getActivity(), Article_detail.class);
                // Uses the current ac, which matches the rows because the adapter was built from
                // that same model.
                i.putExtra("id",ac.getInfor().get(position).getId());
                startActivity(i);
            }
        }
        );
        title.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {


                // The category id becomes the type form field in getArticl's request.
                String id = it.getInfor().get(position).getId();
                animationDrawable.start();
                jiasi.setVisibility(View.VISIBLE);
                getArticl(id);
                View v;
                TextView w;

                // findViewByPosition returns only attached views. The clicked cell turns orange
                // and the other visible cells turn black, while off-screen cells keep whatever
                // color they had.
                for (int i = 0; i < it.getInfor().size(); i++) {
                    if (position != i) {
                        v = linearLayoutManager
                                .findViewByPosition(i);

                        // items scrolled off screen have no view
                        if (v != null) {
                            TextView w1 = (TextView) v
                                    .findViewById(R.id.item_title);
                            w1.setTextColor(getResources().getColor(R.color.black));
                        }

                    } else {
                        // The clicked cell is taken from the view passed to onItemClick, not from
                        // the layout manager.
                        w = (TextView) view.findViewById(R.id.item_title);
                        w.setTextColor(getResources().getColor(
                                R.color.orange));

                    }
                }


            }
        }));


        return view;
    }

    private void getArticl(final String id) {
        // Pre-increment gives each call a fresh token. For example, the third call captures 3, and
        // every reply from earlier calls is then dropped.
        final int token = ++articleRequest;
        boolean isNet = InternetUtil.isNetworkConnected(getActivity());
        // Without a network only a toast appears and no message is posted. Because the counter was
        // already bumped, any earlier in-flight reply will be ignored.
        if (isNet) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    RequestBody formBody = new FormEncodingBuilder()
                            .add("type", id)
                            .build();

                    Request request = new Request.Builder()
                            .url(Url.article)
                            .post(formBody)
                            .build();
                    try {
                        // execute() blocks until the response arrives, which is why the call runs
                        // on a new Thread.
                        Response response = client.newCall(request).execute();
                        // A non-2xx reply closes the body and throws into the outer catch, which
                        // posts message 3 with this token.
                        if (!response.isSuccessful()) {
                            response.body().close();
                            throw new IOException("Unexpected code " + response);
                        }
                        String msg = response.body().string();
                        try {
                            // A local object that shadows the field, so this worker does not share
                            // jo with other threads.
                            JSONObject jo = new JSONObject(msg);
                            if (jo.getBoolean("status")) {
                                Gson gson = new Gson();

                                // obtainMessage(what, arg1, arg2, obj) carries the token in arg1
                                // and the parsed model in obj.
                                handler.obtainMessage(2, token, 0, gson.fromJson(msg, Article.class)).sendToTarget();

                            } else {
                                handler.obtainMessage(3, token, 0).sendToTarget();

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.obtainMessage(3, token, 0).sendToTarget();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        handler.obtainMessage(3, token, 0).sendToTarget();
                    }
                }
            }).start();
        } else {

            Toast.makeText(getActivity(), "网络无连接", Toast.LENGTH_SHORT).show();
        }
    }


    private void getType() {
        // Reads the counter without incrementing it, so getType's failure messages take the tag of
        // the latest getArticl call at that moment.
        final int token = articleRequest;
        boolean isNet = InternetUtil.isNetworkConnected(getActivity());
        if (isNet) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    RequestBody formBody = new FormEncodingBuilder()
                            .build();

                    Request request = new Request.Builder()
                            .url(Url.Newstype)
                            .post(formBody)
                            .build();
                    try {
                        Response response = client.newCall(request).execute();
                        if (!response.isSuccessful()) {
                            response.body().close();
                            throw new IOException("Unexpected code " + response);
                        }
                        String msg = response.body().string();
                        try {
                            // Unlike getArticl, this writes the shared field jo from the worker
                            // thread.
                            jo = new JSONObject(msg);
                            if (jo.getBoolean("status")) {
                                Gson gson = new Gson();

                                // it is assigned before sendEmptyMessage(1), so the handler finds
                                // it set when message 1 runs.
                                it = gson.fromJson(msg, Infor_type.class);
                                handler.sendEmptyMessage(1);
                            } else {
                                handler.obtainMessage(3, token, 0).sendToTarget();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.obtainMessage(3, token, 0).sendToTarget();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        handler.obtainMessage(3, token, 0).sendToTarget();
                    }
                }
            }).start();
        } else {
            Toast.makeText(getActivity(), "网络无连接", Toast.LENGTH_SHORT).show();
        }
    }

}
