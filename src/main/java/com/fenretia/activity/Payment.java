/*
 * Lets the user enter an amount, pick one of three payment methods (WeChat, Alipay or account
 * balance) and pay. Pressing pay first posts a transfer order to Url.shop_wxpay. When that
 * succeeds, the handler sends a second, method-specific request. For the Alipay and WeChat paths,
 * that second request returns signing data that the Alipay SDK or the WeChat SDK then uses.
 * Network calls run on fresh threads and write their parsed results into shared fields (sw, zfb,
 * wp2, jo, result), which the two Handlers read on the main thread. The order is fixed: the
 * follow-up methods read sw, so they must only run after pay() has stored it.
 */
package com.fenretia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.welvatro.cjzx.MyApplication;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.wxapi.WXPayEntryActivity;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenretia.model.ShopWxpay;
import com.fenretia.model.Url;
import com.fenretia.model.User;
import com.fenretia.model.WxPay2;
import com.fenretia.model.ZhiFuBao_pay;
import com.fenretia.util.ActivityManage;
import com.fenretia.util.InternetUtil;
import com.fenretia.util.StatusBarCompat;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Payment extends Activity implements View.OnClickListener {
    private ImageView back;
    private ImageView weixin_pay, zhifubao_pay, yu_e_pay;
    private RelativeLayout rl_yue, rl_wx, rl_zfb;
    private TextView pay;
    private EditText money;
    private OkHttpClient client = new OkHttpClient();
    /**
     * Shared by every background request and the UI runnables that read "msg" from it later, so
     * each response overwrites the previous one.
     */
    private JSONObject jo = new JSONObject();
    /**
     * Transfer id passed in by the launching intent under the key "id"; pay() sends it as
     * transfer_id.
     */
    String id;
    private ProgressBar pb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.compat(this, getResources().getColor(R.color.top_status));
        setContentView(R.layout.activity_payment);
        id = getIntent().getStringExtra("id");
        // The api must be created and registered with the same APP_ID before weChatpay() calls
        // sendReq on it.
        api = WXAPIFactory.createWXAPI(this, APP_ID);
        api.registerApp(APP_ID);
        ActivityManage am = new ActivityManage();
        am.addActivity(this);
        intView();
    }

    private void intView() {
        pb = (ProgressBar) findViewById(R.id.pb);
        weixin_pay = (ImageView) findViewById(R.id.weixin_pay);
        zhifubao_pay = (ImageView) findViewById(R.id.zhifubao_pay);
        yu_e_pay = (ImageView) findViewById(R.id.yu_e_pay);
        back = (ImageView) findViewById(R.id.back);
        pay = (TextView) findViewById(R.id.pay);
        money = (EditText) findViewById(R.id.money);
        rl_wx = (RelativeLayout) findViewById(R.id.rl_wx);
        rl_zfb = (RelativeLayout) findViewById(R.id.rl_zfb);
        rl_yue = (RelativeLayout) findViewById(R.id.rl_yue);
        rl_wx.setOnClickListener(this);
        rl_zfb.setOnClickListener(this);
        rl_yue.setOnClickListener(this);
        pay.setOnClickListener(this);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The three rows act as mutually exclusive toggles using view tags, with "1" for unchecked
        // and "2" for checked; intView sets no tags, so each icon must already carry one from the
        // layout or getTag().equals would throw.
        switch (view.getId()) {
            case R.id.rl_wx:
                // For example, with WeChat unchecked, tapping its row sets its tag to "2" and
                // forces the other two to "1"; tapping it again sets it back to "1", leaving no
                // method selected.
                if (weixin_pay.getTag().equals("1")) {
                    weixin_pay.setImageResource(R.mipmap.ic_checked);
                    weixin_pay.setTag("2");
                    zhifubao_pay.setImageResource(R.mipmap.ic_uncheck);
                    zhifubao_pay.setTag("1");
                    yu_e_pay.setImageResource(R.mipmap.ic_uncheck);
                    yu_e_pay.setTag("1");
                } else {
                    weixin_pay.setImageResource(R.mipmap.ic_uncheck);
                    weixin_pay.setTag("1");
                }
                break;
            case R.id.rl_zfb:
                if (zhifubao_pay.getTag().equals("1")) {
                    zhifubao_pay.setImageResource(R.mipmap.ic_checked);
                    zhifubao_pay.setTag("2");
                    weixin_pay.setImageResource(R.mipmap.ic_uncheck);
                    weixin_pay.setTag("1");
                    yu_e_pay.setImageResource(R.mipmap.ic_uncheck);
                    yu_e_pay.setTag("1");
                } else {
                    zhifubao_pay.setImageResource(R.mipmap.ic_uncheck);
                    zhifubao_pay.setTag("1");
                }
                break;
            case R.id.rl_yue:
                if (yu_e_pay.getTag().equals("1")) {
                    yu_e_pay.setImageResource(R.mipmap.ic_checked);
                    yu_e_pay.setTag("2");
                    zhifubao_pay.setImageResource(R.mipmap.ic_uncheck);
                    zhifubao_pay.setTag("1");
                    weixin_pay.setImageResource(R.mipmap.ic_uncheck);
                    weixin_pay.setTag("1");
                } else {
                    yu_e_pay.setImageResource(R.mipmap.ic_uncheck);
                    yu_e_pay.setTag("1");
                }
                break;
            case R.id.pay:
                // An empty amount shows the enter-amount toast; otherwise the raw text is sent
                // unchanged as price and later as total_fee.
                if (money.getText().toString().length() > 0 && money.getText().toString() != null) {
                    // All three tags at "1" means nothing is selected, so a toast is shown instead
                    // of starting a request.
                    if (weixin_pay.getTag().equals("1") && zhifubao_pay.getTag().equals("1") && yu_e_pay.getTag().equals("1")) {
                        Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show();
                    } else {
                        pay();
                    }
                } else {
                    Toast.makeText(this, "请输入金额", Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    /**
     * Order response from pay(), written on a worker thread and read by handler case 1 and by
     * zhifubao2, wxpay2 and yue2 for its infor id.
     */
    ShopWxpay sw;

    /**
     * Step one for every method: it creates the transfer order regardless of which method is
     * chosen, and the choice is only applied later in handler case 1.
     */
    private void pay() {
        boolean isNet = InternetUtil.isNetworkConnected(this);
        if (isNet) {
            RequestBody formBody = new FormEncodingBuilder()
                    .add("transfer_id", id)
                    .add("price", money.getText().toString())
                    .add("username", User.getUsername())
                    .build();
            final Request request = new Request.Builder()
                    .url(Url.shop_wxpay)
                    .post(formBody)
                    .build();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Response response = client.newCall(request).execute();
                        // A non-2xx response closes the body and is turned into an IOException, so
                        // it reaches the outer catch and showPayFailed() like a network error.
                        if (!response.isSuccessful()) {
                            response.body().close();
                            throw new IOException("Unexpected code " + response);
                        }
                        String msg = response.body().string();
                        try {
                            jo = new JSONObject(msg);
                            // The server's boolean "status" decides the outcome: true parses the
                            // whole body into ShopWxpay and posts message 1, false shows the
                            // server's own "msg" text.
                            if (jo.getBoolean("status")) {
                                Gson gson = new Gson();
                                sw = gson.fromJson(msg, ShopWxpay.class);
                                handler.sendEmptyMessage(1);
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Toast.makeText(Payment.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showPayFailed();
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                        showPayFailed();
                    }
                }
            }).start();
        } else {
            Toast.makeText(this, "网络无连接", Toast.LENGTH_SHORT).show();
        }
    }

    private void showPayFailed() {
        // Worker threads cannot touch views, so the progress bar is hidden and the failure toast
        // is shown on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pb.setVisibility(View.GONE);
                Toast.makeText(Payment.this, "支付失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Receives only the Alipay SDK result posted by zhifubao_pay(). The no-argument Handler binds
     * to the looper of the thread that constructs the activity, so handleMessage runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // result was assigned by payV2 on the pay thread before the message was sent,
                    // so it is populated by the time this runs.
                    String resultStatus = result.get("resultStatus");
                    // 9000 is treated as success and triggers WXPayEntryActivity.zhuanzhang with
                    // the application context. 8000 gets its own toast, and any other status,
                    // including null, shows the failure toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(Payment.this, "支付成功", Toast.LENGTH_SHORT).show();
                        WXPayEntryActivity wpe = new WXPayEntryActivity();
                        wpe.zhuanzhang(getApplicationContext());
                    } else {
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(Payment.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(Payment.this, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }
    };
/**
 * Result map from the Alipay SDK, written on the pay thread and read in mHandler.
 */
Map<String,String> result;
    private void zhifubao_pay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the Alipay flow returns, which is why it runs on its own
                // thread and reports back through mHandler with what = 1.
                PayTask alipay = new PayTask(Payment.this);
                result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = 1;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    ZhiFuBao_pay zfb;

    /**
     * Alipay step two: it posts the order id from sw as keyid, with paytype "1", to get a signed
     * order string, which is stored in zfb and handed on through message 3.
     */
    private void zhifubao2() {
        boolean isNet = InternetUtil.isNetworkConnected(this);
        if (isNet) {
            String keyid = sw.getInfor().getId();
            RequestBody formBody = new FormEncodingBuilder()
                    .add("token", "")
                    .add("keytype", "2")
                    .add("paytype", "1")
                    .add("total_fee", money.getText().toString())
                    .add("keyid", keyid)
                    .build();
            final Request request = new Request.Builder()
                    .url("http://203.0.113.10/shop/plugins/OnlinePay/Alipay/alipaysign_get.php")
                    .post(formBody)
                    .build();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Response response = client.newCall(request).execute();
                        if (!response.isSuccessful()) {
                            response.body().close();
                            throw new IOException("Unexpected code " + response);
                        }
                        String msg = response.body().string();
                        try {
                            jo = new JSONObject(msg);
                            // This endpoint reports its outcome in "success", not the "status" key
                            // that pay() reads.
                            if (jo.getBoolean("success")) {
                                Gson gson = new Gson();
                                zfb = gson.fromJson(msg, ZhiFuBao_pay.class);
                                handler.sendEmptyMessage(3);
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Toast.makeText(Payment.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            // Parse and network failures on this path are only printed and show no
                            // toast; the progress bar was never shown here, so there is nothing to
                            // hide.
                            e.printStackTrace();
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            Toast.makeText(this, "网络无连接", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The same value is used for createWXAPI, registerApp and req.appId.
     */
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    IWXAPI api;
    WxPay2 wp2;

    /**
     * Builds the WeChat pay request from the first entry of wp2's infor list, so that list must
     * hold at least one element when message 2 arrives.
     */
    private void weChatpay() {
        PayReq req = new PayReq();
        req.appId = APP_ID;
        req.partnerId = wp2.getInfor().get(0).getPartnerid();
        req.prepayId = wp2.getInfor().get(0).getPrepayid();
        req.packageValue = wp2.getInfor().get(0).getNewpackage();
        req.nonceStr = wp2.getInfor().get(0).getNoncestr();
        req.timeStamp = wp2.getInfor().get(0).getTimestamp();
        req.sign = wp2.getInfor().get(0).getSign();
        // The application-wide flag is set before sendReq so it is already in place when the
        // request is handed to WeChat.
        MyApplication.type_flag = "1";
        api.sendReq(req);
    }

    private void wxpay2() {
        // WeChat step two: it matches zhifubao2 but uses paytype "3" and a different endpoint,
        // stores the parsed reply in wp2 and posts message 2.
        boolean isNet = InternetUtil.isNetworkConnected(this);
        if (isNet) {
            sw.getInfor().getId();
            RequestBody formBody = new FormEncodingBuilder()
                    .add("token", "")
                    .add("keytype", "2")
                    .add("paytype", "3")
                    .add("total_fee", money.getText().toString())
                    .add("keyid", sw.getInfor().getId())
                    .build();
            final Request request = new Request.Builder()
                    .url("http://203.0.113.10/shop/plugins/OnlinePay/Weixinpay/weixinpay_get.php")
                    .post(formBody)
                    .build();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Response response = client.newCall(request).execute();
                        if (!response.isSuccessful()) {
                            response.body().close();
                            throw new IOException("Unexpected code " + response);
                        }
                        String msg = response.body().string();
                        try {
                            jo = new JSONObject(msg);
                            if (jo.getBoolean("success")) {
                                Gson gson = new Gson();
                                wp2 = gson.fromJson(msg, WxPay2.class);
                                handler.sendEmptyMessage(2);
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Toast.makeText(Payment.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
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
                    }
                }
            }).start();
        } else {
            Toast.makeText(this, "网络无连接", Toast.LENGTH_SHORT).show();
        }
    }

    /*余额支付*/
    private void yue2() {
        // Balance payment needs no third-party SDK: one request to Url.balance settles it, using
        // the order id from sw as transfer_id.
        boolean isNet = InternetUtil.isNetworkConnected(this);
        if (isNet) {
            RequestBody formBody = new FormEncodingBuilder()
                    .add("username", User.getUsername())
                    .add("total_fee", money.getText().toString())
                    .add("transfer_id", sw.getInfor().getId())
                    .build();
            final Request request = new Request.Builder()
                    .url(Url.balance)
                    .post(formBody)
                    .build();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Response response = client.newCall(request).execute();
                        if (!response.isSuccessful()) {
                            response.body().close();
                            throw new IOException("Unexpected code " + response);
                        }
                        String msg = response.body().string();
                        try {
                            jo = new JSONObject(msg);
                            // There is no success check here. Whatever "msg" the server returns is
                            // shown, the progress bar is hidden and the activity finishes.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        pb.setVisibility(View.GONE);
                                        Toast.makeText(Payment.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
                                        finish();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Both parse and network failures route to showPayFailed(), which also
                            // hides the progress bar shown in handler case 1.
                            showPayFailed();
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                        showPayFailed();
                    }
                }
            }).start();
        } else {
            Toast.makeText(this, "网络无连接", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Main-thread dispatcher for the request chain: message 1 follows a created order, 2 follows
     * WeChat signing data and 3 follows the Alipay order string.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Stores the order id in the application-wide field before branching, so it is
                    // set whichever method follows.
                    MyApplication.id = sw.getInfor().getId();
                    // Alipay is checked first, then WeChat. The else branch runs when neither
                    // carries tag "2", which onClick only permits when the balance row is the one
                    // selected.
                    if ("2".equals(zhifubao_pay.getTag())) {
                        zhifubao2();
                    } else if ("2".equals(weixin_pay.getTag())) {
                        wxpay2();
                    } else {
                        // The progress bar is shown only on the balance path, and only yue2() and
                        // showPayFailed() hide it.
                        pb.setVisibility(View.VISIBLE);
                        yue2();
                    }
                    break;
                case 2:
                    weChatpay();
                    break;
                case 3:
                    // Passes the first signed order string in zfb's infor list to the Alipay SDK,
                    // so that list must not be empty.
                    zhifubao_pay(zfb.getInfor().get(0).getAlipaysign());
                    break;
            }
        }
    };
}
