/*
 * Shows a paged feed from Url.new_find in a ListView, with pull-to-refresh and load-more through
 * BGARefreshLayout, plus a bottom popup that opens PublishedActivity. getFind loads the first page
 * into af, both on creation and on each refresh. getFind2 posts the page_start and page_end kept
 * from the last page and puts its result in aff, which is then appended to af. Both start a thread
 * that queues an asynchronous OkHttp call; the callbacks parse the reply and post messages 1 to 4
 * to handler. The handler drops entries of type "2", updates start and end, and ends the refresh
 * or load-more state. The static Find_Receiver reaches the list through the static
 * friends_dongtai, which onDestroyView clears.
 */
package com.fenretia.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGAMeiTuanRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.google.gson.Gson;
import com.welvatro.cjzx.R;
import com.photoandxiangce.PublishedActivity;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.fenretia.adapter.FindAdapter2;
import com.fenretia.model.New_Find;
import com.fenretia.model.Url;
import com.fenretia.util.InternetUtil;
import com.fenretia.util.StatusBarCompat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现碎片
 */
public class FindFragment extends Fragment implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate{
    private ImageView iv;

    private View view;
    private SharedPreferences sp;
    /**
     * Shared by both loaders' callbacks and overwritten by each reply; only "status" is read from
     * it.
     */
    private JSONObject jo=new JSONObject();
    /**
     * One client serves first-page, refresh, load-more and retry calls, and the timeouts set on it
     * stay for later calls.
     */
    private OkHttpClient client = new OkHttpClient();
    /**
     * The list on screen. Case 1 replaces it on each first load or refresh, and case 2 appends
     * each later page into it.
     */
    New_Find af;//json
    /**
     * Latest load-more page. It is filtered in case 2 and then its rows are added to af's list.
     */
    New_Find aff;//json加载跟多时
    private FindAdapter2 fa;//适配器
    /**
     * static so that the static Find_Receiver can reach the list. It holds the ListView of the
     * most recently created FindFragment until that fragment's view is destroyed.
     */
    private static ListView friends_dongtai;
    MediaRecorder mRecorders = new MediaRecorder();
    /**
     * Together with end, holds the page bounds from the last page the server returned, which
     * getFind2 sends back. Both stay null until case 1 runs, and that keeps load-more from
     * starting.
     */
    public String start;
    public String end;
    /**
     * Set by showPopup. The cancel and pop_financial clicks that dismiss it come only from views
     * inside that popup, so it is set by then.
     */
    private PopupWindow mPopWindow;

    private BGARefreshLayout mRefreshLayout;
    public boolean falg=false;
    /**
     * Counts timeout retries for getFind and getFind2 together. It is never reset here, so once
     * five retries have been used in total, later timeouts end the load like other failures.
     */
    private int serversLoadTimes = 0;
    private ImageView jiasi;
    AnimationDrawable animationDrawable;
    /**
     * Runs on the main thread. Each field it reads was written by an OkHttp callback before the
     * matching message was sent.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Once onDestroyView has cleared the list, messages are dropped, so no view of a
            // destroyed layout is touched.
            if (friends_dongtai == null) return;
            switch (msg.what) {
                case 1:
                    // Drops entries whose type is "2" in place; i-- keeps the index on the element
                    // that slid into the removed slot. For types [1, 2, 2, 3]: at i = 1 the first
                    // 2 goes, i drops to 0 and returns to 1, the second 2 goes, and [1, 3]
                    // remains.
                    for (int i =0; i < af.getInfor().getFind_total().size(); i++) {
                        if ("2".equals(af.getInfor().getFind_total().get(i).getType())) {
                            af.getInfor().getFind_total().remove(i);
                            i--;
                        }
                    }
                    falg=true;
                    // The bounds saved here are what the next load-more sends.
                    start=af.getInfor().getPage_start();
                    end=af.getInfor().getPage_end();
                    // A new adapter over the new af, so rows appended by earlier load-more calls
                    // are no longer shown after a refresh.
                    fa=new FindAdapter2(getActivity(),af,friends_dongtai);
                    friends_dongtai.setAdapter(fa);
                    animationDrawable.stop();
                    jiasi.setVisibility(View.GONE);
                    mRefreshLayout.endRefreshing();
                    break;
                case 2:
                    // Same in-place filter, applied to the new page before it is merged.
                    for (int i =0; i < aff.getInfor().getFind_total().size(); i++) {
                        if ("2".equals(aff.getInfor().getFind_total().get(i).getType())) {
                            aff.getInfor().getFind_total().remove(i);
                            i--;
                        }
                    }
                    // Reached only after case 1 has set af and fa, since load-more cannot begin
                    // while start and end are null.
                    List<New_Find.Infor.Find_total> data=new ArrayList<>();
                    data=aff.getInfor().getFind_total();
                    // Rows are appended to af's list, and the adapter is told the data changed
                    // rather than being rebuilt.
                    af.getInfor().getFind_total().addAll(data);
                    fa.notifyDataSetChanged();
                    // The next load-more sends this page's bounds.
                    start=aff.getInfor().getPage_start();
                    end=aff.getInfor().getPage_end();
                    animationDrawable.stop();
                    jiasi.setVisibility(View.GONE);
                    mRefreshLayout.endLoadingMore();
                    break;
                // First page or refresh failed.
                case 3:
                    // Ends both the first-load animation and a pull-to-refresh, whichever one
                    // started the request.
                    animationDrawable.stop();
                    jiasi.setVisibility(View.GONE);
                    mRefreshLayout.endRefreshing();
                    break;
                // Load-more page failed.
                case 4:
                    // Only the load-more state is touched; the list keeps its rows.
                    mRefreshLayout.endLoadingMore();
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        StatusBarCompat.compat(getActivity(), getResources().getColor(R.color.top_status));
        view = inflater.inflate(R.layout.findfragment, container, false);
        // initView must run first, because it finds jiasi and mRefreshLayout, which the next lines
        // and the handler use.
        initView();
        jiasi.setImageResource(R.drawable.refresh_refreshing);
        animationDrawable = (AnimationDrawable) jiasi.getDrawable();
        animationDrawable.start();
        // The reply is handled on the main thread after onCreateView returns, so initFresh has set
        // up the layout by the time the handler calls endRefreshing.
        getFind();
        initFresh();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the static list only if it still points to this fragment's ListView, so a newer
        // FindFragment's list is left in place.
        if (friends_dongtai == view.findViewById(R.id.friends_dongtai)) friends_dongtai = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mRecorders.release();
    }

    /**
     * 获取发现数据
     */
    private void getFind() {
        boolean isNet = InternetUtil.isNetworkConnected(getActivity());
        if (isNet) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Reads the saved username from the "xccm" preferences and sends an empty
                    // string when none is stored; getActivity() is called on this worker thread.
                    sp = getActivity().getSharedPreferences("xccm", Context.MODE_PRIVATE);
                    String sp_username = sp.getString("username", "");
                    RequestBody formBody = new FormEncodingBuilder()
                            .add("username", sp_username)
                            .build();
                    Request request = new Request.Builder()
                            .url(Url.new_find)
                            .post(formBody)
                            .build();
                    try {
                        // The timeouts are set on the shared client before the call is queued: 10
                        // s to connect or write, 30 s to read.
                        client.setConnectTimeout(10, TimeUnit.SECONDS);
                        client.setWriteTimeout(10, TimeUnit.SECONDS);
                        client.setReadTimeout(30, TimeUnit.SECONDS);
                        // enqueue returns at once and the callbacks run on an OkHttp thread, so
                        // this thread only builds and queues the request.
                        client.newCall(request).enqueue(new Callback() { // 使用enqueue异步处理网络请求
                            @Override
                            public void onFailure(Request request, IOException e) {
                                String s = e.toString();
                                // A timeout is retried by queuing the same request with this same
                                // callback while serversLoadTimes is below 5. After five retries
                                // in total, counted across both loaders, a timeout sends message
                                // 3.
                                if (e instanceof java.net.SocketTimeoutException && serversLoadTimes < 5) {
                                    serversLoadTimes++;
                                    client.newCall(request).enqueue(this);
                                } else {
                                    e.printStackTrace();
                                    handler.sendEmptyMessage(3);
                                }
                            }

                            @Override
                            public void onResponse(Response response) throws IOException {
                                // Replies reach here whatever their HTTP status; a body that is
                                // not JSON or lacks a boolean status gives message 3.
                                String msg = response.body().string();
                                try {
                                    jo = new JSONObject(msg);
                                    boolean status = jo.getBoolean("status");
                                    // With status false, message 3 stops the loading
                                    // animation and refresh header.
                                    if (status) {
                                        Gson gson = new Gson();
                                        af = gson.fromJson(msg, New_Find.class);
                                        handler.sendEmptyMessage(1);
                                    } else {
                                        handler.sendEmptyMessage(3);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    handler.sendEmptyMessage(3);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            // No request is made and no message is posted in this branch.
            Toast.makeText(getActivity(), "网络无连接", Toast.LENGTH_SHORT).show();
        }
    }

    private void initView() {
        iv= (ImageView) view.findViewById(R.id.infor_go);
        iv.setOnClickListener(this);
        // The static field now points to this fragment's list, replacing one kept from an earlier
        // instance.
        friends_dongtai = (ListView) view.findViewById(R.id.friends_dongtai);
        mRefreshLayout = (BGARefreshLayout) view.findViewById(R.id.rl_refresh);
        jiasi= (ImageView) view.findViewById(R.id.jiasi);
    }

    private void initFresh(){
        // With this fragment as delegate, a pull-down calls getFind and reaching the end calls
        // onBGARefreshLayoutBeginLoadingMore.
        mRefreshLayout.setDelegate(this);
        BGAMeiTuanRefreshViewHolder meiTuanRefreshViewHolder = new BGAMeiTuanRefreshViewHolder(getActivity(), true);

        meiTuanRefreshViewHolder.setPullDownImageResource(R.mipmap.refresh_1);
        meiTuanRefreshViewHolder.setChangeToReleaseRefreshAnimResId(R.drawable.change_refresh);
        meiTuanRefreshViewHolder.setRefreshingAnimResId(R.drawable.refresh_refreshing);
        // The holder supplies the pull-down image, the release animation and the refreshing
        // animation shown in the header.
        mRefreshLayout.setRefreshViewHolder(meiTuanRefreshViewHolder);
    }

    @Override
    public void onClick(View view) {
        // One listener serves the infor_go image and both popup entries, told apart by view id.
        switch(view.getId()){
            case R.id.infor_go:
                showPopup();
                break;
            case R.id.cancle:
                mPopWindow.dismiss();
                break;
            case R.id.pop_financial:
                Intent inten3=new Intent(getActivity(), PublishedActivity.class);
                // Opens PublishedActivity through the host activity and then closes the popup.
                getActivity().startActivity(inten3);
                mPopWindow.dismiss();
                break;
        }
    }
    private void showPopup(){
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow, null);
        //初始化popupwindow
        mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        mPopWindow.setContentView(contentView);
        TextView tv2= (TextView) contentView.findViewById(R.id.pop_financial);
        TextView cancle= (TextView) contentView.findViewById(R.id.cancle);
        cancle.setOnClickListener(this);
        tv2.setOnClickListener(this);
        //在底部弹出
        View rootview = LayoutInflater.from(getActivity()).inflate(R.layout.activity_main, null);
        mPopWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 刷新
     * @param refreshLayout
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Reloads from the first page; case 1 or 3 then ends the refreshing state.
        getFind();
    }

    /**
     * 加载
     * @param refreshLayout
     * @return
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning true tells BGARefreshLayout that loading more has started. Handler case 2 ends
        // it with endLoadingMore. Until a page has given its bounds there is nothing to continue.
        if (start == null || end == null) {
            return false;
        }
        getFind2(start,end);
        return true;
    }

    /**
     * 联网得到要加载的新发现
     * @param startx
     * @param endx
     */
    private void getFind2(final String startx, final String endx) {
        boolean isNet = InternetUtil.isNetworkConnected(getActivity());
        if (isNet) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    sp = getActivity().getSharedPreferences("xccm", Context.MODE_PRIVATE);
                    String sp_username = sp.getString("username", "");
                    // Sends the page_start and page_end saved from the last page, along with the
                    // username.
                    RequestBody formBody = new FormEncodingBuilder()
                            .add("username", sp_username)
                            .add("page_start", startx)
                            .add("page_end",endx)
                            .build();
                    Request request = new Request.Builder()
                            .url(Url.new_find)
                            .post(formBody)
                            .build();
                    try {
                        client.newCall(request).enqueue(new Callback() { // 使用enqueue异步处理网络请求
                            @Override
                            public void onFailure(Request request, IOException e) {
                                String s = e.toString();
                                // Shares serversLoadTimes with getFind, so retries spent by either
                                // loader count toward the same limit of five. Past that limit, a
                                // failure sends message 4.
                                if (e instanceof java.net.SocketTimeoutException && serversLoadTimes < 5) {
                                    serversLoadTimes++;
                                    client.newCall(request).enqueue(this);
                                } else {
                                    e.printStackTrace();
                                    handler.sendEmptyMessage(4);
                                }
                            }

                            @Override
                            public void onResponse(Response response) throws IOException {
                                // Same parsing as getFind, but each failure sends message 4, so
                                // only the load-more footer is ended.
                                String msg = response.body().string();
                                try {
                                    jo = new JSONObject(msg);
                                    boolean status = jo.getBoolean("status");
                                    // With status false, message 4 ends loading more for this
                                    // request.
                                    if (status) {
                                        Gson gson = new Gson();
                                        // aff is set before message 2 is queued, so case 2 reads
                                        // this page.
                                        aff = gson.fromJson(msg, New_Find.class);
                                        handler.sendEmptyMessage(2);
                                    } else {
                                        handler.sendEmptyMessage(4);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    handler.sendEmptyMessage(4);
                                }
                            }
                        });

                        client.setConnectTimeout(10, TimeUnit.SECONDS);
                        client.setWriteTimeout(10, TimeUnit.SECONDS);
                        client.setReadTimeout(30, TimeUnit.SECONDS);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            Toast.makeText(getActivity(), "网络无连接", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 广播关注动态
     */
    public static class Find_Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Does nothing when no FindFragment list is alive, as after onDestroyView.
            if (friends_dongtai == null) return;
            // "posi" must hold a number. It is used as a child index of the ListView, which counts
            // only the rows currently laid out. A missing or non-numeric value makes parseInt
            // throw NumberFormatException, and an index with no child makes getChildAt return
            // null.
            String postion=intent.getStringExtra("posi");
            TextView txt= (TextView) friends_dongtai.getChildAt(Integer.parseInt(postion)).findViewById(R.id.guanzhu);
            txt.setText("已关注");
            txt.setClickable(false);
            // The text, click state and gray background are changed on that row's view only; the
            // adapter data is not touched.
            txt.setBackgroundColor(Color.parseColor("#808080"));
            Toast.makeText(context, "关注成功", Toast.LENGTH_SHORT).show();
        }
    }
}
